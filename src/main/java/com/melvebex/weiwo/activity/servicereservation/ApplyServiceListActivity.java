/*
 * Lets the user pick one of three service buttons (water, clean, repair) for a service address
 * made of city, building and detail fields. On creation it requests the user's profile. The
 * response fills the three fields from the stored company address, split first on "?" and then on
 * "-", and hides the address rows when that works. Tapping a service button checks that all three
 * fields are filled and saves a typed address to the profile when none was stored. It then opens
 * the next screen with the joined "city-building-detail" extra. The city field is filled from a
 * city picker result.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.CityChooseActivity;
import com.melvebex.weiwo.bean.UserInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 服务列表
 * 
 */
public class ApplyServiceListActivity extends BaseActivity
{
	private Button btn_water, btn_clean, btn_repair;
	private LinearLayout apply_linearaddress, apply_linearaddress1;
	private EditText btn_apply_address;// 城市
	private EditText btn_apply_addressdetail;// 楼宇
	private EditText btn_apply_addressdetail1;// 详细地址
	/**
	 * Company part before the "?" in the stored profile address. It is kept so changeUserInfo can
	 * write it back unchanged in front of a new service address.
	 */
	private String compaddress = "";
	/**
	 * Service part after the "?", expected as "city-building-detail". Empty means none was stored,
	 * which makes a service tap save the typed address.
	 */
	String serviceaddress = "";

	@Override
	public void OnActCreate(Bundle savedInstanceState)
	{
		initView();
	}

	private void initView()
	{
		btn_apply_addressdetail = (EditText) findViewById(R.id.btn_apply_addressdetail);
		btn_apply_addressdetail1 = (EditText) findViewById(R.id.btn_apply_addressdetail1);
		apply_linearaddress1 = (LinearLayout) findViewById(R.id.apply_linearaddress1);
		apply_linearaddress = (LinearLayout) findViewById(R.id.apply_linearaddress);
		btn_apply_address = (EditText) findViewById(R.id.btn_apply_address);
		// The request is asynchronous. The progress dialog shown next is dismissed in onResponsed.
		requestUserInfo();
		showProgressDialog();

		setTtile("服务选择");
		setLeftImageBack();
		setViewClick(R.id.btn_apply_address);
		setViewClick(R.id.btn_apply_water);
		setViewClick(R.id.btn_apply_clean);
		setViewClick(R.id.btn_apply_repair);

	}

	@Override
	public void OnViewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_apply_address:
				// Request code 103 must match the case in onActivityResult that copies the chosen
				// city into the city field.
				startActivityForResult(new Intent(mContext, 
						CityChooseActivity.class), 103);
				break;

			case R.id.btn_apply_water:
				if ((!btn_apply_address.getText().toString().trim().equals(""))
						&& (!btn_apply_addressdetail.getText().toString().trim()
								.equals(""))
						&& (!btn_apply_addressdetail1.getText().toString()
								.trim().equals("")))
				{
					// The rows are visible only when no usable stored address was found, so only
					// then is the typed address saved. The save is sent and the next screen opens
					// without waiting for its response.
					if (apply_linearaddress.getVisibility() == View.VISIBLE)
					{
						if (serviceaddress == null || serviceaddress.equals(""))
						{
							changeUserInfo();
						}

					}
					// The water button opens ApplyService2Activity. The clean and repair buttons
					// open ApplyServiceActivity with the same extra.
					Intent intent = new Intent(mContext, ApplyService2Activity.class);
					intent.putExtra(
									"serviceaddress",
									btn_apply_address.getText().toString() + "-"
											+ btn_apply_addressdetail.getText().toString() + "-"
											+ btn_apply_addressdetail1.getText().toString());
					startActivity(intent);
				}
				else
				{
					ShowToast("服务地址不能为空");
				}
				break;

			case R.id.btn_apply_clean:
				if ((!btn_apply_address.getText().toString().trim().equals(""))
						&& (!btn_apply_addressdetail.getText().toString().trim()
								.equals(""))
						&& (!btn_apply_addressdetail1.getText().toString()
								.trim().equals("")))
				{
					if (apply_linearaddress.getVisibility() == View.VISIBLE)
					{
						if (serviceaddress == null || serviceaddress.equals(""))
						{
							changeUserInfo();
						}
					}
					Intent intent = new Intent(mContext, ApplyServiceActivity.class);
					intent.putExtra("serviceaddress",
							btn_apply_address.getText().toString() + "-"
									+ btn_apply_addressdetail.getText().toString() + "-"
									+ btn_apply_addressdetail1.getText().toString());
					startActivity(intent);
				}
				else
				{
					ShowToast("服务地址不能为空");
				}

