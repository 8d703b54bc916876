/*
 * Renders a list of activity rooms, one AssemblyItemBean per row, showing capacity, title, an
 * hourly price and an opening-days line built from the item's appointment_date entries. The first
 * image path is loaded through xUtils BitmapUtils with ApiType.imgUrl as prefix, falling back to
 * the launcher icon, and the price digits are enlarged with a size span. setList must be called
 * before display because getCount reads list.size().
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AssemblyListDataBean.AssemblyItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/**
 * 活动室列表的Adapter
 * 
 */

public class AssemblyRoomListAdapter extends BaseAdapter {
	private List<AssemblyItemBean> list;
	public Context mContext;
	private BitmapUtils bimapUtil;

	public AssemblyRoomListAdapter(Context mContext) {
		this.mContext = mContext;
		bimapUtil = new BitmapUtils(mContext);
	}

	public List<AssemblyItemBean> getList() {
		return list;
	}

	public void setList(List<AssemblyItemBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_assembly_room_layout, null);
			holder.price = (TextView) convertView.findViewById(R.id.tv_assembly_list_price);
			holder.size = (TextView) convertView.findViewById(R.id.tv_assem_list_size);
			holder.name = (TextView) convertView.findViewById(R.id.tv_assem_list_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_assem_list_time);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_assem_list_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssemblyItemBean item = list.get(position);
		// Each day string is appended after a space and 周, so entries 一 and 三 give 开放时间 周一 周三; a
		// null or empty list leaves just the prefix.
		StringBuffer timeBuffer = new StringBuffer("开放时间");
		List<String> datelist = item.getAppointment_date();
		if (datelist != null&&datelist.size()>0) {
			for (int i = 0; i < datelist.size(); i++) {
				timeBuffer.append(" 周" + datelist.get(i));
			}
		}
		String time = timeBuffer.toString();
		holder.size.setText("可容纳" + item.getContain_num() + "人");
		holder.time
				.setText(time);
		holder.name.setText(item.getTitle());
		holder.price.setText(item.getPrice() +"元/小时");
		List<String> imagelist = item.getImage();
		if(imagelist!=null&&imagelist.size()>0){
			bimapUtil.display(holder.pic, ApiType.imgUrl+imagelist.get(0));
		}else{
			// Set explicitly so a recycled row does not keep the previous room's picture.
			holder.pic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
		}
		// 价格数字与单位字号不同
        String pri = holder.price.getText().toString();
        Spannable colorSpan = new SpannableString(holder.price.getText());
        // The span stops four characters before the end, leaving the 元/小时 suffix at normal size,
        // and draws only the price digits at 20dp converted to pixels. E.g. 50元/小时 has length 6,
        // so the span covers indices 0 to 2, which is "50".
        colorSpan.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 20)), 0,pri.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(colorSpan);
		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView size, price,name,time;
	}
}
