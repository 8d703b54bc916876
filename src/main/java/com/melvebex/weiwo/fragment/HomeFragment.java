/*
 * Runs the app's home screen: a banner carousel, a city picker popup, lists of recommended and
 * hot-selling listings, and entry points to listing search and listing publishing. Setup fires the
 * city list, home index and, once per process, version requests, and every result arrives in
 * onResponsed, which dispatches on the request's ApiType. The chosen city is kept in pUtil under
 * "location_city" and "cityid", and getIndex reads it, so picking a city or receiving the first
 * city list reloads the home data. Publishing goes through a chain of requests: guarantee gold
 * check, then a benefit check, then the matching activity.
 */
package com.melvebex.weiwo.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.BankCardBindingActivity;
import com.melvebex.weiwo.activity.SearchActivity;
import com.melvebex.weiwo.activity.community.EventDetaildeActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.activity.home.AvailabilityListActivity;
import com.melvebex.weiwo.activity.home.PaymentAshDepositActivity;
import com.melvebex.weiwo.adapter.HomeAvailabilityAdapter2;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.IndexBean;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.bean.VersionUpdateBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.BaseTools;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.NoScrollListView;
import com.melvebex.weiwo.view.NotifyingScrollView;
import com.melvebex.weiwo.view.SnowView;
import com.melvebex.widget.CarouselDiagramViewPager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @annotation 首页
 */
public class HomeFragment extends BaseFragment {

	private NoScrollListView mNoScrollListView,mNoScrollListViewhot;
	private LinearLayout ll_home_banner,layoutHead;
	private TextView city;
	private TextView mPrecent, mComplete;
	private ProgressBar mProgressBar;
	private long mId; // 下载ID
	private DownloadManager mDownloadManager; // 下载管理器
	private NotifyingScrollView scrollview;
	private Dialog mDialog1;
	private TextView tv_title,search,norecomend,nohots;
	private PopupWindow mPopupWindow;
	private View popView;
	private ListView cityOne;
	private PopListOneAdapter cityOneAdapter;
	private List<CityItemBean> cityListOne;
	private HomeAvailabilityAdapter2 adapter;
	/**
	 * Static and replaced on every INDEX response; the item click listeners index into it by row
	 * position, which matches because the adapter is built on this same list.
	 */
	public static ArrayList<IndexBean.Index.Recommend> recommend;//:推荐列表
	public static List<IndexBean.Index.Recommend> hots;//:热销列表
	private ImageView iv_goverment;
	
	/**
	 * Sent to SearchActivity as the "hotSearch" extra when the search box is tapped.
	 */
	private ArrayList<String> hotSearch = new ArrayList<>();

	@Override
	public int getLayout() {
		return R.layout.fragment_home_layout;
	}

