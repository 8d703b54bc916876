/*
 * Shows a list of image strings in a ViewPager that appears to loop without end and moves to the
 * next page every 3 seconds, with an optional row of dots marking the current image. Each string
 * is either a path appended to ApiType.imgUrl and loaded over the network or, when isLoadNetImage
 * is false, a numeric drawable resource id. getView or getViewByWeight inflate the wrapper layout,
 * build the dots, install the adapter and jump near the middle of the page range. The Handler and
 * RunnableTask drive the timed loop and share currentPosition with the page-change listener, and
 * taps report the item's index in the list.
 */
package com.melvebex.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.轮播图+圆点
 * 2.轮播图
 * 
 */
public class CarouselDiagramViewPager2 extends ViewPager {

	/**
	 * Network loading is on and dot tracking is off unless a constructor says otherwise.
	 */
	private boolean isLoadNetImage=true,isDotPostion=false;
	/**
	 * 轮播条目被点击监听
	 */
	public interface OnRollViewPagerItemClickListener {
		/**
		 * Receives the item's index in images, from 0 to size minus 1, not the pager's virtual
		 * position.
		 */
		public void click(int position);
	}

	private List<String> images;
	private OnRollViewPagerItemClickListener itemClickListener;
	private Context context;

	public CarouselDiagramViewPager2(Context context,
                                     String CarouselDiagramList, OnRollViewPagerItemClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.images = new ArrayList<String>();
		// The single string becomes a one-element list, so the rest of the class handles only
		// lists.
		this.images.add(CarouselDiagramList);
		this.itemClickListener = itemClickListener;

		initData();
	}

	public CarouselDiagramViewPager2(Context context,
                                     List<String> CarouselDiagramList) {
		super(context);
		this.context = context;
		// Keeps the caller's list object itself, with no listener and both flags at their
		// defaults.
		this.images = CarouselDiagramList;

		initData();
	}

	/**
	 * Takes the same values as the constructor below it, with the listener and the dot flag in the
	 * other order.
	 */
	public CarouselDiagramViewPager2(Context context,
									 List<String> CarouselDiagramList, OnRollViewPagerItemClickListener itemClickListener,boolean isDotPostion) {
		super(context);
		this.context = context;
		this.images = CarouselDiagramList;
		this.itemClickListener = itemClickListener;
		this.isDotPostion=isDotPostion;
		initData();
	}
	
	/**
	 * 是否显示圆点
	 * @param context
	 * @param CarouselDiagramList
	 * @param itemClickListener
	 * @param isDotPostion
	 */
	public CarouselDiagramViewPager2(Context context,
									 List<String> CarouselDiagramList, boolean isDotPostion,OnRollViewPagerItemClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.images = CarouselDiagramList;
		this.isDotPostion=isDotPostion;
		this.itemClickListener = itemClickListener;

		initData();
	}
	
	public CarouselDiagramViewPager2(Context context,
									 List<String> CarouselDiagramList, boolean isDotPostion) {
		super(context);
		this.context = context;
		this.images = CarouselDiagramList;
		this.isDotPostion=isDotPostion;

		initData();
	}		
	
	/**
	 * With isLoadNetImage false, every string in the list must parse as an int resource id.
	 */
	public CarouselDiagramViewPager2(Context context,
									 List<String> CarouselDiagramList, boolean isDotPostion,boolean isLoadNetImage) {
		super(context);
		this.context = context;
		this.images = CarouselDiagramList;
		this.isDotPostion=isDotPostion;
		this.isLoadNetImage=isLoadNetImage;
		initData();
	}	
	
	public CarouselDiagramViewPager2(Context context,
									 List<String> CarouselDiagramList, boolean isDotPostion,boolean isLoadNetImage,OnRollViewPagerItemClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.images = CarouselDiagramList;
		this.itemClickListener = itemClickListener;
		this.isDotPostion=isDotPostion;
		this.isLoadNetImage=isLoadNetImage;
		initData();
	}

