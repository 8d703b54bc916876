/*
 * Shows news items as rows with a thumbnail, title, tag, a time label computed by ToolUtil from
 * the creation time, and content text. The items come from the list given to setResult_news. It
 * starts as an empty list, so the adapter reports no rows until it is replaced. Images load
 * through a BitmapUtils instance created with the context.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.NewsBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter {
	/**
	 * Holds the item of the row most recently bound. getView overwrites it on each call, so it is
	 * only meaningful within a single getView.
	 */
	private NewsBean news;
	private List<NewsBean> result_news = new ArrayList<NewsBean>();
	private Context context ;
	private BitmapUtils imgLoader ;
	public InformationAdapter(Context context){
		this.context = context;
		imgLoader = new BitmapUtils(context);
	}
	public List<NewsBean> getResult_news() {
		return result_news;
	}

	public void setResult_news(List<NewsBean> result_news) {
		this.result_news = result_news;
	}

	@Override
	public int getCount() {
		return result_news.size();
	}

	@Override
	public Object getItem(int position) {
		return result_news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		news = result_news.get(position);
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_community_info, null);
			holder.info_img = (ImageView) convertView
					.findViewById(R.id.info_img);
			holder.info_title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.info_kind = (TextView) convertView
					.findViewById(R.id.info_kind);
			holder.info_time = (TextView) convertView
					.findViewById(R.id.info_time);
			holder.info_intr = (TextView) convertView
					.findViewById(R.id.info_intr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (news.getImg() != null && news.getImg().size() > 0) {
			String s = news.getImg().get(0);
			// Image paths that already contain "http" are used as full URLs; anything else is
			// treated as relative and prefixed with ApiType.imgUrl.
			if(s.contains("http")){
				imgLoader.display(holder.info_img, s);
			}else{
				imgLoader.display(holder.info_img, ApiType.imgUrl + s);
			}
		} else {
			// Rows without images get ic_default set explicitly, so a recycled row never keeps an
			// earlier thumbnail.
			holder.info_img.setImageResource(R.mipmap.ic_default);
		}		
		holder.info_title.setText(news.getTitle());
		holder.info_kind.setText(news.getTag());
		holder.info_time.setText(ToolUtil
				.calculatedBeforTimeDiff(news.getCreate_time()));
		holder.info_intr.setText(news.getContent());

		return convertView;
	}

	private class ViewHolder {
		ImageView info_img;
		TextView info_title;

		TextView info_kind;
		TextView info_time;
		TextView info_intr;
	}
}
