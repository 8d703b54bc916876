/*
 * Collects a name, phone, address and optional remark for a service application and sends them as
 * one APPLYSERVICE request. initView reads the title and the ischuangke flag from the launching
 * intent. That flag later picks the servers value, adds a rules link to the title bar and prefills
 * the address. OnViewClick routes taps: submit checks login and hands off to submintData, which
 * validates and posts, and onResponsed closes the screen once that request answers. The address
 * can come from a three-city dialog or from a result with request code 103.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.IntegralRuleActivity;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * Description: 创客服务申请
 */
public class ApplyActivity extends BaseActivity {
    private Intent intent;
    private String title;

    // 申请服务界面
    private EditText et_apply_service_name, et_apply_service_phone, remark;
    private TextView et_apply_service_address;
    private String remarkStr;
    /**
     * Read once from the intent in initView. When true, submissions carry servers 22 and the rules
     * link is shown; otherwise servers is 21 and this class sets no right text.
     */
    private Boolean ischuangke = false;

    @Override
    public int getLayout() {
        return R.layout.activity_apply;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    /** 初始化View */
    private void initView() {
        intent = getIntent();

        et_apply_service_name = (EditText) findViewById(R.id.et_apply_service_name);
        et_apply_service_phone = (EditText) findViewById(R.id.et_apply_service_phone);
        et_apply_service_address = (TextView) findViewById(R.id.et_apply_service_address);
        remark = (EditText) findViewById(R.id.et_apply_service_remark);

        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("id");
        getIntent().getStringExtra("phone");
        ischuangke = getIntent().getBooleanExtra("ischuangke", false);
        setViewClick(R.id.btn_agency_train_submit);
        setViewClick(R.id.Tv_title_right_text);
        setTtile(title);

        // Prefilling the address lets the required-address check in submintData pass without
        // opening the city dialog.
        if (ischuangke) {
            setRightText("创客规则");
            et_apply_service_address.setText("北京");
        }

        setLeftImageBack();
        setViewClick(R.id.btn_agency_train_submit);
        setViewClick(R.id.apply_servicebaoxiu_iv1);
        setViewClick(R.id.apply_servicebaoxiu_iv2);
        setViewClick(R.id.apply_servicebaoxiu_iv3);
        setViewClick(R.id.et_apply_service_address);


    }

    @Override
    public void OnViewClick(View v) {
        // Read on every click, before the switch, so submintData sends the remark as it stands at
        // the moment submit is tapped.
        remarkStr = remark.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_agency_train_submit:
                String userId = sp.getString("user_id", "");
                String userToken = sp.getString("user_token", "");
                // Both stored values must be present, non-empty and not the literal text "null";
                // otherwise submission is refused with a login prompt.
                if (userId != null && userToken != null && !userId.equals("") && !userToken.equals("")
                        && !userId.equals("null") && !userToken.equals("null")) {

                    // Validation runs inside submintData, and the request goes out, with the
                    // progress dialog, only when the name, phone and address are all non-blank.
                    submintData();

                } else {
                    ShowToast("请先登录");
                }

                break;
            case R.id.Tv_title_right_text:
                intent = new Intent(mContext, IntegralRuleActivity.class);
                // Forwards ischuangke so the rules screen receives the same mode flag as this one.
                intent.putExtra("ischuangke", ischuangke);
                startActivity(intent);

                break;
            case R.id.et_apply_service_address:
                // Opens a single-choice list with nothing preselected (-1). Picking an entry
                // dismisses the dialog and writes that city into the address view; cancel leaves
                // the address unchanged.
                new AlertDialog.Builder(this).setTitle("选择支付方式").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
                        new String[]{"北京", "天津", "邯郸"}, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        // The trailing space written here is removed by the trim
                                        // in submintData before the address is sent.
                                        et_apply_service_address.setText("北京 ");
                                        break;
                                    case 1:
                                        et_apply_service_address.setText("天津 ");
                                        break;
                                    case 2:
                                        et_apply_service_address.setText("邯郸");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the three required fields in order and stops at the first blank one with a toast, so
     * no progress dialog or request is started. For example, an empty name with a filled phone
     * shows only the name message. Values are trimmed, so input of only spaces counts as blank.
     */
    private void submintData() {
        if (et_apply_service_name.getText().toString().trim().equals("")) {
            ShowToast("姓名不能为空");

            return;
        }

        if (et_apply_service_phone.getText().toString().trim().equals("")) {
            ShowToast("电话不能为空");

            return;
        }

        if (et_apply_service_address.getText().toString().trim().equals("")) {
            ShowToast("地址不能为空");

            return;
        }
        RequestParams params = new RequestParams(mContext);
        params.put("uid", sp.getString("user_id", ""));
        params.put("token", sp.getString("user_token", ""));
        if (ischuangke) {
            params.put("servers", "22"); // 服务类型 ，创客就是22
        } else {
            params.put("servers", "21"); // 服务类型 ，代培就是21
        }

        params.put("name", et_apply_service_name.getText().toString().trim());
        params.put("mobile", et_apply_service_phone.getText().toString().trim());
        params.put("address", et_apply_service_address.getText().toString().trim());
        params.put("remark", remarkStr);
        // This progress dialog is closed by disMissDialog in onResponsed.
        showProgressDialog();
        execApi(ApiType.APPLYSERVICE, params);

    }

    @Override
    public void onResponsed(Request request) {
        // The dialog is dismissed first for every response. Only APPLYSERVICE, the one request
        // this class issues, leads to the success toast and finish().
        disMissDialog();
        if (request.getApi().equals(ApiType.APPLYSERVICE)) {
            ShowToast("申请成功");
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 is handled. With RESULT_OK, the first entry of the
        // current_location array becomes the address, and a result without extras resets the hint
        // instead; other codes and a cancelled result change nothing.
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        String[] strings = b.getStringArray("current_location");
                        if (strings != null) {
                            et_apply_service_address.setText(strings[0]);
                        }
                    } else {
                        et_apply_service_address.setHint("请选择地址");
                    }
                }
                break;
            default:
                break;
        }
    }


}
