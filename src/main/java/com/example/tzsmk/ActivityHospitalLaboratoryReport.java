/*
 * Shows the laboratory report screen with the user's name in the header when User.name is
 * non-empty, and returns to the history screen on Back.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class ActivityHospitalLaboratoryReport extends Activity {
	private TextView personal_infomation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hospital_laboratory_report);
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		// A null User.name throws on length() and is caught, leaving the header text as the layout
		// sets it.
		try {
			if (User.name.length()>0) {
				personal_infomation.setText(User.name);
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the history screen and finishes this one. Other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(ActivityHospitalLaboratoryReport.this, ActivityHistory.class);
			startActivity(intent);
			ActivityHospitalLaboratoryReport.this.finish();
			super.onKeyUp(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
