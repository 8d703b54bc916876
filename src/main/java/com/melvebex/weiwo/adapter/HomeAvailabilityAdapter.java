/*
 * Builds rows for a list of IndexHouseListBean houses, each showing the first photo, a price line
 * with its figure enlarged, station count and floor area, district, title and an approval badge.
 * The list comes only from the two-argument constructor; the one-argument constructor leaves it
 * null, and getCount then reports zero rows. Both constructors create a BitmapUtils loader bound
 * to the context for the photos.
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
import com.melvebex.weiwo.bean.IndexHouseListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class HomeAvailabilityAdapter extends BaseAdapter {
	private Context mContext;
	
	private BitmapUtils bimapUtil;
	private List<IndexHouseListBean.House> list;	
	public HomeAvailabilityAdapter(Context mContext){
		this.mContext = mContext;
		
		bimapUtil = new BitmapUtils(mContext);
	}
	public HomeAvailabilityAdapter(Context mContext, List<IndexHouseListBean.House> list){
		this.mContext = mContext;
		this.list = list;
		
		bimapUtil = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_home_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_home_iv);
			holder.auth = (ImageView) convertView.findViewById(R.id.item_home_approve);
			holder.price = (TextView) convertView.findViewById(R.id.item_home_price);		
			holder.name = (TextView) convertView.findViewById(R.id.item_home_name);
			holder.intr = (TextView) convertView.findViewById(R.id.item_home_intr);
			holder.address = (TextView) convertView.findViewById(R.id.item_home_addr);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		IndexHouseListBean.House house = list.get(position);
		String m_price = house.getM_price();
		String p_Price = house.getPrice();
		String price ="";
		// A weekly price of exactly "0.00" means the monthly price is shown instead. A trailing
		// ".00" is cut off, so m_price "3500.00" yields "¥3500元/月", while an empty or null value
		// skips the trimming.
		if("0.00".equals(p_Price)){
			price = "¥"+(!TextUtils.isEmpty(m_price) && m_price.endsWith(".00")?m_price.substring(0, m_price.length()-3):m_price)+"元/月";
		}else{
			price = "¥"+(!TextUtils.isEmpty(p_Price) && p_Price.endsWith(".00")?p_Price.substring(0, p_Price.length()-3):p_Price)+"元/周";
		}
		SpannableString ss = new SpannableString(price);//包装一个Span
		// The span covers everything but the three-character unit suffix, so in "¥3500元/月" indices
		// 0 up to length-3, the "¥3500" part, are drawn at 20dp converted to pixels.
		ss.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext,20)),0, price.length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(ss);
		holder.intr.setText(house.getStation_num()+"个工位／"+house.getAcreage()+"平方米");
		holder.address.setText(house.getArea());
		if (house.getImage() != null && house.getImage().size() > 0) {
			bimapUtil.display(holder.image,ApiType.imgUrl + house.getImage().get(0));
		} else {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_default_act));
		}
		// An is_auth value of "0" shows the approval icon and any other value hides it; both
		// branches set visibility because the row view may be recycled from another house.
		if("0".equals(house.getIs_auth())){
			holder.auth.setVisibility(View.VISIBLE);
		}else{
			holder.auth.setVisibility(View.GONE);
		}
		holder.name.setText(house.getTitle());		
		String rented = house.getRented(); // 出租状态
		
		return convertView;
	}
	class ViewHolder{
		ImageView image,auth;
		TextView name,price,intr,address;
	}

}
