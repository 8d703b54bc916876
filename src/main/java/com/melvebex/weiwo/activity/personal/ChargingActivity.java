/*
 * Android screen that tops up electricity on a room's meter and hands the resulting order to a
 * payment screen. initView reads the room from the launching intent and calls requestDatap, and
 * onResume calls requestDefaultAddress; onResponsed routes each reply by its ApiType. A meter
 * reply fills result, dianjia, Electricmeter1 and YuEle after checking the reading time; an
 * address reply may switch to another room and ask for meter data again; an order reply shows a
 * confirmation dialog. The charge button turns the amount into whole units in Ele and calls
 * requestDatas, or, with no meter data yet, sets isOrder so the next meter reply places the order.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;
import com.melvebex.weiwo.activity.user.PayWayServiceActivity;
import com.melvebex.weiwo.bean.ChargingYDBean;
import com.melvebex.weiwo.bean.ChargingYEBean;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的-我的物业-充电管理界面
 * 
 */
public class ChargingActivity extends BaseActivity
{
	private TextView chargingspinner;
	private TextView charging_Electricityprices;
	private EditText charging_Electricmeter;
	private EditText charging_electricity;
	private View popup_view;
	private TextView mywatmyeleyue_pupjine;
	private TextView mywatmyeleyue_ordertype;
	private TextView mywatmyeleyue_paytype;
	private TextView mymanagermywatrecharge_balance;
	private TextView mymanagermywatrecharge_ok;
	private PopupWindow mPopupWindow;
	/**
	 * Latest meter reply from GETChargingE; null until the first reply and set back to null when
	 * the reply has no usable price, which makes the next charge click ask again.
	 */
	ChargingYEBean result = null;
	ChargingYDBean resultD = null;
	/**
	 * Makes the next GETChargingE reply place the order instead of refreshing the display; cleared
	 * when it is used or when the price is missing.
	 */
	boolean isOrder = false;
	/**
	 * Filled only on the display path of a meter reply, so until then the charge button stops at
	 * the remaining-units check.
	 */
	private String YuEle = ""; // 余额转成电
	/**
	 * Whole units from the last charge click; sent as "amount" with the order and passed on to the
	 * payment screen.
	 */
	private String Ele = "";// 充值的电量
	private Intent intent;
	String buildingid;
	String houseid;
	String realerid;
	String serviceaddress;
	/**
	 * Meter id from the meter reply; empty or "0" counts as a room without a meter.
	 */
	String Electricmeter1;
	private TextView chargingac_address;
	private TextView chargingac_address1;
	private String yuedian;
	private String dianjia;
	@Override
	public void OnActCreate(Bundle savedInstanceState)
	{
		initView();
		initData();
	}

