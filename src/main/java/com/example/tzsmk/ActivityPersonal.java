/*
 * Shows the logged-in user's card details from the static User fields and fetches the card balance
 * through a SOAP call on a worker thread. onCreate first checks User.userID and sends the user to
 * ActivityLogin if it is empty or cannot be read. Otherwise it loads the layout, starts
 * QuerySpareMoneyThread and fills the labels. The thread posts one of three message codes to
 * querySpareMoneyResultHandler, which either updates the balance label or shows a toast on the
 * main thread. The remaining handlers start another activity and finish this one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityPersonal extends Activity 
{
	/**
	 * Holds the latest toast shown by onCreate or handle_exit_login; the handler keeps its own
	 * separate tt field.
	 */
	Toast tt;
	TextView tv_name;
	TextView tv_cardid;
	TextView tv_community_protection_id;
	TextView tv_telephone;
	TextView tv_identification_id;
	TextView tv_spare_money;
	/**
	 * Written by QuerySpareMoneyThread on its worker thread; receive_dish_detail is the string
	 * form of detail.
	 */
	private String receive_dish_detail;
	private Object detail;
	
	/**
	 * Codes sent from QuerySpareMoneyThread to querySpareMoneyResultHandler: 0x3001 for success,
	 * 0x3002 for a server or parse error, 0x3003 when the account is rejected.
	 */
	private final int QUERY_SPARE_SUCCESS = 0x3001;
	private final int QUERY_SPARE_ERROR = QUERY_SPARE_SUCCESS+1;
	private final int QUERY_SPARE_ACCOUNT_ERROR = QUERY_SPARE_SUCCESS+2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			// An empty userID counts as not logged in. A null userID throws here, and the catch
			// below takes the same redirect.
			if(User.userID.length()<=0)
			{
				tt = Toast.makeText(ActivityPersonal.this,"未登陆，请您先登陆！", Toast.LENGTH_LONG);
				tt.show();
				Intent intent = new Intent(ActivityPersonal.this,ActivityLogin.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch(Exception e)
		{
			tt = Toast.makeText(ActivityPersonal.this,"未登陆，请您先登陆！", Toast.LENGTH_LONG);
			tt.show();
			e.printStackTrace();
			Intent intent = new Intent(ActivityPersonal.this,ActivityLogin.class);
			startActivity(intent);
			this.finish();
			return;
		}
		setContentView(R.layout.layout_my_smk);
		// The thread only posts messages. querySpareMoneyResultHandler handles them on the main
		// thread after onCreate returns, so tv_spare_money is already assigned by then, even though
		// the thread starts before the findViewById calls.
		new Thread(new QuerySpareMoneyThread()).start();
		tv_name = (TextView)findViewById(R.id.textview_my_smk_name);
		tv_cardid = (TextView)findViewById(R.id.textview_my_smk_cardid);
		tv_community_protection_id = (TextView)findViewById(R.id.textview_my_smk_communityProtectionid);
		tv_telephone = (TextView)findViewById(R.id.textview_my_smk_telephone);
		tv_identification_id = (TextView)findViewById(R.id.textview_my_smk_identificationID);
		tv_spare_money= (TextView)findViewById(R.id.textview_my_smk_spare_money);
		tv_name.setText("姓 名："+User.name);
		tv_cardid.setText("卡 号："+User.userID);
		tv_community_protection_id.setText("社保号："+User.communityProtectionId);
		tv_telephone.setText("电 话："+User.telephone);
		tv_identification_id.setText("身份证："+User.identificationID);
		tv_spare_money.setText("余 额："+"正在获取...");
	}
	/**
	 * 查询余额线程
	 */
	class QuerySpareMoneyThread implements Runnable 
	{
		@Override
		public void run()
		{
			try 
			{
				String now_action = "queryBal";
				SoapObject rpc = new SoapObject("http://smkpack/", now_action);
				rpc.addProperty("arg0",User.identificationID);
				rpc.addProperty("arg1", User.card_type);
				// The third argument is Define.setEncrypt applied to the ID followed by the card
				// type, so an ID "A1" with card type "2" passes "A12" to it.
				rpc.addProperty("arg2", Define.setEncrypt(User.identificationID+User.card_type));
				HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);
				// The action name serves both as the SOAP operation name and as the suffix of the
				// SOAPAction passed here.
				ht.call("http://smkpack/"+now_action, envelope);
				detail = envelope.getResponse();
				receive_dish_detail = detail.toString();
				System.out.println(receive_dish_detail);
				// A reply of exactly "no" marks the account as rejected. Any other reply goes to
				// SpareMoneyInfomation.analyzeSpareMoneyFromServer, and if that returns true the
				// handler shows SpareMoneyInfomation.cardBigPurSe.
				if(receive_dish_detail.compareTo("no") == 0)
				{
					Message message = new Message();
					message.what = QUERY_SPARE_ACCOUNT_ERROR;
					querySpareMoneyResultHandler.sendMessage(message);
				}
				else if(SpareMoneyInfomation.analyzeSpareMoneyFromServer(receive_dish_detail) == true)
				{
					Message message = new Message();
					message.what = QUERY_SPARE_SUCCESS;
					querySpareMoneyResultHandler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					message.what = QUERY_SPARE_ERROR;
					querySpareMoneyResultHandler.sendMessage(message);
				}
			}
			catch (Exception e) 
			{
				// Network failures and a null response end here, since toString on null throws.
				// The user then sees the server-error toast and the balance label keeps its
				// placeholder.
				Message message = new Message();
				message.what = QUERY_SPARE_ERROR;
				querySpareMoneyResultHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When User.name is non-empty, this reopens ActivityPersonal itself and finishes the current
	 * instance. An empty or null name falls through to ActivityLogin.
	 */
	public void handle_login(View view)
	{
		try
		{
			if(User.name.length()>0)
			{
				Intent intent = new Intent(ActivityPersonal.this,ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(ActivityPersonal.this,ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Clears the static user data before returning to MainActivity. If clearing throws, a toast is
	 * shown and the activity stays open.
	 */
	public void handle_exit_login(View view)
	{
		try
		{
			User.clearUser();
		}
		catch(Exception e)
		{
			tt = Toast.makeText(ActivityPersonal.this, "出错", Toast.LENGTH_LONG);
			tt.show();
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(ActivityPersonal.this,MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns to MainActivity. Other keys keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
       	 	intent.setClass(ActivityPersonal.this, MainActivity.class);
       	 	startActivity(intent);
       	 	this.finish();
			super.onKeyUp(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	public void handle_public_back(View view)
	{
		Intent intent = new Intent();
	    intent.setClass(ActivityPersonal.this, MainActivity.class);
	    startActivity(intent);
	    this.finish();
	}
	/**
	 * The Handler is created in a field initializer on the main thread, so it delivers the worker
	 * thread's messages on the main thread, where views may be changed.
	 */
	Handler querySpareMoneyResultHandler = new Handler()
	{
		Toast tt;
		@Override
		public void handleMessage(Message msg)
		{
			// Only success changes the balance label; both error codes leave the placeholder text
			// and show a toast instead.
			switch (msg.what)
			{
				case QUERY_SPARE_SUCCESS:
					tv_spare_money.setText("余 额："+SpareMoneyInfomation.cardBigPurSe);
					break;
				case QUERY_SPARE_ERROR:
					tt = Toast.makeText(ActivityPersonal.this, "服务器连接错误，请稍后重试！", Toast.LENGTH_LONG);
					tt.show();
					break;
				case QUERY_SPARE_ACCOUNT_ERROR:
					tt = Toast.makeText(ActivityPersonal.this, "身份证号码错有误，请重输！", Toast.LENGTH_LONG);
					tt.show();
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
