/*
 * Shows an order's installment-payment screen and submits the chosen number of installments.
 * initView binds the views, wires the minus, plus, submit and coupon clicks, and watches the
 * installment-count field. It then sends a CYCLEPAY GET for the order id passed in as "oid". When
 * that reply arrives, onResponsed stores the house and order details and their discount table,
 * fills the labels and recomputes the discount. The submit click sends ORDERTWO with the count,
 * discount and coupon deduction, and that reply opens AvailabilityContractNotarizeActivity with
 * the order totals plus the house and lessee details.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityContractNotarizeActivity;
import com.melvebex.weiwo.bean.AvailabilityStageBean;
import com.melvebex.weiwo.bean.IndexOrderBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:房源分期支付
 */
public class AvailabilityStageActivity extends BaseActivity{
	/**
	 * Set from the CYCLEPAY reply and null until it arrives; submitOrderTwo and the ORDERTWO
	 * handler both read it, as they do orderInfo.
	 */
	private AvailabilityStageBean.AvailabilityStageData.StagePayHouseInfo houseInfo;
	private AvailabilityStageBean.AvailabilityStageData.StagePayOrderInfo orderInfo;
	/**
	 * ImageLoader singleton, initialised in initView with the library's default configuration and
	 * used for the house picture and the lessee avatar.
	 */
	ImageLoader bitmapUtils;
	private ImageView iv_person_head;//用户头像
	private TextView stages_tv_discount;//分期折扣
	private TextView tv_contract_name;//房源标题
	private ImageView iv_contrace_head;//房源图片
	private TextView tv_contrace_station;//工位
	private TextView tv_contrace_acreage;//面积
	private TextView tv_acreage;//工位数/办公室面积 变量
	private TextView tv_acreage_type;//面积/工位 标识
	private TextView tv_contrace_zprice;//租金
	private TextView tv_contrace_price;//租金
	private TextView tv_contrace_phone;//电话
	private TextView tv_deduction_value;//抵减值
	private TextView tv_person_name;//人名
	private TextView tv_person_phone;//手机号
	private TextView tv_industry_name;//行业
	private TextView tv_company_name;//公司

	private TextView tv_lease_start_time;//开始时间
	private TextView tv_lease_time;//时长
	private TextView tv_date;//结束日期

	/**
	 * Holds the installment count as text; every change, including those made by the minus and
	 * plus buttons through setText, reruns findPayDiscount via the TextWatcher.
	 */
	private EditText et_contract_write_second_areaa_pply_num;//分期数
	/**
	 * Coupon deduction returned by UseDiscountActivity; stays "0" when none is picked and is sent
	 * as per_value on submit.
	 */
	private String deduction_value = "0";
	private String oid;
	private int num = 1;
	/**
	 * The minus handler stops at MIN_PAY_NUM; the plus handler treats a MAX_PAY_NUM of 0 as no
	 * upper limit.
	 */
	private int MIN_PAY_NUM = 1,MAX_PAY_NUM;//分期数上下限
	private int lease_type;//租期类型
	/**
	 * The discount of the chosen count; findPayDiscount sets it back to "10" when no row matches.
	 */
	private String pay_discount = "10";//折扣
	/**
	 * Formatted weekly and monthly rent strings built in onResponsed, e.g. "¥1200元/月", and
	 * forwarded to the confirmation screen; n_price stays "" when the weekly price is empty or
	 * "0.00".
	 */
	private String n_price = "",m_price = "";
	/**
	 * Each row is a pair: get(0) is an installment count as text and get(1) the discount for it;
	 * empty until the CYCLEPAY reply replaces it.
	 */
	private List<List<String>> rent_discount = new ArrayList<>();

