/*
 * Base class for the app's activities: onCreate fixes the window to portrait with no system title,
 * sets the subclass layout, wires an optional title bar and status-bar strip, opens the shared
 * preferences, and only then calls OnActCreate. Network calls go through execApi, and results come
 * back through onResponse, which splits them into onResponsed for success and onResponsedError for
 * failure. The class also tracks message listeners so they can be removed on destroy, manages one
 * progress dialog and one message dialog at a time, and reads login data from the preferences.
 */
package com.melvebex.weiwo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.ChooseDateInterface;
import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.net.util.MsgCenter;
import com.melvebex.weiwo.net.util.MsgListener;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.OnApiDataReceivedCallback;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ChooseDateUtil;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener, OnApiDataReceivedCallback {
    private   TextView mTvTitleLeft;
    private   TextView mTvTitleRight;
    private   TextView mTvTitleCenter;
    private   ImageView mIvTitleLeft;
    private   ImageView mIvTitleRight;
    /**
     * Layout resource to inflate; returning 0 skips setContentView, so a subclass can build its
     * views itself in OnActCreate.
     */
    public abstract int    getLayout   ();

    /**
     * Static and reassigned in every onCreate, so it points at whichever activity was created most
     * recently, not always at the current one.
     */
    public static Context mContext;
    public LayoutInflater mInflater;
    /**
     * Every listener registered through addMsgListener is kept here so onDestroy can remove each
     * one from MsgCenter.
     */
    private List<MsgListener> listeners = new ArrayList<MsgListener>();
    private  RelativeLayout rlayout;

    /**  中间输入框 */
    private EditText mEtTitleSearch;
    /**
     * Static and rebuilt in every onCreate on the "stateCode" preference file; the getters near
     * the end of the class read from it.
     */
    public     static PreferenceUtil sp;

    public abstract void   OnActCreate (Bundle savedInstanceState);
    public abstract void   OnViewClick (View v);

    /**
     * Set only when the layout contains rl_title_layout; every title setter checks it first, so
     * those setters do nothing on screens without a title bar.
     */
    private boolean loadTitle = false;



    /**
     * Called by onResponse only when the request reports success; failures go to onResponsedError.
     */
    public abstract void onResponsed(Request request);




    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);//设置成纵向


        mInflater  = LayoutInflater.from(this);
        // Adds this activity to the app-wide list; onDestroy removes it again.
        App.getApp().unDestroyActivityList.add(this);
        if (getLayout()!=0) {
            setContentView(getLayout());
        }
        mContext = this;

        // The title bar is optional, so the title views are looked up only when its container
        // exists.
        if (findViewById(R.id.rl_title_layout)!=null) {
            loadTitle();
            loadTitle=true;
        }

        sp= new PreferenceUtil();
        // Preferences are opened before OnActCreate so subclasses can read the user id and token
        // during their own setup.
        sp.init(mContext,"stateCode");

        OnActCreate(savedInstanceState);

    }

    /**
     * Makes the status bar translucent and sizes the ll_bar strip to the status bar height with
     * the given background, so content sits below the bar. The layout must contain ll_bar as a
     * LinearLayout inside a LinearLayout, because both the view and its layout params are cast to
     * those types.
     */
    public  void  initState(Drawable background){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            LinearLayout llbar=  ((LinearLayout)findViewById(R.id.ll_bar));
            llbar.setBackground(background);
            llbar.setVisibility(View.VISIBLE);
            int StatusBarHeight = getStatusBarHeight();

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) llbar.getLayoutParams();
            layoutParams2.height=StatusBarHeight;
            llbar.setLayoutParams(layoutParams2);
        }
    }


    /**
     * Same as the Drawable version but fills the strip with a solid colour.
     */
    public  void  initState(int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            LinearLayout llbar=  ((LinearLayout)findViewById(R.id.ll_bar));
            llbar.setBackgroundColor(color);
            llbar.setVisibility(View.VISIBLE);
            int StatusBarHeight = getStatusBarHeight();

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) llbar.getLayoutParams();
            layoutParams2.height=StatusBarHeight;
            llbar.setLayoutParams(layoutParams2);
        }
    }


    /**
     * Reads the status_bar_height dimension id by reflection on the platform's internal R$dimen
     * class and converts it to pixels. Any failure is printed and 0 is returned, which makes the
     * strip zero pixels tall.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }



    /**
     * 加载标题布局
     */
    private void loadTitle() {
        mIvTitleLeft   = (ImageView) findViewById(R.id.Iv_title_left_image);
        mIvTitleRight  = (ImageView) findViewById(R.id.Iv_title_right_image);
        mTvTitleCenter = (TextView)  findViewById(R.id.Tv_title_center_title);
        mTvTitleLeft   = (TextView)  findViewById(R.id.Tv_title_left_text);
        mTvTitleRight  = (TextView)  findViewById(R.id.Tv_title_right_text);
        mEtTitleSearch = (EditText)  findViewById(R.id.et_title_search);
        rlayout=(RelativeLayout) findViewById(R.id.rl_title_layout);
        // The status-bar strip takes the title bar's background so the two read as one band.
        initState(rlayout.getBackground());
    }


    /**
     *  显示搜索框
     */
    public void setCenterSearch(){
        if (loadTitle) {
            mEtTitleSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 左上角返回图标初始化
     * @param drawableId
     * @param listener
     */
    public void setLeftIamge(int drawableId ,OnClickListener listener){
        if (loadTitle) {
            mIvTitleLeft.setVisibility(View.VISIBLE);
            mIvTitleLeft.setImageResource(drawableId);
            mIvTitleLeft.setOnClickListener(listener);
        }
    }

    /**
     *
     * 后退键监听事件
     */
    public void setLeftImageBack(){


        // Only the visibility and click action change; the icon already set in the layout stays.
        if (loadTitle) {
            mIvTitleLeft.setVisibility(View.VISIBLE);


            mIvTitleLeft.setOnClickListener(new OnClickListener() {




                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 显示左边图标
     */
    public void showLeftImage(){
        if (loadTitle) {
            mIvTitleLeft.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 左边文字
     * @param title
     * @param listener
     */
    public void setLeftText(String title,OnClickListener listener ){
        if (loadTitle) {
            mTvTitleLeft.setVisibility(View.VISIBLE);
            mTvTitleLeft.setText(title);
            mTvTitleLeft.setOnClickListener(listener);
        }
    }



    /**
     * 居中文字
     * @param title
     */
    public void setTtile(String title){
        if (loadTitle) {
            mTvTitleCenter.setVisibility(View.VISIBLE);
            mTvTitleCenter.setText(title);
        }
    }



    /**
     * 右边图片
     * @param drawableId
     * @param listener
     */
    public void setRightImage(int drawableId , OnClickListener listener){
        if (loadTitle) {
            mIvTitleRight.setVisibility(View.VISIBLE);
            mIvTitleRight.setImageResource(drawableId);
            mIvTitleRight.setOnClickListener(listener);

        }
    }

    /**
     * 右边文字
     * @param title
     */
    public void setRightText(String title){
        if (loadTitle) {
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText(title);
        }
    }

    /**
     * 返回控件对象
     *
     * */

    public View setViewClick(int id,OnClickListener listener) {
        // Returns null when the id is not in the current layout, and in that case no listener is
        // set.
        View view = findViewById(id);

        if (view!=null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
    public View setViewClick(int id) {
        View view = findViewById(id);

        if (view!=null) {
            // Routes the click to onClick below, which hands it to the subclass through
            // OnViewClick.
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        OnViewClick(v);

    }

    public void switchFragment(int fragmentId ,BaseFragment fragment ) {
        switchFragment(fragmentId, fragment, null, true);
    }

    public void switchFragment(int fragmentId ,BaseFragment fragment  ,Bundle args) {
        switchFragment(fragmentId, fragment, args, true);
    }

    public void switchFragment(int fragmentId ,BaseFragment fragment ,boolean isAnim) {
        switchFragment(fragmentId, fragment, null, isAnim);
    }

    /**
     * A null fragment is ignored. The fragment is tagged with its simple class name, and a null
     * args value still calls setArguments, replacing any arguments set earlier. The overloads
     * above default args to null and isAnim to true.
     */
    public void switchFragment(int fragmentId ,BaseFragment fragment  ,Bundle args ,boolean isAnim) {
        if(fragment==null)
            return;


        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if(isAnim){
            // The same fade pair is used for entering, exiting and both back-stack directions.
            beginTransaction.setCustomAnimations(R.anim.fragment_fadein,R.anim.fragment_fadeout,R.anim.fragment_fadein,R.anim.fragment_fadeout);
        }
        fragment.setArguments(args);//传递数据

        beginTransaction.replace(fragmentId, fragment ,fragment.getClass().getSimpleName()).commit();


    }



    /**
     * 居中文字
     * @param title
     */
    public void setTitlte(String title){
        // Same behaviour as setTtile; both set and show the centre title.
        if (loadTitle) {
            mTvTitleCenter.setVisibility(View.VISIBLE);
            mTvTitleCenter.setText(title);
        }
    }



    /***
     * 添加消息监听器
     *
     * @param listener
     * @param eventId
     *
     */
    protected void addMsgListener(MsgListener listener, String... eventId) {
        // Kept locally as well as in MsgCenter so onDestroy can undo the registration; eventId can
        // hold any number of event ids.
        listeners.add(listener);
        MsgCenter.addListener(listener, eventId);
    }






    @SuppressWarnings("deprecation")
    public void ShowToast(String msg) {

        App.getApp().showToast(msg);
    }




    private ProgressDialog progressDialog;


    public void showProgressDialog() {
        showProgressDialog("努力加载中...");
    }

    /**
     * Only one progress dialog is kept: a showing one is dismissed first, then a new one is built.
     * It can be cancelled with back but not by touching outside it.
     */
    public void showProgressDialog(String content) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(content);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            // show() throws BadTokenException when the activity window is no longer valid; this is
            // caught so a late call does not crash.
            e.printStackTrace();
        }
    }



    // 显示弹出框
    private Dialog dialogMessgae;


    // 弹出框设置
    public void showDialogMessge(String message,
                                 final showdialogMessagelisenner msgLisenner,int id) {
        this.msgLisenner = msgLisenner;
        final LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        View view = inflater.inflate(R.layout.dialog_charging, null);
        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_charging_ok);
        TextView tv_cancle = (TextView) view
                .findViewById(R.id.dialog_charging_cancle);
        if(id==1){
            tv_cancle.setVisibility(View.GONE);
        }
        TextView tv_mes = (TextView) view.findViewById(R.id.dialog_charging_tv);

        dialogMessgae = new AlertDialog.Builder(BaseActivity.this).create();
        dialogMessgae.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setContentView and the size change come after show(), where the dialog window is in
        // place.
        dialogMessgae.show();
        dialogMessgae.setContentView(view);

        Display d = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialogMessgae.getWindow()
                .getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog takes 80 percent of the display width; on a 1080-pixel-wide display that is
        // 864 pixels.
        p.width = (int) (d.getWidth() * 0.8);
        dialogMessgae.getWindow().setAttributes(p);
        tv_mes.setText(message);
        tv_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgLisenner != null) {
                    msgLisenner.onOkClick(v);
                }
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                if (msgLisenner != null) {
                    msgLisenner.onOkClick(v);
                }
            }
        });

    }

    private showdialogMessagelisenner msgLisenner = null;

    public interface showdialogMessagelisenner {
        void onOkClick(View v);
    }

    // 取消dialog

    public void disMessageDialog() {
        // Clears the reference after dismissing, so the next showDialogMessge starts from a new
        // dialog.
        try {
            if (dialogMessgae != null && dialogMessgae.isShowing()) {
                dialogMessgae.dismiss();
                dialogMessgae = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disMissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断字符串是否为空,如果为空则改变字符串
     *
     * @param text
     * @return
     */
    public String isEmpty(String text) {
        // Null and empty input both give a single space, so a text view shows a blank instead of
        // nothing; "a" is returned as "a".
        if (!TextUtils.isEmpty(text)) {
            return text;
        } else {
            return " ";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getApp().unDestroyActivityList.remove(this);
        // Removes every listener added through addMsgListener, so MsgCenter does not keep calling
        // into a destroyed activity.
        for (MsgListener listener:listeners) {
            MsgCenter.remove(listener);
        }


    }


    /*
   * 通用的方法，用于网络请求
   */

    public void execApi(ApiType api, RequestParams params) {
        // The Request is passed this activity as its callback, so the result comes back through
        // onResponse.
        Request request = new Request();
        request.setApi(api);
        request.setParams(params);
        request.executeNetworkApi(BaseActivity.this);
    }


    /**
     * Hides the progress dialog and shows the request's error message. When the errno is
     * "relogin", the login screen is opened as well.
     */
    public void onResponsedError(Request request) {
        disMissDialog();
        request.showErrorMsg();
        if("relogin".equals(request.getData().getErrno())){
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }


    @Override
    public final void onResponse(Request request) {

        if (request.isSuccess()) {
            onResponsed(request);
        } else {
            Log.v("TAG","end");
            onResponsedError(request);
        }
    }







    public String getDeviceId_2(){
        // Push registration id from JPush, looked up through the application context.
        return  JPushInterface.getRegistrationID(mContext.getApplicationContext());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

 /*
 sp
  */


    public String getUserId_2(){
        return  sp.getString( "user_id", "");
    }

    public String getUserToken(){
        return  sp.getString( "user_token", "");
    }

    public String getUserPhone(){
        return  sp.getString( "user_phone", "");
    }


    /**
     * Treats any non-empty stored token as logged in; a missing token reads as "" and gives false.
     */
    public  boolean  isLogin(){
        String user_token=  sp.getString( "user_token", "");

        return  !TextUtils.isEmpty(user_token);
    }



    /**
     * 选择日期
     * @param tv_date
     */
    public void chooseDateDialog(final TextView tv_date) {
        ChooseDateUtil dialog = new ChooseDateUtil();
        // The array starts with "1", followed by the pieces of today's year-month string split on
        // hyphens, and is passed to the picker as its starting selection.
        String date = "1-" + DateTimeUtils.getTodayDateYearMoth();
        String[] split = date.split("-");
        dialog.createDialog(this, split, new ChooseDateInterface() {

            @Override
            public void sure(int[] selectStart) {
                // The three selected values are joined with hyphens in the order the picker
                // returns them.
                tv_date.setText(selectStart[0]+"-"+selectStart[1]+"-"+selectStart[2]);
            }
        });
    }


    /**
     * Stops at the first permission that is not granted, logs it, and returns false. An empty
     * array returns true.
     */
    private boolean checkSelfPermissionAll(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                Log.i("cdy", "checkSelfPermissionAll: "+permission);
                    return false;
            }
        }
        return true;
    }


}
