/*
 * Shows the detail screen for the room named by the "id" extra and lets the user book it, open a
 * map, view a VR panorama, collect it or share it. Creation sets up the views and a WebView for
 * the description, then sends a room-info request and a facility-list request behind a progress
 * dialog. onResponsed fills the screen from each answer. The room-info answer is kept in
 * resultData, which the booking, collect and share actions read, so those actions depend on that
 * response. Time slots are highlighted through a Handler message, and pictures reach the preview
 * and VR screens through static fields.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.PreviewImageActivity2;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.adapter.EquipmentListAdapter;
import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.AssemblyInfoBean;
import com.melvebex.weiwo.bean.FacilitiesListBean;
import com.melvebex.weiwo.bean.MessageBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.util.WechatShareManager;
import com.melvebex.weiwo.view.MyGridView;
import com.melvebex.weiwo.vr.SimpleVrPanoramaActivity;
import com.melvebex.widget.CarouselDiagramViewPager2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 会议室列表详情
 */
public class AssemblyRoomInfoActivity extends BaseActivity {

    private MyGridView facView;
    private List<String> facList;
    private EquipmentListAdapter eqAdapter;
    private TextView price;
    private TextView miniTime;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView time4;
    private TextView time5;
    private TextView time6;
    private TextView time7;
    private TextView address;
    private TextView size;
    private ImageView pic;
    private LinearLayout lv_assem_info_pic_list;
    /**
     * Room id from the "id" extra; it is sent as "hid" for room info and booking, and as "rid"
     * when collecting.
     */
    private String id;
    /**
     * Title from the "title" extra, possibly shortened in initView; it picks the VR image, is
     * shown as the page title and is passed on when booking and sharing.
     */
    private String title;
    /**
     * Room-info payload; null until that response arrives, and read by the booking, collect and
     * share actions.
     */
    private AssemblyInfoBean.AssemblyInfoData resultData;
    /**
     * Slot codes from the room-info response; handler highlights time1 to time7 for the codes "1"
     * to "7" and ignores any others.
     */
    private List<String> timeList;
    private WebView web_desc;
    /**
     * Panorama source for the VR screen, set from the description HTML and again on each VR click;
     * a value containing "data" is read as a local file path, and anything else is loaded through
     * imageLoader.
     */
    private String ImageUrl;
    private ImageLoader imageLoader;
    private String share_url;
    /**
     * Coordinates from the room-info response; navigation is refused while either one is empty.
     */
    private String lat;
    private String lnt;
    private ImageView act_collect;
    private ImageView act_share;
    private ImageView mIvTitleRight;
    /**
     * Popup layout with the collect and share buttons, which get listeners only once the room info
     * has loaded.
     */
    private View mPopView;
    private PopupWindow popupWindow;
    /**
     * Created in onResponsed to post the description HTML into web_desc.
     */
    Handler handler1;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // The shared ImageLoader gets a default configuration here, before onResponsed uses it to
        // show the room picture.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
        imageLoader.init(config);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
		// 标题过长时只保留分隔符后的部分
		if (title.length()>15) {
			if (title.trim().contains(".")) {
				String[] split = title.split("\\.");
				if (split.length==2) {
					title = split[1];
				}
			}else if (title.trim().contains("·")) {
				String[] split = title.split("·");
				if (split.length==2) {
					title = split[1];
				}
			}
		}
		setTtile(title);
        setLeftImageBack();
		// Sets the share icon with this activity as listener; a later setRightImage call sets the
		// collect icon with a listener that opens the popup.
		setRightImage(R.mipmap.title_share, this);
        facView = (MyGridView) findViewById(R.id.gv_assembly_equipment_list);
        price = (TextView) findViewById(R.id.tv_assembly_info_price);
        miniTime = (TextView) findViewById(R.id.tv_assem_info_mini_time);
        time1 = (TextView) findViewById(R.id.tv_assem_info_time_1);
        time2 = (TextView) findViewById(R.id.tv_assem_info_time_2);
        time3 = (TextView) findViewById(R.id.tv_assem_info_time_3);
        time4 = (TextView) findViewById(R.id.tv_assem_info_time_4);
        time5 = (TextView) findViewById(R.id.tv_assem_info_time_5);
        time6 = (TextView) findViewById(R.id.tv_assem_info_time_6);
        time7 = (TextView) findViewById(R.id.tv_assem_info_time_7);
        web_desc = (WebView) findViewById(R.id.tv_assem_info_describe);
		/* 会议室详情 */
		WebSettings setting = web_desc.getSettings();
		// Wide viewport plus overview mode lay out the description HTML to the WebView's width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// JavaScript is enabled so scripts in the description HTML run.
		setting.setJavaScriptEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		// 使用localStorage则必须打开
		setting.setDomStorageEnabled(true);
		// 开启database storage API功能
		setting.setDatabaseEnabled(true);
		setting.setSavePassword(true);
		setting.setSaveFormData(true);
		setting.setGeolocationEnabled(true);
		setting.setTextSize(WebSettings.TextSize.LARGER);
		final String dbPath = "/data/data/org.itri.html5webview/databases/";
		setting.setGeolocationDatabasePath(dbPath);
		web_desc.setWebChromeClient(new WebChromeClient());
		// Scrollbars overlay the content, and the horizontal scrollbar and all zoom controls are
		// hidden.
		web_desc.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web_desc.setHorizontalScrollBarEnabled(false);// 水平不显示
		web_desc.getSettings().setSupportZoom(false);
		web_desc.getSettings().setBuiltInZoomControls(false); // 隐藏缩放按钮
		web_desc.getSettings().setDisplayZoomControls(false);
        address = (TextView) findViewById(R.id.tv_assem_info_address);
        size = (TextView) findViewById(R.id.tv_assem_info_size);
        pic = (ImageView) findViewById(R.id.iv_assem_info_pic);
        lv_assem_info_pic_list = (LinearLayout) findViewById(R.id.lv_assem_info_pic_list);
        // These are the three ids that OnViewClick handles.
        setViewClick(R.id.tv_assembly_room_submit);
        setViewClick(R.id.iv_look_position);
        setViewClick(R.id.iv_assem_info_pic1);
        // Room info is requested only when an id arrived; otherwise resultData stays null and
        // booking is refused.
        if (!TextUtils.isEmpty(id)) {
            requsetInfo();
        }
        mIvTitleRight = (ImageView) findViewById(R.id.Iv_title_right_image);
        mPopView = getLayoutInflater().inflate(R.layout.popup_coll_share, null, false);
        act_collect = (ImageView) mPopView.findViewById(R.id.act_collect);
        act_share = (ImageView) mPopView.findViewById(R.id.act_share);
        // Focusable popup sized to its content; the empty BitmapDrawable background lets a touch
        // outside dismiss it.
        popupWindow = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setRightImage(R.drawable.bg_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(mIvTitleRight);
            }
        });
        // The facility list is requested in every case; the progress dialog shown next is
        // dismissed by the facility-list response or by any error response.
        requsetFacList();
        showProgressDialog();
    }

	/* 收藏和分享 */
    private void initData() {
        // Called from the room-info response, so both listeners can read resultData. Collecting
        // needs a login and refuses a room whose uid equals the current user's id; the popup is
        // dismissed whichever branch runs.
        act_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()){
                    if (getUserId_2().equals(resultData.getUid())){
                        ShowToast("不能收藏自己的会议室");
                    }else {
                        requestCollection();
                        showProgressDialog();
                    }
                }else {
                    ShowToast("请先登录");
                }
                popupWindow.dismiss();
            }
        });
        act_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title, the description HTML and share_url from the room-info response
                // through the share manager's popup.
                WechatShareManager mShareManager = WechatShareManager.getInstance(AssemblyRoomInfoActivity.this, AssemblyRoomInfoActivity.this);
                mShareManager.getPopupWindowInstance(R.layout.activity_community_act_detailde, title, resultData.getDesc(), share_url);

            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        // One intent serves every branch; the VR branch hands it to a background thread, which
        // sets its target there.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_assembly_room_submit:
                // Until room info has loaded, and whenever the current user owns the room, booking
                // stops here with the same toast.
                if (resultData==null || getUserId_2().equals(resultData.getUid())){
                    ShowToast("不能预约自己的会议室");
                    return;
                }
                // A logged-in user goes to the booking form with the room payload, the title and
                // the room id as "hid".
                if (isLogin()){
                    intent.setClass(mContext, WhitPersonalInfoActivity.class);
                    intent.putExtra("data",resultData);
                    intent.putExtra("title",title);
                    intent.putExtra("hid",id);
                    startActivity(intent);
                }else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.iv_look_position:
                // Both coordinates must be non-empty before the map screen opens.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lnt)){
                    ShowToast("不支持导航");
                    return;
                }
                intent.setClass(mContext, DetailAddressActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lnt", lnt);
                startActivity(intent);
                break;
			case R.id.iv_assem_info_pic1:
				// Each listed room title maps to a fixed panorama URL and any other title falls
				// back to a default one, so this chain always sets ImageUrl and replaces any value
				// taken from the description.
				if (("邯郸微沃·大型会议室").equals(title)) {
					ImageUrl = "http://media.example/uploads/20170628/59536c7ddf83d.jpg";

		        }else if (("邯郸微沃·小型会议室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7de2168.jpg";

		        }else if (("北京微沃·休息室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7dda48d.jpg";

		        }else if (("北京微沃·小会议室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7dd77ed.jpg";

		        }else if (("北京微沃·大会议室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7dd77ed.jpg";

		        }else if (("北京微沃·影音室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7ddd2e0.jpg";

		        }else if (("A座104室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7de4c38.jpg";

		        }else if (("A座105室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7de7681.jpg";

		        }else if (("A座1105室").equals(title)) {
		        	ImageUrl = "http://media.example/uploads/20170628/595373d740e91.jpg";

		        }
		        else {
		        	ImageUrl = "http://media.example/uploads/20170628/59536c7dd77ed.jpg";
		        }
				if (ImageUrl!=null && !ImageUrl.equals("")) {
					// File decoding and loadImageSync block, so loading runs on a new thread,
					// which also starts the VR activity when it is done.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Bitmap bitmap = null;
							// A value containing "data" is treated as a file path; a missing file
							// is logged and leaves the bitmap null.
							if (ImageUrl.contains("data")) {
								try {
									File file = new File(ImageUrl);
									bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
								} catch (FileNotFoundException e) {
									Log.e("vrimagecach", e.toString());
								}
							}else {
								// The loader is set up again here if it is not initialised, since
								// loadImageSync needs an initialised instance.
								if (imageLoader == null ||!imageLoader.isInited()) {
									imageLoader = ImageLoader.getInstance();
									ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(AssemblyRoomInfoActivity.this);
									imageLoader.init(config);
								}
								bitmap = imageLoader.loadImageSync(ImageUrl);
							}
							
							// The bitmap reaches the VR screen through a static field rather than
							// the intent, and it stays null when the file is missing.
							SimpleVrPanoramaActivity.vrbitmap=bitmap;
							intent.setClass(mContext, SimpleVrPanoramaActivity.class);
							startActivity(intent);
						}
					}).start();
				} else {
					ShowToast("没有VR视图");
				}
				break;
        }

    }

    @Override
    public void onResponsed(Request request) {
        // Room-info response: stores the payload, enables collect and share, then fills address,
        // price, capacity, pictures, time slots and description.
        if (request.getApi().equals(ApiType.ASSEMINFO)) {
            AssemblyInfoBean data = (AssemblyInfoBean) request.getData();
            resultData = data.getData();
            initData();
            share_url = data.getData().getShare_url();
            lat = resultData.getHs_lat();
            lnt = resultData.getHs_lnt();
            facList = resultData.getFacilities();
            address.setText(resultData.getArea());
            // Example: price 120 gives "120元/小时". Its last four characters are the unit, so the
            // span covers 0 to 3 and makes "120" red and 20dp tall.
            String priceStr = resultData.getPrice() + "元/小时";
            price.setText(priceStr);
            Spannable span = new SpannableString(price.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            span.setSpan(colorSpan, 0, priceStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(ToolUtil.dip2px(mContext, 20)), 0, priceStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(span);
            size.setText("可容纳人数：" + resultData.getContain_num());
            miniTime.setText("最短预约时间：1小时");
            if (!TextUtils.isEmpty(resultData.getImage())) {
                // The image path is prefixed with ApiType.imgUrl before display.
                imageLoader.displayImage(ApiType.imgUrl + resultData.getImage(), pic);
            }

            timeList = resultData.getAppointment_date();
            // The worker thread only sends message 1, so handler highlights the slots on the
            // looper it was created on, which is the activity's thread.
            if (timeList != null && timeList.size() > 0) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
            List<String> urlList = resultData.getImages();
            if (urlList!=null && urlList.size()>0) {
                // The static image list is replaced with this room's images before the carousel is
                // built; a tap passes its position to PreviewImageActivity2 through the static
                // fields imgeTion and aicTion.
                AddImageBean.imageList2.clear();
                AddImageBean.imageList2.addAll(urlList);
                View viewPager = new CarouselDiagramViewPager2(this,urlList, true, new CarouselDiagramViewPager2.OnRollViewPagerItemClickListener() {
                    @Override
                    public void click(int position) {
                        Intent intent = new Intent(mContext, PreviewImageActivity2.class);
                        PreviewImageActivity2.imgeTion = position;
                        PreviewImageActivity2.aicTion = 1;
                        intent.putExtra("activtiTion","2");
                        startActivity(intent);
                    }
                }).getView();
                viewPager.setFocusable(true);
                // The carousel goes into the container, which is made visible only when there are
                // images.
                lv_assem_info_pic_list.addView(viewPager);
                lv_assem_info_pic_list.setVisibility(View.VISIBLE);
            }
            // Takes the text after the second "src", then cuts from its first "http" up to its
            // first "jpg" and appends "jpg" again. Example: if the second src attribute holds an
            // address ending in x.jpg, the cut stops just before "jpg", and appending it restores
            // the full address.
            String[]datas1=resultData.getDesc().split("src");
			for (int i = 0; i < datas1.length; i++) {
				Log.e("dataasse"+i,datas1[i]);
			}
			if (datas1.length>2 && datas1[2].indexOf("http")>=0 && datas1[2].indexOf("jpg")>=datas1[2].indexOf("http")) {
				String ImageUrl2 = datas1[2].substring(datas1[2].indexOf("http"), datas1[2].indexOf("jpg"));
				ImageUrl=ImageUrl2+"jpg";
				Log.e("dataasseimageurl",ImageUrl);
			}
            if (!TextUtils.isEmpty(resultData.getDesc())) {
                // The description load is posted to the looper of the thread running onResponsed
                // and uses about:blank as its base URL.
                handler1 = new Handler();
                handler1.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      web_desc.loadDataWithBaseURL("about:blank", resultData.getDesc(), "text/html", "utf-8", null);
                                  }
                              }
                );
            }
        } else if (request.getApi().equals(ApiType.FACLIST)) {
            // Facility response: builds the grid adapter from all facilities with this room's
            // facList as the selection, then dismisses the dialog.
            FacilitiesListBean data = (FacilitiesListBean) request.getData();
            eqAdapter = new EquipmentListAdapter(mContext);
            eqAdapter.setFacList(data.getData());
            // The grid marks entries using facList from the room-info response, which is sent
            // first and so answered first.
            eqAdapter.setSelectTionList(facList);
            facView.setAdapter(eqAdapter);
            disMissDialog();
        } else if (request.getApi().equals(ApiType.COLLECTION)) {
            disMissDialog();
            MessageBean bean = (MessageBean) request.getData();
            Util.createBigDialog(bean.getErrmsg(), "知道了", mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs on the thread that created the activity; message 1 is the only code handled.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: timeList ["2","5"] highlights time2 and time5; codes outside "1" to "7"
                // are skipped, and repeated codes just apply the colours again.
                for (int i = 0; i < timeList.size(); i++) {
                    System.out.println(timeList.get(i));
                    if (timeList.get(i).equals("1")) {
                        time1.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time1.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("2")) {
                        time2.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time2.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("3")) {
                        time3.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time3.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("4")) {
                        time4.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time4.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("5")) {
                        time5.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time5.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("6")) {
                        time6.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time6.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    } else if (timeList.get(i).equals("7")) {
                        time7.setBackgroundColor(getResources().getColor(R.color.bg_issue_assembly_select_yes));
                        time7.setTextColor(getResources().getColor(R.color.tv_issue_assembly_select_yes));
                    }
                }
            }
        }
    };

    private void requsetInfo() {
        // Room details are fetched by "hid" with type 1.
        RequestParams params = new RequestParams();
        params.put("hid", id);
        params.put("type", 1);
        execApi(ApiType.ASSEMINFO,params);
    }

    private void requsetFacList() {
        // The facility list is requested with no parameters.
        RequestParams params = new RequestParams();
        execApi(ApiType.FACLIST,params);
    }

    /**
     * 收藏
     */
    private void requestCollection() {
        // Collects the room under cate "2" with the user's id and token; the answer arrives in
        // onResponsed or onResponsedError.
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("rid", id);
        params.put("cate", "2");
        execApi(ApiType.COLLECTION, params);
    }

    @Override
    public void onResponsedError(Request request) {
        // Any error closes the progress dialog. Only collection errors get further handling:
        // "relogin" opens the login screen, and other errors show their message in a dialog.
        disMissDialog();
        if (request.getApi().equals(ApiType.COLLECTION)) {
            if ("relogin".equals(request.getData().getErrno())) {
                startActivity(new Intent(mContext,LoginActivity.class));
            } else {
                MessageBean bean = (MessageBean) request.getData();
                Util.createBigDialog(bean.getErrmsg(), "知道了", mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_assembly_room_info;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        web_desc.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        web_desc.onResume();
    }
}
