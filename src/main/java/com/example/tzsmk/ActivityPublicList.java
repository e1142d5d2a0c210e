/*
 * Shows the titles of notices fetched from a SOAP web service and opens a notice's content when
 * its row is tapped. onCreate checks the shared PublicData store. When it is empty, a waiting
 * dialog is shown and QueryPublicThread calls the "queryGg" operation off the UI thread. The
 * thread parses the reply into PublicData and posts a success or failure code to
 * queryPublicHandle, which dismisses the dialog and then either builds the list or shows a toast.
 * When PublicData already holds notices, the list is built at once; the other handlers start
 * another screen and finish this one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityPublicList extends Activity {
	 private ListView list;
	 SimpleAdapter simpleAdapter;
	 Map<String, Object> listItem;
	 /**
	  * Rows for the adapter, one map per notice with its title under the key "title";
	  * show_public_list replaces this list on every call.
	  */
	 List<Map<String,Object>> listItems ;
	 private Toast tt;

	final int delay_time = 2000;
	/**
	 * Raw response object and its string form from the last query, both written by the worker
	 * thread.
	 */
	private Object detail;
	private String receive_dish_detail; 
	/**
	 * Waiting dialog shown while the query runs; the handler dismisses it for both outcomes.
	 */
	AlertDialog aldia_for_wait_linking;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notify_public_list);

////////////////////////DIALOG for waiting searching//////////////////////////////////////////////////////////
		RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(ActivityPublicList.this)
				.inflate(R.layout.dialog_linking, null);	
		
		aldia_for_wait_linking = new AlertDialog.Builder(this).setView(link_contro).create(); 			

		 

		list = (ListView)findViewById(R.id.listview_public_1);	
		list.setBackgroundColor(Color.TRANSPARENT);
