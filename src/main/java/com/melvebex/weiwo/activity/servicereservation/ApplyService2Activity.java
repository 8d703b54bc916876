/*
 * Builds a water-delivery order and passes it to a payment screen. The building, room and address
 * arrive in the launching intent, requestGetWprice loads the product list for that building, and
 * onResponsed fills the spinner from it. Selecting a product sets pid, price and the stock kucun;
 * both the spinner listener and the quantity watcher then recompute the payable amount in
 * et_applywater_shifujine. onResume asks for the user's service addresses each time the screen
 * comes to the front, and a changed default room replaces the stored address fields and reloads
 * prices. Submit validates quantity, type, price and stock, then starts PayWayServiceActivity with
 * the order extras.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.activity.user.PayWayServiceActivity;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.bean.WaterPriceBean;
import com.melvebex.weiwo.bean.WaterPriceItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApplyService2Activity extends BaseActivity {
	private Intent intent;
	private EditText et_applywater_number,  et_applywater_remark;
	/**
	 * buildingid, houseid, housename and realerid describe the current order target. They start
	 * from the intent and are overwritten when the default-address response names another room.
	 */
	private String number, remark, type,pid,buildingid,houseid,realerid,housename;

	/**
	 * Unit price and stock of the selected product. Both stay 0 until a product is selected, and a
	 * blank price or stock string also sets them to 0.
	 */
	private double price;
	private int kucun;
	private Spinner spn_applywater_type;
	/**
	 * Replaced by the list from the GETWATERPRICE response; spinner positions index straight into
	 * it.
	 */
	private List<WaterPriceItemBean> WList = new ArrayList<WaterPriceItemBean>();
	private ArrayAdapter<String> typeAdapter;

	private TextView et_applywater_shifujine;
	private TextView apply_service2_address,et_applywater_kucun;
	private TextView et_applywater_productmemo;
	
	/* 服务地址 */
	private TextView apply_service2_address1;// 点击跳转到地址页面
	/**
	 * Sent to the payment screen. It starts as the serviceaddress extra and later becomes the
	 * building name plus room name of the default address.
	 */
	private String address;

	@Override
	public int getLayout() {
		return R.layout.activity_apply_service2;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	/* 初始化 */
	private void initView() {
		intent = getIntent();
		setRightText("送水记录");
		setViewClick(R.id.Tv_title_right_text);
		buildingid = intent.getStringExtra("buildingid");
		houseid = intent.getStringExtra("houseid");
		housename = intent.getStringExtra("housename");
		address = intent .getStringExtra("serviceaddress");
		// The type extra is stored as realerid and forwarded unchanged to the payment screen.
		realerid = intent.getStringExtra("type");
		// Requested before the views are bound; the spinner is only filled when the response
		// arrives in onResponsed.
		requestGetWprice();
		spn_applywater_type = (Spinner) findViewById(R.id.spn_applywater_type);
		et_applywater_number = (EditText) findViewById(R.id.et_applywater_number);
		et_applywater_remark = (EditText) findViewById(R.id.et_applywater_remark);
		et_applywater_shifujine = (TextView) findViewById(R.id.et_applywater_shifujine);
		apply_service2_address = (TextView) findViewById(R.id.apply_service2_address);
		et_applywater_kucun=(TextView)findViewById(R.id.et_applywater_kucun);
		et_applywater_productmemo=(TextView)findViewById(R.id.et_applywater_productmemo);
		apply_service2_address.setText(apply_service2_address.getText().toString().trim()+intent .getStringExtra("serviceaddress"));
		
		
		setTtile("代送水服务");
		setLeftImageBack();
		setViewClick(R.id.btn_applywater_submit);
		setViewClick(R.id.apply_service2_address1);
	   setViewClick(R.id.spn_applywater_typeiv);
		
		// Recomputes the payable total on every edit and caps the quantity at the stock; an empty
		// field shows a total of 0.
		et_applywater_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString() != null && !"".equals(s.toString())) {
					int number;
					try {
						number = Integer.valueOf(et_applywater_number.getText().toString().trim());
					} catch (NumberFormatException e) {
						// Text that does not parse as an int, such as a value beyond int range,
						// becomes Integer.MAX_VALUE so that the stock check below treats it as too
						// many.
						number = Integer.MAX_VALUE;
					}
					// With kucun 5 and input 7, the toast shows and the field is reset to 5. That
					// setText fires this watcher again with 5, which passes the check, so it does
					// not loop.
					if (number>kucun) {
						ShowToast("库存不足");
						et_applywater_number.setText(kucun+"");
						number = kucun;
					}
					// Both factors go through decimal strings, so the product is exact before the
					// final doubleValue. For example, a quantity of 3 at a price of 2.5 shows 7.5
					// after the label.
					BigDecimal b1 = new BigDecimal(Integer.toString(number));
					BigDecimal b2 = new BigDecimal(Double.toString(price));
					et_applywater_shifujine.setText("应付金额："+(b1.multiply(b2).doubleValue()));
				} else {
					et_applywater_shifujine.setText("应付金额："+0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		spn_applywater_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
				// A blank memo or the literal text null hides the description line.
				if (TextUtils.isEmpty(WList.get(position).getProduct_memo())||"null".equals(WList.get(position).getProduct_memo())) {
					et_applywater_productmemo.setVisibility(View.GONE);
				}else {
					et_applywater_productmemo.setVisibility(View.VISIBLE);
					et_applywater_productmemo.setText("产品说明："+WList.get(position).getProduct_memo());
				}
				
				// Each selection refreshes pid, price and kucun, which the quantity watcher and
				// the submit checks read later.
				pid = WList.get(position).getId();
				if (!TextUtils.isEmpty(WList.get(position).getProduct_price())) {
					price = Double.parseDouble(WList.get(position).getProduct_price());
				}else {
					price = 0.00;
				}
				if (!TextUtils.isEmpty(WList.get(position).getProduct_kucun())) {
					kucun = Integer.parseInt(WList.get(position).getProduct_kucun());
				}else {
					kucun = 0;
				}
				/* 未填写数量时按0计算 */
				int number = 0;
				if (!et_applywater_number.getText().toString().trim().equals("")) {
					number = Integer.valueOf(et_applywater_number.getText().toString().trim());
				}
				BigDecimal b1 = new BigDecimal(Integer.toString(number));
				BigDecimal b2 = new BigDecimal(Double.toString(price));
				et_applywater_shifujine.setText("应付金额："+(b1.multiply(b2).doubleValue()));
				et_applywater_kucun.setText("库存："+WList.get(position).getProduct_kucun());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public void OnViewClick(View v) {
		// These fields are read on every click, before the switch, although only the submit branch
		// uses them.
		number = et_applywater_number.getText().toString().trim();
		type = (String) spn_applywater_type.getSelectedItem();
		remark = et_applywater_remark.getText().toString().trim();
		switch (v.getId()) {
		case R.id.Tv_title_right_text:
			intent = new Intent(mContext, MyChargingActivity.class);
			intent.putExtra("title", "送水记录");
			startActivity(intent);
			break;
		case R.id.spn_applywater_typeiv:
			spn_applywater_type.performClick();
			 	
			break;
		case R.id.btn_applywater_submit:
			// The checks run in order and stop at the first failure: a quantity is entered, a
			// product is selected, the price is nonzero, and the stock is nonzero and at least the
			// quantity.
			if (TextUtils.isEmpty(number)) {
				ShowToast("请填写数量");
				break;
			}
			if (TextUtils.isEmpty(type)) {
				ShowToast("请选择类型");
				break;
			}
			// price stays 0 when no product is selected or its price string was empty, so this
			// blocks orders without a known price.
			if (price==0) {
				ShowToast("水费单价失败");
				break;
			}
			if (kucun==0||Integer.parseInt(number)>kucun) {
				ShowToast("库存不足");
				break;
			}
			Intent intent = new Intent(this, PayWayServiceActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("remark", et_applywater_remark.getText().toString().trim());
			// pid is looked up again from the current spinner position rather than read from the
			// field set in onItemSelected.
			intent.putExtra("pid", WList.get(spn_applywater_type.getSelectedItemPosition()).getId());
			intent.putExtra("address", address);
			intent.putExtra("roomname", housename);
			intent.putExtra("houseid", houseid);
			intent.putExtra("amount", et_applywater_number.getText().toString().trim());
			intent.putExtra("realerid", realerid);
			// Takes the text after the full-width colon of the displayed total. The payment screen
			// therefore receives the amount as last computed by the watcher or the spinner
			// listener, for example 7.5, and this depends on that label format.
			intent.putExtra("price", et_applywater_shifujine.getText().toString().split("：")[1]);
			startActivity(intent);
			break;
		case R.id.apply_service2_address1:
			startActivity(new Intent(mContext, ServiceAdressActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.GETWATERPRICE)) {
			WaterPriceBean bean = (WaterPriceBean) request.getData();
			WList = bean.getData();

			// Spinner labels are the product names in list order, so a spinner position equals a
			// WList index. setSelection(0) selects the first product, whose price and stock are
			// then loaded through onItemSelected.
			String[] typeItems = new String[WList.size()];
			for (int i = 0; i < WList.size(); i++) {
				typeItems[i] = WList.get(i).getProduct_name();
			}
			typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeItems);
			typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_applywater_type.setAdapter(typeAdapter);
			spn_applywater_type.setSelection(0);
		} else if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST)) {
			ServiceAddressListBean bean = (ServiceAddressListBean) request.getData();
			List<ServiceAddressItemBean> adList = bean.getData();
			ServiceAddressItemBean item = null;
			// When several entries are marked default, the last one wins, because the loop keeps
			// overwriting item.
			for (int i = 0; i < adList.size(); i++) {
				if ("1".equals(adList.get(i).getIsDefault())) {
					item = adList.get(i);
				}

			}
			// There are three outcomes. No addresses sends the user to add one with isBang set to
			// true. A default with a room name updates state only when its room id differs from
			// houseid. A missing default or a blank room name sends the user to pick one.
			if (adList.size() == 0) {
				ShowToast("请绑定服务地址");
				intent = new Intent(mContext, ServiceAddressApplyActivity.class);
				intent.putExtra("isBang", true);
				startActivity(intent);
			} else if (item != null&&!item.getRoomName().equals("")) {
				// Switching room also switches building, so prices are requested again for the new
				// building; this refills the spinner and resets the selection.
				if (!item.getRid().equals(houseid)) {
					address = item.getBuildingname() + item.getRoomName();
					buildingid = item.getBid();
					houseid = item.getRid();
					housename = item.getRoomName();
					realerid=item.getRolerId();
					apply_service2_address.setText("服务地址：" + address);
					requestGetWprice();
				}
			} else {
				ShowToast("请设置默认房间");
				intent = new Intent(mContext, ServiceAdressActivity.class);
				startActivity(intent);

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, such as after the address screens opened in this
		// class, so a newly chosen default room is picked up.
		requestDefaultAddress();
	}
	private void requestDefaultAddress() {
		RequestParams params = new RequestParams();
		// Unlike requestGetWprice, this request takes its credentials from getUserId_2 and
		// getUserToken, and opt is fixed at 1.
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("opt", "1");
		execApi(ApiType.GETMYSERVICEADDRESSLIST, params);

	}

	private void requestGetWprice() {
		RequestParams params = new RequestParams(mContext);
		params.put("uid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		// Prices are per building, so this request must run again whenever buildingid changes.
		params.put("building", buildingid);
		execApi(ApiType.GETWATERPRICE, params);
	}
}
