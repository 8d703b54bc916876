/*
 * Lists IndexReviewBean review records, one row each showing the reviewer's avatar, nickname,
 * time, text and star rating in item_evaluate_layout. The list passed in is kept by reference and
 * read directly by getCount, getItem and getView, so it must be non-null and its size fixes the
 * row count.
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
import com.melvebex.weiwo.bean.IndexReviewBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.widget.CircleImageView;

import java.util.List;

public class EvaluateAdapter2 extends BaseAdapter {
	private List<IndexReviewBean.Review> list;
	private Context mContext;
	public EvaluateAdapter2(Context mContext,List<IndexReviewBean.Review> list){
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
		// A null convertView means nothing can be recycled, so the layout is inflated and its
		// views are looked up once and cached in a ViewHolder tag. Reused rows fetch that holder
		// instead of searching the view tree again.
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
		IndexReviewBean.Review review = list.get(position);
		// The avatar URL is ApiType.imgUrl followed by the record's userpic path, loaded by the
		// shared Universal Image Loader instance into the circular image view.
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
