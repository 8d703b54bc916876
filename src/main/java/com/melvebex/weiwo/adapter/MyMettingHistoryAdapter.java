/*
 * Binds meeting-room entries to the same row layout as the booked-meeting list, in one of two
 * modes fixed by kind. Kind 1 links the row's look areas to the room detail screen by hid. Kind 2
 * hides the booked section and the bottom bar and shows the unbook and delete controls. In kind 2,
 * delete reports the row position to the DelItemClickListener given to the constructor, and the
 * appoint area opens the room issuing screen with the item's id. Both modes fill the title, image,
 * order number, time range and fee.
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
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.IssueAssemblyRoomActivity;
import com.melvebex.weiwo.bean.MyAssemblyRoomBean.MyAssemblyRoomInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyMettingHistoryAdapter extends BaseAdapter {
	/**
	 * Has no initial value, so getCount throws a NullPointerException until setList has supplied a
	 * list.
	 */
	private List<MyAssemblyRoomInfoBean> list;
	private Context context;
	private int kind;
	private BitmapUtils bitmap;
	
	// 创建删除按钮接口
	public interface DelItemClickListener {
		/**
		 * Receives the adapter position of the tapped row; the implementer must index the same
		 * list that was passed to setList.
		 */
		public void onDelClick(int position);

	}
	/**
	 * May be null; in that case a delete tap only prints to standard output.
	 */
	DelItemClickListener delListener=null;
	// 构造函数
	public MyMettingHistoryAdapter(Context context, int kind,
			DelItemClickListener delListener) {
		this.delListener = delListener;
		this.context = context;
		this.kind = kind;
		bitmap = new BitmapUtils(context);
	}
	public List<MyAssemblyRoomInfoBean> getList() {
		return list;
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MyAssemblyRoomInfoBean reuslt = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_personal_metting,
					null);
			holder.item_look_metting=(RelativeLayout) convertView.findViewById(R.id.item_look_metting);//查看会议室
			holder.item_appoint=(LinearLayout) convertView.findViewById(R.id.item_appoint);
			holder.ll_metting_use_time=(LinearLayout) convertView.findViewById(R.id.ll_metting_use_time);
			holder.ll_already_appoint=(LinearLayout) convertView.findViewById(R.id.ll_already_appoint);
			holder.tv_unappoint=(TextView) convertView.findViewById(R.id.tv_unappoint);
			holder.tv_del=(TextView) convertView.findViewById(R.id.tv_del);
			holder.ll_look_meeting=(LinearLayout) convertView.findViewById(R.id.ll_look_meeting);
			// Hidden once, at inflation; every row from this adapter hides it, so recycled views
			// stay hidden.
			holder.ll_metting_use_time.setVisibility(View.GONE);
			holder.item_order_img = (ImageView) convertView
					.findViewById(R.id.item_order_img);
			holder.item_metting_appointment_time = (TextView) convertView
					.findViewById(R.id.item_metting_appointment_time);
			holder.item_order_need_pay = (TextView) convertView
					.findViewById(R.id.item_order_need_pay);
			holder.item_metting_generate_time = (TextView) convertView
					.findViewById(R.id.item_metting_generate_time);
			holder.ll_metting_bottom=(RelativeLayout) convertView.findViewById(R.id.ll_metting_bottom);
			holder.item_metting_title = (TextView) convertView
					.findViewById(R.id.item_metting_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Kind never changes after construction, so the views hidden or shown in the kind 2 branch
		// never need to be restored on a recycled row.
		if (kind == 1) {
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
		} else if(kind==2) {
			holder.ll_already_appoint.setVisibility(View.GONE);
			holder.tv_unappoint.setVisibility(View.VISIBLE);
			holder.tv_del.setVisibility(View.VISIBLE);
			holder.tv_del.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null listener makes the tap do nothing beyond logging, so the row is not
					// removed.
					if (delListener != null) {
						delListener.onDelClick(position);
					}else{
						System.out.println("123");
					}
					
				}
			});
			holder.item_appoint.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the entry's id rather than the hid that the detail screen receives in
					// kind 1.
					Intent intent=new Intent(context,IssueAssemblyRoomActivity.class);
					intent.putExtra("id", reuslt.getId());
					intent.putExtra("title", reuslt.getTitle());
					context.startActivity(intent);
				}
			});
			holder.ll_metting_bottom.setVisibility(View.GONE);
		}


		// The title is set only when present here, but it is set again without a check further
		// down, so an empty title ends up cleared anyway.
		if (!TextUtils.isEmpty(reuslt.getTitle())) {
			holder.item_metting_title.setText(reuslt.getTitle());
		}
		if (reuslt.getImage() != null && reuslt.getImage().size() != 0) {
			bitmap.display(holder.item_order_img, ApiType.imgUrl
					+ reuslt.getImage().get(0));
		} else {
			holder.item_order_img.setImageResource(R.mipmap.ic_default_act);
		}
		// The check is on ctime, but the text shown is the order id; when ctime is empty the
		// previous text stays.
		if (!TextUtils.isEmpty(reuslt.getCtime())) {
			holder.item_metting_generate_time.setText("订单编号："+reuslt.getOid());
		}
		// Start is formatted as yyyy.MM.dd HH:mm and end as HH:mm only; nothing is written unless
		// both are present.
		if (!TextUtils.isEmpty(reuslt.getBespeak_end_time())
				&& !TextUtils.isEmpty(reuslt.getBespeak_start_time())) {
			String strTime = ToolUtil.getStrTime(reuslt.getBespeak_end_time(),
					"HH:mm");
			String strTime1 = ToolUtil.getStrTime(
					reuslt.getBespeak_start_time(), "yyyy.MM.dd HH:mm");
			holder.item_metting_appointment_time.setText(strTime1 + "--"
					+ strTime);
		}
		// Unlike the booked list, the fee view stays visible and is only emptied when money is
		// missing.
		if (!TextUtils.isEmpty(reuslt.getMoney())) {
			holder.item_order_need_pay.setText("费用￥" + reuslt.getMoney());
		} else {
			holder.item_order_need_pay.setText("");
		}
		holder.item_metting_title.setText(reuslt.getTitle());

		return convertView;
	}


	private static class ViewHolder {
		ImageView item_order_img;
		TextView item_metting_title;
		TextView item_metting_appointment_time;
		TextView item_order_need_pay;
		TextView item_metting_generate_time;
		RelativeLayout item_look_metting;
		LinearLayout item_appoint;
		private RelativeLayout ll_metting_bottom;
		LinearLayout ll_metting_use_time;
		LinearLayout ll_already_appoint;
		TextView tv_unappoint,tv_del;
		LinearLayout ll_look_meeting;
	}

}
