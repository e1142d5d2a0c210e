/*
 * Lists the notices and routes taps to other screens. Notice items open ActivityNotifyContent with
 * a NOTIFY_NUM of 1, 2 or 3, tabs open ActivityAcount at a POSITION, and other buttons open
 * service screens. Every navigating handler finishes this activity after starting the next one,
 * and both back and handle_public_back go to ActivityAcount at POSITON_CONSUMPTION.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class ActivityNotifyList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notify_list);
		
		// A non-empty user name replaces the header text; exceptions, for example from a null
		// User.name, are printed and the default header stays.
		try {
			TextView personal_infomation = (TextView) this
					.findViewById(R.id.textview_main_login);

			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Highlights the consumption tab and leaves the other four unselected.
		TextView tv = (TextView)this.findViewById(R.id.navigation_account);
		tv.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		tv = (TextView)this.findViewById(R.id.navigation_consumption);
		tv.setBackgroundColor(this.getResources().getColor(R.color.navigation_selected_color));
		tv = (TextView)this.findViewById(R.id.navigation_bus);
		tv.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		tv = (TextView)this.findViewById(R.id.navigation_bicycle);
		tv.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		tv = (TextView)this.findViewById(R.id.navigation_hospital);
		tv.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		
	}
	
	/**
	 * Empty, so the account tab does nothing on this screen.
	 */
	public void handle_account(View v) {

	}

	public void handle_transaction_history(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityConsumption.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	public void handle_bus(View v) {

		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityAcount.class);
		// POSITION tells ActivityAcount which section to show; the bus, bicycle and hospital
		// handlers differ only in this value.
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	public void handle_bicycle(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	public void handle_hospital(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	public void handle_to_introduction(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityNotifyContent.class);
		// NOTIFY_NUM 1 selects the introduction text in ActivityNotifyContent.
		intent.putExtra("NOTIFY_NUM", 1);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/**
	 * Opens the personal screen when a user name is set, otherwise the login screen; an exception
	 * during the check falls through to login.
	 */
	public void handle_login(View v) {
		try {
			if (User.name.length() > 0) {
				Intent intent = new Intent(ActivityNotifyList.this,
						ActivityPersonal.class);
				startActivity(intent);
				ActivityNotifyList.this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityLogin.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 刷卡指南
	 */
	public void handle_to_manual(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityNotifyContent.class);
		// NOTIFY_NUM 2 selects the manual text.
		intent.putExtra("NOTIFY_NUM", 2);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 圈存指南
	 */
	public void handle_to_circle(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityNotifyContent.class);
		// NOTIFY_NUM 3 selects the circle text; ActivityNotifyContent also accepts 4 to 6, but
		// nothing here sends them.
		intent.putExtra("NOTIFY_NUM", 3);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 公共信息处理页面
	 */
	public void handle_public_card_process(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityCardStatus.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 营业厅分布页面
	 */
	public void handle_public_business(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityQueryBusiness.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 充值明细
	 */
	public void handle_card_buy_detail(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityHistory.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 公共服务
	 */
	public void handle_public(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityPublicList.class);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	/*
	 * 公共服务返回上一级页面
	 */
	public void handle_public_back(View v) {
		Intent intent = new Intent(ActivityNotifyList.this,
				ActivityAcount.class);
		// Same target and position as the back key below, so both leave for the account screen's
		// consumption section.
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		ActivityNotifyList.this.finish();
	}

	public void handle_notify(View v) {

	}

	/**
	 * Back leads to the account screen at the consumption position, the same target as
	 * handle_public_back; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(ActivityNotifyList.this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}

		// Returns true for back so the event is consumed once ActivityAcount has been started.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
