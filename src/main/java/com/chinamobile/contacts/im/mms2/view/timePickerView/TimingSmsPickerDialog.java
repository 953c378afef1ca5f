/*
 * Lets the user pick a send time for a scheduled message, either a full date and time or, in
 * time-only mode, just an hour and minute. Five wheel views (year, month, day, hour, minute) each
 * show a list of TextInfo through their own ItemAdapter. When any wheel stops flinging, one shared
 * listener reads the chosen TextInfo's mIndex into the matching mCur* field, and refresh then
 * redraws the date and time labels. The wheel lists are only filled by prepareData, which runs
 * from show. The positive button turns the mCur* fields into milliseconds and passes them to the
 * listener from setOnTimeSettedListerner, so that listener must be set before the buttons are
 * pressed.
 */
package com.chinamobile.contacts.im.mms2.view.timePickerView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Calendar;

@NBSInstrumented
public class TimingSmsPickerDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Month lengths indexed 0 to 11 like Calendar.MONTH; February's 28 is replaced by 29 in leap
	 * years inside prepareDayData.
	 */
	private static final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Two-digit labels for the month wheel; label position i stands for Calendar month i.
	 */
	private static final String[] MONTH_NAME = { "01", "02", "03",
			"04", "05", "06",
			"07", "08", "09", "10", "11", "12" };
	private Context mContext;
	private RelativeLayout mDateLayout;
	private RelativeLayout mTimeLayout;
	private LinearLayout mDatePickerLayout;
	private LinearLayout mTimePickerLayout;
	private TextView mDateTv;
	private TextView mTimeTv;
	private View mLine2;

	private TextView mTitle;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	/**
	 * Starting instant the labels and wheels open at.
	 */
	private long mCurrentTime;
	private long mSettingTime;
	/**
	 * Backing lists for the wheels; each entry's mIndex is the real value written back into the
	 * mCur* fields.
	 */
	private ArrayList<TextInfo> mMonths = new ArrayList();
	private ArrayList<TextInfo> mYears = new ArrayList();
	private ArrayList<TextInfo> mDates = new ArrayList();
	private ArrayList<TextInfo> mHours = new ArrayList();
	private ArrayList<TextInfo> mMinutes = new ArrayList();
	private AspWheelView mAspWheelMonths;
	private AspWheelView mAspWheelYears;
	private AspWheelView mAspWheelDates;
	private AspWheelView mAspWheelHours;
	private AspWheelView mAspWheelMinutes;
	/**
	 * Current selection: month is zero-based as in Calendar, date runs from 1, hour from 0 to 23.
	 */
	int mCurDate = 0;
	int mCurMonth = 0;
	int mCurYear = 0;
	int mCurHour = 0;
	int mCurMinute = 0;
	/**
	 * When true, only the hour and minute wheels show and the result is the next occurrence of
	 * that time of day.
	 */
	private boolean mIsNoDateSeleted = false;

	/**
	 * Shared by all five wheels; the identity checks decide which field the stopped wheel updates.
	 */
	private AspTosGallery.OnEndFlingListener mListener = new AspTosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(AspTosGallery v) {
			// The position indexes the same list given to that wheel's adapter, so mIndex yields
			// the real value, e.g. year wheel position 25 gives 2025.
			int idx = v.getSelectedItemPosition();
			if (v == mAspWheelDates) {
				TextInfo t = mDates.get(idx);
				setDate(t.mIndex);
			} else if (v == mAspWheelMonths) {
				TextInfo t = mMonths.get(idx);
				setMonth(t.mIndex);
			} else if (v == mAspWheelYears) {
				TextInfo t = mYears.get(idx);
				setYear(t.mIndex);
			} else if (v == mAspWheelHours) {
				TextInfo t = mHours.get(idx);
				setHour(t.mIndex);
			} else if (v == mAspWheelMinutes) {
				TextInfo t = mMinutes.get(idx);
				setMinute(t.mIndex);
			}
			refresh();
		}
	};

	/**
	 * The flag is stored before initView because initView reads it to choose which layouts to
	 * hide.
	 */
	public TimingSmsPickerDialog(Context context, long currentTime, boolean isNoDateSelected) {
		super(context);
		this.mIsNoDateSeleted = isNoDateSelected;
		initView(context, currentTime);
	}

	public TimingSmsPickerDialog(Context context, long currentTime) {
		super(context);
		initView(context, currentTime);
	}

	/**
	 * Binds views, writes the starting labels, attaches adapters and listeners; wheel contents
	 * stay empty until prepareData.
	 */
	private void initView(Context context, long currentTime) {
		mContext = context;
		mCurrentTime = currentTime;
		setContentView(R.layout.timing_sms_picker_dialog);
		mDateLayout = (RelativeLayout) findViewById(R.id.date_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mDatePickerLayout = (LinearLayout) findViewById(R.id.date_picker_layout);
		mTimePickerLayout = (LinearLayout) findViewById(R.id.time_picker_layout);
		mDateTv = (TextView) findViewById(R.id.date);
		mTimeTv = (TextView) findViewById(R.id.time);
		mTitle = (TextView) findViewById(R.id.title);
		mLine2 = findViewById(R.id.line2);

		// Time-only mode hides both tabs and the date picker, leaving the time picker permanently
		// visible.
		if (mIsNoDateSeleted) {
			mDatePickerLayout.setVisibility(View.GONE);
			mTimePickerLayout.setVisibility(View.VISIBLE);
			mDateLayout.setVisibility(View.GONE);
			mTimeLayout.setVisibility(View.GONE);
			mLine2.setVisibility(View.GONE);
			mDateLayout.setSelected(false);
			mTimeLayout.setSelected(true);
		} else {
			mDateLayout.setSelected(true);
		}

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(mCurrentTime);
		// Calendar months are zero-based, so 1 is added for display: MONTH 2 shows as 3月.
		mDateTv.setText(mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月"
				+ mCalendar.get(Calendar.DATE) + "日");

		int min = mCalendar.get(Calendar.MINUTE);
		// The minute is zero-padded through getDivision, so hour 9 minute 5 shows "9:05"; the hour
		// is not padded.
		mTimeTv.setText(mCalendar.get(Calendar.HOUR_OF_DAY) + getDivision(min) + min);

		mDateLayout.setOnClickListener(this);
		mTimeLayout.setOnClickListener(this);

		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);

		mAspWheelYears = (AspWheelView) findViewById(R.id.picker_year);
		mAspWheelMonths = (AspWheelView) findViewById(R.id.picker_month);
		mAspWheelDates = (AspWheelView) findViewById(R.id.picker_date);
		mAspWheelHours = (AspWheelView) findViewById(R.id.picker_hour);
		mAspWheelMinutes = (AspWheelView) findViewById(R.id.picker_minute);

		mAspWheelYears.setAdapter(new ItemAdapter(mContext));
		mAspWheelMonths.setAdapter(new ItemAdapter(mContext));
		mAspWheelDates.setAdapter(new ItemAdapter(mContext));
		mAspWheelHours.setAdapter(new ItemAdapter(mContext));
		mAspWheelMinutes.setAdapter(new ItemAdapter(mContext));

		// The year wheel is left non-cyclic since its 2000 to 2099 range has fixed ends.
		mAspWheelDates.setScrollCycle(true);
		mAspWheelMonths.setScrollCycle(true);
		mAspWheelHours.setScrollCycle(true);
		mAspWheelMinutes.setScrollCycle(true);

		mAspWheelDates.setOnEndFlingListener(mListener);
		mAspWheelMonths.setOnEndFlingListener(mListener);
		mAspWheelYears.setOnEndFlingListener(mListener);
		mAspWheelHours.setOnEndFlingListener(mListener);
		mAspWheelMinutes.setOnEndFlingListener(mListener);
	}

	@Override
	public void show() {
		super.show();
		// Clears the positive button's left margin before filling the wheels.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPositiveBtn.getLayoutParams();
		lp.leftMargin = 0;
		prepareData();
	}

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	/**
	 * Seeds the mCur* fields from mCurrentTime and builds the wheel lists; years are fixed to 2000
	 * to 2099, so a year's wheel position is year minus 2000.
	 */
	private void prepareData() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(mCurrentTime);
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int date = mCalendar.get(Calendar.DATE);
		mCurDate = date;
		mCurMonth = month;
		mCurYear = year;
		mCurHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mCurMinute = mCalendar.get(Calendar.MINUTE);
		for (int i = 0; i < MONTH_NAME.length; i++) {
			mMonths.add(new TextInfo(i, MONTH_NAME[i], i == month));
		}
		for (int i = 2000; i <= 2099; i++) {
			mYears.add(new TextInfo(i, String.valueOf(i), i == year));
		}
		for (int i = 0; i <= 23; i++) {
			mHours.add(new TextInfo(i, String.valueOf(i), i == mCurHour));
		}
		for (int i = 0; i <= 59; i++) {
			mMinutes.add(new TextInfo(i, String.valueOf(i), i == mCurMinute));
		}
		((ItemAdapter) mAspWheelMonths.getAdapter()).setData(mMonths);
		((ItemAdapter) mAspWheelYears.getAdapter()).setData(mYears);
		((ItemAdapter) mAspWheelHours.getAdapter()).setData(mHours);
		((ItemAdapter) mAspWheelMinutes.getAdapter()).setData(mMinutes);
		// The day list must exist before the day wheel is positioned below; its items start at 1,
		// so day d sits at position d - 1.
		prepareDayData(year, month, date);
		mAspWheelMonths.setSelection(month);
		// Year 2025 maps to position 25.
		mAspWheelYears.setSelection(year - 2000);

		mAspWheelDates.setSelection(date - 1);
		mAspWheelHours.setSelection(mCurHour);
		mAspWheelMinutes.setSelection(mCurMinute);

	}

	/**
	 * Rebuilds the day list for the given month and clamps mCurDate to its length, e.g. 31 becomes
	 * 30 for April (month 3) and 29 for February in 2024; the date argument only chooses which
	 * entry is flagged selected.
	 */
	private void prepareDayData(int year, int month, int date) {
		mDates.clear();
		int max = DAYS_PER_MONTH[month];
		if (1 == month) {
			max = isLeapYear(year) ? 29 : 28;
			if (mCurDate > max) {
				mCurDate = max;
			}
		} else {
			// Guards the lookup so an out-of-range month gives a bound of 0.
			int monthMax = (month < 12 && month >= 0) ? DAYS_PER_MONTH[month] : 0;
			if (mCurDate > monthMax) {
				mCurDate = monthMax;
			}
		}
		for (int i = 1; i <= max; i++) {
			mDates.add(new TextInfo(i, String.valueOf(i), i == date));
		}
		((ItemAdapter) mAspWheelDates.getAdapter()).setData(mDates);
	}

	/**
	 * Pulls a past selection forward to today first, then formats it as year-month-day with the
	 * month shifted by 1, e.g. year 2025, month 0, date 7 gives "2025-01-07"; this changes the
	 * mCur* fields.
	 */
	private String formatDate() {
		isLargeThanCurDate();
		return String.format("%d-%02d-%02d", mCurYear, mCurMonth + 1, mCurDate);
	}

	public String getCurrentDate() {
		return formatDate();
	}

	private void setDate(int date) {
		if (date != mCurDate) {
			mCurDate = date;
		}
	}

	/**
	 * Compares only year, month and day; a selected day before today is replaced by today's date.
	 * Returns false in every case.
	 */
	private boolean isLargeThanCurDate() {
		Calendar now = Calendar.getInstance();
		int curYear = now.get(Calendar.YEAR);
		int curMonth = now.get(Calendar.MONTH);
		int curDate = now.get(Calendar.DATE);
		if (mCurYear < curYear || mCurYear == curYear
				&& (mCurMonth < curMonth || mCurMonth == curMonth && mCurDate < curDate)) {
			mCurYear = curYear;
			mCurMonth = curMonth;
			mCurDate = curDate;
		}
		return false;
	}

	/**
	 * A year change can alter February's length, so the day list is rebuilt; today's day of month
	 * is passed only to mark the selected entry.
	 */
	private void setYear(int year) {
		if (year != mCurYear) {
			mCurYear = year;
			int date = Calendar.getInstance().get(Calendar.DATE);
			prepareDayData(mCurYear, mCurMonth, date);
		}
	}

	/**
	 * Different months have different lengths, so the day list is rebuilt for the new month.
	 */
	private void setMonth(int month) {
		if (month != mCurMonth) {
			mCurMonth = month;
			int date = Calendar.getInstance().get(Calendar.DATE);
			prepareDayData(mCurYear, mCurMonth, date);
		}
	}

	private void setMinute(int minute) {
		if (minute != mCurMinute) {
			mCurMinute = minute;
		}
	}

	private void setHour(int hour) {
		if (hour != mCurHour) {
			mCurHour = hour;
		}
	}

	/**
	 * Redraws both labels from the mCur* fields with the same formats as initView.
	 */
	private void refresh() {
		mDateTv.setText(mCurYear + "年" + (mCurMonth + 1) + "月" + mCurDate + "日");
		mTimeTv.setText(mCurHour + getDivision(mCurMinute) + mCurMinute);
	}

	@Override
	public void onClick(View v) {
		// Enter and exit calls bracket the whole handler for click tracing.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.time_layout:
			mTimePickerLayout.setVisibility(View.VISIBLE);
			mDatePickerLayout.setVisibility(View.GONE);
			mTimeLayout.setSelected(true);
			mDateLayout.setSelected(false);
			break;
		case R.id.date_layout:
			mDateLayout.setSelected(true);
			mTimeLayout.setSelected(false);
			mDatePickerLayout.setVisibility(View.VISIBLE);
			mTimePickerLayout.setVisibility(View.GONE);
			break;
		case R.id.dialog_btn_positive:
			if (mIsNoDateSeleted) {
				// Time-only mode ignores the date fields and reports the next occurrence of the
				// chosen hour and minute.
				mSettingTime = calculateAlarm(mCurHour, mCurMinute).getTimeInMillis();
				onTimeSettedListerner.onTimeSetted(mSettingTime);
				dismiss();
				break;
			}

			Calendar calendar = Calendar.getInstance();
			// Seconds and milliseconds keep the values of the current instant, since set only
			// replaces year through minute.
			calendar.set(mCurYear, mCurMonth, mCurDate, mCurHour, mCurMinute);
			mSettingTime = calendar.getTimeInMillis();
			// A time already past shows a toast and keeps the dialog open instead of reporting.
			if (System.currentTimeMillis() > mSettingTime) {
				BaseToast.makeText(mContext, "请设置正确的时间格式", 1).show();
			} else {
				onTimeSettedListerner.onTimeSetted(mSettingTime);
				dismiss();
			}
			break;
		case R.id.dialog_btn_negative:
			// In date mode, cancel reports -1 to the listener; in time-only mode it just closes.
			if (!mIsNoDateSeleted) {
				onTimeSettedListerner.onTimeSetted(-1);
			}
			dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// Next occurrence of the given time of day: today if still ahead, otherwise tomorrow
	private Calendar calculateAlarm(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		long nowHour = now.get(Calendar.HOUR_OF_DAY);
		long nowMinute = now.get(Calendar.MINUTE);
		// A time equal to the current minute counts as passed: at 14:30, choosing 14:30 gives
		// tomorrow, while 14:31 gives today.
		if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
			now.add(Calendar.DAY_OF_YEAR, 1);
		}

		// The hour and minute are set after the day shift so the added day is kept; seconds and
		// milliseconds are zeroed.
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		return now;
	}

	/**
	 * Receives the chosen time in epoch milliseconds, or -1 when a date-mode dialog is cancelled.
	 */
	public interface OnTimingSmsTimeSettedListerner {
		public void onTimeSetted(long setTime);
	}

	OnTimingSmsTimeSettedListerner onTimeSettedListerner;

	public void setOnTimeSettedListerner(OnTimingSmsTimeSettedListerner listerner) {
		onTimeSettedListerner = listerner;
	}

	public TextView getTitleTV() {
		return mTitle;
	}

	/**
	 * Renders each TextInfo as a centered 14dp TextView of fixed height; every item id is 0.
	 */
	class ItemAdapter extends BaseAdapter {
		ArrayList<TextInfo> mData = null;
		int mWidth = ViewGroup.LayoutParams.FILL_PARENT;
		int mDefaultHeight = 30;
		int mHeight = 150;
		Context mContext = null;

		public ItemAdapter(Context context) {
			mContext = context;
			// Row height is 30dp converted to pixels for this context.
			mHeight = ApplicationUtils2.dpToPx(mContext, mDefaultHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			// New rows are built only when no view is recycled; a recycled view is cast back below
			// and just gets new text and color.
			if (convertView == null) {
				convertView = new TextView(mContext);
				AspTosGallery.LayoutParams lp = new AspTosGallery.LayoutParams(mWidth, mHeight);
				convertView.setLayoutParams(lp);
				view = (TextView) convertView;
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				int c = Color.parseColor("#FF333333");
				view.setTextColor(c);
			}
			if (convertView != null && view == null) {
				view = (TextView) convertView;
			}
			TextInfo old = mData.get(position);
			view.setText(old.mText);
			// The color comes from the entry itself; nothing shown changes mColor from its
			// default, which matches the creation color.
			view.setTextColor(old.mColor);
			return convertView;
		}

	}

	/**
	 * Returns the separator placed between hour and minute, adding a leading zero for minutes 0 to
	 * 9.
	 */
	private String getDivision(int minute) {
		String division = ":";
		if (minute < 10) {
			division = ":0";
		}
		return division;
	}

	/**
	 * One wheel entry: mIndex is the value it stands for and mText the label shown.
	 */
	protected class TextInfo {
		public int mIndex;
		public String mText;
		public boolean mIsSelected = false;
		public int mColor = 0xff333333;

		public TextInfo(int index, String text, boolean chked) {
			mIndex = index;
			mText = text;
			mIsSelected = chked;
		}

		@Override
		public String toString() {
			return mText != null ? mText : "";
		}
	}

}
