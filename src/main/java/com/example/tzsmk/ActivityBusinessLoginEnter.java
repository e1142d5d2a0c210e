/*
 * Merchant login screen: when Merchant.id is already non-empty it jumps straight to
 * ActivityBusinessLoginInner, otherwise it shows an account and password form. handle_login checks
 * that both fields are filled, shows a waiting dialog and starts LoginThread. That thread makes a
 * SOAP 1.1 login call through ksoap2 to MainActivity.WS_URL and sorts the reply into one of three
 * codes posted to loginResultHandler. The handler, on the main thread, dismisses the dialog and
 * either opens the merchant page or shows a toast. Back and handle_back return to ActivityAcount
 * at the consumption position.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityBusinessLoginEnter extends Activity 
{

	EditText et_identificationID;
	EditText et_password;
	TextView verify_1;
	TextView verify_2;
	TextView verify_3;
	TextView verify_4;
	RadioGroup card_type_radio;
	RelativeLayout link_contro;

	Random ran;

	AlertDialog aldia_for_wait_linking;

	/**
	 * Raw response object and its string form, written only by LoginThread.
	 */
	private Object detail;
	private String receive_dish_detail;
	/**
	 * Exact reply text the server sends for a wrong account or password; the response is compared
	 * against it, and it is reused in the toast.
	 */
	private String receive_string_account_or_ps_error = "用户名或密码错误";

	Toast tt;

	/**
	 * Message codes from LoginThread to loginResultHandler; the values only need to be distinct.
	 */
	private final int LOGIN_SUCCESS = 4097;
	private final int LOGIN_ERROR = 4098;
	private final int LOGIN_ACCOUNT_OR_PS_ERROR = 4099;
	
	
	/**
	 * Card type sent as arg2 and also included in the string for arg4.
	 */
	String cardtype = "100";
	String verify_string = new String();

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Merchant.id is read as a static field, so a merchant still signed in skips the form;
		// setContentView is not called in that branch.
		if(Merchant.id.length()>0)
		{
			Intent intent = new Intent(this, ActivityBusinessLoginInner.class);
			startActivity(intent);
			this.finish();
		}
		else
		{
			setContentView(R.layout.layout_business_login_enter);
			// 进度条
			RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_linking, null);
			// The dialog is created once and shown for each login attempt; loginResultHandler
			// dismisses it on every outcome.
			aldia_for_wait_linking = new AlertDialog.Builder(this).setView(link_contro).create();
			
			et_identificationID = (EditText) findViewById(R.id.edittext_login_prove);
			et_password = (EditText) findViewById(R.id.edittext_login_pd);
		}
		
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

	public void handle_login(View v) 
	{
		// Empty fields are rejected before any network work, so the dialog and thread start only
		// when both values are present.
		if(et_identificationID.getText().toString().length() == 0)
		{
			tt = Toast.makeText(ActivityBusinessLoginEnter.this, "帐号不能为空!", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		if(et_password.getText().toString().length() == 0)
		{
			tt = Toast.makeText(ActivityBusinessLoginEnter.this, "密码不能为空!", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		aldia_for_wait_linking.show();
		new Thread(new LoginThread()).start();	
	}
	
	class LoginThread implements Runnable 
	{
		public void run() 
		{
			try 
			{
				// 登录指定
				// ===========================================
				String now_action = "login";
				// The namespace here and the SOAPAction passed to ht.call must agree: both are
				// this namespace followed by the method name.
				SoapObject rpc = new SoapObject("http://smkpack/", now_action);
				// ------------------------------------------------------------
				rpc.addProperty("arg0", et_identificationID.getText().toString());// 帐号
				rpc.addProperty("arg1", et_password.getText().toString());// 密码
				rpc.addProperty("arg2", cardtype);
				rpc.addProperty("arg3", "3");
				// arg4 is the result of MainActivity.setEncrypt over the account, password, card
				// type and "3", joined in that order, so any change to arg0 to arg3 must be
				// mirrored here.
				rpc.addProperty("arg4", MainActivity.setEncrypt(
						et_identificationID.getText().toString()
						+ et_password.getText().toString()
						+ cardtype
						+ "3"));
				// ------------------------------------------------------------
				HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);

				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false; // 设置是否调用的是.Net开发的WebService
				envelope.setOutputSoapObject(rpc);

				ht.call("http://smkpack/" + now_action, envelope);
				// The reply's string form is checked in this order: the exact error text, then
				// Merchant.analyzeServer, and anything else counts as a generic error.
				detail = envelope.getResponse();
				receive_dish_detail = detail.toString();

				System.out.println(receive_dish_detail);
				if(receive_string_account_or_ps_error.compareTo(receive_dish_detail) == 0)
				{
					Message message = new Message();
					message.what = LOGIN_ACCOUNT_OR_PS_ERROR;
					loginResultHandler.sendMessage(message);
				}
				else if(Merchant.analyzeServer(receive_dish_detail))
				{
					Message message = new Message();
					message.what = LOGIN_SUCCESS;
					loginResultHandler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					message.what = LOGIN_ERROR;
					loginResultHandler.sendMessage(message);	
				}
				// ------------------------------------------------------------
			} catch (Exception e) {
				// Any exception, including a network failure or a null response, is reported as
				// the generic error so the dialog still gets dismissed.
				Message message = new Message();
				message.what = LOGIN_ERROR;
				loginResultHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	Handler loginResultHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Dismissing before the switch means the dialog closes on every code, including
			// unknown ones.
			aldia_for_wait_linking.dismiss();
			switch (msg.what) 
			{
			case LOGIN_SUCCESS:
				Intent intent = new Intent();
				intent.setClass(ActivityBusinessLoginEnter.this, ActivityBusinessLoginInner.class);
				startActivity(intent);
				// On success the form is finished after the merchant page is started.
				ActivityBusinessLoginEnter.this.finish();
				break;
	
			case LOGIN_ERROR:
				tt = Toast.makeText(ActivityBusinessLoginEnter.this, "登陆异常", Toast.LENGTH_LONG);
				tt.show();
				break;
			case LOGIN_ACCOUNT_OR_PS_ERROR:
				tt = Toast.makeText(ActivityBusinessLoginEnter.this, receive_string_account_or_ps_error + "！", Toast.LENGTH_LONG);
				tt.show();
				break;
	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back returns to the account screen at the consumption position; other keys keep their
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	Intent intent = new Intent(this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
	    }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
