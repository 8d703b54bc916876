/*
 * A repair-request screen that takes the building, room and address from the launching intent,
 * lets the user attach up to three photos from the gallery or camera, and submits a memo plus
 * those photos through execApi. Each onResume requests the service-address list, and onResponsed
 * either adopts the default room from it or sends the user to bind or choose one. Tapping an image
 * slot stores the slot number in imge1 and opens the camera popup. onActivityResult then
 * re-encodes the chosen picture as a UUID-named JPEG and records its path in that slot's static
 * field, which onDestroy clears.
 */
package com.melvebex.weiwo.activity.servicereservation;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.LocationActivity;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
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
import java.util.List;

public class ApplyServiceActivity extends BaseActivity {
	private Intent intent;
	private ImageView apply_servicebaoxiu_iv1, apply_servicebaoxiu_iv2, apply_servicebaoxiu_iv3;
	private TextView apply_service_address, apply_service_address1;
	private EditText remark;
	private String remarkStr;
	
	private String buildingid;

	private String houseid;

	private String housename;

	private String address;
	private String realerid;
	private String pid;
	
	/**
	 * Content URI of the MediaStore row created just before the camera is launched; used as the
	 * image source when the camera result carries no data URI.
	 */
	private static Uri photoUri;
	private String img_filepath;
	/**
	 * Folder on external storage where every re-encoded JPEG is written; set and created in
	 * OnActCreate before any image can be picked.
	 */
	private static String static_file_path;
	/**
	 * Slot (1 to 3) of the most recently tapped image view; onActivityResult uses it to pick which
	 * path field and which view receive the result.
	 */
	private static int imge1 = 1;

	/**
	 * An empty string means the slot has no photo. These fields are static, so they are shared by
	 * every instance until onDestroy resets them.
	 */
	private static String imagepath1 = "";
	private static String imagepath2 = "";
	private static String imagepath3 = "";

	private PopupWindow mPopupWindow;
	private View popup_view;

	@Override
	public int getLayout() {
		return R.layout.activity_apply_service;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The folder is built and created with mkdirs here, so the writes in onActivityResult have
		// a target directory.
		static_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weiwo/img/";
		File file = new File(static_file_path);
		if (!file.exists()) {
			file.mkdirs();
		}
		initView();
	}

	private void initView() {
		intent = getIntent();
		setRightText("报修记录");
		setViewClick(R.id.Tv_title_right_text);
		apply_servicebaoxiu_iv1 = (ImageView) findViewById(R.id.apply_servicebaoxiu_iv1);
		apply_servicebaoxiu_iv2 = (ImageView) findViewById(R.id.apply_servicebaoxiu_iv2);
		apply_servicebaoxiu_iv3 = (ImageView) findViewById(R.id.apply_servicebaoxiu_iv3);
		apply_service_address = (TextView) findViewById(R.id.apply_service_address);
		apply_service_address1 = (TextView) findViewById(R.id.apply_service_address1);
		apply_service_address.setText(apply_service_address.getText().toString().trim() + intent.getStringExtra("serviceaddress"));
		remark = (EditText) findViewById(R.id.et_apply_service_remark);
		
		buildingid=intent.getStringExtra("buildingid");
		houseid=intent.getStringExtra("houseid");
		housename=intent.getStringExtra("housename");
		address=intent.getStringExtra("serviceaddress");
		realerid = intent.getStringExtra("type");
		
		// The popup view is inflated once and reused; its cancel, gallery and camera buttons all
		// report to OnViewClick.
		popup_view = LayoutInflater.from(this).inflate(R.layout.camera_popupwindow, null);
		Button picture_cancel = (Button) popup_view.findViewById(R.id.picture_cancel);
		Button picture_factory = (Button) popup_view.findViewById(R.id.picture_factory);
		Button picture_camera = (Button) popup_view.findViewById(R.id.picture_camera);
		setViewClick(R.id.btn_agency_train_submit);
		picture_cancel.setOnClickListener(this);
		picture_factory.setOnClickListener(this);
		picture_camera.setOnClickListener(this);
		setTtile("报修");
		setLeftImageBack();
		setViewClick(R.id.btn_agency_train_submit);
		setViewClick(R.id.apply_servicebaoxiu_iv1);
		setViewClick(R.id.apply_servicebaoxiu_iv2);
		setViewClick(R.id.apply_servicebaoxiu_iv3);
		setViewClick(R.id.apply_service_address1);
	}

