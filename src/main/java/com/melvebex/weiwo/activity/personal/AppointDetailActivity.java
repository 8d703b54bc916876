/*
 * Shows one appointment's details from a serialized bean passed in the launching intent, and can
 * send an "accept" operation for it. initView reads the extras "info", "kind" and "type", binds
 * the views and decides whether the accept button appears. initData then fills the visitor, office
 * and booking fields from the bean. A click on the accept button calls appointmentOperate. When
 * the response for that API arrives, the appointment list opens with the same kind and this screen
 * closes.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AvailabilitySubscribeBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/**
 * Description: 预约详情界面
 */
public class AppointDetailActivity extends BaseActivity {
    private ImageView iv_img_owner;
    private TextView tv_owner_name;
    private TextView tv_owner_phone;
    private TextView tv_owner_work;
    private TextView tv_kind_work;
    private ImageView iv_img_house;
    private TextView tv_owner_house;
    private TextView tv_work_phone;
    private TextView tv_house_area;
    private TextView tv_unit_price;
    private TextView tv_station_num;
    /**
     * User kind from the "kind" extra, default 1; it is sent as user_type and passed on to the
     * appointment list.
     */
    private int kind;
    private AvailabilitySubscribeBean.AvailabilitySubitemBean reuslt;
    private TextView appoint_detail_accept;
    private TextView visit_num;
    private TextView detail_time;
    /**
     * Screen mode from the "type" extra; when the extra is absent the default 100 hides the accept
     * button.
     */
    private int type;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        setLeftImageBack();
        setTtile("预约详情");
        Intent intent = getIntent();
        reuslt = (AvailabilitySubscribeBean.AvailabilitySubitemBean) intent.getSerializableExtra("info");
        kind = intent.getIntExtra("kind", 1);
        type = getIntent().getIntExtra("type", 100);
        appoint_detail_accept = (TextView) findViewById(R.id.appoint_detail_accept);
        detail_time = (TextView) findViewById(R.id.detail_time);
        visit_num = (TextView) findViewById(R.id.visit_num);
        iv_img_owner = (ImageView) findViewById(R.id.iv_img_owner);
        tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
        tv_owner_phone = (TextView) findViewById(R.id.tv_owner_phone);
        tv_owner_work = (TextView) findViewById(R.id.tv_owner_work);
        tv_kind_work = (TextView) findViewById(R.id.tv_kind_work);
        iv_img_house = (ImageView) findViewById(R.id.iv_img_house);
        tv_owner_house = (TextView) findViewById(R.id.tv_owner_house);
        tv_work_phone = (TextView) findViewById(R.id.tv_work_phone);
        tv_house_area = (TextView) findViewById(R.id.tv_house_area);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_station_num = (TextView) findViewById(R.id.tv_station_num);

        // The accept button is only registered for clicks and shown when the bean's status is "0".
        if ("0".equals(reuslt.getStatus())) {
            setViewClick(R.id.appoint_detail_accept);
            appoint_detail_accept.setVisibility(View.VISIBLE);
        }
        // This check runs after the status check, so it wins: status "0" with type 100 still ends
        // with the button gone.
        if (type == 100) {
            appoint_detail_accept.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (reuslt == null) {
            return;
        }
        //设置预约时间
        String date = reuslt.getDate();
        if (date != null) {
            // The same date value is formatted twice, giving a date line and an HH:mm line that
            // are joined with a newline.
            String yeayMD = ToolUtil.getStrTime(date, "yyyy年MM月dd日");
            String tiem = ToolUtil.getStrTime(date, "HH:mm");
            detail_time.setText(yeayMD + "\n" + tiem);
        }
        //设置当日已经预约人数
        String bespeakNum = reuslt.getBespeakNum();
        // A null or empty count is shown as "0", so the label never reads "当日已有null人参观".
        bespeakNum = TextUtils.isEmpty(bespeakNum) ? "0" : bespeakNum;
        visit_num.setText("当日已有" + bespeakNum + "人参观");

        //设置发布人头像
        String userpic = reuslt.getUserpic();
        if (!TextUtils.isEmpty(userpic)) {
            ImageLoader.getInstance().displayImage(ApiType.imgUrl + userpic, iv_img_owner);
        }
        //设置发布人名字
        tv_owner_name.setText(reuslt.getNickname());
        //设置发布人电话
        tv_owner_phone.setText(reuslt.getPersonphone());
        //设置发布人公司
        tv_owner_work.setText("公司：" + reuslt.getCompany());
        //设置发布人行业
        String belong_industry = reuslt.getBelong_industry();
        // Without this, string concatenation would print "行业:null" for a missing industry.
        belong_industry = TextUtils.isEmpty(belong_industry) ? "" : belong_industry;
        tv_kind_work.setText("行业:" + belong_industry);
        //设置发布人写字楼图片
        List<String> image = reuslt.getImage();
        // Only the first office image is shown, and only when the list is non-null and non-empty.
        if (image != null && image.size() > 0) {
            ImageLoader.getInstance().displayImage(ApiType.imgUrl + reuslt.getImage().get(0), iv_img_house);
        }
        //设置发布人写字楼名称
        tv_owner_house.setText(reuslt.getTitle());
        //设置发布人写字楼电话
        tv_work_phone.setText(reuslt.getPhone());
        //设置发布写字楼面积
        tv_house_area.setText("面积：" + reuslt.getAcreage() + "平方米");
        //设置发布写字楼价格
        tv_unit_price.setText(reuslt.getM_price() + "元/平米");
        //设置发布人写字楼工位数
        tv_station_num.setText("工位:" + reuslt.getStation_num() + "个");
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            //接收预约
            case R.id.appoint_detail_accept:
                appointmentOperate();
                break;
            case R.id.appoint_detail_house:
                ShowToast("查看办公室详情");
                break;
            default:
                break;
        }
    }

    /**
     * Sends status "1" for this booking, identified by hid and bespakeId, along with the session
     * uid, token and the user kind.
     */
    private void appointmentOperate() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("user_type", kind);
        params.put("hid", reuslt.getHid());//房源ID
        params.put("status", "1");
        params.put("bespeakId", reuslt.getBespeakId());//预约ID
        execApi(ApiType.AVAOPERATE, params);
    }

    @Override
    public void onResponsed(Request request) {
        // Any response for this API reopens the appointment list and finishes this screen, so
        // going back does not return to a stale detail page.
        if (ApiType.AVAOPERATE.equals(request.getApi())) {
            Intent intent = new Intent(mContext, MyAppointmentActivity.class);
            intent.putExtra("kind", kind);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_appoint_deatil;
    }
}
