/*
 * Shows a grid of facilities, each with a name and a picture from its FacilitiesItemBean. When a
 * bean's id appears in selectTionList, its selected picture is shown in place of the normal one.
 * The caller owns both lists and replaces them through the setters; both start empty, so the grid
 * is empty until setFacList is called. Pictures load through the Universal Image Loader singleton,
 * which the constructor initializes with its default configuration.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.FacilitiesListBean;
import com.melvebex.weiwo.protocol.ApiType;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> selectTionList = new ArrayList<String>();
	private List<FacilitiesListBean.FacilitiesItemBean> facList = new ArrayList<FacilitiesListBean.FacilitiesItemBean>();
	ImageLoader imageloader;
	public EquipmentListAdapter(Context context) {
		this.mContext = context;
		imageloader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns one shared loader, and init runs on it each time an
		// adapter is built.
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public List<FacilitiesListBean.FacilitiesItemBean> getFacList() {
		return facList;
	}

	public void setFacList(List<FacilitiesListBean.FacilitiesItemBean> facList) {
		this.facList = facList;
	}

	public List<String> getSelectTionList() {
		return selectTionList;
	}

	public void setSelectTionList(List<String> selectTionList) {
		this.selectTionList = selectTionList;
	}

	@Override
	public int getCount() {
		return facList.size();
	}

	@Override
	public Object getItem(int position) {
		return facList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_equipment_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_equipment_name);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_equipment_pic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FacilitiesListBean.FacilitiesItemBean bean = facList.get(position);
		// The normal picture is always requested first. A selected bean then issues a second
		// request into the same ImageView for its selected picture.
		imageloader.displayImage(ApiType.imgUrl + bean.getDevice_pic(), viewHolder.pic);
		viewHolder.name.setText(bean.getName());
		// selected items show their highlighted picture instead
		if(selectTionList != null && selectTionList.size()>0){
			// A linear scan compares ids with equals, so bean.getId() must not be null. It returns
			// at the first match, so duplicate ids in the selection list do no harm. A null or
			// empty list skips the scan, and every bean keeps its normal picture.
			for(int i=0;i<selectTionList.size();i++){
				if(bean.getId().equals(selectTionList.get(i))){
					imageloader.displayImage(ApiType.imgUrl + bean.getSelect_pic(), viewHolder.pic);
					return convertView;
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView name;
	}
}
