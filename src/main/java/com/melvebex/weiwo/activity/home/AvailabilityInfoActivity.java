/*
 * Shows the detail screen of one rentable listing, identified by the "id" extra of the launching
 * intent. The listing request is sent as soon as the screen is created; when its response arrives,
 * onResponsed fills every view, keeps the parsed listing in the data field and then asks for the
 * facility catalogue, whose response marks the listing's own facilities in a grid. The click
 * handlers read data when they start the rent, booking, chat, edit, navigation and panorama
 * screens. A title-bar popup offers collect and share, and the hotline label doubles as a dial
 * prompt. Server errors lead to the login screen, a message dialog or a toast, depending on which
 * request failed.
 */
package com.melvebex.weiwo.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.PreviewImageActivity2;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.HouseCertificationActivity2;
import com.melvebex.weiwo.activity.servicereservation.DetailAddressActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.adapter.EquipmentListAdapter;
import com.melvebex.weiwo.adapter.EvaluateAdapter;
import com.melvebex.weiwo.adapter.RentDiscountAdapter;
import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.FacilitiesListBean;
import com.melvebex.weiwo.bean.IndexHouseInfoBean;
import com.melvebex.weiwo.bean.MessageBean;
import com.melvebex.weiwo.chat.ChatActivity;
import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.net.util.NetUtil;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.WechatShareManager;
import com.melvebex.weiwo.view.FlowLayout;
import com.melvebex.weiwo.view.MyGridView;
import com.melvebex.weiwo.view.NoScrollListView;
import com.melvebex.weiwo.view.TagViewFactory;
import com.melvebex.widget.CarouselDiagramViewPager2;
import com.melvebex.widget.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可出租房源详情界面
 */
public class AvailabilityInfoActivity extends BaseActivity {

    private ImageView iv_image;
    private CircleImageView iv_userpic;
    private TextView tv_customer_phone, tv_acreage, tv_station_num, tv_lessor, tv_availability_info_kefu;
    private TextView tv_deposit, tv_short_lease, tv_z_price, tv_m_price;
    private TextView tv_address;
    private TextView tv_personphone;
    private TextView tv_is_auth, tv_is_reg;
    private MyGridView gv_facilities; //设施的grid view
    private NoScrollListView evaListView, lv_rent_discount;
    private WebView web_desc;
    private ImageView iv_360, mIvTitleRight;
    private String share_url;
    private ImageView act_collect, act_share;
    private LinearLayout ll_review, ll_banner_container, ll_desc, ll_bottom;
    private LinearLayout ll_parent;
    /**
     * Parsed listing from the INDEXHOUSEINFO response; it stays null until that response arrives,
     * so handlers that read it either check for null or rely on the response having come first.
     */
    private IndexHouseInfoBean.IndexHouseInfoData data;
    private FlowLayout fl_tags;
    private String id, title;
    private Boolean recomend;
    private PopupWindow popupWindow;
    private View mPopView;
    private Dialog dialog;
    Handler handler;
    /**
     * Certification state copied from data.is_auth: "0" passed, "1" rejected, "2" in review, "3"
     * not certified. OnViewClick reads it to decide whether tapping the badge opens the
     * certification screen.
     */
    private String is_auth;
    /**
     * Coordinates copied from data.hs_lnt and data.hs_lat; while either is null, the navigate
     * button only shows a toast.
     */
    private String lnt, lat;
    private List<FacilitiesListBean.FacilitiesItemBean> facList;
    private EquipmentListAdapter eqAdapter;
    /**
     * Facility ids chosen for this listing, taken from data.facilities so the later FACLIST
     * response can highlight them inside the full catalogue.
     */
    private List<String> selectTionList;//房源选择的设施列表
    private String m_price = ""; //按月的价格转成¥/月格式
    private String z_price = ""; //按周的价格转成¥/周格式

    /**
     * Both come from boolean intent extras that default to false, so they are never null here;
     * isModifyHouse swaps the bottom action bar for the edit button.
     */
    private Boolean isNeedAuth, isModifyHouse;

