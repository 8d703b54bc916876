/*
 * Binds meeting-room items to rows that show a title, the opening weekdays, the capacity, a price
 * per hour with an enlarged number, and an image. The first image path is appended to
 * ApiType.imgUrl and loaded through one BitmapUtils instance shared by all rows, and the launcher
 * icon is shown when there is no image. The list must be supplied through setList before the
 * adapter is used, because getCount reads it directly.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AssemblyListDataBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/*会议列表条目的适配器*/
public class MettingMainAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Created once in the constructor and shared by every row.
     */
    private BitmapUtils bimapUtil;
    private List<AssemblyListDataBean.AssemblyItemBean> list;

    /**
     * Leaves list null, so setList has to come before the adapter is attached to a view.
     */
    public MettingMainAdapter(Context context) {
        mContext = context;
        bimapUtil =new BitmapUtils(context);
    }

    public List<AssemblyListDataBean.AssemblyItemBean> getList() {
        return list;
    }

    public void setList(List<AssemblyListDataBean.AssemblyItemBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.fragment_assemblyroom_item, null);
            holder.mettingitem_price = (TextView) view.findViewById(R.id.mettingitem_price);
            holder.mettingitem_title = (TextView) view.findViewById(R.id.mettingitem_title);
            holder.mettingitem_location = (TextView) view.findViewById(R.id.mettingitem_location);
            holder.mettingitem_iv = (ImageView) view.findViewById(R.id.mettingitem_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AssemblyListDataBean.AssemblyItemBean bean = list.get(position);
        // Builds the open-days text. Example: appointment_date ["一","三"] gives "开放时间 周一 周三"; a
        // null or empty list leaves just "开放时间".
        StringBuffer sb = new StringBuffer("开放时间");
        List<String> apoTimes = bean.getAppointment_date();
        if (apoTimes != null && apoTimes.size() > 0) {
            for (int i = 0; i < apoTimes.size(); i++) {
                sb.append(" " + "周" + apoTimes.get(i));
            }
        }
        String strTimes = sb.toString();
        // Adding "" turns the capacity number into a string before it is joined into the text.
        holder.mettingitem_location.setText(strTimes + "\n"+"可容纳"+(bean.getContain_num()+"")+"人");
        holder.mettingitem_title.setText(bean.getTitle());
        holder.mettingitem_price.setText(bean.getPrice() + "元/小时");

        List<String> imgUrls = bean.getImage();
        if (imgUrls != null && imgUrls.size() > 0) {
            // Only the first image is loaded, even when the item has several.
            bimapUtil.display(holder.mettingitem_iv, ApiType.imgUrl + imgUrls.get(0));
        } else {
            // Setting the placeholder explicitly stops a recycled row from still showing the
            // previous item's image.
            holder.mettingitem_iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
        }

        // 修改部分字体大小
        String s = holder.mettingitem_price.getText().toString();
        // The span covers everything except the last 4 characters, which are the "元/小时" suffix.
        // Example: price 50 gives "50元/小时", length 6, so only "50" (indexes 0 to 2) is drawn at
        // the size returned by ToolUtil.dip2px(mContext, 20).
        Spannable spannable = new SpannableString(holder.mettingitem_price.getText());
        spannable.setSpan(
                new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 20)),
                0,
                s.length()-4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        holder.mettingitem_price.setText(spannable);
        return view;
    }

    /**
     * Holds this row's four views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mettingitem_title;
        TextView mettingitem_location;
        TextView mettingitem_price;
        ImageView mettingitem_iv;
    }
}
