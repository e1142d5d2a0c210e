/*
 * Queries two SOAP services and shows the results on one screen: a TV-fee balance lookup and a
 * water-bill arrears lookup over a date range. A button handler shows a waiting dialog and starts
 * a Runnable on a new thread. The Runnable builds the request from view text and from fields set
 * by radio listeners, then posts one message to its Handler. The Handler runs on the main thread;
 * it dismisses the dialog and passes the reply string to a parser that cuts values out by tag name
 * and fills views. The remaining handlers open other screens and finish this one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.widget.time.DateSelecter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Views are looked up in onCreate, so every click handler and parser below assumes onCreate has
 * already run.
 */
public class ActivityWaterTvCoalgas extends Activity  {
	private TextView personal_infomation;
	AlertDialog aldia_for_wait_linking;
	RadioGroup card_type_radio;

	EditText edittext_query_tv;
	
	Spinner sp_start_year;
	Spinner sp_start_month;
	Spinner sp_start_day;
	Spinner sp_stop_year;
	Spinner sp_stop_month;
	Spinner sp_stop_day;
	/**
	 * QUERY_SUCCESS and QUERY_ERROR are the message codes the worker threads post and both
	 * handlers switch on.
	 */
	private final int QUERY_SUCCESS=0x1001;
	private final int QUERY_ERROR=0x1002;
	private final int QUERY_FAILED=0x1003;
	RelativeLayout rl_tv_result;
	LinearLayout rl_water_result;
	/**
	 * Holds 100 or 210 and is set by radioGroup1. QueryGdqfThread uses it to send the typed input
	 * as arg0 (100) or arg1 (210). It starts at 100 to match radioButton1, which onCreate checks.
	 */
	int cardtype=100;
	/**
	 * Holds 100 or 210 and is set by radioGroup2. QueryWaterThread uses it to pick one of two
	 * fixed arg0 values. It starts at 100 to match radioButton11.
	 */
	int water_type=100;
	
	
	Toast tt;//消息显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_water_tv_coalgas);		
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		edittext_query_tv=(EditText) findViewById(R.id.edittext_card_state_input);
		edittext_query_water=(EditText) findViewById(R.id.edittext_water_account_id);
		
		// sDateFormat is a field initializer, so it exists before onCreate runs. now_date is today
		// as yyyy-MM-dd and becomes the default end of the range; the start defaults to
		// 2010-01-01.
		now_date=sDateFormat.format(new Date());
		start_textview=(TextView) findViewById(R.id.TextView39);
		stop_textview=(TextView) findViewById(R.id.TextView49);
		ds=new DateSelecter();
		startDateTransaction="2010-01-01";
		stopDateTransaction=now_date;

