/*
 * Serves as a menu screen. It shows the signed-in user's name in its header, sends each button tap
 * to another screen, turns a horizontal swipe into a jump to the account screen, and maps the back
 * key to the main screen. Every route starts its target and then calls finish(), so this screen
 * never stays beneath the one it opens, and each return to it is a fresh launch. Touches that no
 * view consumes reach onTouchEvent, which hands them to the gesture detector, and the detector
 * calls back into the listener methods here.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ActivityConsumption extends Activity implements GestureDetector.OnGestureListener{
	private TextView personal_infomation;
	/**
	 * Built in onCreate with this activity as its listener; onTouchEvent depends on it being set
	 * before the first touch arrives.
	 */
	private GestureDetector gestureDetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_consumption);
		
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		try{
			// If User.name is null, length() throws and the catch swallows it. The header then
			// keeps its layout text, just as it does for an empty name.
			if(User.name.length() > 0){
				personal_infomation.setText(User.name);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		gestureDetector = new GestureDetector(this);
	}
	
	public void handle_login(View v)
	{
		// A non-empty name counts as signed in and opens the personal screen, then returns. An
		// empty or null name falls through to the login screen below.
		try{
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
	public void handle_notify(View v)
	{
		Intent intent = new Intent(this, ActivityNotifyList.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_smknetpoint(View v)
	{
		Intent intent = new Intent(this, ActivitySMKNetPointSearch.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_back(View v){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		this.finish();
		
	}
	
	public void  handle_pre_loss_report(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityPreLossReport.class);
		startActivity(intent);
		this.finish();
	}
	
	public void  handle_change_passwd(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityChangePasswd.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_card_buy_detail(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityHistory.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_business_(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityQueryBusiness.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_coupon(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityCoupon.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_delivery(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityDelivery.class);
		startActivity(intent);
		this.finish();
	}
	public void handle_reserve(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityReserve.class);
		startActivity(intent);
		this.finish();	
	}
	
	public void handle_a_shake(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityAShake.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_calls(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityCalls.class);
		startActivity(intent);
		this.finish();	
	}
	
	public void handle_discount(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityDiscount.class);
		startActivity(intent);
		this.finish();
	}
	
	public void handle_public_card_process(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityCardStatus.class);
		startActivity(intent);
		this.finish();	
	}
	
	public void handle_business_login(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityBusinessLoginEnter.class);
		startActivity(intent);
		this.finish();	
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Logs the masked action and returns false; only onFling below acts on a gesture.
		System.out.println("onDown: "+e.getActionMasked());
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("onFling: ");
		// Start X minus end X, in pixels, is positive for a leftward swipe. For example, 400 to
		// 250 gives 150, which is past 120, so the account screen opens at the card-state
		// position. A move of 120 or less either way does nothing but still returns true.
		if(e1.getX() - e2.getX() > 120){
			// 向左滑动，主页面向右
			Intent intent = new Intent();
			intent.setClass(this, ActivityAcount.class);
			intent.putExtra("POSITION", ActivityAcount.POSITON_CARDSTATE);
			startActivity(intent);
			// Called right after startActivity so that this slide animation replaces the default
			// transition for this switch.
			this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);  
			this.finish();
		}else if(e1.getX() - e2.getX() < -120){
			// 向右滑动，主页面向左
			Intent intent = new Intent();
			// A rightward swipe opens the same account screen, but with no POSITION extra.
			intent.setClass(this, ActivityAcount.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);  
			this.finish();
		}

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
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Only touches that no view has consumed reach this method; the detector's result becomes
		// the handled flag.
		return gestureDetector.onTouchEvent(event); 
	}
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back relaunches the main screen instead of only closing this one, and the true returned
		// below marks the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			
			super.onKeyUp(keyCode, event);
		}
		// Other keys, such as volume, keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