    @Override
    public int getLayout() {
        return R.layout.activity_availability_info;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Only the id is needed to start loading; the title extra is read further down and may be
        // replaced by the listing's own title once the response arrives.
        Intent getItent = getIntent();
        id = getItent.getStringExtra("id");
        isNeedAuth = getItent.getBooleanExtra("isNeedAuth", false);
        isModifyHouse = getItent.getBooleanExtra("isModifyHouse", false);
        // At this point title has not been read from the intent yet, so the first call passes the
        // field's current value and the real title is set after trimming below.
        setTtile(title);
        setLeftImageBack();
        // The request starts before initView, so the views must be bound before its response is
        // handled in onResponsed.
        requestHouseInfo();
        initView();

        title = getItent.getStringExtra("title");

        // Titles longer than 15 characters that contain exactly one "." or one "·" keep only the
        // part after it. For example, "ABCDEFGH.IJKLMNOPQ" (18 characters) splits into two parts
        // and becomes "IJKLMNOPQ"; a title with two dots splits into three parts and is left
        // unchanged.
        if (title != null && title.length() > 15) {
            // The contains checks run on the trimmed text, but the split runs on the untrimmed
            // text, so leading or trailing spaces stay in the kept part.
            if (title.trim().contains(".")) {
                String[] split = title.split("\\.");
                if (split.length == 2) {
                    title = split[1];
                }
            } else if (title.trim().contains("·")) {
                String[] split = title.split("·");
                if (split.length == 2) {
                    title = split[1];
                }
            }
        }
        setTtile(title);
    }

