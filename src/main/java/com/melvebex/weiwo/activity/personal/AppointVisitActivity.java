/*
 * Shows a booked office visit that has been completed, and offers to rate it or open the listing.
 * initView sets up the image loader and fills the views from the bean in the "data" extra.
 * initData then stores the extras hid, status and bespeakid. These three are only read by the two
 * click handlers: one opens the evaluation screen unless status is "3", the other opens the
 * listing details.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.EvaluatAvailabilityActivity;
import com.melvebex.weiwo.bean.AvailabilitySubscribeBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

/**
 * Description:完成参观界面
 */

public class AppointVisitActivity extends BaseActivity {


    /**
     * Shared image loader singleton, initialised with the default configuration when the screen is
     * created.
     */
    private ImageLoader bitmapUtils;
    /**
     * The same placeholder image is used while loading, for an empty URI and on a failed load; it
     * is used for the office image only.
     */
    private DisplayImageOptions options;
    private AvailabilitySubscribeBean.AvailabilitySubitemBean data;
    private TextView visit_time;
    private TextView visit_num;
    private ImageView item_home_iv;
    private ImageView item_home_approve;
    private TextView item_home_price;
    private TextView item_home_name;
    private TextView item_home_intr;
    private TextView item_home_addr;
    private ImageView visit_owner_head;
    private TextView visit_owner_phone;
    /**
     * Reused by both click branches; each branch builds a new intent before starting it.
     */
    private Intent intent;
    private String hid;
    private String status;
    private String bespeakid;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }


    private void initView() {
        setLeftImageBack();
        setTtile("完成参观");

        bitmapUtils = ImageLoader.getInstance();
        bitmapUtils.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_act)
                .showImageForEmptyUri(R.mipmap.ic_default_act)
                .showImageOnFail(R.mipmap.ic_default_act).resetViewBeforeLoading(false)
                .build();
        data = (AvailabilitySubscribeBean.AvailabilitySubitemBean) getIntent().getSerializableExtra("data");

        visit_time = (TextView) findViewById(R.id.visit_time);
        visit_num = (TextView) findViewById(R.id.visit_num);
        item_home_iv = (ImageView) findViewById(R.id.item_home_iv);
        item_home_approve = (ImageView) findViewById(R.id.item_home_approve);
        item_home_price = (TextView) findViewById(R.id.item_home_price);
        item_home_name = (TextView) findViewById(R.id.item_home_name);
        item_home_intr = (TextView) findViewById(R.id.item_home_intr);
        item_home_addr = (TextView) findViewById(R.id.item_home_addr);
        visit_owner_head = (ImageView) findViewById(R.id.visit_owner_head);
        visit_owner_phone = (TextView) findViewById(R.id.visit_owner_phone);

        // The visit time is split into a date line and an HH:mm line; nothing is shown when the
        // bean has no date.
        String date = data.getDate();
        if (date != null) {
            String yeayMD = ToolUtil.getStrTime(date, "yyyy年MM月dd日");
            String tiem = ToolUtil.getStrTime(date, "HH:mm");
            visit_time.setText(yeayMD + "\n" + tiem);
        }
        String bespeakNum = data.getBespeakNum();
        // Replaces a null or empty count with "0" before it goes into the "people visited today"
        // label.
        bespeakNum = TextUtils.isEmpty(bespeakNum) ? "0" : bespeakNum;
        // Only the first listing image is loaded, and only when the list is non-null and
        // non-empty.
        if (data.getImage() != null && data.getImage().size() > 0) {
            bitmapUtils.displayImage(ApiType.imgUrl + data.getImage().get(0), item_home_iv, options);
        }
        // Combines workstations and area, e.g. station_num 10 and acreage 200 give "10个工位/200平方米".
        item_home_intr.setText(data.getStation_num() + "个工位/" + data.getAcreage() + "平方米");
        visit_owner_phone.setText(data.getPhone());
        item_home_name.setText(data.getTitle());
        visit_num.setText("当日已有" + bespeakNum + "人参观");
        item_home_price.setText(data.getM_price() + "元/平米");
        bitmapUtils.displayImage(ApiType.imgUrl + data.getUserpic(), visit_owner_head);

        setViewClick(R.id.visit_evaluate_house);
        setViewClick(R.id.visit_get_contract);

    }

    /**
     * Runs after initView, but the values it reads are only needed when a button is clicked.
     */
    private void initData() {
        Intent intent = getIntent();
        hid = intent.getStringExtra("hid");
        status = intent.getStringExtra("status");
        bespeakid = intent.getStringExtra("bespeakid");
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            //评价
            case R.id.visit_evaluate_house:
                // Status "3" means an evaluation already exists, so a toast is shown instead of
                // opening the form.
                if ("3".equals(status)) {
                    ShowToast("亲，您已经评价过了！");
                } else {
                    // The evaluation screen receives the listing id and booking id under "hid" and
                    // "bespeakid".
                    intent = new Intent(mContext, EvaluatAvailabilityActivity.class);
                    intent.putExtra("hid", hid);
                    intent.putExtra("bespeakid", bespeakid);
                    startActivity(intent);
                }
                break;
            //房源详情
            case R.id.visit_get_contract:
                // The listing screen takes the id under "id", not "hid", together with the title
                // taken from the bean.
                intent = new Intent(mContext, AvailabilityInfoActivity.class);
                intent.putExtra("id", hid);
                intent.putExtra("title", data.getTitle());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_appoint_visit;
    }

    @Override
    public void onResponsed(Request request) {

    }


}
