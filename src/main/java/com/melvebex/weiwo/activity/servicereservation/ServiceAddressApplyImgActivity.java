/*
 * Lets the user attach one photo, from the camera or the gallery, and send it with the house id
 * and nickname taken from the launching intent. Tapping the image toggles a popup with camera,
 * gallery and cancel buttons. Each picked picture comes back through onActivityResult, where it is
 * scaled down, saved as a new JPEG in the app's external folder, shown in the ImageView, and its
 * path kept in imagepath1. Submit checks houseid and imagepath1, then sends a file upload request.
 * Both the success callback and the error callback can show a dialog whose OK button closes the
 * activity.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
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

//公寓管理员--->申请成为管理员
public class ServiceAddressApplyImgActivity extends BaseActivity {
	private TextView serviceaddressapplyimage_submit;
	/**
	 * Filled from the intent extra "houseid". Submit and requestApllayManager both refuse to send
	 * when it is null or empty.
	 */
	private String houseid="";
	/**
	 * Stays empty until a picture has been saved. Submit treats the empty string as "no image
	 * yet".
	 */
	private String imagepath1="";
	private String nickname="";
	/**
	 * MediaStore Uri created just before the camera starts. It is the fallback in onActivityResult
	 * when the camera returns no data Uri.
	 */
	private static Uri photoUri;
	Intent intent;
	/**
	 * Null means the popup is hidden. getPopupWindowInstance relies on this to decide between
	 * showing and dismissing.
	 */
	private PopupWindow mPopupWindow;
	private View popup_view;
	private ImageView serviceaddressapplyimage_image;
	private static String static_file_path;
	private static String img_filepath;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
  initView();
	}
	private void initView() {
	 intent = getIntent();
		setLeftImageBack();
		// The path ends with a slash so a file name can be appended directly. mkdirs creates the
		// folder here, before any result arrives, so the later FileOutputStream can open files in
		// it.
		static_file_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/weiwo/img/";
		File file = new File(static_file_path);
		if(!file.exists()){
			file.mkdirs();
		}
		houseid = intent.getStringExtra("houseid");
		nickname = intent.getStringExtra("nickname");
		// Inflated once and reused every time the popup is shown. Its three buttons send their
		// clicks to OnViewClick.
		popup_view = LayoutInflater.from(this).inflate(R.layout.camera_popupwindow, null);
		Button picture_cancel = (Button) popup_view.findViewById(R.id.picture_cancel);
		Button picture_factory = (Button) popup_view.findViewById(R.id.picture_factory);
		Button picture_camera = (Button) popup_view.findViewById(R.id.picture_camera);
		setViewClick(R.id.btn_agency_train_submit);
		picture_cancel.setOnClickListener(this);
		picture_factory.setOnClickListener(this);
		picture_camera.setOnClickListener(this);
		serviceaddressapplyimage_image = (ImageView) findViewById(R.id.serviceaddressapplyimage_image);

		setViewClick(R.id.serviceaddressapplyimage_image);
		setViewClick(R.id.serviceaddressapplyimage_submit);
		
		setTtile("申请成为管理员");
	}
	@Override
	public void OnViewClick(View v) {
     switch (v.getId()) {
	case R.id.serviceaddressapplyimage_image:
		getPopupWindowInstance();
		break;
	case R.id.picture_camera: {
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);


		 // The title follows the pattern year_month_day_hour_minute_second, built from the current
		 // time.
		 String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		ContentValues cv = new ContentValues();
		//向contentvalues中放入值，key为字段的名称，value则为值本身
		cv.put(MediaStore.Images.Media.TITLE, name);
		//插入新建好的cv，得到拍照结果保存的Uri
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		// The camera writes the full image into this Uri. That is why the result branch can read
		// it back when data is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		//从摄像机拍摄照片

		startActivityForResult(intent,102);
		// The popup is open when this button is pressed, so the toggle closes it.
		getPopupWindowInstance();
		break;
	}
	case R.id.picture_factory: {
		getPopupWindowInstance();
		Intent intent = new Intent();
		//设置点击图片之后用户所能查看的是所有的图片，
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		//选择到图片之后跳转并返回图片的URl----得到的是一个图片路径
		startActivityForResult(intent, 101);
		break;
	}
	case R.id.picture_cancel:
		getPopupWindowInstance();

		break;
	case R.id.serviceaddressapplyimage_submit:
		if (TextUtils.isEmpty(houseid)) {
			ShowToast("请选择房间号");
			return;
			
		}
		// The room check runs first. A missing image toggles the popup, which opens the chooser
		// when it is closed.
		if(imagepath1.equals("")){
			getPopupWindowInstance();
			ShowToast("请添加图片");
			return;
		}
		showProgressDialog();
		requestApllayManager();
		
		break;

		
	default:
		break;
	}
	}
	
	
	
	/**
	 * Works as a toggle: it dismisses and clears a shown popup, or creates and shows a new one.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow=null;
		} else {
			 mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view, R.layout.activity_issue_availability, this);
		}
	}
	
	@Override
	public void onResponsed(Request request) {
		disMissDialog();

		// Only the ManagerAplay reply is handled here. Its data is read but not used.
		if (request.getApi().equals(ApiType.ManagerAplay)) {
			request.getData();
			//申请成功，请等待审核
			showDialogMessge("申请成功，请等待审核", new showdialogMessagelisenner() {
				
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_ok:
						disMessageDialog();
						finish();
						break;

					default:
						break;
					}
				}
			}, 1);
		
		}
		
	}
	/**申请成为管理员接口
	*/
	private void requestApllayManager(){
		if (!TextUtils.isEmpty(houseid)) {
			RequestParams params = new RequestParams();
			params.put("uid", getUserId_2());
			params.put("token", getUserToken());
			params.put("rid", houseid);
			params.put("nickname", nickname);
			// The image travels as the file part "document". The FILE method selects a file upload
			// for this call.
			params.putFile("document", imagepath1);
			execApi(ApiType.ManagerAplay.setMethod(ApiType.RequestMethod.FILE), params);
		}else{
			ShowToast("房间号不能为空");
		}
	}
	/**
	 * 重写onactivityResult根据requestCode拦截处理
	 */
