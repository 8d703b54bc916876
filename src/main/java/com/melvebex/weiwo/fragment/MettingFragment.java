/*
 * Shows a meeting-room home screen: a city picker in a popup, five headline slots and a grid of
 * recommended rooms. On creation it binds views, asks for the city list, and asks for rooms at
 * once only if a city is already saved under "location_city"; otherwise the city response picks
 * the first city and asks then. Both responses come back through onResponsed, keyed by API type.
 * The fields cityname, allData and adapter are shared by the response handler, the click handlers
 * and requestData, and a null allData marks the next room response as a fresh first page. Picking
 * a city in the popup clears the shown rooms and requests again.
 */
package com.melvebex.weiwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.BaseFragment;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.activity.servicereservation.IssueAssemblyRoomActivity;
import com.melvebex.weiwo.adapter.MettingMainAdapter;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.AssemblyListDataBean;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyGridView;
import com.melvebex.weiwo.vr.SimpleVrPanoramaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室
 */
public class MettingFragment extends BaseFragment {
    private MettingMainAdapter adapter;
    /**
     * Rooms loaded so far, in server order; grid positions and the five headline slots index into
     * it. When null or empty, the next non-empty room response rebuilds it and a new adapter
     * instead of appending.
     */
    private List<AssemblyListDataBean.AssemblyItemBean> allData;
    private int page = 1;
    private boolean isLoardMore = false;
    private float lnt;//经度
    private float lat;//纬度
    private String area;//地区
    private String serachStr;//搜索词
    private int priceSection;//价格区间
    private String timeHour = "9点起";//租用时段
    private String nearby = "5";//附近

    private int contain_num = 0;//容纳人数
    private int starttime = 0;//开始时间
    private int endtime = 0;//结束时间

    /**
     * The one popup currently shown, if any; creatPopWindow replaces it and the city list click
     * dismisses it.
     */
    private PopupWindow mPopupWindow;
    private View popView;
    private EditText serach;
    private BitmapUtils bimapUtil;
    private TextView metting_hots1;
    private TextView metting_hots2;
    private TextView metting_hots3;
    private TextView metting_hots4;
    private TextView metting_hots5;
    private ImageView metting_hots1_iv;
    private ImageView metting_hots2_iv;
    private ImageView metting_hots3_iv;
    private ImageView metting_hots4_iv;
    private ImageView metting_hots5_iv;
    private MyGridView metting_gv;
    /**
     * One Intent reused by several click cases: setClass changes only the target, so extras put by
     * an earlier case (such as "title") are still carried on later launches.
     */
    private Intent intent = new Intent();
    private ListView cityOne;
    private List<CityItemBean> cityListOne;
    private PopListOneAdapter cityOneAdapter;
    private ListView cityTwo;
    /**
     * City name sent with every room request; an empty value means rooms have not been asked for
     * yet, which the city response checks.
     */
    private String cityname;

