/*
 * Handles the birthday date picker by checking the picked date against today. An accepted date
 * goes into the activity's currentYear/currentMonth/currentDay fields and its birthdayText view. A
 * date later than today shows a warning toast and leaves those fields holding today's date, so the
 * text then shows today.
 */
package com.alnenex.FishGame;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

class BirthdayDateListener implements DatePickerDialog.OnDateSetListener {
    final GameActivity activity;

    BirthdayDateListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // Calendar field numbers 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based
        // like the picker's monthOfYear, so the two compare directly.
        final Calendar instance = Calendar.getInstance(Locale.CHINA);
        this.activity.currentYear = instance.get(1);
        this.activity.currentMonth = instance.get(2);
        this.activity.currentDay = instance.get(5);
        if (this.activity.currentYear < year) {
            this.activity.showToast(this.activity.getString(R.string.warn_birthday_error));
        }
        else if (this.activity.currentYear == year && this.activity.currentMonth < monthOfYear) {
            this.activity.showToast(this.activity.getString(R.string.warn_birthday_error));
        }
        else if (this.activity.currentYear == year && this.activity.currentMonth == monthOfYear && this.activity.currentDay < dayOfMonth) {
            this.activity.showToast(this.activity.getString(R.string.warn_birthday_error));
        }
        else {
            this.activity.currentYear = year;
            this.activity.currentMonth = monthOfYear;
            this.activity.currentDay = dayOfMonth;
        }
        // Formats a leading space plus year-MM-dd, adding 1 to the zero-based month and padding a
        // month or day below 10 with a 0. Month index 2 with day 5 gives '-03-05', and month index
        // 10 with day 12 gives '-11-12'.
        if (this.activity.currentMonth + 1 < 10 && this.activity.currentDay < 10) {
            this.activity.birthdayText.setText(" " + this.activity.currentYear + "-0" + (this.activity.currentMonth + 1) + "-0" + this.activity.currentDay);
        }
        else if (this.activity.currentMonth + 1 < 10 && this.activity.currentDay >= 10) {
            this.activity.birthdayText.setText(" " + this.activity.currentYear + "-0" + (this.activity.currentMonth + 1) + "-" + this.activity.currentDay);
        }
        else if (this.activity.currentMonth + 1 >= 10 && this.activity.currentDay < 10) {
            this.activity.birthdayText.setText(" " + this.activity.currentYear + "-" + (this.activity.currentMonth + 1) + "-0" + this.activity.currentDay);
        }
        else {
            this.activity.birthdayText.setText(" " + this.activity.currentYear + "-" + (this.activity.currentMonth + 1) + "-" + this.activity.currentDay);
        }
    }
}
