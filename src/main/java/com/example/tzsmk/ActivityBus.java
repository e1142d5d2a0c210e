/*
 * Collects a start and an end place for a bus route search, then opens ActivityBusEndToEnd with
 * the two places as a two-element string array. Either field may hold the 我的位置 text, which the
 * search turns into start_flag or stop_flag, but not both at once. When one is set, the search
 * reposts itself every 200 ms while MyLocationListenner.getlocating is true. Location is started
 * through Define in onCreate and stopped on back and on destroy; the other handlers switch screens
 * and finish this one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityBus extends Activity {
	/*--------用户是否将起点/终点设为当前位置------------*/
	public static boolean stop_flag = false;
	/**
	 * Both flags are public static, so they outlive each search and other classes can read them.
	 * onCreate clears them and every search recomputes them.
	 */
	public static boolean start_flag = false;
	EditText start;
	EditText stop;
	/**
	 * Hold the last searched texts. Only a search that passes every check writes them, and
	 * onCreate copies them back into the fields.
	 */
	String old_start;
	String old_stop;
	/**
	 * Counts the 200 ms retries while location is still running; timeout, failure and success each
	 * reset it to 0.
	 */
	int locate_count = 0;
	static String old_city = "台州";
	AlertDialog aldia_for_wait_linking;
	Toast tt;
	Define define=new Define();
	private TextView personal_infomation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bus);
		ActivityBus.start_flag = false;
		ActivityBus.stop_flag = false;

		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try {
			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_linking, null);
		// Waiting dialog shown while a current-location search waits for location to finish.
		aldia_for_wait_linking = new AlertDialog.Builder(this).setView(
				link_contro).create();

		// Started when the screen opens; stop_location runs on the back paths and in onDestroy.
		define.start_location(this);

		start = (EditText) findViewById(R.id.edittext_start);
		stop = (EditText) findViewById(R.id.EditText_stop);
		try {
			start.setText(old_start);
			stop.setText(old_stop);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// A missing network only triggers a warning, and the screen stays usable.
		if (null == networkinfo || !networkinfo.isAvailable()) {
			tt = Toast.makeText(this, "当前网络不可用，不能用于搜索公交路线!",
					Toast.LENGTH_LONG);
			tt.show();
		}
		{
			TextView jiaoyikanban=(TextView) findViewById(R.id.navigation_account );
			TextView xiaofeijilu=(TextView) findViewById(R.id.navigation_consumption );
			TextView gongjiaoxianlu=(TextView) findViewById(R.id.navigation_bus );
			TextView gonggongzixingche=(TextView) findViewById(R.id.navigation_bicycle );
			TextView yiyuandenglu=(TextView) findViewById(R.id.navigation_hospital );
			jiaoyikanban.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			xiaofeijilu.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			gongjiaoxianlu.setBackgroundColor(this.getResources().getColor(R.color.navigation_selected_color));
			gonggongzixingche.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			yiyuandenglu.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		}
	}
	public void handle_back(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
		define.stop_location();
	}
	public void handle_account(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_transaction_history(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityConsumption.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_bus(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
	}
	public void handle_login(View v) {
		try {
			if (User.name.length() > 0) {
				Intent intent = new Intent(this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent;
		intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_bicycle(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		this.finish();
	}
	public void handle_hospital(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		this.finish();
	}
	public void handle_start_location(View v) {
		// handle_enter_search_line compares against this exact text to set start_flag, so typing
		// it by hand has the same effect.
		start.setText("我的位置");
		tt = Toast.makeText(this, "将使用您的当前位置作为起始位置！",
				Toast.LENGTH_LONG);
		tt.show();
	}
	public void handle_stop_location(View v) {
		stop.setText("我的位置");
		tt = Toast.makeText(this, "将使用您的当前位置作为终点位置！",
				Toast.LENGTH_LONG);
		tt.show();
	}
	public void handle_enter_search_line(View v) {
		// Empty fields stop the search before any flag is touched.
		if (start.getText().toString().length() <= 0) {
			tt = Toast.makeText(this, "请输入起始位置！", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		if (stop.getText().toString().length() <= 0) {
			tt = Toast.makeText(this, "请输入终止位置！", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		ActivityBus.start_flag = false;
		ActivityBus.stop_flag = false;
		if (start.getText().toString().compareTo("我的位置") == 0) {
			ActivityBus.start_flag = true;
		}
		if (stop.getText().toString().compareTo("我的位置") == 0) {
			ActivityBus.stop_flag = true;
		}
		// Both fields set to the current-location text are rejected, because a route needs one
		// fixed place.
		if (ActivityBus.stop_flag && ActivityBus.start_flag) {
			tt = Toast.makeText(this, "不能将起始位置和终止位置同时设为当前位置!",
					Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		if (ActivityBus.stop_flag || ActivityBus.start_flag) {
			this.aldia_for_wait_linking.show();
			try {
				// 定位未完成时200毫秒后再搜索，不阻塞界面，最多等待约5秒
				if (MyLocationListenner.getlocating == true) {
					// Worked numbers: the count reaches 1 on the first call and the timeout fires
					// when it reaches 25. That gives 24 reposts, about 4800 ms after the first
					// press.
					locate_count++;
					if (locate_count >= 25) {
						locate_count = 0;
						this.aldia_for_wait_linking.dismiss();
						tt = Toast.makeText(this, "获取位置超时！", Toast.LENGTH_LONG);
						tt.show();
						return;
					}
					// Posting on the view runs this method again on the UI thread with the same
					// view argument.
					start.postDelayed(new Runnable() {
						public void run() {
							// Drops the retry once the screen is closing, so no results screen
							// opens after the user has left.
							if (!isFinishing())
								handle_enter_search_line(v);
						}
					}, 200);
					return;
				}
			} catch (Exception e) {
				// Any exception while checking location resets the retry count and closes the
				// dialog before the failure toast.
				locate_count = 0;
				this.aldia_for_wait_linking.dismiss();
				tt = Toast.makeText(this, "获取位置失败！", Toast.LENGTH_LONG);
				tt.show();
				e.printStackTrace();
				return;
			}
			// Location is no longer running, so the count is reset for the next search and the
			// dialog is hidden.
			locate_count = 0;
			this.aldia_for_wait_linking.dismiss();
		}

		Bundle start_stop_bundle = new Bundle();

		String[] my_str_array = new String[2];
		my_str_array[0] = start.getText().toString();
		my_str_array[1] = stop.getText().toString();
		// Remembered only here, after every check has passed.
		old_start = my_str_array[0];
		old_stop = my_str_array[1];
		Intent intent;
		intent = new Intent(this, ActivityBusEndToEnd.class);
		intent.putExtra("START_POINT_AND_STOP_POINT", my_str_array);
		// This activity is not finished, so back from the results returns to the filled-in form.
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键回到公交页
		Intent intent;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
			// Back returns to the bus page of ActivityAcount and also stops location updates.
			define.stop_location();
		}
		// Returning true for back consumes the key after the redirect; other keys get the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() { // 离开本页时停止定位
		define.stop_location();
		super.onDestroy();
	}

}
