/*
 * Runs the shake screen: ShakeListener reports a shake, and the screen then rocks the hand image,
 * vibrates, and two seconds later shows a toast saying the feature is not supported yet before it
 * listens again. The listener stays stopped for that whole two-second window, so one shake cannot
 * set it off twice, and onDestroy stops it for good. The remaining methods are click targets that
 * open another screen and finish this one. Most of them go to ActivityAcount with a POSITION extra
 * that picks its first page. A non-empty User.name replaces the login label.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityAShake extends Activity {
	Vibrator mVibrator;
	/**
	 * Created in onCreate, stopped and restarted around each shake, and stopped in onDestroy.
	 */
	ShakeListener mShakeListener = null;
	ImageView imageView2;
	Toast tt;
	private TextView personal_infomation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_a_shake);

		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try {
			// A null User.name throws here and the exception is caught, so the label keeps its
			// layout text, just as it does for an empty name.
			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				startAnim(); // 开始 摇一摇手掌效果动画
				// Stopped before the vibration starts so that shaking during the effect is
				// ignored; the delayed task below starts it again.
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				// The Handler is created on the UI thread here, so the task runs there after 2000
				// ms. The listener stays off for the same length of time.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Toast mtoast = Toast.makeText(getApplicationContext(),
								"抱歉，暂时不能支持摇一摇获取商户优惠信息！",
								Toast.LENGTH_LONG);
						mtoast.show();
						// The pattern in startVibrato lasts 1400 ms and has normally ended by now;
						// cancel ends any vibration still running.
						mVibrator.cancel();
						if (!isDestroyed()) // 已离开本页则不再监听
							mShakeListener.start();
					}
				}, 2000);
			}
		});
		{
			// Highlights the consumption tab of the navigation bar and clears the other four, so
			// this screen shows as part of that section.
			TextView jiaoyikanban=(TextView) findViewById(R.id.navigation_account );
			TextView xiaofeijilu=(TextView) findViewById(R.id.navigation_consumption );
			TextView gongjiaoxianlu=(TextView) findViewById(R.id.navigation_bus );
			TextView gonggongzixingche=(TextView) findViewById(R.id.navigation_bicycle );
			TextView yiyuandenglu=(TextView) findViewById(R.id.navigation_hospital );
			jiaoyikanban.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			xiaofeijilu.setBackgroundColor(this.getResources().getColor(R.color.navigation_selected_color));
			gongjiaoxianlu.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			gonggongzixingche.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
			yiyuandenglu.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		}
	}

	@Override
	protected void onDestroy() {
		// Stops shake listening along with the activity. A delayed task still pending checks
		// isDestroyed, so it will not restart the listener.
		mShakeListener.stop();
		super.onDestroy();
	}

	// 震动
	public void startVibrato() {
		// The pattern alternates off and on times in milliseconds: wait 500, buzz 200, wait 500,
		// buzz 200, for 1400 ms in total.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复，0为一直震动
	}

	// 摇一摇手掌动画效果
	public void startAnim() { // 定义摇一摇动画动画
		// Each rotation below pivots on the image's horizontal centre (0.5) and bottom edge (1.0),
		// so the image swings about its bottom centre.
		AnimationSet animationSet = new AnimationSet(true);
		RotateAnimation ra = new RotateAnimation(0, -20,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 1f);
		ra.setDuration(200);

		RotateAnimation ra1 = new RotateAnimation(0, 50,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 1f);
		// Start offsets chain the three rotations back to back at 0–200 ms, 200–700 ms and 700–900
		// ms, for 900 ms overall.
		ra1.setStartOffset(200);
		ra1.setDuration(500);

		RotateAnimation ra2 = new RotateAnimation(0, -30,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 1f);
		ra2.setStartOffset(700);
		ra2.setDuration(200);

		animationSet.addAnimation(ra);
		animationSet.addAnimation(ra1);
		animationSet.addAnimation(ra2);
		imageView2.startAnimation(animationSet);
	}
	public void handle_card_buy_detail(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityHistory.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_enter_change_passwd(View v) {
		tt = Toast.makeText(this, "密码不能为空!", Toast.LENGTH_LONG);
		tt.show();
	}
	public void handle_back(View v) {
		Intent intent = new Intent(this, ActivityAcount.class);
		// Returns to the consumption page of ActivityAcount, the same target the back key uses in
		// onKeyDown.
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		this.finish();
	}
	public void handle_account(View v) {
		Intent intent;
		intent = new Intent();
		// No POSITION extra is sent, so ActivityAcount falls back to 0 and opens on its account
		// page.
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
	public void handle_login(View v) {
		try{
			// A logged-in user goes to ActivityPersonal. An empty name falls through to
			// ActivityLogin, and so does a null name once its exception is caught.
			if(User.name.length()>0)
			{
				Intent intent=new Intent(this,ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Intent intent;
		intent = new Intent(this,ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}
		// Returning true for back consumes the key after the redirect, so the framework does not
		// run its own back handling; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
