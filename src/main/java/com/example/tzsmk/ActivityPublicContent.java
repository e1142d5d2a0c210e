/*
 * Displays the HTML content of one public item in a WebView. The item is chosen by the int extra
 * PUBLIC_NUM and fetched through PublicData.getOne. Links clicked in the page load inside the same
 * view. If the content cannot be loaded, the activity falls back to MainActivity. The remaining
 * handlers, and the Back key, start another screen and finish this one; the account-related
 * handlers open ActivityAcount with a POSITION extra.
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

public class ActivityPublicContent extends Activity
{
	/**
	 * Index of the item to show, read from the PUBLIC_NUM extra; it is 0 when the extra is absent.
	 */
	private int select_public_item;
	private WebView wv_content;

	final int delay_time = 2000;
	final int DELAY_DONE_MESSAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		select_public_item = intent.getIntExtra("PUBLIC_NUM", 0);

		setContentView(R.layout.layout_public_content);
		wv_content = (WebView) findViewById(R.id.webview_public_content_1);
		wv_content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		try
		{
			// A null User.name throws inside this try and leaves the login label with its layout
			// text; the page content still loads afterwards.
			TextView personal_infomation = (TextView) findViewById(R.id.textview_main_login);
			if (User.name.length() > 0)
			{
				personal_infomation.setText(User.name);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// The item's content is rendered as HTML with no base URL. If PublicData.getOne
			// throws, or its result has no content to read, the catch sends the user to
			// MainActivity.
			wv_content.loadDataWithBaseURL(null, PublicData.getOne(select_public_item).content, "text/html", "utf-8", null);
			// Loading each clicked link in this same view and returning true keeps navigation
			// inside the WebView instead of handing the URL to another app.
			wv_content.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Intent intent1 = new Intent();
			intent1.setClass(ActivityPublicContent.this, MainActivity.class);
			startActivity(intent1);
			this.finish();
		}
	}

	/**
	 * Goes to ActivityPersonal when User.name is non-empty. An empty or null name leads to
	 * ActivityLogin instead.
	 */
	public void handle_login(View view)
	{
		try
		{
			if (User.name.length() > 0)
			{
				Intent intent = new Intent();
				intent.setClass(ActivityPublicContent.this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_public_card_process(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityCardStatus.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_public_business(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityQueryBusiness.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_card_buy_detail(View v)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityHistory.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_public(View view)
	{

	}

	public void handle_public_back(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityPublicList.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_notify(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityNotifyList.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * The account, transaction-history, bus, bicycle and hospital handlers all open ActivityAcount
	 * and differ only in the ActivityAcount.POSITON_ constant passed as the POSITION extra.
	 */
	public void handle_account(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_ACCOUNT);
		startActivity(intent);
		this.finish();
	}

	public void handle_transaction_history(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		this.finish();
	}

	public void handle_bus(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
	}

	public void handle_bicycle(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		this.finish();
	}

	public void handle_hospital(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPublicContent.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns to the public list rather than the previous activity; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(ActivityPublicContent.this, ActivityPublicList.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