	private void initView() {
		intent=getIntent();
		setLeftImageBack();
		setTtile("充电管理");
		setRightText("充电记录");
		setViewClick(R.id.Tv_title_right_text);
		chargingspinner = (TextView) findViewById(R.id.chargingspinner);
		charging_Electricityprices = (TextView) findViewById(R.id.charging_Electricityprices); //电价
		charging_Electricmeter = (EditText) findViewById(R.id.charging_Electricmeter);
		charging_electricity = (EditText) findViewById(R.id.charging_electricity);
		LayoutInflater lfb = LayoutInflater.from(this);
		View pupLayout = lfb.inflate(R.layout.dialog_charging, null);
		popup_view = LayoutInflater.from(this).inflate(R.layout.mywatmyeleyue_popupwindow, null);
		mywatmyeleyue_pupjine = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_pupjine);
		mywatmyeleyue_ordertype = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_ordertype);
		mywatmyeleyue_paytype = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_paytype);
		mymanagermywatrecharge_balance = (TextView) popup_view.findViewById(R.id.mymanagermywatrecharge_balance);
		mymanagermywatrecharge_ok = (TextView) popup_view.findViewById(R.id.mymanagermywatrecharge_ok);
		mymanagermywatrecharge_ok.setOnClickListener(this);
		setViewClick(R.id.charging_ok);
		setViewClick(R.id.charging_check);
		buildingid=intent.getStringExtra("buildingid");
		houseid=intent.getStringExtra("houseid");
		serviceaddress=intent.getStringExtra("serviceaddress");
		// The "type" extra is kept as realerid and forwarded to payment; an address reply may
		// replace it with the default room's role id.
		realerid=intent.getStringExtra("type");
		chargingac_address=(TextView) findViewById(R.id.chargingac_address);// 服务地址
		chargingac_address1=(TextView) findViewById(R.id.chargingac_address);
		// Appends the passed address to the label's layout text; an absent extra appends the text
		// "null" through string concatenation.
		chargingac_address.setText(chargingac_address.getText().toString().trim()+intent.getStringExtra("serviceaddress"));
		setViewClick(R.id.chargingac_address1);
		// Asks for meter data for the passed room at once; onResume then asks for the address
		// list, which can switch rooms and ask again.
		requestDatap();// 获取电表余额 ，电量等详细信息 
	}

	@Override
	public void OnViewClick(View v)
	{
		switch (v.getId())
		{
		case R.id.charging_ok:
			// Only an empty amount or the exact text "0" is rejected here; other text must still
			// parse as a BigDecimal below.
			String money= charging_electricity.getText().toString().trim();
			if (TextUtils.isEmpty(Electricmeter1)||Electricmeter1.equals("0")) {
				ShowToast("该房间没有电表号");
				return;
			}
			if (TextUtils.isEmpty(Electricmeter1))
			{
				ShowToast("该房间暂不支持充电功能");
				return;
			}
			else
			{
				if(TextUtils.isEmpty(money)||money.equals("0")){
					ShowToast("请输入充值金额");
					return;
				}
			}
			// YuEle stays empty until a meter reply passes every check on the display path, so
			// charging is blocked until the meter details are shown.
			if (TextUtils.isEmpty(YuEle)|| "null".equals(YuEle)) {
				ShowToast("获取电表余电量失败，请稍候再试");
				return;
			}
			// These strings go through new BigDecimal, so a non-numeric balance throws
			// NumberFormatException and a non-numeric amount is rejected.
			BigDecimal yuding = new BigDecimal(YuEle);
			BigDecimal chongdian;
			try {
				chongdian = new BigDecimal(
						charging_electricity.getText().toString().trim());
			} catch (NumberFormatException e) {
				ShowToast("请输入充值金额");
				return;
			}
			BigDecimal sheng = new BigDecimal("9999");
			BigDecimal Ele1 = new BigDecimal(sheng.subtract(yuding).toString());
			// Units = amount / price at scale 0, rounded down; for example, amount 10 at price 0.6
			// gives 16.67, so Ele is "16".
			Ele = chongdian.divide(new BigDecimal(dianjia),0,BigDecimal.ROUND_DOWN).toString();
			Double	quanbu = new BigDecimal(yuding.add(new BigDecimal(Ele)).toString()).doubleValue();
			// Without meter data, ask for it again and flag the order so onResponsed calls
			// requestDatas when the reply passes its checks.
			if(result==null){
				requestDatap();
				isOrder = true;
			}else{
				String str_price = result.getData().getPrice();//电价
				// Same price test as in onResponsed: not null, empty, "null" or "0".
				if ( str_price!= null&&!str_price.equals("") && !str_price.equals("null") && !str_price.equals("0"))
				{
					requestDatas();// 充电下单
				}else{
					ShowToast("电价获取失败，请检查电表号");
					return;
				}
			}
			break;
		case R.id.chargingac_address1:
			startActivity(new Intent(mContext, ServiceAdressActivity.class));
			break;
		case R.id.Tv_title_right_text:
			intent=new Intent(mContext, MyChargingActivity.class);
			intent.putExtra("title", "充电记录");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.activity_charging;
	}

	@Override
	public void onResponsed(Request request)
	{
		this.disMissDialog();
		String strMsg = null;
		if (request.getApi().equals(ApiType.GETChargingE))
		{
			// 充电检查
		   result = (ChargingYEBean) request.getData();
			yuedian=result.getData().getData();
			dianjia=result.getData().getPrice();
			Electricmeter1=result.getData().getMeter_id();
			// The reading time must match "yyyy-MM-dd HH:mm:ss"; text that fails to parse is
			// reported as a line fault.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				if (TextUtils.isEmpty(result.getData().getRead_time())) {
					ShowToast("电路异常，请联系客服人员处理");
					return;
				}
				Date date = inputFormat.parse(result.getData().getRead_time());
				long re = date.getTime();
				long mm = System.currentTimeMillis();
				// aa is seconds since the last reading and bb whole minutes, which are only
				// logged.
				long aa= (mm-re)/1000;
				long bb=aa/60;
				Log.e("charginactivty",bb+"分子");
				// 抄表时间超过8小时视为电路异常
				if (TextUtils.isEmpty(result.getData().getRead_time())||result.getData().getRead_time().equals("0")||aa>=60*60*8) {
					ShowToast("电路异常，请联系客服人员处理");
				return;
				}
			} catch (ParseException e) {
				ShowToast("电路异常，请联系客服人员处理");
				return;
			}
			if (TextUtils.isEmpty(Electricmeter1)||Electricmeter1.equals("0")) {
				ShowToast("该房间没有电表号");
				}else{
					  
				   // A valid price either places the pending order or refreshes the display; a
				   // missing price clears both result and isOrder.
				   if (dianjia!= null&&!dianjia.equals("") && !dianjia.equals("null") && !dianjia.equals("0")){
				     if(isOrder){
						isOrder = false;
						requestDatas();
				   }else
				   {
				      // Display path only: it shows the meter details and sets YuEle, which the
				      // charge button requires.
				      charging_Electricmeter.setText(result.getData().getClientName());
					  charging_Electricityprices.setVisibility(View.VISIBLE);
					  charging_Electricityprices.setText("电价："+dianjia+ "\n服务费："+result.getData().getServiceprice()+"\n余电量："+ result.getData().getData()+"\n已用电量："+result.getData().getTotal_e()+"\n抄表时间："+result.getData().getRead_time());
					  YuEle = result.getData().getData();// 余额转换成度
				   }
				}else{
					isOrder=false;
					result=null;
					ShowToast("该房间没有电价");
				}
		}
			//调用下单接口
		} else if (request.getApi().equals(ApiType.GETChargingD))
		{
			// Order reply: the dialog shows meter id, order id and total money, and confirming
			// opens payment.
			resultD = (ChargingYDBean) request.getData();
			String dianbiao= resultD.getData().getMeter_id();
			String dingdanhao= resultD.getData().getOrder_id();
			String zhifujine= resultD.getData().getTotal_money();
			String aa="电表号："+dianbiao+"\n"+"订单号："+dingdanhao;
			strMsg=aa+"\n"+"金额："+zhifujine;
			showDialogMessge(strMsg, new showdialogMessagelisenner() {
				@Override
				public void onOkClick(View v)
				{
					switch (v.getId())
					{
					case R.id.dialog_charging_cancle:
						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						disMessageDialog();// 关闭dilog
						// Payment gets type "2", the order reply, the room, Ele from the last
						// click, realerid and the meter reply.
						Intent intent = new Intent(ChargingActivity.this,PayWayServiceActivity.class);
						intent.putExtra("type", "2");
						intent.putExtra("resultD", resultD);
						intent.putExtra("houseid", houseid);
						intent.putExtra("amount", Ele);
						intent.putExtra("realerid", realerid);
						intent.putExtra("result", result);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}, 2);
		} else if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST))
		{
			// 服务地址列表查询
			   ServiceAddressItemBean bean = null;
			   // This local result hides the meter-reply field of the same name inside this
			   // branch.
			   ServiceAddressListBean result = (ServiceAddressListBean) request.getData();
			   List<ServiceAddressItemBean> roomlist = result.getData();
			   // If several rooms have isDefault "1", the last one in the list wins.
			   for (int j = 0; j < roomlist.size(); j++)
			   {
				if ("1".equals(roomlist.get(j).getIsDefault()))
				{
					bean = roomlist.get(j);
				}
			   }
			// An empty list sends the user to bind an address with isBang set to true.
			if (roomlist.size() == 0)
			{
				ShowToast("请绑定服务地址");
				intent = new Intent(mContext,ServiceAddressApplyActivity.class);
				intent.putExtra("isBang", true);
				startActivity(intent);
			} else if (bean != null&&!bean.getRoomName().equals(""))
			{
				// Only a change of default room updates the room fields and asks for meter data
				// again, so returning to this screen for the same room sends no meter request.
				if (houseid == null || !houseid.equals(bean.getRid()))
				{
					
					serviceaddress= bean.getBuildingname()
							+ bean.getRoomName();
					buildingid=bean.getBid();
					houseid = bean.getRid();
					realerid = bean.getRolerId();
					chargingac_address.setText("服务地址："+serviceaddress);
					
					requestDatap();
				}
			} else
			{
				ShowToast("请设置默认房间");
				intent = new Intent(mContext, ServiceAdressActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 获取余额
	 */
	private void requestDatap()
	{ 
		
		// Without a room id, no request is sent and a toast is shown instead.
		if (TextUtils.isEmpty(houseid))
		{
			ShowToast("请填写房间号");
			return;
		}else
		{
			RequestParams params = new RequestParams();
				params.put("uid", getUserId_2());
				params.put("token", getUserToken());
				params.put("roomid", houseid); // 设置房源id。
				execApi(ApiType.GETChargingE, params);
		}
	
	}
	/**
	 * 充电下单接口
	 */
	private void requestDatas()
	{    
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		// Every meter value comes from the last meter reply; total_money is the raw amount text
		// and amount is Ele.
		params.put("price", result.getData().getPrice());// 电价 
		params.put("serviceprice", result.getData().getServiceprice());
		params.put("amount", Ele);// 充多少电
		params.put("total_money", charging_electricity.getText().toString().trim()); // 电金额
		params.put("pre_amount", result.getData().getData());// 充值前余额
		params.put("meterid",result.getData().getMeter_id());// 电表号
		params.put("meter_memo", result.getData().getMetermemo());
		params.put("roomid",houseid );
		execApi(ApiType.GETChargingD, params);
	}
	
	/*
	 * 查看是否有地址查看默认房间
	 */
	@Override
	protected void onResume()
	{
		// Runs each time the screen returns to the front, for example after the address screen, so
		// a changed default room is picked up.
		super.onResume();
			requestDefaultAddress();// 获取服务地址
	}
	
	
	/**
	 * 获取服务地址
	 */
	private void requestDefaultAddress()
	{
		RequestParams params = new RequestParams();
		    params.put("uid", getUserId_2());
		    params.put("token", getUserToken());
		    params.put("opt", "1");
		  execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
	}
	
	private void initData()
	{
	}
}
