/*
 * Binds a list of ManagerHouseMasBean records to list rows that show a user's name, room name,
 * application time and avatar, each with one tappable area. getView inflates
 * servicemanagerhouseinfo_item2 only when no view is offered for recycling, and caches the child
 * views in a ViewHolder kept as the view's tag. Avatars load through one xUtils BitmapUtils
 * instance that shows the same icon while loading and on failure. Taps go to the listener type
 * declared in ServiceManagerhouseinfoAdapter, with the row position, so one implementation can
 * serve both adapters.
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

public class ServiceManagerhouseinfo2Adapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-visible and used as given, so the caller must call notifyDataSetChanged after
	 * changing it. The one-argument constructor leaves it null, and getCount then throws until it
	 * is assigned.
	 */
	List<ManagerHouseMasBean> list;
	private BitmapUtils bitmap;
	/**
	 * Receives the tapped view and row position. It stays null with the one-argument constructor,
	 * and taps are then ignored.
	 */
	private ServiceManagerhouseinfoAdapter.MyManagerHouseInfoCliekListener listener=null;
	public ServiceManagerhouseinfo2Adapter(Context context) {
		
		this.context=context;
		bitmap = new BitmapUtils(context);
		// The same icon is used while loading and on failure, so a row never shows a blank avatar.
		bitmap.configDefaultLoadingImage(R.mipmap.servicemanacheckico);
		bitmap.configDefaultLoadFailedImage(R.mipmap.servicemanacheckico);
		
	}
	
	public ServiceManagerhouseinfo2Adapter(Context context , List<ManagerHouseMasBean> list,ServiceManagerhouseinfoAdapter.MyManagerHouseInfoCliekListener listener) {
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
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return arg0; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		View view;
		// A recycled view already carries its ViewHolder as tag, which skips the findViewById
		// calls.
		if(convertView==null)
		{
			holder=new ViewHolder();
			view=LinearLayout.inflate(context,R.layout.servicemanagerhouseinfo_item2,null);
			holder.servicemanagerhouseinfoitem_homeid= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_homeid);
			holder.servicemanagerhouseinfoitem_touxiang= (ImageView) view.findViewById(R.id.servicemanagerhouseinfoitem_touxiang);
			holder.servicemanagerhouseinfoitem_homename= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_homename);
			holder.servicemanagerhouseinfoitem_hometime= (TextView) view.findViewById(R.id.servicemanagerhouseinfoitem_hometime);
			holder.servicemanagerhouseinfoitem2_del= (LinearLayout) view.findViewById(R.id.servicemanagerhouseinfoitem2_del);
			view.setTag(holder);
		}else
		{
			view=convertView;
			holder=(ViewHolder) view.getTag();
			
		}
		final ManagerHouseMasBean m=list.get(position);
		holder.servicemanagerhouseinfoitem_homeid.setText(m.getUname());
		// Labels are added here, so the bean holds only raw values. String concatenation turns a
		// null value into the text "null".
		holder.servicemanagerhouseinfoitem_homename.setText("房间号："+m.getRoomName());
		holder.servicemanagerhouseinfoitem_hometime.setText("申请时间："+m.getUdate());
		// A recycled view may still show the previous row's avatar, so the empty case resets the
		// icon explicitly. Non-empty paths are relative and are appended to ApiType.imgUrl.
		if(!TextUtils.isEmpty(m.getUserpic())){
			bitmap.display(holder.servicemanagerhouseinfoitem_touxiang, ApiType.imgUrl+m.getUserpic());
		}else{
			holder.servicemanagerhouseinfoitem_touxiang.setImageResource(R.mipmap.servicemanacheckico);
		}
		
		// A new listener is set on every bind, so the captured position matches the row a recycled
		// view shows now.
		holder.servicemanagerhouseinfoitem2_del.setOnClickListener(new View.OnClickListener() {
			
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
		/**
		 * Shows getUname, the user name.
		 */
		TextView servicemanagerhouseinfoitem_homeid;
		/**头像*/
		ImageView servicemanagerhouseinfoitem_touxiang;
		/**房间号*/
		TextView servicemanagerhouseinfoitem_homename;
		/**房间申请时间*/
		TextView servicemanagerhouseinfoitem_hometime;
		/**拒绝按钮*/
		LinearLayout servicemanagerhouseinfoitem2_del;
	}
	
	

}