		// From here on the two text views hold the range. handle_query_water copies their text
		// back into the fields just before each water query.
		start_textview.setText(startDateTransaction);
		stop_textview.setText(stopDateTransaction);
		card_type_radio=(RadioGroup) findViewById(R.id.radioGroup1);
		// The button is checked before the listener is attached, so the listener is not called for
		// this initial choice and cardtype keeps its initializer value of 100.
		card_type_radio.check(R.id.radioButton1);
		card_type_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id maps to 210, including -1 when the group has no checked
				// button.
				if(checkedId==R.id.radioButton1){
					cardtype=100;
				}else{
					cardtype=210;
				}
				
			}
		});
		
		rl_water_result=(LinearLayout)findViewById(R.id.rl_water_result);
		rl_tv_result=(RelativeLayout)findViewById(R.id.rl_tv_result);
		card_type_radio_water=(RadioGroup) findViewById(R.id.radioGroup2);
		card_type_radio_water.check(R.id.radioButton11);
		card_type_radio_water.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radioButton11){
					water_type=100;
				}else{
					water_type=210;
				}
				
			}
		});

   		
		////////////////////等待对话框////////////////////
		RelativeLayout link_contro=(RelativeLayout)LayoutInflater.from(ActivityWaterTvCoalgas.this).inflate(R.layout.dialog_linking, null);
		// One dialog is shared by both queries. handle_query and handle_query_water show it, and
		// each handler dismisses it on any message.
		aldia_for_wait_linking=new AlertDialog.Builder(ActivityWaterTvCoalgas.this).setView(link_contro).create();
		
	///////////////如果登陆成功，需要更新已登录信息////////////////////
		
		try{
			// If User.name is empty, the login label keeps its layout text. An exception from the
			// check is printed and ignored.
			if(User.name.length()>0){
		   		personal_infomation.setText(User.name);
		   	}
		}catch(Exception e){
			e.printStackTrace();
		}
		
    	//底部导航
				((TextView)findViewById(R.id.navigation_account)).setBackgroundColor(getResources().getColor(R.color.navigation_selected_color));
				((TextView)findViewById(R.id.navigation_consumption)).setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
				((TextView)findViewById(R.id.navigation_bus)).setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
				((TextView)findViewById(R.id.navigation_bicycle)).setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
				((TextView)findViewById(R.id.navigation_hospital)).setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
	}
	
	/**
	 * Created as a field initializer, so it binds to the thread that constructs the activity,
	 * which is the main thread. That lets handleMessage update views even though QueryWaterThread
	 * posts from a background thread.
	 */
	Handler queryWaterMoneyHandler=new Handler(){
		public void handleMessage(Message msg){
			 
			// The dialog is dismissed before the switch, so it closes on success and on error
			// alike.
			aldia_for_wait_linking.dismiss();
			Bundle bu=null;
			switch(msg.what){
				case QUERY_SUCCESS://查询成功
					bu=msg.getData();
					
					// The key RECEIVE_STRING must match the key QueryWaterThread puts in the
					// Bundle. A false return means the reply had a missing tag, a non-numeric
					// count or too few bars in info.
					if(analyzeWaterFromServer(bu.getString("RECEIVE_STRING"))){//查询到数据
						//显示结果
						rl_water_result.setVisibility(View.VISIBLE);
					}else{
						tt=Toast.makeText(ActivityWaterTvCoalgas.this, "无可用数据！", Toast.LENGTH_LONG);
					    tt.show();//查询到的内容无法解析
					}
					break;		
				// QUERY_ERROR is sent when the service returned an empty string or could not be reached.
				case QUERY_ERROR:
					 tt=Toast.makeText(ActivityWaterTvCoalgas.this, "异常！",Toast.LENGTH_LONG);
				 	 tt.show();//返回内容为空
				 	 break;
				 default:break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Follows the same flow as queryWaterMoneyHandler, but for the TV query posted by
	 * QueryGdqfThread. On success it reveals rl_tv_result, which handle_query hid beforehand.
	 */
	Handler queryRadioTvMoneyHandler=new Handler(){
		public void handleMessage(Message msg){
			 
			aldia_for_wait_linking.dismiss();
			Bundle bu=null;
			switch(msg.what){
				case QUERY_SUCCESS://查询成功
					bu=msg.getData();
					
					if(analyzeTvFromServer(bu.getString("RECEIVE_STRING"))){//查询到数据
						//显示结果
						rl_tv_result.setVisibility(View.VISIBLE);
					}else{
						tt=Toast.makeText(ActivityWaterTvCoalgas.this, "无可用数据！", Toast.LENGTH_LONG);
					    tt.show();//查询到的内容无法解析
					}
					break;		
				case QUERY_ERROR:
					 tt=Toast.makeText(ActivityWaterTvCoalgas.this, "异常！",Toast.LENGTH_LONG);
				 	 tt.show();//返回内容为空
				 	 break;
				 default:break;
			}
			super.handleMessage(msg);
		}
	};
	
	TextView start_textview;
	TextView stop_textview;
	RadioGroup card_type_radio_water;
	
	String now_date="";
	String now_date_year="";
	String now_date_month="";
	String now_date_day="";
	
	DateSelecter ds;
	String startDateTransaction="";
	String stopDateTransaction="";
	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	EditText edittext_query_water;
	/**
	 * Passes the text view itself with its current text. startDateTransaction is only refreshed
	 * from that view inside handle_query_water.
	 */
	public void handle_start_date(View v){//点击右边日期,设置交易开始日期
		String start_text=start_textview.getText().toString();
		ds.createDateSelecter(ActivityWaterTvCoalgas.this, start_textview, start_text);
	}
	
	public void handle_stop_date(View v){//点击右边日期,设置交易截至日期
		String stop_text=stop_textview.getText().toString();
		ds.createDateSelecter(ActivityWaterTvCoalgas.this, stop_textview, stop_text);
	}
	
	/**
	 * Hides the previous TV result first, so a failed query leaves nothing stale on screen. The
	 * card number is read later by the thread, not here.
	 */
	public void handle_query(View v){
		rl_tv_result.setVisibility(View.GONE);
		aldia_for_wait_linking.show();//显示等待对话框
		new Thread(new QueryGdqfThread()).start();
	}
	public void handle_query_water(View v){
		// The dates are copied here on the main thread before the thread starts, so
		// QueryWaterThread sends the range as shown at the moment of the click.
		startDateTransaction=start_textview.getText().toString();
		stopDateTransaction=stop_textview.getText().toString();
		
		// analyzeWaterFromServer only appends rows, so without this removal a second query would
		// stack its rows under the first.
		rl_water_result.removeAllViews();
		rl_water_result.setVisibility(View.GONE);
		aldia_for_wait_linking.show();//显示等待对话框
		new Thread(new QueryWaterThread()).start();
	}
	public void handle_reset(View v){
		edittext_query_tv.setText("");
	}
	public void handle_reset_water(View v){
		edittext_query_water.setText("");
	}
	/**
	 * Opens ActivityPersonal when a user name is set. When the name is empty, or the check throws,
	 * it falls through to ActivityLogin. Either way this activity finishes.
	 */
	public void handle_login(View v){
		 try{
			if(User.name.length()>0){
				 Intent intent = new Intent(
						ActivityWaterTvCoalgas.this,
						ActivityPersonal.class);
				startActivity(intent);
				finish();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent intent = new Intent(
				ActivityWaterTvCoalgas.this,
				ActivityLogin.class);
		startActivity(intent);
		finish();
	}
	/**
	 * The account tab is the one highlighted in onCreate, so this handler leaves the screen as it
	 * is.
	 */
	public void handle_account(View v){
	}
	
	public void handle_transaction_history(View view){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityConsumption.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The bus, bicycle and hospital handlers all open ActivityAcount. They differ only in the
	 * POSITION extra value they pass.
	 */
	public void handle_bus(View view){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		finish();
	}
	public void handle_bicycle(View view){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		finish();
	}
	public void handle_hospital(View view){

		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		finish();
	}
	
	
	public void handle_card_buy_detail(View v){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityHistory.class);
		startActivity(intent);
		finish();

		
	}
	public void handle_public_card_process(View v){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityCardStatus.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the same target as the Back key in onKeyDown, with no POSITION extra.
	 */
	public void handle_back(View v){
		Intent intent =new Intent();
		intent.setClass(ActivityWaterTvCoalgas.this, ActivityAcount.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back goes to ActivityAcount and ends this activity. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent =new Intent();
			intent.setClass(ActivityWaterTvCoalgas.this, ActivityAcount.class);
			startActivity(intent);
			finish();
			super.onKeyUp(keyCode, event);
		    break;
		default:
		    break;
		}

		// Returning true for Back keeps the default back handling from also running after the
		// screen switch. Other keys go to super.onKeyDown.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Runs on the thread started by handle_query. Every path through run ends by posting exactly
	 * one message to queryRadioTvMoneyHandler.
	 */
	public class QueryGdqfThread implements Runnable{//查询广电欠费
		public QueryGdqfThread(){
			
		}
		@Override
		public void run() {
			
			try{
				PublicData.clear_data();//发送前清空上一次数据
				String now_action="queryGdqf";
				SoapObject rpc = new SoapObject("http://smkpack/", now_action);
				System.out.println(edittext_query_tv.getText().toString());
				// Which argument carries the input depends on cardtype: arg0 for 100, arg1 for
				// 210. The other argument is never added.
				if(cardtype==100){
					rpc.addProperty("arg0",edittext_query_tv.getText().toString());
				}else
				if(cardtype==210){
					rpc.addProperty("arg1", edittext_query_tv.getText().toString());
				}
			    // arg2 carries MainActivity.setEncrypt applied to the action name.
			    rpc.addProperty("arg2",MainActivity.setEncrypt("queryGdqf"));
			    HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
			    ht.debug = true;
			    
				////////////////////获得返回结果//////////////////////
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);
				// The SOAPAction is the namespace plus the action name, matching the SoapObject
				// built above. A network failure or SOAP fault throws here and is reported as
				// QUERY_ERROR by the catch.
				ht.call("http://smkpack/" + now_action, envelope);// 调用web Service方法
				Object detail = envelope.getResponse();
				// A null response makes toString throw, which also ends in QUERY_ERROR.
				String receive_dish_detail=detail.toString();
				System.out.println(receive_dish_detail);
			    
				//----------------------发消息给主ui线程-------------------------
				System.out.println(receive_dish_detail);
				// An empty reply is reported as QUERY_ERROR. Any non-empty reply is sent as
				// QUERY_SUCCESS and is judged only when it is parsed.
				if((receive_dish_detail.length()>0)){
					
					Message message=new Message();
					message.what=QUERY_SUCCESS;
				    Bundle bb=new Bundle();
				    bb.putString("RECEIVE_STRING",receive_dish_detail);
				    message.setData(bb);
				    queryRadioTvMoneyHandler.sendMessage(message);
				}else{
					Message message=new Message();
					message.what=QUERY_ERROR;
					queryRadioTvMoneyHandler.sendMessage(message);
				}

			}catch(Exception e){
				Message message=new Message();
				message.what=QUERY_ERROR;
				queryRadioTvMoneyHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Has the same shape as QueryGdqfThread, but it sends five arguments and posts to
	 * queryWaterMoneyHandler.
	 */
	public class QueryWaterThread implements Runnable{//查询水费
		public QueryWaterThread(){
			
		}
		@Override
		public void run() {
			
			try{
				PublicData.clear_data();//发送前清空上一次数据
				String now_action="queryZlsqf";
				SoapObject rpc = new SoapObject("http://smkpack/", now_action);
				System.out.println(edittext_query_tv.getText().toString()); 
				// water_type selects one of two fixed arg0 values. arg1 is the typed account id,
				// and arg2 and arg3 are the range text copied by handle_query_water.
				if(water_type==100){
					System.out.println("318001998000100");
					rpc.addProperty("arg0","318001998000100");
				}else
				if(water_type==210){
					System.out.println("318001998000200");
					rpc.addProperty("arg0", "318001998000200");
				}
				System.out.println(startDateTransaction);
				System.out.println(stopDateTransaction);
				rpc.addProperty("arg1", edittext_query_water.getText().toString());
				rpc.addProperty("arg2", startDateTransaction);
				rpc.addProperty("arg3", stopDateTransaction);
			    rpc.addProperty("arg4",MainActivity.setEncrypt("queryZlsqf"));
			    HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
			    ht.debug = true;
			    
				////////////////////获得返回结果//////////////////////
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);
				ht.call("http://smkpack/" + now_action, envelope);// 调用web Service方法
				Object detail = envelope.getResponse();
				String receive_dish_detail=detail.toString();
				System.out.println(receive_dish_detail);
			    
				//----------------------发消息给主ui线程-------------------------
				if((receive_dish_detail.length()>0)){
					Message message=new Message();
					message.what=QUERY_SUCCESS;
				    Bundle bb=new Bundle();
				    bb.putString("RECEIVE_STRING",receive_dish_detail);
				    message.setData(bb);
				    queryWaterMoneyHandler.sendMessage(message);
				}else{
					Message message=new Message();
					message.what=QUERY_ERROR;
					queryWaterMoneyHandler.sendMessage(message);
				}

			}catch(Exception e){
				Message message=new Message();
				message.what=QUERY_ERROR;
				queryWaterMoneyHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cuts each value from between an opening and a closing tag with the same name. For
	 * "<accBal>12.5</accBal>": position1 is 1, so the start is 1+6+1=8 and skips "accBal>".
	 * position2 is 14 at the second "accBal", so the end is 14-2=12 and drops "</", giving "12.5".
	 */
	public boolean analyzeTvFromServer(String from){
		boolean result=true;
		String money="";
		String address="";
		String id="";
		String name="";
		String userid="";
		try{
			String current_string="";
			String current_item="";
			int position1=0;
			int position2=0;
			
			current_string=new String("");
			current_item=new String("");
			position1=0;
			position2=0;//位置标记
			
			//剔除头部的其他信息
			  current_string=from;
			  String elementss="accBal";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			 
			  // A missing or unclosed tag makes indexOf return -1, which gives an end index below
			  // zero, so substring throws. The method then returns false without touching any
			  // view.
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  money=current_item;
		  ///////地址部分/////////////
			 current_string=current_string.substring(position2);
			 elementss="address";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  address=current_item;
		  //////////////////证件号//////
			 current_string=current_string.substring(position2);
			  elementss="certNo";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  id=current_item;
			  /////////////////////////////////
			  current_string=current_string.substring(position2);
			  elementss="userName";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  name=current_item;
		//////////////////////////////////  
			  current_string=current_string.substring(position2);
			  elementss="userid";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  userid=current_item;
			/////////////////////////////////////////
			  
			  current_string=current_string.substring(position2);			  
			  
		}catch(Exception e){
			// Views are only set after all five fields parse, so a failure leaves the previously
			// shown values in place.
			result=false;
			e.printStackTrace();
			return result;
		}	
		
		///////////显示结果///////////////
		((TextView)findViewById(R.id.textview_radio_tv_userid)).setText(userid);
		((TextView)findViewById(R.id.textview_radio_tv_name)).setText(name);
		((TextView)findViewById(R.id.textview_radio_tv_address)).setText(address);
		((TextView)findViewById(R.id.textview_radio_tv_spare_value)).setText(money);
		((TextView)findViewById(R.id.textview_radio_tv_id)).setText(id);
		
		return result;
	}
	/**
	 * Uses the same tag cutting as analyzeTvFromServer, in the order address, info, num, userName.
	 * num gives the number of month rows to build, and info holds the per-month values separated
	 * by bars.
	 */
	public boolean analyzeWaterFromServer(String from){
		boolean result=true;
		String address="";
		String name="";
		////////////////////////////
		String info="";
		int month_num=0;
		String sp_num="";
		///////////////////////////////
		try{
			String current_string="";
			String current_item="";
			int position1=0;
			int position2=0;//位置标记
			
			current_string=new String("");
			current_item=new String("");
			position1=0;
			position2=0;//位置标记
			
			//剔除头部的其他信息
			  current_string=from;
/////////////地址///////////////
			  String elementss="address";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  address=current_item;
			  ////////////////欠费信息////////////////
			  current_string=current_string.substring(position2);
			  elementss="info";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  info=current_item;
			  //////////////////月份数目/////////////
			  current_string=current_string.substring(position2);
			  elementss="num";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  sp_num=current_item;
			  /////////////////////////////////
			  current_string=current_string.substring(position2);
			  elementss="userName";
			  current_item="";
			  
			  position1=current_string.indexOf(elementss);//第一个
			  position2=current_string.indexOf(elementss,position1+1);//第二个
			  
			  current_item=current_string.substring(position1+elementss.length()+1,position2-2);
			  name=current_item;
		//////////////////////////////////  
			  current_string=current_string.substring(position2);
			  
			  System.out.println("num="+sp_num);
			  // A non-numeric num throws NumberFormatException, and a negative one fails the array
			  // allocation; both return false. Zero builds no rows but still shows the empty
			  // layout and returns true.
			  month_num=Integer.parseInt(sp_num);
			  System.out.println("month_num="+month_num);
			  String[] month=new String[month_num];
			  String[] money=new String[month_num];
			  String[] forfeit=new String[month_num];
			/////////////显示结果////////////////////////
			  for(int i=0;i<month_num;i++){
					// Each month gets its own inflated row, which is appended to rl_water_result.
					RelativeLayout water=(RelativeLayout)LayoutInflater.from(ActivityWaterTvCoalgas.this).inflate(
							R.layout.water_query_result,
							null);
					
					
					/////////////////按"|"拆分月份、金额、滞纳金/////////////////
					System.out.println(info);
					// info is split on "|" into month, amount and late fee. For "|03|12.00|0.50|04|...",
					// the month lies between the first and second bars ("03"), the amount between
					// the second and third ("12.00"), and the fee runs to the next bar or the end
					// ("0.50"). info then starts at the next month's bar for the next row. Fewer
					// than three bars makes substring throw.
					int position11=info.indexOf("|");
					int position21=info.indexOf("|",position11+1);
					System.out.println("position1="+position11);
					System.out.println("position2="+position21);
					
					month[i]=info.substring(position11+1, position21);
					
					position11=info.indexOf("|", position21+1);
					
					money[i]=info.substring(position21+1,position11);
					position21=(info+"|").indexOf("|", position11+1);
					forfeit[i]=info.substring(position11+1, position21);
					// For the last row, position21 equals info's length, so info becomes empty.
					info=info.substring(position21);
					////////////////////////////
					((TextView)water.getChildAt(0)).setText(month[i]+"月份"+"水费查询结果");
					((TextView)water.getChildAt(2)).setText(name);
					((TextView)water.getChildAt(4)).setText(address);
					((TextView)water.getChildAt(6)).setText(money[i]);
					((TextView)water.getChildAt(8)).setText(forfeit[i]);

					rl_water_result.addView(water);
				
			  }
			  // If any row fails, this line is skipped and rl_water_result stays hidden as
			  // handle_query_water left it, although rows added before the failure remain inside
			  // it.
			  rl_water_result.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			result=false;
			e.printStackTrace();
		}	

		return result;
	}

	/**
	 * ArrayAdapter that draws both the closed spinner and its dropdown rows with
	 * simple_spinner_item, in black_grey at text size 20.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> 
	{
		String items[] = new String[] {};
		Context contxt = null;

		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) 
		{
			super(context, textViewResourceId, objects);
			items = objects;
			contxt = context;      
		}
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) 
		{
			// Reuses a recycled row when one is given and inflates only when convertView is null.
			// items must have an entry at position.
			if (convertView ==  null) 
			{
				LayoutInflater inflater = LayoutInflater.from(contxt);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.black_grey)); 
			tv.setTextSize(20f);

			return convertView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView ==  null) 
			{
				LayoutInflater inflater = LayoutInflater.from(contxt);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.black_grey)); 
			tv.setTextSize(20f);

			return convertView;
		}
	}
	
}