	@Override
	public void OnActCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initView();
		initListener();
	}

	private void initView() {

		// 圣诞节下雪效果
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		Date date = new Date(System.currentTimeMillis());
		// 设置圣诞节的开始时间和结束时间
		String d1 = dateFormat.format(date);
		String d2 = "2018-01-05";
		String d3 = "2017-12-05";
		// The snow view is shown when today's formatted string lies strictly between the two
		// bounds or equals either, so both ends count; the strings share the "yyyy-MM-dd" pattern.
		if ((DateTimeUtils.isDateOneBigger(d2, d1) && DateTimeUtils.isDateOneBigger(d1, d3))
				|| d1.equals(d3) || d1.equals(d2)) {
			SnowView snowView = (SnowView) mView.findViewById(R.id.llMain_snowview);
			snowView.setVisibility(View.VISIBLE);
			snowView.setView(BaseTools.getWindowsHeight(getActivity()),
					BaseTools.getWindowsWidth(getActivity()));
		}
		search = (TextView) mView.findViewById(R.id.tv_home_search);
		scrollview = (NotifyingScrollView) mView.findViewById(R.id.sv_layout);
		layoutHead = (LinearLayout) mView.findViewById(R.id.ll_head);
		layoutHead.setBackgroundColor(getResources().getColor(R.color.layout_bottom_bgcolorm));
		city = (TextView) mView.findViewById(R.id.tv_home_title_city);

		mNoScrollListView = (NoScrollListView) mView.findViewById(R.id.nl_home_no_scroll_lists);
		mNoScrollListView.setFocusable(false);
		mNoScrollListViewhot = (NoScrollListView) mView.findViewById(R.id.nl_hothome_no_scroll_listss);
		mNoScrollListViewhot.setFocusable(false);
		// 弹窗布局
		popView = LinearLayout.inflate(mContext, R.layout.pop_city_layout, null);
		cityOne = (ListView) popView.findViewById(R.id.lv_pop_city);
		ll_home_banner = (LinearLayout) mView.findViewById(R.id.ll_home_banner);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		iv_goverment = (ImageView) mView.findViewById(R.id.iv_goverment);
		norecomend = (TextView) mView.findViewById(R.id.norecomend);
		nohots = (TextView) mView.findViewById(R.id.nohots);
		// 获取屏幕长宽
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// 计算轮播图的高度（屏幕的1/3）
		ViewGroup.LayoutParams para = ll_home_banner.getLayoutParams();
		// The banner takes a third of the screen height; for example a 1920-pixel-high display
		// gives a 640-pixel banner.
		para.height = screenHeight / 3;
		ll_home_banner.setLayoutParams(para);
		// 判断是否已经选择过城市
		if (!TextUtils.isEmpty(pUtil.getString("location_city", ""))) {
			city.setText(pUtil.getString("location_city", ""));
		}
		// 请求城市数据
		requestCity();
		// On a first run no city is stored yet, so this index request goes out with an empty city
		// name; the CITYLIST response then picks a default and asks again.
		getIndex();
		// 版本更新
		if ( (TextUtils.isEmpty(ApiType.nversion)) ) {
			requestVersionUpdate();
		}
		// 等待
		showProgressDialog();
	}

	private void initListener() {
		setViewClick(R.id.ll_home_seek_availabilit);
		setViewClick(R.id.ll_home_issuse_availability);
		setViewClick(R.id.tv_home_search);
		setViewClick(R.id.tv_home_title_city);
		setViewClick(R.id.rl_home_station_num_1);
		setViewClick(R.id.rl_home_station_num_2);
		setViewClick(R.id.rl_home_station_num_3);
		setViewClick(R.id.rl_home_station_num_4);

		// 取消城市列表的选中效果
		ToolUtil.countermandSelectEffect(cityOne);

		cityOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityOneAdapter.setSelectTion(position);
				cityOneAdapter.notifyDataSetChanged();
				String cityName = cityListOne.get(position).getCname();
				city.setText(cityName);
				// The stored name gets a trailing space, unlike the label text, and getIndex later
				// sends this stored string as the city name unchanged.
				pUtil.putString("location_city", cityListOne.get(position).getCname() + " ");
				pUtil.putString("cityid", cityListOne.get(position).getId());
				mPopupWindow.dismiss();
				// Reloads banner and lists for the new city; the dialog shown next is closed when
				// the INDEX response arrives.
				getIndex();
				showProgressingDialog();
			}
		});
		mNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IndexBean.Index.Recommend recom = recommend.get(position);
				if (null != recom) {
					String recomid = recom.id;
					String recomtitle = recom.title;
					gotoInfoPage(recomid, recomtitle);
				}
			}
		});
		mNoScrollListViewhot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IndexBean.Index.Recommend recom = hots.get(position);
				if (null != recom) {
					String recomid = recom.id;
					String recomtitle = recom.title;
					gotoInfoPage(recomid, recomtitle);
				}
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 找房源
		case R.id.ll_home_seek_availabilit:
			intent.setClass(mContext, AvailabilityListActivity.class);
			startActivity(intent);
			break;
		// 传房源
		case R.id.ll_home_issuse_availability:
			// Not logged in gives a toast; logged in with "is_auth" missing or "0" goes to card
			// binding; otherwise the guarantee gold check starts the request chain handled in
			// onResponsed.
			if (isLogin()) {
				String is_auth = pUtil.getString("is_auth", "0");
				if (is_auth.equals("0")) {
					intent.setClass(mContext, BankCardBindingActivity.class);
					startActivity(intent);
				} else {
					checkGuaranteegold();
					showProgressDialog();
				}
			} else {
				ShowToast("请先登录");
			}
			break;
		case R.id.rl_home_station_num_1:
			intent.setClass(mContext, AvailabilityListActivity.class);
			intent.putExtra("station_num", 1);
			startActivity(intent);
			break;
		case R.id.rl_home_station_num_2:
			intent.setClass(mContext, AvailabilityListActivity.class);
			intent.putExtra("station_num", 2);
			startActivity(intent);
			break;
		case R.id.rl_home_station_num_3:
			intent.setClass(mContext, AvailabilityListActivity.class);
			intent.putExtra("station_num", 3);
			startActivity(intent);
			break;
		case R.id.rl_home_station_num_4:
			intent.setClass(mContext, AvailabilityListActivity.class);
			intent.putExtra("station_num", 4);
			startActivity(intent);
			break;
		case R.id.tv_home_search:
			intent.setClass(mContext, SearchActivity.class);
			intent.putStringArrayListExtra("hotSearch", hotSearch);
			startActivity(intent);
			break;
		case R.id.tv_home_title_city:
			// The popup is half the window width, e.g. 540 pixels on a 1080-pixel-wide window, and
			// passes MATCH_PARENT as its height.
			int px = ToolUtil.getWindowsWidth(getActivity()) / 2;
			creatPopWindow(v, popView, px, (int) (ViewGroup.LayoutParams.MATCH_PARENT));
			break;
		}
	}

	// 主页标题栏城市选择
	public void creatPopWindow(View v, View view, int width, int heigt) {
		// Any popup already showing is dismissed before a new one is made, so the field only ever
		// holds the one created last.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(view, width, heigt, v, mContext, 0, 0);
		} else {
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(view, width, heigt, v, mContext, 0, 0);
		}
	}

	// 接口响应
	@Override
	public void onResponsed(Request request) {
		// Handles each API's response in turn; whichever branch runs, the progress dialog is
		// dismissed at the end.
		if (request.getApi().equals(ApiType.CITYLIST)) {
			CityBean bean = (CityBean) request.getData();
			cityListOne = new ArrayList<>();
			cityListOne.addAll(bean.getData());
			cityOneAdapter = new PopListOneAdapter(mContext);
			cityOneAdapter.setCityList(cityListOne);
			cityOne.setAdapter(cityOneAdapter);
			// The first city becomes the default only when nothing is stored yet, and the index,
			// first asked for with no city, is asked for again for it. This assumes the list has
			// at least one entry.
			if (TextUtils.isEmpty(pUtil.getString("location_city", ""))) {
				city.setText(cityListOne.get(0).getCname());
				pUtil.putString("location_city", cityListOne.get(0).getCname());
				pUtil.putString("cityid", cityListOne.get(0).getId());
				getIndex();
			}
		} else if (request.getApi().equals(ApiType.CHECKGUARANTEEGOLD)) {
			// 判断是否需要交保证金
			MessageDataBean.MessageData data = ((MessageDataBean) request.getData()).getData();
			Intent intent = new Intent();
			if (data.getIs_pay_guarantee_gold() == 1) {
				// 执行判断是否收益
				RequestParams params = new RequestParams();
				execApi(ApiType.NEEDBENEFIT, params);
			} else if (data.getIs_pay_guarantee_gold() == 0) {
				// 跳转到缴费界面
				intent.setClass(mContext, AvailabilityIssuePayActivity.class);
				startActivity(intent);
			}
		} else if (request.getApi().equals(ApiType.NEEDBENEFIT)) {
			// 判断是否收益
			MessageDataBean.MessageData data = ((MessageDataBean) request.getData()).getData();
			Intent intent = new Intent();
			// A benefit that is neither empty nor "0" opens PaymentAshDepositActivity; anything
			// else opens AvailabilityIssuePayActivity.
			if (!TextUtils.isEmpty(data.getBenefit()) && !data.getBenefit().equals("0")) {
				// 跳转到发起收益界面
				intent.setClass(mContext, PaymentAshDepositActivity.class);
				startActivity(intent);
			} else {
				// 跳转到发布房源界面
				intent.setClass(mContext, AvailabilityIssuePayActivity.class);
				startActivity(intent);
			}
		}else if (request.getApi().equals(ApiType.INDEX)) {
			IndexBean.Index index = ((IndexBean) request.getData()).data;
			List<IndexBean.Index.HotHouse> hothouse = index.hothouse; // :首页轮播banner列表
			// The previous city's banner goes; with no hothouse entries no banner view is added at all.
			ll_home_banner.removeAllViews();
			if (hothouse != null && hothouse.size() > 0) {
				List<String> list = null;
				boolean b = false;
				list = new ArrayList<>();
				// Each entry adds one string, so carousel positions match hothouse indexes; for
				// three entries with the middle image null the list is img1, "empty.jpg", img3,
				// and b becomes true.
				for (IndexBean.Index.HotHouse house : hothouse) {
					if (house.img != null) {
						list.add(house.img);
						b = true;
					}else { // 没有banner展示默认的图片
						list.add("empty.jpg");
					}
				}
				if (b) {
					showBannerImage(list, true, hothouse);
				}else { // 如果banner为空那么显示默认的图片
					// When no entry has an image, the fixed list is shown with a null result, so
					// banner clicks do nothing.
					showBannerImage(getBannerImage(), false, null);
				}
			}
			List<IndexBean.Index.Governmentres> governmentres = index.governmentres; // :政策文件列表

			// The listener is set again on each index response and always opens the same event
			// detail with act_id "44".
			iv_goverment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, EventDetaildeActivity.class);
					intent.putExtra("act_id", "44");
					startActivity(intent);
				}
			});
			// The adapter is set even when the list is null or empty, so the previous city's rows
			// are replaced; only the header text tells the two cases apart.
			recommend = (ArrayList<IndexBean.Index.Recommend>) index.recommend; // :推荐列表
			if (recommend != null && recommend.size() > 0) {
				adapter = new HomeAvailabilityAdapter2(mContext, recommend);
				mNoScrollListView.setAdapter(adapter);
				norecomend.setText("热推房源");
			}else {
				adapter = new HomeAvailabilityAdapter2(mContext, recommend);
				mNoScrollListView.setAdapter(adapter);
				norecomend.setText("该地区暂时没有热推房源");
			}
			hots = index.hots; // :热销列表
			if (hots != null && hots.size() > 0) {
				adapter = new HomeAvailabilityAdapter2(mContext, hots);
				mNoScrollListViewhot.setAdapter(adapter);
				nohots.setText("热销房源");
			}else {
				adapter = new HomeAvailabilityAdapter2(mContext, hots);
				mNoScrollListViewhot.setAdapter(adapter);
				nohots.setText("该地区暂时没有热销房源");
			}
		} else if (request.getApi().equals(ApiType.VERSION)) {
			VersionUpdateBean version = (VersionUpdateBean) request.getData();
			updateOperation(version);
		}
		// Runs after every branch, including CHECKGUARANTEEGOLD, so the dialog closes before a
		// chained NEEDBENEFIT request has answered.
		disMissDialog();
	}

	/**
	 * Fixed two-entry list used only by showBannerImage's fallback path, with the flag passed as
	 * false.
	 */
	private List<String> getBannerImage() {
		List<String> list = new ArrayList<>();
		list.add("2131361879");
		list.add("2131361880");
		return list;
	}

	// 展示图片轮播
	private void showBannerImage(List<String> data, boolean b, final List<IndexBean.Index.HotHouse> result) {
		// The boolean b is passed straight to the carousel with the image list; result is kept by
		// the click listener to map a position back to its hothouse entry.
		final CarouselDiagramViewPager2 banner = new CarouselDiagramViewPager2(mContext, data, true,
				b, new CarouselDiagramViewPager2.OnRollViewPagerItemClickListener() {
					@Override
					public void click(int position) {
						// type 1 opens the listings, 2 the listing hid
						if (result == null) {
							return;
						}
						// The position indexes result directly, which relies on the image list
						// having been built one-to-one from result in onResponsed.
						IndexBean.Index.HotHouse house = result.get(position);
						if ("2".equals(house.type)) {
							gotoInfoPage(house.hid, "");
						} else if ("1".equals(house.type)) {
							startActivity(new Intent(mContext, AvailabilityListActivity.class));
						}
					}
		});

		View view = banner.getView();
		view.setFocusable(true);
		// The carousel view is added to the banner container, whose height initView fixed at a
		// third of the screen.
		ll_home_banner.addView(view);
	}

	// 跳转到详情界面
	private void gotoInfoPage(String id, String title) {
		// Banner clicks pass an empty title; list clicks pass the listing's own title.
		Intent intent = new Intent(mContext, AvailabilityInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	// 获取城市列表
	private void requestCity() {
		RequestParams params = new RequestParams();
		// Every city list request uses the same "upid" value of "1".
		params.put("upid", "1");
		execApi(ApiType.CITYLIST, params);
	}

	// 判断是否需要交保证金
	private void checkGuaranteegold() {
		showProgressingDialog();
		RequestParams parms = new RequestParams();
		parms.put("uid", getUserId());
		parms.put("token", getUserToken());
		execApi(ApiType.CHECKGUARANTEEGOLD, parms);
	}

	private void getIndex() {
		RequestParams params = new RequestParams();
		params.put("type", "1");
		// A stored city containing "全国" makes the request use "北京市" instead; any other stored
		// value, empty or with its trailing space, is sent as is.
		if (pUtil.getString("location_city", "").contains("全国")) {
			params.put("cityname", "北京市");
		}else {
			params.put("cityname", pUtil.getString("location_city", ""));
		}
		execApi(ApiType.INDEX, params);
	}

	// 版本更新
	private void requestVersionUpdate() {
		RequestParams params = new RequestParams();
		execApi(ApiType.VERSION, params);
	}

	private void updateOperation(VersionUpdateBean bean) {

		// Stored before the comparison, so even a failed parse still stops later fragments from
		// asking for the version again.
		ApiType.nversion = bean.data.version_id;

		double dversion;
		double nversion;
		try {
			// Both strings are parsed as decimals and compared numerically; for example a server
			// value "1.6" gives 1.6 > 1.54 and shows the update dialog, while "1.5" shows nothing.
			if (!TextUtils.isEmpty("1.54")
					&& !TextUtils.isEmpty(ApiType.nversion)) {

				dversion = Double.parseDouble("1.54");
				nversion = Double.parseDouble(ApiType.nversion);
				Log.e("version", "nversion:" + nversion + "dversion:" + dversion);
				if (nversion > dversion) {
					Util.createupdateBigDialog("发现新版本" + ApiType.nversion,
							"立即更新", mContext, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The update button opens ApiType.yingyongbaoUrl through
									// Util.openUrl.
									Util.openUrl(ApiType.yingyongbaoUrl, mContext);
								}
							});
				}
			}
		} catch (Exception e) {
			// A server version that does not parse as a number ends here with a toast showing the
			// exception text.
			ShowToast("获取版本失败，！" + e.toString());
		}
	}
}
