/*
 * Drives three NumberPickers for year, month and day, which it finds in the given view by resource
 * name through MResource. initDateTimePicker sets their ranges and values. Any change of year or
 * month recomputes the day range, and getTime formats the current choice.
 */
package com.widget.time;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

public class WheelMain
{
	private static final int START_YEAR = 2010;

	public int screenheight;
	private View view;
	private NumberPicker wv_year;
	private NumberPicker wv_month;
	private NumberPicker wv_day;

	public WheelMain(View view)
	{
		this.view = view;
	}

	// month 从 0 开始，与 Calendar 一致
	public void initDateTimePicker(Context context, int year, int month, int day)
	{
		wv_year = (NumberPicker) view.findViewById(MResource.getIdByName(context, "id", "year"));
		wv_month = (NumberPicker) view.findViewById(MResource.getIdByName(context, "id", "month"));
		wv_day = (NumberPicker) view.findViewById(MResource.getIdByName(context, "id", "day"));
		wv_year.setMinValue(START_YEAR);
		// Years run from 2010 to the later of the given year and the current year, so a start year
		// in the future stays selectable.
		wv_year.setMaxValue(Math.max(year, Calendar.getInstance().get(Calendar.YEAR)));
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener()
		{
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(monthDays);
		wv_month.setOnValueChangedListener(monthDays);
		wv_day.setMinValue(1);
		// The day maximum is set before the day value, so the value is placed against the given
		// month's real length.
		updateDays();
		wv_day.setValue(day);
	}

	private void updateDays()
	{
		Calendar calendar = Calendar.getInstance();
		// clear drops the current date and time so that only the chosen year and month count;
		// February 2012, for example, gives a maximum of 29.
		calendar.clear();
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	// 选中的日期，yyyy-MM-dd
	public String getTime()
	{
		// For year 2013, month 3 and day 5 this gives "2013-03-05".
		return String.format("%04d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
	}
}
