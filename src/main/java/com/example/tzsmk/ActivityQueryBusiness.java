/*
 * Lists merchants returned by the "queryBiz" SOAP operation, optionally filtered by a search
 * keyword, and then downloads a photo for each merchant into its row. onCreate either starts
 * QueryBusinessThread or, when BEFORE_ACTIVITY is 11, redraws rows and photos from data already
 * held in BusinessData. The worker thread clears BusinessData, calls the service and posts a
 * result code to queryBusinessResultHandler. It then fetches photos in index order, posting one
 * message per photo, and the handler on the UI thread inflates the rows and sets each photo into
 * the next row. The thread and handler share BusinessData, get_photo_number and out_Activity_flag.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityQueryBusiness extends Activity {
	private ListView list;
	SimpleAdapter simpleAdapter;
	Map<String, Object> listItem;
	List<Map<String,Object>> listItems ;
	private Object detail;
	/**
	 * Result codes posted by QueryBusinessThread; queryBusinessResultHandler uses them to pick a
	 * toast or a view update.
	 */
	private final int QUERY_BUSINESS_SUCCESS = 12289;
	private final int QUERY_BUSINESS_ERROR = 12290;
	private final int QUERY_BUSINESS_ACCOUNT_ERROR = 12291;
	private final int QUERY_RETURN_WAS_NONE = 12292;
	private final int RECEIVE_STORE_PHOTOS_SUCESS = 545;
	/**
	 * Set by the Back key handler; the photo loop checks it before each download and stops once it
	 * is true.
	 */
	private boolean out_Activity_flag =false;
	private String receive_dish_detail;
	private EditText et_search;
	/**
	 * Starts empty, so the query started from onCreate sends an empty keyword;
	 * handle_business_query replaces it with the search box text.
	 */
	private String business_query_keyword = new String("");
	/**
	 * Prefix joined directly to each merchant's image_path to form the photo address.
	 */
	public static String imageUrl = "http://www.citycard.example/";
	/**
	 * Index of the row that the next photo message fills. The thread resets it to 0 before each
	 * query and the handler advances it after each photo it sets. Because photos are fetched and
	 * posted in index order, the counter matches the merchant just downloaded.
	 */
	private int get_photo_number =0;
	/**
	 * Container whose child i is the row for merchant i; handle_business_query empties it before a
	 * new search so the indexes start at 0 again.
	 */
	private LinearLayout llyout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business);
		// A missing extra reads as 0 and triggers a fresh query, and 11 reuses loaded data; any
		// other value neither queries nor draws rows.
		int before_activity = this.getIntent().getIntExtra("BEFORE_ACTIVITY", 0); 
		 		llyout = (LinearLayout)findViewById(R.id.linearlayout_business_detail); 
		 		et_search = (EditText)findViewById(R.id.edittext_business_query_background);
	 		    
		 		if(before_activity==0){
		 			new Thread(new QueryBusinessThread()).start();  
		 		}else if(before_activity == 11){
		 			// data already downloaded, just show it
		 			show_business_list();
		 			// Photos are placed only after the rows exist, since show_store_photos looks
		 			// rows up by child index.
		 			show_store_photos();
		 		}
