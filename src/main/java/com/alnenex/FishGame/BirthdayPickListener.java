/*
 * Date picker callback that stores the chosen birthday on the activity and shows it on the
 * birthday button as " yyyy-MM-dd". It first loads today's date, so a rejected future date leaves
 * today on the button.
 */
package com.alnenex.FishGame;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
	final SplashActivity activity;

	BirthdayPickListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month is zero-based,
		// like the picker's month argument.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		activity.year = calendar.get(1);
		activity.month = calendar.get(2);
		activity.day = calendar.get(5);
		// A birthday after today is rejected and today's date is kept.
		if (activity.year < year) {
			activity.showToast(activity.getString(R.string.warn_birthday_error));
		} else if ((activity.year == year) && (activity.month < month)) {
			activity.showToast(activity.getString(R.string.warn_birthday_error));
		} else if ((activity.year == year) && (activity.month == month)
				&& (activity.day < day)) {
			activity.showToast(activity.getString(R.string.warn_birthday_error));
		} else {
			activity.year = year;
			activity.month = month;
			activity.day = day;
		}
		// The four branches zero-pad the month and day to two digits; the month gets 1 added for
		// display. For example, year 2001, month 2, day 7 shows " 2001-03-07".
		if ((activity.month + 1 < 10) && (activity.day < 10)) {
			activity.regUserBirthButton.setText(" " + activity.year + "-0"
					+ (activity.month + 1) + "-0" + activity.day);
		} else if ((activity.month + 1 < 10) && (activity.day >= 10)) {
			activity.regUserBirthButton.setText(" " + activity.year + "-0"
					+ (activity.month + 1) + "-" + activity.day);
		} else if ((activity.month + 1 >= 10) && (activity.day < 10)) {
			activity.regUserBirthButton.setText(" " + activity.year + "-"
					+ (activity.month + 1) + "-0" + activity.day);
		} else {
			activity.regUserBirthButton.setText(" " + activity.year + "-"
					+ (activity.month + 1) + "-" + activity.day);
		}
	}
}
