/*
 * Lets a manager hand out water tickets to a member. On creation two requests go out: one for the
 * member list, which fills the spinner, and one for the allotable balance, which becomes the
 * quantity field's hint. Both answers come back through onResponsed, which branches on the API
 * type. currentN holds the chosen member's id: it is set to the first member when the list loads
 * and updated on every spinner selection. The confirm button checks that a quantity was entered;
 * reques then checks that a member is chosen and sends the allotment, and a success dialog closes
 * the screen.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.PopListLouAdapter;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.bean.MyManagerMywatAllotmentBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

/**
 * 功能:分配水票
 */

public class MyManagerMywatAllotmentActivity extends BaseActivity {

    /**
     * Member picker; it gets a new adapter each time the member list arrives.
     */
    private Spinner mymanagermywatreallotment_sp;

    private EditText mymanagermywatreallotment_price;
    private ImageView mymanagermywatallotment_spiv;

    /**
     * Members backing the spinner, null until the member-list response; spinner positions index
     * straight into it.
     */
    private List<MyManagerMywatAllotmentBean.MyMdata> list;
    private PopListLouAdapter cityOneAdapter;
    /**
     * Id of the selected member, sent as "yid"; stays null until a non-empty member list has
     * arrived.
     */
    private String currentN;

    @Override
    public int getLayout() {
        return R.layout.mymanagermywatreallotment;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitlte("分配水票");
        setLeftImageBack();
        initView();
    }

    private void initView() {
        mymanagermywatreallotment_sp = (Spinner) findViewById(R.id.mymanagermywatreallotment_sp);
        mymanagermywatreallotment_price = (EditText) findViewById(R.id.mymanagermywatreallotment_price);
        // The image works as a second way to open the spinner's dropdown (see OnViewClick).
        setViewClick(R.id.mymanagermywatallotment_spiv);
        setViewClick(R.id.mymanagermywatreallotment_ok);
        mymanagermywatreallotment_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the list because the adapter is built from this same list
                // in onResponsed.
                currentN = list.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both requests go out back to back; each response is handled in its own branch, so the
        // order in which they return does not matter.
        requesCanAllotmentRecord();
        requesCanAllotment();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.mymanagermywatallotment_spiv:
                // performClick opens the dropdown just as tapping the spinner would.
                mymanagermywatreallotment_sp.performClick();
                break;
            case R.id.mymanagermywatreallotment_ok:
                // Only emptiness is checked here; the trimmed text is sent as typed in reques.
                if (TextUtils.isEmpty(mymanagermywatreallotment_price.getText())) {
                    ShowToast("请填写分配数量");
                    return;
                }
                reques();
                break;
        }
    }

    @Override
    public void onResponsed( Request request ) {
        // Responses are told apart by their API type; any other type is ignored.
        if( request.getApi().equals( ApiType.ManagerGetWaterMember ) ){
            MyManagerMywatAllotmentBean tpBran = (MyManagerMywatAllotmentBean) request.getData();
            list=tpBran.getData();
            cityOneAdapter=new PopListLouAdapter( mContext,3 );
            cityOneAdapter.setMymdataList(list);
            // Preselects the first member so confirming works without touching the spinner; an
            // empty or null list leaves currentN unchanged.
            if (list != null && list.size() > 0) {
                currentN=list.get(0).getId();
            }
            mymanagermywatreallotment_sp.setAdapter(cityOneAdapter);
        } else if( request.getApi().equals( ApiType.ManagerAllotmentWater ) ){
            showDialogMessge("分配成功", new showdialogMessagelisenner() {
                @Override
                public void onOkClick(View dialogview) {
                    // Only the dialog's OK button closes it and leaves the screen.
                    if (dialogview.getId() == R.id.dialog_charging_ok) {
                        disMessageDialog();
                        finish();
                    }
                }
            }, 1);
        }else if (ApiType.ManagerCanAllotmentWater.equals(request.getApi())) {
            ManagerWaterBalance data= (ManagerWaterBalance) request.getData();
            // The hint shows the server's shuipiao value as the amount that can be allotted.
            mymanagermywatreallotment_price.setHint("可分配金额是："+data.getData().getShuipiao());
        }

    }


    private void requesCanAllotmentRecord() {
        RequestParams params = new RequestParams();
        // Uses the uid stored in preferences, falling back to getUserId_2() when none is stored.
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", getUserToken());
        execApi(ApiType.ManagerGetWaterMember, params);
    }

    private void reques( ) {
        // Catches the case where the member list is empty or has not arrived yet.
        if (currentN == null) {
            ShowToast("请选择成员");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", getUserToken());
        params.put("yid",currentN);
        params.put("num", mymanagermywatreallotment_price.getText().toString().trim());
        execApi( ApiType.ManagerAllotmentWater, params );
    }

    private void requesCanAllotment() {
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", getUserToken());
        execApi(ApiType.ManagerCanAllotmentWater, params);
    }
}
