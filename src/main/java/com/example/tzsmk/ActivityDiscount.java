/*
 * Shows the discount screen with the user's name in its header. Its buttons open the login or
 * personal screen, the account screen with or without a starting section, or the consumption menu.
 * Each route finishes this screen once its target has started, so back navigation is rebuilt by
 * explicit launches.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class ActivityDiscount extends Activity{
	private TextView personal_infomation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_discounts);
		
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try{
			// length() on a null User.name throws, and the catch absorbs it. The header then keeps
			// its layout text, as it does for an empty name.
			if(User.name.length() > 0){
				personal_infomation.setText(User.name);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public void handle_login(View v)
	{
		try{
			// A non-empty name goes to the personal screen and returns; an empty or null name
			// drops through to the login screen.
			if(User.name.length() > 0)
			{
				Intent intent = new Intent(this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_account(View v){
		Intent intent = new Intent(this, ActivityAcount.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_transaction_history(View v){
		
	}
	
	public void handle_bus(View v){
		Intent intent = new Intent(this, ActivityAcount.class);
		// The POSITION constant decides which section the account screen opens at; handle_account
		// omits it.
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_bicycle(View v){
		Intent intent = new Intent(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_hospital(View v){
		Intent intent = new Intent(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_back(View v){
		Intent intent = new Intent(this, ActivityConsumption.class);
		startActivity(intent);
		this.finish();
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back starts a new consumption menu instead of simply closing, and the true returned
		// below marks the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(this, ActivityConsumption.class);
			startActivity(intent);
			this.finish();
			
			super.onKeyUp(keyCode, event);
		}
		// Other keys, such as volume, keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
