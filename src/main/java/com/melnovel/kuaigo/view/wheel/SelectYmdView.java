/*
 * Fills year, month and optional day pickers from the arguments or today's date, clamps each to
 * its range and, when days are shown, keeps the day limit in step with the chosen month. On OK it
 * joins the values into a zero-padded date string, passes it to the listener and closes; Cancel
 * only closes.
 */
package com.melnovel.kuaigo.view.wheel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.FragmentBacic;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月(日)选择对话框。
 * Arguments: "title", "min"/"max" (year range), "showDay", optional "date" (the previous pick,
 * "yyyy-MM[-dd]"), "tag". On OK the listener gets a Bundle whose "date" is "yyyy-MM" (or
 * "yyyy-MM-dd" when showDay), with "tag" as the action.
 */
public class SelectYmdView extends FragmentBacic implements View.OnClickListener {

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	/**
	 * Read from the arguments; false without them, so the day picker stays hidden and unused.
	 */
	private boolean mShowDay;
	private String mTag;

	public SelectYmdView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_select_ymd, container, false);
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
		mYearPicker = (NumberPicker) rootView.findViewById(R.id.np_year);
		mMonthPicker = (NumberPicker) rootView.findViewById(R.id.np_month);
		mDayPicker = (NumberPicker) rootView.findViewById(R.id.np_day);
		rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Without arguments the year range runs from 55 years ago to this year.
		int min = year - 55;
		int max = year;

		Bundle bundle = getArguments();
		if (bundle != null) {
			titleView.setText(bundle.getString("title"));
			min = bundle.getInt("min", min);
			max = bundle.getInt("max", max);
			mShowDay = bundle.getBoolean("showDay", false);
			mTag = bundle.getString("tag");
			String date = bundle.getString("date");
			if (!TextUtils.isEmpty(date)) {
				// "2020-3" sets year 2020 and month 3 and keeps today's day; a bad part stops
				// parsing there, so "2020-xx" keeps year 2020 with today's month.
				String[] strs = date.split("-");
				try {
					year = Integer.valueOf(strs[0]);
					if (strs.length > 1) {
						month = Integer.valueOf(strs[1]);
					}
					if (strs.length > 2) {
						day = Integer.valueOf(strs[2]);
					}
				} catch (NumberFormatException e) {
					// keep today's date
				}
			}
		}

		mYearPicker.setMinValue(min);
		mYearPicker.setMaxValue(max);
		// A year outside min..max is pulled to the nearest end.
		mYearPicker.setValue(Math.max(min, Math.min(max, year)));
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(Math.max(1, Math.min(12, month)));
		mDayPicker.setMinValue(1);
		// Starts at 31 so a saved day survives; updateDayRange then lowers the limit, and
		// NumberPicker pulls a larger value down to it.
		mDayPicker.setMaxValue(31);
		mDayPicker.setValue(Math.max(1, Math.min(31, day)));
		mDayPicker.setVisibility(mShowDay ? View.VISIBLE : View.GONE);
		if (mShowDay) {
			NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					updateDayRange();
				}
			};
			mYearPicker.setOnValueChangedListener(dayRange);
			mMonthPicker.setOnValueChangedListener(dayRange);
			// Run once now so the first shown month already has the right day count.
			updateDayRange();
		}
		return rootView;
	}

	/** 当月天数 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are zero-based, hence the -1; clear() drops the current time fields so
		// only the set date counts.
		calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
		// For February 2024 this is 29; February 2023 gives 28.
		mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			StringBuilder date = new StringBuilder();
			// Locale.US keeps ASCII digits; year 2024, month 3 and day 5 give "2024-03-05".
			date.append(mYearPicker.getValue()).append("-").append(String.format(Locale.US, "%02d", mMonthPicker.getValue()));
			if (mShowDay) {
				date.append("-").append(String.format(Locale.US, "%02d", mDayPicker.getValue()));
			}
			// mListener is inherited; the action passed is the "tag" argument, which may be null.
			if (mListener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("date", date.toString());
				mListener.OnActionTaken(bundle, mTag);
			}
			// The dialog closes whether or not a listener is set.
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
