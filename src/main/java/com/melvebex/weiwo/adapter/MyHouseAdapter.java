/*
 * Lists the user's posted rental spaces for one of four tabs, chosen by page, and shapes each row
 * by that value. getView fills name, price, capacity, address, post time and cover image from a
 * MyAvailabilityData record. It then wires three clicks: the row body opens
 * AvailabilityInfoActivity, a reason link on rejected entries opens UnCheckHouseActivity, and the
 * delete label hands the row position to DelItemClickListener. The list must be provided through
 * setList before the adapter is attached, because getCount reads it directly. Rows are recycled
 * through a ViewHolder, so the text fields are set or blanked on each call to avoid showing an
 * earlier record.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.UnCheckHouseActivity;
import com.melvebex.weiwo.bean.MyAvailabilityBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyHouseAdapter extends BaseAdapter {
    private Context context;
    private List<MyAvailabilityBean.MyAvailabilityData> list;
    private int page;// 已发布、待审核、已租、未通过分别传1、2、3、4
    /**
     * Optional; when null, a delete click does nothing beyond a console print.
     */
    DelItemClickListener delListener = null;

    private BitmapUtils bitmap;// 加载网络图片

    /**
     * 删除item的回调
     */
    public interface DelItemClickListener {
        public void onDelClick(int position);
    }

    /**
     * page is fixed for the adapter's lifetime and decides both the row layout and the extras sent
     * on a row click.
     */
    public MyHouseAdapter(Context context, int page, DelItemClickListener delListener) {
        super();
        this.context = context;
        this.page = page;
        this.delListener = delListener;
        bitmap = new BitmapUtils(context);
    }

    public List<MyAvailabilityBean.MyAvailabilityData> getList() {
        return list;
    }

    public void setList(List<MyAvailabilityBean.MyAvailabilityData> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_house, null);

            holder.ll_look_house_detail = (LinearLayout) convertView.findViewById(R.id.ll_look_house_detail);
            holder.item_house_img = (ImageView) convertView.findViewById(R.id.item_house_img);
            holder.item_house_name = (TextView) convertView.findViewById(R.id.item_house_name);
            holder.item_house_unit_price = (TextView) convertView.findViewById(R.id.item_house_unit_price);
            holder.item_station_area = (TextView) convertView.findViewById(R.id.item_station_area);
            holder.item_house_addr = (TextView) convertView.findViewById(R.id.item_house_addr);
            holder.item_release_date = (TextView) convertView.findViewById(R.id.item_release_date);

            holder.item_look_rented_detail = (TextView) convertView.findViewById(R.id.item_look_rented_detail);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyAvailabilityBean.MyAvailabilityData result = list.get(position);

        // 已发布、未通过、待审核、已租
        if (page == 4) {
            if (!TextUtils.isEmpty(result.getReason())) {
                holder.item_look_rented_detail.setVisibility(View.VISIBLE);
                holder.item_look_rented_detail.setText("查看原因");
                holder.item_look_rented_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UnCheckHouseActivity.class);
                        intent.putExtra("title", result.getTitle());
                        intent.putExtra("content", result.getReason());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.item_look_rented_detail.setVisibility(View.GONE);
            }
            holder.item_look_rented_detail.setTextColor(context.getResources().getColor(R.color.black));
            holder.item_look_rented_detail.setBackgroundColor(context.getResources().getColor(R.color.white));

        } else if (page == 2) {
            // The pending tab (2) shows the delete label.
            holder.tv_del.setVisibility(View.VISIBLE);
            holder.item_look_rented_detail.setVisibility(View.GONE);
        } else {
            holder.item_look_rented_detail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getTitle())) {
            holder.item_house_name.setText(result.getTitle());
        } else {
            holder.item_house_name.setText("");
        }

        String acreage = "";
        // 组装可供租赁面积

        if (!TextUtils.isEmpty(result.getAcreage())) {
            acreage = result.getAcreage();
        }

        // 可供租赁的面积/工位数
        String station_num = "";
        if (!TextUtils.isEmpty(result.getStation_num())) {
            station_num = result.getStation_num();
        }

        // Pending rows show capacity, so a station_num of "8" gives "可容纳 8人". Other tabs show
        // stations and area, so "8" and "40" give "8个工位  40平米". A missing value becomes an empty
        // string in the text.
        if (this.page == 2) {// 待审核页面
            holder.item_station_area.setText("可容纳 " + station_num + "人");
        } else {
            holder.item_station_area.setText(station_num + "个工位  " + acreage + "平米");
        }

        // 价格
        if (!TextUtils.isEmpty(result.getPrice()) && !result.getPrice().equals("0.00")) {// 意向价格优先显示
            // A price of exactly "0.00" is treated as absent. A price of "120.00" shows
            // "120.00元/周". With price "0.00" and m_price "3000.00" the row shows "3000.00元/月". If
            // neither qualifies, the field is cleared.
            holder.item_house_unit_price.setText(result.getPrice() + "元/周");
        } else if (!TextUtils.isEmpty(result.getM_price()) && !result.getM_price().equals("0.00")) {// 若无意向价格，才显示指导价格
            holder.item_house_unit_price.setText(result.getM_price() + "元/月");
        } else {
            holder.item_house_unit_price.setText("");
        }

        // 封面图
        if (null != result.getImage() && result.getImage().size() != 0) {
            // Only the first image path is loaded, prefixed by ApiType.imgUrl; without images the
            // default drawable is set.
            bitmap.display(holder.item_house_img, ApiType.imgUrl + result.getImage().get(0));
        } else {
            holder.item_house_img.setImageResource(R.mipmap.ic_default_act);
        }

        // 位置
        if (!TextUtils.isEmpty(result.getArea())) {
            holder.item_house_addr.setText(result.getArea());
        } else {
            holder.item_house_addr.setText("");
        }

        // 发布时间
        if (!TextUtils.isEmpty(result.getCtime())) {
            // ctime is passed as a string to ToolUtil.getStrTime and shown as year.month.day
            // hour:minute.
            holder.item_release_date.setText(ToolUtil.getStrTime(result.getCtime(), "yyyy.MM.dd HH:mm"));
        } else {
            holder.item_release_date.setText("");
        }

        // The record is captured as a final local, so the click opens the entry bound at this
        // time.
        holder.ll_look_house_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab value from 1 to 4 sends title and id. Only the pending tab adds
                // isModifyHouse, and isNeedAuth is always true. A page outside 1 to 4 sends
                // isNeedAuth alone.
                Intent intent = new Intent(context, AvailabilityInfoActivity.class);
                if (page == 1) {// 已发布传1
                    intent.putExtra("title", result.getTitle());
                    intent.putExtra("id", result.getId());

                } else if (page == 2) {// 待审核传2
                    intent.putExtra("title", result.getTitle());
                    intent.putExtra("id", result.getId());
                    intent.putExtra("isModifyHouse", true);

                } else if (page == 3) {// 已租传3
                    intent.putExtra("title", result.getTitle());
                    intent.putExtra("id", result.getId());

                } else if (page == 4) {// 未通过传4
                    intent.putExtra("title", result.getTitle());
                    intent.putExtra("id", result.getId());
                }
                intent.putExtra("isNeedAuth", true);
                context.startActivity(intent);
            }
        });

        // The delete listener is replaced on each bind, so onDelClick receives this row's
        // position; the caller decides how to remove the item from the list.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.onDelClick(position);
                } else {
                    System.out.println("123");
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row and reused through the view tag.
     */
    private static class ViewHolder {
        TextView item_house_name, item_look_rented_detail;

        TextView item_station_area, item_house_addr, item_release_date, item_house_unit_price, tv_del;

        ImageView item_house_img;
        LinearLayout ll_look_house_detail;
    }
}