	private void initData() {
		runnableTask = new RunnableTask();

		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// A null or empty list has no item to map the page to, so the event is ignored.
				if (images == null|| images.size() == 0) return;
				// Keeping the shared index in step with swipes makes the next timed step continue
				// from the page the user chose.
				currentPosition = position;

				// Maps the virtual page to a list index: with 5 items, page 1073741822 gives index
				// 2.
				int a = position % images.size();
				if(isDotPostion){
					for (int i = 0; i < images.size(); i++) {
						if (a == i)
							dotList.get(i).setBackgroundResource(R.mipmap.dot_focus);
						else
							dotList.get(i).setBackgroundResource(R.mipmap.dot_normal);
					}
				}
			}
		});
	}

	private int currentPosition;
	// 轮播条目
	private List<View> dotList;
	private LinearLayout ll_viewpager_container;
	private LinearLayout ll_dots;

	// 初始化轮播条目
	public void initDot(LinearLayout ll_dots) {
		// Clearing first keeps repeated calls from stacking a second set of dots.
		ll_dots.removeAllViews();
		dotList = new ArrayList<View>();
		for (int i = 0; i < images.size(); i++) {
			View view = new View(context);
			if (i == 0)
				view.setBackgroundResource(R.mipmap.dot_focus);
			else
				view.setBackgroundResource(R.mipmap.dot_normal);
			// Each dot is a 6dp square; every dot gets 4dp on both sides except the last, which
			// has only a left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ToolUtil.dip2px(context, 6),ToolUtil.dip2px(context, 6));
			if (i == images.size() - 1)
				params.setMargins(ToolUtil.dip2px(context, 4), 0, 0, 0);
			else
				params.setMargins(ToolUtil.dip2px(context, 4), 0,
						ToolUtil.dip2px(context, 4), 0);
			view.setLayoutParams(params);
			ll_dots.addView(view);
			// Only dots collected here are restyled by onPageSelected.
			if(isDotPostion)
			dotList.add(view);
		}
	}

	// 控制runnableTask运行
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the page that RunnableTask already advanced to, then startRoll posts the next
			// step, repeating every 3000 ms until callbacks are removed.
			CarouselDiagramViewPager2.this.setCurrentItem(currentPosition);
			startRoll();
		};
	};

	/**
	 * 开始滚动
	 */
	public void startRoll() {
		// The adapter is created on the first call and only refreshed after that; the pending step
		// is removed before a new one is posted, so repeated calls don't queue extra runnable
		// steps.
		if(adapter==null){
			adapter=new MyPagerAdapter();
			setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		handler.removeCallbacks(runnableTask);
		handler.postDelayed(runnableTask, 3000);
	}

	/**
	 * 停止滚动
	 */
	public void stopRoll() {
		// Removes the pending RunnableTask and any queued message, halting the loop until
		// startRoll runs again.
		handler.removeCallbacksAndMessages(null);
	}

	private int downY;
	private int downX;

	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture from the parent at the start, before its direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();

			int chaX = Math.abs(moveX - downX);
			int chaY = Math.abs(moveY - downY);

			// Only a strictly larger horizontal movement keeps the gesture here; 30px sideways and
			// 10px down stays, while equal movement lets the parent take it.
			if (chaX > chaY) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;

		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private MyPagerAdapter adapter;
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (images == null || images.size() == 0)
				return null;
			// The same index a picks the image and is the value reported to the click listener.
			final int a = position % images.size();
			String imgStr=images.get(a);
			// The address is imgUrl joined directly to the stored string, with no separator added.
			String url=ApiType.imgUrl+imgStr;
			View view = View.inflate(context,
					R.layout.roll_viewpage_item_poster, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			// Network mode loads through the shared ImageLoader; otherwise the string is parsed as
			// a resource id, and a non-numeric string throws NumberFormatException.
			if(isLoadNetImage)
			ImageLoader.getInstance().displayImage(url, iv);
			else
			iv.setImageResource(Integer.parseInt(images.get(a)));
			container.addView(view);
			view.setOnTouchListener(new OnTouchListener() {
				private int downX;
				private long downTime;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A finger down pauses auto-advance, so the page does not move under the
						// touch.
						handler.removeCallbacksAndMessages(null);
						downX = (int) event.getX();
						downTime = System.currentTimeMillis();
						break;

					case MotionEvent.ACTION_UP:
						int upX = (int) event.getX();
						long nowTime = System.currentTimeMillis();
						// A press released within 500 ms counts as a tap and reports index a;
						// longer presses only resume rolling.
						if (nowTime - downTime < 500) {
							if (itemClickListener != null) {
								itemClickListener.click(a);
							}
						}
						startRoll();
						break;
						
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture still restarts the loop that ACTION_DOWN stopped.
						startRoll();
						break;
					}
					// Returning true consumes the sequence, so this view goes on receiving the
					// later UP and CANCEL events.
					return true;
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			// A near-endless count lets the user swipe either way without reaching an edge;
			// instantiateItem maps each index back with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	class RunnableTask implements Runnable {

		@Override
		public void run() {
			// Only bumps the shared index; the visible page change happens in handleMessage.
			currentPosition++;
			handler.obtainMessage().sendToTarget();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the loop when the view leaves the window, so no more page changes are scheduled
		// on a detached pager.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	private RunnableTask runnableTask;
	private View layout_roll_view;
	public View getView(){
		// With no data a blank placeholder is returned and no carousel is built.
		if(images==null||images.size()==0){
			return new View(context);
		}
		layout_roll_view = View.inflate(context, R.layout.roll_viewpager_layout, null);
		ll_viewpager_container = (LinearLayout) layout_roll_view.findViewById(R.id.ll_viewpager_container);
		ll_dots = (LinearLayout) layout_roll_view.findViewById(R.id.ll_dots);
		this.initDot(ll_dots);
		ll_viewpager_container.removeAllViews();
		ll_viewpager_container.addView(this);

		// startRoll must run before setCurrentItem, because it installs the adapter the page index
		// refers to.
		startRoll();
		// Starts near the middle, rounded down to a multiple of the list size so item 0 shows
		// first: with 5 items, 1073741823 minus 3 gives 1073741820, index 0.
		currentPosition=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%images.size();
		setCurrentItem(currentPosition);
		return layout_roll_view;
	}
	
	public View getViewByWeight(int x,int y){
		if(images==null||images.size()==0){
			return new View(context);
		}
		layout_roll_view = View.inflate(context, R.layout.roll_viewpager_layout, null);
		ll_viewpager_container = (LinearLayout) layout_roll_view.findViewById(R.id.ll_viewpager_container);
		// The context must be an Activity, or the cast throws ClassCastException.
		int windowsHeight = ToolUtil.getWindowsHeight((Activity) context);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_viewpager_container.getLayoutParams();
		// Height is the fraction x/y of the window height, multiplied first to keep integer
		// precision: a 1920px window with x=1 and y=3 gives 640px; y must not be 0.
		params.height=windowsHeight*x/y;
		ll_viewpager_container.setLayoutParams(params);
		ll_dots = (LinearLayout) layout_roll_view.findViewById(R.id.ll_dots);
		this.initDot(ll_dots);
		ll_viewpager_container.removeAllViews();
		ll_viewpager_container.addView(this);

		startRoll();
		currentPosition=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%images.size();
		setCurrentItem(currentPosition);
		return layout_roll_view;
	}

}
