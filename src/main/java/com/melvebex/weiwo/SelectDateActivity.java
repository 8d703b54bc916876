/*
 * Shows a scrollable month-by-month calendar from a start date passed in the Intent, covering that
 * day and the next 364 days, and returns the day the user taps. showCalendar builds every month
 * once in onCreate: a header from date_pick_head, then rows of seven cells from
 * getOneLineDayLinearLayout, each cell tagged with its day in milliseconds. Tapping a tagged cell
 * calls onClick, which formats that day and finishes with it under "selectday". Once the window
 * has focus and layout is done, onWindowFocusChanged scrolls to the month that holds the
 * preselected day; the handler then reveals the scroll view.
 */
package com.melvebex.weiwo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvebex.weiwo.bean.DatepickerParam;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.ScreenUtil;

import java.util.Calendar;

public class SelectDateActivity extends Activity implements View.OnClickListener {
	private static final String TAG = SelectDateActivity.class.getSimpleName();

	private Context context = this;
	private Calendar cal_today;// 起始日期
	private Calendar cal_tomorrow;// 起始日期的下一天
	private Calendar cal_two_more;// 起始日期的后两天
	private Calendar cal_today_real;// 今天的真实日期（固定不变）
	private int scrollHeight = 0; // 滚动位置
	private Calendar tempCal3;
	/**
	 * Preselected day from the "selectDate" extra; the cell whose year, month and day match it
	 * shows its overlay layer in the selected state.
	 */
	private Calendar cal_selected;
	private String selectDate;
	/**
	 * Header of the month that holds the preselected day, or null if no built cell matched it; its
	 * getTop() becomes the scroll offset.
	 */
	private LinearLayout mLinearLayoutSelected;
	private ScrollView mScrollView;
	private DatepickerParam mDatepickerParam;
	/**
	 * Read from the "dateType" extra: 1 makes onClick return the day in 年/月/日 form, any other
	 * value gives year-month-day joined by hyphens.
	 */
	private int dateType;
	/**
	 * Built during field initialisation on the thread that creates the activity, so message 11
	 * runs on the UI thread, after the layout pass has produced scrollHeight.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				mScrollView.scrollTo(0, scrollHeight);
				mScrollView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Real current date, used only to decide whether the start, start+1 and start+2 days get
		// the 今天/明天/后天 labels.
		cal_today_real = DateTimeUtils.getCurrentDateTime();
		dateType = getIntent().getIntExtra("dateType", 0);
		String font = getIntent().getStringExtra("beginDate");
		selectDate = getIntent().getStringExtra("selectDate");
		// The whole calendar is built here in one pass; later lookups such as
		// mLinearLayoutSelected depend on it.
		showCalendar(font, selectDate);
	}

	private void showCalendar(String font, String selectday) {
		// 初始化数据
		mScrollView = new ScrollView(this);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(mScrollView);
		// Kept hidden until the message 11 handler makes it visible after scrolling, or until
		// onWindowFocusChanged shows it when no selected day is displayed.
		mScrollView.setVisibility(View.INVISIBLE);

		mDatepickerParam = new DatepickerParam();

		// Both strings are parsed by DateTimeUtils; every comparison below reads only year, month
		// and day from them.
		mDatepickerParam.startDate = DateTimeUtils.getCalendar(font);
		mDatepickerParam.selectedDay = DateTimeUtils.getCalendar(selectday);
		
		LinearLayout mainLinearLayout1 = new LinearLayout(this);
		mainLinearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mainLinearLayout1);
		// The 5dp left and right padding matches the 10dp taken off the screen width when cell
		// size is computed in getOneLineDayLinearLayout.
		mainLinearLayout1.setPadding(ScreenUtil.dip2px(context, 5),
				ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 5),
				0);
		LinearLayout mainLinearLayout = mainLinearLayout1;
		Calendar now = (Calendar) mDatepickerParam.startDate; // 起始日期
		Calendar tempCal = (Calendar) now.clone();
		Calendar tempCal2 = (Calendar) now.clone();
		cal_today = (Calendar) tempCal.clone();
		cal_tomorrow = (Calendar) tempCal2.clone();
		// cal_tomorrow and cal_two_more are the start date plus one and two days, not the real
		// tomorrow; the labels check their distance to the real date separately.
		cal_tomorrow.add(Calendar.DATE, 1);
		cal_two_more = (Calendar) tempCal2.clone();
		cal_two_more.add(Calendar.DATE, 2);
		cal_selected = (Calendar) mDatepickerParam.selectedDay;// 选中的日期

		int startYear = tempCal.get(Calendar.YEAR);// 年
		int startMouth = tempCal.get(Calendar.MONTH);// 月

		Calendar tempCal1 = (Calendar) mDatepickerParam.startDate.clone(); // 可选的最后日期

		// tempCal1 is the last selectable day, start plus 364 days; cells after it are greyed and
		// disabled.
		tempCal1.add(Calendar.DAY_OF_MONTH, 364);
		// Month count from start to last day, inclusive. Example: start in month index 2 of a
		// year, last day in month index 2 of the next year: 1*12 + (2-2) + 1 = 13 months.
		int displayYaer = (tempCal1.get(Calendar.YEAR) - startYear) * 12; // 跨年带来的月数
		int displayMouths = (tempCal1.get(Calendar.MONTH) - startMouth) + 1; // 年内的月数
		int displayM = displayYaer + displayMouths;

		// Each pass adds one month header and its week rows, in order, to the same vertical
		// layout.
		for (int n = 0; n < displayM; n++) {

			/**
			 * 初始化head
			 */
			LinearLayout dateLinearLayout = (LinearLayout) View.inflate(context,
					R.layout.date_pick_head, null); // 加载布局文件
			mainLinearLayout.addView(dateLinearLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			TextView yearMonth = (TextView) dateLinearLayout
					.findViewById(R.id.tv_year_month);
			// tempCal4 here only supplies the header year; tempCal5 supplies the month and is then
			// reused as the month's first day.
			Calendar tempCal4 = (Calendar) now.clone();

			tempCal4.add(Calendar.MONTH, n);
			String years = tempCal4.get(Calendar.YEAR) + "年";
			Calendar tempCal5 = (Calendar) now.clone();
			tempCal5.add(Calendar.MONTH, n);
			String months = tempCal5.get(Calendar.MONTH) + 1 + "月";

			yearMonth.setText(years + months);
			/**
			 * 初始化数据
			 */
			Calendar tempCal1a = tempCal5;
			// Moving to day 1 gives the weekday the month starts on; tempCal1a is the base that
			// every cell clone below sets its day on.
			tempCal1a.set(Calendar.DAY_OF_MONTH, 1);
			int dayInWeek = tempCal1a.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK is 1 for Sunday, so after subtracting 1 this is the count of blank cells
			// before day 1 in a Sunday-first row, 0 to 6.
			dayInWeek = dayInWeek - 1;// 当前时间是是星期X

			int maxMonthDays = tempCal1a
					.getActualMaximum(Calendar.DAY_OF_MONTH);// 这个月的最大天数值
			// The 7f forces float division so ceil rounds up. Example: a 31-day month starting on
			// Friday (dayInWeek 5) needs ceil(36/7) = 6 rows.
			int maxLines = (int) Math.ceil((dayInWeek + maxMonthDays) / 7f); // 一个月占多少行
			LinearLayout rootLinearLayout = null;

			for (int i = 0; i < maxLines; i++) {

				/*
				 * -----------------------显示一行-----------------------
				 */
				rootLinearLayout = getOneLineDayLinearLayout();

				// Rows split into first, last and middle because only the first has leading blanks
				// and only the last has trailing blanks; getOneLineDayLinearLayout puts the plain
				// TextView at child 0 and the overlay at child 1 of each cell.
				if (i == 0) {
					for (int j = 0; j < 7; j++) { // 循环将一整行赋值
						TextView textView = (TextView) ((RelativeLayout) rootLinearLayout
								.getChildAt(j)).getChildAt(0);

						RelativeLayout relativeLayout = (RelativeLayout) ((RelativeLayout) rootLinearLayout
								.getChildAt(j)).getChildAt(1);
						TextView dayTextView = (TextView) relativeLayout
								.getChildAt(0);

						if (j >= dayInWeek) { // 对于第一行：从倒数第dayInWeek到最后（也就是7）是有数据的

							// Example with dayInWeek 5: columns 5 and 6 show days 1 and 2, and
							// columns 0 to 4 are hidden.
							int dayShow = (j + 1) - dayInWeek;
							textView.setText("" + dayShow);
							dayTextView.setText("" + dayShow);

							tempCal2 = (Calendar) tempCal1a.clone();
							tempCal2.set(Calendar.DAY_OF_MONTH, dayShow);
							int yearShow = tempCal2.get(Calendar.YEAR);
							int monthShow = tempCal2.get(Calendar.MONTH);
							int dayShowReal = tempCal2
									.get(Calendar.DAY_OF_MONTH);
							// The tag on both the plain text and the overlay is what onClick
							// reads; untagged cells (hidden blanks) do nothing when tapped.
							textView.setTag(tempCal2.getTimeInMillis());
							relativeLayout.setTag(tempCal2.getTimeInMillis());
							// setEnabled(false) keeps the disabled cell from delivering clicks to
							// onClick, and the single grey colour replaces its state colour list.
							if (compareCal(tempCal2, cal_today) == -1) { // 起始日期之前的日期置灰
								textView.setTextColor(getResources().getColor(
										R.color.calendar_color_gray));
								textView.setEnabled(false);
							}

							// The start date is labelled 今天 only when it is also the real current
							// date; otherwise it keeps its number.
							if (compareCal(tempCal2, cal_today) == 0
									&& compareCal(cal_today, cal_today_real) == 0) { // 如果是今天
								textView.setTextColor(getTextColorRed());
								textView.setText("今天");
								dayTextView.setText("今天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// getIntervalDays must report 1 between cal_tomorrow and the real
							// date, so 明天 appears only when the start date is the real today.
							if (compareCal(tempCal2, cal_tomorrow) == 0
									&& DateTimeUtils.getIntervalDays(
											cal_tomorrow, cal_today_real) == 1) { // 如果是明天
								textView.setTextColor(getTextColorRed());
								textView.setText("明天");
								dayTextView.setText("明天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							if (compareCal(tempCal2, cal_two_more) == 0
									&& DateTimeUtils.getIntervalDays(
											cal_two_more, cal_today_real) == 2) { // 如果是后天
								textView.setTextColor(getTextColorRed());
								textView.setText("后天");
								dayTextView.setText("后天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}

							// The plain text is hidden and the overlay, drawn in orange, is shown
							// in its place; that month's header is kept for scrolling.
							if (compareCal(tempCal2, cal_selected) == 0) { // 如果是选中的日期
								textView.setVisibility(View.INVISIBLE);
								relativeLayout.setVisibility(View.VISIBLE);
								relativeLayout.setSelected(true);
								mLinearLayoutSelected = dateLinearLayout;
							}

							// Days after the last selectable day are greyed and disabled in the
							// same way as days before the start date.
							if (compareCal(tempCal2,
									tempCal1) == 1) { // 超出可选范围的日期置灰
								textView.setTextColor(getResources().getColor(
										R.color.calendar_color_gray));
								textView.setEnabled(false);

							}

						} else {
							textView.setVisibility(View.INVISIBLE);
						}
					}
				} else if (i == maxLines - 1) { // 最后一行，最后一行也有可能有数据，如果倒数第计算日期小于maxMonthDays，也要显示那些数据

					// dayIndex is the last day shown in the first row. temp counts the last row's
					// days. Example with 31 days and dayInWeek 5 (6 rows): dayIndex = 2, temp = 31
					// - 4*7 - 2 = 1.
					int dayIndex = 7 - dayInWeek; // 第一行的从1开始到dayIndex是要显示的
					int temp = maxMonthDays - ((maxLines - 1) - 1) * 7
							- dayIndex; // temp是最后一行的数据量

					for (int k = 0; k < 7; k++) {
						TextView textView = (TextView) ((RelativeLayout) rootLinearLayout
								.getChildAt(k)).getChildAt(0);

						RelativeLayout relativeLayout = (RelativeLayout) ((RelativeLayout) rootLinearLayout
								.getChildAt(k)).getChildAt(1);

						TextView dayTextView = (TextView) relativeLayout
								.getChildAt(0);

						if (k < temp) {
							// Continuing that example (i = 5, k = 0): 2 + 4*7 + 0 + 1 = 31, the
							// month's final day.
							int dayShow = (dayIndex + (i - 1) * 7) + k + 1;
							textView.setText("" + dayShow);
							dayTextView.setText("" + dayShow);

							tempCal3 = (Calendar) tempCal1a.clone();
							tempCal3.set(Calendar.DAY_OF_MONTH, dayShow);
							int yearShow = tempCal3.get(Calendar.YEAR);
							int monthShow = tempCal3.get(Calendar.MONTH);
							int dayShowReal = tempCal3
									.get(Calendar.DAY_OF_MONTH);
							textView.setTag(tempCal3.getTimeInMillis());
							relativeLayout.setTag(tempCal3.getTimeInMillis());

							if (compareCal(tempCal3, cal_today) == -1) { // 起始日期之前的日期置灰
								textView.setTextColor(getResources().getColor(
										R.color.calendar_color_gray));
								textView.setEnabled(false);
							}

							if (compareCal(tempCal3, cal_today) == 0
									&& compareCal(cal_today, cal_today_real) == 0) { // 如果是今天
								textView.setTextColor(getTextColorRed());
								textView.setText("今天");
								dayTextView.setText("今天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}

							if (compareCal(tempCal3, cal_tomorrow) == 0
									&& DateTimeUtils.getIntervalDays(
											cal_tomorrow, cal_today_real) == 1) { // 如果是明天
								textView.setTextColor(getTextColorRed());
								textView.setText("明天");
								dayTextView.setText("明天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							if (compareCal(tempCal3, cal_two_more) == 0
									&& DateTimeUtils.getIntervalDays(
											cal_two_more, cal_today_real) == 2) { // 如果是后天
								textView.setTextColor(getTextColorRed());
								textView.setText("后天");
								dayTextView.setText("后天");
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}

							if (compareCal(tempCal3, cal_selected) == 0) { // 如果是选中的日期
								textView.setVisibility(View.INVISIBLE);
								relativeLayout.setVisibility(View.VISIBLE);
								relativeLayout.setSelected(true);
								mLinearLayoutSelected = dateLinearLayout;
							}
							if (compareCal(tempCal3,
									tempCal1) == 1) { // 超出可选范围的日期置灰
								textView.setTextColor(getResources().getColor(
										R.color.calendar_color_gray));
								textView.setEnabled(false);
							}
						} else {
							textView.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					// Middle rows are always full, so all seven cells get a day and none are
					// hidden.
					for (int p = 0; p < 7; p++) { // 循环将一整行赋值

						TextView textView = (TextView) ((RelativeLayout) rootLinearLayout
								.getChildAt(p)).getChildAt(0);

						RelativeLayout relativeLayout = (RelativeLayout) ((RelativeLayout) rootLinearLayout
								.getChildAt(p)).getChildAt(1);
						TextView dayTextView = (TextView) relativeLayout
								.getChildAt(0);

						// Example with dayInWeek 5 and i = 1: days 3 to 9 fill columns 0 to 6.
						int dayShow = (7 - dayInWeek) + (i - 1) * 7 + p + 1;

						textView.setText("" + dayShow);
						dayTextView.setText("" + dayShow);

						tempCal4 = (Calendar) tempCal1a.clone();
						tempCal4.set(Calendar.DAY_OF_MONTH, dayShow);
						int yearShow = tempCal4.get(Calendar.YEAR);
						int monthShow = tempCal4.get(Calendar.MONTH);
						int dayShowReal = tempCal4.get(Calendar.DAY_OF_MONTH);

						textView.setTag(tempCal4.getTimeInMillis());
						relativeLayout.setTag(tempCal4.getTimeInMillis());

						if (compareCal(tempCal4, cal_today) == -1) { // 起始日期之前的日期置灰
							textView.setTextColor(getResources().getColor(
									R.color.calendar_color_gray));
							textView.setEnabled(false);
						}

						if (compareCal(tempCal4, cal_today) == 0
								&& compareCal(cal_today, cal_today_real) == 0) { // 如果是今天
							textView.setTextColor(getTextColorRed());
							textView.setText("今天");
							dayTextView.setText("今天");
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									16);
						}

						if (compareCal(tempCal4, cal_tomorrow) == 0
								&& DateTimeUtils.getIntervalDays(cal_tomorrow,
										cal_today_real) == 1) { // 如果是明天
							textView.setTextColor(getTextColorRed());
							textView.setText("明天");
							dayTextView.setText("明天");
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									16);
						}

						if (compareCal(tempCal4, cal_two_more) == 0
								&& DateTimeUtils.getIntervalDays(cal_two_more,
										cal_today_real) == 2) { // 如果是后天
							textView.setTextColor(getTextColorRed());
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									16);
							textView.setText("后天");
							dayTextView.setText("后天");
						}

						if (compareCal(tempCal4, cal_selected) == 0) { // 如果是选中的日期
							textView.setVisibility(View.INVISIBLE);
							relativeLayout.setVisibility(View.VISIBLE);
							relativeLayout.setSelected(true);
							mLinearLayoutSelected = dateLinearLayout;
						}

						if (compareCal(tempCal4, tempCal1) == 1) { // 超出可选范围的日期置灰
							textView.setTextColor(getResources().getColor(
									R.color.calendar_color_gray));
							textView.setEnabled(false);

						}
					}
				}

				// Rows are added after their header, so the vertical layout reads header, rows,
				// next header and so on.
				mainLinearLayout.addView(rootLinearLayout);
			}
		}
	}

	/**
	 * State attribute ids shared by the background drawable and all colour lists, so text and
	 * background react to the same states.
	 */
	int pressed = android.R.attr.state_pressed;
	int enabled = android.R.attr.state_enabled;
	int selected = android.R.attr.state_selected;

	/**
	 * Builds one week row of seven equal cells. Each cell holds the plain day TextView at index 0
	 * and an overlay RelativeLayout at index 1, invisible at first, holding a centred orange
	 * TextView; showCalendar finds them by these indices.
	 */
	private LinearLayout getOneLineDayLinearLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int n = 0; n < 7; n++) {
			// The cell height is the screen width less 10dp and 9dp, split seven ways; the weight
			// of 1 shares the row width evenly.
			float dayWidth = (MyApplication.getScreenWidth() - ScreenUtil
					.dip2px(context, 10) - ScreenUtil.dip2px(context, 9)) / 7;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) dayWidth, 1f);

			RelativeLayout relativeLayout2 = new RelativeLayout(context);
			relativeLayout2.setLayoutParams(params);

			// The same params object belongs to both cell layers and the outer cell, so these
			// margins apply to all three even though they are set after setLayoutParams.
			params.setMargins(ScreenUtil.dip2px(this, 1.5f),
					ScreenUtil.dip2px(this, 1.5f),
					ScreenUtil.dip2px(this, 1.5f),
					ScreenUtil.dip2px(this, 1.5f));

			TextView textView = new TextView(this);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setBackgroundDrawable(getBackGroundDrawable());
			textView.setTextColor(getTextColorBlack());
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(this);
			textView.setVisibility(View.VISIBLE);
			relativeLayout2.addView(textView, 0);

			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setLayoutParams(params);

			relativeLayout.setOnClickListener(this);

			TextView dayTextView = new TextView(this);
			dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			dayTextView.setTextColor(context.getResources().getColor(
					R.color.calendar_color_orange));
			dayTextView.setGravity(Gravity.CENTER);
			dayTextView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			params2.topMargin = ScreenUtil.dip2px(context, 4);
			relativeLayout.addView(dayTextView, 0, params2);

			// Hidden until showCalendar finds the preselected day; it takes clicks too, so the
			// selected day can be tapped again.
			relativeLayout.setVisibility(View.INVISIBLE);
			relativeLayout2.addView(relativeLayout, 1);
			linearLayout.addView(relativeLayout2, n);
		}
		return linearLayout;
	}

	@Override
	public void onClick(View v) {
		// The tag is a Long of milliseconds set in showCalendar; cells left as blanks have none.
		if (v.getTag() != null) {
			Calendar selectCalendar = Calendar.getInstance();
			selectCalendar.setTimeInMillis((Long) v.getTag());

			String clickDate = selectCalendar.get(Calendar.YEAR) + "-"
					+ (selectCalendar.get(Calendar.MONTH) + 1) + "-"
					+ selectCalendar.get(Calendar.DAY_OF_MONTH);
			// Example for the 5th of month index 0 of some year: default form year-1-5, with
			// dateType 1 year年1月5日.
			if (dateType == 1) {
				clickDate = selectCalendar.get(Calendar.YEAR) + "年"
						+ (selectCalendar.get(Calendar.MONTH) + 1) + "月"
						+ selectCalendar.get(Calendar.DAY_OF_MONTH) + "日";
			}
			int compareToday = compareCal(selectCalendar, cal_today);
			int compareT = compareCal(selectCalendar, cal_tomorrow);
			int compareA = compareCal(selectCalendar, cal_two_more);

			Intent intent = new Intent();
			intent.putExtra("selectday", clickDate);
			// The caller receives the tapped day as the "selectday" string together with the
			// result code set here.
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * Compares by year, then month, then day of month, ignoring time of day; returns -1, 0 or 1,
	 * as the callers above check with ==.
	 */
	private int compareCal(Calendar cal1, Calendar cal2) {
		if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
			return 1;
		} else if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
			return -1;
		}
		if (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH)) {
			return 1;
		} else if (cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH)) {
			return -1;
		}
		if (cal1.get(Calendar.DATE) > cal2.get(Calendar.DATE)) {
			return 1;
		} else if (cal1.get(Calendar.DATE) < cal2.get(Calendar.DATE)) {
			return -1;
		}
		return 0;
	}

