/*
 * Settings screen that routes each row tap through OnViewClick. A tap opens the help, password,
 * about or legal page, clears caches, toggles push messages, logs out, or checks for an update.
 * The update check records the local version in version and sends a VERSION request. The reply
 * handler then compares the server's version_id against it as decimal numbers before offering a
 * download link. Logout wipes the stored user and WeChat login fields, starts the login page and
 * ends the JMessage session.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.HelpActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.VersionUpdateBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.CacheUtils;
import com.melvebex.weiwo.util.ClearCacheUtils;

/**
 * 系统设置
 */
public class MySettingActivity extends BaseActivity{

	private Intent intent;
	private TextView tv_app_version;
	/**
	 * Set only when the update row is tapped; updateOperation skips the comparison while it is
	 * empty.
	 */
	private String version;
	private CheckBox cb_msg, cb_privacy;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_setting;
	}

	private void initView() {
		setLeftImageBack();
		setTtile("系统设置");
		setViewClick(R.id.setting_update);
		setViewClick(R.id.setting_help);  //帮助
		setViewClick(R.id.setting_clear_cache);
		setViewClick(R.id.setting_change_pwd);
		setViewClick(R.id.setting_about_us);
		setViewClick(R.id.setting_law);
		tv_app_version=(TextView) findViewById(R.id.tv_app_version);
		cb_msg = (CheckBox) findViewById(R.id.cb_msg);
		cb_privacy = (CheckBox) findViewById(R.id.cb_privacy);
		setViewClick(R.id.cb_msg);
		setViewClick(R.id.cb_privacy);
		setViewClick(R.id.setting_logout);  //退出登录

		// Defaults to true, so push messages count as on until the user turns them off.
		Boolean is_msg_show = sp.getBool("is_check_message", true);
		cb_msg.setChecked(is_msg_show);

		tv_app_version.setText("V" + getVersionName() );
	}

	/**
	 * This fixed string is the local version compared with ApiType.nversion, which the VERSION reply sets.
	 */
	private String getVersionName() {

		return "1.54";
	}

	/**
	 * Sends no parameters; the reply reaches onResponsed, which passes it to updateOperation.
	 */
	private void requestVersionUpdate() {
		RequestParams params = new RequestParams();
		execApi(ApiType.VERSION, params);

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.setting_help:  //软件使用教程
				intent = new Intent(mContext, HelpActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_update: //版本更新
				try {
					version = getVersionName();
					requestVersionUpdate();
				} catch (Exception e) {
					ShowToast("检查版本升级失败"+ e.toString());
				}
				break;
			case R.id.setting_clear_cache:
				// Clears the internal cache, app files, external cache, the app's own cache path
				// and the WebView folder under the package's data directory, then shows the
				// success toast.
				ClearCacheUtils.cleanInternalCache(this);
				ClearCacheUtils.cleanFiles(this);
				ClearCacheUtils.cleanExternalCache(this);
				ClearCacheUtils.cleanCustomCache(CacheUtils.getCachePath(this));
				ClearCacheUtils.cleanCustomCache("/data/data/" +getPackageName()+ "/app_webview");
				ShowToast("清除成功");
				break;
			case R.id.setting_change_pwd:  //修改密码
				intent = new Intent(mContext, ChangePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_about_us:  //关于我们
				intent = new Intent(mContext, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_law:  //法律免责声明
				intent = new Intent(mContext, LegalDisclaimerActivity.class);
				startActivity(intent);
				break;
			case R.id.cb_msg:
				// The saved flag and the push service follow the box's state at the moment of the
				// tap: checked resumes push, unchecked stops it.
				if (cb_msg.isChecked()){
					sp.putBool("is_check_message", true);
					JPushInterface.resumePush(getApplicationContext());
				}else{
					sp.putBool("is_check_message", false);
					JPushInterface.stopPush(getApplicationContext());
				}
				break;
			case R.id.cb_privacy:
				// The privacy box only shows toasts; nothing is saved.
				ShowToast("法律免责");
				if (cb_privacy.isChecked()){
					ShowToast("开启隐私");
				}else {
					ShowToast("关闭隐私");
				}
				break;
			case R.id.setting_logout:  //退出此账号
				Util.createBigDialog("确定要退出此账号？", "取消", "确定", this ,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("isperson",true);
						// Each user key is overwritten with an empty string; the WX_SP store below
						// is cleared the same way, with isWXL set to false.
						sp.putString("user_id", "");
						sp.putString("user_token", "");
						sp.putString("user_nickname", "");
						sp.putString("user_phone", "");
						sp.putString("user_address", "");
						sp.putString("user_cardID", "");
						sp.putString("is_auth", "");
						sp.putString("user_flag", "");

						SharedPreferences mPreferences = getApplicationContext()
								.getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("code", "");
						editor.putBoolean("isWXL", false);
						editor.putString("openid", "");
						editor.putString("unionid", "");
						editor.putString("create_time", "");

						// apply() writes the preferences in the background, so the login page can
						// start without waiting for the disk.
						editor.apply();
						startActivity(intent);
						Util.dialog.dismiss();

						// 退出极光登录
						JMessageClient.logout();
						finish();
					}
				});
				break;
		default:
			break;
		}

	}

	@Override
	public void onResponsed(Request request) {
		if (request.getApi().equals(ApiType.VERSION)) {
			VersionUpdateBean vub_msg = (VersionUpdateBean) request.getData();
			updateOperation(vub_msg);
		}
	}

	private void updateOperation(VersionUpdateBean vub_msg) {
		final String version_id = vub_msg.data.version_id;
		// The server version is kept in the shared ApiType.nversion field, which the second update
		// dialog below reads again for its title.
		ApiType.nversion = version_id;
		// 在线版本
		if (!TextUtils.isEmpty(version) &&
				!TextUtils.isEmpty(ApiType.nversion)) {
			// Both strings are parsed as doubles. With the local "1.54", a server version_id of
			// "1.6" gives 1.6 > 1.54 and offers the update, while "1.54" gives the already-latest
			// toast.
			double updateVersion = Double.parseDouble(version);
			double newDownloadAddr = Double.parseDouble(ApiType.nversion);
			Log.e("version", "nversion:" + newDownloadAddr + "dversion:" + updateVersion);
			if (newDownloadAddr > updateVersion) {
				// The first dialog's button opens a second update dialog, and only that one's
				// button opens ApiType.yingyongbaoUrl.
				Util.createBigDialog("检测到新版本：" + version_id, "立即更新", this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.createupdateBigDialog("发现新版本" + ApiType.nversion, "立即更新", mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.openUrl(ApiType.yingyongbaoUrl, mContext);
							}
						});
					}
				});
			} else {
				ShowToast("亲，当前已经是最新版本！");
			}
		}
	}

}
