/*
 * Binds a list of appointment items to list rows, each showing a title, the formatted appointment
 * time, the first image and a status label. The caller passes a kind of 1 or 2 and a click
 * listener, then must call setList before the list is shown, because getCount and getView read the
 * list directly. getView inflates a row only once and caches its views in a ViewHolder tag. On
 * every call it rebinds the text and reattaches the click handlers, so a recycled row acts on its
 * current item. Tapping parts of the row opens detail screens, while taps on the visit label go
 * back to the caller's listener with the row position.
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
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.personal.AppointDetailActivity;
import com.melvebex.weiwo.bean.AvailabilitySubscribeBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/**
 *  类名: MyAppointAdapter</br>
 *  描述: 我的预约</br>
 */
public class MyAppointAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by every click handler in every row; each tap overwrites it with a new Intent just
	 * before starting the activity.
	 */
	private Intent intent;
	/**
	 * Selects the binding branch in getView. Kinds 2 and 1 differ only in when the visit label is
	 * shown and in the type extra sent to the detail screen (100 or 101). Any other value sets no
	 * click handlers and leaves the state label's visibility unchanged.
	 */
	private int kind;
	BitmapUtils bitmap;
	private List<AvailabilitySubscribeBean.AvailabilitySubitemBean> list;
	/**
	 * Receives taps on the visit label; it may be null, and then those taps do nothing.
	 */
	private MyAppointCliekListener listener = null;

	public MyAppointAdapter(Context context, int kind, MyAppointCliekListener listener) {
		this.context = context;
		this.kind = kind;
		this.listener = listener;
		// A new instance always starts with a null field, so each adapter builds its own
		// BitmapUtils bound to the given context.
		if (bitmap == null) {
			bitmap = new BitmapUtils(context);
		}
	}

	public List<AvailabilitySubscribeBean.AvailabilitySubitemBean> getList() {
		return list;
	}

	/**
	 * The list is stored by reference; after replacing or editing it, the caller should call
	 * notifyDataSetChanged so the list view rereads the count and rows.
	 */
	public void setList(List<AvailabilitySubscribeBean.AvailabilitySubitemBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Requires setList to have been called first; with a null list this throws a
		// NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is used as the id, so ids shift whenever the data changes.
		return i;
	}

	@Override
	public View getView(final int position, View conVertView, final ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and looked up, while recycled rows reuse the views stored
		// in their tag. The use-time and bottom sections are therefore hidden once here and stay
		// hidden for the row's whole life.
		if (conVertView == null) {
			viewHolder = new ViewHolder();
			conVertView = View.inflate(context, R.layout.item_personal_metting, null);
			viewHolder.item_look_metting = (RelativeLayout) conVertView.findViewById(R.id.item_look_metting); // 看会议布局
			viewHolder.item_appoint = (LinearLayout) conVertView.findViewById(R.id.item_appoint); // 包含订单状态
			viewHolder.ll_metting_use_time = (LinearLayout) conVertView.findViewById(R.id.ll_metting_use_time); // 会议使用时间
			viewHolder.ll_metting_use_time.setVisibility(View.GONE);
			viewHolder.item_appoint_state = (TextView) conVertView.findViewById(R.id.item_appoint_state); // 订单状态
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

		
		// Declared final so the click handlers below capture this row's item. They are rebuilt on
		// every call, so a recycled row never opens the item it showed before.
		final AvailabilitySubscribeBean.AvailabilitySubitemBean reuslt = list.get(position);
		// Kind 2: the state label shows one of four status texts, and the visit label is hidden
		// for all four.
		if (kind == 2) {
			viewHolder.item_appoint_state.setVisibility(View.VISIBLE);
			// Status codes are "0" not accepted, "1" accepted, "2" visited and "-1" refused. Any
			// other value matches no branch, so the label text and the visit visibility stay as
			// the recycled row last had them.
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

			viewHolder.item_look_metting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(context, AvailabilityInfoActivity.class);
					intent.putExtra("title", reuslt.getTitle());
					intent.putExtra("id", reuslt.getHid());
					context.startActivity(intent);
				}
			});

			// Opens the detail screen with the whole item (putExtra needs it to be Serializable or
			// Parcelable), type 100 and the kind.
			viewHolder.item_appoint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(parent.getContext(), AppointDetailActivity.class);
					intent.putExtra("info", reuslt);
					intent.putExtra("type", 100);
					intent.putExtra("kind", kind);
					context.startActivity(intent);
				}

			});

			// The adapter does not handle the visit action itself; it hands the tapped view and
			// the row position to the caller.
			viewHolder.item_appoint_visit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view, position);
					}
				}
			});

		} else if (kind == 1) {
			// Kind 1 uses the same status texts, but the visit label is visible only while the
			// status is "0". For example, "0" shows "未接受" and the label, while "1" shows "已接受"
			// without it.
			viewHolder.item_appoint_state.setVisibility(View.VISIBLE);
			String status = reuslt.getStatus();
			if ("0".equals(status)) {
				viewHolder.item_appoint_state.setText("未接受");
				viewHolder.item_appoint_visit.setVisibility(View.VISIBLE);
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

			viewHolder.item_look_metting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					intent = new Intent(context, AvailabilityInfoActivity.class);
					intent.putExtra("title", reuslt.getTitle());
					intent.putExtra("id", reuslt.getHid());
					context.startActivity(intent);
				}
			});

			viewHolder.item_appoint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The detail screen gets type 101 here, against 100 for kind 2, along with the
					// item and the kind.
					intent = new Intent(parent.getContext(), AppointDetailActivity.class);
					intent.putExtra("info", reuslt);
					intent.putExtra("type", 101);
					intent.putExtra("kind", kind);
					context.startActivity(intent);
				}

			});

			viewHolder.item_appoint_visit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view, position);
					}

				}
			});
		}

		// From here the binding runs for every kind. The appointment date is rendered by
		// ToolUtil.getStrTime with the pattern yyyy.MM.dd HH:mm.
		viewHolder.item_appoint_title.setText(reuslt.getTitle());
		viewHolder.item_metting_appointment_time.setText(ToolUtil.getStrTime(reuslt.getDate(), "yyyy.MM.dd HH:mm"));
		// Only the first image path is used, prefixed with ApiType.imgUrl. A null or empty image
		// list sets the default picture, so a recycled row does not keep the previous item's
		// image.
		if (reuslt.getImage() != null && reuslt.getImage().size() > 0)
			bitmap.display(viewHolder.item_order_img, ApiType.imgUrl + reuslt.getImage().get(0));
		else
			viewHolder.item_order_img.setImageResource(R.mipmap.ic_default_act);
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

	private static class ShowToast {
		static void show(Context context, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Callback for taps on the visit label; position is the adapter position of the row when it
	 * was last bound.
	 */
	public interface MyAppointCliekListener {

		void onClick(View view, int position);
	}
}