	@Override
	public int getLayout() {
		return R.layout.activity_availability_stages_pay;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		bitmapUtils = ImageLoader.getInstance();
		bitmapUtils.init(ImageLoaderConfiguration.createDefault(mContext));
		setTitlte("房源支付");
		setLeftImageBack();
		// Order id supplied by the caller and sent as order_id in the CYCLEPAY request.
		oid = getIntent().getStringExtra("oid");

		tv_contrace_station = (TextView)findViewById(R.id.tv_contrace_station);
		tv_acreage = (TextView)findViewById(R.id.tv_acreage);
		tv_contrace_zprice = (TextView)findViewById(R.id.tv_contrace_zprice);
		tv_person_name = (TextView)findViewById(R.id.tv_person_name);
		tv_contract_name = (TextView)findViewById(R.id.tv_contract_name);
		tv_contrace_price = (TextView)findViewById(R.id.tv_contrace_price);
		tv_contrace_phone = (TextView)findViewById(R.id.tv_contrace_phone);
		stages_tv_discount = (TextView)findViewById(R.id.stages_tv_discount);
		tv_contrace_acreage = (TextView)findViewById(R.id.tv_contrace_acreage);
		tv_person_phone = (TextView)findViewById(R.id.tv_person_phone);
		tv_company_name = (TextView)findViewById(R.id.tv_company_name);
		tv_industry_name = (TextView)findViewById(R.id.tv_industry_name);
		tv_lease_start_time = (TextView)findViewById(R.id.tv_lease_start_time);
		tv_lease_time = (TextView)findViewById(R.id.tv_lease_time);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_acreage_type = (TextView)findViewById(R.id.tv_acreage_type);
		tv_deduction_value = (TextView)findViewById(R.id.tv_deduction_value);

		iv_contrace_head = (ImageView)findViewById(R.id.iv_contrace_head);
		iv_person_head = (ImageView)findViewById(R.id.iv_person_head);
		et_contract_write_second_areaa_pply_num = (EditText)findViewById(R.id.et_contract_write_second_areaa_pply_num);
		setViewClick(R.id.tv_contract_write_second_area_submit);//提交申请
		setViewClick(R.id.iv_contract_write_second_area_relet_month_minus);//分期数 减
		setViewClick(R.id.iv_contract_write_second_area_relet_month_plus);//分期数 加
		setViewClick(R.id.rl_use_discount_area);//优惠券使用

		//分期数改变时，自动获取折扣信息，显示折扣
		findPayDiscount(et_contract_write_second_areaa_pply_num.getText().toString());
		// The call just above runs while rent_discount is still empty, so it only resets
		// pay_discount to "10"; the watcher re-evaluates on every edit and uses the table once the
		// reply has loaded it.
		et_contract_write_second_areaa_pply_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input_pay_num = s.toString();
				findPayDiscount(input_pay_num);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		requestData();
		// The dialog is shown after the request is queued; onResponsed dismisses it first thing.
		showProgressDialog();

	}

	/**
	 * 获取分期支付信息
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("order_id",oid);
		// CYCLEPAY is switched to GET before it runs; the reply is handled in onResponsed.
		execApi(ApiType.CYCLEPAY.setMethod(ApiType.RequestMethod.GET), params);
	}

	@Override
	public void OnViewClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.tv_contract_write_second_area_submit:
				//提交订单
				submitOrderTwo();
				showProgressDialog();
				break;
			case R.id.iv_contract_write_second_area_relet_month_minus:
				//分期数-
				if(TextUtils.isEmpty(et_contract_write_second_areaa_pply_num.getText().toString())){
					break;
				}
				// Parses the field text and lowers it only while above MIN_PAY_NUM, so 1 stays 1;
				// an empty field is ignored.
				num = Integer.valueOf(et_contract_write_second_areaa_pply_num.getText().toString());
				if(num > MIN_PAY_NUM){
					num--;
					et_contract_write_second_areaa_pply_num.setText(""+num);
				}

				break;
			case R.id.iv_contract_write_second_area_relet_month_plus:
				//分期数+
				if(TextUtils.isEmpty(et_contract_write_second_areaa_pply_num.getText().toString())){
					break;
				}
				num = Integer.valueOf(et_contract_write_second_areaa_pply_num.getText().toString());
				if("1".equals(lease_type)){
					//短期租赁
					if (num < 3) {//最大分3期
						if (MIN_PAY_NUM < num && num < MAX_PAY_NUM) {
							num++;
							et_contract_write_second_areaa_pply_num.setText(num + "");
						}
					}

				}else{
					//非短期租赁：不超过24期且不超过租期总时长
					if(num < 24 && num < Integer.parseInt(tv_lease_time.getText().toString())){
						// Increments only while the count is below 24 and below the lease length
						// shown in tv_lease_time, e.g. with a 12-month lease 11 becomes 12 and 12
						// stays; a non-zero MAX_PAY_NUM adds a further cap.
						if(MAX_PAY_NUM == 0){//无分期上限
							num++;
							et_contract_write_second_areaa_pply_num.setText(num + "");
						}else{
							if(num < MAX_PAY_NUM){
								num++;
								et_contract_write_second_areaa_pply_num.setText(num + "");
							}
						}

					}
				}
				break;
			case R.id.rl_use_discount_area:
				//使用优惠券
				intent.setClass(mContext, UseDiscountActivity.class);
				// Request code 99 is matched in onActivityResult.
				startActivityForResult(intent,99);
				break;
			default:
				break;
		}
	}

	/**
	 * 选择分期情况，显示不同的折扣
	 * @param num
	 */
	private void findPayDiscount(String num) {
		// Scans rows in order, comparing the field text exactly with get(0); the first match sets
		// pay_discount and the label and stops. Each non-matching row clears the label, so with
		// rows ["3","9.5"],["6","9"] the text "6" ends with "可享用9折" and pay_discount "9", while
		// "5" ends with an empty label and "10". Null or empty rows are skipped, and an empty
		// table leaves the label untouched.
		pay_discount = "10";
		if(rent_discount != null){
			for (List<String> list : rent_discount){
				int size = 0;
				if(list != null){
					size = list.size();
				}
				if(size > 0){
					if(num.equals(list.get(0))){
						pay_discount = list.get(1);
						stages_tv_discount.setText("可享用" + pay_discount +"折");
						break;
					}else{
						stages_tv_discount.setText("");
						continue;
					}
				}
			}
		}
	}

