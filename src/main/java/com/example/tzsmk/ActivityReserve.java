/*
 * Shows the reserve screen, labels it with the logged-in user's name, and wires its buttons to
 * other screens, each started before this one is finished.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityReserve extends Activity {
	private TextView personal_infomation;
	Toast tt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reserve);
		// A null User.name throws inside the try and an empty one is skipped, so in either case
		// the label keeps its layout text.
		personal_infomation = (TextView)findViewById(R.id.textview_main_login);
		try{
			if(User.name.length()>0){
				personal_infomation.setText(User.name);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * A non-empty User.name opens ActivityPersonal and returns. Otherwise, including when reading
	 * the name throws, ActivityLogin is opened.
	 */
	public void handle_login(View v) {
		try{
			if(User.name.length()>0){
				 

				Intent intent = new Intent(ActivityReserve.this,
						ActivityPersonal.class);
					startActivity(intent);
					ActivityReserve.this.finish();	
					return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent intent = new Intent(ActivityReserve.this,
				ActivityLogin.class);
			startActivity(intent);
			ActivityReserve.this.finish();
	}

	public void handle_card_buy_detail(View v) {
		Intent intent = new Intent(ActivityReserve.this,
				ActivityHistory.class);
			startActivity(intent);
			ActivityReserve.this.finish();	
	}	
	public void handle_enter_change_passwd(View v) {
		
		tt = Toast.makeText(ActivityReserve.this, "密码不能为空!", Toast.LENGTH_LONG);
		tt.show();		
	}	
	public void handle_public_card_process(View v) {		
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityCardStatus.class);
		startActivity(intent);
		ActivityReserve.this.finish();		
		
	}
	/**
	 * The on-screen back button goes to ActivityConsumption, not to ActivityAcount as the section
	 * handlers below do.
	 */
	public void handle_back(View v) {		
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityConsumption.class);
		startActivity(intent);
		ActivityReserve.this.finish();		
		
	}
	public void handle_account(View v) {
		
		// No POSITION extra is added here, unlike the bus, bicycle and hospital handlers, so
		// ActivityAcount opens on whatever section it uses when the extra is absent.
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityAcount.class);
		startActivity(intent);
		ActivityReserve.this.finish(); 
	}
	public void handle_transaction_history(View v) {
		
		 
	}
	public void handle_bus(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		ActivityReserve.this.finish(); 
	}
	public void handle_bicycle(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		ActivityReserve.this.finish(); 
	}
	public void handle_hospital(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityReserve.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		ActivityReserve.this.finish(); 
	}
	
	/**
	 * Back goes to ActivityConsumption, just like handle_back, and the Back key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			
			Intent intent = new Intent();
			intent.setClass(ActivityReserve.this, ActivityConsumption.class);
			startActivity(intent);
			ActivityReserve.this.finish();
			super.onKeyUp(keyCode, event); 
			 
	}
   		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	  }
	
}
