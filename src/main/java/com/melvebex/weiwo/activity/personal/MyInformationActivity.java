/*
 * Lets the signed-in user view and edit a profile: name, mail, company, phone, industry, address
 * and a head picture. On creation it makes sure a local image folder exists, reads the card values
 * passed in the launching Intent, wires the clicks and fetches the stored profile, which
 * onResponsed then writes into the form. A chosen industry, gallery image or camera photo comes
 * back through onActivityResult. That method records industryId, or writes a recompressed copy of
 * the image and keeps its path in img_filepath. Saving copies the form into the string fields and
 * sends them with changeUserInfo; the server's reply returns those values to the caller with
 * result code 100 and closes the screen.
 */
package com.melvebex.weiwo.activity.personal;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.activity.home.LocationActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;
import com.melvebex.weiwo.bean.UserInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.BaseTools;
import com.melvebex.weiwo.util.BitmapUtilsCompress;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ProduceUUID;
import com.melvebex.weiwo.util.ToolUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人信息
 */
public class MyInformationActivity extends BaseActivity {
    private Dialog dialogwindow;
    private TextView user_account_num, info_kind_tv, personal_infomation_serviceaddress2;
    private ImageView info_head_img;
    private EditText info_user_name, info_user_mail, info_company_name, info_user_phone;
    private String img_filepath;// img_filepath图片地址
    private ImageLoader bitmap;
    private PopupWindow mPopupWindow;
    private View popView;
    /**
     * Card values from the launching Intent, forwarded to ChangeNumberActivity; name and phone are
     * replaced by the placeholder 未设置 when empty.
     */
    private String cardname, cardid, cardaddress, cardimg, cardphone;
    /**
     * Snapshots of the form taken at save time; onResponsed reads them again to build the result
     * Intent, so they must be set before changeUserInfo runs.
     */
    private String uname = "";// 姓名
    private String mail = "";// 邮箱
    private String company = "";// 公司名称
    private String phone = "";// 联系方式
    private String address = "";// 地址
    private String locationName = "";
    /**
     * Industry id returned by IndustryActivity; it stays 0 until an industry is picked here, so a
     * save before that sends belong_industry 0.
     */
    private int industryId;
    private int c = 0;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        //获取文件保存路径
        static_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weiwo/img/";
        // static_file_path is static, so every instance of this class shares it; both image
        // branches of onActivityResult write their JPEG copies into this folder, and mkdirs
        // creates any missing parent folders.
        File file = new File(static_file_path);
        if (!file.exists()) file.mkdirs();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setLeftImageBack();
        bitmap = ImageLoader.getInstance();
        // Any extra that is absent leaves its field null, and user_account_num then shows empty
        // text.
        Intent inte = getIntent();
        cardname = inte.getStringExtra("name");
        cardid = inte.getStringExtra("cardId");
        cardaddress = inte.getStringExtra("card_addres");
        cardimg = inte.getStringExtra("image");
        cardphone = inte.getStringExtra("phone");
        setTtile("个人资料");
        setRightText("保存");
        setViewClick(R.id.Tv_title_right_text);
        setViewClick(R.id.info_change_head);
        setViewClick(R.id.info_kind);
        setViewClick(R.id.user_account_num);
        user_account_num = (TextView) findViewById(R.id.user_account_numnum);
        user_account_num.setText(cardid);
        info_head_img = (ImageView) findViewById(R.id.info_head_img);
        info_user_name = (EditText) findViewById(R.id.info_user_name);
        info_user_mail = (EditText) findViewById(R.id.info_user_mail);
        info_company_name = (EditText) findViewById(R.id.info_company_name);
        info_user_phone = (EditText) findViewById(R.id.info_user_phone);
        info_kind_tv = (TextView) findViewById(R.id.info_kind_tv);
        // 详细地址
        personal_infomation_serviceaddress2 = (TextView) findViewById(R.id.personal_infomation_serviceaddress2);
        // 图片选择框
        popup_view = LayoutInflater.from(this).inflate(R.layout.camera_popupwindow, null);
        // These buttons belong to the inflated popup_view, not the activity layout, so their
        // listeners are set on them directly here.
        Button CameraCancel = (Button) popup_view.findViewById(R.id.picture_cancel);
        Button CameraFactory = (Button) popup_view.findViewById(R.id.picture_factory);
        Button CameraCamer = (Button) popup_view.findViewById(R.id.picture_camera);
        CameraCancel.setOnClickListener(this);
        CameraFactory.setOnClickListener(this);
        CameraCamer.setOnClickListener(this);
        setViewClick(R.id.personal_infomation_serviceaddress);
        //获取个人信息api接口
        requestUserInfo();
        // The dialog stays up until disMissDialog runs at the top of onResponsed.
        showProgressDialog();
        //城市列表视图
        popView = LinearLayout.inflate(mContext, R.layout.pop_city_layout, null);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.Tv_title_right_text:
                //保存资料
                uname = info_user_name.getText().toString();
                company = info_company_name.getText().toString();
                mail = info_user_mail.getText().toString();
                phone = info_user_phone.getText().toString();
                address = personal_infomation_serviceaddress2.getText().toString();
                changeUserInfo();
                break;
            case R.id.info_change_head: // 点击更换头像
                getPopupWindowInstance();
                break;
            case R.id.info_kind: // 切换行业
                Intent intent = new Intent();
                intent.setClass(mContext, IndustryActivity.class);
                // Request code 100; onActivityResult reads the name and id extras from the reply.
                startActivityForResult(intent, 100);
                break;
            case R.id.info_address:
                //点击选择城市
                ToolUtil.hideSoftInput(this);
                Intent intent2 = new Intent(mContext, LocationActivity.class);
                intent2.putExtra("city", sp.getString("location_city", ""));
                // Passes the city stored in sp as the starting value, under request code 103.
                startActivityForResult(intent2, 103);
                break;
            case R.id.picture_factory://点击获取本地图片
                // The popup is showing when this button is tapped, so this call closes it before
                // the picker starts; the chosen image returns under request code 101.
                getPopupWindowInstance();
                Intent factoryIntent = new Intent();
                factoryIntent.setType("image/*");
                factoryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(factoryIntent, 101);
                break;
            case R.id.picture_camera: // 点击相机
                // 调用自带相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The pattern gives the new MediaStore entry a title that is unique to the second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String photoNa = formatter.format(curDate);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, photoNa);
                // insert creates an empty entry in the external image store, and EXTRA_OUTPUT asks
                // the camera app to write the photo there; the static photoUri keeps that URI as
                // the fallback for request code 102.
                photoUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, 102);
                // Closes the popup, which is still showing because its camera button was just
                // tapped.
                getPopupWindowInstance();
                break;
            case R.id.picture_cancel://点击取消
                getPopupWindowInstance();
                break;
            case R.id.personal_infomation_serviceaddress:
                startActivity(new Intent(this, ServiceAdressActivity.class));
                break;
            case R.id.user_account_num:
                Intent intent1 = new Intent(mContext, ChangeNumberActivity.class);
                if (!TextUtils.isEmpty(cardname)) {
                    intent1.putExtra("name", cardname);
                } else {
                    intent1.putExtra("name", "未设置");
                }
                if (!TextUtils.isEmpty(cardphone)) {
                    intent1.putExtra("phone", cardphone);
                } else {
                    intent1.putExtra("phone", "未设置");
                }
                intent1.putExtra("image", cardimg);
                intent1.putExtra("cardId", cardid);
                intent1.putExtra("card_addres", cardaddress);
                // Request code 106; the reply is handled only when its result code is 100, not
                // RESULT_OK.
                startActivityForResult(intent1, 106);
                break;
            default:
                break;
        }
    }

    private View popup_view;

    /**
     * 照片选择弹框
     */
    private void getPopupWindowInstance() {
        // Works as a toggle: a showing popup is dismissed and dropped, and otherwise a new one is
        // built from popup_view and kept in mPopupWindow so the next call can close it.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        } else {
            mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view, R.layout.activity_issue_availability, this);
        }
    }

    /**
     * 定义文件存储路径
     */
    private static String static_file_path;

    // 照相获取图片
    private static Uri photoUri;

    @Override
    public int getLayout() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void onResponsed(Request mRequest) {
        disMissDialog();
        // Both requests report here, and the reply's api tells them apart.
        if (mRequest.getApi().equals(ApiType.USERINFO)) {
            UserInfoBean mUserInfoBean = (UserInfoBean) mRequest.getData();
            UserInfoBean.UserInfoData bean = mUserInfoBean.getData();
            String industry =  bean.getBelong_industry();
            // The null fallback clears the field when no industry is stored; the later check
            // rewrites it only when the value is non-empty.
            info_kind_tv.setText(industry != null ? industry : "");
            if (!TextUtils.isEmpty(bean.getCompany())) {
                info_company_name.setText(bean.getCompany());
            }
            if (!TextUtils.isEmpty(bean.getMail())) {
                info_user_mail.setText(bean.getMail());
            }
            if (!TextUtils.isEmpty(bean.getBelong_industry())) {
                info_kind_tv.setText(bean.getBelong_industry());
            }
            if (!TextUtils.isEmpty(bean.getPersonphone())) {
                info_user_phone.setText(bean.getPersonphone());
            }
            if (!TextUtils.isEmpty(bean.getNickname())) {
                info_user_name.setText(bean.getNickname());
            }
            // company_address is "company address?service address", and the field shows the
            // first part, so a save sends the stored address back rather than an empty one.
            if (!TextUtils.isEmpty(bean.getCompany_address())) {
                // For example, "Room 5?Hall 2" shows "Room 5"; a value with no '?' is shown whole,
                // and the limit of 2 keeps any later '?' inside the second part.
                personal_infomation_serviceaddress2.setText(bean.getCompany_address().split("\\?", 2)[0]);
            }
            if (!TextUtils.isEmpty(bean.getUserpic())) {
                // userpic is a path relative to ApiType.imgUrl, which is prefixed before loading.
                bitmap.displayImage(ApiType.imgUrl + bean.getUserpic(), info_head_img);
            }
        } else if (mRequest.getApi().equals(ApiType.CHANGEUSERINFO)) {
            // The caller gets the values as typed at save time; empty ones become 未设置, except
            // image, which is an empty string when no new picture was chosen on this screen.
            Intent aIntent = new Intent();
            if (!TextUtils.isEmpty(uname)) {
                aIntent.putExtra("name", uname);
            } else {
                aIntent.putExtra("name", "未设置");
            }
            if (!TextUtils.isEmpty(img_filepath)) {
                aIntent.putExtra("image", img_filepath);
            } else {
                aIntent.putExtra("image", "");
            }
            if (!TextUtils.isEmpty(address)) {
                aIntent.putExtra("address", address);
            } else {
                aIntent.putExtra("address", "未设置");
            }
            if (!TextUtils.isEmpty(phone)) {
                aIntent.putExtra("phone", phone);
            } else {
                aIntent.putExtra("phone", "未设置");
            }
            // Result code 100, not RESULT_OK, is what the caller has to check.
            setResult(100, aIntent);
            finish();
        }
    }

    /**
     * 获取用户基本信息
     */
    private void requestUserInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        execApi(ApiType.USERINFO, params);
    }

    /**
     * 用户信息修改
     */
    private void changeUserInfo() {
        // The dialog is dismissed in onResponsed, and the CHANGEUSERINFO reply then closes the
        // screen.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("company_address", address);
        params.put("mail", mail);
        params.put("belong_industry", industryId);
        params.put("nickname", uname);
        params.put("personphone", phone);
        params.put("company", company);
        // A picture set by the gallery or camera branch goes out as the userpic file, using the
        // FILE request method; otherwise only the text fields are sent.
        if (!TextUtils.isEmpty(img_filepath)) {
            params.putFile("userpic", img_filepath);
            execApi(ApiType.CHANGEUSERINFO.setMethod(ApiType.RequestMethod.FILE), params);
        } else {
            execApi(ApiType.CHANGEUSERINFO, params);
        }
    }

    // 返回行业类型、头像图片和手机账号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String kind = data.getStringExtra("name");
            // parseInt throws NumberFormatException when the id extra is missing or is not a
            // decimal integer.
            industryId = Integer.parseInt(data.getStringExtra("id"));
            // 如果返回的数据不为空，就显示这个数据；否则显示默认的数据
            if (TextUtils.isEmpty(kind)) {
                info_kind_tv.setHint("请选择行业");
            } else {
                info_kind_tv.setText(kind);
            }
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {// 打开本地相册返回
            BufferedOutputStream out = null;
            // The content URI is resolved to a file path and downscaled. img_filepath is then
            // pointed at a new copy in static_file_path, so the upload sends the recompressed
            // image, not the original.
            String pickedPath = BaseTools.getImageAbsolutePath(this, data.getData());
            // A null path skips decoding, and a failed decode returns early, leaving img_filepath
            // and the shown picture unchanged.
            Bitmap bitmap = pickedPath != null ? BitmapUtilsCompress.getSmallBitmap(pickedPath) : null;
            if (bitmap == null) {
                return;
            }
            // Each pick gets a fresh UUID name, so earlier copies stay on disk and only the latest
            // one is uploaded.
            img_filepath = static_file_path + ProduceUUID.getUUID() + ".jpg";
            try {
                out = new BufferedOutputStream(new FileOutputStream(img_filepath));
                // Quality 100 writes the scaled bitmap at the highest JPEG quality, so any size
                // reduction comes from getSmallBitmap and not from this step.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Clearing the path when the file can't be opened keeps changeUserInfo from
                // uploading a file that was never written.
                img_filepath = null;
                return;
            } finally {
                // Closing in finally flushes the buffered bytes; without it the file could be left
                // incomplete.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ef) {
                        ef.printStackTrace();
                    }
                }
            }
            Uri.fromFile(new File(img_filepath));
            info_head_img.setImageBitmap(bitmap);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {// 相机返回
            //获取图片路径
            BufferedOutputStream out = null;
            Uri aUri = null;
            if (data != null && data.getData() != null) {
                aUri = data.getData();
            }
            // A camera app given EXTRA_OUTPUT may return no data URI, so the URI inserted before
            // the launch is used instead.
            if (aUri == null) {
                if (photoUri != null) {
                    aUri = photoUri;
                }
            }
            if (aUri == null) {
                return;
            }
            Bitmap bitmap = BitmapUtilsCompress.getSmallBitmap(BaseTools
                    .getImageAbsolutePath(this, aUri));
            if (bitmap == null) {
                return;
            }
            // Same recompress-and-copy step as the gallery branch, so a camera photo is also
            // uploaded as a new JPEG from static_file_path.
            img_filepath = static_file_path + ProduceUUID.getUUID() + ".jpg";
            try {
                out = new BufferedOutputStream(new FileOutputStream(img_filepath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                img_filepath = null;
                return;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ef) {
                    ef.printStackTrace();
                }
            }
            Log.v("TAG", img_filepath);
            Uri.fromFile(new File(img_filepath));
            info_head_img.setImageBitmap(bitmap);
        } else if (requestCode == 106  && resultCode == 100) {// 手机账号
            // Only the shown account text changes; cardid keeps the value from the launching
            // Intent and is still what ChangeNumberActivity receives.
            String cardid1 = null;
            if (data != null) {
                cardid1 = data.getStringExtra("number");
                user_account_num.setText(cardid1);
            }
        }
    }

}
