/*
 * Start screen that first loads the saved user from shared preferences, then shows one image for
 * each supported city. Tapping a city stores its index in Define.now_city, opens MainActivity and
 * closes this screen.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityStart extends Activity {
	// 登录成功后要回到的页面
	public static Class<?> save_before_login_activity = MainActivity.class;

	// 与 Define.support_city 的城市顺序一致
	private static final int[] city_views = { R.id.imageView_taizhou, R.id.imageView_wenlin,
			R.id.imageView_xianju, R.id.imageView_yuhuang };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start);
		// The preferences must be initialised before they are read.
		User.init_SharedPreferences(this);
		User.read_from_preferences();
		for (int i = 0; i < city_views.length; i++) {
			// A final copy gives each listener its own index, so the third image sets now_city to
			// 2.
			final int city = i;
			View city_view = findViewById(city_views[i]);
			city_view.setVisibility(Define.support_city[i] ? View.VISIBLE : View.GONE);
			city_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Define.now_city = city;
					startActivity(new Intent(ActivityStart.this, MainActivity.class));
					finish();
				}
			});
		}
	}
}
