/*
 * Shows order history for one of three kinds, picked by the type passed to the constructor: 0
 * reads electricity orders from list, 1 water orders from listW, 2 repair orders from listB. The
 * constructor fills mapstatus with labels for that kind. getView turns each order's status code
 * into a label and then compares the label text to decide whether to show an action button. Button
 * clicks go, with the row position, to the IOnChItemClickListener given at construction. Only the
 * list that matches the kind must be set before use.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.BaoXiuBean;
import com.melvebex.weiwo.bean.ChargingPayBean;
import com.melvebex.weiwo.bean.WaterPayBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingListAdapter extends BaseAdapter {
	private Context context;
	private List<ChargingPayBean.ChargingPay> list;
	private List<WaterPayBean.WaterPay> listW;
	private List<BaoXiuBean.BaoXiud> listB;
	/**
	 * Maps a status code string ("-1" to "4") to its display label. A code that is not in the map
	 * gets null from get.
	 */
	Map<String, String> mapstatus = new HashMap<String, String>();
	private int state = 0; // 缴费  0 ,水费 1，报修 2。
	public List<BaoXiuBean.BaoXiud> getListB() {
		return listB;
	}

	public void setListB(List<BaoXiuBean.BaoXiud> listB) {
		this.listB = listB;
	}

	public List<ChargingPayBean.ChargingPay> getList() {
		return list;
	}

	public void setList(List<ChargingPayBean.ChargingPay> list) {
		this.list = list;
	}

	public List<WaterPayBean.WaterPay> getListW() {
		return listW;
	}

	public void setListW(List<WaterPayBean.WaterPay> listW) {
		this.listW = listW;
	}

	public ChargingListAdapter(Context ctx, int type,
			IOnChItemClickListener listener) {
		this.mListener = listener;
		this.context = ctx;
		this.state = type;
		// The same code reads differently per kind. For example, "1" means paid for electricity,
		// in delivery for water and dispatching for repairs. getView matches these exact label
		// strings to show buttons, so editing a label here changes which rows get a button.
		if(state == 0){
			mapstatus.put("-1", "已取消");
			mapstatus.put("0", "未支付");
			mapstatus.put("1", "己支付");
			mapstatus.put("2", "己送电");
			mapstatus.put("3", "未送电");
			mapstatus.put("4", "没找到表");
		}else if(state == 1){
			mapstatus.put("-1", "己取消");
			mapstatus.put("0", "己下单");
			mapstatus.put("1", "派送中");
			mapstatus.put("2", "己完成");
			mapstatus.put("3", "己取消");
			mapstatus.put("4", "己取消");
		}else{
			mapstatus.put("-1", "己取消");
			mapstatus.put("0", "未受理");
			mapstatus.put("1", "派单中");
			mapstatus.put("2", "己完成");
			mapstatus.put("3", "己取消");
			mapstatus.put("4", "己取消");
		}
	}

	@Override
	public int getCount() {
		// Any state value other than 0, 1 or 2 falls back to the electricity list.
		if(state == 0){
			return list.size();
		}else if(state == 1){
			return listW.size();
		}else if(state == 2){
			return listB.size();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(state == 0){
			return list.get(position);
		}else if(state == 1){
			return listW.get(position);
		}else if(state == 2){
			return listB.get(position);
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_personal_charging, null);
			holder.item_charging_kind = (TextView) convertView
					.findViewById(R.id.item_charging_kind);
			holder.item_charging_time = (TextView) convertView
					.findViewById(R.id.item_charging_time);
			holder.item_charging_intr = (TextView) convertView
					.findViewById(R.id.item_charging_intr);
			holder.item_water_detail = (TextView) convertView
					.findViewById(R.id.item_water_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(state == 0){
			ChargingPayBean.ChargingPay sp = list.get(position);
			if (!TextUtils.isEmpty(sp.getMeter_memo())) {
				holder.item_charging_intr.setText("电表备注：" + sp.getMeter_memo());
			}else{
				holder.item_charging_intr.setText("");
			}
			// The multi-line detail block is written only when the order id is non-empty.
			if (!TextUtils.isEmpty(sp.getOrder_id())) {
				String payType = "线上支付";
				// A paymethod of "2" marks a balance payment. Any other value, including null, is
				// shown as online payment; calling equals on the literal keeps a null paymethod
				// from throwing.
				if("2".equals(sp.getPaymethod())){
					payType = "电费余额支付";
				}
				holder.item_charging_kind.setText("订单号：" + sp.getOrder_id() + "\n电表号：" +sp.getMeter_id()  
						+"\n下单时电价："+sp.getPrice()+"\n下单时服务费："+sp.getServiceprice()
						+"\n支付金额："+sp.getPay_money()+"\n支付时间："+ToolUtil.getStrTime(sp.getPay_time(), "yyyy-MM-dd HH:mm:ss")
						+"\n充值电量："+ sp.getPay_amount()+"\n充值前电量："+sp.getPre_amount()+"\n支付方式："+payType);

			}
			if (!TextUtils.isEmpty(sp.getOrder_status())) {
				holder.item_charging_time.setText(mapstatus.get(sp.getOrder_status()));
			}else{
				holder.item_charging_time.setText("");
			}
		}else if(state == 1){
			WaterPayBean.WaterPay wp = listW.get(position);
			if (!TextUtils.isEmpty(wp.getOrder_id())) {
				String oAddress = wp.getAddress();
				if(TextUtils.isEmpty(oAddress)){
					// With no stored address, one is built from city, building and room joined by
					// dashes, for example "C-B3-1201".
					oAddress = wp.getCityname()+"-"+wp.getBuildingname()+"-"+wp.getRoomname();
				}
				String payType = "线上支付";
				if("2".equals(wp.getPaymethod())){
					payType = "水费余额支付";
				}
				holder.item_charging_kind.setText("订单号：" + wp.getOrder_id() + "\n产品名：" +wp.getProductname()  
						+"\n单价："+wp.getPrice()+"\n支付金额："+ wp.getTotal_money()
						+ "\n地址："+ oAddress+ "\n下单时间：" + ToolUtil.getStrTime(wp.getOrdertime(), "yyyy-MM-dd HH:mm:ss")
						+"\n支付方式："+payType);
			}
			if (!TextUtils.isEmpty(wp.getStatus())) {
				holder.item_charging_time.setText(mapstatus.get(wp.getStatus()));
			}else{
				holder.item_charging_time.setText("");
			}
			// Only the in-delivery label (code "1" in water mode) shows an end-order button, which
			// reports through onRightClick. Every other status hides the button with GONE, so a
			// recycled row does not carry a stale button.
			if("派送中".equals(holder.item_charging_time.getText())){
				holder.item_water_detail.setText("结束订单");
				holder.item_water_detail.setVisibility(View.VISIBLE);
				// The listener is set again on every bind so it captures this row's position
				// rather than the position the view first showed.
				holder.item_water_detail.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onRightClick(v, position);}
					}
				});
			}else{
				holder.item_water_detail.setVisibility(View.GONE);
			}	
		}else if(state == 2){
			BaoXiuBean.BaoXiud bx = listB.get(position);
			if (!TextUtils.isEmpty(bx.getOrder_id())) {
				holder.item_charging_kind.setText("订单号：" + bx.getOrder_id() 
						+ "\n地址：" + bx.getAddress()
						+"\n备注："+bx.getMemo()
						+ "\n下单时间：" 
						+ ToolUtil.getStrTime(bx.getOrdertime(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (!TextUtils.isEmpty(bx.getStatus())) {
				holder.item_charging_time.setText(mapstatus.get(bx.getStatus()));
			}else{
				holder.item_charging_time.setText("");
			}
			// In repair mode, the not-accepted label (code "0") offers cancel through cancleClick,
			// the dispatching label (code "1") offers end through onRightClick, and any other
			// status hides the button.
			if("未受理".equals(holder.item_charging_time.getText())){
				holder.item_water_detail.setText("取消订单");
				holder.item_water_detail.setVisibility(View.VISIBLE);
				holder.item_water_detail.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.cancleClick(v, position);}
					}
				});
			}else if("派单中".equals(holder.item_charging_time.getText())){
				holder.item_water_detail.setText("结束订单");
				holder.item_water_detail.setVisibility(View.VISIBLE);
				holder.item_water_detail.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onRightClick(v, position);}
					}
				});
			}else{
				holder.item_water_detail.setVisibility(View.GONE);
			}	
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView item_charging_kind;
		private TextView item_charging_time;
		private TextView item_charging_intr;
		private TextView item_water_detail;

	}

	/**
	 * Callback for the row button. onRightClick ends an order and cancleClick cancels one; p is
	 * the adapter position of the row.
	 */
	public interface IOnChItemClickListener {
		public void onRightClick(View v, int p);
		
		public void cancleClick(View v, int p);
	}

	/**
	 * Set only by the constructor. Each click handler checks it for null, so a caller that passes
	 * null gets buttons that do nothing.
	 */
	private IOnChItemClickListener mListener = null;
}
