/*
 * Main screen with a four-tab bottom bar. Each tab container's click resets all tabs with
 * clearSelection, marks one as selected and swaps a fragment from FragmentFactory into
 * R.id.showFragMnet through switchFragment. Creation sets up the views, picks the starting tab
 * from MyApplication.PayType, stores the JPush registration ID and requests location, camera,
 * phone-state and call permissions. The back key is intercepted so that leaving takes two presses
 * within two seconds.
 */
package com.melvebex.weiwo;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.weiwo.fragment.HomeFragment;
import com.melvebex.weiwo.fragment.MettingFragment;
import com.melvebex.weiwo.fragment.PersonCenterFragment;
import com.melvebex.weiwo.fragment.ServiceReservationFragment;
import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.net.util.PermissionsUtils;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.PreferenceUtil;

public class MainActivity extends BaseActivity {

    private FragmentFactory fragmentFactory;
    private ImageView mIvHome;
    private ImageView mIvCommunity;
    private ImageView mIvPersonCenter;
    private ImageView mIvServiceReservation;
    private TextView mtvHome;
    private TextView mtvCommunity;
    private TextView mtvPersonCenter;
    private TextView mtvServiceReservation;
    /**
     * A separate instance from BaseFragment's static pUtil, though initialized with the same name,
     * "stateCode".
     */
    private PreferenceUtil pUtil = null;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        this.inintView();
        pUtil = new PreferenceUtil();
        pUtil.init(mContext, "stateCode");
        // Stores the JPush registration ID under "weiwo_device_id" in the "stateCode" preferences.
        pUtil.putString("weiwo_device_id", JPushInterface.getRegistrationID(mContext));
        String[] needPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE};
        // The outcome arrives in permissionsResult, whose handlers are empty, and the system's
        // answer is routed there through onRequestPermissionsResult below.
        PermissionsUtils.getInstance().chekPermissions(MainActivity.this, needPermissions, permissionsResult);

    }

    /**
     * Caches the bottom-bar icons and labels, registers the tab containers for clicks and opens
     * the starting tab. It must run before any tab switch, since clearSelection and OnViewClick
     * use these fields.
     */
    public void inintView() {

        fragmentFactory = FragmentFactory.getInstance();
        mIvHome = (ImageView) this.findViewById(R.id.Iv_home);
        mIvCommunity = (ImageView) this.findViewById(R.id.Iv_community);
        mIvServiceReservation = (ImageView) this.findViewById(R.id.Iv_service_reservation);
        mIvPersonCenter = (ImageView) this.findViewById(R.id.Iv_personal_center);

        mtvHome = (TextView) this.findViewById(R.id.tv_home);
        mtvCommunity = (TextView) this.findViewById(R.id.tv_community);
        mtvServiceReservation = (TextView) this.findViewById(R.id.tv_service_reservation);
        mtvPersonCenter = (TextView) this.findViewById(R.id.tv_personal_center);
        //底色
        initState(getResources().getColor(R.color.layout_bottom_bgcolor));

        // Clicks are registered on the tab containers (the _rl ids), not on the icons, and all of
        // them reach OnViewClick.
        setViewClick(R.id.Iv_community_rl);
        setViewClick(R.id.home_one_opt_rl);
        setViewClick(R.id.Iv_personal_center_rl);
        setViewClick(R.id.Iv_service_reservation_rl);

        // PayType picks the first tab: 100 opens HomeFragment, 103 MettingFragment and 104
        // PersonCenterFragment. Any other value, including the default -1, falls through to
        // HomeFragment.
        if (MyApplication.PayType==100){
            clearSelection();
            mIvHome.setImageResource(R.mipmap.home_one_opt);
            mtvHome.setTextColor(getResources().getColor(R.color.bg_login_btn));
            // isMember is false in every getFragment call of this activity, so nothing is cached
            // and each tab switch constructs a new fragment.
            this.switchFragment(R.id.showFragMnet,
                    fragmentFactory.getFragment(HomeFragment.class, false), false);
        }else if (MyApplication.PayType==103){

            clearSelection();
            mIvServiceReservation.setImageResource(R.mipmap.service_reservation_one_opt);
            mtvServiceReservation.setTextColor(getResources().getColor(R.color.bg_login_btn));
            this.switchFragment(R.id.showFragMnet,
                    fragmentFactory.getFragment(MettingFragment.class, false), false);

        }else if (MyApplication.PayType==104){
            clearSelection();
            mIvPersonCenter.setImageResource(R.mipmap.person_center_one_opt);
            mtvPersonCenter.setTextColor(getResources().getColor(R.color.bg_login_btn));
            this.switchFragment(R.id.showFragMnet,
                    fragmentFactory.getFragment(PersonCenterFragment.class, false), false);

        }else {
            // This branch marks Home as selected without first calling clearSelection.
            mIvHome.setImageResource(R.mipmap.home_one_opt);
            mtvHome.setTextColor(getResources().getColor(R.color.bg_login_btn));
            this.switchFragment(R.id.showFragMnet,
                    fragmentFactory.getFragment(HomeFragment.class, false), false);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void OnViewClick(View v) {

        // Every branch runs clearSelection, initState with a color, marks its own icon and label,
        // then shows a fragment. The community container shows ServiceReservationFragment and gets
        // the maincheng color. The service-reservation container shows MettingFragment, and the
        // other tabs use layout_bottom_bgcolor.
        switch (v.getId()) {
            case R.id.Iv_community_rl:

                clearSelection();
                initState(getResources().getColor(R.color.maincheng));
                mIvCommunity.setImageResource(R.mipmap.community_one_opt);
                mtvCommunity.setTextColor(getResources().getColor(R.color.bg_login_btn));
                this.switchFragment(R.id.showFragMnet,
                        fragmentFactory.getFragment(ServiceReservationFragment.class,
                                false), false);
                break;
            case R.id.Iv_personal_center_rl:

                clearSelection();
                initState(getResources().getColor(R.color.layout_bottom_bgcolor));
                mIvPersonCenter.setImageResource(R.mipmap.person_center_one_opt);
                mtvPersonCenter.setTextColor(getResources().getColor(R.color.bg_login_btn));
                this.switchFragment(R.id.showFragMnet,
                        fragmentFactory.getFragment(PersonCenterFragment.class,
                                false), false);
                break;
            case R.id.Iv_service_reservation_rl:

                clearSelection();
                initState(getResources().getColor(R.color.layout_bottom_bgcolor));
                mIvServiceReservation.setImageResource(R.mipmap.service_reservation_one_opt);
                mtvServiceReservation.setTextColor(getResources().getColor(R.color.bg_login_btn));
                this.switchFragment(R.id.showFragMnet,
                        fragmentFactory.getFragment(MettingFragment.class,
                                false), false);
                break;
            case R.id.home_one_opt_rl:
                clearSelection();
                initState(getResources().getColor(R.color.layout_bottom_bgcolor));
                mIvHome.setImageResource(R.mipmap.home_one_opt);
                mtvHome.setTextColor(getResources().getColor(R.color.bg_login_btn));
                this.switchFragment(R.id.showFragMnet,
                        fragmentFactory.getFragment(HomeFragment.class, false), false);
                break;
        }
    }

    /**
     * Empty: API responses delivered to this activity are ignored.
     */
    @Override
    public void onResponsed(Request request) {

    }


    /**
     * Puts all four icons and labels in their unselected look, so the caller then needs to mark
     * only the chosen tab.
     */
    private void clearSelection() {
        mIvCommunity.setImageResource(R.mipmap.community_one_no_opt);
        mIvHome.setImageResource(R.mipmap.home_one_no_opt);
        mIvPersonCenter.setImageResource(R.mipmap.person_center_one_no_opt);
        mIvServiceReservation.setImageResource(R.mipmap.service_reservation_one_no_opt);

        mtvCommunity.setTextColor(getResources().getColor(R.color.mainzitihui));
        mtvHome.setTextColor(getResources().getColor(R.color.mainzitihui));
        mtvServiceReservation.setTextColor(getResources().getColor(R.color.mainzitihui));
        mtvPersonCenter.setTextColor(getResources().getColor(R.color.mainzitihui));
    }


    /**
     * 双击返回键，进行app退出
     */
    long backPressTime = 0;
    /**
     * Example: backPressTime starts at 0, so a press at t=10000 ms differs by 10000, more than
     * 2000, and gives the toast and stores 10000. A second press at 11500 differs by 1500, which
     * calls quit. One at 12500 would instead restart the window.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled. Key repeats from holding it,
        // ACTION_UP and every other key go to super unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - backPressTime > 2000) {
                backPressTime = currentTime;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            } else {
                App.getApp().quit();
            }

            // Returning true consumes the press, so the default back handling does not run on
            // either press.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    //===========权限申请=============
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        // Both handlers are empty, so the screen carries on the same way whether permissions are
        // granted or denied.
        @Override
        public void passPermissons() {
        }

        @Override
        public void forbitPermissons() {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to PermissionsUtils, which then calls permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

}
