/*
 * Confirmation screen shown after a booking: it copies the Intent extras set by
 * AvailabilitySubscribeActivity into its views and loads the house photo and the contact's avatar.
 * Its only action, continue, opens AvailabilityListActivity and closes this screen. No API call is
 * made here, so onResponsed has nothing to handle.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.widget.CircleImageView;

/**
 * 空房预约成功页面
 *
 */
public class AvailabilitySubscribeSucceedActivity extends BaseActivity {

	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_num;
	private TextView tv_title;
	private TextView tv_station_and_acreage;
	private TextView tv_address;
	private TextView tv_phone;
	private CircleImageView iv_image;
	private ImageView iv_images;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setTtile("预约成功");
		initView();
	}

	private void initView() {
		//预约日期
		tv_date = (TextView) findViewById(R.id.tv_date);
		//预约时间
		tv_time = (TextView) findViewById(R.id.tv_time);
		//预约人数
		tv_num = (TextView) findViewById(R.id.tv_num);
		//房屋标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		//工位/面积
		tv_station_and_acreage = (TextView) findViewById(R.id.tv_station_and_acreage);
		//房屋地址
		tv_address = (TextView)findViewById(R.id.tv_address);
		//联系电话
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		//联系人头像
		iv_image = (CircleImageView) findViewById(R.id.iv_availability_image);
        //继续预约
		setViewClick(R.id.tv_availbility_subscribe_succeed_continue);
		//房屋图片
		iv_images =(ImageView) findViewById(R.id.iv_image);
		
		Intent intent = getIntent();
		tv_date.setText(intent.getStringExtra("date"));
		tv_time.setText(intent.getStringExtra("time"));
		// String concatenation turns a missing extra into the text "null" inside the sentence, and
		// the same holds for the station and area line below.
		tv_num.setText("当前已有" + intent.getStringExtra("num")+"人预约");
		tv_title.setText(intent.getStringExtra("title"));
		tv_address.setText(intent.getStringExtra("area"));
		tv_station_and_acreage.setText(intent.getStringExtra("station_num")+"个工位/"+
				intent.getStringExtra("acreage")+"平米");
		tv_phone.setText(intent.getStringExtra("personphone"));
		String image =intent.getStringExtra("image");
		// The extras hold image paths that are prefixed with ApiType.imgUrl; empty or missing
		// paths are skipped, so the view keeps its layout image.
		if(!TextUtils.isEmpty(image)){
			ImageLoader.getInstance().displayImage(ApiType.imgUrl+image, iv_images);

		}
		String image2 = intent.getStringExtra("userpic");
		if(!TextUtils.isEmpty(image2)){
			// The contact avatar goes into the circular iv_image, while the house photo above goes
			// into iv_images.
			ImageLoader.getInstance().displayImage(ApiType.imgUrl+image2, iv_image);

		}
	}
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_availbility_subscribe_succeed_continue:
			startActivity(new Intent(this,AvailabilityListActivity.class));
			// Finishing here keeps the confirmation screen out of the back stack.
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public int getLayout() {
		return R.layout.activity_availability_subscribe_succeed;
	}

	@Override
	public void onResponsed(Request request) {

	}

}
