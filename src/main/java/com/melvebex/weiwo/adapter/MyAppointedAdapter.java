/*
 * Binds appointment items to list rows, showing the title, the appointment time, the creation
 * date, the first image and a status label. The caller passes a kind of 1 or 2 and a listener, and
 * must call setList before the list is shown. getView inflates and caches a row's views once. On
 * each call it writes the status text, the click handlers, the text fields and the image, which
 * loads through Universal Image Loader. Visit-label taps go to the caller's listener with the row
 * position. Row taps open the detail, listing-info or visit screens, depending on the kind and the
 * item's status.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.personal.AppointDetailActivity;
import com.melvebex.weiwo.activity.personal.AppointVisitActivity;
import com.melvebex.weiwo.bean.AvailabilitySubscribeBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/**
 * 类名: MyAppointedAdapter</br> 描述:
 * 我的预约已预约</br>
 */
public class MyAppointedAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by every click handler; each tap replaces it with a new Intent before starting the
	 * activity.
	 */
	private Intent intent;
	/**
	 * Selects the binding branch: 1 hides the visit label for every status, and 2 shows it only at
	 * status "1" and routes row taps by status. Any other value leaves the click handlers unset.
	 */
	private int kind;
	private List<AvailabilitySubscribeBean.AvailabilitySubitemBean> list;
	/**
	 * May be null, in which case visit-label taps are ignored.
	 */
	private MyAppointCliekListener2 listener2 = null;

	public MyAppointedAdapter(Context context, int kind, MyAppointCliekListener2 listener2) {
		this.context = context;
		this.kind = kind;
		this.listener2 = listener2;
	}

	public List<AvailabilitySubscribeBean.AvailabilitySubitemBean> getList() {
		return list;
	}

	public void setList(List<AvailabilitySubscribeBean.AvailabilitySubitemBean> list) {
		// Kept by reference; after changing it, call notifyDataSetChanged so the list redraws.
		this.list = list;
	}

	@Override
	public int getCount() {
		// Requires setList to have been called; a null list throws a NullPointerException here.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position serves as the id, so ids are not stable when the data changes.
		return i;
	}

	@Override
	public View getView(final int position, View conVertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Runs only when there is no view to recycle. Everything set only in this block (the text
		// colour and the hidden use-time and bottom sections) therefore stays fixed for every
		// reuse of the row.
		if (conVertView == null) {
			viewHolder = new ViewHolder();
			conVertView = View.inflate(context, R.layout.item_personal_metting, null);
			viewHolder.item_appoint = (LinearLayout) conVertView.findViewById(R.id.item_appoint); // 包含订单状态
			viewHolder.item_look_metting = (RelativeLayout) conVertView.findViewById(R.id.item_look_metting); // 看会议布局
			viewHolder.ll_look_meeting = (LinearLayout) conVertView.findViewById(R.id.ll_look_meeting); // 看会议
			viewHolder.ll_metting_use_time = (LinearLayout) conVertView.findViewById(R.id.ll_metting_use_time); // 会议使用时间
			viewHolder.ll_metting_use_time.setVisibility(View.GONE);
			viewHolder.item_appoint_state = (TextView) conVertView.findViewById(R.id.item_appoint_state); // 订单状态
			// The colour is read from the parent context's resources once at inflate time; nothing
			// rebinds it later.
			viewHolder.item_appoint_state.setTextColor(parent.getContext().getResources().getColor(R.color.list_title));
			viewHolder.item_metting_use_hour = (TextView) conVertView.findViewById(R.id.item_metting_use_hour); // 预约几小时
			viewHolder.item_metting_use_minute = (TextView) conVertView.findViewById(R.id.item_metting_use_minute); // 预约时间
			viewHolder.item_order_img = (ImageView) conVertView.findViewById(R.id.item_order_img); // 会议室背景图片
			viewHolder.item_metting_appointment_time = (TextView) conVertView.findViewById(R.id.item_metting_appointment_time); // 预约会议时间
			viewHolder.item_order_need_pay = (TextView) conVertView.findViewById(R.id.item_order_need_pay);
			viewHolder.item_appoint_visit = (TextView) conVertView.findViewById(R.id.item_appoint_visit); // 参观状态
			viewHolder.ll_metting_bottom = (RelativeLayout) conVertView.findViewById(R.id.ll_metting_bottom);
			viewHolder.item_appoint_title = (TextView) conVertView.findViewById(R.id.item_metting_title); // 预约会议标题
			viewHolder.ll_metting_bottom.setVisibility(View.GONE);
			conVertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conVertView.getTag();
		}
		// Declared final so the handlers built below capture this row's item; they are rebuilt on
		// every call, so recycled rows act on their current item.
		final AvailabilitySubscribeBean.AvailabilitySubitemBean reuslt = list.get(position);
		// Kind 1: four status texts, with the visit label hidden in every case.
		if (kind == 1) {
			viewHolder.item_appoint_state.setVisibility(View.VISIBLE);
			// Status codes are "0" not accepted, "1" accepted, "2" visited and "-1" refused. An
			// unmatched value leaves the label and the visit visibility as the recycled row last
			// had them.
			String status = reuslt.getStatus();
			if ("0".equals(status)) {
				viewHolder.item_appoint_state.setText("未接受");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("1".equals(status)) {
				viewHolder.item_appoint_state.setText("已接受");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("2".equals(status)) {
				viewHolder.item_appoint_state.setText("已参观");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("-1".equals(status)) {
				viewHolder.item_appoint_state.setText("被拒绝");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			}

			// Opens the detail screen with type 100, the whole item (which must be Serializable or
			// Parcelable to be put in an extra) and the kind.
			viewHolder.item_appoint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(context, AppointDetailActivity.class);
					intent.putExtra("type", 100);
					intent.putExtra("info", reuslt);
					intent.putExtra("kind", kind);
					context.startActivity(intent);
				}

			});

			viewHolder.item_look_metting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(context, AvailabilityInfoActivity.class);
					intent.putExtra("title", reuslt.getTitle());
					intent.putExtra("id", reuslt.getHid());
					context.startActivity(intent);
				}
			});

			viewHolder.item_appoint_visit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener2 != null)
						listener2.onClick(view, position);
				}
			});
		} else if (kind == 2) {
			// Kind 2 adds status "3" (rated) and shows the visit label only at "1". For example,
			// "1" gives "已接受" with the label, while "3" gives "已评价" without it.
			viewHolder.item_appoint_state.setVisibility(View.VISIBLE);
			String status = reuslt.getStatus();
			if ("0".equals(status)) {
				viewHolder.item_appoint_state.setText("未接受");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("1".equals(status)) {
				viewHolder.item_appoint_state.setText("已接受");
				viewHolder.item_appoint_visit.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				viewHolder.item_appoint_state.setText("已参观");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("-1".equals(status)) {
				viewHolder.item_appoint_state.setText("被拒绝");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			} else if ("3".equals(status)) {
				viewHolder.item_appoint_state.setText("已评价");
				viewHolder.item_appoint_visit.setVisibility(View.GONE);
			}

			viewHolder.item_appoint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The status is checked at tap time on the captured item. At "2" the visit
					// screen opens with the house id, the bespeak id, the status and the item;
					// every other status opens the listing-info screen with the title and the hid.
					if ("2".equals(reuslt.getStatus())) {
						intent = new Intent(parent.getContext(), AppointVisitActivity.class);
						intent.putExtra("hid", reuslt.getHid());
						intent.putExtra("bespeakid", reuslt.getBespeakId());
						intent.putExtra("status", reuslt.getStatus());
						intent.putExtra("data", reuslt);
						context.startActivity(intent);
					} else {
						intent = new Intent(parent.getContext(), AvailabilityInfoActivity.class);
						intent.putExtra("title", reuslt.getTitle());
						intent.putExtra("id", reuslt.getHid());
						context.startActivity(intent);
					}
				}
			});

			viewHolder.item_appoint_visit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener2 != null)
						listener2.onClick(view, position);
				}
			});
		}

		viewHolder.item_appoint_title.setText(reuslt.getTitle());
		viewHolder.item_metting_appointment_time.setText(ToolUtil.getStrTime(reuslt.getDate(), "yyyy.MM.dd HH:mm"));
		// The need-pay view is reused to show the creation date, formatted yyyy.MM.dd after a
		// label.
		viewHolder.item_order_need_pay.setText("产生日期:" + ToolUtil.getStrTime(reuslt.getCtime(), "yyyy.MM.dd"));
		List<String> images = reuslt.getImage();
		// Only the first image path is used, prefixed with ApiType.imgUrl.
		if(images != null && images.size() > 0){
			ImageLoader.getInstance().displayImage(ApiType.imgUrl + reuslt.getImage().get(0), viewHolder.item_order_img);
		} else {
			// Cancels any load still pending for this recycled ImageView, so it cannot replace the
			// default picture set on the next line.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.item_order_img);
			viewHolder.item_order_img.setImageResource(R.mipmap.ic_default_act);
		}
		return conVertView;
	}

	/**
	 * 控件集合类
	 */
	private static class ViewHolder {
		LinearLayout item_appoint;
		LinearLayout ll_metting_use_time;
		TextView item_metting_use_hour;
		TextView item_metting_use_minute;
		RelativeLayout ll_metting_bottom;
		TextView item_metting_generate_time;
		RelativeLayout item_look_metting;
		ImageView item_order_img;
		TextView item_appoint_state;
		TextView item_appoint_title;
		LinearLayout ll_look_meeting;
		TextView item_order_need_pay;
		TextView item_metting_appointment_time;
		TextView item_appoint_visit;
	}

	/**
	 * Callback for visit-label taps; position is the row's adapter position at bind time.
	 */
	public interface MyAppointCliekListener2 {

		void onClick(View view, int position);
	}
}
