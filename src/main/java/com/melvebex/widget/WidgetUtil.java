/*
 * Resizes a ListView so that its height equals the measured heights of all its rows plus the
 * dividers between them.
 */
package com.melvebex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WidgetUtil {

	public static void setListViewHeightBasedOnChildren(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null){
			return;
		}
		int totalHeight = 0;
		for(int i = 0;i < listAdapter.getCount();i++){
			View listItem = listAdapter.getView(i, null, listView);
			if(listItem != null){
				// measure(0, 0) passes unspecified specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100px with 2px dividers give 304px.
		layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(layoutParams);
	}
}
