/*
 * Builds the service home screen: a header with a selectable city, a recommendation banner, four
 * service entries, a phone-call entry, and three tabs with a sliding underline. Creation sends the
 * service-index request. Its response stores the service list, builds the banner when
 * recommendations exist, and then requests the city list, which fills the city popup. Tapping a
 * service entry sets one or none of the flags isb, isw and isc, then requests the user's service
 * addresses. The address response reads those flags to choose the screen to open with the default
 * room. Every network result arrives in onResponsed, which dispatches on the request's API type.
 */
package com.melvebex.weiwo.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.WeekFourEventActivity;
import com.melvebex.weiwo.activity.personal.ChargingActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyService2Activity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.bean.ServiceReservationHomeBean;
import com.melvebex.weiwo.chat.ChatActivity;
import com.melvebex.weiwo.chat.HandleResponseCode;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.PreferenceUtil;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.widget.CarouselDiagramViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields hold views found in initView, data taken from responses, and the flags that route the
 * address response.
 */
public class ServiceReservationFragment extends BaseFragment {


	private TextView Tv_stitle_center_title, Tv_stitle_left_text;
	private LinearLayout ll_service_banner;

	private TextView tv_service_reservation_3;
	private LinearLayout fragment_service_centerlayout;
	private View popView;

	private ListView cityOne, cityTwo;
	private List<CityItemBean> cityListOne;
	private PopListOneAdapter cityOneAdapter;

	private PopupWindow mPopupWindow;
	
	/**
	 * Starts empty, so the size checks in OnViewClick ignore every service entry until the
	 * service-index response replaces this list; entry N needs at least N items.
	 */
	private List<ServiceReservationHomeBean.Data.ServiceList> service_list=new ArrayList<>();
	
	/**
	 * Image addresses gathered from the recommendation list in addBanerIamge and handed to the
	 * carousel.
	 */
	private List<String> banerImage=new ArrayList<>();
	/**
	 * Reassigned by several click and response branches; the chat branch in onResponsed adds
	 * extras to whichever intent is held here at that moment.
	 */
	Intent intent =new Intent();

	private String Stringaddressdetail;
	private TextView assemblyNum;
    /**
     * Chat peer user name, used to find or create the single conversation in the PERSONINFO
     * branch.
     */
    private String phoneservice;
	/**
	 * Route flags for the next address response: isb opens ApplyServiceActivity, isw opens
	 * ApplyService2Activity, isc opens ChargingActivity, and all false opens the event screen.
	 */
	private boolean isb=false;
	private boolean isc=false;
	private boolean isw=false;

	@Override
	public int getLayout() {
		return R.layout.fragment_service_reservation_layout2;
	}

	/**
	 * Call-confirmation dialog; set back to null once a call has been started.
	 */
	private Dialog dialog;

	/*****
	 * tabHost
	 ********/
	private TabHost tabHost;

	/**
	 * The service-index request goes out before initView runs, but its response handling uses
	 * views that initView assigns, such as ll_service_banner and cityOne.
	 */
	@Override
	public void OnActCreate(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		requsetDate();
		initView();
	}

