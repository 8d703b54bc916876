/*
 * Shows one of three item lists in a single-row layout, choosing the list by the state given to
 * the constructor: 0 uses list (pay time, room, product, amount), 1 uses listW (order time, room,
 * memo, whether images exist), 2 uses listB (update time, applicant, company, whether a document
 * exists). The caller must pass the list that matches the state to its setter before the adapter
 * is attached, because getCount reads that list directly. Each row's button reports the row
 * position to IOnLouMItemClickListener: onRightClick for states 0 and 1, cancleClick for state 2.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.LouManagerBXBean;
import com.melvebex.weiwo.bean.LouManagerBean;
import com.melvebex.weiwo.bean.LouManagerChBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class LouManagerDListAdapter extends BaseAdapter {
    private List<LouManagerBean.LouManagerBeanItem> list;
    private List<LouManagerChBean.LouManagerChBeanItem> listB;
    private List<LouManagerBXBean.LouManagerBXBeanItem> listW;
    private Context context;
    /**
     * Set only in the constructor, so one instance shows a single kind of list for its whole life;
     * any value outside 0 to 2 makes getCount and getItem fall back to list.
     */
    private int state = 0; //区分状态值 0 使用list, 1 使用listW, 2 使用listB
    /**
     * May be null, in which case button taps on every row are ignored.
     */
    private IOnLouMItemClickListener mListener = null;

    /**
     * No list is set here, so calling getCount before the matching setter would throw a
     * NullPointerException.
     */
    public LouManagerDListAdapter(Context context, int state, IOnLouMItemClickListener mListener) {
        this.mListener = mListener;
        this.context = context;
        this.state = state;
    }

    public List<LouManagerChBean.LouManagerChBeanItem> getListB() {
        return listB;
    }

    /**
     * Each setter only swaps the reference; the caller must call notifyDataSetChanged itself for
     * the ListView to redraw.
     */
    public void setListB(List<LouManagerChBean.LouManagerChBeanItem> listB) {
        this.listB = listB;
    }

    public List<LouManagerBean.LouManagerBeanItem> getList() {
        return list;
    }

    public void setList(List<LouManagerBean.LouManagerBeanItem> list) {
        this.list = list;
    }

    public List<LouManagerBXBean.LouManagerBXBeanItem> getListW() {
        return listW;
    }

    public void setListW(List<LouManagerBXBean.LouManagerBXBeanItem> listW) {
        this.listW = listW;
    }

    @Override
    public int getCount() {
        // Counts the list selected by state, so only that list has to be non-null.
        if (state == 0) {
            return list.size();
        } else if (state == 1) {
            return listW.size();
        } else if (state == 2) {
            return listB.size();
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        if (state == 0) {
            return list.get(i);
        } else if (state == 1) {
            return listW.get(i);
        } else if (state == 2) {
            return listB.get(i);
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable once the list is replaced.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        String flag = null;
        // Inflates and looks up the three TextViews once per new row, then caches them in the view
        // tag so recycled rows skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.item_loumanager_order, null);
            holder = new ViewHolder();
            holder.item_loumanageroerder_ordertime = (TextView) view.findViewById(R.id.item_loumanageroerder_ordertime);
            holder.item_loumanageroder_text = (TextView) view.findViewById(R.id.item_loumanageroder_text);
            holder.item_loumanageroder_p = (TextView) view.findViewById(R.id.item_loumanageroder_p);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every branch sets text, visibility and a new click listener, because a recycled view
        // still holds the previous row's values.
        if (state == 0) {
            LouManagerBean.LouManagerBeanItem item = list.get(position);
            // The stored pay time is turned into text by ToolUtil.getStrTime using the pattern
            // yyyy-MM-dd HH:mm:ss.
            holder.item_loumanageroerder_ordertime.setText(ToolUtil.getStrTime(item.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
            holder.item_loumanageroder_text.setText("房间号：" + item.getRoomname() + "\n产品名称：" + item.getProductname() + "\n产品数量：" + item.getAmount());

            holder.item_loumanageroder_p.setText("接 单");
            holder.item_loumanageroder_p.setVisibility(View.VISIBLE);
            // The anonymous listener captures this call's final position, and replacing it on each
            // bind stops a recycled view from reporting the row it showed before.
            holder.item_loumanageroder_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onRightClick(view, position);
                    }
                }
            });
        } else if (state == 1) {
            LouManagerBXBean.LouManagerBXBeanItem item = listW.get(position);
            flag = "见详情";
            // An empty image list shows "无" instead of "见详情"; getImages must not return null here,
            // or size() throws.
            if (item.getImages().size() == 0) {
                flag = "无";
            }
            holder.item_loumanageroerder_ordertime.setText(ToolUtil.getStrTime(item.getOrdertime(), "yyyy-MM-dd HH:mm:ss"));
            holder.item_loumanageroder_text.setText("房间号：" + item.getRoomname() + "\n备注：" + item.getMemo() + "\n图片：" + flag);

            holder.item_loumanageroder_p.setText("详 情");
            holder.item_loumanageroder_p.setVisibility(View.VISIBLE);
            holder.item_loumanageroder_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onRightClick(view, position);
                    }
                }
            });
        } else if (state == 2) {
            LouManagerChBean.LouManagerChBeanItem item = listB.get(position);
            flag = "见详情";
            // TextUtils.isEmpty treats both null and "" as no document, so either shows "无".
            if (TextUtils.isEmpty(item.getDocument())) {
                flag = "无";
            }
            // Unlike states 0 and 1, the update time is shown exactly as the item returns it, with
            // no formatting.
            holder.item_loumanageroerder_ordertime.setText(item.getUdate());
            holder.item_loumanageroder_text.setText("申请人：" + item.getNickname() + "\n申请公司：" + item.getName() + "\n证明资料：" + flag);

            holder.item_loumanageroder_p.setText("审 核");
            holder.item_loumanageroder_p.setVisibility(View.VISIBLE);
            holder.item_loumanageroder_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The review button in state 2 goes to cancleClick, so the listener can
                        // tell it apart from the buttons of states 0 and 1, which both use
                        // onRightClick.
                        mListener.cancleClick(view, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        TextView item_loumanageroerder_ordertime;
        TextView item_loumanageroder_text;
        TextView item_loumanageroder_p;
    }

    /**
     * 自定义监听
     */
    public interface IOnLouMItemClickListener {
        /**
         * Called with the tapped button and row position for states 0 and 1.
         */
        void onRightClick(View caller, int position);

        /**
         * Called with the tapped button and row position for state 2.
         */
        void cancleClick(View caller, int position);
    }
}
