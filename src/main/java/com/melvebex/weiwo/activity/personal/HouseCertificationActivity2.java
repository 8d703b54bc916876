/*
 * Collects up to five certification photos for a listing and uploads them with the listing id
 * passed in the intent. Tapping an image slot stores its number in position and opens a
 * camera/gallery popup. The chosen picture comes back through onActivityResult, where it is
 * shrunk, saved as a JPEG copy under static_file_path, and recorded both in slotItems[position]
 * and the static AddImageBean.imageList. Submit sends every file in that list together with kind
 * as the account type, and the screen closes on the server's reply. The radio group switches kind
 * between personal (1) and company (2), which decides whether the fifth slot can be picked.
 */
package com.melvebex.weiwo.activity.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.AddImageItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.BaseTools;
import com.melvebex.weiwo.util.BitmapUtilsCompress;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ProduceUUID;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HouseCertificationActivity2 extends BaseActivity {
    private RadioGroup rg_certification;
    private ImageView iv_card_front;
    private ImageView iv_card_contrary;
    private ImageView iv_user_card;
    private ImageView iv_card_contract;
    private ImageView iv_business_license;
    private PopupWindow mPopupWindow;
    /**
     * Account type: 1 for personal, 2 for company. It is sent as the "type" parameter and is the
     * only thing that unlocks slot 5.
     */
    private int kind = 1;
    private String hid;
    /**
     * Directory for the saved JPEG copies. It is set in OnActCreate before any picture can be
     * chosen, and every uploaded file lives here.
     */
    private static String static_file_path;
    /**
     * 照片Uri
     */
    private static Uri photoUri;
    /**
     * Slot number (1 to 5) of the image view tapped last. onActivityResult reads it later to
     * decide which slot the returned picture fills, so it must stay unchanged between opening the
     * popup and getting the result.
     */
    private int position = 1;
    private int use_type = 2;//认证来源
    private View popup_view;
    /**
     * Indexed directly by position, so index 0 is never used and indexes 1 to 5 hold the current
     * item for each slot. Keeping this lets a replaced picture be removed from the shared upload
     * list.
     */
    private AddImageItemBean[] slotItems = new AddImageItemBean[6];

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        setTtile("房源认证");
        // The directory is created up front so the FileOutputStream in onActivityResult has a
        // parent to write into.
        static_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weiwo/img/";
        File f = new File(static_file_path);
        if (!f.exists()) {
            f.mkdirs();
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rg_certification = (RadioGroup) findViewById(R.id.rg_certification);
        iv_card_front = (ImageView) findViewById(R.id.iv_card_front);
        iv_card_contrary = (ImageView) findViewById(R.id.iv_card_contrary);
        iv_user_card = (ImageView) findViewById(R.id.iv_user_card);
        iv_card_contract = (ImageView) findViewById(R.id.iv_card_contract);
        iv_business_license = (ImageView) findViewById(R.id.iv_business_license);

        popup_view = LayoutInflater.from(this).inflate(R.layout.camera_popupwindow, null);
        Button btn_picture_cancel = (Button) popup_view.findViewById(R.id.picture_cancel);
        Button btn_picture_factory = (Button) popup_view.findViewById(R.id.picture_factory);
        Button btn_picture_camera = (Button) popup_view.findViewById(R.id.picture_camera);
        btn_picture_cancel.setOnClickListener(this);
        btn_picture_factory.setOnClickListener(this);
        btn_picture_camera.setOnClickListener(this);
    }

    private void initData() {
        // The image list is static and shared, so it is emptied here to keep pictures from an
        // earlier visit out of this upload.
        AddImageBean.imageList.clear();
        // Starts in personal mode to match the initial kind of 1, with slot 5 showing its
        // placeholder and not clickable.
        invisibleImg();
        hid = getIntent().getStringExtra("hid");
    }

    private void initListener() {
        setViewClick(R.id.btn_photo_submit);
        setViewClick(R.id.iv_card_front);
        setViewClick(R.id.iv_card_contrary);
        setViewClick(R.id.iv_user_card);
        setViewClick(R.id.iv_card_contract);
        setViewClick(R.id.iv_business_license);
        rg_certification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode resets slot 5's view but leaves its entry in slotItems and the
                // upload list as it was.
                switch (checkedId) {
                    case R.id.rb_certification_personal:
                        kind = 1;
                        invisibleImg();
                        break;
                    case R.id.rb_certification_company:
                        kind = 2;
                        visibleImg();
                        break;
                }
            }
        });
    }

    /**
     * 企业认证
     */
    private void visibleImg() {
        iv_business_license.setImageDrawable(
                getResources().getDrawable((R.mipmap.bg_business_license)));
        // A slot-5 photo is drawn as the background by setImage, so clearing the background here
        // also removes a previously shown photo.
        iv_business_license.setBackgroundDrawable(null);
        iv_business_license.setClickable(true);
    }

    /**
     * 个人认证
     */
    private void invisibleImg() {
        iv_business_license.setImageDrawable(
                getResources().getDrawable((R.mipmap.bg_house_certification)));
        iv_business_license.setBackgroundDrawable(null);
        // Not clickable in personal mode, so taps on slot 5 only open the popup when kind is 2.
        iv_business_license.setClickable(false);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo_submit: // 提交认证
                // Only one picture is required, not one per slot.
                if (AddImageBean.imageList.size() > 0) {// 表示集合中有照片
                    uploadApplyAuthInfo();
                } else {
                    ShowToast("请添加图片后再上传");
                }
                break;
            case R.id.iv_card_front: // 身份证正面
                position = 1;
                showPopupWindow();
                break;
            case R.id.iv_card_contrary: // 身份证反面
                position = 2;
                showPopupWindow();
                break;
            case R.id.iv_user_card: // 本人持证照
                position = 3;
                showPopupWindow();
                break;
            case R.id.iv_card_contract: // 房源合同照片
                position = 4;
                showPopupWindow();
                break;
            case R.id.iv_business_license: // 个人：房产证或者租赁合同 企业：营业执照
                // Checks kind again, so slot 5 still ignores a tap in personal mode even if the
                // view receives it.
                if (kind == 2) {
                    position = 5;
                    showPopupWindow();
                }
                break;
            case R.id.picture_camera:
                // 拍照
                Intent intent_camera = new Intent("android.media.action.IMAGE_CAPTURE");
                //用时间充当随机数
                String filename = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                //给Uri起名字
                ContentValues  values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, filename);
                // Inserts an empty MediaStore image row to get a content Uri that the camera app
                // writes the full photo into. photoUri keeps it for onActivityResult.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 102 marks a camera result in onActivityResult.
                startActivityForResult(intent_camera, 102);
                dismissPopupWindow();
                break;
            case R.id.picture_factory:
                // 相册
                dismissPopupWindow();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 101 marks a gallery result in onActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.picture_cancel:
                dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    private void showPopupWindow() {
        // The popup only opens when external storage is mounted, because each chosen picture is
        // copied to static_file_path on that storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mPopupWindow = PopupWindowUtils.showCamerPopupWindow(
                    popup_view,
                    R.layout.activity_issue_availability,
                    HouseCertificationActivity2.this);
        } else {
            ShowToast("sdcard已拔出，不能选择照片");
        }
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null) {//把弹出窗口去掉
            mPopupWindow.dismiss();
            // Nulling the field makes repeated calls harmless when no popup is open.
            mPopupWindow = null;
        }
    }

    private void uploadApplyAuthInfo() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", sp.getString("user_token", ""));
        params.put("hid", hid);//房源编号
        params.put("type", String.valueOf(kind));//账户类型
        params.put("use_type", use_type);//认证来源 1.悬赏 2.认证
        // Files are numbered in list order, which is the order they were added, not slot order.
        // For example, fill slot 3, then slot 1, then replace slot 3: the list becomes [slot 1,
        // new slot 3], which are sent as auth_pic[0] and auth_pic[1].
        for (int i = 0; i < AddImageBean.imageList.size(); i++) {
            params.putFile("auth_pic[" + i + "]", AddImageBean.imageList.get(i).getPath());
        }
        execApi(ApiType.INDEXUPLOADAPPLYAUTHINFO.setMethod(ApiType.RequestMethod.FILE), params);
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        // Any reply for this api shows the server's message and closes the screen, whatever the
        // message says.
        if (ApiType.INDEXUPLOADAPPLYAUTHINFO.equals(request.getApi())) {
            ShowToast(request.getData().getErrmsg());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //根据请求码requestCode和结果码resultCode处理结果
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //系统相册选择的照片处理方式
            Uri path = data.getData();
            // 获取所选图片路径
            String img_path = BaseTools.getImageAbsolutePath(HouseCertificationActivity2.this, path);
            // 根据路径获取图片
            Bitmap bmp = BitmapUtilsCompress.getSmallBitmap(img_path);
            // An unreadable picture is ignored; the slot keeps its previous picture and the list
            // is unchanged.
            if (bmp == null) {
                return;
            }
            // 通过UUID生成唯一标识
            String imgID = ProduceUUID.getUUID();
            // 照片路径
            String filePath = static_file_path + imgID + ".jpg";

            BufferedOutputStream bos = null;
            try {
                // The shrunk bitmap is re-encoded at JPEG quality 100 into a UUID-named file. If
                // the file can't be opened, the method returns before anything is recorded.
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } finally {
                if (bos != null) {
                    try {
                        // A failed close is only logged, and the picture is still recorded
                        // afterwards.
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Uri uri = Uri.fromFile(new File(filePath));
            // 把照片数据保存在一个自定义的类中,添加到集合中
            addSlotItem(new AddImageItemBean(false, bmp, filePath));
            setImage(bmp);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The result intent may be null or carry no Uri. In that case the Uri handed to the
            // camera as EXTRA_OUTPUT is used instead.
            Uri uri = null;
            if (data != null) {
                if (data.getData() != null) {
                    uri = data.getData();
                }
            }
            if (uri == null) {
                if (photoUri != null) {
                    uri = photoUri;
                }
            }
            // 获取所选图片路径
            String img_path = BaseTools.getImageAbsolutePath(HouseCertificationActivity2.this, uri);
            // 根据路径获取图片
            Bitmap bmp = BitmapUtilsCompress.getSmallBitmap(img_path);
            // Same as the gallery branch: an unreadable photo leaves the slot as it was.
            if (bmp == null) {
                return;
            }
            // 通过UUID生成唯一标识
            String imgID = ProduceUUID.getUUID();
            // 照片路径
            String filePath = static_file_path + imgID + ".jpg";

            BufferedOutputStream bos = null;
            try {
                System.out.println("bitmap=" + bmp);
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
                if (bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Uri FilePath = Uri.fromFile(new File(filePath));
            // 把照片数据保存在一个自定义的类中,添加到集合中
            addSlotItem(new AddImageItemBean(false, bmp, filePath));
            // position still holds the slot tapped before the popup opened, so the picture goes to
            // that slot.
            setImage(bmp);
        }
    }

    /**
     * Keeps one list entry per slot. If the slot already holds an item, that item is removed from
     * the shared list before the new one is appended. Choosing slot 1 twice therefore leaves one
     * slot-1 file to upload.
     */
    private void addSlotItem(AddImageItemBean item) {
        if (slotItems[position] != null) {
            AddImageBean.imageList.remove(slotItems[position]);
        }
        slotItems[position] = item;
        AddImageBean.imageList.add(item);
    }

    /**
     * Shows the bitmap in the view that belongs to the current position. Any other value changes
     * no view.
     */
    private void setImage(Bitmap bitmap) {
        switch (position) {
            case 1: // 第一张照片
                iv_card_front.setImageBitmap(bitmap);
                break;
            case 2: // 第二张照片
                iv_card_contrary.setImageBitmap(bitmap);
                break;
            case 3: // 第三张照片
                iv_user_card.setImageBitmap(bitmap);
                break;
            case 4: // 第四张照片
                iv_card_contract.setImageBitmap(bitmap);
                break;
            case 5: // 第五张照片
                // The placeholder is an image drawable that would cover the photo, so it is
                // cleared and the photo is set as the background instead.
                iv_business_license.setImageDrawable(null);
                iv_business_license.setBackgroundDrawable(new BitmapDrawable(bitmap));
                break;
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_personal_house_certification;
    }
}
