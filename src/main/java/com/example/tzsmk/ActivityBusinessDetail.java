/*
 * Shows one merchant's details from BusinessData, chosen by the STORE_NUM intent extra minus 20,
 * and marks the consumption tab in the bottom navigation bar. onCreate fills the text fields
 * directly from BusinessData and uses the cached photo when it has a positive width. Otherwise it
 * starts DownloadPhotoThread, which fetches the image over HTTP into the shared store_photo field
 * and posts a success or failure code to downloadPhotoResultHandler. That handler runs on the main
 * thread, so the bitmap reaches the ImageView only after the worker has stored it. The handle_*
 * methods and the Back key open another screen and finish this one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ActivityBusinessDetail extends Activity 
{

	ImageView show_store_photo;
	/**
	 * Written by DownloadPhotoThread before it posts its result and read by the handler; it is set
	 * to null when decoding fails.
	 */
	Bitmap store_photo;
	
	/**
	 * Relative image path of the shown merchant, set in onCreate just before the download thread
	 * starts and appended to ActivityQueryBusiness.imageUrl.
	 */
	String store_photo_path;
	
	
	TextView store_name;
	TextView telephone;
	TextView discount;
	TextView address;
	TextView introduction;
	
	/**
	 * Message codes from DownloadPhotoThread to downloadPhotoResultHandler; the two values only
	 * need to differ.
	 */
	private final int DOWNLOAD_STORE_PHOTO_SUCCESS = 12323;
	private final int DOWNLOAD_STORE_PHOTO_FAILD = 12324; 
	
	private Toast tt; 
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the success case depends on store_photo having been assigned before the message was
	 * sent.
	 */
	Handler downloadPhotoResultHandler = new Handler() 
	{
		Toast tt;
		@Override
		public void handleMessage(Message msg) 
		{			
			switch(msg.what)
			{
				case DOWNLOAD_STORE_PHOTO_SUCCESS:
					show_store_photo.setImageBitmap(store_photo);
					break;
				case DOWNLOAD_STORE_PHOTO_FAILD:
					// Failure covers both an exception during the download and a stream that
					// BitmapFactory could not decode.
					tt = Toast.makeText(ActivityBusinessDetail.this, "图片下载错误！", Toast.LENGTH_LONG);
					tt.show();
					break;
				default:
					break;
			}		
			super.handleMessage(msg);
		}
	};
	
	
	private TextView personal_infomation;	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_business);
	
		// 设置个人中心
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try
		{ 
			// User.name is empty when nobody is logged in; any exception here, such as from a null
			// name, is only logged, and the header keeps the layout's text.
			if(User.name.length()>0)
				personal_infomation.setText(User.name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		

		
		show_store_photo = (ImageView)findViewById(R.id.imageview_business_list_shore_photo);
		store_name = (TextView)findViewById(R.id.textview_business_store_name_value);
		telephone = (TextView)findViewById(R.id.textview_business_telephone_value);
		discount = (TextView)findViewById(R.id.textview_business_discount_value);
		address = (TextView)findViewById(R.id.textview_business_address_value);
		introduction = (TextView)findViewById(R.id.textview_business_introduction_value);
		

		
		// 获取商户列表的长度，如果没有商户，则不需要显示
		if(BusinessData.getCount() <= 0)
		{
			// With no merchants only this toast appears: the fields keep their layout text, no
			// photo is fetched and the navigation colors are not set.
			tt = Toast.makeText(this, "商户数据为空，请返回！", Toast.LENGTH_LONG);
			tt.show();
		}
		else
		{
			try
			{ 
				TextView personal_infomation = (TextView) findViewById(R.id.textview_main_login);
				if(User.name.length()>0)
					personal_infomation.setText(User.name);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}					
			int store_num = 0;
			
			Intent intent = getIntent();
			// A missing extra reads as 0; an extra of 23 becomes BusinessData index 3 after the
			// offset below.
			store_num = intent.getIntExtra("STORE_NUM", 0);
			// the incoming index is offset by 20
			store_num = store_num - 20;
		
			
			store_name.setText(BusinessData.getOne(store_num).storeName);
			telephone.setText(BusinessData.getOne(store_num).telephone);
			// Discount is not read from the merchant record; a fixed text is shown.
			discount.setText("无");
			address.setText(BusinessData.getOne(store_num).address);
			introduction.setText(BusinessData.getOne(store_num).remark);
			
			/********************************/
			/* check if have data existing  */
			/********************************/
			boolean isImageExisting = true;
			try
			{
				// A cached bitmap with positive width is shown at once; a null bitmap throws here
				// and, like a zero width, leads to a download.
				if(BusinessData.getStorePhoto(store_num).getWidth()>0)
					show_store_photo.setImageBitmap(BusinessData.getStorePhoto(store_num));
				else 
					isImageExisting = false;
			}
			catch(Exception e)
			{
				isImageExisting = false;
				e.printStackTrace();
			}

			
			if(!isImageExisting)
			{
				store_photo_path = BusinessData.getOne(store_num).image_path;
				// The network read runs off the main thread; its result arrives later through
				// downloadPhotoResultHandler.
				new Thread(new DownloadPhotoThread()).start(); 	
			}
			
			
			TextView navigation_account = (TextView)findViewById(R.id.navigation_account);
			// Only the consumption tab gets the selected color, marking this screen as part of
			// that section.
			navigation_account.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
			
			TextView navigation_consumption = (TextView)findViewById(R.id.navigation_consumption);
			navigation_consumption.setBackgroundColor(getResources().getColor(R.color.navigation_selected_color));
			
			TextView navigation_bus = (TextView)findViewById(R.id.navigation_bus);
			navigation_bus.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
			
			TextView navigation_bicycle = (TextView)findViewById(R.id.navigation_bicycle);
			navigation_bicycle.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
			
			TextView navigation_hospital = (TextView)findViewById(R.id.navigation_hospital);
			navigation_hospital.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		}//end of size > 0
		
	}// end of oncreate
	
	/**
	 * Builds the URL from ActivityQueryBusiness.imageUrl plus store_photo_path, stores the decoded
	 * bitmap in store_photo and posts exactly one result message per run.
	 */
	class DownloadPhotoThread implements Runnable
	{
		public void run() 
		{
			boolean image_ok = true;
			try
			{
				URL image_url = new URL(ActivityQueryBusiness.imageUrl + store_photo_path); 
 
								
				URLConnection conn = image_url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// decodeStream returns null instead of throwing when the data is not a decodable
				// image, so that case is checked separately below.
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				if(bm==null)
				{
					image_ok = false;
				}
				store_photo = bm;
			}
			catch(Exception e)
			{
				image_ok = false;
				e.printStackTrace();
			}
	
			// The code defaults to success and switches to the failure code if the request threw
			// or decoding produced null.
			Message message_to_showImage = new Message();
			message_to_showImage.what = DOWNLOAD_STORE_PHOTO_SUCCESS;
			if(!image_ok)
				message_to_showImage.what = DOWNLOAD_STORE_PHOTO_FAILD;	
			downloadPhotoResultHandler.sendMessage(message_to_showImage);
		}
	}
	
	
	/******************************************************************************/
	/*                   			acitivity switch                              */
	/******************************************************************************/
	public void handle_login(View v)
	{
		try
		{	
			// A logged-in user goes to the personal page; an empty name, or an exception while
			// reading it, falls through to the login screen.
			if(User.name.length()>0)
			{
				Intent intent = new Intent();
				intent.setClass(ActivityBusinessDetail.this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		Intent intent = new Intent();
		intent.setClass(this, ActivityLogin.class);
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
		Intent intent = new Intent();
		intent.setClass(this, ActivityConsumption.class);
		startActivity(intent);
		this.finish();
	}
	
	
	public void handle_bus(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		// ActivityAcount opens at the section named by POSITION; handle_account sends no such
		// extra.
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
	
	
	public void handle_public_back(View v)
	{
		// Like every handler here, this starts the next screen and then finishes this activity, so
		// it does not stay behind the new one.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	
	
	/******************************************************************************/
	/*                   			  public button                               */
	/******************************************************************************/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back returns to the business query screen with BEFORE_ACTIVITY 11; other keys keep their
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	Intent intent = new Intent();
			intent.putExtra("BEFORE_ACTIVITY", 11);
	    	intent.setClass(ActivityBusinessDetail.this, ActivityQueryBusiness.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
	    }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