	@Override
	public void OnViewClick(View v) {
		// The memo is read before the switch so the submit case checks the current text.
		remarkStr = remark.getText().toString().trim();
		switch (v.getId()) {
		case R.id.Tv_title_right_text:
			Intent baoxiujilu_intent = new Intent(mContext, MyChargingActivity.class);
			baoxiujilu_intent.putExtra("title", "报修记录");
			startActivity(baoxiujilu_intent);
			break;
		case R.id.btn_agency_train_submit:
			// Submission needs a memo or at least one photo; if all four are empty, only a toast
			// is shown and no request is sent.
			if (remarkStr.equals("") && imagepath1.equals("") && imagepath2.equals("") && imagepath3.equals("")) {
				ShowToast("请添加描述或者图片");
				return;
			}
			showProgressDialog();
			submintData();
			break;
		case R.id.apply_servicebaoxiu_iv1:
			imge1 = 1;
			getPopupWindowInstance();
			break;
		case R.id.apply_servicebaoxiu_iv2:
			imge1 = 2;
			getPopupWindowInstance();
			break;
		case R.id.apply_servicebaoxiu_iv3:
			imge1 = 3;
			getPopupWindowInstance();
			break;
		case R.id.picture_cancel:
			// 取消拍照
			getPopupWindowInstance();
			break;
		case R.id.picture_factory:
			// 从相册选择
			getPopupWindowInstance();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 101);
			break;
		case R.id.picture_camera:
			// 用户拍照
			Intent intentt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

			String filename2 = sdf2.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename2);// 捕获的指定的文件名
			// Inserting an empty MediaStore row yields a content URI that EXTRA_OUTPUT hands to
			// the camera as the place to write the photo.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intentt.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intentt, 102);
			// Called after launching the camera, so the open popup is dismissed.
			getPopupWindowInstance();
			break;
		case R.id.apply_service_address1:
			Intent intent_serviceaddress = new Intent(mContext, ServiceAdressActivity.class);
			startActivity(intent_serviceaddress);
			break;
		case R.id.rl_apply_address:
			Intent intent_location = new Intent(mContext, LocationActivity.class);
			intent_location.putExtra("city", sp.getString("location_city", ""));
			startActivityForResult(intent_location, 103);
			break;
		default:
			break;
		}
	}

	private void submintData() {
		RequestParams params = new RequestParams(mContext);
		params.put("uid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		params.put("address", address);
		params.put("buildingid", buildingid);
		params.put("roomname", housename);
		params.put("roomid", houseid);
		params.put("memo", remarkStr);
		// Each non-empty slot is sent under index slot minus one: slot 1 as image[0], slot 2 as
		// image[1], slot 3 as image[2]. A photo in slot 2 alone therefore sends only image[1].
		if (!TextUtils.isEmpty(imagepath2)) {
			params.putFile("image[" + 1 + "]", imagepath2);
		}
		if (!TextUtils.isEmpty(imagepath3)) {
			params.putFile("image[" + 2 + "]", imagepath3);
		}
		if (!TextUtils.isEmpty(imagepath1)) {
			params.putFile("image[" + 0 + "]", imagepath1);
		}
		// With no photos a plain APPLYBAOXIU request is sent; with any photo the request uses the
		// FILE method so the file parts are uploaded.
		if (TextUtils.isEmpty(imagepath2) && TextUtils.isEmpty(imagepath3) && TextUtils.isEmpty(imagepath1)) {
			execApi(ApiType.APPLYBAOXIU, params);
		} else {
			execApi(ApiType.APPLYBAOXIU.setMethod(ApiType.RequestMethod.FILE), params);
		}
	}

	@Override
	public void onResponsed(Request request) {
		/** 接收到请求释放掉 dialog */
		disMissDialog();
		// The progress dialog is dismissed first for every response, then the handling branches on
		// which API answered.
		if (request.getApi().equals(ApiType.APPLYBAOXIU)) {
			ShowToast("报修成功");
			finish();
		} else if (request.getApi().equals(ApiType.GETMYSERVICEADDRESSLIST)) {
			ServiceAddressListBean addressbean = (ServiceAddressListBean) request.getData();
			List<ServiceAddressItemBean> list = addressbean.getData();
			ServiceAddressItemBean entity = null;
			// The loop keeps the last entry whose isDefault is "1"; if entries 0 and 2 are both
			// flagged, entry 2 is used.
			for (int i = 0; i < list.size(); i++) {
				if ("1".equals(list.get(i).getIsDefault())) {
					entity = list.get(i);
				}
			}

			// An empty list leaves entity null, and the user is sent to the binding screen with
			// isBang set to true.
			if (list.size() == 0) {
				ShowToast("请绑定服务地址");
				intent = new Intent(mContext, ServiceAddressApplyActivity.class);
				intent.putExtra("isBang", true);
				startActivity(intent);
			} else {

				// A non-empty list with no default entry, or a default with an empty room name,
				// sends the user to the address list instead.
				if (entity == null || entity.getRoomName().equals("")) {
					ShowToast("请设置默认房间");
					intent = new Intent(mContext, ServiceAdressActivity.class);
					startActivity(intent);
				} else {
					// The fields and the label are replaced only when the default room id differs
					// from houseid. The address is building name and room name joined with no
					// separator.
					if(!entity.getRid().equals(houseid)){

						address=entity.getBuildingname()+entity.getRoomName();
						buildingid = entity.getBid();
						houseid = entity.getRid();
						housename = entity.getRoomName();
						apply_service_address.setText("服务地址：" + address);

					}
				}
			}
		} 
	}

	/**
	 * 照相机PopupWindow
	 */
	private void getPopupWindowInstance() {
		// Shows the popup when none is held; otherwise dismisses it and clears the reference so
		// the next call shows it again.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view, R.layout.activity_issue_availability, this);
		}
	}

	@Override
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
		if (reqeustCode == 101 && resultCode == RESULT_OK) {
			// Request code 101 is the gallery pick; its URI is resolved to a file path before
			// decoding.
			String filepath = BaseTools.getImageAbsolutePath(this, data.getData());
			// 取得图片的原始路径
			Bitmap bitmap = BitmapUtilsCompress.getSmallBitmap(filepath);
			// If no bitmap can be decoded, the slot keeps its earlier photo.
			if (bitmap == null) {
				return;
			}
			img_filepath = filepath;// 获取到图片路径
			BufferedOutputStream bos = null;
			String uuid = ProduceUUID.getUUID();
			// The picked file's path is replaced by a fresh UUID name in the app folder, so each
			// pick becomes its own JPEG copy written at quality 100.
			img_filepath = static_file_path + uuid + ".jpg";
			try {
				bos = new BufferedOutputStream(new FileOutputStream(img_filepath));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If the file cannot be opened, the method returns before the slot is updated; the
				// finally block still runs first.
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
			Uri uri = Uri.fromFile(new File(img_filepath));

			// Only imge1 values of 1, 2 or 3 update a slot; any other value stores nothing.
			if (imge1 == 1) {
				imagepath1 = img_filepath;
				apply_servicebaoxiu_iv1.setImageBitmap(bitmap);
			} else if (imge1 == 2) {
				imagepath2 = img_filepath;
				apply_servicebaoxiu_iv2.setImageBitmap(bitmap);
			} else if (imge1 == 3) {
				imagepath3 = img_filepath;
				apply_servicebaoxiu_iv3.setImageBitmap(bitmap);
			}
		} else if (reqeustCode == 102 && resultCode == RESULT_OK) {
			Uri uri = null;
			// For the camera result (102), a URI in the returned intent is preferred; otherwise
			// photoUri from the MediaStore insert is used.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}
			if (uri == null) {
				// 拍照
				if (photoUri != null) {
					uri = photoUri;
				}
			}
			String filepath = BaseTools.getImageAbsolutePath(this, uri);
			// 取得图片的原始路径
			Bitmap bitmap = BitmapUtilsCompress.getSmallBitmap(filepath);
			if (bitmap == null) {
				return;
			}
			img_filepath = filepath;// 获取到图片路径
			BufferedOutputStream bos = null;
			String uuid = ProduceUUID.getUUID();
			img_filepath = static_file_path + uuid + ".jpg";
			try {
				bos = new BufferedOutputStream(new FileOutputStream(img_filepath));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (FileNotFoundException e) {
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
			Log.v("TAG", img_filepath);
			Uri uri1 = Uri.fromFile(new File(img_filepath));
			if (imge1 == 1) {
				imagepath1 = img_filepath;
				apply_servicebaoxiu_iv1.setImageBitmap(bitmap);
			} else if (imge1 == 2) {
				imagepath2 = img_filepath;
				apply_servicebaoxiu_iv2.setImageBitmap(bitmap);
			} else if (imge1 == 3) {
				imagepath3 = img_filepath;
				apply_servicebaoxiu_iv3.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the shared static paths means the next instance of this screen starts with no
		// photos attached.
		imagepath1 = "";
		imagepath2 = "";
		imagepath3 = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default address is fetched again on every resume, including return from the address
		// or binding screens, so a newly chosen default takes effect at once.
		requestDefaultAddress();
	}

	private void requestDefaultAddress() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("opt", "1");
		execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
	}
}