    @Override
    public void OnActCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before any request is sent, since the response handler writes into them
        // and into the popup list.
        initView();
        requestCity();
        // With a saved city, rooms are asked for now; with none, the city list response chooses
        // one and sends the room request itself.
        cityname = pUtil.getString("location_city", "");
        if (!TextUtils.isEmpty(cityname)) {
            requestData();
        }
        // The dialog is shown after the requests are sent. It stays up until the city response
        // closes it.
        showProgressDialog();
    }

    private void initView() {
        bimapUtil = new BitmapUtils(mContext);
        metting_hots5 = (TextView) mView.findViewById(R.id.metting_hots5);
        metting_hots4 = (TextView) mView.findViewById(R.id.metting_hots4);
        metting_hots3 = (TextView) mView.findViewById(R.id.metting_hots3);
        metting_hots2 = (TextView) mView.findViewById(R.id.metting_hots2);
        metting_hots1 = (TextView) mView.findViewById(R.id.metting_hots1);
        metting_hots5_iv = (ImageView) mView.findViewById(R.id.metting_hots5_iv);
        metting_hots4_iv = (ImageView) mView.findViewById(R.id.metting_hots4_iv);
        metting_hots3_iv = (ImageView) mView.findViewById(R.id.metting_hots3_iv);
        metting_hots2_iv = (ImageView) mView.findViewById(R.id.metting_hots2_iv);
        metting_hots1_iv = (ImageView) mView.findViewById(R.id.metting_hots1_iv);

        setViewClick(R.id.metting_hots1);
        setViewClick(R.id.metting_hots2);
        setViewClick(R.id.metting_hots3);
        setViewClick(R.id.metting_hots4);
        setViewClick(R.id.metting_hots5);

        metting_gv = (MyGridView) mView.findViewById(R.id.metting_gv);
        //热门推荐
        metting_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                // The position indexes allData directly, which holds because the grid adapter is
                // always given allData as its list.
                intent.putExtra("id", allData.get(position).getId());
                intent.putExtra("title", allData.get(position).getTitle());
                startActivity(intent);
            }
        });


        setTtile("会议");

        // The left title shows the saved city; if none is saved it stays unset until the city list
        // response fills it with the first city.
        if (!TextUtils.isEmpty(pUtil.getString("location_city", ""))) {
            setLeftText(pUtil.getString("location_city", ""));
        }

        // The popup content is inflated once here and the same view is handed to every popup that
        // creatPopWindow builds.
        popView = View.inflate(mContext, R.layout.pop_city_layout, null);
        cityOne = (ListView) popView.findViewById(R.id.lv_pop_city);
        cityTwo = (ListView) popView.findViewById(R.id.lv_pop_city_two);

        setViewClick(R.id.Tv_title_left_text);
        setViewClick(R.id.Tv_title_left_text);
        setViewClick(R.id.ll_metting_search);
        setViewClick(R.id.ll_metting_posted);
        setViewClick(R.id.metting_closeview);
        setViewClick(R.id.metting_lookingmore);


        ToolUtil.countermandSelectEffect(cityOne);
        ToolUtil.countermandSelectEffect(cityTwo);


        cityOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected in the adapter and redraws it.
                cityOneAdapter.setSelectTion(position);
                cityOneAdapter.notifyDataSetChanged();
                String cityName = cityListOne.get(position).getCname();
                setLeftText(cityName);
                // The city name and id are saved so a later start of this screen requests rooms
                // for the same city without waiting for the city list.
                pUtil.putString("location_city", cityListOne.get(position).getCname() + " ");
                pUtil.putString("cityid",cityListOne.get(position).getId());
                // The rooms are listed again for the chosen city, from page one.
                cityname = cityName;
                // Setting allData to null sends the next room response down the first-page branch,
                // so the old city's rooms are dropped rather than appended to.
                allData = null;
                // The grid is emptied until the new response arrives and sets a fresh adapter.
                metting_gv.setAdapter(null);
                // All five slots are reset, since a shorter new list fills only the first few and
                // would otherwise leave old titles in the rest.
                metting_hots1.setText("暂无");
                metting_hots2.setText("暂无");
                metting_hots3.setText("暂无");
                metting_hots4.setText("暂无");
                metting_hots5.setText("暂无");
                requestData();
                mPopupWindow.dismiss();

            }

        });
    }

    @Override
    public void onResponsed(Request request) {
        if (request.getApi().equals(ApiType.ASSEMLIST)) {//推荐img
            // An empty or missing list shows a toast and returns without touching allData, the
            // grid or the headline slots.
            List<AssemblyListDataBean.AssemblyItemBean> tempData = ((AssemblyListDataBean) request.getData()).getData();
            if (tempData == null || tempData.size() == 0) {
                ShowToast("没有更多数据了");
                return;
            }
            // Later pages are appended to the same list and the existing adapter is told to
            // redraw.
            if (allData != null && allData.size() != 0) {
                allData.addAll(tempData);
                adapter.setList(allData);
                adapter.notifyDataSetChanged();
            } else {
                allData = new ArrayList<>();
                allData.addAll(tempData);

                // The branches fill as many slots as there are items, up to five. For example,
                // three items take the size > 2 branch and fill slots one to three, and slots four
                // and five keep their previous text. Only the first title is shown in full; the
                // others are cut to their first six characters, so a nine-character title shows
                // six.
                if (allData.size() > 4) {
                    metting_hots1.setText(tempData.get(0).getTitle());
                    metting_hots2.setText(tempData.get(1).getTitle().length() > 6 ? tempData.get(1).getTitle().substring(0, 6) : tempData.get(1).getTitle());
                    metting_hots3.setText(tempData.get(2).getTitle().length() > 6 ? tempData.get(2).getTitle().substring(0, 6) : tempData.get(2).getTitle());
                    metting_hots4.setText(tempData.get(3).getTitle().length() > 6 ? tempData.get(3).getTitle().substring(0, 6) : tempData.get(3).getTitle());
                    metting_hots5.setText(tempData.get(4).getTitle().length() > 6 ? tempData.get(4).getTitle().substring(0, 6) : tempData.get(4).getTitle());
                } else if (allData.size() > 3) {
                    metting_hots1.setText(tempData.get(0).getTitle());
                    metting_hots2.setText(tempData.get(1).getTitle().length() > 6 ? tempData.get(1).getTitle().substring(0, 6) : tempData.get(1).getTitle());
                    metting_hots3.setText(tempData.get(2).getTitle().length() > 6 ? tempData.get(2).getTitle().substring(0, 6) : tempData.get(2).getTitle());
                    metting_hots4.setText(tempData.get(3).getTitle().length() > 6 ? tempData.get(3).getTitle().substring(0, 6) : tempData.get(3).getTitle());
                } else if (allData.size() > 2) {
                    metting_hots1.setText(tempData.get(0).getTitle());
                    metting_hots2.setText(tempData.get(1).getTitle().length() > 6 ? tempData.get(1).getTitle().substring(0, 6) : tempData.get(1).getTitle());
                    metting_hots3.setText(tempData.get(2).getTitle().length() > 6 ? tempData.get(2).getTitle().substring(0, 6) : tempData.get(2).getTitle());
                } else if (allData.size() > 1) {
                    metting_hots1.setText(tempData.get(0).getTitle());
                    metting_hots2.setText(tempData.get(1).getTitle().length() > 6 ? tempData.get(1).getTitle().substring(0, 6) : tempData.get(1).getTitle());
                } else if (allData.size() > 0) {
                    metting_hots1.setText(tempData.get(0).getTitle());
                }

                // A new adapter is built each time the first-page branch runs; the append branch
                // relies on it already existing.
                adapter = new MettingMainAdapter(mContext);
                adapter.setList(allData);
                metting_gv.setAdapter(adapter);
            }
        } else if (request.getApi().equals(ApiType.CITYLIST)) {
            // The progress dialog shown at creation is closed here, on the city response, whether
            // or not rooms have arrived.
            disMissDialog();
            CityBean cityListBean = (CityBean) request.getData();
            cityListOne = cityListBean.getData();
            cityOneAdapter = new PopListOneAdapter(mContext);
            cityOneAdapter.setCityList(cityListOne);
            cityOne.setAdapter(cityOneAdapter);
            // With no saved city, the first city in the list becomes the current one; this expects
            // the list to hold at least one entry.
            if (TextUtils.isEmpty(pUtil.getString("location_city", ""))) {
                setLeftText(cityListOne.get(0).getCname());
                pUtil.putString("location_city", cityListOne.get(0).getCname());
                pUtil.putString("cityid",cityListOne.get(0).getId());
            }
            // Rooms not asked for at the start, when no city was saved, are asked for now.
            if (TextUtils.isEmpty(cityname)) {
                // The city now saved, either chosen just above or saved earlier, becomes the one
                // rooms are requested for.
                cityname = pUtil.getString("location_city", "");
                requestData();
            }
        }
    }

    private void requestData() {
        // Zero-valued filters (capacity, start, end, price) and an empty search word are left out
        // of the request, while area, nearby, coordinates and city are always sent, so area goes
        // as null and lnt and lat go as 0 unless set elsewhere. The page number is sent as held in
        // page, which starts at 1.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_num", ApiType.page_num);
        params.put("type", 1);
        params.put("cityname", cityname);
        params.put("lnt", lnt);
        params.put("lat", lat);
        if (contain_num != 0) {
            params.put("contain_num", contain_num);
        }
        if (starttime != 0) {
            params.put("starttime", starttime);
        }
        if (endtime != 0) {
            params.put("endtime", endtime);
        }
        params.put("area", area);
        params.put("nearby", nearby);

        if (priceSection != 0) {
            params.put("price", priceSection);
        }
        if (!TextUtils.isEmpty(serachStr)) {
            params.put("title", serachStr);
        }


        execApi(ApiType.ASSEMLIST, params);

    }

    /**
     * 创建popupWindow
     *
     * @param clickView 点击打开的View
     * @param showView  弹框里显示的View
     * @param width     弹出框宽度
     * @param height    弹出框高度
     */
    public void creatPopWindow(View clickView, View showView, int width, int height) {
        // Any popup already showing is dismissed first so only one is open; both branches then
        // build the new popup the same way, anchored to the clicked view with zero offsets.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(showView, width,
                    height, clickView, mContext, 0, 0);
        } else {
            mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(showView, width,
                    height, clickView, mContext, 0, 0);
        }
    }


    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.Tv_title_left_text:
                // The city popup is half the window width and full height, anchored to the left
                // title text that was tapped.
                creatPopWindow(v, popView, ToolUtil.getWindowsWidth(getActivity()) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case R.id.ll_metting_search://搜索
                intent.setClass(mContext, AssemblyRoomListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_metting_posted:
                // Posting a room opens only for a logged-in user; otherwise a toast asks them to
                // log in first.
                if (isLogin()) {
                    intent.setClass(mContext, IssueAssemblyRoomActivity.class);
                    intent.putExtra("title", "发布会议室");
                    startActivity(intent);
                } else {
                    ShowToast("请先登录");
                }
                break;
            case R.id.metting_closeview:
                // The image name is set on the activity's static field before it is started, so it
                // must be assigned before startActivity.
                SimpleVrPanoramaActivity.fileUri = "andes4.png";
                intent.setClass(mContext, SimpleVrPanoramaActivity.class);
                startActivity(intent);
                break;
            case R.id.metting_hots1: {
                // Each slot case opens the room at the matching index (slot one is index 0, slot
                // five is index 4) and shows a toast when allData is null or too short. Each uses
                // its own local Intent, so the shared field's extras are not changed. Slots always
                // refer to the first five items, even after more pages are appended.
                if (allData == null || !(allData.size() > 0)) {
                    ShowToast("暂时没有数据");
                    return;
                }
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                intent.putExtra("id", allData.get(0).getId());
                intent.putExtra("title", allData.get(0).getTitle());
                startActivity(intent);
                break;
            }
            case R.id.metting_hots2: {
                if (allData == null || !(allData.size() > 1)) {
                    ShowToast("暂时没有数据");
                    return;
                }
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                intent.putExtra("id", allData.get(1).getId());
                intent.putExtra("title", allData.get(1).getTitle());
                startActivity(intent);
                break;
            }
            case R.id.metting_hots3: {
                if (allData == null || !(allData.size() > 2)) {
                    ShowToast("暂时没有数据");
                    return;
                }
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                intent.putExtra("id", allData.get(2).getId());
                intent.putExtra("title", allData.get(2).getTitle());
                startActivity(intent);
                break;
            }
            case R.id.metting_hots4: {
                if (allData == null || !(allData.size() > 3)) {
                    ShowToast("暂时没有数据");
                    return;
                }
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                intent.putExtra("id", allData.get(3).getId());
                intent.putExtra("title", allData.get(3).getTitle());
                startActivity(intent);
                break;
            }
            case R.id.metting_hots5: {
                if (allData == null || !(allData.size() > 4)) {
                    ShowToast("暂时没有数据");
                    return;
                }
                Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
                intent.putExtra("id", allData.get(4).getId());
                intent.putExtra("title", allData.get(4).getTitle());
                startActivity(intent);
                break;
            }
            case R.id.metting_lookingmore:
                // Opens the same list screen as the search entry, through the shared Intent with
                // any extras it already carries.
                intent.setClass(mContext, AssemblyRoomListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void requestCity() {//请求城市列表
        RequestParams requestParams = new RequestParams();
        // The city list response is handled in the CITYLIST branch of onResponsed, which also
        // closes the progress dialog opened at creation.
        requestParams.put("upid", "1");
        execApi(ApiType.CITYLIST, requestParams);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_assemblyroom;
    }

}
