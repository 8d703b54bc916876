/*
 * Shows house reviews in a list, one row per review record from the list given to the constructor,
 * with avatar, nickname, time, text and star rating. getCount and getItem read that list directly,
 * so it must not be null. It is held by reference, so edits to it appear once notifyDataSetChanged
 * is called.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.IndexHouseInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.widget.CircleImageView;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	private List<IndexHouseInfoBean.IndexHouseInfoData.Review> list;
	private Context mContext;
	public EvaluateAdapter(Context mContext,List<IndexHouseInfoBean.IndexHouseInfoData.Review> list){
		this.mContext = mContext;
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
		// Rows are recycled. A fresh row inflates item_evaluate_layout, looks up its five child
		// views once and keeps them in a ViewHolder stored as the view's tag, while a reused row
		// just reads that holder back.
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_evaluate_layout, null);
			holder.iv_userpic = (CircleImageView) convertView.findViewById(R.id.iv_userpic);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.rb_raging = (RatingBar) convertView.findViewById(R.id.rb_raging);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is overwritten on each bind, so a recycled row never keeps text or a rating
		// from the review it showed before.
		IndexHouseInfoBean.IndexHouseInfoData.Review review = list.get(position);
		ImageLoader.getInstance().displayImage(ApiType.imgUrl+review.userpic, holder.iv_userpic);
		holder.tv_nickname.setText(review.nickname);
		holder.tv_ctime.setText(review.ctime);
		holder.tv_content.setText(review.text);
		holder.rb_raging.setRating(Float.valueOf(review.rating));
		return convertView;
	}

	class ViewHolder{
		CircleImageView iv_userpic;
		TextView tv_nickname;
		RatingBar rb_raging;
		TextView tv_ctime;
		TextView tv_content;
	}

}
