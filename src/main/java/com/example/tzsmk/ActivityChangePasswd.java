/*
 * Lets a logged-in user change a six-digit numeric password. onCreate sends the user to the login
 * screen when User.userID is empty or unreadable; otherwise it builds the form and marks the
 * consumption navigation tab as selected. handle_enter_change_passwd checks the three fields on
 * the UI thread, shows the wait dialog and starts ChangePasswdThread. That thread sends a
 * modifyPwd SOAP call, pulls a result code out of the reply text and posts one of three message
 * codes to changePasswdResultHandler, which dismisses the dialog and shows a toast. The remaining
 * handlers switch activities and finish this one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityChangePasswd extends Activity {
	/**
	 * Both fields are written by the worker thread and hold the raw SOAP response and its string
	 * form.
	 */
	private Object detail;
	private TextView personal_infomation;
	Toast tt;
	EditText edittext_changepasswd_old,edittext_changepasswd_new_1,edittext_changepasswd_new_2;
	private String receive_dish_detail;
	AlertDialog aldia_for_wait_linking;
    /**
     * Message codes from the worker to the handler: success when the extracted result is "2",
     * failed for any other result, error when the call or the extraction throws.
     */
    private final int CHANGE_PASSWD_SUCCESS = 0x1001;
    private final int CHANGE_PASSWD_ERROR = 0x1002;
    private final int CHANGE_PASSWD_FAILED = 0x1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// With no user ID, this class is recorded in ActivityStart.save_before_login_activity
			// before going to login, and the return skips setContentView and all view lookups.
			if(!(User.userID.length()>0)){
				ActivityStart.save_before_login_activity = ActivityChangePasswd.class;
				tt = Toast.makeText(this, "未登陆，请您先登陆！", Toast.LENGTH_LONG);
				tt.show();
				Intent intent = new Intent(this, ActivityLogin.class);
				startActivity(intent);
				finish();
				return;
			}
		}catch(Exception e){
			tt = Toast.makeText(this, "未登陆，请您先登陆！", Toast.LENGTH_LONG);
			tt.show();
			e.printStackTrace();
			Intent intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			finish();
			return;
		}	
		
		setContentView(R.layout.layout_change_passwd);
		
		
		personal_infomation = (TextView)this.findViewById(R.id.textview_main_login);
		
		
		edittext_changepasswd_old = (EditText)this.findViewById(R.id.edittext_changepasswd_old);
		edittext_changepasswd_new_1 = (EditText)this.findViewById(R.id.edittext_changepasswd_new_1);
		edittext_changepasswd_new_2 = (EditText)this.findViewById(R.id.edittext_changepasswd_new_2);

		
		RelativeLayout link_contro = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.dialog_linking, null);
		
		// The wait dialog is shown just before the worker starts and dismissed by the handler on
		// every outcome.
		aldia_for_wait_linking= new AlertDialog.Builder(this).setView(link_contro).create();
		
		try{
			if(User.name.length()>0)
				personal_infomation.setText(User.name);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		TextView navigation_account = (TextView)this.findViewById(R.id.navigation_account);
		// Only navigation_consumption gets the selected color; the other four tabs get the
		// unselected color.
		navigation_account.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_consumption = (TextView)this.findViewById(R.id.navigation_consumption);
		navigation_consumption.setBackgroundColor(this.getResources().getColor(R.color.navigation_selected_color));
		TextView navigation_bus = (TextView)this.findViewById(R.id.navigation_bus);
		navigation_bus.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_bicycle = (TextView)this.findViewById(R.id.navigation_bicycle);
		navigation_bicycle.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_hospital = (TextView)this.findViewById(R.id.navigation_hospital);
		navigation_hospital.setBackgroundColor(this.getResources().getColor(R.color.navigation_unselected_color));
		
	}

	public void handle_enter_change_passwd(View v){
		
		
		String old_passwd = edittext_changepasswd_old.getText().toString();
		String new_passwd_1 = edittext_changepasswd_new_1.getText().toString();
		String new_passwd_2 = edittext_changepasswd_new_2.getText().toString();
		
		// The two new entries are compared first, so a mismatch is reported before any length or
		// digit check.
		if(new_passwd_1.compareTo(new_passwd_2)!=0){
			tt = Toast.makeText(this, "新密码与新密码确认不符！", Toast.LENGTH_LONG);
			tt.show();
		}else{
			// Both passwords must be exactly six characters long, and the second new entry is
			// already known to equal the first; a wrong length on either gives a single combined
			// message.
			if(old_passwd.length()==6&&new_passwd_1.length()==6){
				for(int i=0;i<old_passwd.length();i++){
					// Each character must lie in '0' to '9'; for "12a456" the loop stops at index
					// 2 and returns without starting a request.
					if(old_passwd.charAt(i)<'0'||old_passwd.charAt(i)>'9'){
						tt = Toast.makeText(this, "旧密码必须为6位整数！", Toast.LENGTH_LONG);
						tt.show();
						return;
					}
				}
				
				for(int i=0;i<new_passwd_1.length();i++){
					if(new_passwd_1.charAt(i)<'0'||new_passwd_1.charAt(i)>'9'){
						tt = Toast.makeText(this, "新密码必须为6位整数！", Toast.LENGTH_LONG);
						tt.show();
						return;
					}
				}
				
				aldia_for_wait_linking.show();
				new Thread(new ChangePasswdThread()).start();
				
				
			}else{
				tt = Toast.makeText(this, "密码必须为6位整数！", Toast.LENGTH_LONG);
				tt.show();
			}
		}
				
		
	}

	
	/**
	 * A non-empty User.name opens the personal page; a null name throws, is caught and falls
	 * through to the login screen, the same as an empty name.
	 */
	public void handle_login(View v){
		
		try{
			if(User.name.length()>0){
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
	
	public void handle_account(View v){
	}
	
	public void handle_transaction_history(View v){
		Intent intent=new Intent();
		intent.setClass(ActivityChangePasswd.this, ActivityConsumption.class);
		startActivity(intent);
		finish();
	}
	
	public void handle_bus(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityChangePasswd.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		finish();
	}

	public void handle_bicycle(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityChangePasswd.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		finish();
	}
	
	public void handle_hospital(View v){
		Intent intent = new Intent();
		intent.setClass(ActivityChangePasswd.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		finish();
	}
	
	public void handle_card_buy_detail(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityHistory.class);
		startActivity(intent);
		finish();
	}
	
	public void handle_public_card_process(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityCardStatus.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * Unlike the back handling in the card-status screen, this intent carries no POSITION extra.
	 */
	public void handle_back(View v){
		Intent intent = new Intent();
		intent.setClass(ActivityChangePasswd.this, ActivityAcount.class);
		startActivity(intent);
		finish();
	}
	
	
	class ChangePasswdThread implements Runnable{
        @Override
        public void run() {
            try {
               
                String now_action = "modifyPwd"; 
                SoapObject rpc = new SoapObject("http://smkpack/", now_action); 
                
                // The arguments are the stored ID, the stored card type, the constant "1", then
                // the old and new passwords read again from the fields at send time.
                rpc.addProperty("arg0", User.identificationID); 
                rpc.addProperty("arg1", User.card_type); 
                rpc.addProperty("arg2", "1"); 
                rpc.addProperty("arg3", edittext_changepasswd_old.getText().toString()); 
                rpc.addProperty("arg4", edittext_changepasswd_new_1.getText().toString()); 
                // arg5 is MainActivity.setEncrypt applied to the ID, card type and "1" joined with
                // no separator.
                rpc.addProperty("arg5", MainActivity.setEncrypt(User.identificationID+User.card_type+"1")); 
                
                System.out.println(User.identificationID);
                
                final HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
                ht.debug = true;
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = false;
                envelope.setOutputSoapObject(rpc);
                ht.call("http://smkpack/" + now_action, envelope);
                detail = envelope.getResponse();
                receive_dish_detail = detail.toString();
                
                System.out.println("receive_dish_detail"+receive_dish_detail);
                
                try {
					// the result code sits between the first and second "result" markers
					int position = receive_dish_detail.indexOf("result");
					// If either marker is missing, indexOf returns -1, substring throws, and the
					// inner catch reports CHANGE_PASSWD_ERROR.
					int position_again = receive_dish_detail.indexOf("result", position+1);
					// The start skips "result" plus one separator character and the end stops two
					// characters before the second marker: for "result=2; result=x", position is
					// 0, position_again is 10, and substring(7, 8) gives "2".
					String result = receive_dish_detail.substring(position+"result".length()+1, position_again-2);
					// Only a result of exactly "2" counts as success; any other extracted text is
					// treated as a failed change.
					if(result.compareTo("2")==0){
						Message message = new Message();
						message.what = CHANGE_PASSWD_SUCCESS;
						changePasswdResultHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = CHANGE_PASSWD_FAILED;
						changePasswdResultHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = CHANGE_PASSWD_ERROR;
					changePasswdResultHandler.sendMessage(message);
				}
            } catch (Exception e) {
            	// Exceptions from building or sending the call, or from reading the response, are
            	// reported as an error so the dialog is still dismissed.
            	Message message = new Message();
            	message.what = CHANGE_PASSWD_ERROR;
            	changePasswdResultHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Created in a field initializer on the main thread, so messages posted by the worker are
	 * handled on the main looper, where toasts and dialogs can be used.
	 */
	Handler changePasswdResultHandler = new Handler() 
    {
	    @Override
	    public void handleMessage(Message msg) 
	    {            
	    	aldia_for_wait_linking.dismiss();
	    	switch(msg.what)
	        {
	        case CHANGE_PASSWD_SUCCESS:
	        	
	        	tt = Toast.makeText(ActivityChangePasswd.this, "修改密码成功！", Toast.LENGTH_LONG);
	    		tt.show();
	    		
	    		
	            break;
	            
	        case CHANGE_PASSWD_ERROR:
	        	tt = Toast.makeText(ActivityChangePasswd.this, "异常！", Toast.LENGTH_LONG);
	    		tt.show();
	            break;
	            
	        case CHANGE_PASSWD_FAILED:
	        	tt = Toast.makeText(ActivityChangePasswd.this, "修改密码失败！", Toast.LENGTH_LONG);
	    		tt.show();
	        	break;
	            
	        }
	        super.handleMessage(msg);
	    }
    };
    
    /**
     * Back opens ActivityAcount with no extra and finishes this activity; returning true marks the
     * key as consumed, and any other key goes to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获手机按键动作

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			
			Intent intent = new Intent();  
    		intent.setClass(this, ActivityAcount.class);
   		 	startActivity(intent);
   		 	finish();
			super.onKeyUp(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    
}
