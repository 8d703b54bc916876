/*
 * Enterprise-service tab whose four tiles each open an in-app chat with a service account. A tap
 * stores the chat title in typecoment and the account in phoneservice, then requests PERSONINFO.
 * The reply serves only as the trigger: onResponsed signs in to JMessage when there is no session
 * and opens ChatActivity for the stored account. Both fields are read when the reply or the login
 * callback runs, so they reflect the last tap before that moment. A logged-out user is sent to the
 * login screen.
 */
package com.melvebex.weiwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.personBean;
import com.melvebex.weiwo.chat.ChatActivity;
import com.melvebex.weiwo.chat.HandleResponseCode;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.PreferenceUtil;

/**
 * 企业服务
 */
public class Fragment_ServiceEn extends BaseFragment {

    /**
     * One intent is reused for every chat launch; setClass and putExtra overwrite the same keys
     * each time.
     */
    Intent intent = new Intent();
    /**
     * Chat account chosen by the last tapped tile.
     */
    private String phoneservice;
    @Override
    public int getLayout() {
        return R.layout.fragment_service_reservation_enterprisetab;
    }

    @Override
    public void OnActCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        // 法律咨询
        setViewClick(R.id.servicefragment_servicelegaladvice);
        // 财务咨询
        setViewClick(R.id.servicefragment_serviceaccounting);
        // 代理招聘
        setViewClick(R.id.servicefragment_servicecruit);
        // 工商注册
        setViewClick(R.id.servicefragment_servicecommercial);
    }


@Override
public void OnViewClick(View v) {
    switch (v.getId()) {
        // 法律咨询
        case R.id.servicefragment_servicelegaladvice:
            // Title and account are set before the request because onResponsed reads them, not the
            // reply, to decide whom to chat with.
            if (isLogin()) {
                typecoment="法律咨询";
                phoneservice=ApiType.service_phone1;
                requestPersonInfo();
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            break;

        // 财务咨询
        case R.id.servicefragment_serviceaccounting:
            if (isLogin()) {
                typecoment="财务咨询";
                phoneservice=ApiType.service_phone2;
                requestPersonInfo();
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            break;
        // 代理招聘
        case R.id.servicefragment_servicecruit:
            if (isLogin()) {
                typecoment="代理招聘";
                phoneservice=ApiType.service_phone3;
                requestPersonInfo();
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            break;

        // 工商注册
        case R.id.servicefragment_servicecommercial:
            if (isLogin()) {
                typecoment="工商注册";
                phoneservice=ApiType.service_phone4;
                requestPersonInfo();
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            break;

        default:
            break;
    }
}

    /**
     * Sends uid and token; onResponsed casts the reply but none of its fields feed the chat
     * launch.
     */
    private void requestPersonInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        execApi(ApiType.PERSONINFO, params);
    }

    /**
     * Chat title; each tile sets it before requesting, and the default matches the first tile.
     */
    private String typecoment = "法律咨询";
    @Override
    public void onResponsed(Request request) {
        disMissDialog();


        if (request.getApi().equals(ApiType.PERSONINFO)) {
            personBean mpersonBean=(personBean) request.getData();
            // JMessage credentials come from the stateCode preferences, and the login name and the
            // password are both read from user_phone.
            PreferenceUtil mMloginutil=new PreferenceUtil();
            mMloginutil.init(mContext,"stateCode");
            final String mEmail =mMloginutil.getString("user_phone","");
            String mPassword =mMloginutil.getString("user_phone","");
            // A null getMyInfo is treated as no JMessage session, so login runs first and the chat
            // opens only inside its callback.
            if (JMessageClient.getMyInfo() == null) {
                JMessageClient.login(mEmail, mPassword, new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        // Only status 0 proceeds; any other code is logged and passed to
                        // HandleResponseCode with the context.
                        if(status ==0){
                            // Reuses an existing single conversation with the service account or
                            // creates one. The target user name and app key then go to
                            // ChatActivity.
                            Conversation mConversation = JMessageClient.getSingleConversation(phoneservice);
                            if (mConversation == null) {
                                mConversation = Conversation.createSingleConversation(phoneservice);
                            }
                            String targetID = ((UserInfo) mConversation.getTargetInfo()).getUserName();
                            intent.putExtra("targetId", targetID);
                            intent.putExtra("targetAppKey", mConversation.getTargetAppKey());
                            Log.d("ConversationList", "Target app key from conversation: " + mConversation.getTargetAppKey());
                            intent.setClass(mContext, ChatActivity.class);
                            intent.putExtra("title", typecoment);
                            startActivity(intent);
                        }else{
                            Log.i("LoginController", "status = " + status);
                            HandleResponseCode.onHandle(mContext, status, false);
                        }
                    }
                });
            }else{
                // Same launch as in the login callback, run directly when a session already
                // exists.
                Conversation mConversation = JMessageClient.getSingleConversation(phoneservice);
                if (mConversation == null) {
                    mConversation = Conversation.createSingleConversation(phoneservice);
                }
                String  mtargetID = ((UserInfo) mConversation.getTargetInfo()).getUserName();
                intent.putExtra("targetId",  mtargetID);
                intent.putExtra("targetAppKey", mConversation.getTargetAppKey());
                Log.d("ConversationList", "Target app key from conversation: " + mConversation.getTargetAppKey());
                intent.setClass(mContext, ChatActivity.class);
                intent.putExtra("title", typecoment);

                startActivity(intent);

            }


        }

    }
}
