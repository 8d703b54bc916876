/*
 * Builds the personal-center screen: a profile header, a sign-in button in the title bar, a paged
 * three-column grid of shortcuts, owner-only rows, and preview rows for the newest activity, news
 * item and message. Every server call goes through execApi, and its result comes back through
 * onResponsed or onResponsedError, which branch on the ApiType and then update views or open
 * activities. onResume re-checks login and requests the profile. The profile response relabels,
 * and may extend, the parallel label and icon lists, then rebuilds the pager and dot indicator
 * through initViews. nowPage is set by the pager listener and tells the grid click handler which
 * page a position belongs to.
 */
package com.melvebex.weiwo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.EventListActivity;
import com.melvebex.weiwo.activity.community.InformationListActivity;
import com.melvebex.weiwo.activity.personal.MyAppointmentActivity;
import com.melvebex.weiwo.activity.personal.MyBalance;
import com.melvebex.weiwo.activity.personal.MyCollectActivity;
import com.melvebex.weiwo.activity.personal.MyCouponActivity;
import com.melvebex.weiwo.activity.personal.MyEventsActivity;
import com.melvebex.weiwo.activity.personal.MyHouseActivity;
import com.melvebex.weiwo.activity.personal.MyInformationActivity;
import com.melvebex.weiwo.activity.personal.MyIntegralActivity;
import com.melvebex.weiwo.activity.personal.MyLouManagerActivity;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;
import com.melvebex.weiwo.activity.personal.MyMessageActivity;
import com.melvebex.weiwo.activity.personal.MyMettingActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;
import com.melvebex.weiwo.activity.personal.MySecurityActivity;
import com.melvebex.weiwo.activity.personal.MySettingActivity;
import com.melvebex.weiwo.activity.personal.ReturnMoneyActivity;
import com.melvebex.weiwo.activity.personal.ValueAddedServiceActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyImgActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.adapter.PersonCenterPageAdapter;
import com.melvebex.weiwo.adapter.PersoncenterGridAdapter;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.bean.ActListBean;
import com.melvebex.weiwo.bean.LoginBean;
import com.melvebex.weiwo.bean.MyMessageBean;
import com.melvebex.weiwo.bean.NewsBean;
import com.melvebex.weiwo.bean.NewsListBean;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.bean.personBean;
import com.melvebex.weiwo.chat.ConversationListActivity;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyGridView;
import com.melvebex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic is attached to BaseFragment hooks: OnActCreate for setup, getLayout for the layout
 * resource, OnViewClick which switches on the ids initView passes to setViewClick, and
 * onResponsed/onResponsedError for the results of execApi.
 */
public class PersonCenterFragment extends BaseFragment {
    private RelativeLayout rl_head_right_login;
    private TextView tv_head_right_unlogin;
    private TextView user_sign;
    private CircleImageView user_head_img;
    private TextView user_name;
    private TextView user_address;
    private LinearLayout user_owner;
    private RelativeLayout user_syster_activity_title;
    private TextView user_syster_activity_context;
    private TextView user_syster_activity_time;

    private PersonCenterPageAdapter adapter;
    /**
     * One ImageView per pager page, rebuilt by addDot; setDotShow checks it for null because it
     * stays unset until addDot first runs.
     */
    private List<View> dotViewsList;
    private ViewPager viewPager;
    /**
     * One grid adapter per page, index-aligned with the grid views in array; recreated on every
     * initViews call.
     */
    private List<PersoncenterGridAdapter> listpageGridview;
    /**
     * Shared by most click paths and reassigned before each startActivity, so it only ever holds
     * the last Intent built.
     */
    private Intent intent;
    /**
     * Cached result of isLogin(), refreshed in each onResume and cleared by a relogin error; the
     * login-gated shortcuts read this flag, while the header visibility in onResume looks at the
     * token instead.
     */
    private boolean isLogin = false;

    private RelativeLayout user_syster_information_title;
    private TextView user_syster_information_context;
    private TextView user_syster_information_time;
    private RelativeLayout user_syster_message_title;
    private TextView user_syster_message_context;
    private TextView user_syster_message_time;
    /**
     * Universal Image Loader singleton, assigned in OnActCreate and used for the avatar.
     */
    private ImageLoader bitmapUtil;
    /**
     * Identity card fields from the profile, turned into empty strings when blank and forwarded to
     * MyInformationActivity.
     */
    private String cardId;
    private String card_addres;

