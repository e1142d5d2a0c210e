/*
 * Runs the home screen, which shows the user's name or a login prompt, a list of announcements and
 * a three-page image carousel. Announcements come from the static PublicData store. If the store
 * is empty, onCreate starts a fetch thread and a WaitForGetPublic poller, which reports back
 * through getPublicHandler so the list is drawn on the UI thread. AutoPlayerPhotos posts NEXTPHOTO
 * to the same handler every five seconds; onPause stops it with leaveNowActivity and an interrupt,
 * and onResume starts a fresh one. Each click handler starts another activity and finishes this
 * one.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MainActivity extends Activity implements GestureDetector.OnGestureListener{
	
    /**
     * Web-service namespace and operation names, kept as public constants.
     */
    public final static String WS_NAMESPACE = "http://smkpack/";
    public final static String WS_login = "login";
	public static String WS_IP_DRESS = "203.0.113.10";
	/**
	 * WS_URL is built once, when the class initializes, so assigning WS_IP_DRESS later does not
	 * change WS_URL unless WS_URL is rebuilt as well.
	 */
	public static String WS_URL = "http://" + WS_IP_DRESS + "/Smkjax/SmkPort?wsdl";
	public final static String WS_cardstate = "queryCardState";
	public final static String WS_querybal = "queryBal";
	public final static String WS_querytransdetail = "queryTransDetail";
	public final static String WS_querybiz = "queryBizbyexcute";
	
	private TextView personal_infomation;
	
	/**
	 * Must match the number of carousel pages and of indicator ImageViews wired in onCreate, which
	 * is three.
	 */
	private final int PHOTO_SUM = 3;
	
	/**
	 * Message codes for getPublicHandler; each only needs to differ from the others, NEXTPHOTO
	 * included.
	 */
	private static final int GETPUBLICSUCCESS = 2195;
	private static final int GETPUBLICFAILD = 2196;
	
	private View link_contro;
	
	private LinearLayout show_public_list;
	/**
	 * Set by onPause to stop the auto-play loop; onResume reads it to tell a return to this screen
	 * from the first start.
	 */
	private boolean leaveNowActivity = false;
	private Thread auto_player;
	private ScrollView scrollview;
	
	private static final int NEXTPHOTO = 2197;
	private ViewFlipper viewFlipper = null;
	private GestureDetector gestureDetector = null;
	private ImageView[] view_card_cutover = new ImageView[PHOTO_SUM];
	/**
	 * 1-based index of the visible carousel page, which reveal_photo_action keeps within
	 * 1..PHOTO_SUM.
	 */
	private int now_photo = 1;
	private int viewflipper_photo_num = PHOTO_SUM;
	
	private final int NEXT = 1;
	private final int PRIOR = 2;
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views. Background threads reach the UI only by sending messages
	 * here.
	 */
	Handler getPublicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case GETPUBLICSUCCESS:
					link_contro.setVisibility(View.INVISIBLE);
					list_public_in_mainActivity();
					
					break;
				case GETPUBLICFAILD:{
					link_contro.setVisibility(View.INVISIBLE);
					show_public_list.setVisibility(View.VISIBLE);
					TextView temp_show_faild = new TextView(MainActivity.this);
					temp_show_faild.setText("获取公告信息出错！");
					show_public_list.addView(temp_show_faild);
					break;
				}
				case NEXTPHOTO:{
					reveal_photo_action(NEXT);
					break;
				}
					
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Polls PublicData.getFlag every 200 ms. The flag is checked before each sleep, and failure is
	 * sent once count reaches 51, which is about 10.2 s of waiting with no check after the last
	 * sleep.
	 */
	class WaitForGetPublic implements Runnable{
		@Override
		public void run() {
			int count = 0;
			try{
				while(true){
					if(PublicData.getFlag){
						Message message = new Message();
						message.what = GETPUBLICSUCCESS;
						getPublicHandler.sendMessage(message);
						break;
					}else{
						Thread.sleep(200);
						count ++;
						if(count > 50){
							Message message = new Message();
							message.what = GETPUBLICFAILD;
							getPublicHandler.sendMessage(message);
							break;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		now_photo = 1;
		leaveNowActivity = false;
		link_contro = findViewById(R.id.link_control);
		scrollview = (ScrollView) findViewById(R.id.scrollview_main_show_public);
		show_public_list = (LinearLayout) scrollview.getChildAt(0);
		
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		view_card_cutover[0] = (ImageView) findViewById(R.id.textview_main_flipper_select_1);
		view_card_cutover[1] = (ImageView) findViewById(R.id.textview_main_flipper_select_2);
		view_card_cutover[2] = (ImageView) findViewById(R.id.textview_main_flipper_select_3);
		view_card_cutover[0].setImageResource(R.drawable.view_flipper_blue);
		view_card_cutover[1].setImageResource(R.drawable.view_flipper_grey);
		view_card_cutover[2].setImageResource(R.drawable.view_flipper_grey);
		gestureDetector = new GestureDetector(this);
		
		personal_infomation.setText("登陆");
		// If reading User.name throws, the label keeps the login text set just above.
		try{
			if(User.name.length() > 0)
				personal_infomation.setText(User.name);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Fetches only when the shared store is empty; otherwise the notices cached from an
		// earlier fetch are drawn at once.
		if(PublicData.getCount() <= 0){
			ActivityPublicList.QueryPublicThread query_public_thread = 
					(new ActivityPublicList()).new QueryPublicThread();		
			new Thread(query_public_thread).start();
			new Thread(new WaitForGetPublic()).start();
		}else{
			list_public_in_mainActivity();
		}
		// Only start of the auto-play thread on first show: onResume starts another only when
		// leaveNowActivity is true, and it is false here.
		auto_player = new Thread(new AutoPlayerPhotos());
		auto_player.start();
	}
	
	// shifts each char by its index plus one, then hex-encodes the low byte
	public static String setEncrypt(String strSrc) {
  	   // Worked example for "ab": 'a'+1 gives 0x62 and 'b'+2 gives 0x64, so the result is "6264".
  	   // A shifted value below 16 gives a single hex digit with no padding, so each character
  	   // yields one or two digits.
  	   char[] chars = strSrc.toCharArray();
  	   String strResult = "";
  	   
  	   for (int i = 0; i < chars.length; i++) {
  	      int intAscii = chars[i];
  	      strResult += (char) (intAscii + i + 1);
  	   }
  	   char[] charsResult = strResult.toCharArray();
  	   String strResult2 = "";
  	   for (int i = 0; i < strResult.length(); i++) {
  	      int intAscii = charsResult[i];
  	      intAscii = intAscii & 0xFF;
  	      strResult2 += Integer.toHexString(intAscii);
  	   }
  	   return strResult2.toUpperCase();
	}
	private void list_public_in_mainActivity(){
		try{
			link_contro.setVisibility(View.INVISIBLE);
			show_public_list.setVisibility(View.VISIBLE);
			if(PublicData.getCount() <= 0){
				TextView temp_show_faild = new TextView(MainActivity.this);
				temp_show_faild.setText("无公告数据！");
				show_public_list.addView(temp_show_faild);
			}else{
				// Rows are appended and none are removed here.
				for(int i = 0;i<PublicData.getCount();i++){
					RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(
							R.layout.once_publiclist_in_mainwin ,null);
					TextView temp_show_public_once = (TextView)row.getChildAt(0);
					TextView temp_show_public_date = (TextView)row.getChildAt(1);
				
					// Both views in a row get id i+20, so handle_public_list_click gets the notice
					// index back by subtracting 20, whichever view was tapped.
					temp_show_public_once.setId(i + 20);
					temp_show_public_date.setId(i + 20);
					
					String show_public_once_string = PublicData.getOne(i).title;
					// A 20-character title shows as its first 13 characters plus "...".
					if(show_public_once_string.length() > 13)
						show_public_once_string = show_public_once_string.substring(0, 13) + "...";
					temp_show_public_once.setText(show_public_once_string);
					// Dashes become dots, so a yyyy-MM-dd value shows as yyyy.MM.dd.
					temp_show_public_date.setText(PublicData.getOne(i).publi_time.replace('-', '.'));
					show_public_list.addView(row);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void handle_account(View v){
		// Opens the account screen with no POSITION extra. This handler and the ones below call
		// finish(), so MainActivity leaves the back stack.
		Intent intent = new Intent(this, ActivityAcount.class);	
		startActivity(intent);
		finish();
	}
	
	public void handle_transaction(View v){
		Intent intent = new Intent(this, ActivityAcount.class);	
		// POSITION selects the section that ActivityAcount opens on.
		intent.putExtra("POSITION", ActivityAcount.POSITON_CONSUMPTION);
		startActivity(intent);
		finish();
	}
	public void handle_bus(View v){
		Intent intent = new Intent(this, ActivityAcount.class);	
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		finish();
	}
	public void handle_bike(View v){
		Intent intent = new Intent(this, ActivityAcount.class);	
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		finish();
	}
	public void handle_hospital(View v){
		Intent intent = new Intent(this, ActivityAcount.class);	
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		finish();
	}
	public void handle_face_pay(View v){
		Intent intent = new Intent(this, ActivityAcount.class);	
		intent.putExtra("POSITION", ActivityAcount.POSITON_CARDSTATE);
		startActivity(intent);
		finish();
	}
	
	public void handle_public_list_click(View v){
		((TextView)v).setTextColor(getResources().getColor(R.color.orange));
		Intent intent = new Intent(this, ActivityPublicContent.class);
		intent.putExtra("PUBLIC_NUM", v.getId() - 20);
		startActivity(intent);
		finish();
	}
	/**
	 * Posts NEXTPHOTO every 5 s. It ends when leaveNowActivity is true at the top of the loop, or
	 * when onPause's interrupt makes the sleep throw.
	 */
	class AutoPlayerPhotos implements Runnable{

		@Override
		public void run() {
			while(true && leaveNowActivity == false){
				try{
					Thread.sleep(5000);
				}catch(Exception e){
					break;
				}
				
				Message message = new Message();
				message.what = NEXTPHOTO;
				getPublicHandler.sendMessage(message);
			}
		}	
	}
	/**
	 * Moves the carousel one page and updates the indicators. For example, with now_photo 3, NEXT
	 * gives 4, which wraps to 1; with now_photo 1, PRIOR gives 0, which wraps to 3. Any other flag
	 * returns without changes.
	 */
	private void reveal_photo_action(int flag){
		if(flag == NEXT){
			now_photo ++;
			if(now_photo > PHOTO_SUM){
				now_photo  = 1;
			}
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation( this,
							R.anim.push_left_out));
			viewFlipper.showNext();
		}
		else if(flag == PRIOR){
			now_photo --;
			if(now_photo < 1){
				now_photo = PHOTO_SUM;
			}
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation( this,
							R.anim.push_right_out));
			viewFlipper.showPrevious();
		}else{
			return;
		}
		
		 // Only the indicator at index now_photo-1 turns blue. Page 2 lights view_card_cutover[1].
		 for(int i = 0;i < viewflipper_photo_num;i++)
			 if(now_photo - 1 == i)
				 view_card_cutover[i].setImageResource(R.drawable.view_flipper_blue);
			 else
				 view_card_cutover[i].setImageResource(R.drawable.view_flipper_grey);
	}
	
	public void handle_a_card(View v){
		Intent intent = new Intent(this, ActivityNotifyContent.class);
		// Cards a, b and c open notices 4, 5 and 6, the same numbers onSingleTapUp derives from
		// carousel pages 1 to 3.
		intent.putExtra("NOTIFY_NUM", 4);
		startActivity(intent);
		finish();
	}
	public void handle_b_card(View v){
		Intent intent = new Intent(this, ActivityNotifyContent.class);
		intent.putExtra("NOTIFY_NUM", 5);
		startActivity(intent);
		finish();
	}
	public void handle_c_card(View v){
		Intent intent = new Intent(this, ActivityNotifyContent.class);
		intent.putExtra("NOTIFY_NUM", 6);
		startActivity(intent);
		finish();
	}
	
	public void handle_to_publi_list(View v){
		Intent intent = new Intent(this, ActivityPublicList.class);
		startActivity(intent);
		finish();
	}	
	
	public void handle_back(View v){
		Intent intent = new Intent(this, ActivityStart.class);
		startActivity(intent);
		finish();
	}
	public void handle_login(View v){
		ActivityStart.save_before_login_activity = MainActivity.class;
		// A non-empty User.name goes to the personal page. An empty name, or an exception while
		// reading it, falls through to the login screen below.
		try{
			if(User.name.length() > 0){
				Intent intent = new Intent(this, ActivityPersonal.class);
				startActivity(intent);
				finish();
				return;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
			
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
		finish();
	}
	
	public void hangld_public(View v){
		Intent intent = new Intent(this, ActivityPublicList.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		System.out.println( "onDown: " + e.getActionMasked() );
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println( "onFling: " );
		// Horizontal distance only. A press at x=300 released at x=100 gives 200 > 120, so NEXT. A
		// swipe the other way gives -200 < -120, so PRIOR.
		if (e1.getX() - e2.getX() > 120) {
			reveal_photo_action(NEXT);
		}else if (e1.getX() - e2.getX() <  -120) {
			reveal_photo_action(PRIOR);
		}
		// Returns true even for short flings, so the gesture is always consumed.
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Intent intent = new Intent(this, ActivityNotifyContent.class);
		// Carousel pages 1..3 map to notices 4..6.
		intent.putExtra("NOTIFY_NUM", now_photo + 3);
		startActivity(intent);
		finish();
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every touch on the activity goes to the detector, which calls back onFling and
		// onSingleTapUp above.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onPause() {
		// Both steps are needed. The interrupt ends a sleep in progress, and the flag stops a
		// thread caught between sleeps.
		leaveNowActivity = true;
		auto_player.interrupt();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (leaveNowActivity) { // 回到本页时重新自动播放
			leaveNowActivity = false;
			auto_player = new Thread(new AutoPlayerPhotos());
			auto_player.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this,
					ActivityStart.class);
			startActivity(intent);
			finish();
			super.onKeyUp(keyCode, event);
		}
		// Back is consumed (true) after moving to ActivityStart; other keys fall through to
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	
	
}
