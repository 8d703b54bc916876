package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.view.RoundRectImageView;

/**
 * Edits the bank card bound to the account. initView pre-fills the user's name, phone, avatar,
 * card number and bank name from intent extras. On submit, the form is checked and requestData
 * sends a BINDINGBANK call with a progress dialog showing. When the response arrives, the dialog
 * is closed, an auth flag is stored, and the new card number goes back to the caller. The fields
 * bankNum, bankAddres and name are filled at submit time, and requestData reads them.
 */
public class ChangeNumberActivity extends BaseActivity {
    private String name;
    private RoundRectImageView userImage;
    private TextView userName;
    private TextView userPhone;
    private ImageView bankImage;
    private TextView bankName;
    private EditText et_change_bank_card_num;
    private EditText et_change_bank_card_numok;
    private EditText et_change_open_bank_name;
    private String bankNum;
    /**
     * Sent as card_type; it stays "0" unless onActivityResult replaces it.
     */
    private String bankId ="0";
    private EditText et_change_namebank;
    /**
     * Holds the bank name typed by the user, which is sent as card_addres.
     */
    private String bankAddres ="";
    private String bankNumok;
    private ImageLoader imageLoader;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTtile("修改账号");
        setLeftImageBack();
        imageLoader=ImageLoader.getInstance();
        String names = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        String image = getIntent().getStringExtra("image");
        String cardId = getIntent().getStringExtra("cardId");
        String cardAddres = getIntent().getStringExtra("card_addres");
        et_change_bank_card_num = (EditText) findViewById(R.id.et_change_bank_card_num);
        et_change_bank_card_numok = (EditText) findViewById(R.id.et_change_bank_card_numok);
        et_change_open_bank_name = (EditText) findViewById(R.id.et_change_open_bank_name);
        userImage = (RoundRectImageView) findViewById(R.id.im_user_change_head_img);
        userName = (TextView) findViewById(R.id.tv_user_change_name);
        userPhone = (TextView) findViewById(R.id.tv_user_change_phone);
        et_change_namebank = (EditText) findViewById(R.id.et_change_namebank);
        userName.setText(names);
        userPhone.setText(phone);
        imageLoader.displayImage(ApiType.imgUrl + image, userImage);
        et_change_bank_card_num.setText(cardId);
        // Both number fields get the same card id, so submitting without edits passes the match
        // check.
        et_change_bank_card_numok.setText(cardId);
        et_change_open_bank_name.setText(cardAddres);
        setViewClick(R.id.tv_change_bank_card);
    }

    @Override
    public void OnViewClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.tv_change_bank_card:
                // The fields are trimmed, then checked in this order: real name, bank name, card
                // number, then whether both numbers match. The first failure shows a toast and
                // stops the submit. For example, "6222" and "6223" give "两次银行卡号不一致".
                bankNum = et_change_bank_card_num.getText().toString().trim();
                bankNumok = et_change_bank_card_numok.getText().toString().trim();
                bankAddres = et_change_open_bank_name.getText().toString().trim();
                name = et_change_namebank.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ShowToast("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(bankAddres)) {
                    ShowToast("银行名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(bankNum)) {
                    ShowToast("请输入银行卡号");
                    return;

                }
                if (!bankNum.equals(bankNumok)) {
                    ShowToast("两次银行卡号不一致");
                    return;
                }
                // The request is queued before the dialog is shown; onResponsed closes the dialog.
                requestData();
                showProgressDialog("提交中");
                break;
        }
    }

    @Override
    public void onResponsed(Request request) {
        // The dialog is closed before the API check, so a response for any API clears it.
        disMissDialog();
        if (request.getApi().equals(ApiType.BINDINGBANK)) {
            // Marks "is_auth" as "1" in preferences. Then the new number is returned to the caller
            // under "number" with result code 100.
            sp.putString("is_auth","1");
            ShowToast("修改成功");
            Intent intent = new Intent();
            intent.putExtra("number",bankNum);
            setResult(100,intent);
            finish();
        }
    }

    /**
     * Builds the binding request from the values captured at submit, with the session uid and
     * token and an empty company.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("company", "");
        params.put("card_type", bankId);
        params.put("card_addres", bankAddres);
        params.put("card_id", bankNum);
        execApi(ApiType.BINDINGBANK, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only applies to a result for request code 100 that returned RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int bankImage_res = data.getIntExtra("bankImage", 0);
            String bankname = data.getStringExtra("bankName");
            bankId = data.getStringExtra("bankId");
            bankImage.setImageResource(bankImage_res);
            bankName.setText(bankname);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_change;
    }
}
