/*
 * Shows one notice as HTML in a WebView, chosen by the NOTIFY_NUM extra, with buttons that move to
 * other screens. Each navigation handler starts its target and then finishes this activity, so
 * screens replace each other instead of stacking. Back leads to ActivityNotifyList.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ActivityNotifyContent extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notify_content);
		
		String show_text = "";
		
		// NOTIFY_NUM picks one of six string resources: 1 introduction, 2 manual, 3 circle, and 4
		// to 6 the a, b and c card notices. A missing extra defaults to 1, and any other number
		// leaves show_text empty, so the page is blank.
		int select_notify_num = this.getIntent().getIntExtra("NOTIFY_NUM", 1);
		
		// A non-empty user name replaces the header text; an exception, such as from a null
		// User.name, is printed and the default header stays.
		try {
			TextView personal_infomation = (TextView) this
					.findViewById(R.id.textview_main_login);

			if (User.name.length() > 0) {
				personal_infomation.setText(User.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (select_notify_num) {
		case 1:
			show_text = this.getString(R.string.notify_introduction);
			break;
		case 2:
			show_text = this.getString(R.string.notify_manual);
			break;
		case 3:
			show_text = this.getString(R.string.notify_circle);
			break;
		case 4:
			show_text = this.getString(R.string.notify_a_card);
			break;
		case 5:
			show_text = this.getString(R.string.notify_b_card);
			break;
		case 6:
			show_text = this.getString(R.string.notify_c_card);
			break;
		}
		
		System.out.println(R.string.notify_circle);
		
		WebView wv_content = (WebView)this.findViewById(R.id.webview_notify_text);
		
		wv_content.setBackgroundColor(Color.TRANSPARENT);
		
		// The resource string is loaded as HTML with no base URL.
		wv_content.loadDataWithBaseURL(null,show_text, "text/html", "utf-8", null);   
    	
    	// 设置Web视图   
    	wv_content.setWebViewClient(new WebViewClient () {   
			    // Links tapped in the notice load inside this WebView instead of leaving the app.
			    public boolean shouldOverrideUrlLoading(WebView view, String url)   
			    {   
			        view.loadUrl(url);   
			        
				    return true;   
				}   
	    });   
    	
		// Marks the consumption tab as selected and the other four tabs as unselected.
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
     * Goes to the personal screen when a user name is set, otherwise to login; an exception while
     * checking the name falls through to login.
     */
    public void handle_login(View v) {
		try {
			if (User.name.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(ActivityNotifyContent.this, ActivityPersonal.class);
				startActivity(intent);

				ActivityNotifyContent.this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityLogin.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}

	/*
	 * 公共信息处理页面
	 */
	public void handle_public_card_process(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityCardStatus.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}

	/*
	 * 营业厅分布页面
	 */
	public void handle_public_business(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityQueryBusiness.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}

	/*
	 * 充值明细
	 */
	public void handle_card_buy_detail(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityHistory.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}
	
	public void handle_public(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityPublicList.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}
	
	/*
	 * 公共服务返回上一级页面
	 */
	public void handle_public_back(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityNotifyContent.this, ActivityNotifyList.class);
		startActivity(intent);

		ActivityNotifyContent.this.finish();
	}
    
	/**
	 * Empty, so tapping the notice button here does nothing.
	 */
	public void handle_notify(View v) {

	}
	
	/**
	 * Back returns to the notice list rather than the previous activity; other keys keep their
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(ActivityNotifyContent.this, ActivityNotifyList.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
