/*
 * Runs the screen where a tenant fills in a lease contract for an office area or workstation
 * before an order is created. initView reads the listing and tenant details from the launching
 * Intent and fills the views. OnViewClick and onActivityResult then change a shared set of fields:
 * the start date, lease period, lease type, pay-cycle count, coupon and agreement flag. The cycle
 * count sets the discount through findPayDiscount. Submitting checks the period and agreement,
 * posts the order through execApi, and onResponsed forwards the server's order with the local
 * details to the confirmation screen.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.activity.UseDiscountActivity;
import com.melvebex.weiwo.bean.IndexOrderBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AvailabilityContractWriteAreaActivity extends BaseActivity{
    /** 租期单位 周 月**/
    private TextView tv_pay_unit;
    /**
     * Holds the prepaid rent/workstation block, which is shown after a monthly period is picked
     * and hidden after a weekly one.
     */
    private LinearLayout ll_yuzhi_fangzhu;
    /** 租期  工位数**/
    private EditText et_num,et_station_num;
    /** 折扣显示     **/
    private TextView tv_discount,tv_deduction_value;
    /**
     * pay_discount "10" is the no-discount value: findPayDiscount resets to it and skips discount
     * rows whose value is "10".
     */
    private String desc = "",pay_discount = "10";
    /** 同意协议状态**/
    ImageView iv_agreement;
    /**
     * isAgree becomes true only when the agreement screen returns isAgree; isShowZhou tells the
     * period picker whether weekly periods may be offered.
     */
    private Boolean isAgree = false,isShowZhou =false;
    /**
     * The date strings use the "yyyy年MM月dd日" pattern, because they are parsed with it for
     * timestamps and end-date math; lease_time is a count plus a unit character such as "6月" or
     * "2周".
     */
    private String lease_start_time = "",lease_end_time = "",lease_time = "",type = "",listdedu="",deduction_value="",recommend="";
    /** 租期折扣**/
    private List<List<String>> rent_discount = new ArrayList<>();
    /**
     * lease_type is 1 for weekly and 2 for monthly and stays 0 until a period is chosen;
     * MAX_PAY_NUM is the number taken from the chosen period, and 0 means none has been chosen.
     */
    private int num,MIN_PAY_NUM,MAX_PAY_NUM,lease_type;
    /** 到期日期  总价  起租时间  租期**/
    private TextView tv_date,tv_contrace_zprice,tv_lease_start_time,tv_lease_time;
    /** 优惠劵区域**/
    private RelativeLayout rl_use_discount_area;
    /** 租房人  公司**/
    private String name,phone,corporate_card,company_name,person_card,image,title,n_price,m_price,personphone,acreage,station_num,deposit,
            userpic,hid,house_type,short_lease,industryId,industryName,person_name,short_lease_unit,person_email,time;
    /**
     * Kept as a field so the fixed-day branch in initView can disable the cycle plus button.
     */
    private ImageView iv_contract_write_second_area_relet_month_plus;
    /**
     * True when the contract renews a lease; the station buttons are then disabled and the deposit
     * is sent as "0".
     */
    private boolean isxuzu;
    /**
     * initView must run before initListener, because the listener attaches a TextWatcher to
     * et_num, which is only assigned in initView.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTtile("合同填写");
        setLeftImageBack();
        initView();
        initListener();
    }

    /**
     * Binds the views, copies every Intent extra into fields, formats the price texts and sets the
     * first cycle count and discount. Company tenants (type "1") also supply corporate_card and
     * company_name; all others supply person_card.
     */
    private void initView() {
        ImageView iv_contrace_head = (ImageView) findViewById(R.id.iv_contrace_head);
        TextView tv_contract_name = (TextView) findViewById(R.id.tv_contract_name);
        TextView tv_contrace_price = (TextView) findViewById(R.id.tv_contrace_price);
        TextView tv_contrace_phone = (TextView) findViewById(R.id.tv_contrace_phone);
        TextView tv_contrace_acreage = (TextView) findViewById(R.id.tv_contrace_acreage);
        TextView tv_contrace_station = (TextView) findViewById(R.id.tv_contrace_station);
        tv_contrace_zprice = (TextView) findViewById(R.id.tv_contrace_zprice);
        rl_use_discount_area = (RelativeLayout) findViewById(R.id.rl_use_discount_area);
        // 租房人信息
        ImageView iv_person_head = (ImageView) findViewById(R.id.iv_person_head);
        TextView tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        TextView tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        TextView tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        TextView tv_industry_name = (TextView) findViewById(R.id.tv_industry_name);
        tv_lease_start_time = (TextView) findViewById(R.id.tv_lease_start_time);
        tv_lease_time = (TextView) findViewById(R.id.tv_lease_time);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The end-date label starts as today and is replaced once a start date or period is
        // chosen.
        tv_date.setText(DateTimeUtils.getTodayDate());
        TextView tv_acreage = (TextView) findViewById(R.id.tv_acreage);
        // 租赁面积
        LinearLayout ll_acreage = (LinearLayout) findViewById(R.id.ll_acreage);
        // 工位数量
        LinearLayout ll_station_num = (LinearLayout) findViewById(R.id.ll_station_num);
        et_station_num = (EditText) findViewById(R.id.et_station_num);

        /** 预置房租预置工位区域**/
        ll_yuzhi_fangzhu = (LinearLayout) findViewById(R.id.ll_yuzhi_fangzhu);

        // 租赁周期
        et_num = (EditText) findViewById(R.id.et_contract_write_second_areaa_pply_num);
        // 折扣
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_pay_unit = (TextView) findViewById(R.id.tv_pay_unit);
        // 优惠券
        tv_deduction_value = (TextView) findViewById(R.id.tv_deduction_value);
        //协议同意状态
        iv_agreement = (ImageView) findViewById(R.id.iv_agreement);

        /** 数据取值**/
        Intent intent = getIntent();
        isxuzu = intent.getBooleanExtra("isxuzu",false);
        recommend = intent.getStringExtra("recommend");
        time = intent.getStringExtra("time");
        image = intent.getStringExtra("image");
        title = intent.getStringExtra("title");
        n_price = intent.getStringExtra("n_price");
        personphone = intent.getStringExtra("personphone");
        acreage = intent.getStringExtra("acreage");
        station_num = intent.getStringExtra("station_num");
        deposit = intent.getStringExtra("deposit");
        house_type = intent.getStringExtra("house_type");
        desc = intent.getStringExtra("desc");
        /** 短租期**/
        short_lease = intent.getStringExtra("short_lease");
        short_lease_unit = intent.getStringExtra("short_lease_unit");
        userpic = intent.getStringExtra("userpic");
        hid = intent.getStringExtra("hid");
        m_price = intent.getStringExtra("m_price");
        // The extra may be absent, leaving rent_discount null, which findPayDiscount checks before
        // looping.
        rent_discount = (List<List<String>>) intent.getSerializableExtra("rent_discount");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        industryId = intent.getStringExtra("industryId");
        industryName = intent.getStringExtra("industryName");
        person_email = intent.getStringExtra("email");

        // 1.企业
        type = intent.getStringExtra("type");
        // 如果是企业
        if("1".equals(type)){
            corporate_card = intent.getStringExtra("corporate_card");
            company_name = intent.getStringExtra("company_name");
            tv_company_name.setText("公司："+company_name);
            tv_company_name.setVisibility(View.VISIBLE);
            // lease_cardID gets the ID that matches the tenant type, so the agreement page gets
            // the same ID that requestOrder sends as leaser_ID.
            lease_cardID = corporate_card;
        } else {
            person_card = intent.getStringExtra("person_card");
            tv_company_name.setVisibility(View.GONE);
            lease_cardID = person_card;
        }
        StringBuilder zPriceBuffer = new StringBuilder();
        StringBuilder priceBuffer = new StringBuilder();
        // house_type "1" is priced as a whole area and shows the acreage. Any other value is
        // treated as a workstation: both prices get the "/位 " suffix and the station-count row is
        // shown.
        if ("1".equals(house_type)) {
            zPriceBuffer.append(n_price);
            priceBuffer.append(m_price);
            ll_acreage.setVisibility(View.VISIBLE);
            ll_station_num.setVisibility(View.GONE);
            tv_acreage.setText(acreage + "㎡");
        } else {
            priceBuffer.append(m_price);
            priceBuffer.append("/位 ");
            zPriceBuffer.append(n_price);
            zPriceBuffer.append("/位 ");
            ll_acreage.setVisibility(View.GONE);
            ll_station_num.setVisibility(View.VISIBLE);
        }
        String zPriceStr = zPriceBuffer.toString();
        String priceStr = priceBuffer.toString();
        Spannable sPriceSpan = new SpannableString(zPriceStr);
        Spannable priceSpan = new SpannableString(priceStr);
        // Enlarges the leading part of each price string to 18dp. It covers all but the last six
        // characters when the string contains "位", otherwise all but the last three.
        if (!TextUtils.isEmpty(m_price) && priceStr.contains("位")) {
            priceSpan.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)),
                    0, priceStr.length() - 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else{
            priceSpan.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)),
                    0, priceStr.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(n_price)){
            if (zPriceStr.contains("位")) {
                sPriceSpan.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0,
                        zPriceStr.length() - 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                sPriceSpan.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 18)), 0,
                        zPriceStr.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // 短租单位为2时不显示周租
        if(TextUtils.isEmpty(short_lease_unit) || !("2".equals(short_lease_unit)))
            isShowZhou = true;
        else isShowZhou = false;

        // The minimum cycle count is 1 unless weeks are hidden and short_lease is set. For example
        // unit "2" with short_lease "3" gives MIN_PAY_NUM 3, which also sets the floor for the
        // minus button.
        if (TextUtils.isEmpty(short_lease)) {
            MIN_PAY_NUM = 1;
        } else if(isShowZhou){
            MIN_PAY_NUM = 1;
        } else {
            MIN_PAY_NUM = Integer.parseInt(short_lease);
        }

        // The TextWatcher is not attached yet, so this setText does not update the discount, which
        // is why findPayDiscount is called explicitly just below.
        et_num.setText(MIN_PAY_NUM+"");
        ImageLoader.getInstance().displayImage(ApiType.imgUrl + image,
                iv_contrace_head);
        tv_contract_name.setText(title);
        tv_contrace_price.setText(priceSpan);
        if(!TextUtils.isEmpty(n_price))
            tv_contrace_zprice.setText(sPriceSpan);
        tv_contrace_phone.setText(personphone);
        tv_contrace_acreage.setText("面积："+acreage+"平方米");
        tv_contrace_station.setText("工位："+station_num+"个");

        // 租房人基本资料
        if (!TextUtils.isEmpty(sp.getString("user_pic", "")))
            ImageLoader.getInstance().displayImage(
                    ApiType.imgUrl + sp.getString("user_pic", ""),
                    iv_person_head);
        tv_person_name.setText(name);
        tv_person_phone.setText(phone);

        tv_industry_name.setText("行业：" + industryName);
        // 计算所享受优惠
        findPayDiscount(et_num.getText().toString());

        // A preset time only fills and locks the start label here; lease_start_time itself takes
        // this value when a lease period comes back from the picker.
        if (!(time == null || (time.equals("")))){
            tv_lease_start_time.setText(time);
            tv_lease_start_time.setEnabled(false);
        }

        ImageView iv_station_num_minus = (ImageView) findViewById(R.id.iv_station_num_minus);
        ImageView iv_station_num_plus = (ImageView) findViewById(R.id.iv_station_num_plus);
        iv_contract_write_second_area_relet_month_plus = (ImageView) findViewById(R.id.iv_contract_write_second_area_relet_month_plus);

        /** 续租合同置灰**/
        if(isxuzu){
            iv_station_num_minus.setEnabled(false);
            iv_station_num_plus.setEnabled(false);
        }

        // When recommend is "0" and today's formatted date equals the fixed literal, the start
        // date, a one-month period and monthly type are forced. The start, period, coupon and
        // cycle-plus controls are disabled, so the user can only submit that preset.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        if("0".equals(recommend) && today.equals("2017-12-29")){
            tv_lease_start_time.setEnabled(false);
            lease_start_time = "2018年1月1日";
            tv_lease_start_time.setText(lease_start_time);
            tv_lease_time.setEnabled(false);
            lease_time = "1月";
            tv_lease_time.setText(lease_time);
            // The end date is derived by DateTimeUtils from the forced start and the "1月" period.
            lease_end_time = DateTimeUtils.getFuruterDate(lease_start_time, lease_time ,  "yyyy年MM月dd日");
            tv_date.setText(lease_end_time);
            rl_use_discount_area.setEnabled(false);
            iv_contract_write_second_area_relet_month_plus.setEnabled(false);
            //月租
            lease_type = 2;
        }

    }

    /**
     * Registers the tappable views with the base class's click dispatch, which calls OnViewClick.
     */
    private void initListener() {
        setViewClick(R.id.iv_station_num_minus);
        setViewClick(R.id.iv_station_num_plus);
        setViewClick(R.id.tv_contract_write_second_area_submit);
        setViewClick(R.id.rl_use_discount_area);
        setViewClick(R.id.tv_lease_start_time);
        setViewClick(R.id.tv_lease_time);
        setViewClick(R.id.iv_contract_write_second_area_relet_month_minus);
        setViewClick(R.id.iv_contract_write_second_area_relet_month_plus);
        setViewClick(R.id.rl_use_discount_area);
        setViewClick(R.id.ll_agreement);
        // Every change to the cycle count recomputes pay_discount, including the programmatic
        // setText calls from the plus/minus buttons and the reset to "1" after a period is picked.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str_num = s.toString();
                findPayDiscount(str_num);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /** 根据租期计算折扣**/
    private void findPayDiscount(String money){
        // Each non-empty row is [pay cycle count, discount], compared as strings, so "3" matches
        // row "3" but not "03". The first matching row returns early. Every non-empty row that
        // doesn't match clears the discount text, so rows must hold at least two entries. With no
        // match no discount applies.
        pay_discount = "10";
        if (rent_discount == null)
            return;
        for (List<String> list:rent_discount) {
            if (list!=null&&list.size()>0){
                if (money.equals(list.get(0))&&!"10".equals(list.get(1))) {
                    pay_discount = list.get(1);
                    tv_discount.setText("可享用"+pay_discount+"折");
                    return;
                }
                tv_discount.setText("");
            }
        }
    }
    /**
     * One Intent is created per click and used only by the branches that open another screen; each
     * of those uses its own request code, which onActivityResult dispatches on.
     */
    @Override
    public void OnViewClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Decreasing the station count stops at 1.
            case R.id.iv_station_num_minus:
                num = Integer.valueOf(et_station_num.getText().toString());
                // 工位减少按钮
                if (num > 1) {
                    num = num - 1;
                    et_station_num.setText(num + "");
                }
                break;
            // Increasing is capped at the listing's station_num; if station_num is empty the
            // button does nothing.
            case R.id.iv_station_num_plus:
                num = Integer.valueOf(et_station_num.getText().toString());
                if (!TextUtils.isEmpty(station_num)) {
                    int maxStation = Integer.valueOf(station_num);
                    if (num < maxStation) {
                        num = num + 1;
                        et_station_num.setText(num + "");
                    }
                }
                break;
            // Empty text is ignored, and the count never drops below MIN_PAY_NUM.
            case R.id.iv_contract_write_second_area_relet_month_minus:
                if(TextUtils.isEmpty(et_num.getText().toString())){
                    break;
                }
                num = Integer.valueOf(et_num.getText().toString());
                if(num>MIN_PAY_NUM){
                    num = num-1;
                    et_num.setText(""+num);
                }
                break;
            // Weekly (lease_type 1) counts rise only while below 3, at least MIN_PAY_NUM and below
            // MAX_PAY_NUM. For example a "2周" period gives MAX 2, so 1 can become 2 but not 3.
            // Otherwise counts rise while below 24 and below MAX_PAY_NUM, or with no upper bound
            // but 24 when MAX_PAY_NUM is 0.
            case R.id.iv_contract_write_second_area_relet_month_plus:
                if(TextUtils.isEmpty(et_num.getText().toString())){
                    break;
                }
                num = Integer.valueOf(et_num.getText().toString());
                if(1==lease_type){
                    if(num<3)
                        if((MIN_PAY_NUM<=num)&&(num<MAX_PAY_NUM)){
                            num = num+1;
                            et_num.setText(""+num);
                        }
                } else {
                    if(num<24)
                        if(MAX_PAY_NUM==0) {
                            num = num + 1;
                            et_num.setText("" + num);
                        } else if(num<MAX_PAY_NUM) {
                            num = num + 1;
                            et_num.setText("" + num);
                        }
                }
                break;
            // The coupon is cleared before the picker opens, so it stays empty unless the picker
            // returns isBackData true.
            case R.id.rl_use_discount_area:
                // 优惠券
                // 编辑前置空
                deduction_value = "";
                listdedu = "";
                tv_deduction_value.setText("");
                intent.setClass(mContext, UseDiscountActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.tv_contract_write_second_area_submit:
                // 提交
                checkAndRequest();
                break;
            // Opens the date picker with today as both the earliest and preselected date; the pick
            // arrives as request 100.
            case R.id.tv_lease_start_time:
                // 开始时间
                intent.setClass(mContext, SelectDateActivity.class);
                intent.putExtra("beginDate", DateTimeUtils.getTodayDate());
                intent.putExtra("dateType", 1);
                intent.putExtra("selectDate",DateTimeUtils.getTodayDate());
                startActivityForResult(intent, 100);
                break;
            // For companies this overwrites isShowZhou, so weeks stay hidden on every later
            // opening as well.
            case R.id.tv_lease_time:
                // 租期
                intent.setClass(mContext, SelectPeriodActivity.class);
                // 企业不显示周租
                if("1".equals(type))
                    isShowZhou = false;
                intent.putExtra("isShowZhou", isShowZhou);
                intent.putExtra("MIN_PAY_NUM",MIN_PAY_NUM);
                startActivityForResult(intent, 101);
                break;
            // Tapping while agreed only withdraws agreement. Agreeing needs the agreement screen,
            // which needs both a start date and a period because it gets their timestamps and the
            // period; its answer comes back as request 102.
            case R.id.ll_agreement:
                // 签订协议
                if (isAgree) {
                    iv_agreement.setImageResource(R.mipmap.ic_agree_no);
                    isAgree = false;
                } else {
                    // 签订协议 页面带入的参数较多
                    if(!TextUtils.isEmpty(lease_start_time) && !TextUtils.isEmpty(lease_time)){
                        gotoAgreementPage();
                    } else ShowToast("请选择租赁时间");
                }
                break;
        }
    }

    //第三方租房人身份证号
    private String lease_cardID;

    /**
     * Passes the lease terms to the agreement screen, mirroring the values requestOrder will send,
     * so the agreement shows the same deposit, dates, cycle and discount.
     */
    private void gotoAgreementPage() {
        Intent intent = new Intent(mContext, AgreementActivity.class);
        intent.putExtra("hid",hid);
        intent.putExtra("lease_cardID",lease_cardID);
        //起止日期时间戳
        intent.putExtra("lease_start_time", ToolUtil.getTimeStamp(lease_start_time,"yyyy年MM月dd日"));
        intent.putExtra("lease_end_time",ToolUtil.getTimeStamp(lease_end_time,"yyyy年MM月dd日"));
        intent.putExtra("pay_cycle",et_num.getText().toString());
        // The deposit follows the same three cases as requestOrder: "0" for renewals, per-seat
        // times seat count for workstations, and the listing deposit otherwise.
        if(isxuzu){
            intent.putExtra("deposit", "0");
        }else if("2".equals(house_type)){
            // For workstations the deposit is per seat times the seat count, e.g. deposit "500"
            // and 3 seats gives "1500.0". A missing or empty deposit counts as 0.
            intent.putExtra("deposit", ((TextUtils.isEmpty(deposit) ? 0 : Double.parseDouble(deposit))*Double.parseDouble(et_station_num.getText().toString()))+"");
        }else {
            intent.putExtra("deposit",deposit);
        }
        intent.putExtra("listdedu",listdedu);
        intent.putExtra("deduction_value",deduction_value);
        intent.putExtra("pay_discount",pay_discount);
        intent.putExtra("lease_type",lease_type);
        intent.putExtra("lease_time",lease_time);
        intent.putExtra("house_type",house_type);
        intent.putExtra("email",person_email);

        intent.putExtra("station",et_station_num.getText().toString());
        System.out.println(lease_type);
        System.out.println(n_price);
        System.out.println(n_price);
        // Weekly leases use n_price unless it is the empty string, then m_price. Other leases
        // prefer m_price unless it is empty, then n_price.
        if(1==lease_type){
            if("".equals(n_price)){
                intent.putExtra("price",m_price);
                System.out.println(n_price);
            }else {
                intent.putExtra("price",n_price);
                System.out.println(n_price);
            }
        }else{
            if(!"".equals(m_price)){
                intent.putExtra("price",m_price);
                System.out.println(m_price);

            }else {
                intent.putExtra("price",n_price);
                System.out.println(n_price);
            }
        }
        startActivityForResult(intent,102);
    }

    /**
     * The order of checks sets the toast shown: a missing period is reported first. An empty start
     * date silently becomes today, and only then is agreement required.
     */
    private void checkAndRequest() {
        if(TextUtils.isEmpty(lease_time)){
            ShowToast("请选择租赁周期");
            return;
        }
        if(TextUtils.isEmpty(lease_start_time))
            lease_start_time =  DateTimeUtils.getTodayDate();
        // 判断协议是否同意
        if (!isAgree) {
            ShowToast("请先同意协议后再提交订单");
            return;
        }
        requestOrder();
    }

    /**
     * 请求接口生成订单
     */
    private void requestOrder() {
        // The progress dialog is dismissed in onResponsed or onResponsedError, for the INDEXORDER
        // call only.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", sp.getString("user_token", ""));
        params.put("hid", hid);

        // Renewals send a zero deposit; workstation orders also send the station count.
        if(isxuzu){
            params.put("deposit", "0");
        }else if("2".equals(house_type)){
            //工位
            params.put("station", et_station_num.getText().toString());
            // The zero-like deposit texts and null are turned into "0" so the parse below does not
            // fail on them; the field itself is changed.
            if(this.deposit == null  || this.deposit.equals("0.00") || this.deposit.equals("0.0") || this.deposit.equals("")){
                this.deposit = "0";
            }
            // Sends deposit per seat times seats as a double; for example "500" with 3 seats sends
            // 1500.0.
            params.put("deposit", Double.parseDouble(deposit)*Integer.parseInt(et_station_num.getText().toString()));
        } else {
            params.put("deposit", deposit);
        }
        //租赁类型 1=周 2=月
        params.put("lease_type", lease_type);
        //租期
        params.put("lease_time", lease_time);
        //起止日期时间戳
        params.put("lease_start_time", ToolUtil.getTimeStamp(lease_start_time,"yyyy年MM月dd日"));
        params.put("lease_end_time", ToolUtil.getTimeStamp(lease_end_time,"yyyy年MM月dd日"));
        params.put("leaser_name", name);
        params.put("leaser_mobile", phone);
        // Companies send the corporate card and company name; all others send only the personal
        // card.
        if ("1".equals(type)) {
            params.put("leaser_ID", corporate_card);
            params.put("leaser_company", company_name);

        } else {
            params.put("leaser_ID", person_card);
        }
        params.put("leaser_industry", industryId);
        params.put("pay_cycle", et_num.getText().toString());
        // The coupon selection is sent from listdedu under the key deduction_value, and is left
        // out when no coupon was chosen.
        if(!TextUtils.isEmpty(listdedu)) {
            params.put("deduction_value", listdedu);
        }
        // pay_discount is whatever findPayDiscount last set for the current cycle count, "10" when
        // no row matched.
        params.put("pay_discount", pay_discount);
        execApi(ApiType.INDEXORDER, params);
    }

    /**
     * On order success, opens the confirmation screen with the server's totals, order id and
     * deposit, plus the local lease and listing details. The deposit comes from the order, not
     * from the listing.
     */
    @Override
    public void onResponsed(Request request) {
        if (request.getApi().equals(ApiType.INDEXORDER)) {
            disMissDialog();
            // The response data is cast to IndexOrderBean, so the INDEXORDER call has to return
            // that bean type.
            IndexOrderBean indexOrderBean = (IndexOrderBean) request.getData();
            IndexOrderBean.Order order = indexOrderBean.data;
            Intent intent = new Intent(mContext,
                    AvailabilityContractNotarizeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("total_money", order.total_money);
            bundle.putString("need_pay_money", order.need_pay_money);
            bundle.putString("coupon_deduction", order.coupon_deduction);
            bundle.putString("order_id", order.order_id);
            bundle.putString("ispay", "");
            bundle.putString("image", image);
            bundle.putString("title", title);
            bundle.putString("n_price", n_price);
            bundle.putString("m_price", m_price);
            bundle.putString("personphone", personphone);
            bundle.putString("acreage", acreage);
            bundle.putString("station_num", station_num);
            bundle.putString("deposit", order.deposit);
            bundle.putString("house_type", house_type);
            bundle.putString("desc", desc);
            bundle.putString("short_lease", short_lease);
            bundle.putString("userpic", userpic);
            bundle.putString("name", name);
            bundle.putString("phone", phone);
            bundle.putString("company_name", company_name);
            bundle.putString("industryName", industryName);
            bundle.putString("hid", hid);
            bundle.putString("pay_discount", pay_discount);
            // Coupon extras are added only when a coupon value was chosen.
            if (!TextUtils.isEmpty(deduction_value)) {
                bundle.putString("deduction_value", deduction_value);
                bundle.putString("listdedu", listdedu);
            }
            bundle.putString("lease_start_time", lease_start_time);
            bundle.putString("lease_end_time", lease_end_time);
            bundle.putString("lease_time", lease_time);
            bundle.putString("pay_cycle", et_num.getText().toString());
            bundle.putBoolean("isxuzu", isxuzu);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Only the dialog is closed here; the form keeps its values so the user can submit again.
     */
    @Override
    public void onResponsedError(Request request) {
        super.onResponsedError(request);
        if (request.getApi().equals(ApiType.INDEXORDER)) {
            disMissDialog();
        }
    }
    /**
     * Results are read only for result code 0 (Activity.RESULT_CANCELED); a result without data
     * returns early and leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if(requestCode == 99 && resultCode == 0){
            Boolean isBackData =  data.getBooleanExtra("isBackData", false);
            if (isBackData){
                deduction_value = data.getStringExtra("deduction_value");
                listdedu = data.getStringExtra("listdedu");
                tv_deduction_value.setText(deduction_value + "元");
            }
        }else  if(requestCode == 100 && resultCode == 0){
            // A new start date moves the end date. With no period yet, the end equals the start;
            // otherwise DateTimeUtils adds the period in the "yyyy年MM月dd日" pattern.
            lease_start_time = data.getStringExtra("selectday");
            if(TextUtils.isEmpty(lease_time)){
                lease_end_time = lease_start_time;
            }else {
                lease_end_time = DateTimeUtils.getFuruterDate(lease_start_time, lease_time,  "yyyy年MM月dd日");
            }
            tv_lease_start_time.setText(lease_start_time);
            tv_date.setText(lease_end_time);
        }else if(requestCode == 101 && resultCode == 0){
            // An empty period is ignored, leaving the previous type and dates as shown.
            lease_time = data.getStringExtra("lease_time");
            if(TextUtils.isEmpty(lease_time))
                return;
            // Drops the unit character to get the limit, for example "6月" gives 6 and "2周" gives
            // 2.
            MAX_PAY_NUM = Integer.parseInt(lease_time.substring(0,lease_time.length()-1));
            if(lease_time.contains("周")){
                //周租
                lease_type = 1;
                tv_pay_unit.setText("周");
                ll_yuzhi_fangzhu.setVisibility(View.GONE);
            }else {
                //月租
                lease_type = 2;
                tv_pay_unit.setText("月");
                ll_yuzhi_fangzhu.setVisibility(View.VISIBLE);
            }
            // Picking a period resets the cycle count to "1", which also recomputes the discount
            // through the TextWatcher.
            et_num.setText("1");
            // The start date is the preset time when one was passed in. Otherwise an unset start
            // date defaults to today, and a start already picked is kept.
            if (time == null || (time.equals(""))) {
                if("".equals(lease_start_time)){
                    lease_start_time = DateTimeUtils.getTodayDate();
                }
            } else {
                lease_start_time = time;
            }
            lease_end_time = DateTimeUtils.getFuruterDate(lease_start_time, lease_time,  "yyyy年MM月dd日");
            tv_lease_time.setText(lease_time);
            tv_date.setText(lease_end_time);
        }else if(requestCode == 102 && resultCode == 0){
            // The agreement screen's answer sets both isAgree and the checkbox icon, so a negative
            // answer also clears an earlier agreement.
            isAgree = data.getBooleanExtra("isAgree", false);
            data.getStringExtra("content");
            // 同意签约
            if (isAgree) {
                iv_agreement.setImageResource(R.mipmap.ic_agree_yes);
            } else {
                iv_agreement.setImageResource(R.mipmap.ic_agree_no);
            }
        }
    }

    /**
     * Layout that the base activity inflates; every findViewById id above must exist in it.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_availability_contract_write_area;
    }
}
