/*
 * Shows a water-fee flow list that mixes two kinds of row: a date title row for items whose otype
 * is empty, and a detail row for all others. getView picks the kind through the two-argument
 * getItemViewType and does its own recycling check. Each view stores its kind under tag_type and
 * its holder under tag_first, and an offered view is reused only when its stored kind matches.
 * Detail rows pick an icon and caption from otype: two values are handled specially, and any other
 * is shown as otype followed by the fee word.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.WaterVoteflowingItem;

import java.util.List;

public class WaterVoteFlowingAdapter extends BaseAdapter {
	private Context context;
	private List<WaterVoteflowingItem> list;
	/**
	 * Kind codes stored under tag_type: 1 for detail rows, 2 for title rows.
	 */
	final int Holder_Type=1;
	final int Holder_Type2=2;
	public WaterVoteFlowingAdapter(Context context,List<WaterVoteflowingItem> list) {
		super();
		this.context=context;
		this.list=list;
	}

	public List<WaterVoteflowingItem> getList() {
		return list;
	}

	public void setList(List<WaterVoteflowingItem> list) {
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
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * An empty otype gives the title kind 2, and any other value gives the detail kind 1. For
	 * example, "分配" gives 1 and "" gives 2.
	 */
	public int getItemViewType(int position,boolean b) {
		if(list.get(position).getOtype().equals("")){
			return Holder_Type2;
		}else{
			return Holder_Type;
			
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		TitleViewHolder tholder = null;
		
		View view;
		int t=getItemViewType(position,true);
		Log.i("type", ""+t);
		
		 // Builds a fresh view when none is offered or when the offered one was built for the
		 // other kind. The unboxing cast relies on every view built below getting its tag_type.
		 if(convertView==null|| (Integer)convertView.getTag(R.id.tag_type)!=t){
	            if (t==Holder_Type) {
	                 holder=new ViewHolder();
	                 view=LinearLayout.inflate(context,R.layout.watervoteflowingitem,null);
	                 holder.watervoteflowingitem_cname= (TextView) view.findViewById(R.id.watervoteflowingitem_tname);
	     			holder.watervoteflowingitem_name= (TextView) view.findViewById(R.id.watervoteflowingitem_name);
	     			holder.watervoteflowingitem_time= (TextView) view.findViewById(R.id.watervoteflowingitem_time);
	     			holder.watervoteflowingitem_total= (TextView) view.findViewById(R.id.watervoteflowingitem_total);
	     			holder.watervoteflowingitem_iv= (ImageView) view.findViewById(R.id.watervoteflowingitem_iv);
	                 view.setTag(R.id.tag_first,holder);
	             }else {

	                 tholder=new TitleViewHolder();
	                 // Title rows are built in code rather than inflated: a full-width TextView
	                 // 100 pixels high, text centred vertically, on the mainhui background.
	                 TextView t1=new TextView(context);
	                 view=t1;
	                 tholder.title=t1;
	                 AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
	                 tholder.title.setLayoutParams(params);
	                 tholder.title.setHeight(100);
	                 tholder.title.setGravity(Gravity.CENTER_VERTICAL);
	                 tholder.title.setTextSize(16);
	                 tholder.title.setBackgroundResource(R.color.mainhui);
	                 view.setTag(R.id.tag_first,tholder);

	             }
	            // Set for both kinds so the check above can read it when the view is offered
	            // again.
	            view.setTag(R.id.tag_type, t);
			}else{
				// The offered view was built for this same kind, so its tag_first holder has the
				// matching class.
				if (t==Holder_Type) {
					holder=(ViewHolder) convertView.getTag(R.id.tag_first);
					view=convertView;
				}else {
					tholder=(TitleViewHolder) convertView.getTag(R.id.tag_first);
					view=convertView;
				}
			}
		//先获取type：getItemViewType(position),然后判断type的值，根据type选择布局，同上，复用布局
		 if (t==Holder_Type) {
			 
			 
			 //设置每项item数据
				holder.watervoteflowingitem_time.setText(list.get(position).getOdate());
				// The name line comes from getUname.
				holder.watervoteflowingitem_cname.setText(list.get(position).getUname());
				// The literal comes first in each comparison. "分配" rows show the mybalance_get
				// icon, "回收" rows the mybalance_hua icon, and any other otype the
				// mybalance_recailed icon with otype placed before the caption. The total is shown
				// as returned.
				if("分配".equals(list.get(position).getOtype())){
					holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_get);
					holder.watervoteflowingitem_name.setText("获取水费");
					holder.watervoteflowingitem_total.setText(list.get(position).getTotalfee());
				}else if("回收".equals(list.get(position).getOtype())){
					holder.watervoteflowingitem_name.setText("被回收水费");
					holder.watervoteflowingitem_total.setText(list.get(position).getTotalfee());
					holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_hua);
				}else {
					holder.watervoteflowingitem_name.setText(list.get(position).getOtype()+"水费");
					holder.watervoteflowingitem_total.setText(list.get(position).getTotalfee());
					holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_recailed);
				}
		 } else {
			    // Title rows show only odate, the same field detail rows show as their time.
			    tholder.title.setText(list.get(position).getOdate());
		 }
		return view;
	}
	class ViewHolder
	{
		TextView watervoteflowingitem_cname;
		TextView watervoteflowingitem_name;
		/**完成时间*/
		TextView watervoteflowingitem_time;
		/**金额总数*/
		TextView watervoteflowingitem_total;
		
		ImageView watervoteflowingitem_iv;
		
	}
	class TitleViewHolder
	{
		TextView title;
	
	}
	
	

}
