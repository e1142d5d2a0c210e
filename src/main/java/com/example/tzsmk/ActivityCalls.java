/*
 * A screen that shows the logged-in user's name in its header and leads elsewhere. handle_login
 * picks the personal page or the login page based on User.name. handle_back and Back open
 * ActivityConsumption. handle_account opens ActivityAcount, and the bus, bicycle and hospital
 * handlers open it with a POSITION extra. Each of these finishes this activity after starting the
 * next one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class ActivityCalls extends Activity 
{
	private TextView personal_infomation;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calls);

		// 设置个人中心
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		
		try
		{ 
			// An empty User.name leaves the layout's header text; a null name throws here, and the
			// exception is only logged.
			if(User.name.length()>0)
				personal_infomation.setText(User.name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}

	
	public void handle_back(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityConsumption.class);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_login(View v)
	{
		try
		{	
			// An exception while reading User.name falls through to the login screen, the same as
			// an empty name.
			if(User.name.length()>0)
			{
				Intent intent = new Intent(this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_account(View v)
	{ 
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_transaction_history(View v)
	{
		
	}
	
	
	public void handle_bus(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		// POSITION tells ActivityAcount which section to open; handle_account sends no extra and
		// so gets ActivityAcount's default.
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_bicycle(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_hospital(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		this.finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back returns to the consumption screen; other keys keep their default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	// Back mirrors handle_back, returning to the consumption screen rather than to
	    	// whatever started this activity.
	    	Intent intent = new Intent();
			intent.setClass(this, ActivityConsumption.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
	    }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
