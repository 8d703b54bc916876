/*
 * Lists booking dates for a room. Each row shows a date string with start and end time fields that
 * open TimePickDialog2 pickers. Clicking a row's date area stores the position in selecttion and
 * forwards it to the IOnItemClickListener given to the constructor, and a long press asks for
 * confirmation and removes that date from dateList. The start picker is bounded by the current end
 * time and the end picker by the current start time, both parsed as timestamps with the pattern
 * yyyy年MM月dd日HH点mm分. dateList must be set through setDateList or update before display, since
 * getCount reads its size.
 */
package com.melvebex.weiwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AssSubsribeDateBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.dataPicker.TimePickDialog2;

import java.util.List;

/**
 * 活动室新增的预约时间段的适配器
 * 
 */

public class AssSubscribeDateAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> dateList;
	/**
	 * Index of the row whose date area was last clicked, set before the listener is called.
	 */
	public int selecttion;
	AssSubsribeDateBean timeData;
	public AssSubscribeDateAdapter(Context mContext,IOnItemClickListener listener) {
		this.mContext = mContext;
		this.listener=listener;
	}

	public List<String> getDateList() {
		return dateList;
	}

	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}

	public int getSelecttion() {
		return selecttion;
	}

	public void setSelecttion(int selecttion) {
		this.selecttion = selecttion;
	}

	public void update(List<String> list) {
		this.dateList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.activity_assembly_room_subscribe_time, null);
			holder.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_add_ass_subscribe_date);
			holder.startTime = (TextView) convertView
					.findViewById(R.id.tv_add_ass_subscribe_startTime);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.tv_add_ass_subscribe_endTime);
			holder.addDate = (RelativeLayout) convertView
					.findViewById(R.id.rl_assembly_room_subscribe_date);
			holder.timeInterval = (TextView) convertView
					.findViewById(R.id.tv_add_ass_subscribe_interval);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are reassigned on every bind so a recycled row acts on its current position,
		// not the one it was first built for.
		holder.date.setText(dateList.get(position));
		holder.addDate.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selecttion=position;
						if (listener!=null) {
							listener.onItemClick(v,position);
						}
					}
				});
		holder.startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer buffer = new StringBuffer();
				String date1 = holder.date.getText().toString();
				String startTime1 = holder.startTime.getText().toString();
				// Drops the last character of the shown start time, the trailing 分 of a text like
				// 09点30分, then prefixes the date and a space to form the picker's initial value.
				String startTime2 = startTime1
						.substring(0, (startTime1.length() - 1));
				buffer.append(date1).append(" ").append(startTime2);

				// 传开始时间 结束时间
				String endTime1 = holder.endTime.getText().toString();
				TimePickDialog2 timePickerDialog2 = new TimePickDialog2(
						(Activity) mContext, buffer.toString());

				// An end time still at 00点00分 opens the start picker without a bound. Otherwise
				// the date and end text are joined with no separator, parsed to a timestamp with
				// the same pattern, and passed as the start picker's limit along with the interval
				// view.
				if (endTime1.equals("00点00分")) {
					System.out.println(buffer.toString());
					timePickerDialog2.timePicKDialog(holder.startTime,
							mContext);
				} else {
					String endtime2 = "";
					endtime2 = date1 + endTime1;
					long endtime3 = Long.parseLong(ToolUtil.getTimeStamp(
							endtime2, "yyyy年MM月dd日HH点mm分"));
					timePickerDialog2.timeStartPicKDialog(
							holder.startTime, mContext, endtime3,
							holder.timeInterval);
				}
			}
		});
		holder.endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String date1 = holder.date.getText().toString();
				String startTime1 = holder.startTime.getText().toString();
				String endTime1 = holder.endTime.getText().toString();
				// Here the trailing character is removed from the end time, which seeds the end
				// picker.
				String startTime2 = endTime1.substring(0,
						(endTime1.length() - 1));

				StringBuffer buffer = new StringBuffer();

				buffer.append(date1).append(" ").append(startTime2);
				// 传 结束时间
				TimePickDialog2 timePickerDialog2 = new TimePickDialog2(
						(Activity) mContext, buffer.toString());

				String starttime2 = "";
				starttime2 = date1 + startTime1;
				// The start time joined to the date becomes the timestamp the end picker is
				// measured against.
				long orderstart = Long.parseLong(ToolUtil.getTimeStamp(
						starttime2, "yyyy年MM月dd日HH点mm分"));
				timePickerDialog2.timePicKDialog(holder.endTime,
						mContext, orderstart, holder.timeInterval);
			}
		});

		holder.ll_parent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Util.createBigDialog("确定要删除吗？", "取消", "确定", mContext,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Util.dialog.dismiss();
								// Removes by the position captured when this row was last bound,
								// then refreshes so the remaining rows rebind with their new
								// positions.
								dateList.remove(position);
								notifyDataSetChanged();
							}
						});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		return convertView;
	}
	/**
	 * Set only through the constructor; when null, a date click only updates selecttion.
	 */
	IOnItemClickListener listener=null;
	 public interface IOnItemClickListener {
		    void  onItemClick(View v,int position);
		} 
	class ViewHolder {
		LinearLayout ll_parent;
		TextView date, startTime, endTime;
		TextView timeInterval;
		RelativeLayout addDate;
	}

}
