/*
 * Lists coupons with face value, expiry date, a count and a selection icon. Taps on plus, minus or
 * the selection icon go to one listener together with the row's count TextView. The listener
 * changes that TextView directly, so the adapter keeps the count text of each position in a
 * SparseArray and swaps it in and out when a row view is recycled to another position. The list
 * given to setSelecttion decides each row's icon. setSelecttion must receive a list with an entry
 * for every position before the adapter is displayed, because getView indexes it by position.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CouponsBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class UseDiscountAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsBean.Coupons> list;
	private MyUserDiscountCliekListener listener=null;
	/**
	 * Matches list by position; -1 marks an unselected coupon. setSelecttion stores the caller's
	 * list reference as given.
	 */
	private List<Integer> selecttion;
	/** Count text last shown for each position, kept when its row view is reused. */
	private SparseArray<String> counts = new SparseArray<String>();
	
	public UseDiscountAdapter(Context context) {
		super();
		this.context = context;
	}


	public UseDiscountAdapter(Context context, List<CouponsBean.Coupons> list,MyUserDiscountCliekListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener=listener;
		this.selecttion=selecttion;
	}

	public List<Integer> getSelecttion() {
		return selecttion;
	}

	public void setSelecttion(List<Integer> selecttion) {
		this.selecttion = selecttion;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		View view;
		if(convertView==null)
		{
			holder=new ViewHolder();
			view = LinearLayout.inflate(context, R.layout.item_use_discount_coupon, null);
			holder.coupon_number = (TextView)view.findViewById(R.id.coupon_number);
			holder.selectDis = (ImageView)view.findViewById(R.id.iv_select_discount);
			holder.coupon_price_each = (TextView)view.findViewById(R.id.coupon_price_each);
			holder.coupon_time = (TextView)view.findViewById(R.id.coupon_time);
			holder.coupon_number_plus = (ImageView)view.findViewById(R.id.coupon_number_plus);
			holder.coupon_number_minus = (ImageView)view.findViewById(R.id.coupon_number_minus);
			view.setTag(holder);
		}else
		{
			view=convertView;
			holder=(ViewHolder) view.getTag();
			
		}
		
		// Any stored value other than -1 shows the selected icon.
		if(-1 != selecttion.get(position)){
			holder.selectDis.setImageResource(R.mipmap.yes_use_discount_coupon);
		}else{
			
			holder.selectDis.setImageResource(R.mipmap.no_use_discount_coupon);
		}
		final CouponsBean.Coupons c = list.get(position);
		// par_value is shown as a plain integer; for example, 5 becomes the text "5".
		int price = c.par_value;
		holder.coupon_price_each.setText(price+"");
		// expire goes through ToolUtil.getStrTime with a year, month and day pattern in Chinese
		// date form.
		holder.coupon_time.setText("有效期至："+ToolUtil.getStrTime(c.expire ,"yyyy年MM月dd"));
		// When a row view moves to another position, its count text is saved for the old position
		// and the new position's saved text is restored. A value changed through the listener is
		// therefore not overwritten when the row is rebound.
		if(holder.boundPosition != position){
			// Nothing is saved on a view's first bind, when boundPosition is still -1. For
			// example, a view that showed position 0 with "3" and is now bound to 12 stores "3"
			// under 0, then loads position 12's saved text, or empty if there is none.
			if(holder.boundPosition != -1){
				counts.put(holder.boundPosition, holder.coupon_number.getText().toString());
			}
			String saved = counts.get(position);
			holder.coupon_number.setText(saved != null ? saved : "");
			holder.boundPosition = position;
		}
		// Empty text means this position has no saved count yet, so the bean's num fills it. A
		// value the listener writes later is kept instead of being reset to num.
		if(holder.coupon_number.getText().toString().trim() == null || holder.coupon_number.getText().toString().trim().equals("")){
			holder.coupon_number.setText(c.num+"");
		}
		
		// A final copy lets the anonymous listeners capture the holder. Its coupon_number stays
		// attached to this row view.
		final ViewHolder viewHolder = holder;
		// Listeners are replaced on each bind so the captured position follows the row's current
		// position.
		holder.coupon_number_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v,position,viewHolder.coupon_number);
				}
				
			}
		});
		holder.coupon_number_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v,position,viewHolder.coupon_number);
				}
				
			}
		});
		holder.selectDis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v,position,viewHolder.coupon_number);
				}
				
			}
		});
		return view;
	}
	/**
	 * tv is the tapped row's count TextView, which the receiver may rewrite. The adapter saves
	 * whatever text it holds when the view moves to another position.
	 */
	public interface MyUserDiscountCliekListener{
		public void onClick(View view,int i,TextView tv);
	}
	class ViewHolder
	{

		/**折扣券剩餘數量*/
		TextView  coupon_number;
		/**折扣券是否被選中*/
		ImageView selectDis;
		/**單個折扣券面值*/
		TextView coupon_price_each;
		/**有效期*/
		TextView coupon_time;
		/** 加減號 */
		ImageView coupon_number_plus,coupon_number_minus;
		/** Position this row view is currently bound to, -1 before the first bind. */
		int boundPosition = -1;
		
	}

}
