/*
 * Property-service tab that turns taps on five tiles into navigation. Renewal opens the order
 * list, and customer service offers to phone a number chosen by city. Charging, repairs and water
 * fees each first fetch the user's profile. For those three, OnViewClick records the tapped tile
 * in the flags isb, isc and isw and then calls requestUserInfo. When the USERINFO reply arrives,
 * onResponsed fills the address fields and reads the flags to pick the target screen, so the flags
 * must be set before the reply lands. A logged-out user is sent to the login screen instead.
 */
package com.melvebex.weiwo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.ChargingActivity;
import com.melvebex.weiwo.activity.personal.MyInformationActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyService2Activity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.UserInfoBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 物业服务
 */
public class Fragment_PersonZhtab extends BaseFragment {

    /**
     * Shared intent slot. The renewal branch and the incomplete-address branch replace it with a
     * fresh Intent before starting an activity, while onResponsed's service launch uses a local of
     * the same name.
     */
    Intent intent = new Intent();
    //维修
    private boolean isb = false;
    //充值
    private boolean isc = false;
    //水费
    private boolean isw = false;

    /**
     * Uses the same layout as Fragment_ServicePro, and both classes register the same five tile
     * IDs against it.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_service_reservation_propertytab;
    }

    @Override
    public void OnActCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Registers the tiles whose taps OnViewClick handles.
        initView();

    }

    private void initView() {
        //续租
        setViewClick(R.id.servicefragment_serviceforrenewal);
        //充值
        setViewClick(R.id.servicefragment_servicecharging);
        //维修
        setViewClick(R.id.servicefragment_servicerepairs);
        //客服
        setViewClick(R.id.servicefragment_servicecustomer);
        //水费
        setViewClick(R.id.servicefragment_servicewater);

    }


    @Override
    public void OnViewClick(View v) {
        // Each branch that needs an account checks isLogin first; when it fails, LoginActivity
        // opens and the flags stay as they were.
        switch (v.getId()) {
            //续租
            case R.id.servicefragment_serviceforrenewal:
                if (isLogin()) {
                    intent = new Intent(mContext, MyOrderActivity.class);
                    // kind set to 1 is the only parameter this tab hands to the order list.
                    intent.putExtra("kind", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            //充值
            case R.id.servicefragment_servicecharging:
                if (isLogin()) {
                    // Exactly one flag is set before the request so the reply can tell which of
                    // the three tiles started it. Because the reply arrives later, a second tap on
                    // another tile before it lands changes the destination.
                    isc = true;
                    isb = false;
                    isw = false;
                    requestUserInfo();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            //维修
            case R.id.servicefragment_servicerepairs:
                if (isLogin()) {
                    isb = true;
                    isw = false;
                    isc = false;

                    requestUserInfo();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //客服
            case R.id.servicefragment_servicecustomer:

                // The customer number depends on the stored city text. A location_city containing
                // 北京 picks the Beijing line, and one containing 邯郸 picks the Handan line. Anything
                // else, including the empty default, picks the general line; for example, 邯郸市
                // matches the second check.
                String address = pUtil.getString("location_city", "");
                final String telp;
                if (address.contains("北京")) {
                    telp = ApiType.customer_beijingphone;
                } else if (address.contains("邯郸")) {
                    telp = ApiType.customer_handanphone;
                } else {
                    telp = ApiType.customer_phone;
                }
                // Only the call button gets a listener here, and ACTION_CALL places the call
                // directly rather than opening the dialer.
                dialog = Util.createBigDialog("是否拨打 :" + telp, "取消", "拨打", mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telp)));
                        // The field is cleared once the dialog is dismissed, so no reference to
                        // the closed dialog is kept.
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                break;

            //水费
            case R.id.servicefragment_servicewater:
                if (isLogin()) {
                    isb = false;
                    isw = true;
                    isc = false;
                    requestUserInfo();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Address state filled by onResponsed and then sent as extras. cityid and the other IDs are
     * overwritten on every reply, but the parsed address parts keep earlier values when a later
     * reply doesn't set them.
     */
    private String cityid;
    private String buildingid;
    private String houseid;
    private String housename;
    private String Stringaddressdetail;
    private String addressdetail;
    private String addressdetail1;
    private String addressdetail2;
    /**
     * Sends uid and token; the answer comes back through onResponsed under ApiType.USERINFO.
     */
    private void requestUserInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        execApi(ApiType.USERINFO, params);
    }
    private Dialog dialog;

    @Override
    public void onResponsed(Request request) {
        disMissDialog();

        // 得到用户信息
        if (request.getApi().equals(ApiType.USERINFO)) {
            // The cast assumes the USERINFO reply was parsed into a UserInfoBean.
            UserInfoBean mInfoBean = (UserInfoBean) request.getData();
            UserInfoBean.UserInfoData data = mInfoBean.getData();
            String companyAddress = data.getCompany_address();
            cityid = data.getCityid();
            buildingid = data.getBuildingid();
            houseid = data.getRoomid();
            housename= data.getRoomname();

            // company_address may carry a question-mark separator; a value that is empty or just
            // "?" is skipped. A leading "?" is stripped and the rest kept, so ?C-B-R gives C-B-R.
            // A trailing "?" is stripped, but the detail field is not set from it. Otherwise the
            // segment after the first "?" is kept, so X?C-B-R gives C-B-R.
            if (!TextUtils.isEmpty(companyAddress) &&!"?".equals(companyAddress)) {
                //服务地址前面带“？”
                if (companyAddress.startsWith("?")) {
                    companyAddress = companyAddress.substring(1, companyAddress.length());
                    Stringaddressdetail = companyAddress;
                } else if (companyAddress.endsWith("?")) {
                    companyAddress = companyAddress.substring(0, companyAddress.length() - 1);
                } else if (companyAddress.contains("?")) {
                    String[] zf = companyAddress.split("\\?");
                    Stringaddressdetail = zf[1];
                }
            }

            // 地址格式为“城市-楼宇-房间”
            if (Stringaddressdetail != null && !Stringaddressdetail.equals("")) {
                // Only a value with exactly three hyphen-separated parts fills city, building and
                // room; C-B-R yields C, B and R. C-B or C-B-R-X clears the detail text and leaves
                // the three parts unchanged.
                String[] zz = Stringaddressdetail.split("-");
                if (zz.length == 3) {
                    addressdetail = zz[0];
                    addressdetail1 = zz[1];
                    addressdetail2 = zz[2];
                } else {
                    Stringaddressdetail = "";
                }
            }

            // The IDs from the reply, not the parsed text, decide whether the address is complete.
            // If any ID is empty, the profile screen opens with request code 100.
            if (TextUtils.isEmpty(cityid) || TextUtils.isEmpty(buildingid)
                    || TextUtils.isEmpty(houseid)) {
                ShowToast("请完善服务地址");
                intent = new Intent(mContext, MyInformationActivity.class);
                startActivityForResult(intent, 100);
            } else {
                Intent intent;
                // The flag set in OnViewClick picks the screen; with no flag set, the intent has
                // no target class.
                if (isb) {
                    intent = new Intent(mContext, ApplyServiceActivity.class);
                } else if (isw) {
                    intent = new Intent(mContext, ApplyService2Activity.class);
                } else if (isc) {
                    intent = new Intent(mContext, ChargingActivity.class);
                } else {
                    intent = new Intent();
                }
                // serviceaddress is rebuilt from the three parts, so by string concatenation it
                // reads null-null-null when no detail was ever parsed.
                intent.putExtra("serviceaddress", addressdetail + "-" + addressdetail1 + "-" + addressdetail2);
                intent.putExtra("cityid", cityid);
                intent.putExtra("buildingid", buildingid);
                intent.putExtra("houseid", houseid);
                intent.putExtra("housename", housename);
                startActivity(intent);
            }

        }


    }
}