    // index of the grid page currently shown in the pager
    private int nowPage = 0;
    /**
     * Raw list of MyGridView pages handed to PersonCenterPageAdapter; the initViews parameter with
     * the same name shadows it, which is why that method writes this.array.
     */
    List array;
    /**
     * Icon resource ids, parallel to arrays: entry i of each list describes the same grid cell, so
     * additions and removals must happen on both lists at the same index.
     */
    List<Integer> arrayi;
    /**
     * Grid labels. OnActCreate adds eleven, and the profile response may append a twelfth; entry 0
     * is rewritten to reflect supervisor status.
     */
    List<String> arrays;
    /**
     * Is_landlord from the latest profile, sent as the type parameter of the sign-in request.
     */
    private String isLandlord;
    private String RolerId;
    /**
     * Latest profile payload; it stays null until a PERSONINFO response with data arrives, so the
     * click paths that read it check for null first.
     */
    private personBean.personDataBean resultData;

    /**
     * initView must run first because it binds the views that later steps and responses use, and
     * it also fires the three preview requests. The eleven label/icon pairs are added in the order
     * the grid click switch expects, and the PERSONINFO handler relies on the count being exactly
     * 11 before it appends the building administrator entry.
     */
    @Override
    public void OnActCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        bitmapUtil = ImageLoader.getInstance();
        array = new ArrayList();

        arrayi = new ArrayList<>();
        arrays = new ArrayList<>();
        arrayi.add(R.mipmap.personcenterman);
        arrays.add("主管");

        arrayi.add(R.mipmap.personcenterser);
        arrays.add("服务地址");

        arrayi.add(R.mipmap.user_order);
        arrays.add("我的订单");

        arrayi.add(R.mipmap.user_iappointment);
        arrays.add("我的预约");


        arrayi.add(R.mipmap.user_zixun);
        arrays.add("我的咨询");

        arrayi.add(R.mipmap.user_service);
        arrays.add("增值服务");

        arrayi.add(R.mipmap.user_integral);
        arrays.add("我的积分");


        arrayi.add(R.mipmap.user_meeting);
        arrays.add("我的会议室");


        arrayi.add(R.mipmap.user_act);
        arrays.add("我的活动");

        arrayi.add(R.mipmap.user_invitation);
        arrays.add("邀请码");