	/**
	 * 日期格子的背景（按下或选中时显示选中背景）
	 */
	private StateListDrawable getBackGroundDrawable() {

		// A StateListDrawable picks the first state set that matches, so pressed and selected must
		// come before plain enabled, and the empty set last catches disabled cells.
		StateListDrawable backgroundDrawable = new StateListDrawable();
		Drawable backgroundNormal = new ColorDrawable(context.getResources()
				.getColor(android.R.color.transparent));

		Drawable bgSelected = context.getResources().getDrawable(
				R.mipmap.bg_calendar_seleced);
		Drawable bgSelected2 = new ColorDrawable(context.getResources()
				.getColor(android.R.color.transparent));

		backgroundDrawable.addState(new int[] { pressed, enabled }, bgSelected);
		backgroundDrawable.addState(new int[] { selected, enabled },
				bgSelected);
		backgroundDrawable.addState(new int[] { enabled }, backgroundNormal);
		backgroundDrawable.addState(new int[] {}, bgSelected2);

		return backgroundDrawable;
	}

	/**
	 * 普通日期的文字颜色
	 */
	private ColorStateList getTextColorBlack() {
		// Rows follow the same order as getBackGroundDrawable: white text over the selected
		// background when pressed or selected, black when enabled, the white colour resource when
		// disabled.
		ColorStateList colorStateList = new ColorStateList(new int[][] { // 必须由对上面的StateDrawable分析来
				{ pressed, enabled }, { selected, enabled }, { enabled },
				new int[] { /* default property */} }, new int[] { Color.WHITE,
				Color.WHITE,
				context.getResources().getColor(R.color.calendar_color_black),
				context.getResources().getColor(R.color.calendar_color_white),

		});

		return colorStateList;
	}

