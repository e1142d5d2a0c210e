/*
 * Builds the main swipeable screen by inflating six page layouts and rotating them so the page
 * named by the POSITION extra comes first. The pages are served in that order to a FlingGallery,
 * which fills a vertical LinearLayout used as the content view. Touches that reach the activity
 * are passed to the gallery. The handle_ methods are click targets inside those pages: most start
 * another activity and finish this one, while the three hospital handlers open a web page and keep
 * this screen. Other screens put the POSITON_* values into POSITION to land on a given page.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityAcount extends Activity {
	/**
	 * Each constant equals the index of its page in page_layouts, so the values must follow the
	 * inflation order in onCreate.
	 */
	public static int POSITON_ACCOUNT = 0;
	public static int POSITON_CONSUMPTION = 1;
	public static int POSITON_CARDSTATE = 2;
	public static int POSITON_BUS = 3;
	public static int POSITON_BICYCLE = 4;
	public static int POSITON_HOSPITAL = 5;
	private FlingGallery mGallery;
	private GestureDetector gestureDetector = null;
	/**
	 * The six labels only set the adapter's item count to six; getView below ignores their text
	 * and returns the prebuilt pages.
	 */
	private final String[] mLabelArray = { "View1", "View2", "View3", "View4",
			"View5", "View6" };
	private final int color_red = Color.argb(100, 200, 0, 0);
	private final int color_green = Color.argb(100, 0, 200, 0);
	private final int color_blue = Color.argb(100, 0, 0, 200);
	private final int color_yellow = Color.argb(100, 200, 200, 0);
	private final int color_purple = Color.argb(100, 200, 0, 200);
	private final int[] mColorArray = { color_red, color_green, color_blue,
			color_yellow, color_purple };

	/**
	 * page_layouts keeps the pages in inflation order, while copy_layout holds the same six views
	 * rotated to start at the requested page.
	 */
	private RelativeLayout page_layouts[];
	private RelativeLayout copy_layout[];
	private String smk_logined_username;
	private TextView personal_infomation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		page_layouts = new RelativeLayout[6];
		copy_layout = new RelativeLayout[6];
		int result_position = 0;
		Intent mintent = null;

		try {
			mintent = getIntent();
			// A missing extra gives 0, the account page; other activities send one of the
			// POSITON_* values, from 0 to 5.
			result_position = mintent.getIntExtra("POSITION", 0);
		} catch (Exception e) {
			e.printStackTrace();
			result_position = 0;
		}
		System.out.println("result_position=" + result_position);
		// Pages are inflated without a parent, so the gallery positions them, not the attributes
		// on their layout roots.
		page_layouts[0] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_account, null);
		page_layouts[1] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_consumption, null);
		page_layouts[2] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_facepay_index, null);
		page_layouts[3] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_bus_index, null);
		page_layouts[4] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_bicycle_index, null);
		page_layouts[5] = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_hospital_index, null);
		// 从请求的页开始轮转排列各页
		for (int i = result_position; i < 6; i++) {
			// Worked example with POSITION 3: this loop puts pages 3, 4 and 5 into slots 0, 1 and
			// 2, and the next loop puts pages 0, 1 and 2 into slots 3, 4 and 5.
			copy_layout[i - result_position] = page_layouts[i];
			System.out.println((i - result_position) + ":" + i);
		}
		System.out.println("two:");
		// Wraps the pages before the requested one onto the end. With POSITION 0 the loop body
		// never runs and the order stays unchanged.
		for (int i = 0; i < result_position; i++) {
			copy_layout[6 - result_position + i] = page_layouts[i];
			System.out.println((6 - result_position + i) + ":" + i);
		}
		try {
			// Each page root must have a TextView as its second child, which receives the user
			// name. A null User.name throws here and is caught, leaving all six labels as laid
			// out.
			if (User.name.length() > 0) {
				smk_logined_username = User.name;
				for (int i = 0; i < 6; i++) {
					((TextView) (copy_layout[i].getChildAt(1)))
							.setText(smk_logined_username);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGallery = new FlingGallery(this);
		mGallery.setPaddingWidth(6);

		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, mLabelArray) {
			// convertView is ignored and the same view object is returned for a position every
			// time, so each page keeps the name set above.
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("111", "count=" + position);
				return copy_layout[position];
			}
		});

		final LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL) ;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 gives the gallery all the vertical space in the layout.
		layoutParams.weight = 1;
		layout.addView(mGallery, layoutParams);

		// The content view is set only after the gallery holds all six pages.
		setContentView(layout);
	}
	public void handle_back(View v) {
		Intent intent;
		intent = new Intent();
		// Back from any page leads to MainActivity, while the sub-screens return here with a
		// POSITION extra.
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_notify(View v) {
		Intent intent;
		intent = new Intent(this, ActivityNotifyList.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_smknetpoint(View v) {
		Intent intent;
		intent = new Intent(this, ActivitySMKNetPointSearch.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_pre_loss_report(View v) {
		Intent intent;
		intent = new Intent(this, ActivityPreLossReport.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_change_passwd(View v) {
		Intent intent;
		intent = new Intent(this, ActivityChangePasswd.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_card_buy_detail(View v) {
		Intent intent;
		intent = new Intent(this, ActivityHistory.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_smk_netposition_search(View v) {
		Intent intent;
		intent = new Intent(this, ActivityWaterTvCoalgas.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_business_login(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityBusinessLoginEnter.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_public_card_process(View v) {
		Intent intent;
		intent = new Intent(this, ActivityCardStatus.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}
		// Returning true for back consumes the key after the redirect to MainActivity; other keys
		// get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	public void handle_login(View v) {
		// Stores MainActivity.class in ActivityStart.save_before_login_activity before choosing a
		// target, whichever branch then runs.
		ActivityStart.save_before_login_activity=MainActivity.class;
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
	public void handle_personal(View v) {
		// Unlike handle_login, this stores ActivityPersonal. A null User.name throws inside the
		// try, and after the caught exception no screen is started.
		ActivityStart.save_before_login_activity=ActivityPersonal.class;
		try {
			if (User.name.length() > 0) {
				Intent intent = new Intent(this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
			} else {
				Intent intent = new Intent(this, ActivityLogin.class);
				startActivity(intent);
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handle_business_(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityQueryBusiness.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_a_shake(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityAShake.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_coupon(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityCoupon.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_delivery(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityDelivery.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_reserve(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityReserve.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_calls(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityCalls.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_discount(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityDiscount.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_cardstate(View v) {
		Intent intent;
		intent = new Intent();
		intent.setClass(this, ActivityCardStatus.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_line_search(View v) {
		 Intent intent;
		 intent=new Intent();
		 intent.setClass(this, ActivityBus.class);
		 startActivity(intent);
		 this.finish();
	}
	Toast tt;
	public void handle_query_netpoint(View v) {
		tt = Toast.makeText(this, "sorry,该功能暂未启动！", Toast.LENGTH_LONG);
		tt.show();
	}
	AlertDialog.Builder albu;
	AlertDialog select_hospital_dialog;
	/**
	 * Builds a new dialog from dialog_select_hospital on each call, with zero spacing around the
	 * view, and keeps the builder and dialog in fields.
	 */
	private void show_select_hospital_dialog() {
		RelativeLayout select_hospital = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.dialog_select_hospital, null);
		albu = new AlertDialog.Builder(this);
		select_hospital_dialog = albu.create();
		select_hospital_dialog.setView(select_hospital, 0, 0, 0, 0);
		select_hospital_dialog.show();
	}
	public void handle_taizhou_hospital(View v) {
		// The three hospital handlers differ only in the yq query value. The page opens in
		// whatever app handles ACTION_VIEW, and this activity is not finished, so back returns
		// here.
		String strUrl = "http://public.tzhospital.com:8111/yyxt_mobile/init.do?yq=tz";
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
		startActivity(viewIntent);
	}
	public void handle_taizhou_center_hospital(View v) {
		String strUrl = "http://public.tzhospital.com:8111/yyxt_mobile/init.do?yq=zx";
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
		startActivity(viewIntent);
	}
	public void handle_luqiao_hospital(View v) {
		String strUrl = "http://public.tzhospital.com:8111/yyxt_mobile/init.do?yq=lq";
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
		startActivity(viewIntent);
	}
	public void hospital_pre_register_button(View v) {
		// Pre-registration shows the selection dialog instead of starting an activity.
		show_select_hospital_dialog();
	}
	public void handle_laboratory_report(View v) {
		Intent intent;
		intent = new Intent(this, ActivityHospitalLaboratoryReport.class);
		startActivity(intent);
		this.finish();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed arrive here and go to the gallery, whose return value says
		// whether the event was consumed.
		return mGallery.onGalleryTouchEvent(event);
	}
}
