/*
 * Lists the members returned for the optional rid extra and lets a manager act on each row: unbind
 * it, remove the member from the company, or allot or reclaim water. Row buttons reach
 * onClick(View, int) through the adapter listener, which stores the row index in position and then
 * either sends a request or opens a confirm or amount dialog. Replies come back through
 * onResponsed, which fills the list for LookHouseMa and, after each successful change, shows a
 * toast and fetches the list again. Allotment takes two round trips: ManagerCanAllotmentWater
 * fetches the available balance, and only that reply opens the amount dialog.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.ServiceManagerhouseinfo2Adapter;
import com.melvebex.weiwo.adapter.ServiceManagerhouseinfoAdapter;
import com.melvebex.weiwo.bean.ManagerHouseMaBean;
import com.melvebex.weiwo.bean.ManagerHouseMasBean;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ManagerCheckServiceAdressActivity extends BaseActivity implements ServiceManagerhouseinfoAdapter.MyManagerHouseInfoCliekListener{
	private ServiceManagerhouseinfoAdapter infoAdapter;
	private ServiceManagerhouseinfo2Adapter infoAdapter2;

	private ListView          manacheckserviceaddress_listView;
	/**
	 * Rows of the last LookHouseMa reply, handed to whichever adapter is set; every row action
	 * indexes it with position, so a row tap assumes the list has already loaded.
	 */
	private List<ManagerHouseMasBean> sai;

	private String rid;
	private String rname;
	private TextView manacheckserviceaddress_houseid;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("员工列表");
		
		// rid is sent with LookHouseMa and also picks the layout: when it is empty or absent the
		// header is hidden and ServiceManagerhouseinfoAdapter is used, otherwise
		// ServiceManagerhouseinfo2Adapter.
		rid = getIntent().getStringExtra("rid");
		rname = getIntent().getStringExtra("rname");

		setLeftImageBack();
		requestServideAddressList();

		manacheckserviceaddress_houseid = (TextView) findViewById(R.id.manacheckserviceaddress_houseid);
		manacheckserviceaddress_houseid.setText(rname);
		if(TextUtils.isEmpty(rid)){
			manacheckserviceaddress_houseid.setVisibility(View.GONE);
		}
		manacheckserviceaddress_listView = (ListView) findViewById(R.id.manacheckserviceaddress_listView);
	}

	@Override
	public void OnViewClick(View arg0) {
		// The switch has no cases, so every click here is ignored; row buttons are handled in
		// onClick(View, int).
		switch (arg0.getId()) {

		default:
			break;
		}

	}

	/**
	 * Index into sai of the last tapped row. It outlives the tap so that the later
	 * ManagerCanAllotmentWater reply and the dialog callbacks still know which row to use; each
	 * new tap overwrites it.
	 */
	private int position = 0;

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.LookHouseMa)) {
			ManagerHouseMaBean bean = (ManagerHouseMaBean) request.getData();
			List<ManagerHouseMasBean> data = bean.getData();
			sai = data;
			// This repeats the rid test from initView, so the header visibility and the adapter
			// type always agree.
			if(TextUtils.isEmpty(rid)){
				infoAdapter = new ServiceManagerhouseinfoAdapter(	mContext,	sai,ManagerCheckServiceAdressActivity.this);
				manacheckserviceaddress_listView.setAdapter(infoAdapter);
			}else{
				infoAdapter2 = new ServiceManagerhouseinfo2Adapter(	mContext,	sai,ManagerCheckServiceAdressActivity.this);
				manacheckserviceaddress_listView.setAdapter(infoAdapter2);
			}
		} else if (request.getApi().equals(ApiType.ManagerRemoveHouse)) {
			ShowToast("解绑成功");
			// Each successful change fetches the whole list again rather than editing sai in
			// place.
			requestServideAddressList();
		}else if(ApiType.ManagerCanAllotmentWater.equals(request.getApi())){
			ManagerWaterBalance bean = (ManagerWaterBalance) request.getData();
			// This is the second step of allotment: the balance from this reply becomes the
			// dialog's limit, and the target is the member at the stored position.
			showdialogmynum("分配水费", sai.get(position).getUid(),bean.getData().getShuipiao());
		}else if(ApiType.ManagerRecaimWater.equals(request.getApi())){
			ShowToast("回收成功");
			requestServideAddressList();
		}else if(ApiType.ManagerAllotmentWater.equals(request.getApi())){
			ShowToast("分配成功");
			requestServideAddressList();
		}else if (request.getApi().equals(ApiType.ManagerRemoveMember)) {
			ShowToast("解绑成功");
			requestServideAddressList();
		}
	}

	private void requestServideAddressList() {
		
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", rid);
		execApi(ApiType.LookHouseMa, params);
	}

	private void requestServideRemove() {
		
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		// Both removal requests send the tapped row's ID under the key rid, not the activity's own
		// rid.
		params.put("rid", sai.get(position).getID());
		execApi(ApiType.ManagerRemoveHouse, params);
	}
	private void requestRemoveMember() {
		
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", sai.get(position).getID());
		execApi(ApiType.ManagerRemoveMember, params);
	}
	@Override
	public void onClick(View v, final int position) {
		switch (v.getId()) {
		case R.id.servicemanagerhouseinfoitem2_del:

			this.position = position;
			showDialogMessge("确定解绑" + sai.get(position).getUname() + "会员", new showdialogMessagelisenner() {
				
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_cancle:

						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						disMessageDialog();
						// Cancel only closes the dialog; ok closes it and sends ManagerRemoveHouse
						// for the stored row.
						requestServideRemove();

						break;
					default:
						break;
					}
				}
			}, 2);

			break;
		case R.id.servicemanagerhouseinfoitem_del:

			this.position = position;
			showDialogMessge("确定从公司解绑" + sai.get(position).getUname() + "会员", new showdialogMessagelisenner() {
				
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_cancle:

						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						disMessageDialog();
						// This follows the same confirm flow as the branch above, but ok sends
						// ManagerRemoveMember.
						requestRemoveMember();

						break;
					default:
						break;
					}
				}
			}, 2);
			break;
		case R.id.servicemanagerhouseinfoitem_allotment:

			this.position = position;
			// No dialog opens yet; the balance request goes out first, and onResponsed opens the
			// dialog with the result.
			requesCanAllotment();

			break;
		case R.id.servicemanagerhouseinfoitem_recail:

			this.position = position;
					// Reclaim needs no request first, because its limit is the member's own
					// shuipiao value, already in the row.
					showdialogmynum("回收水费",  sai.get(position).getUid(),sai.get(position).getShuipiao());
			break;

		default:
			break;
		}

	}
	private void requesCanAllotment() {
		RequestParams params = new RequestParams();
		// The uid prefers the stored uid preference and falls back to getUserId_2() only when that
		// key is absent.
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		execApi(ApiType.ManagerCanAllotmentWater, params);
	}
	private Dialog dialog;
	void showdialogmynum(String title,final String id ,final String price ) {
		View inflate = LayoutInflater.from(ManagerCheckServiceAdressActivity.this).inflate(R.layout.dialog_mymanagermywat, null);
		TextView mymanagermywatdia_title = (TextView) inflate.findViewById(R.id.mymanagermywatdia_title);
		final EditText mymanagermywatdia_num = (EditText) inflate.findViewById(R.id.mymanagermywatdia_num);
		TextView mymanagermywatdia_ok = (TextView) inflate.findViewById(R.id.mymanagermywatdia_ok);
		ImageView mymanagermywatdia_close = (ImageView) inflate.findViewById(R.id.mymanagermywatdia_close);
		dialog = new AlertDialog.Builder(ManagerCheckServiceAdressActivity.this).create();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// setContentView comes after show() so the inflated layout replaces the AlertDialog's
		// built-in content.
		dialog.setContentView(inflate);

		WindowManager.LayoutParams w_params = dialog.getWindow().getAttributes();
		w_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 65% of the display width, truncated to int: a display 1080 pixels wide
		// gives 702 pixels.
		w_params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.65);
		dialog.getWindow().setAttributes(w_params);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside the
		// AlertDialog.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		mymanagermywatdia_title.setText(title);
		mymanagermywatdia_num.setHint("可"+title+":"+price);
		mymanagermywatdia_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty limit means the balance did not arrive. This and every other rejection
				// below closes the dialog, so the user must reopen it to try again.
				if(TextUtils.isEmpty(price)){
					ShowToast("可"+title+"金额获取失败，请稍后再试");
					dialog.dismiss();
					return;
				}
				if (TextUtils.isEmpty(mymanagermywatdia_num.getText())) {
					ShowToast("请填写"+title+"金额");
					dialog.dismiss();
					return;
				}
				// price must parse as a number; an input that does not (e.g. a lone ".") is refused
				// like an empty one. An amount equal to the limit passes, e.g. limit 10 with input
				// 10 is sent and 10.5 is refused.
				double num;
				try {
					num = Double.parseDouble(mymanagermywatdia_num.getText().toString().trim());
				} catch (NumberFormatException e) {
					ShowToast("请填写"+title+"金额");
					dialog.dismiss();
					return;
				}
				if(Double.parseDouble(price)<num){

					ShowToast("可"+title+"金额不足");
					dialog.dismiss();
					return;
				}
				// Only the allotment title passed from onResponsed contains this word, so that
				// title sends ManagerAllotmentWater and the reclaim title sends
				// ManagerRecaimWater; the trimmed text is sent, not the parsed double.
				if(title.contains("分配")){
					requesAllotment(id,mymanagermywatdia_num.getText().toString().trim());
				}else{
					requesRecaimWater(id,mymanagermywatdia_num.getText().toString().trim());
				}
				dialog.dismiss();

			}
		});
		mymanagermywatdia_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void requesAllotment(String yid, String num) {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		params.put("yid", yid);
		params.put("num", num);
		execApi(ApiType.ManagerAllotmentWater, params);
	}
	private void requesRecaimWater(String yid, String num) {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		params.put("yid", yid);
		params.put("num", num);
		execApi(ApiType.ManagerRecaimWater, params);
	}

	@Override
	public int getLayout() {
		return R.layout.manacheck_serviceadress;
	}
	@Override
	public void onResponsedError(final Request request) {
		disMissDialog();
		// A LookHouseMa error with this exact errmsg is shown as an empty list using the first
		// adapter, whatever rid is; every other error goes to the base handler.
		if (request.getApi().equals(ApiType.LookHouseMa)&&request.getData().getErrmsg().equals("没有记录")) {
			sai = new ArrayList<ManagerHouseMasBean>();
			infoAdapter = new ServiceManagerhouseinfoAdapter(	mContext,	sai,ManagerCheckServiceAdressActivity.this);
			manacheckserviceaddress_listView.setAdapter(infoAdapter);
		}else{
			super.onResponsedError(request);
		}
	}

}
