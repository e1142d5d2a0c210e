/*
 * Lets a logged-in user submit a pre-loss report for their card through a SOAP call. onCreate
 * redirects to ActivityLogin when no user is logged in. Otherwise it builds a waiting dialog and
 * highlights the consumption tab in the navigation bar. handle_enter_id shows the dialog and
 * starts PreLossReportThread. The thread cuts the result code and message out of the raw reply
 * text and posts a message code to preLossReportResultHandler, which closes the dialog and shows
 * the outcome. The other handlers start another activity and finish this one.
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

public class ActivityPreLossReport extends Activity
{

	Toast tt;
	private TextView personal_infomation;
	private TextView result_message;
	private EditText editText_id;
	private String receive_dish_detail;
	private Object detail;
	/**
	 * Codes sent from PreLossReportThread to preLossReportResultHandler: 0x1001 for success,
	 * 0x1002 for any error, 0x1003 for a refusal that carries a server message.
	 */
	private final int PRE_LOSS_SUCCESS = 0x1001;
	private final int PRE_LOSS_ERROR = PRE_LOSS_SUCCESS + 1;
	private final int PRE_LOSS_FAILED = PRE_LOSS_SUCCESS + 2;
	/**
	 * Created once in onCreate and shown by each handle_enter_id call; preLossReportResultHandler
	 * dismisses it whatever the outcome.
	 */
	AlertDialog aldia_for_wait_linking;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Only this branch stores ActivityPreLossReport in
			// ActivityStart.save_before_login_activity before redirecting; the exception branch
			// below redirects without storing it.
			if (User.userID.length() <= 0)
			{
				ActivityStart.save_before_login_activity = ActivityPreLossReport.class;
				tt = Toast.makeText(ActivityPreLossReport.this, "未登陆，请您先登陆！", Toast.LENGTH_LONG);
				tt.show();
				Intent intent = new Intent(ActivityPreLossReport.this, ActivityLogin.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch (Exception e)
		{
			tt = Toast.makeText(ActivityPreLossReport.this, "未登陆，请您先登陆！", Toast.LENGTH_LONG);
			tt.show();
			e.printStackTrace();
			Intent intent = new Intent(ActivityPreLossReport.this, ActivityLogin.class);
			startActivity(intent);
			this.finish();
			return;
		}
		setContentView(R.layout.layout_pre_loss_report);
		personal_infomation = (TextView) findViewById(R.id.textview_main_login);
		result_message = (TextView) findViewById(R.id.textView2);
		editText_id = (EditText) findViewById(R.id.edittext_card_state_input);
		// The waiting dialog is built once here, so handle_enter_id only has to show it.
		RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_linking, null);
		aldia_for_wait_linking = new AlertDialog.Builder(this).setView(link_contro).create();

		try
		{
			// A null User.name throws inside this try, and the login label then keeps its layout
			// text.
			if (User.name.length() > 0)
			{
				personal_infomation.setText(User.name);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The navigation bar marks the consumption tab as selected and the other four tabs as
		// unselected.
		TextView navigation_account = (TextView) findViewById(R.id.navigation_account);
		navigation_account.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_consumption = (TextView) findViewById(R.id.navigation_consumption);
		navigation_consumption.setBackgroundColor(getResources().getColor(R.color.navigation_selected_color));
		TextView navigation_bus = (TextView) findViewById(R.id.navigation_bus);
		navigation_bus.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_bicycle = (TextView) findViewById(R.id.navigation_bicycle);
		navigation_bicycle.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
		TextView navigation_hospital = (TextView) findViewById(R.id.navigation_hospital);
		navigation_hospital.setBackgroundColor(getResources().getColor(R.color.navigation_unselected_color));
	}

	/**
	 * The dialog stays up until the handler receives the message posted by this thread.
	 */
	public void handle_enter_id(View view)
	{
		aldia_for_wait_linking.show();
		new Thread(new PreLossReportThread()).start();
	}

	/**
	 * Goes to ActivityPersonal when User.name is non-empty. An empty or null name leads to
	 * ActivityLogin instead.
	 */
	public void handle_login(View view)
	{
		try
		{
			if (User.name.length() > 0)
			{
				Intent intent = new Intent(ActivityPreLossReport.this, ActivityPersonal.class);
				startActivity(intent);
				this.finish();
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(ActivityPreLossReport.this, ActivityLogin.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_card_buy_detail(View v)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityHistory.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_account(View view)
	{

	}

	/**
	 * Each tab handler opens its target activity and finishes this one; the bus, bicycle and
	 * hospital handlers pass the matching ActivityAcount.POSITON_ constant as the POSITION extra.
	 */
	public void handle_transaction_history(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityConsumption.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_bus(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		this.finish();
	}

	public void handle_bicycle(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		this.finish();
	}

	public void handle_hospital(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to ActivityAcount with no POSITION extra, the same as handle_back; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(ActivityPreLossReport.this, ActivityAcount.class);
			startActivity(intent);
			this.finish();
			super.onKeyUp(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void handle_back(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityAcount.class);
		startActivity(intent);
		this.finish();
	}

	public void handle_public_card_process(View view)
	{
		Intent intent = new Intent();
		intent.setClass(ActivityPreLossReport.this, ActivityCardStatus.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 预挂失线程
	 */
	class PreLossReportThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// The request sends User.identificationID, User.card_type and
				// MainActivity.setEncrypt of their concatenation. The call blocks this worker
				// thread until a reply or an exception arrives.
				String now_action = "preFind";
				SoapObject rpc = new SoapObject("http://smkpack/", now_action);
				rpc.addProperty("arg0", User.identificationID);
				rpc.addProperty("arg1", User.card_type);
				rpc.addProperty("arg2", MainActivity.setEncrypt(User.identificationID + User.card_type));
				System.out.println(User.identificationID);
				HttpTransportSE ht = new HttpTransportSE(MainActivity.WS_URL);
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = false;
				envelope.setOutputSoapObject(rpc);
				ht.call("http://smkpack/" + now_action, envelope);
				detail = envelope.getResponse();
				receive_dish_detail = detail.toString();
				System.out.println("receive_dish_detail" + receive_dish_detail);
				// An empty reply is reported as PRE_LOSS_ERROR.
				if (receive_dish_detail.length() > 0)
				{
					try
					{
						// 截取 result 标记之间的结果码
						int position1 = receive_dish_detail.indexOf("result");
						// The second search starts after the first marker. The substring skips the
						// marker plus one character and drops the two characters before the second
						// marker: for "<result>0</result>" the markers sit at 1 and 11, giving
						// substring(8, 9) = "0".
						int position2 = receive_dish_detail.indexOf("result", position1 + 1);
						// If either marker is missing, indexOf returns -1 and substring throws.
						// The inner catch then reports PRE_LOSS_ERROR.
						String result = receive_dish_detail.substring("result".length() + position1 + 1, position2 - 2);
						// Result code "0" means success. Any other code cuts out the text between
						// the two message markers in the same way, so "<message>abc</message>"
						// gives substring(9, 12) = "abc", and passes it in the Bundle under
						// SHOW_MESSAGE.
						if (result.compareTo("0") == 0)
						{
							Message message = new Message();
							message.what = PRE_LOSS_SUCCESS;
							preLossReportResultHandler.sendMessage(message);
						}
						else
						{
							position1 = receive_dish_detail.indexOf("message");
							position2 = receive_dish_detail.indexOf("message", position1 + 1);
							String show_message;
							show_message = receive_dish_detail.substring("message".length() + position1 + 1, position2 - 2);
							Message message = new Message();
							message.what = PRE_LOSS_FAILED;
							Bundle bu = new Bundle();
							bu.putString("SHOW_MESSAGE", show_message);
							message.setData(bu);
							preLossReportResultHandler.sendMessage(message);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Message message = new Message();
						message.what = PRE_LOSS_ERROR;
						preLossReportResultHandler.sendMessage(message);
					}
				}
				else
				{
					Message message = new Message();
					message.what = PRE_LOSS_ERROR;
					preLossReportResultHandler.sendMessage(message);
				}
			}
			catch (Exception e)
			{
				// Failures of the call itself, including a null response, are reported as
				// PRE_LOSS_ERROR. Together with the branches above, run posts a message on each of
				// its paths, which lets the handler dismiss the dialog.
				Message message = new Message();
				message.what = PRE_LOSS_ERROR;
				preLossReportResultHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	Handler preLossReportResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissing before the switch closes the waiting dialog for every message code.
			aldia_for_wait_linking.dismiss();
			switch (msg.what)
			{
				case PRE_LOSS_SUCCESS:
					result_message.setText("预挂失成功！");
					break;
				case PRE_LOSS_ERROR:
					tt = Toast.makeText(ActivityPreLossReport.this, "预挂失异常", Toast.LENGTH_LONG);
					tt.show();
					break;
				case PRE_LOSS_FAILED:
					// The server's message is shown both in result_message and as a toast. If
					// reading it from the Bundle fails, the generic error toast is shown instead.
					try
					{
						result_message.setText(msg.getData().getString("SHOW_MESSAGE"));
						tt = Toast.makeText(ActivityPreLossReport.this, msg.getData().getString("SHOW_MESSAGE"), Toast.LENGTH_LONG);
						tt.show();
					}
					catch (Exception e)
					{
						tt = Toast.makeText(ActivityPreLossReport.this, "预挂失异常", Toast.LENGTH_LONG);
						tt.show();
						e.printStackTrace();
					}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
