/*
 * Collects a phone number, a text captcha, an SMS code and agreement to the user terms, then hands
 * them to SetPasswordActivity for the second registration step. The captcha image is fetched when
 * the screen opens and again whenever it is tapped. The SMS-code request sends the phone together
 * with the typed captcha, and the final check sends phone and code as step 1. Every server reply
 * arrives in onResponsed, which branches on the request's ApiType. Agreement comes back from
 * RegisterAgreementActivity through onActivityResult, and a 60-second countdown blocks repeated
 * code requests.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

public class RegisterActivity extends BaseActivity {
	private EditText register_phone;
	private EditText register_verification_code;
	private Button register_get_code;
	private EditText register_email;
	private EditText register_invite_code;
	private String email, verifyCode, inviteCode;
	private ImageView register_agree_cb;
	private MyCount mc;
	private BitmapUtils bimapUtil;
	private ImageView register_capchaiv;
	private EditText register_capcha;
	private Intent intent;
	/**
	 * Agreement flag: 0 until RegisterAgreementActivity returns 1; checkDate refuses to continue
	 * while it is 0.
	 */
	private int isAgree = 0;
	/**
	 * Phone last read by checkPhone or checkDate; onResponsed forwards this value, so it is the
	 * number from the most recent check rather than a fresh read of the field.
	 */
	private String regPhone;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTtile("注册");
		setLeftImageBack();
		bimapUtil = new BitmapUtils(mContext);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_verification_code = (EditText) findViewById(R.id.register_verification_code);
		register_email = (EditText) findViewById(R.id.register_email);
		register_invite_code = (EditText) findViewById(R.id.register_invite_code);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		register_capchaiv = (ImageView) findViewById(R.id.register_capchaiv);
		register_capcha = (EditText) findViewById(R.id.register_capcha);

		setViewClick(R.id.register_get_code);
		setViewClick(R.id.register_agree_protocol);
		setViewClick(R.id.register_verify_btn);
		setViewClick(R.id.register_capchaiv);

		// One Intent serves both ways of opening the agreement screen; setClass retargets it on
		// each tap.
		intent = new Intent();
		register_agree_cb = (ImageView) findViewById(R.id.register_agree_cb);
		register_agree_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(RegisterActivity.this,
						RegisterAgreementActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// Loads the first captcha image so the user can type it before asking for an SMS code.
		requestcapcha();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches both agreement launches, and result code 1 is what
		// RegisterAgreementActivity sets on accept and on back; the returned extra overwrites
		// isAgree, so a back press stores 0.
		if (requestCode == 1 && resultCode == 1) {
			if (data != null) {
				isAgree = data.getIntExtra("isAgree", 0);
				if (1 == isAgree) {
					register_agree_cb
							.setImageResource(R.mipmap.yes_use_discount_coupon);
				}
			}
		}
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.register_agree_protocol:
			intent.setClass(RegisterActivity.this,
					RegisterAgreementActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.register_get_code:
			checkPhone();
			break;
		// Tapping the captcha image fetches a new one.
		case R.id.register_capchaiv:
			requestcapcha();

			break;
		case R.id.register_verify_btn:
			checkDate();
			break;

		default:
			break;
		}
	}

	private void checkPhone() {
		regPhone = register_phone.getText().toString().trim();
		if (TextUtils.isEmpty(regPhone)) {
			ShowToast("手机号码不能为空");
			return;
		}
		if (!ToolUtil.checkMobile(regPhone)) {
			ShowToast("请填写正确的手机号");
			return;
		}

		requestCode(regPhone);

	}

	private void requestCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("personphone", phone);
		params.put("type", "1");
		// The captcha is sent exactly as typed, with no local check, so the server judges it
		// against the image it last served.
		params.put("captcha", register_capcha.getText().toString());
		execApi(ApiType.USERREGISTERCODE, params);

	}

	private void requestcapcha() {
		RequestParams params = new RequestParams();
		execApi(ApiType.USERGETFUJIAYANCHENGMA, params);
	}

	/**
	 * Reads all four fields first so onResponsed can forward email and invite code later. It then
	 * checks phone, SMS code and agreement in that order, showing the first failure and stopping.
	 * Email and invite code may be empty.
	 */
	private void checkDate() {
		regPhone = register_phone.getText().toString().trim();
		verifyCode = register_verification_code.getText().toString().trim();
		email = register_email.getText().toString().trim();
		inviteCode = register_invite_code.getText().toString().trim();
		if (TextUtils.isEmpty(regPhone)) {
			ShowToast("手机号码不能为空");
			return;
		}

		if (!ToolUtil.checkMobile(regPhone)) {
			ShowToast("请填写正确的手机号");
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			ShowToast("验证码不能为空");
			return;
		}
		if (isAgree == 0) {
			ShowToast("请同意用户协议");
			return;
		}
		// The dialog is closed by disMissDialog at the top of onResponsed.
		showProgressDialog();
		requestVerify(regPhone, verifyCode, email, inviteCode);
	}

	private void requestVerify(String phone, String verifyCode, String email,
			String inviteCode) {
		RequestParams params = new RequestParams();
		params.put("personphone", phone);
		params.put("code", verifyCode);
		// The same code value goes out under both "code" and "verifyCode".
		params.put("verifyCode", verifyCode);
		params.put("step", "1");
		params.put("type", "1");
		execApi(ApiType.USERREGISTER, params);
	}

	@Override
	public void onResponsed(Request request) {
		// Runs for every reply, including captcha and SMS-code replies that opened no dialog.
		disMissDialog();
		

		if (request.getApi().equals(ApiType.USERGETFUJIAYANCHENGMA)) {

			// The message carries the captcha image as "prefix,base64data"
			String msg = request.getData().getMsg();
			String[] ss = msg == null ? new String[0] : msg.split(",");
			// Needs at least two parts; a message with no comma leaves the current image in place.
			if (ss.length > 1) {
				onDecodeClicked(ss[1], register_capchaiv);
			}

		} else if (request.getApi().equals(ApiType.USERREGISTERCODE)) {

			// Only errno "1000" starts the countdown; any other value shows the server's errmsg
			// and leaves the button usable.
			if ("1000".equals(request.getData().getErrno())) {
				// 60000 ms in total, with a tick every 1000 ms.
				mc = new MyCount(60000, 1000);
				mc.start();
			} else {
				ShowToast(request.getData().getErrmsg());
			}

		} else if (request.getApi().equals(ApiType.USERREGISTER)) {
			if ("1000".equals(request.getData().getErrno())) {
				// Replaces the shared intent; activityType "1" sends SetPasswordActivity down its
				// registration branch instead of the password-reset branch.
				intent = new Intent(mContext, SetPasswordActivity.class);
				intent.putExtra("phone", regPhone);
				intent.putExtra("email", email);
				intent.putExtra("verifyCode", verifyCode);
				intent.putExtra("inviteCode", inviteCode);
				intent.putExtra("activityType","1");
				startActivity(intent);
				// finish removes this screen, so pressing back on the password step does not
				// return here.
				finish();
			} else {
				ShowToast(request.getData().getErrmsg());
			}

		}
	}

	/**
	 * Decodes the Base64 text into image bytes and shows them; if the bytes are not a decodable
	 * image, BitmapFactory returns null and the view is cleared.
	 */
	public void onDecodeClicked(String extra, ImageView img) {
		byte[] decodedString = Base64.decode(extra, Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
		img.setImageBitmap(decodedByte);
	}

	/**
	 * Countdown that keeps the SMS-code button disabled and shows the seconds left; onFinish makes
	 * the button clickable again.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			register_get_code.setText("重新获取验证码");
			register_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			register_get_code.setClickable(false);
			// Integer division truncates: 42500 ms left shows 42.
			register_get_code.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_user_register;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is gone; mc
		// stays null if no code was ever sent.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}
}
