/*
 * Runs the login screen. It checks that the account and password are filled in and that the typed
 * code matches a four-digit code it draws and shows itself, then sends the credentials as a SOAP
 * login call on a worker thread. The worker reports one of three outcomes to loginResultHandler,
 * which runs on the UI thread, closes the wait dialog, and either opens the next screen or shows
 * an error and draws a new code. The account field is edited through a key dialog instead of the
 * system keyboard: setIdInputAction opens it, the key handlers edit input_string, and the enter
 * handler copies the result back into the field that opened it.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityLogin extends Activity{
	EditText et_identificationID,et_password,et_verify;
	TextView verify_1,verify_2,verify_3,verify_4;
	Toast tt;
	RadioGroup card_type_radio;
	Random ran;
	AlertDialog.Builder albu;
	AlertDialog.Builder ipbu;
	AlertDialog dialog_for_input_soft;
	AlertDialog aldia_for_wait_linking;
	RelativeLayout link_contro;
	private Object detail;
	private String receive_dish_detail;
	/**
	 * Compared for exact equality with the whole server reply to detect wrong credentials, and
	 * also shown in that case's toast with an exclamation mark added.
	 */
	private String receive_string_account_or_ps_error = "用户名或密码错误";
	
	/**
	 * Message codes passed from LoginThread to loginResultHandler; only the handler's switch reads
	 * them, so the values just need to differ from each other.
	 */
	private final int LOGIN_SUCCESS = 4097;
	private final int LOGIN_ERROR = 4098;
	private final int LOGIN_ACCOUNT_OR_PS_ERROR = 4099;
	
	/**
	 * Sent as arg2 and mixed into arg4. It starts at "100" to match radioButton1 being checked in
	 * onCreate, and the radio listener sets "210" for any other button.
	 */
	String cardtype = "100";
	/**
	 * The code the user must type; reset_verify replaces it each time, so a failed attempt makes
	 * the old code useless.
	 */
	String verify_string = new String();
	
	Method setShowSoftInputOnFocus = null;
	LinearLayout id_key;
	/**
	 * Working copy of the text in the key dialog; handle_input_key_ edits it and
	 * handle_input_key_enter writes it to target_edittext.
	 */
	String input_string = "";
	EditText input_edit;
	/**
	 * The field that opened the key dialog; it receives the dialog's result.
	 */
	EditText target_edittext;
	
	/**
	 * Created as a field on the UI thread, so messages sent from LoginThread are handled there,
	 * where views and dialogs may be touched.
	 */
	Handler loginResultHandler = new Handler(){
		public void handleMessage(Message msg){//此方法在ui线程运行 
		   
			// The wait dialog is shown before the thread starts, so every outcome, including
			// unknown codes, closes it first.
			aldia_for_wait_linking.dismiss();
			
			switch(msg.what) {
			     case LOGIN_SUCCESS:
			    	 
			    	 // On success, goes to the screen recorded before login, except that
			    	 // MainActivity is replaced by ActivityPersonal; either way this screen
			    	 // finishes so back does not return to it.
			    	 if(ActivityStart.save_before_login_activity == MainActivity.class) {
			    		 Intent intent = new Intent();
							intent.setClass(ActivityLogin.this, ActivityPersonal.class);
							startActivity(intent); 
							ActivityLogin.this.finish();
							break;
			    	 }else{
			    		 Intent intent = new Intent();
							intent.setClass(ActivityLogin.this, ActivityStart.save_before_login_activity);
							startActivity(intent); 
							ActivityLogin.this.finish();
							break;
			    	 }
			     case LOGIN_ERROR:
				     // A new code is drawn after each failed login, so the old one cannot be
				     // reused.
				     reset_verify();
				      tt = Toast.makeText(ActivityLogin.this, "登陆异常", Toast.LENGTH_LONG);
				     tt.show();
			         break;
			     case LOGIN_ACCOUNT_OR_PS_ERROR:
				     reset_verify();
				      tt = Toast.makeText(ActivityLogin.this, receive_string_account_or_ps_error+"！", Toast.LENGTH_LONG);
				     tt.show();
			         break;
			     default:
			         break;
			}

			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layoutlogin);
		
		// The wait dialog is built once here and reused for every login attempt.
		RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(ActivityLogin.this).inflate(R.layout.dialog_linking, null);
		aldia_for_wait_linking = new AlertDialog.Builder(ActivityLogin.this).setView(link_contro).create();
		
		et_identificationID = (EditText) findViewById(R.id.edittext_login_prove);
		et_password = (EditText) findViewById(R.id.edittext_login_pd);
		et_verify = (EditText) findViewById(R.id.edittext_login_verify);
		verify_1 = (TextView) findViewById(R.id.textview_login_verify_1);
		verify_2 = (TextView) findViewById(R.id.textview_login_verify_2);
		verify_3 = (TextView) findViewById(R.id.textview_login_verify_3);
		verify_4 = (TextView) findViewById(R.id.textview_login_verify_4);
		
		card_type_radio = (RadioGroup)this.findViewById(R.id.radioGroup1);
		
		// The check happens before the listener is attached, so no callback fires and cardtype
		// keeps its "100" default.
		card_type_radio.check(R.id.radioButton1); 
		
		// Keeps the system keyboard from showing on its own; the account field uses the key dialog
		// instead.
		ActivityLogin.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		card_type_radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radioButton1) {     
					cardtype = "100";
		           }else{     
		        	   cardtype = "210";
		           }

			}
		});
		
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(et_identificationID.getWindowToken(), 0);
	    
	    // Both a click and a focus gain open the key dialog for the account field, after closing
	    // any system keyboard left open from the password or code field.
	    et_identificationID.setOnClickListener(new OnClickListener() {  
	        public void onClick(View v) {
	        	  
	        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	        	imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
	        	imm.hideSoftInputFromWindow(et_verify.getWindowToken(), 0);
	        	
	        	setIdInputAction((EditText)v);
	        	
	        }
	    });
	    
	    et_identificationID.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(et_identificationID.hasFocus() && et_identificationID.hasFocus() ) {
		        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		        	imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
		        	imm.hideSoftInputFromWindow(et_verify.getWindowToken(), 0);
		        	
		        	setIdInputAction(et_identificationID);
				}
			}
	    });
	    
	    this.getWindow().setSoftInputMode(  
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
		InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    imm2.hideSoftInputFromWindow(et_identificationID.getWindowToken(), 0);
	    
	    // ran must exist before reset_verify runs, because it draws the first code from it.
	    ran = new Random();
	    
	    reset_verify();
	    
		InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    imm1.hideSoftInputFromWindow(et_identificationID.getWindowToken(), 0);
		
	}
	
	/**
	 * Public overload taking a View, so it can serve as a click handler that redraws the code.
	 */
	public void reset_verify(View v) {
		reset_verify();
	}
	
	private void reset_verify() {
		et_verify.setText("");
		
	    verify_string = "";
	    
	    //随机生成长度为4的验证码
	    verify_string = String.format("%04d", ran.nextInt(9999));
	    System.out.println(verify_string);
	    
		// The format pads to four digits, so charAt(0) to charAt(3) always exist; for example,
		// nextInt returning 42 gives "0042", shown as 0, 0, 4 and 2 in the four views.
		verify_1.setText(""+verify_string.charAt(0));
		verify_2.setText(""+verify_string.charAt(1));
		verify_3.setText(""+verify_string.charAt(2));
		verify_4.setText(""+verify_string.charAt(3));
	}
	
	/**
	 * Clears the three inputs only; the current code stays valid.
	 */
	public void handle_login_reset(View v) {
		et_identificationID.setText("");
		et_password.setText("");
		et_verify.setText("");
	}
	
	public void handle_back(View v) {
		Intent intent = new Intent(this,MainActivity.class);   
        startActivity(intent);  
        
        finish();  
	}
	
	/**
	 * Checks run in order: empty account, empty password, then the code. Only a code mismatch
	 * draws a new code. compareTo is exact, so the typed code must match digit for digit, leading
	 * zeros included.
	 */
	public void handle_login(View v) {
		if(et_identificationID.getText().toString().length() == 0) {
			 tt = Toast.makeText(this, "帐号不能为空!", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		if(et_password.getText().toString().length() == 0) {
			 tt = Toast.makeText(this, "密码不能为空!", Toast.LENGTH_LONG);
			tt.show();
			return;
		}
		if(et_verify.getText().toString().compareTo(verify_string) == 0) {
			
			
			// The dialog goes up before the thread starts so that it is already showing when
			// loginResultHandler dismisses it.
			aldia_for_wait_linking.show();
			
			new Thread(new LoginThread()).start();	
			
			
		}else {
			 tt = Toast.makeText(this, "验证码错误！", Toast.LENGTH_LONG);
			tt.show();
			reset_verify();
		}	
	}
	
	/**
	 * Builds a fresh key dialog on every call, seeds its edit box with the field's current text,
	 * and puts the cursor at the end.
	 */
	private void setIdInputAction(EditText v) {
		
		target_edittext = v;
		
		input_string = target_edittext.getText().toString();
		
		id_key = (LinearLayout) getLayoutInflater().inflate(R.layout.id_input_key, null);		
		
		albu = new AlertDialog.Builder(this);
		// The edit box is taken as the first child of the first child of the inflated layout;
		// handle_input_key_ finds it the same way.
		input_edit = (EditText) ((LinearLayout)id_key.getChildAt(0)).getChildAt(0); 
		input_edit.setText(input_string);
		input_edit.setSelection(input_string.length());
		
		//通过反射，禁止获得焦点时弹出输入法
		try {
            // Looked up by reflection and called with false so that focus on the box does not
            // raise the system keyboard; any failure is only printed and the dialog still opens.
            setShowSoftInputOnFocus = input_edit.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(input_edit, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(input_edit.getWindowToken(), 0);
		
		
		dialog_for_input_soft = albu.create();
		Window window = dialog_for_input_soft.getWindow();
		window.setGravity(Gravity.BOTTOM);// 设置Dialog靠下
		window.setWindowAnimations(R.style.AnimationFade);// 设置Dialog的进入和退出的动画
		// 设置无边距的布局并显示该Dialog
		dialog_for_input_soft.setView(id_key, 0, 0, 0, 0);
		// The view is set with zero padding, and the window sits at the bottom with the
		// AnimationFade style.
		dialog_for_input_soft.show();
	}
	
	/**
	 * Commits input_string to the field that opened the dialog. Closing the dialog any other way
	 * drops the edits, since the next open reseeds input_string from the field.
	 */
	public void handle_input_key_enter(View v) {
		
		target_edittext.setText(input_string);
		target_edittext.setSelection(input_string.length());
		
		dialog_for_input_soft.dismiss();
	}
	
	
	/**
	 * Each key view's own text is the input: a key labelled "back" deletes the character before
	 * the cursor, and any other label is appended. Example: "1234" with the cursor after "2"
	 * (start 2) gives temp_str "1", then "1" + "34" = "134", with the cursor at 1.
	 */
	public void handle_input_key_(View v) {
		
		String now_code = ((TextView)v).getText().toString();
		
		input_edit = (EditText) ((LinearLayout)id_key.getChildAt(0)).getChildAt(0); 
		if(now_code.compareTo("back") == 0) {
			System.out.println(input_edit.getSelectionStart());
			System.out.println(input_edit.getSelectionEnd());
			try {
				if(input_string.length() > 0){
					String temp_str = input_string.substring(0, input_edit.getSelectionStart()-1);
					if(input_string.length() > input_edit.getSelectionStart()) {
						input_string = temp_str + input_string.substring(input_edit.getSelectionStart());
						input_edit.setText(input_string);
						input_edit.setSelection(temp_str.length());
					}else{
						// Cursor at the end, so only the last character goes; for example, "1234"
						// with start 4 becomes "123".
						input_string = temp_str;
						input_edit.setText(input_string);
						input_edit.setSelection(input_string.length());
					}
					
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// Typed keys always go at the end of the text, whatever the cursor position.
			input_string += now_code;
			input_edit.setText(input_string);
			input_edit.setSelection(input_string.length());//将光标移至文字末尾
			System.out.println(input_string);
		}	
	}
	
	/**
	 * Back opens MainActivity and closes this screen; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(ActivityLogin.this, MainActivity.class);
			startActivity(intent); 
			this.finish();
			super.onKeyUp(keyCode, event);
		}
		
		// Returns true for back so the event is consumed after MainActivity has already been
		// started.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);  
	}
	
	/**
	 * Runs the network call off the UI thread. It reads the input fields and cardtype as they are
	 * when it runs, and reports only through loginResultHandler.
	 */
	class LoginThread implements Runnable{

		@Override
		public void run() {
			
			 
				try
				{	
					/*
					 * 得到关于登陆的SOAP
					 */
					    String now_action = "login";
					    
						// The same namespace plus the method name forms the SOAPAction passed to
						// ht.call below.
						SoapObject rpc = new SoapObject("http://smkpack/", now_action);

						rpc.addProperty("arg0", et_identificationID.getText().toString());
						rpc.addProperty("arg1",et_password.getText().toString());
						rpc.addProperty("arg2",cardtype);
						rpc.addProperty("arg3","1");
						// arg4 joins account, password, cardtype and the literal 1 (matching arg3)
						// before MainActivity.setEncrypt; for example, account "A", password "B"
						// and card type "100" give "AB1001".
						rpc.addProperty("arg4",MainActivity.setEncrypt(et_identificationID.getText().toString()+et_password.getText().toString()+cardtype+ 1));
						
		            	HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL); 
		            	ht.debug = true;
		            	
		            	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		            	
		            	envelope.bodyOut = rpc;

		            	// SOAP 1.1 envelope with dotNet off; the request object is set as the
		            	// output body.
		            	envelope.dotNet = false;
		            	envelope.setOutputSoapObject(rpc);
		            	
		            	ht.call("http://smkpack/"+now_action, envelope);
		            	
		            	// getResponse yields the reply's value; toString turns it into the text
		            	// checked below.
		            	detail = envelope.getResponse();
					
		            	
		            	// The reply text picks one of three outcomes: an exact match with
		            	// receive_string_account_or_ps_error, a reply User.analyzeServer accepts,
		            	// or anything else, which is treated as a login error.
		            	receive_dish_detail = detail.toString();
		            	
		            	System.out.println(receive_dish_detail);
		            	
		            	/*
		            	 * 判断是否为用户名或密码错误
		            	 */
		            	if(receive_string_account_or_ps_error.compareTo(receive_dish_detail) == 0) {
		            		
		            		Message message=new Message();
							message.what = LOGIN_ACCOUNT_OR_PS_ERROR;

							loginResultHandler.sendMessage(message);
							
		            		/*
		            		 * 分析登陆返回结果
		            		 */
		            	}else if(User.analyzeServer(receive_dish_detail)){
		            		//写入用户信息到文件
		            		User.write_to_preferences(et_password.getText().toString(), cardtype);
		            		
		            		//将文件中的用户信息读给user
		            		User.read_from_preferences();
		            		
		            		// User.write_to_preferences and User.read_from_preferences have
		            		// already run on this thread by the time the success message is sent.
		            		Message message=new Message();
							message.what = LOGIN_SUCCESS;

							loginResultHandler.sendMessage(message);
		            	}else{
		            		Message message = new Message();
		                    message.what = LOGIN_ERROR;
		                    
		                    loginResultHandler.sendMessage(message);
		            	}       
				}catch(Exception e)
				{
					// Any exception, from the network call or a null response, ends as a login
					// error so that the wait dialog still closes.
					Message message=new Message();
					message.what = LOGIN_ERROR;
					
					loginResultHandler.sendMessage(message);
					
					e.printStackTrace();
				}	
		}
		
	}
}
