/*
 * Builds home-page recommendation rows from one of two record types, IndexBeanCX.RecomendCX items
 * or IndexBean.Index.Recommend items. The constructor used decides which list is stored and
 * whether isRCX is set, and getCount and getView branch on that flag, so only the chosen list is
 * ever read. Both branches format the same fields into item_home_layout: the price with an
 * enlarged figure, station count and area, title, district and first image.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.IndexBean;
import com.melvebex.weiwo.bean.IndexBeanCX;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAvailabilityAdapter2 extends BaseAdapter {
	private Context mContext;	
	private BitmapUtils bimapUtil;
	private List<IndexBean.Index.Recommend> list;
	private ArrayList<IndexBeanCX.RecomendCX> listr;
	// 使用 IndexBeanCX 列表时为 true，默认为false
	private boolean isRCX = false;
	
	/**
	 * Selects the RecomendCX source. The other list stays null here, which is harmless because
	 * isRCX routes every read to listr.
	 */
	public HomeAvailabilityAdapter2(Context mContext, ArrayList<IndexBeanCX.RecomendCX> listr){
		this.mContext = mContext;
		this.listr=listr;
		bimapUtil = new BitmapUtils(mContext);
		isRCX = true;
	}
	
	/**
	 * Selects the Recommend source; isRCX keeps its false default.
	 */
	public HomeAvailabilityAdapter2(Context mContext, List<IndexBean.Index.Recommend> list){
		this.mContext = mContext;
		this.list = list;
		bimapUtil = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// A null list in either mode counts as zero rows rather than throwing.
		if(isRCX){
			return listr==null?0:listr.size();
		}else{
			return list==null?0:list.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates item_home_layout and caches its views in a ViewHolder stored as the
		// tag. Recycled rows fetch the holder back, so findViewById runs once per row view.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_home_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_home_iv);
			holder.item_home_rexiao = (ImageView) convertView.findViewById(R.id.item_home_rexiao);
			holder.auth = (ImageView) convertView.findViewById(R.id.item_home_approve);
			holder.price = (TextView) convertView.findViewById(R.id.item_home_price);		
			holder.name = (TextView) convertView.findViewById(R.id.item_home_name);
			holder.intr = (TextView) convertView.findViewById(R.id.item_home_intr);
			holder.address = (TextView) convertView.findViewById(R.id.item_home_addr);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(isRCX){
			IndexBeanCX.RecomendCX item = listr.get(position);
			String m_price = item.m_price;
			String p_Price = item.price;
			String price ="";
			// When the weekly price equals "0.00", the monthly price is used with the 元/月 suffix;
			// otherwise the weekly price is used with 元/周. A trailing ".00" is stripped, so price
			// "800.00" becomes "¥800元/周".
			if("0.00".equals(p_Price)){
				price = "¥"+(!TextUtils.isEmpty(m_price) && m_price.endsWith(".00")?m_price.substring(0, m_price.length()-3):m_price)+"元/月";
			}else{
				price = "¥"+(!TextUtils.isEmpty(p_Price) && p_Price.endsWith(".00")?p_Price.substring(0, p_Price.length()-3):p_Price)+"元/周";
			}
			SpannableString ss = new SpannableString(price);//包装一个Span
			// Enlarges all but the last three characters to 20dp in pixels, so in "¥800元/周"
			// (length 7) the span runs from index 0 to 4 and covers "¥800".
			ss.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext,20)),0, price.length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(ss);
			holder.intr.setText(item.station_num+"个工位 ／ "+item.acreage+"平米");
			holder.name.setText(item.title);
			holder.address.setText(item.area);
			// Rows without images get the default activity picture set explicitly, so a recycled
			// row never keeps the previous house's photo.
			if(item.image != null && item.image.size()>0) {
				bimapUtil.display(holder.image, ApiType.imgUrl+item.image.get(0));
			}else{
				holder.image.setImageResource(R.mipmap.ic_default_act);
			}
		}else{
			IndexBean.Index.Recommend item = list.get(position);
			String m_price = item.m_price;
			String p_Price = item.price;
			String price ="";
			if("0.00".equals(p_Price)){
				price = "¥"+(!TextUtils.isEmpty(m_price) && m_price.endsWith(".00")?m_price.substring(0, m_price.length()-3):m_price)+"元/月";
			}else{
				price = "¥"+(!TextUtils.isEmpty(p_Price) && p_Price.endsWith(".00")?p_Price.substring(0, p_Price.length()-3):p_Price)+"元/周";
			}
			SpannableString ss = new SpannableString(price);//包装一个Span
			ss.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext,20)),0, price.length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(ss);
			holder.intr.setText(item.station_num+"个工位 ／ "+item.acreage+"平米");
			holder.name.setText(item.title);
			holder.address.setText(item.area);
			if(item.image != null && item.image.size()>0) {
				bimapUtil.display(holder.image, ApiType.imgUrl+item.image.get(0));
			}else{
				holder.image.setImageResource(R.mipmap.ic_default_act);
			}
		}
		
		return convertView;
	}
	class ViewHolder{
		ImageView image,item_home_rexiao, auth;
		TextView name,price,intr,address;
	}
}
