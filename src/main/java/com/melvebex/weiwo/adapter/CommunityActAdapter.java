/*
 * Renders community activity cards from the ActBean list set with setResult_activity. Each card
 * shows a picture, title, sign-up count, description and time range. Pictures load through one
 * xUtils BitmapUtils created per adapter. Each text field is either filled or cleared, so a
 * recycled row never shows the previous activity's text.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class CommunityActAdapter extends BaseAdapter {

	private Context context;
	private List<ActBean> result_activity;
	private BitmapUtils bitmap;
	/**
	 * Holds only the bean bound most recently; every getView call overwrites it, so afterwards it
	 * does not identify any particular row.
	 */
	private ActBean act;
	public CommunityActAdapter(Context context) {
		this.context = context;
		bitmap = new BitmapUtils(context);
	}

	public List<ActBean> getResult_activity() {
		return result_activity;
	}

	public void setResult_activity(List<ActBean> result_activity) {
		this.result_activity = result_activity;
	}

	@Override
	public int getCount() {
		return result_activity.size();
	}

	@Override
	public Object getItem(int position) {
		return result_activity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_community_act,
					null);
			holder.act_img = (ImageView) convertView
					.findViewById(R.id.act_img);
			holder.act_title = (TextView) convertView
					.findViewById(R.id.act_title);
			holder.act_num = (TextView) convertView
					.findViewById(R.id.act_num);
			holder.act_intr = (TextView) convertView
					.findViewById(R.id.act_intr);
			holder.act_time = (TextView) convertView
					.findViewById(R.id.act_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		act = result_activity.get(position);
		List<String> actimgs = act.getActivity_img();
		List<String> bannerimgs = act.getImage();
		// Picture choice: the first activity image wins. It is used as-is when its URL contains
		// "http", otherwise ApiType.imgUrl is prefixed. With no activity image, the first banner
		// image is used, always prefixed. With neither, the bundled default picture is shown.
		if(actimgs != null && actimgs.size()>0){
			String url = actimgs.get(0);
			if(url.contains("http")){
				bitmap.display(holder.act_img, url);
			}else{
				bitmap.display(holder.act_img, ApiType.imgUrl + url);
			}
			
		}else if(bannerimgs != null && bannerimgs.size()>0){
			bitmap.display(holder.act_img, ApiType.imgUrl + bannerimgs.get(0));
		}else{
			holder.act_img.setImageResource(R.mipmap.ic_default_act);
		}
		
		String actTitle = act.getName();
		if(!TextUtils.isEmpty(actTitle)){
			holder.act_title.setText(actTitle);
		}else{
			holder.act_title.setText("");
		}
		String join_persion_num = act.getJoin_persion_num();
		if(!TextUtils.isEmpty(join_persion_num)){
			// A count of "12" displays as "12人已报名".
			holder.act_num.setText(join_persion_num+"人已报名");
		}else{
			holder.act_num.setText("");
		}
		String content = act.getContent();
		if(!TextUtils.isEmpty(content)){
			holder.act_intr.setText(content);
		}else{
			holder.act_intr.setText("");
		}
		// The start uses ToolUtil.ymd and the end uses "yy-MM-dd HH:mm". A missing date leaves
		// that side empty, so with both missing the label reads "时间：－".
		String startTime = "";
		if(!TextUtils.isEmpty(act.getStartDate())){
			startTime = ToolUtil.getStrTime(act.getStartDate(), ToolUtil.ymd);
		}
		String endTime = "";
		if(!TextUtils.isEmpty(act.getEndDate())){
			endTime = ToolUtil.getStrTime(act.getEndDate(), "yy-MM-dd HH:mm");
		}
		holder.act_time.setText("时间："+startTime+"－"+endTime);
		return convertView;
	}

	private class ViewHolder {
		private ImageView act_img;
		private TextView act_title;
		private TextView act_num;
		private TextView act_intr;
		private TextView act_time;

	}
}
