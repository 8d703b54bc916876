/*
 * Shows one page of the personal-centre icon grid. The constructor copies up to nine label and
 * icon pairs, starting at page * 9, out of two parallel lists. getView binds each pair to an
 * inflated cell whose width is a third of the screen. The copied lists are the adapter's only
 * data, so later changes to the lists passed in do not reach it.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

//个人中心 田字格适配器
public class PersoncenterGridAdapter extends BaseAdapter {

    /**
     * Items per page: page n covers indexes 9n to 9n+8.
     */
    public static final int APP_PAGE_SIZE = 9;

    private Context mContext;

    private List<String> mList;
    private List<Integer> mListim;
    private PackageManager pm;

    public PersoncenterGridAdapter(Context context, List<String> listtv,
                                   List<Integer> listim, int page) {
        mContext = context;

         pm = mContext.getPackageManager();

        mList = new ArrayList<String>();
        mListim = new ArrayList<Integer>();

        // 将数据分页写入列表中
        int ii = page * APP_PAGE_SIZE;
        // With 20 labels, page 1 copies 9 to 17, page 2 only 18 and 19, and any later page leaves
        // the adapter empty.
        int end = ii + APP_PAGE_SIZE;
        while (ii < listtv.size() && ii < end) {
            mList.add(listtv.get(ii));
            // listim is read at the same index as listtv, so it must be at least as long over the
            // copied range.
            mListim.add(listim.get(ii));
            ii++;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int width = ScreenUtil.getScreenWidth(mContext);
        int height = ScreenUtil.getScreenHeight(mContext);
        // 每页显示9个应用,3*3
        int GRID_ITEM_WIDTH = (width - 4) / 3;
        int GRID_ITEM_HEIGHT = height * 3 / 16;

        if (convertView == null) {
            // Width params are set only on new cells; recycled cells keep the width from their
            // first inflation.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_person_zhtab, parent, false);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    GRID_ITEM_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(param);
        }

        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.personcenter_itemiv);
        TextView textView = (TextView) convertView
                .findViewById(R.id.personcenter_itemtv);

        // Children are looked up on every call since no holder is kept; mListim holds drawable
        // resource ids.
        imageView.setImageResource(mListim.get(position));

        textView.setText(mList.get(position));

        return convertView;
    }
}
