/*
 * Android screen that collects document photos for house verification, each shown in its own image
 * slot. Clicking a slot stores its number in position and shows a shared PopupWindows, but only
 * while external storage is mounted. The popup either calls photo(), which writes a camera shot to
 * photoUri, or starts a gallery pick. onActivityResult sends both results to startPhotoZoom, which
 * starts the system crop to the path in drr. When the crop returns, the bitmap is loaded from drr
 * into the slot chosen by position. The business-licence slot takes a photo only in company mode
 * (kind 2), which the radio group switches.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.Bimp;
import com.melvebex.weiwo.util.FileUtils;
import com.melvebex.weiwo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的管家-我的房源-房源认证
 */

public class HouseCertificationActivity extends BaseActivity {
	private RadioGroup rg_certification; // 选择认证方式
	private ImageView iv_card_front; // 身份证正面
	private ImageView iv_card_contrary; // 身份证反面
	private ImageView iv_user_card; // 手持户主身份证
	private ImageView iv_card_contract; // 业主租户合同
	private ImageView iv_business_license; // 营业执照
	/**
	 * Also gates the licence slot in OnViewClick; it changes only through the radio group.
	 */
	private int kind = 1; // 认证方式，1：个人；2：企业
	private Bitmap mBitmap;
	/**
	 * Written on each slot click and read when the crop result arrives: 1–4 are the personal slots
	 * and 5 is the licence.
	 */
	private int position = 1; // 第几张图片
	private PopupWindows popupWindows;
	private Uri photoUri;
	/**
	 * The three request codes tell the onActivityResult branches apart, so they must stay
	 * distinct.
	 */
	private static final int CUT_PHOTO_REQUEST_CODE = 2; // 裁剪
	private static final int RESULT_LOAD_IMAGE = 1; // 图库
	private static final int TAKE_PICTURE = 0; // 相机

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("房源认证");
		rg_certification = (RadioGroup) findViewById(R.id.rg_certification);
		iv_card_front = (ImageView) findViewById(R.id.iv_card_front);
		iv_card_contrary = (ImageView) findViewById(R.id.iv_card_contrary);
		iv_user_card = (ImageView) findViewById(R.id.iv_user_card);
		iv_card_contract = (ImageView) findViewById(R.id.iv_card_contract);
		iv_business_license = (ImageView) findViewById(R.id.iv_business_license);
	}

	private void initData() {
		invisibleImg();
		Intent i = getIntent();
		String uid = i.getStringExtra("uid"); // 用户id
		String hid = i.getStringExtra("hid"); // 房源id
		// One popup is built here and reused for every slot; the slot it serves is known only
		// through position.
		popupWindows = new PopupWindows(mContext);
	}

	private void initListener() {
		setViewClick(R.id.btn_photo_submit);
		setViewClick(R.id.iv_card_front);
		setViewClick(R.id.iv_card_contrary);
		setViewClick(R.id.iv_user_card);
		setViewClick(R.id.iv_card_contract);
		setViewClick(R.id.iv_business_license);

		// Switching to personal resets the licence view to its placeholder and clears its
		// background, so a licence photo already chosen is no longer shown.
		rg_certification
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_certification_personal:
							kind = 1; // 设置个人
							invisibleImg();
							break;
						case R.id.rb_certification_company:
							kind = 2; // 设置企业
							visibleImg();
							break;
						}
					}
				});
	}

	/**
	 * Clears the background because a chosen licence photo is shown as the background, not as the
	 * image.
	 */
	private void visibleImg() {
		iv_business_license.setImageDrawable(getResources().getDrawable(R.mipmap.bg_business_license));
		iv_business_license.setBackgroundDrawable(null);
		iv_business_license.setClickable(true);
	}

	private void invisibleImg() {
		iv_business_license.setImageDrawable(getResources().getDrawable(R.mipmap.bg_house_certification));
		iv_business_license.setBackgroundDrawable(null);
		iv_business_license.setClickable(false);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_card_front: // 身份证正面
			position = 1;
			takePhoto(iv_card_front);
			break;
		case R.id.iv_card_contrary: // 身份证反面
			position = 2;
			takePhoto(iv_card_contrary);
			break;
		case R.id.iv_user_card: // 手持户主身份证
			position = 3;
			takePhoto(iv_user_card);
			break;
		case R.id.iv_card_contract: // 业主租户合同
			position = 4;
			takePhoto(iv_card_contract);
			break;
		case R.id.iv_business_license: // 营业执照
			// A licence click in personal mode is ignored, on top of the view being set not
			// clickable.
			if (kind == 2) {
				position = 5;
				takePhoto(iv_business_license);
			}
			break;
		}
	}

	/**
	 * Path of the expected crop output; set by startPhotoZoom and read when CUT_PHOTO_REQUEST_CODE
	 * returns.
	 */
	private String drr = "";

	/**
	 * 弹出拍照选择窗口
	 */
	private void takePhoto(ImageView iv) {
		// Without mounted external storage, no popup is shown and a toast is shown instead.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			popupWindows.showAtLocation(iv,
					Gravity.BOTTOM, 0, 0);
		} else {
			ShowToast("sdcard已拔出，不能选择照片");
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) { // 打开相机
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// The camera wrote its picture to photoUri through EXTRA_OUTPUT, so the returned
				// intent is not needed here.
				startPhotoZoom(photoUri); // 图片已经在file路径下了
			}
			break;
		case RESULT_LOAD_IMAGE: // 打开相册
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					startPhotoZoom(selectedImage);
				}
			}
			break;
		case CUT_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				// The bitmap is read from drr rather than from the intent, because the crop asked
				// for return-data false.
				mBitmap = Bimp.getLoacalBitmap(drr);
				switch (position) {
				case 1:
					iv_card_front.setImageBitmap(mBitmap);
					break;
				case 2:
					iv_card_contrary.setImageBitmap(mBitmap);
					break;
				case 3:
					iv_user_card.setImageBitmap(mBitmap);
					break;
				case 4:
					iv_card_contract.setImageBitmap(mBitmap);
					break;
				case 5:
					// The licence slot shows the photo as its background, so its placeholder image
					// is removed first.
					iv_business_license.setImageDrawable(null);
					iv_business_license.setBackgroundDrawable(new BitmapDrawable(
							mBitmap));
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照获取图片
	 */
	public void photo() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String state = Environment.getExternalStorageState();
			// Shots go under tempImage on external storage; the folder is created when missing and
			// the name is the current millis plus ".JPEG".
			String storageDirectoryPath = Environment
					.getExternalStorageDirectory().getPath()
					+ "/tempImage/";
			File file = null;
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File storageDirectory = new File(storageDirectoryPath);
				if (!storageDirectory.exists()) {
					storageDirectory.mkdirs();
				}
				file = new File(storageDirectoryPath + System.currentTimeMillis()
						+ ".JPEG");
			}
			// When storage is not mounted, file stays null and the camera is not started.
			if (file != null) {
				String path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String address;

	/**
	 * 图片加载后响应实现裁剪功能
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		try {
			// The timestamp becomes the base name of both drr and the crop output URI.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
			Date date = new Date(System.currentTimeMillis());
			address = format.format(date);

			// FileUtils makes its folder when missing; an IOException skips the crop and is only
			// printed.
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			drr = FileUtils.SDPATH + address + ".JPEG";

			LogUtil.e("asd", "照片的路径" + drr);
			Uri imageUri = Uri.parse("file:///sdcard/formats/" + address
					+ ".JPEG");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// 长宽比
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			// With return-data false, the result is read from the output file, not from the intent
			// extras.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_house_certification;
	}

	@Override
	public void onResponsed(Request request) {
	}

	/**
	 * Inner class, so its buttons can call photo() and startActivityForResult on the activity. It
	 * is full width and wraps its height. A transparent background with focus and outside touch
	 * lets a tap outside dismiss it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext) {
			View view = View.inflate(mContext, R.layout.camera_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(0));
			setFocusable(true); // 设置PopupWindow可获得焦点
			setOutsideTouchable(true); // 设置PopupWindow外部可触摸
			setContentView(view);
			update();

			Button bt1 = (Button) view.findViewById(R.id.picture_camera);
			Button bt2 = (Button) view.findViewById(R.id.picture_factory);
			Button bt3 = (Button) view.findViewById(R.id.picture_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			// Opens a gallery pick from the external images provider; the result comes back as
			// RESULT_LOAD_IMAGE and goes to the crop.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, RESULT_LOAD_IMAGE);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
