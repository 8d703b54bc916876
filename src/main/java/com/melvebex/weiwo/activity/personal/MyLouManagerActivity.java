/*
 * Shows a building manager three order lists as tabs: water orders (订水), repair orders (报修) and
 * items awaiting review (审核). initView wires the tabs and badges and requests all three lists.
 * onResponsed routes each reply by its ApiType into the matching backing list, badge and new
 * adapter. Adapter callbacks open dialogs whose confirm buttons send a dispatch or review request,
 * and each success reply reloads the affected list. The title field, which tracks the selected
 * tab, decides which backing list a row position from onRightClick indexes.
 */
package com.melvebex.weiwo.activity.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.LouManagerDListAdapter;
import com.melvebex.weiwo.bean.LouManagerBXBean;
import com.melvebex.weiwo.bean.LouManagerBean;
import com.melvebex.weiwo.bean.LouManagerChBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

/*
 *大楼主管
 */
public class MyLouManagerActivity extends BaseActivity implements LouManagerDListAdapter.IOnLouMItemClickListener {

	/**
	 * Tab labels; the selected tab's label is coloured maincheng and the other two black.
	 */
	private TextView personloumanager_worderdealwithtv, personloumanager_boderdealwithtv, personloumanager_norderdealwithtv;
	/**
	 * Underline bars under the tabs; only the selected tab's bar takes the maincheng colour, the
	 * others are set to white.
	 */
	private View personloumanager_worderdealwithline, personloumanager_boderdealwithline,
			personloumanager_norderdealwithline;
	/**
	 * One list per tab; OnViewClick keeps exactly one of them VISIBLE and the other two GONE.
	 */
	private ListView personloumanager_worderdealwithlist, personloumanager_boderdealwithlist,
			personloumanager_norderdealwithlist;
	/**
	 * Anchor views for the three count badges created in initView.
	 */
	private TextView personloumanager_worderdealwithnum, personloumanager_boderdealwithnum,
	personloumanager_norderdealwithnum;
	/**
	 * Replaced by a new instance on every list reply, so it only refers to the adapter attached
	 * most recently, whichever tab that was.
	 */
	private LouManagerDListAdapter adapter;
	/**
	 * Backing list for the water tab; cleared and refilled in place so the adapter given this list
	 * sees the new rows.
	 */
	private List<LouManagerBean.LouManagerBeanItem> dataAll = new ArrayList<>();
	/**
	 * Backing list for the repair tab, read by requestCheck when title is 报修.
	 */
	private List<LouManagerBXBean.LouManagerBXBeanItem> dataAllW = new ArrayList<>();
	/**
	 * Backing list for the review tab, read by cancleClick to find the clicked item's ID and
	 * document.
	 */
	private List<LouManagerChBean.LouManagerChBeanItem> dataALLB = new ArrayList<>();


	private Intent intent;

	private AbPullToRefreshView abPullToRefreshView;

	/**
	 * Shared ImageLoader singleton used by the dialogs to load photos from ApiType.imgUrl plus a
	 * relative path.
	 */
	private ImageLoader bitmapUtil;

	/**
	 * Currently selected tab; it starts as 订水 to match the water list shown first, and
	 * requestCheck uses it to pick which backing list a position refers to.
	 */
	private String title;


	@Override
	public int getLayout() {
		return R.layout.activity_personloumanager;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// All setup is in initView; there is no state restore from savedInstanceState.
		initView();
	}