	/**
	 * Finds the header, tab and list views, sizes the centre block from the screen width, wires
	 * the three tabs to the underline animation, restores the saved city and registers clicks.
	 */
	private void initView() {

		fragment_service_centerlayout = (LinearLayout)mView.findViewById(R.id.fragment_service_centerlayout);
		tv_service_reservation_3 = (TextView)mView.findViewById(R.id.tv_service_reservation_3);

		WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams param2=(LinearLayout.LayoutParams)fragment_service_centerlayout.getLayoutParams();
		ViewGroup.LayoutParams tvParams = tv_service_reservation_3.getLayoutParams();
		int imageWidth = tvParams.width;

		// Integer math scales a third of the screen width by 1000/400 and then by 900/1000; on a
		// 1080 px screen, 360*1000/400 = 900 and 900*900/1000 = 810 px.
		param2.height=((width/3)*1000/400)*900/1000;
		fragment_service_centerlayout.setLayoutParams(param2);


		tabHost = (TabHost) mView.findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();

		// The tab tag strings also serve as keys in onTabChanged, so renaming a tag means changing
		// the matching comparison there as well.
		tabHost.addTab(tabHost.newTabSpec("物业服务")
				.setIndicator(getTabView(R.layout.tab_1))
				.setContent(R.id.fg_01));
		tabHost.addTab(tabHost.newTabSpec("企业服务")
				.setIndicator(getTabView(R.layout.tab_2))
				.setContent(R.id.fg_02));
		tabHost.addTab(tabHost.newTabSpec("二手市场")
				.setIndicator(getTabView(R.layout.tab_3))
				.setContent(R.id.fg_03));

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			Animation animation = null;

			@Override
			public void onTabChanged(String arg0) {
				// one is the step from one tab slot to the next (offset on both sides plus the
				// image width), and two spans two slots; with offset 120 and a 120 px bar, one =
				// 360 and two = 720.
				int one = offset * 2 + bmpW;
				int two = one * 2;
				// Start and end x come from the previous index in currIndex and the target tab.
				if (arg0.equals("物业服务")) {
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
				} else if (arg0.equals("企业服务")) {
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
				} else {
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
				}

				// currIndex is updated only after the animation is built, because the start
				// position depends on the old value.
				if (arg0.equals("物业服务")) {
					currIndex = 0;
				} else if (arg0.equals("企业服务")) {
					currIndex = 1;
				} else {
					currIndex = 2;
				}

				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivline.startAnimation(animation);
			}
		});

		Tv_stitle_center_title = (TextView) mView
				.findViewById(R.id.Tv_stitle_center_title);
		Tv_stitle_center_title.setText("服务");

		Tv_stitle_left_text = (TextView) mView.findViewById(R.id.Tv_stitle_left_text);
		
		ll_service_banner = (LinearLayout) mView.findViewById(R.id.ll_service_banner);
		// Shows a city saved earlier, whether picked in the popup or taken from the first
		// city-list entry.
		if(!TextUtils.isEmpty(pUtil.getString("location_city", ""))){
			Tv_stitle_left_text.setText(pUtil.getString("location_city", ""));
		}

		// The popup content is inflated once here and reused by creatPopWindow each time the
		// header city is tapped.
		popView = LinearLayout.inflate(mContext, R.layout.pop_city_layout, null);
		cityOne = (ListView) popView.findViewById(R.id.lv_pop_city);
		cityTwo = (ListView) popView.findViewById(R.id.lv_pop_city_two);

		setViewClick(R.id.Tv_stitle_left_text);
		setViewClick(R.id.tv_service_reservation_1);
		setViewClick(R.id.tv_service_reservation_2);
		setViewClick(R.id.tv_service_reservation_3);
		setViewClick(R.id.tv_service_reservation_4);
		assemblyNum=(TextView) mView.findViewById(R.id.tv_service_assembly_num);
		setViewClick(R.id.rl_service_reservation_subscribe_assemnly_room);
		setViewClick(R.id.rl_issue_assembly_room);

		ToolUtil.countermandSelectEffect(cityOne);
		ToolUtil.countermandSelectEffect(cityTwo);
		// Items exist only after the city-list response has set cityListOne and cityOneAdapter, so
		// both are non-null when this runs.
		cityOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityOneAdapter.setSelectTion(position);
				cityOneAdapter.notifyDataSetChanged();

				
				String source = cityListOne.get(position).getCname();
				Tv_stitle_left_text.setText(source);
				// The name is saved with a trailing space, and the call entry later matches the
				// saved city by substring.
				pUtil.putString("location_city", cityListOne.get(position).getCname()+" ");
				pUtil.putString("cityid", cityListOne.get(position).getId());
				mPopupWindow.dismiss();
			}
		});

		InitImageView();

	}

	/******** TabHost ********/
	private ImageView ivline;
	private int offset = 0;
	private int bmpW;
	private int currIndex = 0;
	private TranslateAnimation animation_translate;
	private AnimationSet animationSet;

	/**
	 * Sizes the underline view to a third of the screen width and sets its start matrix so the bar
	 * sits centred in the first slot; offset and bmpW feed the tab animation.
	 */
	private void InitImageView() {
		ivline = (ImageView) mView.findViewById(R.id.cursor);// 动画图片
		
		ViewGroup.LayoutParams params = ivline.getLayoutParams();
		
		WindowManager wm = (WindowManager) mContext
				.getSystemService(mContext.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		params.width = width/3;
		ivline.setLayoutParams(params);

		// 获取图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.mipmap.servicetabline).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取分辨率宽度
		int screenW = dm.widthPixels;
		// With a 1080 px screen and a 120 px image, offset = (360 - 120) / 2 = 120, which centres
		// the bar in the first third.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivline.setImageMatrix(matrix);// 设置动画初始位置
	}

	private View getTabView(int layoutId) {
		return LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	/**
	 * Handles the clicks registered through setViewClick; entries two to four share one address
	 * request and differ only in the flags they set.
	 */
	@Override
	public void OnViewClick(View v) {
		
		switch (v.getId()) {
		case R.id.Tv_stitle_left_text:
			// The popup is half the window wide, full height, and anchored to the header city
			// view.
			creatPopWindow(
					v,
					popView,
					ToolUtil.getWindowsWidth(getActivity()) / 2,  ViewGroup.LayoutParams.MATCH_PARENT);

			break;
		case R.id.rl_service_reservation_subscribe_assemnly_room:
			
			// Chooses the number by whether the saved city name contains one of two city names,
			// falling back to the general customer number.
			String city=pUtil.getString("location_city", "");
			String phone=ApiType.customer_phone;
			if(city.contains("北京")){
				phone=ApiType.customer_beijingphone;				
			}else if(city.contains("邯郸")){
				phone=ApiType.customer_handanphone;
			}
			
			final String telp=phone;
			dialog=Util.createBigDialog("是否拨打 :"+phone, "取消", "拨打", mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// From API 23 the call permission is checked at runtime; without it a toast is
					// shown and the dialog stays open.
					if (Build.VERSION.SDK_INT >= 23) {
						int checkPermission = mContext.checkSelfPermission(Manifest.permission.CALL_PHONE);
						if (checkPermission == PackageManager.PERMISSION_GRANTED) {
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +telp)));
							dialog.dismiss();
							dialog=null;
						} else {
							ShowToast("打电话已禁用权限，请手动授予");
						}
					} else {
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telp)));
						dialog.dismiss();
						dialog=null;
					}
				
				}
			});
			break;
	
		case R.id.tv_service_reservation_1:
          // Entry one needs at least one loaded service and a login, and opens the order list with
          // kind 1 without an address lookup.
          if(service_list.size()>0){
			if(isLogin()){	  
				intent=new Intent(mContext,MyOrderActivity.class);
				intent.putExtra("kind", 1);
				startActivity(intent);	
			}else{	
				startActivity(new Intent(mContext,LoginActivity.class));	
			}
          }
			break;
		case R.id.tv_service_reservation_2:
   // Entry two sets only isc, so the address response opens the charging screen.
   if(service_list.size()>1){
	 if(isLogin()){	
				isb=false;
				isw=false;
				isc=true;
				requestDefaultAddress();
			}else{	
				startActivity(new Intent(mContext,LoginActivity.class));	
			}
			
   }
		break;
		case R.id.tv_service_reservation_3:
			
   // Entry three sets only isb, so the address response opens ApplyServiceActivity.
   if(service_list.size()>2){
	   if(isLogin()){
				isb=true;
				isw=false;
				isc=false;
			
			requestDefaultAddress();
			
	    
	}else{
		startActivity(new Intent(mContext,LoginActivity.class));			
   }
   }
		break;
		
		case R.id.tv_service_reservation_4:
			
			   // Entry four sets only isw, so the address response opens ApplyService2Activity.
			   if(service_list.size()>3 ){
				   if(isLogin()){
							isb=false;
							isw=true;
							isc=false;
							
							requestDefaultAddress();
					}else{
						startActivity(new Intent(mContext,LoginActivity.class));			
			   }
			   }

		break;
		
		}
	}
	/**
	 * 请求默认地址
	 */
	private void requestDefaultAddress() {
		// Requests the user's service addresses with opt 1; the GETMYSERVICEADDRESSLIST branch of
		// onResponsed picks the default entry, and the flags then pick the target screen.
		RequestParams params=new RequestParams();
		params.put("uid", getUserId());
		params.put("token", getUserToken());
		params.put("opt", "1");
		execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
	}
	public void creatPopWindow(View parent, View contentView, int width,
			int height) {
		// Dismisses a popup that is still shown before creating a new one, so only one city popup
		// exists at a time; both branches build it with the same arguments.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(contentView,
					width, height, parent, mContext, 0, 0);
		} else {

			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(contentView,
					width, height, parent, mContext, 0, 0);

		}
	}
	
	
	/**
	 * Shows the progress dialog and requests the service index with type 1; onResponsed hides the
	 * dialog.
	 */
	private void requsetDate() {
		showProgressDialog();
		RequestParams params=new RequestParams();
		params.put("type", 1);
		execApi(ApiType.SERVICEINDEX, params);
	}
	
	@Override
	public void onResponsed(Request request) {
		// The dialog is hidden for every response type, including those that never showed it.
		disMissDialog();
		if(request.getApi().equals(ApiType.SERVICEINDEX)){

			ServiceReservationHomeBean bean=(ServiceReservationHomeBean) request.getData();
			// Replacing service_list enables each entry button whose required count this list now
			// meets.
			service_list=bean.getData().getService_list();
			
			
			List<ServiceReservationHomeBean.Data.RecommendService> data = bean.getData().getRecommend();
			// Both paths reach requestCity, because addBanerIamge calls it after adding the
			// banner.
			if(data!=null){
				addBanerIamge(data);
			}else{
				requestCity();
			}
			
			
		}else if(request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST)){
			ServiceAddressListBean bean=(ServiceAddressListBean) request.getData();
			List<ServiceAddressItemBean> data = bean.getData();
			ServiceAddressItemBean bean2=null;
			// If several entries are marked default, the loop keeps the last one.
			for (int i = 0; i < data.size(); i++) {
				if("1".equals(data.get(i).getIsDefault())){
					bean2=data.get(i);
				}
			}
			
			// An empty list sends the user to bind an address; a list with no usable default (none
			// marked, or an empty room name) sends them to the address list to set one.
			if(data.size()==0){
				ShowToast("请绑定服务地址");
				 intent=new Intent(mContext,ServiceAddressApplyActivity.class);
				 intent.putExtra("isBang", true);
				startActivity(intent);	
			}else{
				if (bean2!=null&&!bean2.getRoomName().equals("")) {
					
					// Flags are tested in the order isb, isw, isc; all false, as a banner tap sets
					// them, opens the event screen.
					if(isb){
					
						
						 Intent intent=new Intent(mContext,ApplyServiceActivity.class);
						 // The displayed address is the building name followed directly by the
						 // room name, with no separator.
						 intent.putExtra("serviceaddress", bean2.getBuildingname()+bean2.getRoomName());
						 intent.putExtra("buildingid", bean2.getBid());
						 intent.putExtra("houseid", bean2.getRid());
						 intent.putExtra("housename", bean2.getRoomName());
						 intent.putExtra("type", bean2.getRolerId());
						startActivity(intent);	
						
					
						
					}else if(isw){
						
						 Intent intent=new Intent(mContext,ApplyService2Activity.class);
						 intent.putExtra("serviceaddress", bean2.getBuildingname()+bean2.getRoomName());
						 intent.putExtra("buildingid", bean2.getBid());
						 intent.putExtra("houseid", bean2.getRid());
						 intent.putExtra("housename", bean2.getRoomName());
						 intent.putExtra("type", bean2.getRolerId());
						startActivity(intent);	
					
						
					}else if(isc){
					//充电时预约
						 Intent intent=new Intent(mContext,ChargingActivity.class);
						 intent.putExtra("serviceaddress", bean2.getBuildingname()+bean2.getRoomName());
						 intent.putExtra("buildingid", bean2.getBid());
						 intent.putExtra("houseid", bean2.getRid());
						 intent.putExtra("housename", bean2.getRoomName());
						 intent.putExtra("type", bean2.getRolerId());
						startActivity(intent);	
					}else{
						
						
						Intent intent2 = new Intent(mContext,WeekFourEventActivity.class);
			       		startActivity(intent2);
						
					}
					
				} else {
					ShowToast("请设置默认房间");
					intent=new Intent(mContext,ServiceAdressActivity.class);
					startActivity(intent);	
				}
			}

			
		}else if(request.getApi().equals(ApiType.CITYLIST)){
			// Binds the cities to the popup list; when no city was saved yet, the first entry
			// becomes the current city and its id is stored.
			CityBean cityBean= (CityBean) request.getData();
			cityListOne=cityBean.getData();
			cityOneAdapter = new PopListOneAdapter(mContext);
			cityOneAdapter.setCityList(cityListOne);
			cityOne.setAdapter(cityOneAdapter);
			if(TextUtils.isEmpty(pUtil.getString("location_city", ""))){
				Tv_stitle_left_text.setText(cityListOne.get(0).getCname());
				pUtil.putString("location_city", cityListOne.get(0).getCname());
				pUtil.putString("cityid", cityListOne.get(0).getId());
			}
		
		
		}else if (request.getApi().equals(ApiType.PERSONINFO)) {
			// Reads both login values from the stateCode preferences, logs in to the chat client
			// only when no chat user is signed in, and then opens the chat with phoneservice.
			String registId = "";
			String password = "";
			PreferenceUtil preferenceUtil =new PreferenceUtil();
			preferenceUtil.init(mContext,  "stateCode");
			registId  = preferenceUtil.getString("user_phone", "");
			password = preferenceUtil.getString("user_phone", "");
			
			
			if (JMessageClient.getMyInfo() == null) {
				JMessageClient.login(registId,password,new BasicCallback() {
							@Override
							public void gotResult(int responseCode,
									String responseMessage) {
								// Code 0 means the login succeeded; any other code is passed to
								// HandleResponseCode for reporting.
								if (0 == responseCode) {
									// Reuses the existing single conversation with phoneservice or
									// creates one, then passes the target user name and app key to
									// ChatActivity.
									Conversation conv = JMessageClient.getSingleConversation(phoneservice);
									if (conv == null){
										 conv = Conversation.createSingleConversation(phoneservice);
									}
									String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
									intent.putExtra("targetId", targetId);
									intent.putExtra("targetAppKey", conv.getTargetAppKey());
									Log.d("ConversationList","Target app key from conversation: "+ conv.getTargetAppKey());
									intent.setClass(mContext, ChatActivity.class);
									startActivity(intent);
								} else {
									Log.i("LoginController","status = " + responseCode);
									HandleResponseCode.onHandle(mContext,responseCode, false);
								}
							}
						});
			} else {
				
				// Same conversation lookup and launch as in the login callback, run directly
				// because a chat user is already signed in.
				Conversation conv = JMessageClient.getSingleConversation(phoneservice);
				if (conv == null){
					 conv = Conversation.createSingleConversation(phoneservice);
				}
				String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
				intent.putExtra("targetId", targetId);
				intent.putExtra("targetAppKey", conv.getTargetAppKey());
				Log.d("ConversationList","Target app key from conversation: "+ conv.getTargetAppKey());
				intent.setClass(mContext, ChatActivity.class);
				startActivity(intent);
			}
			
			
		}
	}
	
	private void requestCity() {
		// Requests the cities under parent id 1; the CITYLIST branch of onResponsed fills the
		// popup.
		RequestParams params=new RequestParams();
		params.put("upid", "1");
		execApi(ApiType.CITYLIST, params);
	}
	
	/**
	 * Collects each recommendation image, builds the carousel and adds its view to the banner
	 * container, then requests cities and shows the progress dialog again, which the city response
	 * hides.
	 */
	private void addBanerIamge(List<ServiceReservationHomeBean.Data.RecommendService> recommend) {
		for (ServiceReservationHomeBean.Data.RecommendService srevice : recommend) {
			banerImage.add(srevice.img);

		}
		
		CarouselDiagramViewPager2 viewPager = new CarouselDiagramViewPager2(
				mContext,banerImage, true, true, new CarouselDiagramViewPager2.OnRollViewPagerItemClickListener() {
					@Override
					public void click(int position) {
						// Every banner tap clears all three flags, whatever its position, so the
						// address response leads to the event screen.
						if (isLogin()) {
							isb=false;
							isw=false;
							isc=false;
						    requestDefaultAddress();
						}else {
							Intent intent2 = new Intent(mContext, LoginActivity.class);
							startActivity(intent2);
						}
					}
				});

		View view = viewPager.getView();
		view.setFocusable(true);
		ll_service_banner.addView(view);
		requestCity();
		showProgressDialog();
	}
	
	@Override
	public void onResponsedError(Request request) {
		if(request.getData().getErrmsg().equals("没有记录")){
			ShowToast("请绑定服务地址");
		 intent=new Intent(mContext,ServiceAddressApplyActivity.class);
		 intent.putExtra("isBang", true);
		startActivity(intent);	
		}
		
	}
	

}
