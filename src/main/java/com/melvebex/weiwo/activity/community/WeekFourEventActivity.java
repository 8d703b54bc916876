/*
 * Drives one timed purchase event: on creation it requests the goods, and the response fills the
 * prize image and count, stores the goods id with its begin and end times, and sets a status text
 * by comparing those times with now. When the event has not started, a MyCount timer counts down
 * to the begin time on the popup's status view and the popup is shown; the timer's finish toggles
 * the popup again. The purchase button sends an order for the stored goods id only when the user
 * is logged in, and order success or failure opens a custom dialog through showdialogmynum.
 * onDestroy cancels any running timer.
 */
package com.melvebex.weiwo.activity.community;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.MiaoShagetGoodsData;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**秒杀活动
 */
public class WeekFourEventActivity extends BaseActivity{
    private Intent intent;
    /**头部标题*/
    private String title = " HI嗨 抢";
    /** 状态 */
    private String SType = "活动未开始";
    /** 抢购按钮 */
    private ImageView weekfoureventbut;
    /** 活动内容View */
    private View popup_view;
    /**倒計時*/
    private TextView hirobcountdowtime,hirobcountdowprotitl,hirobcountdowpronum,hirobcountdowprorule;
    private CircleImageView hirobproimg;
    private ImageView hirobcountdowimg;
    /** 包装对话框 */
    private Dialog dialog;
    /**
     * Countdown to the begin time; it is created only when the goods response finds the event not
     * yet started, so otherwise it stays null.
     */
    private MyCount mc;
    /** 弹出内容对象 */
    private PopupWindow mPopupWindow;
    /** 异步加载类 */
    private ImageLoader imageLoader;
    /** 商品ID */
    String goodsId="";
    /** 商品开始时间 */
    String goodsStart="";
    /** 商品结束时间 */
    String goodsEnd="";
    /** 活动ID */
    private String act_id;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        intent=getIntent();
        act_id= intent.getStringExtra("act_id");
        setTitlte(title);
        requestgetGoods();
    }
    private void initView(){
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        setLeftImageBack();
        setTtile(title);
        setViewClick(R.id.weekfoureventbut);

        // popup_view is inflated once here and reused each time getPopupWindowInstance builds a
        // popup; most of the views found below belong to it.
        popup_view = LayoutInflater.from(this).inflate(R.layout.activity_hirobactivitiescountdown, null);
        hirobcountdowtime=(TextView)popup_view.findViewById(R.id.hirobcountdowtime);//倒计时
        hirobcountdowimg=(ImageView)popup_view.findViewById(R.id.hirobcountdowimg);
        // Unlike its neighbours, hirobproimg is looked up in the activity's own layout, not in
        // popup_view.
        hirobproimg=(CircleImageView) findViewById(R.id.hirobproimg);
        hirobcountdowprotitl=(TextView)popup_view.findViewById(R.id.hirobcountdowprotitl);
        hirobcountdowpronum=(TextView)popup_view.findViewById(R.id.hirobcountdowpronum);
        hirobcountdowprorule=(TextView)popup_view.findViewById(R.id.hirobcountdowprorule);
    }
    /**
     * 商品信息请求
     */
    private void requestgetGoods(){
        RequestParams params = new RequestParams();
        params.put("token",getUserToken());
        params.put("uid",getUserId_2());
        execApi(ApiType.MiaoShaGetGoods,params);
    }
    /**
     * 抢购接口请求
     */
    private void requestOrder () {
        RequestParams params = new RequestParams();
        params.put("token",getUserToken());
        params.put("uid",getUserId_2());
        params.put("goods_id",goodsId);
        execApi(ApiType.MiaoShaOrder, params);
    }
    @Override
    public void OnViewClick(View view) {
        intent=new Intent();
        switch (view.getId()){
            case R.id.weekfoureventbut:
                // Orders only when logged in; otherwise a toast is shown and no request is sent.
                if (isLogin()) {
                    requestOrder();
                } else {
                    ShowToast("请先登录");
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.MiaoShaGetGoods)) {
            MiaoShagetGoodsData result_Some = (MiaoShagetGoodsData) request.getData();
            MiaoShagetGoodsData.MiaoShagetGoods someData   = result_Some.getData();
            // Both images load only when the goods has a picture path, which is appended to
            // ApiType.imgUrl.
            if(!TextUtils.isEmpty(someData.getPic())){
                imageLoader.displayImage(ApiType.imgUrl + someData.getPic(), hirobproimg);
                imageLoader.displayImage(ApiType.imgUrl + someData.getPic(), hirobcountdowimg);
            }
            hirobcountdowpronum.setText("奖品数量："+someData.getNum());
            goodsId=someData.getId();
            goodsStart=someData.getBegintime();
            goodsEnd=someData.getOvertime();
            // A begintime or overtime that is not a decimal number makes Long.parseLong throw
            // NumberFormatException here.
            Date overD=new Date(Long.parseLong(goodsEnd)* 1000);
            Date beginD=new Date(Long.parseLong(goodsStart)* 1000);
            Date currentDateTime = DateTimeUtils.getCurrentDateTime().getTime();
            // Status order: ended when the end time is past; running when the begin time is past
            // and the end time is ahead; anything else, including a begin time equal to now,
            // counts as not started.
            if(overD.before(currentDateTime)){
                //活动已经结束
                SType = "活动结束";
            }else{
                if(beginD.before(currentDateTime)&& overD.after(currentDateTime)){
                    //活动中
                    SType = "活动中...";
                }else{
                    //未开始
                    SType = "活动未开始";
                    long dateTime =Long.parseLong(goodsStart)*1000;
                    long nowLong = System.currentTimeMillis();
                    // 还有多少时间执行方法
                    long intervalTime = dateTime - nowLong;
                    mc = new MyCount(intervalTime, 1000);
                    mc.start();
                    // Shows the popup with the countdown; MyCount.onFinish calls this toggle
                    // again, which dismisses the popup if it is still showing.
                    getPopupWindowInstance();
                }
            }
            hirobcountdowtime.setText(SType);
        }else if (request.getApi().equals(ApiType.MiaoShaOrder)) {
            // A successful order toasts the server message and then shows the success layout with
            // the text 1.
            ShowToast(request.getData().getErrmsg());
            showdialogmynum(R.layout.dialog_hirobsuc, "1");
        }

    }
    @Override
    public void onResponsedError(Request request) {
        disMissDialog();
        // A relogin error number sends the user to login whichever API failed, before the per-API
        // handling below.
        if("relogin".equals(request.getData().getErrno())){
            startActivity(new Intent(mContext, LoginActivity.class));
        }else if (request.getApi().equals(ApiType.MiaoShaGetGoods)) {
            // A failed goods request marks the event as ended and still opens the popup.
            SType = "结束";
            hirobcountdowtime.setText("结束");
            getPopupWindowInstance();
        }else if (request.getApi().equals(ApiType.MiaoShaOrder)) {
            showdialogmynum(R.layout.dialog_hirobfal, "12");
        }else{
            // Errors from any other API fall back to the base class handling.
            super.onResponsedError(request);
        }
    }
    @Override
    public int getLayout() {
        return R.layout.activity_weekfoureventlayout;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise write to this
        // screen's views after it is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获得毫秒数
     * @param dateTime
     * @return
     */
    public static long getLongtime(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when the text does not match yyyy-MM-dd HH:mm:ss, so a malformed string returns
        // 0 rather than throwing; parsing uses the default time zone.
        long d2 = 0;
        try {
            Date date = simpleDateFormat.parse(dateTime);
            d2 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d2;
    }
    /* 弹出对话框加载 */
    private void getPopupWindowInstance() {
        // Acts as a toggle: a showing popup is dismissed and cleared with nothing new built,
        // otherwise a new focusable popup is built from popup_view, so two calls in a row open and
        // then close it.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        } else {
            mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view,R.layout.activity_businessregistrationsf,this);
            mPopupWindow.setFocusable(true);
        }
    }
    /**
     * 倒计时
     *
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            hirobcountdowtime.setText("活动开始 ");
            getPopupWindowInstance();
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // 把毫秒转换成时分秒
            long second = millisUntilFinished / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long second2 = second % 60;
            long minute2 = minute % 60;
            hirobcountdowtime.setText(hour + ":" + minute2 + ":" + second2);
        }
    }

    /**
     * 提示框
     *
     * @param mode 提示框的样式
     * @param name 提示内容
     */
    void showdialogmynum(int mode, String name) {
        // The shown window is sized from the screen width: height equals the width and width is
        // 80% of it, e.g. a 1080-pixel-wide screen gives an 864 by 1080 window.
        View inflate = LayoutInflater.from(this).inflate(mode, null);
        // Every layout passed as mode needs a TextView with id dialog_hirobsucname, since that
        // view's text is set to name.
        final TextView dialog_hirobsucname = (TextView) inflate.findViewById(R.id.dialog_hirobsucname);
        dialog_hirobsucname.setText(name);
        //先得到构造器
        dialog = new AlertDialog.Builder(this).create();
        //背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //对话框显示
        dialog.show();
        //添加自定义选择图片框xml
        dialog.setContentView(inflate);
        //获取对话框对象
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //获取屏幕对象
        Display display = this.getWindowManager().getDefaultDisplay();
        //设置高度
        layoutParams.height = display.getWidth();
        //设置宽度
        layoutParams.width = (int) (display.getWidth() * 0.8);
        //将属性设置给窗体
        dialog.getWindow().setAttributes(layoutParams);
        //清除FLAG_ALT_FOCUSABLE_IM，使对话框可以弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

}