////////////////////////左上角显示个人信息//////////////////////////////////////////////////////////
		try{
			TextView personal_infomation = (TextView)findViewById(R.id.textview_main_login);
			if(User.name.length()>0){
				 
				personal_infomation.setText(User.name);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		TextView tl_account = (TextView)findViewById(R.id.navigation_account);
		 // Highlights the consumption tab and greys the other four navigation tabs.
		 tl_account.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		 TextView tl_consumption = (TextView)findViewById(R.id.navigation_consumption);
		 tl_consumption.setBackgroundColor(getResources().getColor(R.color.navigation_selected_color));
		 TextView tl_bus = (TextView)findViewById(R.id.navigation_bus);
		 tl_bus.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		 TextView tl_bicycle = (TextView)findViewById(R.id.navigation_bicycle);
		 tl_bicycle.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		 TextView tl_hospital = (TextView)findViewById(R.id.navigation_hospital);
		 tl_hospital.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));	 
		
	}

	public void handle_login(View v) {
		try{
			if(User.name.length()>0){
				 

				Intent intent = new Intent(ActivityQueryBusiness.this,
						ActivityPersonal.class);
					startActivity(intent);
					ActivityQueryBusiness.this.finish();	
					return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityLogin.class);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
	}
	 
	/**
	 * Hides the keyboard, removes the previous result rows, and starts a new query with the typed
	 * text as the keyword.
	 */
	public void handle_business_query(View v) {
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);	
		llyout.removeAllViews();
		business_query_keyword = et_search.getText().toString();
		new Thread(new QueryBusinessThread()).start();
		
	}	
	public void handle_account(View v) {
		
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityAcount.class);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
		
		 
	}
	public void handle_transaction_history(View v) {
		
		 
	}
	public void handle_bus(View v) {
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
	}
	public void handle_bicycle(View v) {
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
	}
	public void handle_hospital(View v) {
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
	}
	
	/**
	 * Returns to ActivityAcount opened on its consumption section, the same target as the Back
	 * key.
	 */
	public void handle_back(View v) {	
		
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityAcount.class);
				intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();

	}
	/**
	 * Back first sets out_Activity_flag, so a running photo loop stops before its next download.
	 * It then opens ActivityAcount on its consumption section and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
					
			out_Activity_flag=true;
			Intent intent = new Intent();
			intent.setClass(ActivityQueryBusiness.this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
			startActivity(intent);
			ActivityQueryBusiness.this.finish();
			
			super.onKeyUp(keyCode, event); 
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	 
	/**
	 * Does the network work off the UI thread: one SOAP query, then one HTTP download per merchant
	 * photo. Views change only in the handler, in reply to the messages posted here.
	 */
	class QueryBusinessThread implements Runnable{
		public void run() {		
			try{
				// Reset here so the first photo message of this query fills row 0.
				get_photo_number =0;
				BusinessData.clear_business();
				String now_action = "queryBiz";
				SoapObject rpc = new SoapObject("http://smkpack/",now_action);
				// arg0 is sent empty, and arg1 carries the keyword with null turned into an empty
				// string. arg2 is MainActivity.setEncrypt applied to the operation name.
				rpc.addProperty("arg0","");   
				rpc.addProperty("arg1",business_query_keyword==null?"":business_query_keyword);   
				rpc.addProperty("arg2", MainActivity.setEncrypt("queryBiz"));   
				
				//---------------------创建HttpTransportSE对象，传递WebService服务器地址-------////
				HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
				ht.debug = true;
				//---------------------创建SoapSerializationEnvelope对象，同时指定soap版本号-------////
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);									
				ht.call("http://smkpack/"+now_action, envelope);
				//----------------------获取返回的数据-------////
				detail = envelope.getResponse();
				receive_dish_detail = detail.toString();
				System.out.println(receive_dish_detail); 
				
				// ksoap2 prints an empty response object as "anyType{}". That case is reported as
				// no data, and the thread ends without downloading photos.
				if(receive_dish_detail.compareTo("anyType{}")==0){
					Message message = new Message();
					message.what = QUERY_RETURN_WAS_NONE;
					queryBusinessResultHandler.sendMessage(message);	
					return;
				}
				// A reply beginning with the service's failure text is reported as an account
				// error. This branch and the parse-failure branch do not return, so the photo loop
				// below still runs over whatever BusinessData then holds.
				if(receive_dish_detail.indexOf("查询商户信息失败")==0){
					Message message = new Message();
					message.what = QUERY_BUSINESS_ACCOUNT_ERROR;
					queryBusinessResultHandler.sendMessage(message);	
					
				}else if(BusinessData.analyzeBusinessFromServer(receive_dish_detail)){
					Message message = new Message();
					message.what = QUERY_BUSINESS_SUCCESS;
					queryBusinessResultHandler.sendMessage(message);					
				}else{

					Message message = new Message();
					message.what = QUERY_BUSINESS_ERROR;
					queryBusinessResultHandler.sendMessage(message);
				}
				 
			}catch(Exception e){
				Message message = new Message();
				message.what = QUERY_BUSINESS_ERROR;
				queryBusinessResultHandler.sendMessage(message);
				e.printStackTrace();
				return;
	    	}
			
			  
			// Stops when i reaches the merchant count, when Back has set out_Activity_flag, or at
			// the first failed download. For three merchants it downloads photos 0, 1 and 2,
			// posting one message after each, and at i = 3 calls set_download_sucess(true).
			for(int i=0;;i++){
				if(i>=BusinessData.getCount()){
					// every store photo has been downloaded
					BusinessData.set_download_sucess(true);
					break;
				}
				if(ActivityQueryBusiness.this.out_Activity_flag){
					 
					break;
				}
				System.out.println(i);

				try { 
					String photo_net_address = imageUrl + BusinessData.getOne(i).image_path; 
					URL
					url = new URL(photo_net_address); 
					URLConnection conn = url.openConnection(); 
					conn.connect(); 
					InputStream is = conn.getInputStream();
					// decodeStream returns null when the data cannot be decoded, and that null is
					// stored as the photo.
					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();
					BusinessData.setStorePhoto(i,bm); 
			 
				} catch (Exception e){
					Message message = new Message();
					message.what = QUERY_BUSINESS_ERROR;
					queryBusinessResultHandler.sendMessage(message);
					e.printStackTrace();
					break;
				} 
				// The message carries no index; the handler uses get_photo_number instead. This
				// works because these messages are queued after QUERY_BUSINESS_SUCCESS and so are
				// handled after the rows are built.
				Message message_to_showImage = new Message();    
				message_to_showImage.what = RECEIVE_STORE_PHOTOS_SUCESS;

				queryBusinessResultHandler.sendMessage(message_to_showImage);	
			}
	    }
	}

	/**
	 * Runs on the main thread, where it was created, so it may build and update views; a single
	 * Toast field is reused for every message.
	 */
	Handler queryBusinessResultHandler = new Handler(){
		Toast tt;
		public void handleMessage(Message msg) { 
			 
			switch (msg.what) {
			case QUERY_BUSINESS_SUCCESS:
				show_business_list();
				  
				break;
			case QUERY_BUSINESS_ERROR:				 
				 tt = Toast.makeText(ActivityQueryBusiness.this, "服务器连接错误，请稍后重试！", Toast.LENGTH_LONG);
				tt.show();
				break;
			case QUERY_BUSINESS_ACCOUNT_ERROR:			
				 tt = Toast.makeText(ActivityQueryBusiness.this, "身份证号码错有误，请重输！", Toast.LENGTH_LONG);
				tt.show();
				break;
			case QUERY_RETURN_WAS_NONE:
				 tt = Toast.makeText(ActivityQueryBusiness.this, "无该查询数据！", Toast.LENGTH_LONG);
				tt.show();
				break;
			case RECEIVE_STORE_PHOTOS_SUCESS:
				  
				 
				try{
					// A missing row or an unexpected child type throws here; the exception is
					// logged and the counter is not advanced.
					RelativeLayout rllyout= (RelativeLayout)llyout.getChildAt(get_photo_number);
					ImageView im_photo = (ImageView)rllyout.getChildAt(0);
					im_photo.setImageBitmap(BusinessData.getStorePhoto(get_photo_number));
					get_photo_number++;
				}catch(Exception e){
					e.printStackTrace();
				} 
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    } ;
	public void handle_query_transaction_detail(View v) {		
	}
	
	public void handle_business_which_store(View v) {		
		Intent intent = new Intent(ActivityQueryBusiness.this,
				ActivityBusinessDetail.class);
				// The view id is 20 plus the row index set in show_business_list, so the
				// receiver must subtract 20.
				intent.putExtra("STORE_NUM", v.getId());
				startActivity(intent);
				ActivityQueryBusiness.this.finish();
	}
	
  
	/**显示商户列表************************/
	public void show_business_list(){ 
		
	      // Inflates one row per merchant and fills children 1, 3 and 5 with name, telephone and
	      // address, leaving child 0 for the photo. Row i gets id 20 + i, so row 2 has id 22.
	      for(int i=0;i< BusinessData.getCount();i++){
		        RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(
						R.layout.once_business_store, null);
		        row.setId(20+i);
                String temp = BusinessData.getOne(i).store_small_name;
                // Long texts are cut and marked with ". . .". A 12-character name keeps its first
                // 10 characters; the telephone is cut past 17 characters and the address past 10.
                if(temp.length()>10){
                	temp = temp.substring(0, 10)+". . .";
                }
		       ((TextView)row.getChildAt(1)).setText(temp);
		       temp = BusinessData.getOne(i).telephone;
               if(temp.length()>17){
 
            	   temp = temp.substring(0, 17)+". . .";
               }
		       ((TextView)row.getChildAt(3)).setText(temp);	
               temp = BusinessData.getOne(i).address;
               if(temp.length()>10){
            	   temp = temp.substring(0, 10)+". . .";
               }
		       ((TextView)row.getChildAt(5)).setText(temp);
		       // Rows are appended in index order, which the photo code relies on to find merchant
		       // i at child i.
		       llyout.addView(row); 
	      }

	}

	/**
	 * Redraws photos already held in BusinessData into the existing rows; the first failing row
	 * ends the loop, so later rows stay without a photo.
	 */
	public void show_store_photos(){  
		for(int i=0;i< BusinessData.getCount();i++){
			try{
				RelativeLayout rllyout= (RelativeLayout)llyout.getChildAt(i);
				ImageView im_photo = (ImageView)rllyout.getChildAt(0);
				im_photo.setImageBitmap(BusinessData.getStorePhoto(i));
			}catch(Exception e){
				e.printStackTrace();
				break;
			} 
		}
		

	}	
}
