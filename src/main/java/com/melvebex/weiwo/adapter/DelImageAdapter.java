/*
 * Shows an image-upload grid. Stored image paths are loaded with ApiType.imgUrl prefixed, and an
 * add tile fills the cell after the last image. The cell count comes only from setCount, not from
 * the list, so the caller keeps count in step with imageList, for example the list size plus one
 * for the add tile. count starts at 1, so a fresh grid has one cell.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;

import java.util.List;

public class DelImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> imageList;
	private int count = 1;
	private BitmapUtils bitmap;

	public DelImageAdapter(Context context) {
		this.mContext = context;
		bitmap = new BitmapUtils(context);
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_add_image_layout,
					null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_add_info_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// imageList must be set before any row is drawn. While it is empty, every cell shows the
		// add picture.
		int size = imageList.size();
		if(size == 0){
			viewHolder.image.setImageResource(R.mipmap.availability_add_image);
		}else{
			// With exactly eight images, every cell shows an image and none is the add tile.
			// Otherwise, for three images and a count of 4, positions 0–2 show images and position
			// 3 shows the add tile. A position past the add tile is left as the recycled view had
			// it.
			switch (size) {
			case 8:
				bitmap.display(viewHolder.image, ApiType.imgUrl + imageList.get(position));
				break;

			default:
				// the slot right after the last image shows the add button
				if(position == size){
					viewHolder.image.setImageResource(R.mipmap.availability_add_image);
				}else if (position < imageList.size()) {
					bitmap.display(viewHolder.image, ApiType.imgUrl + imageList.get(position));
				} 
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
