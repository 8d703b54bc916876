/*
 * When created, it looks up its list view and sends a MiaoShaGetOrderPerson request with the
 * user's token and uid; onResponsed handles only that API and shows the returned data as a toast.
 */
package com.melvebex.weiwo.activity.community;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MiaoShagetOrderPerson;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

public class WeekFourEventListActivity extends BaseActivity{
    //活动列表
    private ListView listview;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        listview=(ListView)findViewById(R.id.hirobactivitylistview);
        requestgetGoodsPerson();
    }
    @Override
    public void onResponsed(Request request) {
        if (request.getApi().equals(ApiType.MiaoShaGetOrderPerson)) {
            MiaoShagetOrderPerson result_msgOP = (MiaoShagetOrderPerson) request.getData();
            // The toast text is whatever the data object's toString() returns; nothing is put into
            // listview.
            ShowToast(result_msgOP.getData().toString());
        }

    }

    /**
     * 抢购人员请求
     */
    private void requestgetGoodsPerson(){
        RequestParams params = new RequestParams();
        params.put("token",getUserToken());
        params.put("uid",getUserId_2());
        // Sends only token and uid, with no goods or event id.
        execApi(ApiType.MiaoShaGetOrderPerson,params);
    }

    @Override
    public void OnViewClick(View view) {
    }
    @Override
    public int getLayout() {
        return R.layout.activity_hirobactivitieslist;
    }
}
