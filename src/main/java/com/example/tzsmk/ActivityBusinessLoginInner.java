/*
 * Shows the signed-in merchant's details from the static Merchant fields and offers a logout that
 * clears them. onCreate only fills four text views with whatever an earlier login stored in
 * Merchant. handle_back, handle_merchant_exit and Back all open ActivityAcount at the consumption
 * position and finish this screen. Only handle_merchant_exit calls Merchant.clear() first.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class ActivityBusinessLoginInner extends Activity 
{

	EditText et_identificationID;
	EditText et_password;
	TextView tv_biz_client_id;
	TextView tv_biz_id;
	TextView tv_biz_type_name;
	TextView tv_client_name;
	RadioGroup card_type_radio;
	RelativeLayout link_contro;
	
	Random ran;
	
	AlertDialog aldia_for_wait_linking;
	
	private Object detail;
	private String receive_dish_detail;
	private String receive_string_account_or_ps_error = "用户名或密码错误";
	
	Toast tt;

	private final int LOGIN_SUCCESS = 4097;
	private final int LOGIN_ERROR = 4098;
	private final int LOGIN_ACCOUNT_OR_PS_ERROR = 4099;
	
	
	
	String cardtype = "100";
	String verify_string = new String();

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_login_inner);
		// View IDs named after login form fields are used here for display: the password field's
		// ID shows the client ID and the account field's ID shows the merchant ID.
		tv_biz_client_id = (TextView) findViewById(R.id.edittext_login_pd);
		tv_biz_id = (TextView) findViewById(R.id.edittext_login_prove);
		tv_biz_type_name = (TextView) findViewById(R.id.TextView02);
		tv_client_name = (TextView) findViewById(R.id.TextView04);
		tv_biz_client_id.setText(Merchant.bizclientid);
		tv_biz_id.setText(Merchant.id);
		tv_biz_type_name.setText(Merchant.typename);
		tv_client_name.setText(Merchant.clientname);
	}
	
	public void handle_login_reset(View v)
	{
		et_identificationID.setText("");
		et_password.setText("");
	}
	
	public void handle_back(View v) 
	{
		Intent intent = new Intent(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		this.finish();
	}

	public void handle_merchant_exit(View v)
	{
		// ActivityBusinessLoginEnter tests Merchant.id to skip its form, so clear() runs before
		// leaving, and the next visit there reads the cleared state.
		Merchant.clear();
		Intent intent = new Intent(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back returns to the account screen at the consumption position; other keys keep their
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	Intent intent = new Intent();
	    	intent.setClass(ActivityBusinessLoginInner.this, ActivityAcount.class);
			// Back gives the same result as handle_back; it does not log the merchant out.
			intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
	    }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
