/*
 * Shows a signed-in user's transaction history between two dates picked on spinners, optionally
 * filtered by a transaction type chosen in a dialog. onCreate sends the user to the login screen
 * when User.identificationID is empty or unreadable; otherwise it fills the date spinners and
 * starts a QueryHistoryThread at once. The thread clears the static HistoryData, requests pages
 * from the SOAP service and posts one of three message codes to queryHistoryResultHandler. That
 * handler runs on the main thread, dismisses the wait dialog and either adds one row per record or
 * shows a toast. The static isReCreateActivity flag decides whether more than one page is fetched,
 * and most of the handle_ methods open another screen and finish this one.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityHistory extends Activity {
	/**
	 * Message codes that QueryHistoryThread posts as msg.what; queryHistoryResultHandler switches
	 * on them.
	 */
	private final int QUERY_HISTORY_SUCCESS = 0x3001;
	private final int QUERY_HISTORY_ERROR = 0x3002;
	private final int QUERY_HISTORY_ACCOUNT_ERROR = 0x3003;
	private ListView list;
	private EditText et_account;
	private String receive_dish_detail;
	private Object detail;
	AlertDialog aldia_for_wait_linking;
	AlertDialog.Builder ipbu;
	Map<String, Object> listItem;
	List<Map<String, Object>> listItems;
	SimpleAdapter simpleAdapter;
	private LinearLayout llyout;
	/**
	 * Static, so it outlives one instance. onCreate and onResume set it true, and each
	 * QueryHistoryThread run sets it false when done; while it is true a run stops after the first
	 * page. Example: the query started from onCreate fetches one page, and a later tap on the
	 * query button, after that run has finished, keeps fetching while pageNo is below pageCount.
	 */
	static boolean isReCreateActivity = true;
	Toast tt;
	AlertDialog.Builder albu;
	Spinner sp_start_year, sp_start_month, sp_start_day, sp_stop_year,
			sp_stop_month, sp_stop_day;
	String now_date = "";
	String now_date_year = "";
	String now_date_month = "";
	String now_date_day = "";
	/**
	 * Sent as arg2 and arg3 of each request in yyyy-MM-dd form; onCreate sets them to 2010-01-01
	 * and today, so the first query matches the initial spinner selections.
	 */
	String startDateTransaction = "";
	String stopDateTransaction = "";
	/**
	 * The index chosen in the type dialog. QueryHistoryThread maps it to the arg5 code, and 0
	 * sends an empty code.
	 */
	int select_transaction_type = 0;// 0 all,1 radio/TV,2 gas,3 water,
									// 4 Qingquan
	AlertDialog select_transaction_type_dialog;
	TextView tv_select_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null User.identificationID throws on length() and lands in the catch, so a missing ID
		// and an empty one both count as not logged in.
		boolean login_flag = true;
		try {
			if (User.identificationID.length() > 0) {
			} else {
				login_flag = false;
			}
		} catch (Exception e) {
			login_flag = false;
			e.printStackTrace();
		}
		if (login_flag == false) {
			// Records this class in ActivityStart before the login screen opens, then finishes
			// without calling setContentView or starting a query.
			ActivityStart.save_before_login_activity = ActivityHistory.class;
			tt = Toast.makeText(this, "请登录！", Toast.LENGTH_LONG);
			tt.show();
			Intent intent = new Intent();
			intent.setClass(ActivityHistory.this, ActivityLogin.class);
			startActivity(intent);
			ActivityHistory.this.finish();
		} else {
			setContentView(R.layout.layout_transaction_history);

			// The full date, and its year, month and day parts below, are each formatted from a
			// separate new Date; they feed the stop date and the initial stop spinner selections.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			now_date = sDateFormat.format(new java.util.Date());
			startDateTransaction = "2010-01-01";
			stopDateTransaction = now_date;
			System.out.println(now_date);

			sDateFormat = new SimpleDateFormat("yyyy");
			now_date_year = sDateFormat.format(new java.util.Date());
			sDateFormat = new SimpleDateFormat("MM");
			now_date_month = sDateFormat.format(new java.util.Date());
			sDateFormat = new SimpleDateFormat("dd");
			now_date_day = sDateFormat.format(new java.util.Date());

			try {
				TextView personal_infomation = (TextView) findViewById(R.id.textview_main_login);
				if (User.name.length() > 0) {
					personal_infomation.setText(User.name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Wait dialog shown by handle_query_transaction_detail and dismissed by
			// queryHistoryResultHandler on every message it receives.
			RelativeLayout link_contro = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.dialog_linking, null);
			aldia_for_wait_linking = new AlertDialog.Builder(this).setView(
					link_contro).create();

			// Label that the type handlers rewrite to show the chosen filter.
			tv_select_type = (TextView) findViewById(R.id.textView2);

			llyout = (LinearLayout) findViewById(R.id.linearlayout_transaction_show_detail);
			sp_start_year = (Spinner) findViewById(R.id.Spinner_start_02);
			sp_start_month = (Spinner) findViewById(R.id.Spinner_start_03);
			sp_start_day = (Spinner) findViewById(R.id.Spinner_start_04);

			sp_stop_year = (Spinner) findViewById(R.id.Spinner_stop_102);
			sp_stop_month = (Spinner) findViewById(R.id.Spinner_stop_103);
			sp_stop_day = (Spinner) findViewById(R.id.Spinner_stop_104);

			// The spinner index is the year minus 2010; the years run from 2010 to this year.
			String year_array[] = new String[HistoryData.string_to_int(now_date_year) - 2010 + 1];
			for (int i = 0; i < year_array.length; i++)
				year_array[i] = String.valueOf(2010 + i);

			// Month and day lists are zero-padded so the spinner text joins straight into
			// yyyy-MM-dd; the day list always has 31 entries whatever the month.
			String year_month[] = new String[12];
			year_month[0] = "01";
			year_month[1] = "02";
			year_month[2] = "03";
			year_month[3] = "04";
			year_month[4] = "05";
			year_month[5] = "06";
			year_month[6] = "07";
			year_month[7] = "08";
			year_month[8] = "09";
			year_month[9] = "10";
			year_month[10] = "11";
			year_month[11] = "12";

			String year_day[] = new String[31];
			year_day[0] = "01";
			year_day[1] = "02";
			year_day[2] = "03";
			year_day[3] = "04";
			year_day[4] = "05";
			year_day[5] = "06";
			year_day[6] = "07";
			year_day[7] = "08";
			year_day[8] = "09";
			year_day[9] = "10";
			year_day[10] = "11";
			year_day[11] = "12";
			year_day[12] = "13";
			year_day[13] = "14";
			year_day[14] = "15";
			year_day[15] = "16";
			year_day[16] = "17";
			year_day[17] = "18";
			year_day[18] = "19";
			year_day[19] = "20";
			year_day[20] = "21";
			year_day[21] = "22";
			year_day[22] = "23";
			year_day[23] = "24";
			year_day[24] = "25";
			year_day[25] = "26";
			year_day[26] = "27";
			year_day[27] = "28";
			year_day[28] = "29";
			year_day[29] = "30";
			year_day[30] = "31";

			ArrayAdapter<String> adapter_start_year = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_array);
			ArrayAdapter<String> adapter_start_month = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_month);
			ArrayAdapter<String> adapter_start_day = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_day);

			ArrayAdapter<String> adapter_stop_year = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_array);
			ArrayAdapter<String> adapter_stop_month = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_month);
			ArrayAdapter<String> adapter_stop_day = new SpinnerAdapter(this,
					android.R.layout.simple_dropdown_item_1line, year_day);

			// apply the adapter to the spinner
			sp_start_year.setAdapter(adapter_start_year);
			sp_start_month.setAdapter(adapter_start_month);
			sp_start_day.setAdapter(adapter_start_day);

			sp_stop_year.setAdapter(adapter_stop_year);
			sp_stop_month.setAdapter(adapter_stop_month);
			sp_stop_day.setAdapter(adapter_stop_day);

			// Selections are indexes: year minus 2010, month minus 1, day minus 1. Example: on
			// 2014-03-15 the stop spinners select 4, 2 and 14, showing 2014, 03 and 15.
			sp_stop_year
					.setSelection(HistoryData.string_to_int(now_date_year) - 2010);
			sp_stop_month.setSelection(HistoryData
					.string_to_int(now_date_month) - 1);
			sp_stop_day.setSelection(HistoryData.string_to_int(now_date_day) - 1);

			// Index 0 of each start spinner shows 2010, 01 and 01, matching the
			// startDateTransaction default.
			sp_start_year.setSelection(0);
			sp_start_month.setSelection(0);
			sp_start_day.setSelection(0);

			isReCreateActivity = true;

			// The first query runs with type 0 and the default dates; its result reaches
			// queryHistoryResultHandler, which shows rows or a toast.
			new Thread(new QueryHistoryThread()).start();
		}
	}

	/**
	 * Builds a fresh dialog on each call and keeps it in select_transaction_type_dialog, which the
	 * type handlers below dismiss.
	 */
	private void showSelectTypeDialog() {
		RelativeLayout select_transaction = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.dialog_select_history_type, null);
		albu = new AlertDialog.Builder(ActivityHistory.this);
		select_transaction_type_dialog = albu.create();
		select_transaction_type_dialog.setView(select_transaction, 0, 0, 0, 0);
		select_transaction_type_dialog.show();
	}

	/**
	 * select_transaction_type_dialog is only assigned in showSelectTypeDialog, so this and the
	 * other type handlers need that dialog to exist. The chosen index is read by the next
	 * QueryHistoryThread, not applied to rows already shown.
	 */
	public void handle_all_type(View v) {
		System.out.println("1111");
		tv_select_type.setText("类型：全部");
		select_transaction_type_dialog.dismiss();
		select_transaction_type = 0;
	}

	public void handle_radio_tv(View v) {
		System.out.println("1212");
		tv_select_type.setText("类型：广电");
		select_transaction_type_dialog.dismiss();
		select_transaction_type = 1;
	}

	public void handle_gas(View v) {
		System.out.println("1313");
		tv_select_type.setText("类型：燃气公司");
		select_transaction_type_dialog.dismiss();
		select_transaction_type = 2;
	}

	public void handle_water(View v) {
		System.out.println("1414");
		tv_select_type.setText("类型：自来水公司");
		select_transaction_type_dialog.dismiss();
		select_transaction_type = 3;
	}

	public void handle_qingquan(View v) {
		System.out.println("1515");
		tv_select_type.setText("类型：清泉公司");
		select_transaction_type_dialog.dismiss();
		select_transaction_type = 4;
	}

	/**
	 * Uses User.name to pick the target: a non-empty name opens the personal screen, while an
	 * empty name or a failing read (a null name throws on length()) falls through to the login
	 * screen.
	 */
	public void handle_login(View v) {

		try {
			if (User.name.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(ActivityHistory.this, ActivityPersonal.class);
				startActivity(intent);
				ActivityHistory.this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityLogin.class);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	public void handle_public_card_process(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityCardStatus.class);
		startActivity(intent);
		ActivityHistory.this.finish();

	}

	public void handle_public_business(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityQueryBusiness.class);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	public void handle_card_buy_detail(View v) {

	}

	// 当点击“公共交通”
	public void handle_public(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityPublicList.class);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	public void handle_public_back(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityAcount.class);
		startActivity(intent);
		ActivityHistory.this.finish();

	}

	// 通知界面
	public void handle_notify(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityNotifyList.class);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	// 当点击“个人账户”
	public void handle_account(View v) {

	}

	// 当点击“消费记录”
	public void handle_transaction_history(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityConsumption.class);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	// 当点击“查公交”
	public void handle_bus(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BUS);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	// 当点击“共享单车”
	public void handle_bicycle(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_BICYCLE);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	// 当点击“医疗”
	public void handle_hospital(View v) {
		Intent intent = new Intent();
		intent.setClass(ActivityHistory.this, ActivityAcount.class);
		intent.putExtra("POSITION", ActivityAcount.POSITON_HOSPITAL);
		startActivity(intent);
		ActivityHistory.this.finish();
	}

	public void handle_select_historal_type(View v) {
		showSelectTypeDialog();
	}

	/**
	 * Setting the flag here means the next QueryHistoryThread run fetches only one page, unless a
	 * run finishing afterwards resets it to false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isReCreateActivity = true;
	}

	// 当点击返回键时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back clears the shared HistoryData before leaving for the account screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			simpleAdapter = null;
			HistoryData.clear_data();
			Intent intent = new Intent();
			intent.setClass(ActivityHistory.this, ActivityAcount.class);
			startActivity(intent);
			ActivityHistory.this.finish();
			super.onKeyUp(keyCode, event);
		}
		// Returning true for Back keeps the default Back handling from also running after this
		// activity has started the account screen and finished.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * The dates are read from the spinners' displayed text, so they take the spinner formatting,
	 * for example "2011-03-04".
	 */
	public void handle_query_transaction_detail(View v) {
		// Rows from the previous query are removed before the new one starts; the wait dialog
		// stays up until queryHistoryResultHandler dismisses it.
		llyout.removeAllViews();
		aldia_for_wait_linking.show();
		// getSelectedView returns the view built by SpinnerAdapter.getView, whose root is the
		// text1 TextView of simple_spinner_item, so the cast reads the shown year, month or day.
		startDateTransaction = ((TextView) sp_start_year.getSelectedView())
				.getText().toString()
				+ "-"
				+ ((TextView) (sp_start_month.getSelectedView())).getText()
						.toString()
				+ "-" + ((TextView) (sp_start_day.getSelectedView())).getText();

		stopDateTransaction = ((TextView) sp_stop_year.getSelectedView())
				.getText().toString()
				+ "-"
				+ ((TextView) (sp_stop_month.getSelectedView())).getText()
						.toString()
				+ "-"
				+ ((TextView) (sp_stop_day.getSelectedView())).getText();

		new Thread(new QueryHistoryThread()).start();
	}

	/**
	 * Walks HistoryData from its last index down to 0, so the record at the highest index is
	 * placed first. Each row's TextViews at child positions 0, 2, 4, 6 and 8 receive kind name,
	 * time, address, money and spare in turn.
	 */
	private void show_detail() {
		for (int i = HistoryData.getCount() - 1; i >= 0; i--) {
			RelativeLayout row = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.once_transaction_history, null);

			((TextView) (row.getChildAt(0)))
					.setText(HistoryData.getOne(i).kind_name);

			((TextView) (row.getChildAt(2)))
					.setText(HistoryData.getOne(i).time);

			((TextView) (row.getChildAt(4)))
					.setText(HistoryData.getOne(i).address);

			((TextView) (row.getChildAt(6)))
					.setText(HistoryData.getOne(i).money);

			((TextView) (row.getChildAt(8)))
					.setText(HistoryData.getOne(i).spare);

			llyout.addView(row);

		}
		llyout.addView(new TextView(this));
		llyout.addView(new TextView(this));

	}

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main looper and handleMessage may touch views even though the messages come from
	 * QueryHistoryThread.
	 */
	Handler queryHistoryResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first means every outcome, including an unknown code, closes the wait
			// dialog.
			aldia_for_wait_linking.dismiss();
			switch (msg.what) {
			case QUERY_HISTORY_SUCCESS:
				show_history_detail_dialog();
				break;
			case QUERY_HISTORY_ERROR:
				tt = Toast.makeText(ActivityHistory.this, "服务器连接错误，请稍后重试！",
						Toast.LENGTH_LONG);
				tt.show();
				break;
			case QUERY_HISTORY_ACCOUNT_ERROR:
				tt = Toast.makeText(ActivityHistory.this, "身份证号码错有误，请重输！",
						Toast.LENGTH_LONG);
				tt.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called only for QUERY_HISTORY_SUCCESS; zero or fewer records gives a toast instead of rows.
	 */
	public void show_history_detail_dialog() {
		if (HistoryData.getCount() <= 0) {
			tt = Toast.makeText(ActivityHistory.this, "无此消费记录！",
					Toast.LENGTH_LONG);
			tt.show();
		} else {
			show_detail();
		}
	}

	/**
	 * Runs on a worker thread and reads select_transaction_type, startDateTransaction and
	 * stopDateTransaction as they are when it reaches them. Whether the request succeeds or throws
	 * an Exception, it ends by setting isReCreateActivity to false.
	 */
	class QueryHistoryThread implements Runnable {

		@Override
		public void run() {
			try {

				// Stays true across pages once any page parses, so the success message is sent
				// when the loop finally breaks.
				boolean analyzer_sucess = false;
				simpleAdapter = null;
				// Clearing here, before the first request, keeps records from an earlier query out
				// of this result.
				HistoryData.clear_data();
				String now_action = "queryTransDetail";

				String transaction_type = "";
				switch (select_transaction_type) {
				case 0:
					transaction_type = "";
					break;
				case 1:
					transaction_type = "318001999000100";// 广电
					break;
				case 2:
					transaction_type = "318001995000100";// 燃气公司
					break;
				case 3:
					transaction_type = "318001998000100"; // 自来水公司
					break;
				case 4:
					transaction_type = "318001998000200";// 清泉公司
					break;
				}
				// Loops once per page; each page sends a new rpc with one set of arguments.
				while (true) {
					SoapObject rpc = new SoapObject("http://smkpack/",
							now_action);
					System.out.println(User.userID);
					rpc.addProperty("arg0", User.userID);
					// The page asked for is one past HistoryData.pageNo.
					rpc.addProperty("arg1", String.valueOf(HistoryData.pageNo + 1));
					rpc.addProperty("arg2", startDateTransaction);
					rpc.addProperty("arg3", stopDateTransaction);
					// arg4 carries Define.setEncrypt of the action name; arg5 is the type code,
					// empty when all types are wanted.
					rpc.addProperty("arg4", Define.setEncrypt("queryTransDetail"));
					rpc.addProperty("arg5", transaction_type);

					HttpTransportSE ht = new HttpTransportSE(
							MainActivity.WS_URL);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = false;
					envelope.setOutputSoapObject(rpc);

					// The SOAP action is the namespace joined with the method name; a network or
					// SOAP fault throws and is reported through the catch below as
					// QUERY_HISTORY_ERROR.
					ht.call("http://smkpack/" + now_action, envelope);
					detail = envelope.getResponse();
					receive_dish_detail = detail.toString();
					System.out.println(receive_dish_detail);
					// Only a reply that getPageFromServer accepts is examined further; any other
					// reply posts QUERY_HISTORY_ERROR in the else branch.
					if (HistoryData.getPageFromServer(receive_dish_detail)) {
						// indexOf equal to 0 means the reply starts with the account-failure text,
						// which posts QUERY_HISTORY_ACCOUNT_ERROR; any other reply is parsed into
						// HistoryData.
						if (receive_dish_detail
								.indexOf("查询客户帐户信息失败") == 0) {
							Message message = new Message();
							message.what = QUERY_HISTORY_ACCOUNT_ERROR;
							ActivityHistory.this.queryHistoryResultHandler
									.sendMessage(message);
						} else {
							if (HistoryData
									.analyzeHistoryFromServer(receive_dish_detail)) {
								analyzer_sucess = true;
							} else {
								Message message = new Message();
								message.what = QUERY_HISTORY_ERROR;
								ActivityHistory.this.queryHistoryResultHandler
										.sendMessage(message);
							}
						}
						// fetch further pages only while the activity was not recreated
						if (HistoryData.pageNo < HistoryData.pageCount
								&& !isReCreateActivity) {
							continue;
						}
					} else {
						// a reply without page fields is an error as well
						Message message = new Message();
						message.what = QUERY_HISTORY_ERROR;
						ActivityHistory.this.queryHistoryResultHandler
								.sendMessage(message);
					}
					// Reached when no further page is due; if any page parsed during this run,
					// success is posted here.
					if (analyzer_sucess) {
						Message message = new Message();
						message.what = QUERY_HISTORY_SUCCESS;
						ActivityHistory.this.queryHistoryResultHandler
								.sendMessage(message);
					}
					// The loop leaves here after one pass unless the continue above starts another
					// page.
					break;
				}
			} catch (Exception e) {
				Message message = new Message();
				message.what = QUERY_HISTORY_ERROR;
				ActivityHistory.this.queryHistoryResultHandler
						.sendMessage(message);
				e.printStackTrace();
			}
			// Runs after both the normal path and the catch, so a query started later without
			// onCreate or onResume in between may fetch every page.
			isReCreateActivity = false;
		}
	}

	/**
	 * Spinner adapter that draws both the closed spinner and its drop-down rows with
	 * simple_spinner_item, using the black_grey color and size 20 text taken from items by
	 * position.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {

		String[] items = new String[] {};
		Context context;

		/**
		 * Keeps its own reference to the array so getView and getDropDownView can index it
		 * directly.
		 */
		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		/**
		 * Reuses convertView when the spinner passes one back and inflates only otherwise; text,
		 * color and size are set again each time because a reused view keeps the previous item's
		 * values.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.black_grey));
			tv.setTextSize(20);
			return convertView;
		}

		/**
		 * Same rendering as getDropDownView; the TextView returned here is what
		 * handle_query_transaction_detail reads through getSelectedView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.black_grey));
			tv.setTextSize(20);
			return convertView;
		}
	}

}