	/**
	 * 今天、明天、后天的文字颜色
	 */
	private ColorStateList getTextColorRed() {
		// Same states as getTextColorBlack, but enabled text is orange, for the 今天, 明天 and 后天
		// cells.
		ColorStateList colorStateList = new ColorStateList(new int[][] { // 必须由对上面的StateDrawable分析来
				{ pressed, enabled }, { selected, enabled }, { enabled },
				new int[] { /* default property */} }, new int[] { Color.WHITE,
				Color.WHITE,
				context.getResources().getColor(R.color.calendar_color_orange),
				context.getResources().getColor(R.color.calendar_color_white),

		});

		return colorStateList;
	}

	/**
	 * 绿色的日历文字颜色
	 */
	private ColorStateList getTextColorGreen() {
		// Same states as getTextColorBlack, but enabled text uses the green colour resource.
		ColorStateList colorStateList = new ColorStateList(new int[][] { // 必须由对上面的StateDrawable分析来
				{ pressed, enabled }, { selected, enabled }, { enabled },
				new int[] { /* default property */} }, new int[] { Color.WHITE,
				Color.WHITE,
				context.getResources().getColor(R.color.calendar_color_green),
				context.getResources().getColor(R.color.calendar_color_white),

		});

		return colorStateList;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Layout is done once the window has focus, so getTop() gives the header's real offset
		// inside the scroll content; this runs on each focus change.
		if (null != mLinearLayoutSelected) {
			scrollHeight = mLinearLayoutSelected.getTop();
			// The 100ms delay lets the scroll view finish layout before message 11 scrolls it and
			// makes it visible.
			mHandler.sendEmptyMessageDelayed(11, 100);
			Log.i(TAG, "scrollHeight:" + scrollHeight);
		} else {
			// No month holds the preselected day, so the view is shown at the top without
			// scrolling.
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back returns the original "selectDate" string, unchanged, under
		// "selectday".
		Intent intent = new Intent();
		intent.putExtra("selectday", selectDate);
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

}