        arrayi.add(R.mipmap.user_setting);
        arrays.add("设置");
        initViews(arrays);
    }

    private void freshinitView(List<String> array) {
    }



    private void initViews(List<String> array) {
        // The pager is replaced below and starts again at page 0, so the page tracked for clicks
        // is reset to match.
        nowPage = 0;
        int size = array.size();
        // size / 9 is integer division, so Math.ceil already receives a whole number: 11 items
        // give pageCount 1, and 9 items also give 1. pageCount is the index of the last page
        // rather than a count, which is why the loop and addDot both use <=.
        int pageCount = (int) Math.ceil(size / 9);
        this.array = new ArrayList<>();
        listpageGridview = new ArrayList<>();
        // Builds pageCount + 1 grids; each adapter receives the full label and icon lists plus its
        // page index i.
        for (int i = 0; i <= pageCount; i++) {
            final MyGridView gridview = new MyGridView(mContext);
            listpageGridview.add(new PersoncenterGridAdapter(mContext, arrays, arrayi, i));
            gridview.setAdapter(listpageGridview.get(i));
            gridview.setNumColumns(3);
            gridview.setVerticalSpacing(2);
            gridview.setHorizontalSpacing(2);
            gridview.setHorizontalScrollBarEnabled(false);
            gridview.setVerticalScrollBarEnabled(false);
            // Every page gets the same listener. position is relative to the page, so cases 0 to 2
            // combine it with nowPage, while cases 3 to 8 ignore nowPage and act the same on any
            // page.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Page 1, position 0 shows the invitation code in a dialog, and does
                            // nothing when there is no profile yet or the code is blank.
                            if (nowPage == 1) {
                                if (resultData != null && !TextUtils.isEmpty(resultData.getInvitationcode())) {
                                    Util.createBigDialog(
                                            "邀请码：" + resultData.getInvitationcode(),
                                            "知道了", mContext, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Util.dialog.dismiss();
                                                }
                                            });
                                }
                            } else if (nowPage == 0) {
                                // Page 0, position 0 is the supervisor entry. It only requests the
                                // service address list; which screen opens is decided later in
                                // onResponsed or onResponsedError.
                                if (isLogin) {
                                    requestDefaultAddress();
                                } else {
                                    ShowToast("请先登录");
                                }
                            }
                            break;
                        case 1:
                            // Page 1, position 1 opens settings without a login check.
                            if (nowPage == 1) {
                                intent = new Intent(mContext, MySettingActivity.class);
                                startActivity(intent);
                            } else if (nowPage == 0) {
                                if (isLogin) {
                                    Intent intent = new Intent(mContext, ServiceAdressActivity.class);
                                    startActivity(intent);
                                } else {
                                    ShowToast("请先登录");
                                }
                            }


                            break;
                        case 2:
                            // Page 1, position 2 opens the building manager screen and requires
                            // login.
                            if (nowPage == 1) {
                                if (isLogin) {
                                    intent = new Intent(mContext, MyLouManagerActivity.class);
                                    startActivity(intent);
                                } else {
                                    ShowToast("请先登录");
                                }
                            } else if (nowPage == 0) {
                                if (isLogin) {
                                    intent = new Intent(mContext, MyOrderActivity.class);
                                    // The owner order row in OnViewClick opens the same activity
                                    // with kind 2; the extra is the only difference between the
                                    // two paths.
                                    intent.putExtra("kind", 1);
                                    startActivity(intent);
                                } else {
                                    ShowToast("请先登录");
                                }
                            }
                            break;

                        case 3:
                            if (isLogin) {
                                intent = new Intent(mContext, MyAppointmentActivity.class);
                                // MyAppointmentActivity gets kind 2 here and kind 1 from the owner
                                // appointment row.
                                intent.putExtra("kind", 2);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }

                            break;
                        case 4:

                            if (isLogin) {
                                intent = new Intent(mContext, ConversationListActivity.class);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }

                            break;
                        case 5:
                            if (isLogin) {
                                intent = new Intent(mContext, ValueAddedServiceActivity.class);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }

                            break;
                        case 6:
                            if (isLogin) {
                                intent = new Intent(mContext, MyIntegralActivity.class);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }

                            break;
                        case 7:
                            if (isLogin) {
                                intent = new Intent(mContext, MyMettingActivity.class);
                                // kind 1 here; the owner meeting row opens the same activity with
                                // kind 2.
                                intent.putExtra("kind", 1);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }

                            break;
                        case 8:
                            if (isLogin) {
                                intent = new Intent(mContext, MyEventsActivity.class);
                                startActivity(intent);
                            } else {
                                ShowToast("请先登录");
                            }
                            break;

                        default:
                            break;
                    }

                }
            });

            this.array.add(gridview);
        }
        // When the item count is an exact multiple of nine, the extra grid built by the loop is
        // removed and pageCount is lowered so it remains the last index. Example: 9 items give
        // pageCount 1 and two grids, then one grid is removed and a single dot is drawn. With 11
        // items, 11 % 9 is 2, so both grids stay and two dots are drawn.
        if (size % 9 == 0) {
            this.array.remove(this.array.size() - 1);
            pageCount = pageCount - 1;
        }
        adapter = new PersonCenterPageAdapter(mContext, this.array);
        viewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_gridview);
        viewPager.setAdapter(adapter);
        // initViews runs again on every profile response, so the old listeners are cleared first;
        // otherwise repeated calls would stack page listeners on the same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        // Passes the last page index; addDot draws that many dots plus one.
        addDot(pageCount);
    }


    /**
     * Binds the header, preview and shortcut views and registers their click ids, then starts the
     * activity, news and message preview requests. Their responses either fill in the matching row
     * or hide it.
     */
    private void initView() {
        setTtile("我");
        user_syster_activity_title = (RelativeLayout) mView.findViewById(R.id.user_syster_activity_title);
        user_syster_activity_context = (TextView) mView.findViewById(R.id.user_syster_activity_context);
        user_syster_activity_time = (TextView) mView.findViewById(R.id.user_syster_activity_time);

        user_syster_information_title = (RelativeLayout) mView.findViewById(R.id.user_syster_information_title);
        user_syster_information_context = (TextView) mView.findViewById(R.id.user_syster_information_context);
        user_syster_information_time = (TextView) mView.findViewById(R.id.user_syster_information_time);

        user_syster_message_title = (RelativeLayout) mView.findViewById(R.id.user_syster_message_title);
        user_syster_message_context = (TextView) mView.findViewById(R.id.user_syster_message_context);
        user_syster_message_time = (TextView) mView.findViewById(R.id.user_syster_message_time);

        tv_head_right_unlogin = (TextView) mView.findViewById(R.id.tv_head_right_unlogin);
        rl_head_right_login = (RelativeLayout) mView.findViewById(R.id.rl_head_right_login);

        setViewClick(R.id.user_info);
        user_head_img = (CircleImageView) mView.findViewById(R.id.user_head_img);
        user_name = (TextView) mView.findViewById(R.id.user_name);
        user_address = (TextView) mView.findViewById(R.id.user_address);

        // The title bar's right text view doubles as the sign-in button; OnViewClick reads its
        // current text back to decide whether signing in is still possible.
        user_sign = (TextView) mView.findViewById(R.id.Tv_title_right_text);
        setViewClick(R.id.Tv_title_right_text);

        setViewClick(R.id.user_account);
        setViewClick(R.id.user_lessee_coupon);

        user_owner = (LinearLayout) mView.findViewById(R.id.user_owner);
        setViewClick(R.id.user_owner_integral);
        setViewClick(R.id.user_owner_house);
        setViewClick(R.id.user_owner_order);
        setViewClick(R.id.user_owner_meeting);
        setViewClick(R.id.user_owner_iappointment);
        setViewClick(R.id.user_owner_security);

        setViewClick(R.id.user_collect);
        setViewClick(R.id.user_balance);

        setViewClick(R.id.user_syster_message_title);
        setViewClick(R.id.user_syster_activity_title);
        setViewClick(R.id.user_syster_information_title);

        requestDataInformation();
        requestDataactivity();
        requestDataMess();


    }


    /**
     * Rebuilds the page indicator. Any old dots are removed, then dotNumbers + 1 ImageViews are
     * added, each 15 by 15 pixels with 10-pixel side margins. The first dot is highlighted because
     * a freshly set adapter starts at page 0.
     */
    private void addDot(int dotNumbers) {
        dotViewsList = new ArrayList<>();
        LinearLayout ll = (LinearLayout) mView.findViewById(R.id.ll_dot_container);
        if (ll.getChildCount() != 0) {
            ll.removeAllViews();
        }
        for (int i = 0; i <= dotNumbers; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.height = 15;
            layoutParams.width = 15;
            ll.addView(imageView, layoutParams);
            dotViewsList.add(imageView);
        }
        setDotShow(0);
    }


    /**
     * Gives the dot at num the selected image and all others the normal image; if num is outside
     * the list, every dot stays normal.
     */
    private void setDotShow(int num) {
        if (dotViewsList == null) {
            return;
        }
        for (int j = 0; j < dotViewsList.size(); j++) {
            if (j == num) {
                dotViewsList.get(num).setBackgroundResource(R.mipmap.personcentericon);
            } else {
                dotViewsList.get(j).setBackgroundResource(R.mipmap.personcentericonnomer);
            }
        }
    }


    /**
     * Fetches the user's service addresses for the supervisor shortcut, with opt sent exactly as
     * given. The result is handled in onResponsed, or in onResponsedError when the server reports
     * no record.
     */
    private void requestDefaultAddress() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        params.put("opt", "3");
        execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
    }

    /**
     * Requests the first page of the user's messages for the preview row; unlike the two list
     * requests below, it sends uid and token.
     */
    private void requestDataMess() {
        RequestParams params = new RequestParams();
        params.put("uid",getUserId());
        params.put("token",getUserToken());
        params.put("page", "1");
        params.put("pageSize", ApiType.page_num);
        execApi(ApiType.MYMESSAGE, params);
    }

    /**
     * First page of news; only its newest item is shown in the preview row.
     */
    private void requestDataInformation() {
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", ApiType.page_num);
        execApi(ApiType.NEWSLIST, params);
    }

    /**
     * First page of community activities; only its newest item is shown in the preview row.
     */
    private void requestDataactivity() {
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", ApiType.page_num);
        execApi(ApiType.ACTLIST, params);
    }


    /**
     * Runs on each return to the screen, and is also called directly after a USERWXLOGIN response.
     * The profile request refreshes everything derived from resultData, and the progress dialog is
     * dismissed at the top of onResponsed or in the PERSONINFO error branch. Header visibility and
     * the sign-in text depend only on whether a token is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLogin = isLogin();
        requestPersonInfo();
        showProgressDialog();
        if (TextUtils.isEmpty(getUserToken())) {
            rl_head_right_login.setVisibility(View.GONE);
            tv_head_right_unlogin.setVisibility(View.VISIBLE);
            setRightText("");
        } else {
            rl_head_right_login.setVisibility(View.VISIBLE);
            tv_head_right_unlogin.setVisibility(View.GONE);
            setRightText("签到");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_person_center_layout3;
    }

    /**
     * Handles the header, owner rows, coupon, collection, balance and preview rows. Most branches
     * need isLogin. The three preview rows open their lists without a login check, and tapping the
     * header while logged out opens LoginActivity with isperson set instead of showing a toast.
     */
    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.Tv_title_right_text:
                // The button's own text holds the state: 签到 means not yet signed in, and the
                // PERSONINFO and SIGN responses change it to 已签到.
                String sign_staus = user_sign.getText().toString();
                if (isLogin) {
                    if (sign_staus.equals("签到")) {
                        // requestSign sends isLandlord as type, so it depends on a profile
                        // response having arrived; before that, isLandlord is still null.
                        requestSign();
                        showProgressDialog("签到中");
                    } else {
                        //签到过了
                        Util.createBigDialog("今日已签到", "知道了", mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.dialog.dismiss();
                            }
                        });
                    }
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_info:
                // Opens the profile editor with request code 100 and fills name and phone with 未设置
                // (not set) when they are missing; onActivityResult shows the edited values when
                // the editor returns.
                if (isLogin) {
                    intent = new Intent(mContext, MyInformationActivity.class);
                    if (resultData == null) {
                        intent.putExtra("name", "未设置");
                        intent.putExtra("phone", "未设置");
                        intent.putExtra("image", "");
                    } else {
                        if (!TextUtils.isEmpty(resultData.getNickname())) {
                            intent.putExtra("name", resultData.getNickname());
                        } else {
                            intent.putExtra("name", "未设置");
                        }
                        if (!TextUtils.isEmpty(resultData.getPersonphone())) {
                            intent.putExtra("phone", resultData.getPersonphone());
                        } else {
                            intent.putExtra("phone", "未设置");
                        }
                        intent.putExtra("image", resultData.getUserpic());
                    }
                    intent.putExtra("cardId", cardId);
                    intent.putExtra("card_addres", card_addres);
                    startActivityForResult(intent, 100);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isperson", true);
                    startActivity(intent);
                }
                break;
            case R.id.user_lessee_coupon:
                if (isLogin) {
                    intent = new Intent(mContext, MyCouponActivity.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_owner_integral:
                if (isLogin) {
                    intent = new Intent(mContext, ReturnMoneyActivity.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_owner_house:
                if (isLogin) {
                    intent = new Intent(mContext, MyHouseActivity.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_owner_order:
                if (isLogin) {
                    intent = new Intent(mContext, MyOrderActivity.class);
                    intent.putExtra("kind", 2);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;

            case R.id.user_owner_iappointment:

                System.out.println("房主");
                if (isLogin) {
                    intent = new Intent(mContext, MyAppointmentActivity.class);
                    intent.putExtra("kind", 1);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }

                break;
            case R.id.user_owner_meeting:

                if (isLogin) {
                    intent = new Intent(mContext, MyMettingActivity.class);
                    intent.putExtra("kind", 2);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }

                break;
            case R.id.user_owner_security:
                if (isLogin) {
                    intent = new Intent(mContext, MySecurityActivity.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_collect:
                if (isLogin) {
                    intent = new Intent(mContext, MyCollectActivity.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_balance:
                if (isLogin) {
                    intent = new Intent(mContext, MyBalance.class);
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.user_syster_message_title:
                intent = new Intent(mContext, MyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.user_syster_information_title:
                intent = new Intent(mContext, InformationListActivity.class);
                intent.putExtra("info_kind", 1);
                startActivity(intent);
                break;

            case R.id.user_syster_activity_title:
                intent = new Intent(mContext, EventListActivity.class);
                startActivity(intent);
                break;
        }

    }


    /**
     * Single dispatch point for successful requests, keyed on request.getApi(). The progress
     * dialog is dismissed before any branch runs, and each branch casts getData() to the bean type
     * of its own API.
     */
    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST)) {
            List<ServiceAddressItemBean> data = ((ServiceAddressListBean) request.getData()).getData();
            ServiceAddressItemBean defaultBean = null;
            // fvS is "9" when a supervisor address exists, fV holds its review state
            String fvS = "";
            String fV = "";

            // Scan rules: defaultBean becomes the last address with isDefault 1 seen before any
            // break, and any role-9 address sets fvS. A role-9 address with astate 1 sets fV to 1
            // and stops the scan, so a later 0 cannot overwrite it, while astate 0 sets fV to 0
            // and the scan continues. Example: [role 9 astate 0, role 9 astate 1] ends with fV 1;
            // [role 9 astate 0] ends with fV 0.
            for (int i = 0; i < data.size(); i++) {
                if ("1".equals(data.get(i).getIsDefault())) {
                    defaultBean = data.get(i);
                }
                if ("9".equals(data.get(i).getRolerId())) {
                    fvS = "9";
                }
                if ("9".equals(data.get(i).getRolerId()) && "1".equals(data.get(i).getAstate())) {
                    fV = "1";
                    break;
                }
                if ("9".equals(data.get(i).getRolerId()) && "0".equals(data.get(i).getAstate())) {
                    fV = "0";
                }
            }
            // With no role-9 address, the image apply screen opens for the default address's room
            // only when that default has a non-empty room name and fV is 1; otherwise the plain
            // apply screen opens.
            if (!("9".equals(fvS))){
            if (defaultBean != null && !defaultBean.getRoomName().equals("") && "1".equals(fV)) {
                intent = new Intent(mContext, ServiceAddressApplyImgActivity.class);
                intent.putExtra("houseid", defaultBean.getRid());
                startActivity(intent);
            } else {
                intent = new Intent(mContext, ServiceAddressApplyActivity.class);
                startActivity(intent);
            }
            }else{
                // A role-9 address exists: approved (fV 1) opens the manager screen, pending (fV
                // 0) shows a toast saying review is in progress, and any other state opens the
                // apply screen.
                if("1".equals(fV)){
                    intent = new Intent(mContext, MyManagerActivity.class);
                    startActivity(intent);

                }else if("0".equals(fV)){
                    ShowToast("已经审核中，请等待审核");
                }
                else{
                    intent = new Intent(mContext, ServiceAddressApplyActivity.class);
                    startActivity(intent);
                }
            }
        }
        else if (request.getApi().equals(ApiType.PERSONINFO)) {
            // A null payload returns before any view changes, so the previous header text and grid
            // stay as they were.
            resultData = ((personBean) request.getData()).getData();
            if (resultData == null) {
                return;
            }
            isLandlord = resultData.getIs_landlord();//房主还是租客的判断
            // The owner-only rows are shown only when Is_landlord equals 1.
            if (!TextUtils.isEmpty(resultData.getIs_landlord()) && resultData.getIs_landlord().equals("1")) {
                user_owner.setVisibility(View.VISIBLE);
            } else {
                user_owner.setVisibility(View.GONE);
            }
            RolerId = resultData.getRolerId();
            // This uses contains, so any RolerId string containing a 9 counts. The first grid
            // label becomes 我是主管 or 申请主管 accordingly.
            if (!TextUtils.isEmpty(resultData.getRolerId()) && resultData.getRolerId().contains("9")) {
                arrays.set(0, "我是主管");
            } else {

                arrays.set(0, "申请主管");
            }
            // The size checks keep repeated profile responses from piling up entries. The building
            // administrator item is appended only when there are 11 entries, and index 11 is
            // removed only when there are 12, so both lists stay at 11 or 12 and in step.
            if (resultData.getBadmin() == 1) {
                if (arrays.size() == 11) {
                    arrayi.add(R.mipmap.louadmin);
                    arrays.add("大楼管理员");
                }
            } else {
                if (arrays.size() == 12) {
                    arrayi.remove(11);
                    arrays.remove(11);
                }
            }
            // Rebuilds pages and dots from the updated lists; 12 items still make two pages, since
            // 12 / 9 is 1 and 12 % 9 is 3.
            initViews(arrays);

            if (!TextUtils.isEmpty(resultData.getCompany_address())) {
                checkData(resultData.getCompany_address());
            } else {
                user_address.setText("服务地址:未设置");
            }
            if (!TextUtils.isEmpty(resultData.getNickname())) {
                // The nickname, like the avatar path below, is also written to BaseActivity.sp.
                BaseActivity.sp.putString("user_nickname", resultData.getNickname());
                user_name.setText(resultData.getNickname());
            } else {
                user_name.setText("未设置");
            }
            // Only status 0 and 1 change the button text; any other value leaves the previous text
            // in place.
            if (resultData.getSign_status() == 0) {
                user_sign.setText("签到");
            } else if (resultData.getSign_status() == 1) {
                user_sign.setText("已签到");
            }

            if (!TextUtils.isEmpty(resultData.getUserpic())) {
                BaseActivity.sp.putString("user_pic", resultData.getUserpic());
                // The path is prefixed with ApiType.imgUrl here, whereas the image string returned
                // in onActivityResult is loaded unchanged.
                bitmapUtil.displayImage(ApiType.imgUrl + resultData.getUserpic(), user_head_img);
            }
            if (resultData != null) {
                cardId = resultData.getCardId();
                card_addres = resultData.getCard_addres();
                // TextUtils.isEmpty is true for null as well, so a missing card field is passed to
                // MyInformationActivity as an empty string.
                if (TextUtils.isEmpty(cardId)) {
                    cardId = "";
                }
                if (TextUtils.isEmpty(card_addres)) {
                    card_addres = "";
                }
            }
        }
        else if (request.getApi().equals(ApiType.SIGN)) {
            // Only a successful sign-in reaches here; after it, further taps on the button show
            // the already-signed dialog.
            user_sign.setText("已签到");
        }
        else if (request.getApi().equals(ApiType.USERWXLOGIN)) {
            // A USERWXLOGIN response resets the isWXL flag in the private WX_SP preferences,
            // stores the returned session in BaseActivity.sp, connects the chat client, and then
            // reruns onResume so the header and profile reflect the new user.
            SharedPreferences mSp = mContext.getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSp.edit();
            editor.putBoolean("isWXL", false);
            editor.apply();

            ShowToast("登录成功");
            LoginBean loginBean = (LoginBean) request.getData();
            if (loginBean != null) {
                final LoginBean.Data datas = loginBean.getData();
                Log.e("ssssssssss", "user id: " + (datas != null ? datas.getUserId() : null));
                if (datas != null) {
                    BaseActivity.sp.putString("user_id", datas.getUserId());
                    BaseActivity.sp.putString("user_token", datas.getToken());
                    BaseActivity.sp.putString("user_nickname", datas.getNickname());
                    BaseActivity.sp.putString("user_phone", datas.getPersonphone());
                    BaseActivity.sp.putString("user_address", datas.getCompany_address());
                    BaseActivity.sp.putString("user_cardID", datas.getCardID());
                    BaseActivity.sp.putString("is_auth", datas.getIs_auth());
                    BaseActivity.sp.putString("user_flag", datas.getUser_flag());
                    final String userphone = datas.getPersonphone();
                    // Logs out of JMessageClient first, and the login below runs only if getMyInfo
                    // then returns null. The phone number is passed as both arguments of login and
                    // register.
                    JMessageClient.logout();
                    if (JMessageClient.getMyInfo() == null) {
                        JMessageClient.login(datas.getPersonphone(), datas.getPersonphone(), new BasicCallback() {
                            @Override
                            public void gotResult(int status, String s) {
                                // 801003: user not registered yet
                                if (status == 801003) {
                                    // The register call uses the same phone values, and the second
                                    // login runs only when registration returns 0; the result of
                                    // that final login is only logged.
                                    JMessageClient.register(userphone, userphone, new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {
                                            if (i == 0) {
                                                Log.i("registerjiguang", "status = " + status);
                                                JMessageClient.login(userphone, userphone, new BasicCallback() {
                                                    @Override
                                                    public void gotResult(int code, String msg) {
                                                        Log.i("LoginController", "status = " + code);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    Log.i("LoginController", "status = " + status);
                                }
                            }
                        });
                    }

                    // Calls the lifecycle method directly, which reruns the login check, the
                    // profile request and the header update using the token just stored.
                    PersonCenterFragment.this.onResume();
                }
            }
        }
        else if (request.getApi().equals(ApiType.ACTLIST)) {
            // Activity preview: the row is hidden when the list is null or empty; otherwise it
            // shows the first item's name and its creation time converted by
            // ToolUtil.calculatedBeforTimeDiff.
            List<ActBean> resultData1 = ((ActListBean) request.getData()).getData();
            if (resultData1 == null || resultData1.size() == 0) {
                user_syster_activity_title.setVisibility(View.GONE);
            } else {
                user_syster_activity_title.setVisibility(View.VISIBLE);
                user_syster_activity_context.setText(resultData1.get(0).getName());
                user_syster_activity_time.setText(ToolUtil.calculatedBeforTimeDiff(resultData1.get(0).getCreate_time()));
            }
        }
        else if (request.getApi().equals(ApiType.NEWSLIST)) {
            // Same pattern as the activity preview, using the newest news item's title and
            // creation time.
            List<NewsBean> resultData1 = ((NewsListBean) request.getData()).getData();
            if (resultData1 == null || resultData1.size() == 0) {
                user_syster_information_title.setVisibility(View.GONE);
            } else {
                user_syster_information_title.setVisibility(View.VISIBLE);
                user_syster_information_context.setText(resultData1.get(0).getTitle());
                user_syster_information_time.setText(ToolUtil.calculatedBeforTimeDiff(resultData1.get(0).getCreate_time()));
            }
        }
        else if (request.getApi().equals(ApiType.MYMESSAGE)) {
            // Same pattern again for the newest message, using its title and ctime.
            List<MyMessageBean.MyMessageData> MessData = ((MyMessageBean) request.getData()).getData();
            if (MessData == null || MessData.size() == 0) {
                user_syster_message_title.setVisibility(View.GONE);
            } else {
                user_syster_message_title.setVisibility(View.VISIBLE);
                user_syster_message_context.setText(MessData.get(0).getTitle());
                user_syster_message_time.setText(ToolUtil.calculatedBeforTimeDiff(MessData.get(0).getCtime()));
            }
        }
    }

    @Override
    public void onResponsedError(Request request) {
        // PERSONINFO failures dismiss the dialog. A relogin errno drops the cached login and
        // switches the header to its logged-out look, and other codes are only logged.
        if (ApiType.PERSONINFO.equals(request.getApi()) || ApiType.PERSONINFO.equals(request.getApi())) {
            disMissDialog();
            if ("relogin".equals(request.getData().getErrno())) {
                isLogin = false;
                rl_head_right_login.setVisibility(View.GONE);
                tv_head_right_unlogin.setVisibility(View.VISIBLE);
                setRightText("");
            }
            Log.i("tag", "code:" + request.getData().getErrno());
        } else {
            // For the address list, an error whose errmsg is 没有记录 (no record) opens the apply
            // screen directly; every other failure goes to the BaseFragment handler.
            if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST) && request.getData().getErrmsg().equals("没有记录")) {
                intent = new Intent(mContext, ServiceAddressApplyActivity.class);
                startActivity(intent);
            } else {
                super.onResponsedError(request);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from MyInformationActivity: the editor must set result code 100 and
        // return data. The address goes through checkData, the name is shown directly, and a
        // non-empty image string is loaded into the avatar.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            String name = data.getStringExtra("name");
            String address = data.getStringExtra("address");
            data.getStringExtra("phone");
            String image = data.getStringExtra("image");
            checkData(address);
            user_name.setText(name);
            if (!image.equals("")) {
                // 加载图片
                bitmapUtil.displayImage(image, user_head_img);
            }
        }
    }

    /**
     * Formats a company address that may contain a ? separator. An empty address or a lone ?
     * leaves the current text unchanged, a leading or trailing ? is cut off, and otherwise the
     * first two pieces around ? are joined. Examples: ?A gives A, A? gives A, A?B gives AB, A?B?C
     * also gives AB, and A?B? gives A?B because only the trailing mark is removed.
     */
    private void checkData(String company_address) {
        if (TextUtils.isEmpty(company_address)||"?".equals(company_address)) {

        } else {
        if (company_address.startsWith("?")) {
            String substring = company_address.substring(1,company_address.length());
            user_address.setText("服务地址:" + substring);
        } else if (company_address.endsWith("?")) {

                String substring = company_address.substring(0, company_address.length() - 1);
            user_address.setText("服务地址:" + substring);
        } else if (company_address.contains("?")) {

            String[] split = company_address.split("\\?");
            user_address.setText("服务地址:" + split[0] + split[1]);
        } else {
            user_address.setText("服务地址:" + company_address);
        }}
    }


    /**
     * Needs uid and token. A successful response rebuilds the grid, header and sign-in state, and
     * a relogin error switches the screen to its logged-out state.
     */
    private void requestPersonInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        execApi(ApiType.PERSONINFO, params);
    }


    private void requestSign() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId());
        params.put("token", getUserToken());
        params.put("type", isLandlord);
        execApi(ApiType.SIGN, params);
    }

    /**
     * Keeps nowPage and the highlighted dot in step with the visible page, so grid positions 0 to
     * 2 are read against the right page; the other two callbacks are left empty.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            nowPage = position;
            setDotShow(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

}