				break;

			case R.id.btn_apply_repair:

				if ((!btn_apply_address.getText().toString().trim().equals(""))
						&& (!btn_apply_addressdetail.getText().toString().trim()
								.equals(""))
						&& (!btn_apply_addressdetail1.getText().toString()
								.trim().equals("")))
				{
					if (apply_linearaddress.getVisibility() == View.VISIBLE)
					{
						if (serviceaddress == null || serviceaddress.equals(""))
						{
							changeUserInfo();
						}
					}
					Intent intent = new Intent(mContext, ApplyServiceActivity.class);
					intent.putExtra("serviceaddress",
							btn_apply_address.getText().toString() + "-"
									+ btn_apply_addressdetail.getText().toString() + "-"
									+ btn_apply_addressdetail1.getText().toString());
					startActivity(intent);
				}
				else
				{
					ShowToast("服务地址不能为空");
				}

				break;

			default:
				break;
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.activity_apply_servicelist;
	}

	@Override
	public void onResponsed(Request req)
	{

		// Called for every response, including the CHANGEUSERINFO one, though only USERINFO is
		// parsed below.
		disMissDialog();

		if (req.getApi().equals(ApiType.USERINFO))
		{
			UserInfoBean object = (UserInfoBean) req.getData();
			String company_address = object.getData().getCompany_address();

			// An empty value or a lone "?" leaves both parts empty.
			if (!TextUtils.isEmpty(company_address) && !"?".equals(company_address))
			{
				// Traces: "?Beijing-Tower-5" gives serviceaddress "Beijing-Tower-5". "HQ?" gives
				// compaddress "HQ". "HQ?Beijing-Tower-5" sets both. A value with no "?" sets
				// neither.
				if (company_address.startsWith("?"))
				{
					company_address = company_address.substring(1, company_address.length());
					serviceaddress = company_address;
				}
				else if (company_address.endsWith("?"))
				{
					company_address = company_address.substring(0, company_address.length() - 1);
					compaddress = company_address;
				}
				else if(company_address.contains("?"))
				{
					// With more than one "?", only the first two pieces are kept. For example,
					// "A?B?C" gives service "B".
					String[] split = company_address.split("\\?");
					serviceaddress = split[1];
					compaddress = split[0];
				}
			}
			// 格式: 公司地址?城市-楼宇-详细地址

			if (serviceaddress != null && !serviceaddress.equals(""))
			{
				String[] split = serviceaddress.split("-");
				// split drops trailing empty strings, so "City-Tower-" yields two parts. Any count
				// other than three, such as from a hyphen inside a part, clears the stored address
				// and shows the rows for manual entry.
				if (split.length == 3)
				{
					btn_apply_address.setText(split[0]);
					btn_apply_addressdetail.setText(split[1]);
					btn_apply_addressdetail1.setText(split[2]);
					apply_linearaddress1.setVisibility(View.GONE);
					apply_linearaddress.setVisibility(View.GONE);
				}
				else
				{
					serviceaddress = "";
					apply_linearaddress1.setVisibility(View.VISIBLE);
					apply_linearaddress.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				apply_linearaddress1.setVisibility(View.VISIBLE);
				apply_linearaddress.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestUserInfo()
	{

		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		execApi(ApiType.USERINFO, params);

	}

	private void changeUserInfo()
	{
		// Callers have already checked these fields. On success the new value is compaddress, then
		// "?", then the three fields joined by "-". For example, an empty compaddress gives
		// "?Beijing-Tower-5", which onResponsed later reads through the leading-"?" branch.
		if (btn_apply_addressdetail.getText().toString().trim().equals(""))
		{
			ShowToast("楼宇不能为空");
			return;
		}
		if (btn_apply_addressdetail1.getText().toString().trim().equals(""))
		{
			ShowToast("详细地址不能为空");
			return;
		}
		if (btn_apply_address.getText().toString().trim().equals(""))
		{
			ShowToast("城市不能为空");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put(
				"company_address",
				compaddress
						+ "?"
						+ btn_apply_address.getText().toString()
						+ "-"
						+ btn_apply_addressdetail.getText().toString()
						+ "-"
						+ btn_apply_addressdetail1.getText().toString());

		execApi(ApiType.CHANGEUSERINFO, params);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 103:
				if (resultCode == RESULT_OK)
				{// 返回的城市数据
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						// Only the "current_location" string is read. A missing key leaves the
						// city field unchanged.
						String curentCity = extras.getString("current_location");
						if (curentCity != null)
						{
							btn_apply_address.setText(curentCity);
						}
					}
				}
				break;

			default:
				break;
		}
	}
}
