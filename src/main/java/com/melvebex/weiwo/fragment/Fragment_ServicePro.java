/*
 * Property-service tab with the same five tiles and layout as Fragment_PersonZhtab. Here charging,
 * repairs and water fees depend on the user's bound service addresses rather than the profile. A
 * tap sets one of isb, isw or isc and calls requestDefaultAddress. onResponsed sends a user with
 * no address to bind one and a user without a usable default to the address list. Everyone else
 * goes to the chosen service screen with the default address's IDs. onResponsedError treats the
 * server's no-record reply like an empty list.
 */
package com.melvebex.weiwo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.ChargingActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyService2Activity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

/**
 * 物业服务
 */
public class Fragment_ServicePro extends BaseFragment {

    /**
     * Shared intent slot. The renewal and redirect branches reassign it, while the service launch
     * in onResponsed uses a local.
     */
    Intent intent = new Intent();
    //维修
    private boolean isb = false;
    //充值
    private boolean isc = false;
    //水费
    private boolean isw = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_service_reservation_propertytab;
    }

    @Override
    public void OnActCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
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
        // Renewal and customer service act at once; the other three tiles wait for the address
        // list.
        switch (v.getId()) {
            //续租
            case R.id.servicefragment_serviceforrenewal:
                if (isLogin()) {
                    intent = new Intent(mContext, MyOrderActivity.class);
                    intent.putExtra("kind", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            //充值
            case R.id.servicefragment_servicecharging:
                // One flag per tile; the last tap before the address list arrives decides which
                // screen opens.
                if (isLogin()) {
                    isc = true;
                    isb = false;
                    isw = false;
                    requestDefaultAddress();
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

                    requestDefaultAddress();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //客服
            case R.id.servicefragment_servicecustomer:

                // Picks the phone number by substring match on the stored city. It falls back to
                // the general number when location_city is missing or names neither city.
                String address = pUtil.getString("location_city", "");
                final String telp;
                if (address.contains("北京")) {
                    telp = ApiType.customer_beijingphone;
                } else if (address.contains("邯郸")) {
                    telp = ApiType.customer_handanphone;
                } else {
                    telp = ApiType.customer_phone;
                }
                // Only the call button gets a listener; ACTION_CALL places the call directly, and
                // the field is cleared after dismissal.
                dialog = Util.createBigDialog("是否拨打 :" + telp, "取消", "拨打", mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telp)));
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
                    requestDefaultAddress();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            default:
                break;
        }
    }

    private Dialog dialog;


    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        //查找默认地址
        if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST)) {
            // The cast assumes the list request was parsed into a ServiceAddressListBean.
            ServiceAddressListBean data = (ServiceAddressListBean) request.getData();
            List<ServiceAddressItemBean> list = data.getData();
            ServiceAddressItemBean defaultItem = null;
            // The loop doesn't stop at a match, so when several entries have isDefault equal to
            // "1" the last one wins; defaults at index 0 and 2 select index 2.
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getIsDefault())) {
                    defaultItem = list.get(i);
                }
            }
            // An empty list opens the binding screen with isBang true, the same as the no-record
            // error path.
            if (list.size() == 0) {//无绑定地址
                ShowToast("请绑定服务地址");
                intent = new Intent(mContext, ServiceAddressApplyActivity.class);
                intent.putExtra("isBang", true);
                startActivity(intent);
            } else {
                // A default whose room name is empty counts as having no usable default and leads
                // to the address list.
                if (defaultItem == null || defaultItem.getRoomName().equals("")) {//无房间
                    ShowToast("请设置默认房间");
                    intent = new Intent(mContext, ServiceAdressActivity.class);
                    startActivity(intent);
                } else {//有地址
                    Intent intent;
                    // The flags chosen in OnViewClick pick the screen; with none set, the intent
                    // has no target class.
                    if (isb) {
                        intent = new Intent(mContext, ApplyServiceActivity.class);
                    } else if (isw) {
                        intent = new Intent(mContext, ApplyService2Activity.class);
                    } else if (isc) {
                        intent = new Intent(mContext, ChargingActivity.class);
                    } else {
                        intent = new Intent();
                    }
                    // serviceaddress joins building and room names with no separator, so B and 301
                    // give B301. Unlike the profile-based tab, no cityid is sent, and the role ID
                    // goes as type.
                    intent.putExtra("serviceaddress", defaultItem.getBuildingname() + defaultItem.getRoomName());
                    intent.putExtra("buildingid", defaultItem.getBid());
                    intent.putExtra("houseid", defaultItem.getRid());
                    intent.putExtra("housename", defaultItem.getRoomName());
                    intent.putExtra("type", defaultItem.getRolerId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * opt set to "1" is sent with the credentials. The answer comes back under
     * GETMYSERVICEADDRESSLIST in onResponsed, or in onResponsedError if the call fails.
     */
    private void requestDefaultAddress() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        params.put("opt", "1");
        execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
    }

    @Override
    public void onResponsedError(Request request) {
        disMissDialog();
        // A failure whose error message equals the server's no-record text is handled like an
        // empty list. Any other error goes to the base class handling.
        if (request.getData().getErrmsg().equals("没有记录")) {
            ShowToast("请绑定服务地址");
            intent = new Intent(mContext, ServiceAddressApplyActivity.class);
            intent.putExtra("isBang", true);
            startActivity(intent);
        } else {
            super.onResponsedError(request);
        }

    }
}
