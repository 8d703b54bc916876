/*
 * Binds ManagerHouseMasBean records to list rows that show a user's name, room name, application
 * time, avatar and two balances, each row with three tappable controls. getView reuses offered
 * views through a ViewHolder stored as the view tag, and it rebinds every field on each call so no
 * value from a previous row stays. All three controls report to the single
 * MyManagerHouseInfoCliekListener with the row position. The receiver must tell them apart from
 * the View it is given, such as by its id. The nested listener interface is also used by
 * ServiceManagerhouseinfo2Adapter.
 */
package com.melvebex.weiwo.adapter;

import android.text.TextUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerHouseMasBean;
import com.melvebex.weiwo.protocol.ApiType;

import java.util.List;

public class ServiceManagerhouseinfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-visible and read live by getCount, getItem and getView. It is null after the
	 * one-argument constructor, so it must be assigned before the adapter is shown.
	 */
	List<ManagerHouseMasBean> list;
	private BitmapUtils bitmap;
	/**
	 * Shared by all three tappable controls of every row. When null, taps do nothing.
	 */
	private MyManagerHouseInfoCliekListener listener=null;
	public ServiceManagerhouseinfoAdapter(Context context) {
		
		this.context=context;
		bitmap = new BitmapUtils(context);
		bitmap.configDefaultLoadingImage(R.mipmap.servicemanacheckico);
		// One icon for both the loading and the failed state keeps the avatar slot filled while
		// images download.
		bitmap.configDefaultLoadFailedImage(R.mipmap.servicemanacheckico);
		
	}
	
	public ServiceManagerhouseinfoAdapter(Context context ,List<ManagerHouseMasBean> list,MyManagerHouseInfoCliekListener listener) {
		super();
		this.context=context;
		this.list = list;
		this.listener=listener;
		bitmap = new BitmapUtils(context);
		bitmap.configDefaultLoadingImage(R.mipmap.servicemanacheckico);
		bitmap.configDefaultLoadFailedImage(R.mipmap.servicemanacheckico);
	}

	@Override
	public int getCount() {
		// Reads the list directly, so a size change becomes visible only after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Row position used as the id, so ids do not stay fixed across inserts or removals.
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		View view;
		// Inflates servicemanagerhouseinfo_item only for a new row. A recycled row takes its
		// cached holder from the tag.
		if(convertView==null)
		{
			holder=new ViewHolder();
			view=LinearLayout.inflate(context,R.layout.servicemanagerhouseinfo_item,null);
			holder.servicemanagerhouseinfoitem_homeid= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_homeid);
			holder.servicemanagerhouseinfoitem_touxiang= (ImageView) view.findViewById(R.id.servicemanagerhouseinfoitem_touxiang);
			holder.servicemanagerhouseinfoitem_homename= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_homename);
			holder.servicemanagerhouseinfoitem_hometime= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_hometime);
			holder.servicemanagerhouseinfoitem_shuipiao= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_shuipiao);
			holder.servicemanagerhouseinfoitem_dianfei= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_dianfei);
			holder.servicemanagerhouseinfoitem_del= (ImageView) view.findViewById(R.id.servicemanagerhouseinfoitem_del);
			holder.servicemanagerhouseinfoitem_allotment= (LinearLayout) view.findViewById(R.id.servicemanagerhouseinfoitem_allotment);
			holder.servicemanagerhouseinfoitem_recail= (LinearLayout) view.findViewById(R.id.servicemanagerhouseinfoitem_recail);
			view.setTag(holder);
		}else
		{
			view=convertView;
			holder=(ViewHolder) view.getTag();
			
		}
		final ManagerHouseMasBean m=list.get(position);
		holder.servicemanagerhouseinfoitem_homeid.setText(m.getUname());
		holder.servicemanagerhouseinfoitem_homename.setText("房间号："+m.getRoomName());
		holder.servicemanagerhouseinfoitem_hometime.setText("申请时间："+m.getUdate());
		// Both balances are concatenated as returned by their getters, with no number formatting.
		holder.servicemanagerhouseinfoitem_shuipiao.setText("水票余额："+m.getShuipiao());
		holder.servicemanagerhouseinfoitem_dianfei.setText("电票余额："+m.getDianpiao());
		// The else branch resets the icon, because a recycled ImageView may still hold another
		// user's picture.
		if(!TextUtils.isEmpty(m.getUserpic())){
			bitmap.display(holder.servicemanagerhouseinfoitem_touxiang, ApiType.imgUrl+m.getUserpic());
		}else{
			holder.servicemanagerhouseinfoitem_touxiang.setImageResource(R.mipmap.servicemanacheckico);
		}
		
		// The delete, allotment and servicemanagerhouseinfoitem_recail listeners all send the
		// tapped View and the same position. Replacing them on each bind keeps the captured
		// position matched to the row a recycled view now shows.
		holder.servicemanagerhouseinfoitem_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v, position);
				}
				
			}
		});
		// Same callback as delete; only the View passed in differs.
		holder.servicemanagerhouseinfoitem_allotment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v, position);
				}
				
			}
		});
		
		// Same callback again, with this area's View.
		holder.servicemanagerhouseinfoitem_recail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v, position);
				}
				
			}
		});
		return view;
	}
	
	class ViewHolder
	{
		TextView servicemanagerhouseinfoitem_homeid;
		/**头像*/
		ImageView servicemanagerhouseinfoitem_touxiang;
		/**房间号*/
		TextView servicemanagerhouseinfoitem_homename;
		/**房间申请时间*/
		TextView servicemanagerhouseinfoitem_hometime;
		/**水票余额*/
		TextView servicemanagerhouseinfoitem_shuipiao;
		/**电票余额*/
		TextView servicemanagerhouseinfoitem_dianfei;
		/**分配按钮*/
		LinearLayout servicemanagerhouseinfoitem_allotment;
		/**
		 * Third tappable area; its clicks reach the same listener as delete and allotment.
		 */
		LinearLayout servicemanagerhouseinfoitem_recail;
		ImageView servicemanagerhouseinfoitem_del;
		
	}
	/**
	 * Callback for every tappable control in both house-info adapters. view is the control that
	 * was clicked, and i is the position the row was bound to when its listeners were last set.
	 */
	public interface MyManagerHouseInfoCliekListener{
		public void onClick(View view,int i);
	
	}

}
