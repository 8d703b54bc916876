/*
 * Offers two ways to pick a city and return it. One is the city saved under "location_city" in the
 * preferences, shown as a tappable line that is hidden when blank. The other is a list of cities
 * fetched from CITYLIST with upid "1". Both routes end in choose, which returns the name as
 * "current_location" with RESULT_OK and closes the screen. The list stays empty until the CITYLIST
 * response fills cities and the adapter.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

/** Picks a city (the current one or one of the served cities) and returns it as "current_location". */
public class CityChooseActivity extends BaseActivity {
    private TextView tvCurrent;
    private ListView lvCity;
    /**
     * Set from the last CITYLIST response. Row positions index it directly because
     * PopListOneAdapter.setCityList makes one row per city, in the same order.
     */
    private List<CityItemBean> cities;

    @Override
    public int getLayout() {
        return R.layout.activity_city_choose;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTtile("选择城市");
        setLeftImageBack();
        tvCurrent = (TextView) setViewClick(R.id.tv_city_choose_current);
        lvCity = (ListView) findViewById(R.id.lv_city_choose);
        // Trimming makes a whitespace-only value count as empty, so the line is hidden.
        String current = sp.getString("location_city", "").trim();
        if (TextUtils.isEmpty(current)) {
            tvCurrent.setVisibility(View.GONE);
        } else {
            tvCurrent.setText(current);
        }
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row n is city n, so the tapped position indexes cities directly.
                choose(cities.get(position).getCname());
            }
        });
        RequestParams params = new RequestParams();
        params.put("upid", "1");
        // The progress dialog is closed at the start of onResponsed.
        showProgressDialog();
        execApi(ApiType.CITYLIST, params);
    }

    private void choose(String city) {
        Intent data = new Intent();
        data.putExtra("current_location", city);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.tv_city_choose_current) {
            choose(tvCurrent.getText().toString());
        }
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.CITYLIST)) {
            cities = ((CityBean) request.getData()).getData();
            PopListOneAdapter adapter = new PopListOneAdapter(mContext);
            adapter.setCityList(cities);
            lvCity.setAdapter(adapter);
        }
    }
}