	//使用优惠券回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored, so the deduction keeps its previous value.
		if(data == null){
			return;
		}
		switch (requestCode){
			case 99:
				// Only result code 0 (Activity.RESULT_CANCELED) with isBackData true updates the
				// deduction, which is shown with 元 appended.
				if(resultCode == 0){
					boolean isBackData = data.getBooleanExtra("isBackData",false);
					if(isBackData){
						deduction_value = data.getStringExtra("deduction_value");
						tv_deduction_value.setText(deduction_value + "元");
					}
				}


			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if(ApiType.CYCLEPAY.equals(request.getApi())){
			AvailabilityStageBean lt = (AvailabilityStageBean)request.getData();
			AvailabilityStageBean.AvailabilityStageData data = lt.data;
			houseInfo = data.house_info;
			orderInfo = data.order_info;
			// Loads the discount table and reapplies it to whatever count is already in the field.
			rent_discount = houseInfo.rent_discount;
			findPayDiscount(et_contract_write_second_areaa_pply_num.getText().toString());
			// Both images are loaded from ApiType.imgUrl followed by the relative path in the
			// reply.
			bitmapUtils.displayImage(ApiType.imgUrl + houseInfo.image, iv_contrace_head);
			bitmapUtils.displayImage(ApiType.imgUrl + orderInfo.headpic, iv_person_head);
			//租期结束、开始时间
			tv_date.setText(orderInfo.lease_end_time);
			tv_lease_time.setText(orderInfo.lease_time + "");
			//逆推开始时间：年月 = 结束时间的年月 - 租期总时长，日期与结束时间相同

			String[] end_date = orderInfo.lease_end_time.split("-");
			int start_month = Integer.valueOf(end_date[1]) - orderInfo.lease_time;
			int start_year = Integer.valueOf(end_date[0]);
			// lease_end_time must split on "-" into year, month and day. With end month 3 and
			// lease_time 5, start_month is -2, the year moves by -2/12-1 = -1 and the month
			// becomes -2%12+12 = 10. With end month 12 and 24 months, start_month is -12, the year
			// moves by -2 and the month is 12. The month is not zero-padded.
			if(start_month <= 0){
				start_year += (start_month / 12 - 1);
				start_month = start_month % 12 + 12;
			}
			String lease_start_time = start_year + "-" + start_month + "-" + end_date[2];
			tv_lease_start_time.setText(lease_start_time);

			tv_person_name.setText(orderInfo.leaser_name);
			tv_person_phone.setText(orderInfo.leaser_mobile);
			tv_industry_name.setText("行业：" + orderInfo.leaser_industry_name);
			tv_company_name.setText("公司：" + orderInfo.leaser_company);
			tv_contrace_station.setText("工位：" + houseInfo.station_num);
			tv_contrace_acreage.setText("面积：" + houseInfo.acreage);
			tv_contrace_phone.setText(houseInfo.personphone);
			tv_contract_name.setText(houseInfo.title);

			String price_value = "";
			String price = houseInfo.price;
			String m_price = houseInfo.m_price;
			// Drops a trailing ".00" from the monthly price unless it is exactly "0.00", e.g.
			// "3000.00" becomes "3000"; the field m_price is set below even when this is empty.
			if(!TextUtils.isEmpty(m_price)){
				if(!"0.00".equals(m_price)){
					if(m_price.endsWith(".00")){
						m_price = m_price.substring(0,m_price.length() - 3);
					}
				}
			}
			this.m_price = "¥" + m_price + "元/月";

			// The weekly price is built only when non-empty and not "0.00"; otherwise price_value
			// stays empty and the weekly label is left unset below.
			if(!TextUtils.isEmpty(price)){
				if(!"0.00".equals(price)){
					if(price.endsWith(".00")){
						price_value = price.substring(0,price.length() - 3);
					}else{
						price_value = price;
					}
					n_price = "¥" + price_value + "元/周";
				}
			}
			StringBuilder sb_zprice = new StringBuilder();
			StringBuilder sb_price = new StringBuilder();

			// house_type "1" shows the office area in ㎡ with plain rents; any other value shows
			// the ordered station count and appends "/位 " to both rents.
			if("1".equals(houseInfo.house_type)){
				//办公室租金 面积 标识
				sb_zprice.append(n_price);
				sb_price.append(this.m_price);
				tv_acreage_type.setText("办公室面积");
				tv_acreage.setText(houseInfo.acreage + "㎡");
			}else{
				//工位租金 工位 标识
				tv_acreage_type.setText("工位数");
				tv_acreage.setText(orderInfo.station + "位");

				sb_price.append(this.m_price).append("/位 ");
				sb_zprice.append(n_price).append("/位 ");
			}
			String n_price_show = sb_zprice.toString();
			String m_price_show = sb_price.toString();
			SpannableString ss_zprice = new SpannableString(n_price_show);
			SpannableString ss_price = new SpannableString(m_price_show);
			// The 18dp span covers the amount and leaves the unit suffix at normal size: 3
			// characters for "元/周", 6 when "/位 " follows. E.g. "¥1200元/周" has length 8, so the
			// span covers 0 to 5, "¥1200".
			if(!TextUtils.isEmpty(price_value)){
				//周租金
				if(n_price_show.contains("位")){
					ss_zprice.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, n_price_show.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					ss_zprice.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, n_price_show.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv_contrace_zprice.setText(ss_zprice);
			}
			// Tests the local, stripped monthly price, not the formatted field.
			if(!TextUtils.isEmpty(m_price)){
				//月租金
				if(m_price_show.contains("位")){
					ss_price.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, m_price_show.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					ss_price.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, m_price_show.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv_contrace_price.setText(ss_price);
			}
		}else if(ApiType.ORDERTWO.equals(request.getApi())){
			disMissDialog();
			IndexOrderBean bt = (IndexOrderBean)request.getData();
			IndexOrderBean.Order order = bt.data;

			// Forwards the server's order totals with the house, lessee and lease details, the
			// chosen discount, the coupon deduction and the installment count; ispay is fixed at
			// "1".
			Intent intent = new Intent(mContext,AvailabilityContractNotarizeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("total_money", order.total_money);
			bundle.putString("need_pay_money", order.need_pay_money);
			bundle.putString("coupon_deduction", order.coupon_deduction);
			bundle.putString("order_id", order.order_id);
			bundle.putString("ispay", "1");
			bundle.putString("image", houseInfo.image);
			bundle.putString("title", houseInfo.title);
			bundle.putString("n_price", n_price);//周租金
			bundle.putString("m_price", m_price);//月租金
			bundle.putString("personphone", houseInfo.personphone);
			bundle.putString("acreage", houseInfo.acreage);
			bundle.putString("station_num", houseInfo.station_num);
			bundle.putString("deposit", houseInfo.deposit);
			bundle.putString("house_type", houseInfo.house_type);
			bundle.putString("desc", houseInfo.title);
			bundle.putString("short_lease", houseInfo.short_lease);

			bundle.putString("userpic", orderInfo.headpic);
			bundle.putString("name", orderInfo.leaser_name);
			bundle.putString("phone", orderInfo.leaser_mobile);
			bundle.putString("company_name", orderInfo.leaser_company);
			bundle.putString("industryName", orderInfo.leaser_industry_name);

			bundle.putString("hid", orderInfo.hid);
			bundle.putString("pay_discount",pay_discount);
			bundle.putString("deduction_value",deduction_value);
			bundle.putString("lease_start_time",orderInfo.lease_start_time);
			bundle.putString("lease_end_time",orderInfo.lease_end_time);
			bundle.putString("lease_time","" + orderInfo.lease_time);
			bundle.putString("pay_cycle", et_contract_write_second_areaa_pply_num.getText().toString());

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrderTwo(){
		RequestParams params = new RequestParams();
		// Sends the raw monthly price from the reply rather than the formatted field, with the
		// typed count, the coupon deduction as per_value and activity_deduction fixed at 0.
		params.put("order_id", orderInfo.order_id);
		params.put("m_price", houseInfo.m_price);
		params.put("pay_cycle", et_contract_write_second_areaa_pply_num.getText().toString());
		params.put("per_value", deduction_value);
		params.put("pay_discount", pay_discount);
		params.put("activity_deduction", 0);
		params.put("house_type", houseInfo.house_type);
		execApi(ApiType.ORDERTWO, params);
	}
}