    /**
     * Loads the listing detail with the viewer's uid. The progress dialog shown here stays up
     * until the FACLIST response that this response triggers.
     */
    private void requestHouseInfo() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("id", id);//
        // The server receives the viewer's uid together with the listing id in this request.
        params.put("uid", getUserId_2());//
        execApi(ApiType.INDEXHOUSEINFO, params);
    }

    private void requestPersonInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());//
        params.put("token", getUserToken());//
        execApi(ApiType.PERSONINFO, params);
    }

    /**
     * Sent with no parameters; it returns the whole facility catalogue, which the FACLIST branch
     * combines with selectTionList.
     */
    private void requsetFacList() {
        RequestParams params = new RequestParams();
        execApi(ApiType.FACLIST, params);
    }

    /**
     * Binds all views, configures the description WebView, chooses between the edit button and the
     * action bar, registers click targets and picks the hotline by the stored city. It ends by
     * building the collect/share popup.
     */
    private void initView() {
        iv_userpic = (CircleImageView) findViewById(R.id.iv_userpic);
        iv_image = (ImageView) findViewById(R.id.iv_image);//房源图片
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
        tv_is_auth = (TextView) findViewById(R.id.tv_is_auth);//房源是否认证
        tv_is_reg = (TextView) findViewById(R.id.tv_is_reg);//房源是否可以工商注册
        tv_m_price = (TextView) findViewById(R.id.tv_m_price); //房源按月的价格
        tv_z_price = (TextView) findViewById(R.id.tv_z_price); //租金(按周)
        tv_acreage = (TextView) findViewById(R.id.tv_acreage);//建筑面积
        tv_station_num = (TextView) findViewById(R.id.tv_station_num);
        tv_lessor = (TextView) findViewById(R.id.tv_lessor);//房东
        tv_short_lease = (TextView) findViewById(R.id.tv_short_lease);//最低起租
        tv_personphone = (TextView) findViewById(R.id.tv_personphone);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);//押金
        tv_address = (TextView) findViewById(R.id.tv_address);//地址
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);//显示web view的布局
        web_desc = (WebView) findViewById(R.id.wv_desc);//房源的描述
        WebSettings settings = web_desc.getSettings();
        // Wide viewport plus overview mode scale the HTML description down to the screen width;
        // zoom is turned off further down so the page stays at that scale.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setTextSize(WebSettings.TextSize.LARGER);
        String dbPath = "/data/data/org.itri.html5webview/databases/";
        settings.setGeolocationDatabasePath(dbPath);
        // A plain WebChromeClient is attached so page features that WebView routes through a
        // chrome client are handled with default behaviour.
        web_desc.setWebChromeClient(new WebChromeClient());
        web_desc.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web_desc.setHorizontalScrollBarEnabled(false);
        web_desc.getSettings().setSupportZoom(false);
        web_desc.getSettings().setBuiltInZoomControls(false);
        web_desc.getSettings().setDisplayZoomControls(false);
        evaListView = (NoScrollListView) findViewById(R.id.nl_availability_info_evaluate_lists);//房源的评论
        // The nested list and grid views are made non-focusable so they do not take focus when the
        // screen loads.
        evaListView.setFocusable(false);
        lv_rent_discount = (NoScrollListView) findViewById(R.id.lv_rent_discount);
        lv_rent_discount.setFocusable(false);
        gv_facilities = (MyGridView) findViewById(R.id.gv_facilities);//房源的设施
        gv_facilities.setFocusable(false);
        //房源的标签
        fl_tags = (FlowLayout) findViewById(R.id.fl_tags);

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_banner_container = (LinearLayout) findViewById(R.id.ll_banner_container);
        iv_360 = (ImageView) findViewById(R.id.iv_360);
        // This local view is a different layout than the ll_bottom field. The local one is
        // switched by edit mode here, while the field is shown or hidden later by the listing's
        // rented state.
        LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_availability_info_bottom);
        //修改房源信息
        TextView modifyView = (TextView) findViewById(R.id.tv_modify);
        // Edit mode shows only the modify button and hides the rent, booking and chat bar.
        if (isModifyHouse != null && isModifyHouse) {
            modifyView.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            modifyView.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        }

        setViewClick(R.id.tv_customer_phone);
        setViewClick(R.id.tv_availability_info_rent);
        setViewClick(R.id.tv_availability_info_subscribe);
        setViewClick(R.id.tv_availability_info_kefu);
        setViewClick(R.id.iv_360);
        setViewClick(R.id.iv_navigate);
        setViewClick(R.id.tv_more_review);
        setViewClick(R.id.act_collect);
        setViewClick(R.id.act_share);
        setViewClick(R.id.tv_modify);
        mIvTitleRight = (ImageView) findViewById(R.id.Iv_title_right_image);
        // The label always has the form "prefix:number" with an ASCII colon, because the dial
        // handler later splits on ":" and takes index 1. A city name containing 邯郸, 北京 or 天津
        // selects that city's line; any other city, or an empty value, gets the national number.
        String str_location_city = sp.getString("location_city", "");
        if (str_location_city.contains("邯郸"))
            tv_customer_phone.setText("客服热线:" + ApiType.customer_handanphone);
        else if (str_location_city.contains("北京"))
            tv_customer_phone.setText("客服热线:" + ApiType.customer_beijingphone);
        else if (str_location_city.contains("天津"))
            tv_customer_phone.setText("客服热线:" + ApiType.customer_tianjianphone);
        else
            tv_customer_phone.setText("全国热线:" + ApiType.customer_phone);

        initPop();
    }

    /**
     * 初始化弹框的信息
     */
    private void initPop() {
        // Builds the popup with collect and share icons, which opens below the title-bar right
        // image when that image is tapped.
        mPopView = getLayoutInflater().inflate(R.layout.popup_coll_share, null, false);
        act_collect = (ImageView) mPopView.findViewById(R.id.act_collect);
        act_share = (ImageView) mPopView.findViewById(R.id.act_share);
        popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is created focusable and given a background drawable, which lets a touch
        // outside it or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setRightImage(R.drawable.bg_collect, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(mIvTitleRight);
            }
        });
        //收藏
        act_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: logged in, popup closed, network connected,
                // listing id present, viewer is not the landlord. Only after all of them pass is
                // the collect request sent.
                if (isLogin()) {
                    popupWindow.dismiss();
                    if (NetUtil.isConnected(App.getApp())) {
                        //没有房源id
                        if (TextUtils.isEmpty(id)) {
                            ShowToast("获取数据失败，无法收藏");
                            return;
                        }
                        //房东不能收藏自己的房源
                        if (data != null && getUserId_2().equals(data.uid)) {
                            ShowToast("房东不能收藏自己发布的房源");
                            return;
                        }
                        requestCollection();
                        showProgressDialog();
                    } else {
                        ShowToast("设备未连网");
                    }
                } else {
                    ShowToast("请先登录");
                }
            }
        });
        //分享
        act_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    popupWindow.dismiss();
                    if (NetUtil.isConnected(App.getApp())) {
                        //数据不完整
                        if (TextUtils.isEmpty(title) || data == null || TextUtils.isEmpty(data.desc) || TextUtils.isEmpty(share_url)) {
                            ShowToast("获取数据失败，无法分享");
                            return;
                        }
                        // The title is passed twice and the description is not passed, so the
                        // shared card uses the title for both.
                        WechatShareManager
                                .getInstance(AvailabilityInfoActivity.this, AvailabilityInfoActivity.this)
                                .getPopupWindowInstance(R.layout.activity_availability_info, title, title, share_url);


                    } else {
                        ShowToast("设备未连网");
                    }
                } else {
                    ShowToast("请先登录");
                }
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        Intent itent = new Intent();
        switch (v.getId()) {
            case R.id.iv_360:
                // This reads data without a null check; data.full_view may already have been
                // replaced in onResponsed by a city panorama address when the listing had none.
                String full_view = data.full_view;
                if (TextUtils.isEmpty(full_view)) {
                    ShowToast("暂无地址，无法查看全景");
                    return;
                }
                itent.setClass(mContext, FullViewActivity.class);
                itent.putExtra("url", full_view);
                startActivity(itent);
                break;
            case R.id.iv_navigate://导航
                // lat and lnt are set only in onResponsed, so before the listing loads the
                // navigate tap shows a toast.
                if (lat == null || lnt == null) {
                    ShowToast("暂不支持导航");
                    return;
                }
                itent.setClass(mContext, DetailAddressActivity.class);
                itent.putExtra("lat", lat);
                itent.putExtra("lnt", lnt);
                startActivity(itent);
                break;
            case R.id.tv_availability_info_kefu://客服
                if (!isLogin() || data == null) {
                    ShowToast("请重新登录，再操作");
                    return;
                }
                // The chat target is the landlord phone text that onResponsed put into
                // tv_personphone, used as the chat user name.
                String targetId = tv_personphone.getText().toString().trim();
                if (!TextUtils.isEmpty(targetId)) {
                    // An existing single conversation with that user is reused; otherwise one is
                    // created, and its target info supplies the user name and app key for
                    // ChatActivity.
                    Conversation conversation = JMessageClient.getSingleConversation(targetId);
                    if (conversation == null) {
                        conversation = Conversation.createSingleConversation(targetId);
                    }
                    // The cast assumes the conversation target is a user rather than a group,
                    // which holds for a single conversation.
                    itent.putExtra("targetId", ((UserInfo) conversation.getTargetInfo()).getUserName());
                    itent.putExtra("targetAppKey", conversation.getTargetAppKey());
                    itent.putExtra("iskefu", true);
                    Log.d("ConversationList", "Target app key from conversation: " + conversation.getTargetAppKey());
                    //跳转到聊天界面
                    itent.setClass(mContext, ChatActivity.class);
                    startActivity(itent);
                } else {
                    ShowToast("客服未加载到，请销候再试");
                }
                break;
            case R.id.tv_availability_info_rent://租赁
                // Renting is refused when the listing has no free stations, which the server may
                // report as null, the text "null" or "0". For example, station_num "0" gives the
                // toast and no login check follows.
                if (data != null && (data.station_num == null || "null".equals(data.station_num) || "0".equals(data.station_num))) {
                    ShowToast("该房源暂时无工位可以出租！");
                    return;
                }
                if (isLogin() && data != null) {
                    String uid = data.uid;
                    if (getUserId_2().equals(uid)) {
                        ShowToast("房东不能租赁自己发布的房源");
                        return;
                    }
                    //跳转租的界面
                    itent.setClass(mContext, PerfectMsgPayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("image", data.image);
                    mBundle.putString("title", data.title);
                    mBundle.putString("n_price", z_price);
                    mBundle.putString("m_price", m_price);
                    mBundle.putString("personphone", data.personphone);
                    mBundle.putString("acreage", data.acreage);
                    mBundle.putString("station_num", data.station_num);
                    mBundle.putString("deposit", data.deposit);
                    mBundle.putString("house_type", data.house_type);//houseType
                    mBundle.putString("desc", data.desc);
                    mBundle.putString("userpic", data.userpic);
                    mBundle.putString("short_lease", data.short_lease);
                    mBundle.putString("short_lease_unit", data.short_lease_unit);
                    mBundle.putString("hid", id);
                    // The discount list is passed on as Serializable; the weekly and monthly
                    // prices go on in the same display form shown on this screen, for example
                    // "¥3000元/月".
                    mBundle.putSerializable("rent_discount", (Serializable) data.rent_discount);
                    mBundle.putString("recommend", data.recommend);
                    itent.putExtras(mBundle);
                    startActivity(itent);
                } else {
                    ShowToast("请重新登录，再操作");
                }
                break;
            case R.id.tv_availability_info_subscribe://预约
                if (isLogin() && data != null) {
                    String uid = data.uid;
                    if (getUserId_2().equals(uid)) {
                        ShowToast("房东不能预约自己发布的房源");
                        return;
                    }
                    itent.setClass(mContext, AvailabilitySubscribeActivity.class);
                    itent.putExtra("hid", id);
                    startActivity(itent);
                } else {
                    ShowToast("请重新登录，再操作");
                }
                break;
            case R.id.tv_customer_phone:
                // The number shown in the prompt and the number dialled are both index 1 of the
                // label split on ":". For example, "客服热线:4001234567" gives "4001234567".
                dialog = Util.createBigDialog("是否拨打 :" + tv_customer_phone.getText().toString().split(":")[1], "取消", "拨打", this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String customerPhone = tv_customer_phone.getText().toString().split(":")[1];
                        // From API 23 the CALL_PHONE permission is checked at runtime. If it is
                        // not granted, only a toast appears and the dialog stays open; it is
                        // dismissed only after a call intent is started.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int checkWRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.CALL_PHONE);
                            if (checkWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                                ShowToast("打电话已禁用权限，请手动授予");
                            } else {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone)));
                                dialog.dismiss();
                                dialog = null;
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone)));
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
                break;
            case R.id.tv_is_auth:
                // Only a listing that was rejected ("1") or not certified ("3") opens the
                // certification screen, and only when the launching intent asked for it. The badge
                // is made clickable only in those two states.
                if (isNeedAuth) {
                    if ("1".equals(is_auth) || "3".equals(is_auth)) {
                        itent.setClass(mContext, HouseCertificationActivity2.class);
                        itent.putExtra("hid", id);
                        itent.putExtra("uid", sp.getString("uid", getUserId_2()));
                        startActivity(itent);
                    }
                }
                break;
            case R.id.tv_modify:
                if (!isLogin()) {
                    ShowToast("请重新登录，再操作");
                    return;
                }
                if (data == null) {
                    ShowToast("请稍候再试，房源信息未加载完成");
                    return;
                }
                itent.setClass(mContext, IssueAvailabilityActivity.class);
                Bundle bundle = new Bundle();
                //修改字段集合
                bundle.putBoolean("isModifyHouse", isModifyHouse);
                bundle.putString("issuePay", data.house_type);
                bundle.putString("id", data.id);//house id
                bundle.putString("title", data.title);//title
                bundle.putString("lessor", data.lessor);//房东
                bundle.putString("station_num", data.station_num);//工位数
                bundle.putString("price", data.price);//租金
                bundle.putString("m_price", data.m_price);//租金
                bundle.putString("acreage", data.acreage);//面积
                bundle.putString("deposit", data.deposit);//押金
                bundle.putString("area", data.area);//地址
                bundle.putString("short_lease", data.short_lease);//最短租约
                bundle.putString("pay_cycle", data.pay_cycle);//付款周期
                bundle.putSerializable("facilities", (Serializable) data.facilities);
                bundle.putSerializable("rent_discount", (Serializable) data.rent_discount);//优惠信息
                bundle.putString("is_reg", data.is_reg);//可工商注册
                bundle.putString("full_view", data.full_view);//全景图
                bundle.putString("issuepay", data.house_type);
                bundle.putString("desc", data.desc);//描述
                bundle.putSerializable("images", (Serializable) data.images);
                bundle.putSerializable("tags", (Serializable) data.tags);
                //当房源信息为null时,显示toast
                if (data == null || data.equals("")) {
                    ShowToast("请稍候再试，房源信息未加载完成");
                    return;
                }
                // data is put in the bundle as Serializable, so its class and nested lists must
                // stay serializable for this to work.
                bundle.putSerializable("availData", data);
                itent.putExtras(bundle);
                startActivity(itent);
                break;
            case R.id.tv_more_review://更多评论
                itent.setClass(mContext, MoreReviewActivity.class);
                itent.putExtra("id", id);
                startActivity(itent);
                break;
        }
    }

    @Override
    public void onResponsed(Request request) {
        if (request.getApi().equals(ApiType.INDEXHOUSEINFO)) {
            ll_parent.setVisibility(View.VISIBLE);
            data = ((IndexHouseInfoBean) request.getData()).data;
            // share_url is kept so the share handler can check it without touching data.
            share_url = data.share_url;
            // Opened without a title (from a home banner): the listing's own title is shown and shared.
            if (TextUtils.isEmpty(title)) {
                title = data.title;
                setTtile(title);
            }
            String image = data.image;
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.getInstance().displayImage(ApiType.imgUrl + image, iv_image);
            } else {
                Drawable iv_image_drawable = mContext.getResources().getDrawable(R.mipmap.ic_default_act);
                iv_image.setImageDrawable(iv_image_drawable);
            }
            //360 展示
            if (TextUtils.isEmpty(data.full_view)) {
                // With no panorama address, a fixed city panorama is chosen from the listing
                // title: a title containing 北京, 邯郸 or 天津 gets that city's panorama and keeps the
                // 360 button; any other title hides it. The chosen address is written back into
                // data.full_view, which the 360 tap and the edit bundle then read.
                iv_360.setVisibility(View.VISIBLE);
                if (data.title.contains("北京")) {//北京
                    data.full_view = ApiType.beijing_fullview;
                } else if (data.title.contains("邯郸")) {
                    data.full_view = ApiType.handan_fullview;
                } else if (data.title.contains("天津")) {
                    data.full_view = ApiType.tianjin_fullview;
                } else {
                    iv_360.setVisibility(View.GONE);
                }

            } else {
                iv_360.setVisibility(View.VISIBLE);
            }
            is_auth = data.is_auth;//是否认证的传值
            // Each known state sets the badge text and whether it can be tapped; any other value
            // leaves the badge as it is in the layout.
            if ("0".equals(is_auth)) {//认证通过
                tv_is_auth.setText("已认证");
                tv_is_auth.setVisibility(View.VISIBLE);
                tv_is_auth.setClickable(false);
            } else if ("1".equals(is_auth)) {//认证未通过
                tv_is_auth.setText("认证未通过");
                tv_is_auth.setVisibility(View.VISIBLE);
                tv_is_auth.setClickable(true);
            } else if ("2".equals(is_auth)) {//认证中
                tv_is_auth.setText("认证中");
                tv_is_auth.setVisibility(View.VISIBLE);
                tv_is_auth.setClickable(false);
            } else if ("3".equals(is_auth)) {//未认证
                tv_is_auth.setText("未认证");
                tv_is_auth.setVisibility(View.VISIBLE);
                tv_is_auth.setClickable(true);
            }

            String rented = data.rented;
            // The bottom area is shown only for rented values "0" and "1"; null or any other value
            // hides it.
            if ("0".equals(rented) || "1".equals(rented)) {//rented为0或1时显示底部区域
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
            // The badge click is registered only after is_auth is known, so a tap cannot arrive
            // before the state is read.
            setViewClick(R.id.tv_is_auth);
            String is_reg = data.is_reg;//可否可以工商注册
            if ("1".equals(is_reg)) {
                tv_is_reg.setText("不可工商注册");
            } else if ("0".equals(is_reg)) {
                tv_is_reg.setText("可工商注册");
            }
            tv_acreage.setText(data.acreage + "平方米");
            tv_station_num.setText(data.station_num + "个");
            // A unit of "1" means weeks; any other value, including null, is shown as months. For
            // example, short_lease "3" with unit "1" reads "最短租期3周 最长租期24个月".
            String short_lease_unit = "";//最少租期单位
            if ("1".equals(data.short_lease_unit)) {
                short_lease_unit = "周";
            } else {
                short_lease_unit = "个月";
            }
            ImageLoader.getInstance().displayImage(ApiType.imgUrl + data.userpic, iv_userpic);
            tv_lessor.setText(data.lessor);
            tv_personphone.setText(data.personphone);
            String m_price = data.m_price;
            String sub_m_price = "";
            // A trailing ".00" is cut so whole prices show without decimals. For example,
            // "3000.00" becomes "3000", and this.m_price becomes "¥3000元/月"; "2999.50" is kept as
            // it is.
            if (!TextUtils.isEmpty(m_price) && m_price.endsWith(".00")) {
                sub_m_price = m_price.substring(0, m_price.length() - 3);
            } else {
                sub_m_price = m_price;
            }
            this.m_price = "\u00a5" + sub_m_price + "元/月";
            String price = data.price;
            // Only one price line is shown. An empty price or "0.00" shows the monthly price;
            // otherwise the weekly price is shown with the same ".00" trimming, for example
            // "800.00" becomes "¥800元/周", and the monthly line is hidden.
            if (TextUtils.isEmpty(price) || price.equals("0.00")) {
                tv_z_price.setVisibility(View.GONE);
                tv_m_price.setText(this.m_price);
            } else {
                if (price.endsWith(".00")) {
                    price = price.substring(0, price.length() - 3);
                }
                z_price = "\u00a5" + price + "元/周";
                tv_z_price.setText(z_price);
                tv_m_price.setVisibility(View.GONE);
            }
            tv_short_lease.setText("最短租期" + data.short_lease + short_lease_unit + " " + "最长租期24个月" + "\n");
            if (!TextUtils.isEmpty(data.desc)) {
                ll_desc.setVisibility(View.VISIBLE);
                // Loading is posted to the main looper, so it runs after the current response
                // handling finishes. The description is treated as HTML with an about:blank base,
                // so relative links in it have no host to resolve against.
                handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        web_desc.loadDataWithBaseURL("about:blank", data.desc, "text/html", "utf-8", null);
                    }
                });

            }
            //评论数据
            List<IndexHouseInfoBean.IndexHouseInfoData.Review> review = data.review;
            if (review != null && review.size() > 0) {
                evaListView.setAdapter(new EvaluateAdapter(mContext, data.review));
            }
            String deposit = data.deposit;
            tv_deposit.setText("\u00a5" + deposit);
            List<String> tags = data.tags;
            if (tags != null && tags.size() > 0) {
                //当数据为[[]]/[]不展示
                if ("[[]]".equals(tags.toString()) || "[]".equals(tags.toString())) {
                    fl_tags.setVisibility(View.GONE);
                } else {
                    for (String tag : tags) {
                        TextView tv_tags = TagViewFactory.createTagView(this, tag);
                        fl_tags.addView(tv_tags);
                    }
                    fl_tags.setVisibility(View.VISIBLE);
                }
            }
            //图片轮播展示
            List<String> images = data.images;
            if (images != null && images.size() > 0) {

                // The image list is copied into a static list and the tapped index and source are
                // set as static fields on PreviewImageActivity2 before it starts, so the preview
                // gets its data through those statics rather than the intent.
                AddImageBean.imageList2.clear();
                AddImageBean.imageList2.addAll(data.images);
                View bannerView = new CarouselDiagramViewPager2(this, images, true, new CarouselDiagramViewPager2.OnRollViewPagerItemClickListener() {
                    @Override
                    public void click(int position) {
                        Intent intent = new Intent(mContext, PreviewImageActivity2.class);
                        PreviewImageActivity2.imgeTion = position;
                        PreviewImageActivity2.aicTion = 2;
                        intent.putExtra("activtiTion", "2");
                        startActivity(intent);
                    }
                }).getView();
                bannerView.setFocusable(true);
                ll_banner_container.addView(bannerView);
                ll_banner_container.setVisibility(View.VISIBLE);

            }
            tv_address.setText("地址：" + data.area);
            lnt = data.hs_lnt;
            lat = data.hs_lat;
            //优惠
            List rent_discount = data.rent_discount;

            List brentrate = new ArrayList<>();
            // Each discount entry is itself a list; entries whose second item is "10" are dropped.
            // For example, [["3","9"],["6","10"]] keeps only ["3","9"].
            for (int i = 0; rent_discount != null && i < rent_discount.size(); i++) {
                if (!"10".equals(((List) rent_discount.get(i)).get(1))) {
                    brentrate.add(rent_discount.get(i));
                }
            }
            // The adapter is set only when the server sent a discount list; with none, the list
            // view keeps no adapter and shows nothing.
            if (rent_discount != null) {
                lv_rent_discount.setAdapter(new RentDiscountAdapter(mContext, brentrate));

            }
            // The facility ids must be stored before requesting the catalogue, because the FACLIST
            // branch reads selectTionList when it builds the grid.
            selectTionList = data.facilities;
            requsetFacList();
        } else if (request.getApi().equals(ApiType.FACLIST)) {
            // The catalogue and the listing's chosen ids go to one adapter, which decides per item
            // how to show it; the progress dialog opened for the listing request closes here, at
            // the end of the chain.
            facList = ((FacilitiesListBean) request.getData()).getData();
            eqAdapter = new EquipmentListAdapter(mContext);
            eqAdapter.setFacList(facList);
            eqAdapter.setSelectTionList(selectTionList);
            gv_facilities.setAdapter(eqAdapter);
            gv_facilities.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // This is the only place in the success path that closes the progress dialog; if the
            // listing response never triggers FACLIST, the dialog stays open.
            disMissDialog();
        } else if (request.getApi().equals(ApiType.COLLECTION)) {
            disMissDialog();
            Util.createBigDialog(((MessageBean) request.getData()).getErrmsg(), "知道了", this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.dialog.dismiss();
                        }
                    });
        }
    }


    /**
     * 收藏房源
     */
    private void requestCollection() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("rid", id);
        // cate "1" is sent with the listing id as rid; the collect result comes back as a
        // MessageBean whose errmsg is shown in a dialog, on success and on error alike.
        params.put("cate", "1");
        execApi(ApiType.COLLECTION, params);
    }

    @Override
    public void onResponsedError(Request request) {
        disMissDialog();

        // A "relogin" error code opens the login screen whatever the request was, ahead of the
        // per-request handling below.
        if ("relogin".equals(request.getData().getErrno())) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else if (request.getApi().equals(ApiType.COLLECTION)) {
            MessageBean mMessageBean = (MessageBean) request.getData();
            if (mMessageBean != null) {
                Util.createBigDialog(mMessageBean.getErrmsg(), "知道了", this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.dialog.dismiss();
                    }
                });
            }
        } else if (request.getApi().equals(ApiType.INDEXHOUSEINFO)) {
            // Only a parse failure of the listing detail gets a toast; other listing errors leave
            // the page without a message.
            if ("parse_data_failed".equals(request.getData().getErrno())) {
                ShowToast("房源详情解析数据失败");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume to the WebView stops and restarts its page activity, such as
        // scripts and timers, along with the screen.
        web_desc.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        web_desc.onResume();
    }
}
