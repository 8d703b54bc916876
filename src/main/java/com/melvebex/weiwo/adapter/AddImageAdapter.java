/*
 * Shows image slots backed by a list of AddImageItemBean. Each slot shows the item's in-memory
 * bitmap, or, when it has none, loads ApiType.imgUrl plus the item's path through xUtils
 * BitmapUtils. The number of slots is set by callers through setCount rather than taken from the
 * list, and the slot right after the last image shows an add-image placeholder unless the list
 * holds eight items.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AddImageItemBean;
import com.melvebex.weiwo.protocol.ApiType;

import java.util.List;

/**
 * 添加图片的适配器
 */

public class AddImageAdapter extends BaseAdapter {
	private List<AddImageItemBean> imageList;
	private Context mContext;
	private BitmapUtils mBitmap;
	/**
	 * Starts at 1, so a fresh adapter shows one slot; imageList must be set before getView runs,
	 * since it reads imageList.size().
	 */
	private int count = 1;

	public AddImageAdapter(Context mContext) {
		this.mContext = mContext;
		this.mBitmap = new BitmapUtils(mContext);
	}

	public List<AddImageItemBean> getImageList() {
		return imageList;
	}

	public void setImageList(List<AddImageItemBean> imageList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_add_image_layout, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_add_info_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Three cases. An empty list shows the add placeholder in every slot. Exactly eight images
		// shows no placeholder. Otherwise the slot at position == num is the placeholder. E.g.
		// with 3 images and count 4, positions 0 to 2 show images and position 3 shows the add
		// icon.
		int num = imageList.size();
		if (num == 0) {
			holder.image.setImageResource(R.mipmap.availability_add_image);
		} else if (num == 8) {
			if (position < num) {
				Bitmap mBmp = imageList.get(position).getBitmap();
				if(mBmp==null){
					// 显示网络图片
					mBitmap.display(holder.image, ApiType.imgUrl
							+ imageList.get(position).getPath());
				}else{
					holder.image.setImageBitmap(mBmp);
				}
			}
		} else {
			if (position == num) {
				holder.image.setImageResource(R.mipmap.availability_add_image);
			} else if (position < num) {
				Bitmap mBmp = imageList.get(position).getBitmap();
				if (mBmp == null) {
					// 显示网络图片
					mBitmap.display(holder.image, ApiType.imgUrl
							+ imageList.get(position).getPath());
				} else {
					holder.image.setImageBitmap(mBmp);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

}
