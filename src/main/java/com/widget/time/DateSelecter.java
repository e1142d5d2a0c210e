/*
 * Shows a modal date-picker dialog whose wheel view comes from the "timepicker" layout, and writes
 * the chosen date into a caller's TextView when the confirm button is pressed. Both convenience
 * overloads build a date string, either from today's date or from separate year, month and day
 * strings, and pass it to the string overload, which does all the work. The TextView and WheelMain
 * are kept in fields that the confirm listener reads at click time, so reusing one instance
 * replaces them.
 */
package com.widget.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSelecter
{
	TextView txttime;
	WheelMain wheelMain;
	Activity _activity;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public boolean  createDateSelecter(Activity activity,TextView time)
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the date string is one-based
		return createDateSelecter(activity,time,""+calendar.get(Calendar.YEAR),""+(calendar.get(Calendar.MONTH)+1),""+calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public boolean createDateSelecter(Activity activity,TextView time,String date)
	{
		if(date == null){
			return false;
		}
		else
		{
			txttime = time;
			_activity = activity;
			LayoutInflater inflater = LayoutInflater.from(_activity);
			final View timepickerview = inflater.inflate(MResource.getIdByName(
					activity.getApplicationContext(),"layout", "timepicker"), null);
			ScreenInfo screenInfo = new ScreenInfo(_activity);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			
			Calendar calendar = Calendar.getInstance();  
		    // If the string is not accepted as a date, or parsing fails, the calendar keeps the
		    // current date, so the wheels start at today.
		    if(JudgeDate.isDate(date, "yyyy-MM-dd")){  
		        try {  
		            calendar.setTime(dateFormat.parse(date));  
		        } catch (ParseException e) {  
		            e.printStackTrace();  
		        }  
		      
		    }  
		    int year = calendar.get(Calendar.YEAR);  
		    // Calendar's zero-based month is passed on unchanged.
		    int month = calendar.get(Calendar.MONTH);  
		    int day = calendar.get(Calendar.DATE);  
		    //time是TextView控件  
		    
		    wheelMain.initDateTimePicker(activity.getApplicationContext(),year, month, day); 
			new AlertDialog.Builder(activity)
			.setTitle("选择时间")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					txttime.setText(wheelMain.getTime());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
					public void onClick(DialogInterface dialog, int which)
					{
					}
			})
			.show();
		}
		// Returns true whenever date is non-null, even if the dialog fell back to today.
		return true;
	}
	
	public boolean createDateSelecter(Activity activity,TextView time,String year,String month,String day)
	{
		boolean b_code = false;
		if( activity != null&&year != null&&month != null&&day != null)
		{
			// Parts are joined without zero padding, so month "5" and day "3" give a string ending
			// in "-5-3".
			String date = new String(year + "-" + month + "-" + day );
			
			b_code = createDateSelecter(activity,time,date);
		}
		return b_code;
	}
}
