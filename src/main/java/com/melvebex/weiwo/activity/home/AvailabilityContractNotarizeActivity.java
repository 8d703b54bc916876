/*
 * Shows a contract summary built entirely from launching-intent extras and hands the order to
 * PayWayActivity for payment. initView fills every view once: prices get an enlarged number, dates
 * are rewritten and units are appended. It also keeps isPay, order_id, title, desc and
 * need_pay_money in fields. OnViewClick reads those fields when the pay button is tapped, so
 * initView must have run first. No network response is handled.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

/**
 * 合同确认
 *
 */
public class AvailabilityContractNotarizeActivity extends BaseActivity {
    private TextView tv_availability_pay;
    /**
     * Copied from the ispay extra and passed on unchanged under the same key.
     */
    private String isPay;
    private String need_pay_money;//应付款
    private String order_id;//合同订单号
    private String title;//房源名称
    private String desc;//房源描述

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        setTtile("合同确认");
        initView();
    }

    private void initView() {
        ImageView iv_contrace_head = (ImageView) findViewById(R.id.iv_contrace_head);//房源图片
        TextView tv_con_name = (TextView) findViewById(R.id.tv_contract_name);//房源名字
        TextView tv_contrace_price = (TextView) findViewById(R.id.tv_contrace_price);//房源价格
        TextView tv_contrace_phone = (TextView) findViewById(R.id.tv_contrace_phone);//房源电话
        TextView tv_contrace_acreage = (TextView) findViewById(R.id.tv_contrace_acreage);//面积
        TextView tv_contrace_station = (TextView) findViewById(R.id.tv_contrace_station);//几个工位
        TextView tv_contrace_zprice = (TextView) findViewById(R.id.tv_contrace_zprice);//折合后的价格
        ImageView iv_person_head = (ImageView) findViewById(R.id.iv_person_head);//人员头像
        TextView tv_person_name = (TextView) findViewById(R.id.tv_person_name);//人员姓名
        TextView tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);//人员联系方式
        TextView tv_company_name = (TextView) findViewById(R.id.tv_company_name);//公司名称
        TextView tv_industry_name = (TextView) findViewById(R.id.tv_industry_name);//行业
        TextView tv_lease_start_time = (TextView) findViewById(R.id.tv_lease_start_time);//开始时间
        TextView tv_lease_end_time = (TextView) findViewById(R.id.tv_lease_end_time);//结束时间
        TextView tv_lease_time = (TextView) findViewById(R.id.tv_lease_time);//租赁时长
        TextView tv_total_money = (TextView) findViewById(R.id.tv_total_money);//总租金
        TextView tv_deposit = (TextView) findViewById(R.id.tv_deposit);//押金
        TextView tv_pay_cycle = (TextView) findViewById(R.id.tv_pay_cycle);//月份
        TextView tv_pay_discount = (TextView) findViewById(R.id.tv_pay_discount);//付款折扣
        TextView tv_coupon_deduction = (TextView) findViewById(R.id.tv_coupon_deduction);//代金卷等金额
        TextView tv_need_pay_money = (TextView) findViewById(R.id.tv_need_pay_money);//应付款
        TextView tv_need_pay_total = (TextView) findViewById(R.id.tv_need_pay_total);//实际支付
        // Kept as a field so the zero-amount check at the end can disable it.
        tv_availability_pay = (TextView) findViewById(R.id.tv_availability_pay);//在线支付
        setViewClick(R.id.tv_availability_pay);


        Intent intent = getIntent();
        isPay = intent.getStringExtra("ispay");
        order_id = intent.getStringExtra("order_id");
        desc = intent.getStringExtra("desc");
        StringBuilder nPriceBuilder = new StringBuilder();
        StringBuilder mPriceBuilder = new StringBuilder();
        String n_price = intent.getStringExtra("n_price");//折合后平米价格或每位价格
        String m_price = intent.getStringExtra("m_price");//原价平米价格或每位价格
        String house_type = intent.getStringExtra("house_type");//房源类型
        // House type "1" is priced per square meter; every other type is priced per seat, with a
        // trailing space after 位.
        if ("1".equals(house_type)) {
            nPriceBuilder.append(n_price);
            nPriceBuilder.append("/平米");
            mPriceBuilder.append(m_price);
            mPriceBuilder.append("/平米");
        } else {
            nPriceBuilder.append(n_price);
            nPriceBuilder.append("/位 ");
            mPriceBuilder.append(m_price);
            mPriceBuilder.append("/位 ");
        }
        String name = nPriceBuilder.toString();
        String name1 = mPriceBuilder.toString();
        Spannable span = new SpannableString(name);
        Spannable span1 = new SpannableString(name1);
        System.out.println(name);
        // The 18dp size covers all but the last six characters, which are the three-character unit
        // suffix and the last three characters of the number, so "35.00/平米" enlarges only "35".
        // m_price is not checked, so it needs at least three characters or the end index goes
        // negative and setSpan throws. A missing extra gives "null/平米", which still works.
        span1.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, name1.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The guard keeps an empty n_price, whose text is just the three-character suffix, from
        // producing a negative span end.
        if (!TextUtils.isEmpty(n_price)) {
            span.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0, name.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_contrace_price.setText(span1);

        ImageLoader.getInstance().displayImage(ApiType.imgUrl + intent.getStringExtra("image"), iv_contrace_head);//房源图片
        title = intent.getStringExtra("title");
        tv_con_name.setText(title);//房源名字
        // The discounted price is shown only when present and not exactly "0.00"; otherwise the
        // view keeps its layout text.
        if (!TextUtils.isEmpty(n_price) && !"0.00".equals(n_price)) {
            tv_contrace_zprice.setText(span);//折合后的价格
        }
        tv_contrace_phone.setText(intent.getStringExtra("personphone"));//房源电话
        tv_contrace_acreage.setText("面积：" + intent.getStringExtra("acreage") + "平方米");//面积
        tv_contrace_station.setText("工位：" + intent.getStringExtra("station_num") + "个");//几个工位
        ImageLoader.getInstance().displayImage(ApiType.imgUrl + intent.getStringExtra("userpic"), iv_person_head);//人员头像
        tv_person_name.setText(intent.getStringExtra("name"));//人员姓名
        tv_person_phone.setText(intent.getStringExtra("phone"));//人员联系方式
        String company_name = intent.getStringExtra("company_name");//公司
        // A missing company hides the row instead of showing a bare label.
        if (TextUtils.isEmpty(company_name)) {
            tv_company_name.setVisibility(View.GONE);
        } else {
            tv_company_name.setText("公司：" + company_name);
        }
        tv_industry_name.setText("行业：" + intent.getStringExtra("industryName"));//行业

        String lease_start_time = intent.getStringExtra("lease_start_time");//开始时间
        if (!TextUtils.isEmpty(lease_start_time)) {
            // Year and month markers become dots and the day marker is dropped. Each ".0" then
            // becomes "." to strip leading zeros, so "X年07月09日" gives "X.7.9".
            lease_start_time = lease_start_time.replace("年", ".").replace("月", ".").replace("日", "").replace(".0", ".");
        }
        tv_lease_start_time.setText(lease_start_time);
        String lease_end_time = intent.getStringExtra("lease_end_time");//结束时间
        if (!TextUtils.isEmpty(lease_end_time)) {
            lease_end_time = lease_end_time.replace("年", ".").replace("月", ".").replace("日", "").replace(".0", ".");
        }
        tv_lease_end_time.setText(lease_end_time);
        tv_lease_time.setText(intent.getStringExtra("lease_time"));//租赁时长
        // String concatenation turns a missing extra into the text null followed by the unit.
        tv_total_money.setText(intent.getStringExtra("total_money") + "元");//总租金
        tv_deposit.setText(intent.getStringExtra("deposit") + "元");//押金
        tv_pay_cycle.setText(intent.getStringExtra("pay_cycle") + "个月");//月份
        // "10" means no discount, matching the default AgreementActivity sends.
        if ("10".equals(intent.getStringExtra("pay_discount"))) {
            tv_pay_discount.setText("无折扣");
        } else {
            tv_pay_discount.setText(intent.getStringExtra("pay_discount") + "折");//付款折扣
        }
        tv_coupon_deduction.setText(intent.getStringExtra("coupon_deduction") + "元");//代金卷等金额
        need_pay_money = intent.getStringExtra("need_pay_money");
        tv_need_pay_money.setText(need_pay_money + "元");//应付款
        tv_need_pay_total.setText("实际支付：" + need_pay_money + "元");//实际支付
        // Only the exact string "0" disables paying; other spellings of zero, such as "0.00",
        // leave the button enabled.
        if ("0".equals(need_pay_money)) {
            tv_availability_pay.setEnabled(false);
        }
    }

    @Override
    public void OnViewClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.tv_availability_pay) {
            // MyApplication.PayType is a shared static set to 100 before launching. The order
            // number travels as "order" and the amount as "payablemoney", with type "1" and
            // isBackToHome true.
            intent.setClass(mContext, PayWayActivity.class);
            MyApplication.PayType = 100;
            intent.putExtra("title", title);
            intent.putExtra("type", "1");
            intent.putExtra("ispay", isPay);
            intent.putExtra("order", order_id);
            intent.putExtra("payablemoney", need_pay_money);
            intent.putExtra("desc", desc);
            intent.putExtra("isBackToHome", true);
            startActivity(intent);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_availability_contract_notarize;
    }

    @Override
    public void onResponsed(Request request) {

    }
}