//--------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery result. The picture is re-encoded into a copy, and the copy's path is what gets
		// uploaded, not the original.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			
			//得到图片的全路径
			//-----------------------------------------
			img_filepath = BaseTools.getImageAbsolutePath(this, data.getData());
			Bitmap smallBitmap = BitmapUtilsCompress.getSmallBitmap(img_filepath);
			if (smallBitmap == null) {
				return;
			}
			// A fresh UUID name gives each pick its own file, and imagepath1 always points to the
			// newest one.
			String uuid = ProduceUUID.getUUID();
			img_filepath = static_file_path+uuid+".jpg";

			BufferedOutputStream b = null;
			try {
				b = new BufferedOutputStream(new FileOutputStream(img_filepath));
				// JPEG at quality 100, so the size reduction comes only from getSmallBitmap.
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If the file cannot be opened, the method returns early, so imagepath1 and the
				// preview keep their previous values.
				return;
			} finally {
				if (b != null) {
					try {
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			//---------------------------------------------------
			Uri uri_1 = Uri.fromFile(new File(img_filepath));

			imagepath1=img_filepath;

			serviceaddressapplyimage_image.setImageBitmap(smallBitmap);
		} else if (requestCode == 102 && resultCode == RESULT_OK){
			// 从拍照后跳转回来的操作，拍出来我们得到是路径，通过路径得到 Bitmap ，压缩bitmap
			Uri uri=null;
			// A Uri returned in data takes priority. photoUri is used only when data or its Uri is
			// null.
			if(data!=null&&data.getData()!=null){
				uri=data.getData();

			}
			//返回数据为NULL时使用拍照前插入的Uri
			if(uri==null){
				if(photoUri!=null) {
					uri = photoUri;

				}
			}
			String imageAbsolutePath = BaseTools.getImageAbsolutePath(this, uri);

			Bitmap smallBitmap = BitmapUtilsCompress.getSmallBitmap(imageAbsolutePath);
			if (smallBitmap == null) {
				return;
			}
			String uuid = ProduceUUID.getUUID();
			img_filepath = static_file_path+uuid+".jpg";

			BufferedOutputStream b = null;
			try {
				b = new BufferedOutputStream(new FileOutputStream(img_filepath));
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				if (b != null) {
					try {
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			Log.v("TAG", img_filepath);

			Uri uri_1 = Uri.fromFile(new File(img_filepath));

			imagepath1=img_filepath;


			serviceaddressapplyimage_image.setImageBitmap(smallBitmap);

		}
	}
	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ManagerAplay)) {
			// An error whose errmsg matches this exact text is treated like success and shows the
			// same "wait for review" dialog.
			if ("已经发送过请求".equals(request.getData().getErrmsg())) {
				showDialogMessge("申请成功，请等待审核", new showdialogMessagelisenner() {
					
					@Override
					public void onOkClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_charging_ok:
							disMessageDialog();
							finish();
							break;

						default:
							break;
						}
					}
				}, 1);
			}else{
				// Any other ManagerAplay error is passed to the base class handling.
				super.onResponsedError(request);
			}
		} else {
			super.onResponsedError(request);
		}
	}
	@Override
	public int getLayout() {
		// BaseActivity uses this layout for the screen, which holds the image and submit views
		// found in initView.
		return R.layout.serviceaddressapplyimge;
	}

}
