/*
 * Shows the status of a card for an identification number. The user enters an ID and picks one of
 * two card types, then QueryCardStatusThread sends a queryCardState SOAP call on a background
 * thread. That thread sorts the reply into one of three message codes and posts it to
 * requestCardStatusResultHandler, which runs on the main thread, dismisses the wait dialog and
 * either fills the three status fields or shows a toast. query_identificationID_string and
 * cardtype are shared state that the UI thread sets before each thread start; when User already
 * holds an ID, onCreate runs the query at once.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityCardStatus extends Activity {
	
    /**
     * Both detail and receive_dish_detail are written by the worker thread on each query and hold
     * the raw SOAP response and its string form.
     */
    private Object detail;
    private TextView personal_infomation;
    private EditText et_identificationID;
	AlertDialog aldia_for_wait_linking;
	private String query_identificationID_string;
    /**
     * Message codes passed from the worker to the handler; they only need to differ from each
     * other so the switch in handleMessage can tell the outcomes apart.
     */
    private final int CARDSTATUS_SUCCESS = 0x2001;
    private final int CARDSTATUS_ACCOUNT_ERROR = 0x2002;
    private final int CARDSTATUS_SERVER_CONNECTION_ERROR = 0x2003;
    Toast tt;
    private String receive_dish_detail;
    
    private TextView cardid;
    private TextView card_kind;
    private TextView card_state;
    RadioGroup card_type_radio;
    
    /**
     * Card type code sent to the server: "100" when radioButton1 is checked, "210" for any other
     * selection; the initial value matches the button checked in onCreate.
     */
    String cardtype="100";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_card_state);
		personal_infomation = (TextView)this.findViewById(R.id.textview_main_login);
		// User.name may be null, in which case length() throws and the catch leaves the label
		// unchanged.
		try{
			if(User.name.length()>0)
				personal_infomation.setText(User.name);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The wait dialog is built once from the dialog_linking layout; it is shown before every
		// worker start and dismissed by the handler for every result.
		RelativeLayout link_contro = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.dialog_linking, null);
		et_identificationID = (EditText)this.findViewById(R.id.edittext_card_state_input);
		
		aldia_for_wait_linking= new AlertDialog.Builder(this).setView(link_contro).create();
		
		cardid =  (TextView)this.findViewById(R.id.textview_state_card_id_value);
		card_kind =  (TextView)this.findViewById(R.id.textview_state_card_kind_value);
		card_state =  (TextView)this.findViewById(R.id.textview_state_card_state_value);
		
		card_type_radio=(RadioGroup) this.findViewById(R.id.radioGroup1);
		// Checking the button before the listener is attached fires no callback, so cardtype keeps
		// its initial "100", which already agrees with this selection.
		card_type_radio.check(R.id.radioButton1);
		
		card_type_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
		             @Override
		             public void onCheckedChanged(RadioGroup group, int checkedId)
		             {
		            	 if (checkedId == R.id.radioButton1)
		                     {
		            		 cardtype = "100";
		                     }          
		                     else
		                     {
		                    	 cardtype = "210";
		                     }
		             }
		});
		
		try{
			TextView personal_infomation = (TextView)this.findViewById(R.id.textview_main_login);
			if(User.name.length()>0)
				personal_infomation.setText(User.name);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Automatic query for a user already holding an ID: User.card_type replaces cardtype, and
		// the radio group is left showing its current selection.
		try{
			if(User.identificationID.length()>0){
				query_identificationID_string = User.identificationID;
				cardtype = User.card_type;
				aldia_for_wait_linking.show();
	    	  	new Thread(new QueryCardStatusThread()).start();
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }	
	}
	
    /**
     * Clicking query sends the typed ID with the card type read straight from the radio group; an
     * empty field only produces a toast and starts no request.
     */
    public void handle_query(View v){
    	et_identificationID = (EditText)this.findViewById(R.id.edittext_card_state_input);
    	
    	// Old results are cleared first so that values from an earlier query are not shown while
    	// this one runs or if it fails.
    	cardid.setText("");
		card_kind.setText("");
		card_state.setText("");
    	
    	InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(
				et_identificationID.getWindowToken(), 0);
    	
    	if(et_identificationID.getText().toString().length()==0){
    		tt = Toast.makeText(this, "身份证不能为空!", Toast.LENGTH_LONG);
    	    tt.show();
    	}else{
    		query_identificationID_string = et_identificationID.getText().toString();
    		
    		if(card_type_radio.getCheckedRadioButtonId()==R.id.radioButton1)
	    		cardtype="100";
	    	else
	    		cardtype="210";
    		
    		aldia_for_wait_linking.show();
    		new Thread(new QueryCardStatusThread()).start();
    	}
    	
    }
    /**
     * A non-empty User.name opens the personal page; a null name throws, is caught and falls
     * through to the login screen, the same as an empty name.
     */
    public void handle_login(View v){
    	try{
			if(User.name.length()>0){
				Intent intent = new Intent();  
				intent.setClass(this, ActivityPersonal.class);
	   		 	startActivity(intent);
	   		 	finish();
	   		 	return;
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }	
    	Intent intent = new Intent();  
		intent.setClass(this, ActivityLogin.class);
 	 	startActivity(intent);
 	 	finish();
    }
    
    public void handle_reset(View v){
    	et_identificationID = (EditText)this.findViewById(R.id.edittext_card_state_input);
    	et_identificationID.setText("");
    }
    
	public void handle_public_card_process(View v) {
	}

	public void handle_account(View v) {
	}

	public void handle_transaction_history(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityCardStatus.this, ActivityConsumption.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The POSITION extra tells ActivityAcount which section to open.
	 */
	public void handle_bus(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityCardStatus.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		finish();
	}

	public void handle_bicycle(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityCardStatus.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		finish();
	}
	
	public void handle_hospital(View v){
		Intent intent=new Intent();
		intent.setClass(ActivityCardStatus.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		finish();
	}
	public void handle_public_business(View v) {
		
		Intent intent = new Intent();
		intent.setClass(ActivityCardStatus.this, ActivityQueryBusiness.class);
		startActivity(intent);
		finish();
	}

	public void handle_card_buy_detail(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityHistory.class);
		startActivity(intent);
		finish();
	}

	public void handle_public(View v) {
		
		Intent intent = new Intent();
		intent.setClass(this, ActivityPublicList.class);
		startActivity(intent);
		finish();
		
	}
	
	public void handle_public_back(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_CARDSTATE);	
		startActivity(intent);
		finish();
	}
	
	public void handle_notify(View v){
		Intent intent = new Intent();
		intent.setClass(this, ActivityNotifyList.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获手机按键动作

		switch (keyCode) {

		// Back opens ActivityAcount at its card-state position and finishes this activity instead
		// of returning to the previous screen.
		case KeyEvent.KEYCODE_BACK:
			
			Intent intent = new Intent();  
    		intent.setClass(this, ActivityAcount.class);
    		intent.putExtra("POSITION", ActivityAcount.POSITON_CARDSTATE);
   		 	startActivity(intent);
   		 	finish();
			super.onKeyUp(keyCode, event);
		}
		// Back is reported as consumed by returning true; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs off the main thread because the SOAP call blocks; it reads
	 * query_identificationID_string and cardtype as they were set before the thread started.
	 */
	class QueryCardStatusThread implements Runnable{
        @Override
        public void run() {
            try {
                String now_action = "queryCardState";
                // The namespace and method name here are also combined into the SOAPAction string
                // passed to call below.
                SoapObject rpc = new SoapObject("http://smkpack/", now_action);

                rpc.addProperty("arg0", query_identificationID_string);
                rpc.addProperty("arg1", cardtype);
                // arg2 is Define.setEncrypt applied to the ID followed directly by the card type;
                // for ID "X" and type "100" the input is "X100".
                rpc.addProperty("arg2", Define.setEncrypt(query_identificationID_string+cardtype));
                
                final HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
                ht.debug = true;
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                // dotNet false keeps the default non-.NET serialization for the SOAP 1.1 envelope.
                envelope.dotNet = false;
                envelope.setOutputSoapObject(rpc);
                ht.call("http://smkpack/" + now_action, envelope);
                detail = envelope.getResponse();
                receive_dish_detail =  detail.toString();
                System.out.println(receive_dish_detail);
                // An exact "no" reply means the ID was rejected; any other reply goes to
                // CardStatusInfomation for parsing, and a false result there is reported with the
                // same code as a connection failure.
                if(receive_dish_detail.compareTo("no")==0){
                	Message message = new Message();
                	message.what = CARDSTATUS_ACCOUNT_ERROR;
                	requestCardStatusResultHandler.sendMessage(message);
                }else{
                	if(CardStatusInfomation.analyzeCardStatusFromServer(receive_dish_detail)==true){
	                	Message message = new Message();
	                	message.what = CARDSTATUS_SUCCESS;
	                	requestCardStatusResultHandler.sendMessage(message);
	                }else{
	                	Message message = new Message();
	                	message.what = CARDSTATUS_SERVER_CONNECTION_ERROR;
	                	requestCardStatusResultHandler.sendMessage(message);
	                }
                }
            } catch (Exception e) {
            	
            	// Any exception from the call or from parsing is reported as a server connection
            	// error so the wait dialog is still dismissed.
            	Message message = new Message();
            	message.what = CARDSTATUS_SERVER_CONNECTION_ERROR;
            	requestCardStatusResultHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
	
	
	/**
	 * Created in a field initializer on the main thread, so the Handler is bound to the main
	 * looper and handleMessage can touch views.
	 */
	Handler requestCardStatusResultHandler = new Handler() 
    {
    	

	    @Override
	    public void handleMessage(Message msg) 
	    {            
	    	// The dialog is dismissed before the switch so it closes for every code, including one
	    	// not listed.
	    	aldia_for_wait_linking.dismiss();
	    	Toast tt;
	        switch(msg.what)
	        {
	        case CARDSTATUS_SUCCESS:
	        	// These values come from the static fields of CardStatusInfomation.
	        	cardid.setText(CardStatusInfomation.cardCode);
				card_kind.setText(CardStatusInfomation.cardType);
				card_state.setText(CardStatusInfomation.applyAndReceiveStatus);

	            break;
	            
	        case CARDSTATUS_ACCOUNT_ERROR:
	        	tt = Toast.makeText(ActivityCardStatus.this, "身份证号码错有误，请重输！", Toast.LENGTH_LONG);
	        	tt.show();
	            break;
	            
	        case CARDSTATUS_SERVER_CONNECTION_ERROR:
	        	tt = Toast.makeText(ActivityCardStatus.this, "服务器连接错误，请稍后重试！", Toast.LENGTH_LONG);
	        	tt.show();
	            break;
	            
	        }
	        super.handleMessage(msg);
	    }
    };
}