	private void initView() {
		this.setTitlte("大楼主管");
		this.setLeftImageBack();
		intent = new Intent();
		bitmapUtil = ImageLoader.getInstance();

		// Must match the initially visible tab, or the first onRightClick would index the wrong
		// list.
		title = "订水";
		personloumanager_worderdealwithtv=(TextView) findViewById(R.id.personloumanager_worderdealwithtv);
		personloumanager_worderdealwithline = findViewById(R.id.personloumanager_worderdealwithline);
		personloumanager_worderdealwithlist = (ListView) findViewById(R.id.personloumanager_worderdealwithlist);
		personloumanager_boderdealwithtv=(TextView) findViewById(R.id.personloumanager_boderdealwithtv);
		personloumanager_boderdealwithline = findViewById(R.id.personloumanager_boderdealwithline);
		personloumanager_boderdealwithlist = (ListView) findViewById(R.id.personloumanager_boderdealwithlist);
		personloumanager_norderdealwithtv=(TextView) findViewById(R.id.personloumanager_norderdealwithtv);
		personloumanager_norderdealwithline = findViewById(R.id.personloumanager_norderdealwithline);
		personloumanager_norderdealwithlist = (ListView) findViewById(R.id.personloumanager_norderdealwithlist);
		personloumanager_worderdealwithnum=(TextView) findViewById(R.id.personloumanager_worderdealwithnum);
		personloumanager_boderdealwithnum=(TextView) findViewById(R.id.personloumanager_boderdealwithnum);
		personloumanager_norderdealwithnum=(TextView) findViewById(R.id.personloumanager_norderdealwithnum);

		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.personloumanagerrefresh);
		// Pull-down refresh empties all three backing lists and notifies any attached adapters
		// first, so stale rows disappear at once while the three reloads are in flight.
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				dataAll.clear();
				dataALLB.clear();
				dataAllW.clear();
				notifyList(personloumanager_worderdealwithlist);
				notifyList(personloumanager_boderdealwithlist);
				notifyList(personloumanager_norderdealwithlist);
				requestData("订水");
				requestData("报修");
				requestData("审核");
			}
		});
		// The list requests send only uid and token with no page parameter, so there is nothing to
		// load more of.
		abPullToRefreshView.setLoadMoreEnable(false);

		// Each badge is attached to its tab's count view and stays hidden until a non-empty list
		// reply sets its text and shows it.
		badge1 = new BadgeView(this, personloumanager_worderdealwithnum);
		badge1.setBadgeBackgroundColor(getResources().getColor(R.color.maincheng));
		badge1.setBadgePosition(3);

		badge2 = new BadgeView(this, personloumanager_boderdealwithnum);
		badge2.setBadgeBackgroundColor(getResources().getColor(R.color.maincheng));
		badge2.setBadgePosition(3);

		badge3 = new BadgeView(this, personloumanager_norderdealwithnum);
		badge3.setBadgeBackgroundColor(getResources().getColor(R.color.maincheng));
		badge3.setBadgePosition(3);

		// Registering these ids makes taps on the three tab containers reach OnViewClick.
		setViewClick(R.id.personloumanager_worderdealwith);
		setViewClick(R.id.personloumanager_boderdealwith);
		setViewClick(R.id.personloumanager_norderdealwith);

		// All three lists load at start so every badge shows its count even for tabs not yet
		// opened.
		requestData("订水");
		requestData("报修");
		requestData("审核");

	}
	/**
	 * Before the first reply a list has no adapter, getAdapter returns null and instanceof is
	 * false, so a refresh that runs early simply skips that list.
	 */
	private void notifyList(ListView listView) {
		if (listView.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void OnViewClick(View v) {
		// Each case highlights one tab, shows only its list, records it in title and reloads just
		// that tab; the other tabs keep their last data.
		switch (v.getId()) {
			case R.id.personloumanager_worderdealwith:
				personloumanager_worderdealwithtv.setTextColor(getResources().getColor(R.color.maincheng));
				personloumanager_boderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_norderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_worderdealwithline.setBackgroundColor(getResources().getColor(R.color.maincheng));
				personloumanager_boderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_norderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_worderdealwithlist.setVisibility(View.VISIBLE);
				personloumanager_boderdealwithlist.setVisibility(View.GONE);
				personloumanager_norderdealwithlist.setVisibility(View.GONE);

				title = "订水";
				requestData("订水");

				break;
			case R.id.personloumanager_boderdealwith:
				personloumanager_worderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_boderdealwithtv.setTextColor(getResources().getColor(R.color.maincheng));
				personloumanager_norderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_worderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_boderdealwithline.setBackgroundColor(getResources().getColor(R.color.maincheng));
				personloumanager_norderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_worderdealwithlist.setVisibility(View.GONE);
				personloumanager_boderdealwithlist.setVisibility(View.VISIBLE);
				personloumanager_norderdealwithlist.setVisibility(View.GONE);

				title = "报修";
				requestData("报修");
				break;
			case R.id.personloumanager_norderdealwith:
				personloumanager_worderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_boderdealwithtv.setTextColor(getResources().getColor(R.color.black));
				personloumanager_norderdealwithtv.setTextColor(getResources().getColor(R.color.maincheng));
				personloumanager_worderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_boderdealwithline.setBackgroundColor(getResources().getColor(R.color.white));
				personloumanager_norderdealwithline.setBackgroundColor(getResources().getColor(R.color.maincheng));
				personloumanager_worderdealwithlist.setVisibility(View.GONE);
				personloumanager_boderdealwithlist.setVisibility(View.GONE);
				personloumanager_norderdealwithlist.setVisibility(View.VISIBLE);

				title = "审核";
				requestData("审核");
				break;
			default:
				break;
		}

	}

	/**
	 * Each call shows the progress dialog, and onResponsed or onResponsedError dismisses it. Any
	 * type other than 订水 or 报修 goes to the review endpoint.
	 */
	private void requestData(String type) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		if (type.equals("订水")) {
			execApi(ApiType.LouManagerWatOrderD, params);
		} else if (type.equals("报修")) {
			execApi(ApiType.LouManagerBXOrder, params);
		} else {
			execApi(ApiType.LouManagerManaOrder, params);
		}
	}

	@Override
	public void onResponsed(Request request) {
		// Runs for every reply, including dispatch and review results, so the progress dialog and
		// the refresh header always close.
		disMissDialog();
		abPullToRefreshView.onHeaderRefreshFinish();
		if (request.getApi().equals(ApiType.LouManagerWatOrderD)) {
			List<LouManagerBean.LouManagerBeanItem> list = ((LouManagerBean) request.getData()).getData();
			// On a null or empty list the backing list is left as it was, so after a tab click the
			// old rows stay visible; only the toast shows and the badge is hidden.
			if (list != null && list.size() != 0) {
				dataAll.clear();
				dataAll.addAll(list);
				if (dataAll.size() != 0) {
					// Badge text is the row count, e.g. 4 items gives "4".
					badge1.setText(dataAll.size() + "");
					badge1.show();
				}
				// Mode 0 builds the adapter for water rows. Modes 1 and 2 below are for repair and
				// review, and each mode is given its rows through a different setter.
				adapter = new LouManagerDListAdapter(mContext, 0, this);
				adapter.setList(dataAll);
				personloumanager_worderdealwithlist.setAdapter(adapter);
			}else {
				ShowToast("暂无数据");
				// toggle flips visibility, so it is called only when the badge is shown, to hide
				// it rather than show it.
				if (badge1.isShown()) {
					badge1.toggle();
				}
			}

		} else if (request.getApi().equals(ApiType.LouManagerBXOrder)) {
			List<LouManagerBXBean.LouManagerBXBeanItem> list = ((LouManagerBXBean) request.getData()).getData();
			if (list != null && list.size() != 0) {
				dataAllW.clear();
				dataAllW.addAll(list);
				if (dataAllW.size() != 0) {
					badge2.setText(dataAllW.size() + "");
					badge2.show();
				}
				for (int i = 0; i < dataAllW.size() - 1; i++) {
					LouManagerBXBean.LouManagerBXBeanItem item=dataAllW.get(i);
				}

				// Mode 1 adapter fed through setListW with the repair rows.
				adapter = new LouManagerDListAdapter(mContext, 1, this);
				adapter.setListW(dataAllW);
				personloumanager_boderdealwithlist.setAdapter(adapter);
			}else {
				ShowToast("暂无数据");
				if (badge2.isShown()) {
					badge2.toggle();
				}
			}

		} else if (request.getApi().equals(ApiType.LouManagerManaOrder)) {
			List<LouManagerChBean.LouManagerChBeanItem> list = ((LouManagerChBean) request.getData()).getData();
			if (list != null && list.size() != 0) {
				dataALLB.clear();
				dataALLB.addAll(list);
				if (dataALLB.size() != 0) {
					badge3.setText(dataALLB.size() + "");
					badge3.show();
				}
				// Mode 2 adapter fed through setListB with the review rows.
				adapter = new LouManagerDListAdapter(mContext, 2, this);
				adapter.setListB(dataALLB);
				personloumanager_norderdealwithlist.setAdapter(adapter);
			}else {
				ShowToast("暂无数据");
				if (badge3.isShown()) {
					badge3.toggle();
				}
			}

		} else if (request.getApi().equals(ApiType.LouManagerManaOrderA)) {

			// A review action succeeded, so the review list is requested again to show its new
			// state.
			ShowToast("处理成功");
			requestData("审核");

		} else if (request.getApi().equals(ApiType.LouManagerWatOrderP)) {

			// A water order was dispatched; the water list is reloaded.
			ShowToast("派单成功");
			requestData("订水");

		} else if (request.getApi().equals(ApiType.LouManagerBXOrderP)) {

			// A repair order was dispatched; the repair list is reloaded.
			ShowToast("派单成功");
			requestData("报修");

		}
	}

	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		abPullToRefreshView.onHeaderRefreshFinish();
		// Only the 暂无数据 error reply on a list endpoint counts as an empty list: the badge is
		// hidden, the backing list is cleared and an empty adapter is attached. Every other error
		// goes to BaseActivity's handler.
		if (request.getApi().equals(ApiType.LouManagerWatOrderD) && request.getData().getErrmsg().equals("暂无数据")) {
			if (badge1.isShown()) {
				badge1.toggle();
			}
			adapter = new LouManagerDListAdapter(mContext, 0, this);
			dataAll.clear();
			adapter.setList(dataAll);
			personloumanager_worderdealwithlist.setAdapter(adapter);

		} else if (request.getApi().equals(ApiType.LouManagerBXOrder) && request.getData().getErrmsg().equals("暂无数据")) {
			if (badge2.isShown()) {
				badge2.toggle();
			}
			adapter = new LouManagerDListAdapter(mContext, 1, this);
			dataAllW.clear();
			adapter.setListW(dataAllW);
			personloumanager_boderdealwithlist.setAdapter(adapter);

		} else if (request.getApi().equals(ApiType.LouManagerManaOrder) && request.getData().getErrmsg().equals("暂无数据")) {
			if (badge3.isShown()) {
				badge3.toggle();
			}
			adapter = new LouManagerDListAdapter(mContext, 2, this);
			dataALLB.clear();
			adapter.setListB(dataALLB);
			personloumanager_norderdealwithlist.setAdapter(adapter);

		} else {
			super.onResponsedError(request);
		}
	}

	/**
	 * 派单业务
	 */
	@Override
	public void onRightClick(View v, int position) {
		// The position is a row index in the adapter that raised the callback; requestCheck
		// resolves it against the list named by title.
		requestCheck(position);

	}

	/**
	 * Shared by all three dialogs; the button listeners dismiss through this field, so it always
	 * holds the dialog opened last.
	 */
	private Dialog dialog;
	private BadgeView badge1;
	private BadgeView badge2;
	private BadgeView badge3;

	/**
	 * For 订水 it opens the water dispatch dialog and for 报修 the repair dispatch dialog; for 审核 no
	 * dialog opens here, because review rows are handled through cancleClick.
	 */
	private void requestCheck(int position) {
		final List<String> stringList = new ArrayList<String>();
		if (title.equals("订水")) {
			showdialogmyw(dataAll.get(position).getId());
		} else if (title.equals("报修")) {
			// The repair dialog needs the item's memo and image paths as well as its id.
			String pid = dataAllW.get(position).getId();
			showdialogmynum(dataAllW.get(position).getMemo(), pid, dataAllW.get(position).getImages());
		}
	}

	/**
	 * Review dialog that shows the item's document image; OK sends Astate "1" and cancel sends
	 * Astate "2" for the same id, and both close the dialog first.
	 */
	void showdialogmyc(final String id, String imagePath) {
		View vc = LayoutInflater.from(this).inflate(R.layout.dialog_loumanagerc,null);
		final ImageView dialog_loumanagerc_iv1 = (ImageView) vc.findViewById(R.id.dialog_loumanagerc_iv1);
		final TextView dialog_loumanagerc_ok = (TextView) vc.findViewById(R.id.dialog_loumanagerc_ok);
		final TextView dialog_loumanagerc_cancel = (TextView) vc.findViewById(R.id.dialog_loumanagerc_cancel);

		bitmapUtil.displayImage(ApiType.imgUrl + imagePath, dialog_loumanagerc_iv1);

		dialog = new AlertDialog.Builder(this).create();
		//设置背景为透明
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		dialog.setContentView(vc);
		//设置此View宽高
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Dialog width is 80% of the screen, e.g. 1080 px wide gives 864 px.
		params.width = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets an EditText inside an AlertDialog bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);



		dialog_loumanagerc_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestComMana(id, "1");

			}
		});
		dialog_loumanagerc_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestComMana(id, "2");
			}
		});
	}

	/* 派单 */
	void showdialogmyw(final String id) {
		View vw = LayoutInflater.from(this).inflate(R.layout.dialog_loumanagerwp,null);
		final EditText dialog_loumanagerw_pname = (EditText) vw.findViewById(R.id.dialog_loumanagerw_pname);
		final TextView dialog_loumanagerw_ok = (TextView) vw.findViewById(R.id.dialog_loumanagerw_ok);

		dialog = new AlertDialog.Builder(this).create();
		//设置背景为透明
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		dialog.setContentView(vw);
		//设置此View宽高
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.65);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


		dialog_loumanagerw_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name only shows a toast and leaves the dialog open for correction.
				if (TextUtils.isEmpty(dialog_loumanagerw_pname.getText())) {
					ShowToast("请输入派单人姓名");
					return;
				} else {
					dialog.dismiss();
					requestWatOrder(dialog_loumanagerw_pname.getText().toString(), id);

				}
			}
		});

	}

	/* 派单 */
	void showdialogmynum(String memo, final String id, List<String> images) {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_loumanagerp,null);
		final ImageView dialog_loumanager_iv = (ImageView) v.findViewById(R.id.dialog_loumanager_iv);
		final ImageView dialog_loumanager_iv1 = (ImageView) v.findViewById(R.id.dialog_loumanager_iv1);
		final ImageView dialog_loumanager_iv2 = (ImageView) v.findViewById(R.id.dialog_loumanager_iv2);
		final TextView dialog_loumanager_memo = (TextView) v.findViewById(R.id.dialog_loumanager_memo);
		final EditText dialog_loumanager_pname = (EditText) v.findViewById(R.id.dialog_loumanager_pname);
		final TextView dialog_loumanager_ok = (TextView) v.findViewById(R.id.dialog_loumanager_ok);
		ScrollView dialog_loumanager_scrollview = (ScrollView) v.findViewById(R.id.dialog_loumanager_scrollview);

		// With no images the image views and their scroll container are hidden; with one to three
		// images that many views are shown and filled in list order.
		if (images.size() == 0) {
			dialog_loumanager_iv.setVisibility(View.GONE);
			dialog_loumanager_iv1.setVisibility(View.GONE);
			dialog_loumanager_iv2.setVisibility(View.GONE);
			dialog_loumanager_scrollview.setVisibility(View.GONE);
		} else if (images.size() == 1) {
			dialog_loumanager_iv.setVisibility(View.VISIBLE);
			dialog_loumanager_scrollview.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(0), dialog_loumanager_iv);
		} else if (images.size() == 2) {
			dialog_loumanager_iv.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(0), dialog_loumanager_iv);
			dialog_loumanager_iv1.setVisibility(View.VISIBLE);
			dialog_loumanager_scrollview.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(1), dialog_loumanager_iv1);
		} else if (images.size() == 3) {
			dialog_loumanager_iv.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(0), dialog_loumanager_iv);
			dialog_loumanager_iv1.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(1), dialog_loumanager_iv1);
			dialog_loumanager_iv2.setVisibility(View.VISIBLE);
			dialog_loumanager_scrollview.setVisibility(View.VISIBLE);
			bitmapUtil.displayImage(ApiType.imgUrl + images.get(2), dialog_loumanager_iv2);
		}

		dialog = new AlertDialog.Builder(this).create();
		//设置背景为透明
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		dialog.setContentView(v);
		//设置此View宽高
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// The memo is shown after the fixed 备注： prefix.
		dialog_loumanager_memo.setText("备注：" + memo);

		dialog_loumanager_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(dialog_loumanager_pname.getText())) {
					ShowToast("请输入派单人姓名");
					return;
				} else {
					dialog.dismiss();
					requestBXOrder(dialog_loumanager_pname.getText().toString(), id);

				}
			}
		});

	}

	@Override
	public void cancleClick(View v, int position) {
		showdialogmyc(dataALLB.get(position).getID(), dataALLB.get(position).getDocument());
	}

	/**
	 * Sends the dispatcher name and order id. The uid is read from shared preferences under "uid",
	 * falling back to getUserId_2, and a success reply reloads the water list.
	 */
	private void requestWatOrder(String sendername, String pid) {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		params.put("sendername", sendername);
		params.put("pid", pid);
		execApi(ApiType.LouManagerWatOrderP, params);
	}

	/**
	 * Sends the worker name and repair order id; a success reply reloads the repair list.
	 */
	private void requestBXOrder(String worker, String pid) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("worker", worker);
		params.put("pid", pid);
		execApi(ApiType.LouManagerBXOrderP, params);
	}

	/**
	 * Sends the review item id as cid and the decision as Astate, "1" from OK or "2" from cancel
	 * in showdialogmyc.
	 */
	private void requestComMana(String cid, String Astate) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("cid", cid);
		params.put("Astate", Astate);
		execApi(ApiType.LouManagerManaOrderA, params);
	}

}
