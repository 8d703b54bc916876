/*
 * Lets a user confirm a room booking. It shows the room passed in the intent and keeps one row per
 * booked date. Each row's start and end are turned into timestamps, and a coupon capped at a tenth
 * of the total can be applied. It then posts the order and hands off to the payment screen.
 * dateList backs the adapter's rows, but times and hour counts are read back from the rows' child
 * views, so validation and totals depend on what each row displays. Picker results come back
 * through onActivityResult under request codes 401 (date) and 99 (coupon).
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.UseDiscountActivity;
import com.melvebex.weiwo.adapter.AssSubscribeDateAdapter;
import com.melvebex.weiwo.bean.AssemblyInfoBean;
import com.melvebex.weiwo.bean.AssemblyRoomSubTimeListBean;
import com.melvebex.weiwo.bean.AssemblyRoomSubscribeBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class AssemblyRoomSubscribeNotarizeActivity extends BaseActivity {

	private String title;
	private ImageView iv_assembly_room_subscribe_notarize_pic;
	private TextView tv_assembly_room_sub_notarize_contain_num;
	private TextView tv_assembly_room_sub_notarize_price;
	private TextView tv_assembly_room_sub_notarize_title;
	private ImageLoader imageLoader;
	/**
	 * Static, like dateLV, adapter, payMoney and several labels, so static code such as getAllTime
	 * can reach them; the room and views are overwritten by each instance's initView.
	 */
	private static AssemblyInfoBean.AssemblyInfoData assemblyInfo;
	private static NoScrollListView dateLV;

	/**
	 * One date string per booking row, in row order; the adapter displays this list, and the date
	 * picker result replaces the entry at the clicked position.
	 */
	private List<String> dateList = new ArrayList<String>();
	/**
	 * Filled by getTimeList with one [start, end] timestamp pair per row, in row order.
	 */
	private List<List<String>> timeList = new ArrayList<List<String>>();

	private static AssSubscribeDateAdapter adapter;
	private String id;
	private static TextView tv_assembly_room_sub_notarize_discount;
	/**
	 * Coupon amount text as returned by the coupon picker; null until one is chosen, and sent
	 * unchanged as per_money.
	 */
	private String deduction_value;
	/**
	 * Booked hours times the hourly price, set only by getAllTime; while it is still 0, any coupon
	 * is capped to 0.
	 */
	private static float payMoney;
	private static TextView tv_assembly_room_all_price;
	private TextView tv_assembly_room_discount_money;
	private static TextView tv_assembly_room_sub_notarize_practical_pay;

	/**
	 * Joined coupon ids from the coupon picker; empty until one is chosen.
	 */
	private String listdedu = "";
	private String nameStr;
	private String phoneStr;
	/**
	 * Wrapper serialized to JSON as the times parameter; rebuilt only when getTimeList finds every
	 * row complete.
	 */
	private AssemblyRoomSubTimeListBean timeListObj;

	/**
	 * Row whose date picker is open; -1 until a row is clicked, then used as the dateList index
	 * for the picker's result.
	 */
	private int selectPosition = -1;

	@Override
	public int getLayout() {
		return R.layout.activity_assembly_room_subscribe_notarize;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		// Extras from the caller: room title, room data (may be absent, guarded below), contact
		// name and phone, and the room id sent as hid.
		title = getIntent().getStringExtra("title");
		setTtile("预约");
		setLeftImageBack();
		assemblyInfo = (AssemblyInfoBean.AssemblyInfoData) getIntent().getSerializableExtra(
				"data");
		nameStr = getIntent().getStringExtra("name");
		phoneStr = getIntent().getStringExtra("phone");
		id = getIntent().getStringExtra("hid");
		tv_assembly_room_discount_money = (TextView) findViewById(R.id.tv_assembly_room_discount_money);
		tv_assembly_room_all_price = (TextView) findViewById(R.id.tv_assembly_room_all_price);
		tv_assembly_room_sub_notarize_practical_pay = (TextView) findViewById(R.id.tv_assembly_room_sub_notarize_practical_pay);
		tv_assembly_room_sub_notarize_discount = (TextView) findViewById(R.id.tv_assembly_room_sub_notarize_discount);
		iv_assembly_room_subscribe_notarize_pic = (ImageView) findViewById(R.id.iv_assembly_room_subscribe_notarize_pic);
		tv_assembly_room_sub_notarize_contain_num = (TextView) findViewById(R.id.tv_assembly_room_sub_notarize_contain_num);
		tv_assembly_room_sub_notarize_price = (TextView) findViewById(R.id.tv_assembly_room_sub_notarize_price);
		tv_assembly_room_sub_notarize_title = (TextView) findViewById(R.id.tv_assembly_room_sub_notarize_title);

		setViewClick(R.id.iv_add_assembly_room_subscribe_time);
		setViewClick(R.id.tv_assembly_room_pay);
		dateLV = (NoScrollListView) findViewById(R.id.nl_add_subscribe_time);

		// Seeds the first booking row with today's date, so the list starts with one row.
		dateList.add(DateTimeUtils.getTodayDate());
		System.out.println(dateList.toString());
		// adapter is static, so it may still be set here by another instance; it is replaced
		// unless this list view already uses it.
		if (adapter == null || dateLV.getAdapter() != adapter) {
			adapter = new AssSubscribeDateAdapter(mContext, listener);
			adapter.setDateList(dateList);
			dateLV.setAdapter(adapter);
		} else {
			adapter.setDateList(dateList);
			adapter.notifyDataSetChanged();
		}
		if (assemblyInfo != null) {
			// Each label is filled only when its value is non-empty, e.g. contain_num "20" shows
			// 可容纳20人; otherwise the layout's text stays.
			if (!TextUtils.isEmpty(assemblyInfo.getContain_num()))
				tv_assembly_room_sub_notarize_contain_num.setText("可容纳"
						+ assemblyInfo.getContain_num() + "人");
			if (!TextUtils.isEmpty(assemblyInfo.getPrice()))
				tv_assembly_room_sub_notarize_price.setText(assemblyInfo
						.getPrice() + "元/小时");
			if (!TextUtils.isEmpty(title))
				tv_assembly_room_sub_notarize_title.setText(title);
			if (!TextUtils.isEmpty(assemblyInfo.getImage()))
				imageLoader.displayImage(ApiType.imgUrl
						+ assemblyInfo.getImage(),
						iv_assembly_room_subscribe_notarize_pic);

		}
		setViewClick(R.id.rl_assembly_room_select_discount);
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_add_assembly_room_subscribe_time:
			// Adds a row defaulting to today's date; a new adapter is built only if the static
			// field was cleared in onDestroy, else update pushes the longer list.
			dateList.add(DateTimeUtils.getTodayDate());
			System.out.println(dateList.toString());
			if (adapter == null) {
				adapter = new AssSubscribeDateAdapter(mContext, listener);
				adapter.setDateList(dateList);
				dateLV.setAdapter(adapter);
			} else {
				adapter.update(dateList);
			}
			break;
		case R.id.rl_assembly_room_select_discount:
			// The coupon picker opens only when every row has both times set, since getTimeList
			// returns false on the first unset one.
			boolean boos = getTimeList();
			if (boos) {
				intent.setClass(mContext, UseDiscountActivity.class);
				startActivityForResult(intent, 99);
			} else {
				ShowToast("请先选择正确的时间");
			}
			break;
		case R.id.tv_assembly_room_pay:
			submitSubscribe();
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		// Dismisses the progress dialog for any response before checking which API answered.
		disMissDialog();
		if (request.getApi().equals(ApiType.ASSEMBLYSUBPAY)) {
			// Order id and amount due come from the server's reply, not from the totals on this
			// screen.
			AssemblyRoomSubscribeBean.AssemblyRoomSubscribeData data = ((AssemblyRoomSubscribeBean) request
					.getData()).getData();
			Intent intent = new Intent();
			intent.setClass(mContext, PayWayActivity.class);
			MyApplication.PayType = 101;
			intent.putExtra("type", "2");
			intent.putExtra("ispay", "");
			intent.putExtra("order", data.getOid());
			intent.putExtra("payablemoney", data.getNeed_pay());
			intent.putExtra("title", title);
			intent.putExtra("desc", assemblyInfo.getDesc());
			startActivity(intent);
		}
	}

	/**
	 * Recomputes the total from each row's interval label, which must start with an integer hour
	 * count followed by 小. The counts are summed and multiplied by the hourly price: rows 2小时 and
	 * 3小时 at price 50 give 250.0元 on both labels. Row i is read from dateLV's i-th child. A coupon
	 * shown earlier is not re-applied.
	 */
	public static void getAllTime() {
		int count = adapter.getCount();
		int timeH = 0;
		for (int i = 0; i < count; i++) {
			LinearLayout layout = (LinearLayout) dateLV.getChildAt(i);
			TextView timeTV = (TextView) layout
					.findViewById(R.id.tv_add_ass_subscribe_interval);
			String time = timeTV.getText().toString();

			int index = time.indexOf("小");
			timeH += Integer.parseInt(time.substring(0, index));

		}
		payMoney = timeH * Float.parseFloat(assemblyInfo.getPrice());
		tv_assembly_room_all_price.setText(payMoney + "元");
		tv_assembly_room_sub_notarize_practical_pay.setText(payMoney + "元");
	}

	/**
	 * 获取选取的时间
	 */
	private boolean getTimeList() {
		// Cleared first so repeated calls (coupon click, then submit) rebuild the pairs instead of
		// appending.
		timeList.clear();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			LinearLayout layout = (LinearLayout) dateLV.getChildAt(i);
			TextView dateText = (TextView) layout
					.findViewById(R.id.tv_add_ass_subscribe_date);
			TextView startTimeTV = (TextView) layout
					.findViewById(R.id.tv_add_ass_subscribe_startTime);
			TextView endTimeTV = (TextView) layout
					.findViewById(R.id.tv_add_ass_subscribe_endTime);

			String date = dateText.getText().toString();
			String startTime = startTimeTV.getText().toString();
			String endTime = endTimeTV.getText().toString();

			// 00点00分 counts as unset; one unset time returns false before timeListObj is rebuilt,
			// leaving timeList with only the earlier rows.
			boolean b1 = startTime.equals("00点00分");
			boolean b2 = endTime.equals("00点00分");

			if (b1 || b2) {
				return false;
			}

			// Date and time labels are joined and parsed as yyyy年MM月dd日HH点mm分, so the date label
			// must be yyyy年MM月dd日 and the time HH点mm分.
			startTime = ToolUtil.getTimeStamp(date + startTime,
					"yyyy年MM月dd日HH点mm分");
			endTime = ToolUtil.getTimeStamp(date + endTime,
					"yyyy年MM月dd日HH点mm分");

			List<String> item = new ArrayList<String>();
			item.add(startTime);
			item.add(endTime);
			timeList.add(item);
		}
		timeListObj = new AssemblyRoomSubTimeListBean();
		timeListObj.setTimeList(timeList);
		return true;
	}

	/**
	 * Row click handler given to the adapter: records the row and opens the date picker from
	 * today, preselecting that row's date, under request code 401.
	 */
	AssSubscribeDateAdapter.IOnItemClickListener listener = new AssSubscribeDateAdapter.IOnItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			selectPosition = position;
			Intent intent = new Intent(mContext, SelectDateActivity.class);
			intent.putExtra("beginDate", DateTimeUtils.getTodayDate());
			intent.putExtra("dateType", 1);
			intent.putExtra("selectDate", dateList.get(position));
			startActivityForResult(intent, 401);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Date result: replaces the dateList entry at selectPosition and sets the label directly
		// on the child at the adapter's getSelecttion() index, without notifying the adapter.
		if (requestCode == 401 && resultCode == 0 && data != null) {
			String date = data.getStringExtra("selectday");
			dateList.set(selectPosition, date);
			LinearLayout layout = (LinearLayout) dateLV.getChildAt(adapter
					.getSelecttion());
			TextView dateText = (TextView) layout
					.findViewById(R.id.tv_add_ass_subscribe_date);
			dateText.setText(date);
		} else if (requestCode == 99 && resultCode == 0 && data != null) {
			// isBackData false leaves the previous coupon and totals in place.
			Boolean isBackData = data.getBooleanExtra("isBackData", false);
			if (isBackData) {
				deduction_value = data.getStringExtra("deduction_value");
				listdedu = data.getStringExtra("listdedu");
				// Shows the coupon's full value, while the labels below show the capped amount.
				tv_assembly_room_discount_money.setText(deduction_value + "元");
				float mDeduction_value = 0;
				// A null or empty value counts as a 0 coupon.
				if (deduction_value != null && !"".equals(deduction_value))
					mDeduction_value = Float.parseFloat(deduction_value);
				System.out.println(mDeduction_value + "   " + payMoney);
				// 抵用券不能高于总金额的10%
				if (payMoney * 0.1 >= mDeduction_value) {
					// Within the cap: with payMoney 250, a 20 coupon (cap 25.0) shows 20.0元 off
					// and 230.0元 to pay.
					tv_assembly_room_sub_notarize_discount.setText(mDeduction_value
							+ "元");
					tv_assembly_room_sub_notarize_practical_pay.setText((payMoney - mDeduction_value) + "元");
				} else {
					// Over the cap: a 30 coupon against 250 is cut to 25.0元, leaving 225.0元.
					tv_assembly_room_sub_notarize_discount.setText((payMoney * 0.1)
							+ "元");
					tv_assembly_room_sub_notarize_practical_pay.setText((payMoney - payMoney * 0.1)
							+ "元");
				}

			}
		}
	}

	/**
	 * User id, token and room id go in first; the rest is added and the request sent only if every
	 * row has valid times, otherwise a toast asks for correct times.
	 */
	private void submitSubscribe() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("hid", id);
		boolean boos = getTimeList();
		if (boos) {
			params.put("times", JSONObject.toJSONString(timeListObj));
			params.put("name", nameStr);
			params.put("mobile", phoneStr);
			params.put("per_money", deduction_value);// 抵用券的金额
			params.put("listdedu", listdedu);// 抵用券id的拼接
			execApi(ApiType.ASSEMBLYSUBPAY, params);
			showProgressDialog();
		} else {
			ShowToast("请选择正确时间");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared adapter so the next instance's initView builds one with its own
		// context and listener.
		adapter = null;
	}

}
