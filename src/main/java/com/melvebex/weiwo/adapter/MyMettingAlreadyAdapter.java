/*
 * Fills the rows of a list with a user's meeting-room bookings, and reuses each row's inflated
 * views through a holder stored as the view's tag. The kind given to the constructor picks one of
 * two variants of the same row layout. Kind 1 shows a pay button on rows whose status is "0", and
 * the button opens the payment screen with that order's data. Kind 2 shows a settled amount
 * instead. Every row links its two look areas to the room detail screen by the booking's hid, and
 * callers supply the data through setList.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.bean.MyAssemblyRoomBean.MyAssemblyRoomInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMettingAlreadyAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until setList is called.
	 */
	private List<MyAssemblyRoomInfoBean> list = new ArrayList<MyAssemblyRoomInfoBean>();
	private Context context;
	/**
	 * Only 1 and 2 are checked in getView; any other value skips both the pay button and the
	 * settled amount, but still fills the common fields.
	 */
	private int kind;
	/**
	 * One BitmapUtils per adapter loads each row's first image from ApiType.imgUrl plus the image
	 * path.
	 */
	private BitmapUtils bitmap;

	public MyMettingAlreadyAdapter(Context context, int kind) {
		this.context = context;
		this.kind = kind;
		bitmap = new BitmapUtils(context);
	}

	public List<MyAssemblyRoomInfoBean> getList() {
		return list;
	}

	/**
	 * Stores the caller's reference as is, so the caller must call notifyDataSetChanged for the
	 * list view to redraw.
	 */
	public void setList(List<MyAssemblyRoomInfoBean> list) {
		this.list = list;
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
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Declared final so the click listeners built below read this row's booking when they are
		// tapped later.
		final MyAssemblyRoomInfoBean reuslt = list.get(position);
		// A view is inflated only when there is no recycled one to reuse; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_personal_metting,
					null);
			holder.item_look_metting=(RelativeLayout) convertView.findViewById(R.id.item_look_metting);
			holder.ll_look_meeting=(LinearLayout) convertView.findViewById(R.id.ll_look_meeting);
			holder.item_metting_use_hour = (TextView)convertView.findViewById(R.id.item_metting_use_hour);
			holder.item_metting_use_minute = (TextView) convertView
					.findViewById(R.id.item_metting_use_minute);
			holder.item_order_img = (ImageView) convertView
					.findViewById(R.id.item_order_img);
			holder.item_metting_appointment_time = (TextView) convertView
					.findViewById(R.id.item_metting_appointment_time);
			holder.item_order_need_pay = (TextView) convertView
					.findViewById(R.id.item_order_need_pay);
			holder.item_metting_generate_time = (TextView) convertView
					.findViewById(R.id.item_metting_generate_time);
			holder.item_metting_title = (TextView) convertView
					.findViewById(R.id.item_metting_title);
			holder.item_metting_generate_go_pay = (TextView) convertView
					.findViewById(R.id.item_metting_generate_go_pay);
			holder.item_metting_money = (TextView) convertView
					.findViewById(R.id.item_metting_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (1 == kind) {
			System.out.println(list.get(position).getStatus() + "position="
					+ position);
			// Any status other than "0", including null, hides the button. The else branch is
			// needed because a recycled row may still show a button from an earlier status-0 row.
			if ("0".equals(list.get(position).getStatus())) {
				holder.item_metting_generate_go_pay.setVisibility(View.VISIBLE);
				holder.item_metting_generate_go_pay
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								  Intent intent = new Intent();
					                intent.setClass(context, PayWayActivity.class);
					                // PayType is a static field on MyApplication, so the value 101
					                // stays set for the whole app after this click.
					                MyApplication.PayType = 101;
					                intent.putExtra("type", "2");
					                intent.putExtra("ispay", "");
					                intent.putExtra("order", reuslt.getOid());
					                intent.putExtra("payablemoney",
					                        reuslt.getMoney());
					                intent.putExtra("title",
					                        reuslt.getTitle());
					                // The desc extra carries the title as well, since the booking
					                // has no separate description here.
					                intent.putExtra("desc",
					                        reuslt.getTitle());
					                context.startActivity(intent);
							}
						});
			} else {
				holder.item_metting_generate_go_pay.setVisibility(View.GONE);
			}
		}else if (2==kind) {
			holder.item_metting_money.setVisibility(View.VISIBLE);
			// For example, status "1" with money "50" shows 已结算:50元, while any other status shows
			// 已结算:0元 whatever the money is.
			if ("1".equals(reuslt.getStatus())) {
				holder.item_metting_money.setText("已结算:"+reuslt.getMoney()+"元");
			}else {
				holder.item_metting_money.setText("已结算:"+"0"+"元");
			}
		}
		// Both listeners are set again on every bind, so a recycled row opens the detail screen
		// for its current booking rather than for an earlier one.
		holder.item_look_metting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, AssemblyRoomInfoActivity.class);
				intent.putExtra("id", reuslt.getHid());
				intent.putExtra("title", reuslt.getTitle());
				context.startActivity(intent);
			}
		});
		holder.ll_look_meeting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AssemblyRoomInfoActivity.class);
				intent.putExtra("id", reuslt.getHid());
				intent.putExtra("title", reuslt.getTitle());
				context.startActivity(intent);
			}
		});

		// An empty title is cleared on purpose so that a recycled row does not keep the previous
		// booking's title.
		if (!TextUtils.isEmpty(reuslt.getTitle())) {
			holder.item_metting_title.setText(reuslt.getTitle());
		} else {
			holder.item_metting_title.setText("");
		}
		// Only the first image is shown; a null or empty image list falls back to the default
		// drawable.
		if (reuslt.getImage() != null && reuslt.getImage().size() != 0) {
			bitmap.display(holder.item_order_img, ApiType.imgUrl
					+ reuslt.getImage().get(0));
		} else {
			holder.item_order_img.setImageResource(R.mipmap.ic_default_act);
		}
		// The check is on ctime, but the text shown is the order id. When ctime is empty the text
		// is left as it was.
		if (!TextUtils.isEmpty(reuslt.getCtime())) {
			holder.item_metting_generate_time.setText("订单编号："+reuslt.getOid());
		}
		// The range is written only when both ends are present. The start is formatted as
		// yyyy.MM.dd HH:mm and the end as HH:mm only, giving text shaped like yyyy.MM.dd
		// HH:mm--HH:mm.
		if (!TextUtils.isEmpty(reuslt.getBespeak_end_time())
				&& !TextUtils.isEmpty(reuslt.getBespeak_start_time())) {
			String strTime = ToolUtil.getStrTime(reuslt.getBespeak_end_time(),
					"HH:mm");
			String strTime1 = ToolUtil.getStrTime(
					reuslt.getBespeak_start_time(), "yyyy.MM.dd HH:mm");
			holder.item_metting_appointment_time.setText(strTime1 + "--"
					+ strTime);
		}
		// The fee is hidden when money is empty, and is shown again for any later booking that has
		// one.
		if (!TextUtils.isEmpty(reuslt.getMoney())) {
			holder.item_order_need_pay.setVisibility(View.VISIBLE);
			holder.item_order_need_pay.setText("费用￥" + reuslt.getMoney());
		} else {
			holder.item_order_need_pay.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView item_metting_use_hour;
		TextView item_metting_use_minute;
		ImageView item_order_img;
		TextView item_metting_title;
		TextView item_metting_appointment_time;
		TextView item_order_need_pay;
		TextView item_metting_generate_time;
		TextView item_metting_generate_go_pay;
		TextView item_metting_money;
		RelativeLayout item_look_metting;
		LinearLayout ll_look_meeting;
	}

}