////////////////////////左上角显示个人信息//////////////////////////////////////////////////////////
		try{
			TextView personal_infomation = (TextView)findViewById(R.id.textview_main_login);
			// A null User.name throws inside the try and an empty one is skipped, so in either
			// case the label keeps its layout text.
			if(User.name.length()>0){
				 
				personal_infomation.setText(User.name);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
////////////////////////////查询公告/////////////////////////////////////////////////////////
		if(PublicData.getCount()<=0){
			
			// The query runs only when PublicData holds no notices, so coming back to this screen
			// after a successful load reuses the cached notices without a network call.
			aldia_for_wait_linking.show();  
			new Thread(new QueryPublicThread()).start();
		}else{
			show_public_list();
		}

		

	}

	/**
	 * A user with a non-empty User.name goes to ActivityPersonal. An empty name, or a failure
	 * reading it, falls through to ActivityLogin; the return keeps the login screen from also
	 * being started.
	 */
	public void handle_login(View v) {
		try{
			if(User.name.length()>0){
				 

				Intent intent = new Intent(ActivityPublicList.this,
						ActivityPersonal.class);
					startActivity(intent);
					ActivityPublicList.this.finish();	
					return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityLogin.class);
			startActivity(intent);
			ActivityPublicList.this.finish();
	}
	/**
	 * Each navigation handler starts its target and then finishes this activity, so this screen is
	 * not left on the back stack.
	 */
	public void handle_public_card_process(View v) {		
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityCardStatus.class);
			startActivity(intent);
			ActivityPublicList.this.finish();	
	}
	public void handle_public_business(View v) {		
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityQueryBusiness.class);
			startActivity(intent);
			ActivityPublicList.this.finish();	
	}
	public void handle_card_buy_detail(View v) {
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityHistory.class);
			startActivity(intent);
			ActivityPublicList.this.finish();	
	}

	public void handle_public_notify(View v) {		
		
	}	
	
	public void handle_notify(View v) {
		
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityNotifyList.class);
			startActivity(intent);
			ActivityPublicList.this.finish();
		
		 
	}	
	public void handle_public_back(View v) {		
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, MainActivity.class);
		startActivity(intent);
		ActivityPublicList.this.finish();		
		
	}
	/**
	 * Starts a fresh copy of this screen, which queries again only if PublicData is still empty.
	 */
	public void handle_public(View v) {	
		Intent intent = new Intent(ActivityPublicList.this,
				ActivityPublicList.class);
			startActivity(intent);
			ActivityPublicList.this.finish();
	}
	/**
	 * The POSITION extra tells ActivityAcount which of its sections to open; the next four
	 * handlers differ only in that value.
	 */
	public void handle_account(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_ACCOUNT);
		startActivity(intent);
		ActivityPublicList.this.finish();
	}
	public void handle_transaction_history(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		ActivityPublicList.this.finish();
	}
	public void handle_bus(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		ActivityPublicList.this.finish();
	}
	public void handle_bicycle(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		ActivityPublicList.this.finish();
	}
	public void handle_hospital(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityPublicList.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		ActivityPublicList.this.finish();
	}
    /**
     * Message codes from QueryPublicThread to queryPublicHandle; they only need to differ from
     * each other.
     */
    final int QueryPublicSuccess = 17476;
    final int QueryPublicFalse = 17477;
    /**
     * Runs the blocking SOAP call off the UI thread. It touches no views and reports its outcome
     * only through queryPublicHandle.
     */
    public class QueryPublicThread implements Runnable{
        public void run() {
        	try{
        		
        		// PublicData is emptied before the call, so after this run it holds only what this
        		// reply parses into.
        		PublicData.clear_data();
        		
        		String now_action = "queryGg";
    			SoapObject rpc = new SoapObject("http://smkpack/",now_action);
    			// The single argument is MainActivity.setEncrypt applied to the operation name.
    			rpc.addProperty("arg0", MainActivity.setEncrypt("queryGg"));

				//---------------------创建HttpTransportSE对象，传递WebService服务器地址-------////
				HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
				ht.debug = true;
				//---------------------创建SoapSerializationEnvelope对象，同时指定soap版本号-------////
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				// dotNet stays false, so ksoap2 uses its default, non-.NET encoding for the
				// request.
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);
									
				// Blocks until the server answers; the SOAP action is the namespace followed by
				// the operation name.
				ht.call("http://smkpack/"+now_action, envelope);
				//----------------------获取返回的数据-------////
				detail = envelope.getResponse();
				receive_dish_detail = detail.toString();						
				// The parse result alone decides which code is posted.
				if(PublicData.analyzeWebServiceWithNotify(receive_dish_detail)){
					Message message = new Message();
					message.what = QueryPublicSuccess;
					queryPublicHandle.sendMessage(message);					
				}else{

					Message message = new Message();
					message.what = QueryPublicFalse;
					queryPublicHandle.sendMessage(message);
				}

			}catch(Exception e){
				
				Message message = new Message();
				message.what = QueryPublicFalse;
				queryPublicHandle.sendMessage(message);
				e.printStackTrace();
	    	}	
			
        }   
		
    } 
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * that thread and may update views.
     */
    Handler queryPublicHandle = new Handler(){
		public void handleMessage(Message msg) { 
			if(aldia_for_wait_linking!=null){
				aldia_for_wait_linking.dismiss();
			}
			switch (msg.what) {
			case QueryPublicSuccess:
				// On success the list is built from the freshly parsed PublicData, and only then
				// is getFlag set.
				show_public_list();

				PublicData.getFlag =true; 
 
				break;
			case QueryPublicFalse:
				// MainActivity's query runs on an ActivityPublicList that has no window, and so no
				// dialog; MainActivity shows the error itself.
				if(aldia_for_wait_linking!=null){
					tt = Toast.makeText(ActivityPublicList.this, "获取公告信息出错！", Toast.LENGTH_LONG);
					tt.show();
				}
				break;

			default:
				break; 
			}  
			super.handleMessage(msg);
		}
    };
 
	/**
	 * Builds one row per PublicData entry and binds the "title" value to textview_publiclist_title
	 * in the once_publiclist_one_title layout.
	 */
	public void show_public_list(){ 
		 
		listItems = new ArrayList<Map<String,Object>>();
 
		try{
			System.out.println(PublicData.getCount());
			for (int i=0;i<PublicData.getCount();i++){
			     // The adapter and click listener are recreated on every pass. Each adapter holds
			     // the same listItems list, so the one left after the last pass shows every row
			     // once it is attached below.
			     simpleAdapter = new SimpleAdapter(this, listItems, R.layout.once_publiclist_one_title, new String[]{"title"}, new int[]{R.id.textview_publiclist_title});
			     simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			     public boolean setViewValue(View view, Object data, String textRepresentation) {
			    	   boolean bRet = false; 
				        // Only a TextView given a String is set here and reported as bound;
				        // returning false for anything else leaves SimpleAdapter's default binding
				        // in charge.
				        if((view instanceof TextView) && (data instanceof String)) {
				         TextView iv = (TextView)view;
				         String str = (String) data;				        
				         iv.setText(str);     
				         bRet = true; 
				         return bRet;
				        }
			      
			      return bRet;
			      
			     }
			    });

			     list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(ActivityPublicList.this,
								ActivityPublicContent.class);
								 
								// Rows are added in PublicData index order, so the clicked
								// position is also that notice's index. This screen is not
								// finished here, so leaving the content screen returns to the
								// list.
								intent.putExtra("PUBLIC_NUM", position);
								startActivity(intent);
					}
	                        
			        
		       });
			     listItem = new HashMap<String, Object>();
		     listItem.put("title", PublicData.getOne(i).title); 

		   	 listItems.add(listItem);
		   
			}

			    // When PublicData is empty, no adapter is created in this call, so these lines act
			    // on simpleAdapter's earlier value; any exception here is only logged.
			    list.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
 
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}
 

	/**
	 * Back opens MainActivity and finishes this screen. Returning true for Back keeps the default
	 * Back handling from also running, while other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			
			Intent intent = new Intent();
			intent.setClass(ActivityPublicList.this, MainActivity.class);
			startActivity(intent);
			ActivityPublicList.this.finish();
			
			super.onKeyUp(keyCode, event);
			 
	}
   		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	  }
	
	}
