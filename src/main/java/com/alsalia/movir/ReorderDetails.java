/*
 * Shows the price breakdown for a repeat order passed in by intent extras, takes a card payment in
 * an embedded web page, then places the reorder with the server. onCreate reads the extras into
 * fields and fills the labels. The add-payment button runs PaymentClass, which asks the server for
 * a payment page and saves ccdetailid, and loadWebview swaps the summary for that page. When a
 * page finishes loading, its URL sets payment_status. Only "payment_success" lets the place button
 * run ApiCallReuqestReorderPlace, which sends the appointment id, date-time and ccdetailid and
 * opens the next screen from the reply.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallario.SessionManager;
import com.dallario.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class ReorderDetails extends Activity implements View.OnClickListener {
	public static final String TAG = "ReorderDetails";
	
	TextView tv_total_moving_amt, txt_total_pay, txt_coupon_discount, txt_vat_charges, txt_vat_per;
	LinearLayout lyt_payment_webview, lyt_main;
	ImageButton btnBack;

	Button btn_add_payment, btn_cancel, btn_reorder_place;
	/**
	 * PaymentClass writes Response_Payment on its worker thread and onPostExecute reads it.
	 * payment_status starts empty, so the place button is refused until the web page reports
	 * success.
	 */
	String Response_Payment = "", ccdetailid = "", payment_status = "";
	private WebView webviewLoad;

	/**
	 * These five are static, so they hold the values of the most recently created screen and other
	 * classes can see them; getIntentData overwrites them on every onCreate.
	 */
	public static String transport_charge = "";
	public static String discount = "";
	public static String total_pay = "";
	public static String vat_charge = "";
	public static String vat_per = "";
	String DateTime;
	String AppoinmentID;
	
	/**
	 * Holds the last errMsg from a reorder reply whose errFlag is 1.
	 */
	String dateErrMEssgae			= "";
	HashMap<String, String> userData;
	SessionManager session;
	String Response = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reorder_details);
		
		// The extras must be read before initComponent, which parses them into the labels.
		getIntentData();
		initComponent();
		
		// userData is read only by the background tasks, which start on button clicks after
		// onCreate has finished.
		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();
	}

	/**
	 * The price extras must be number strings because initComponent passes them to Float.valueOf;
	 * vat_percentage is shown as text without parsing.
	 */
	public void getIntentData() {
		transport_charge = getIntent().getStringExtra("transport_charge");
		discount = getIntent().getStringExtra("discount");
		total_pay = getIntent().getStringExtra("price");
		vat_charge = getIntent().getStringExtra("vat");
		vat_per = getIntent().getStringExtra("vat_percentage");
		DateTime = getIntent().getStringExtra("datetime");
		AppoinmentID = getIntent().getStringExtra("AppoinmentID");
		Log.e(TAG, "ReorderDetails :getIntentData :"+transport_charge);
	}

	public void initComponent() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btn_add_payment = (Button) findViewById(R.id.btn_add_payment);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_reorder_place = (Button) findViewById(R.id.Reorder_place_btn);
		tv_total_moving_amt = (TextView) findViewById(R.id.tv_total_moving_amt);
		txt_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
		txt_vat_charges = (TextView) findViewById(R.id.tv_vat_charges);
		txt_vat_per = (TextView) findViewById(R.id.txt_vat_per);
		txt_total_pay = (TextView) findViewById(R.id.txt_total_pay);

		webviewLoad = (WebView) findViewById(R.id.webview_load);
		lyt_payment_webview = (LinearLayout) findViewById(R.id.lyt_payment_webview);
		lyt_main = (LinearLayout) findViewById(R.id.lyt_main);

		// Each amount is parsed as a float and printed with at most two decimals, with Utils.lbs
		// appended. For example "12.5" shows as 12.5 and "3.456" as 3.46, since DecimalFormat
		// rounds half-even by default.
		tv_total_moving_amt.setText(new DecimalFormat("##.##").format(Float.valueOf(transport_charge)) + Utils.lbs);
		txt_total_pay.setText(new DecimalFormat("##.##").format(Float.valueOf(total_pay)) + Utils.lbs);
		txt_coupon_discount.setText(new DecimalFormat("##.##").format(Float.valueOf(discount)) + Utils.lbs);
		// The raw percentage extra goes inside the brackets, so "20" reads as the vat string
		// followed by (20%).
		txt_vat_per.setText(getString(R.string.vat) + "(" + vat_per + "%)");
		txt_vat_charges.setText(new DecimalFormat("##.##").format(Float.valueOf(vat_charge)) + Utils.lbs);
		
		btn_add_payment.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_reorder_place.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each click starts a new task, which posts to the server and, on errFlag 0, opens the
		// returned payment page.
		case R.id.btn_add_payment:
			PaymentClass paymentObj = new PaymentClass();
			paymentObj.execute();
			break;
		case R.id.btn_cancel:
			// Hides the payment page and returns to the summary without changing payment_status.
			lyt_main.setVisibility(View.VISIBLE);
			lyt_payment_webview.setVisibility(View.GONE);
			break;
			
		case R.id.btnBack:
			finish();
			break;
		case R.id.Reorder_place_btn:
			// Only the web page callback sets payment_status. Until the last URL segment was
			// payment_success, an alert is shown instead of placing the order.
			if (payment_status.equals("payment_success")) {
				Log.e(TAG, "Reorder Place::payment_success");
				new ApiCallReuqestReorderPlace().execute();
			} else {
				Utils.displayAlert(this, getString(R.string.app_name), getString(R.string.add_payment_msg));
			}
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview(String url) {
		// The summary and the payment page share the screen, so one is hidden while the other
		// shows; cancel and the page callback reverse this.
		lyt_main.setVisibility(View.GONE);
		lyt_payment_webview.setVisibility(View.VISIBLE);
		webviewLoad.getSettings().setLoadsImagesAutomatically(true);
		// JavaScript is turned on so the payment page can run its scripts.
		webviewLoad.getSettings().setJavaScriptEnabled(true);
		webviewLoad.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webviewLoad.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("onPageFinished getUrl()", ":-" + webviewLoad.getUrl());
				// the last path segment of the loaded page tells the payment result

				try {
					// Everything after the last slash becomes the status, so a URL ending in
					// /payment_success gives payment_success. A URL with no slash gives the whole
					// string, because lastIndexOf returns -1. Each finished page load overwrites
					// the value.
					payment_status = url
							.substring(url.lastIndexOf("/") + 1);
					Log.e("payment_status", ":-" + payment_status);
					
					// On failure the summary comes back and an alert is shown. Any status other
					// than the two checked here leaves the page on screen.
					if (payment_status.equals("payment_faild")) {

						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						Utils.displayAlert(ReorderDetails.this,
								getString(R.string.app_name),
								getString(R.string.payment_faild));

					} else if (payment_status.equals("payment_success")) {

						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						// On success the add-payment button gets the success colour as its
						// background, as a visible mark that payment went through.
						Drawable draw = getResources().getDrawable(
								R.color.payment_success_color);
						btn_add_payment.setBackgroundDrawable(draw);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webviewLoad.loadUrl(url);
		Log.e("webviewLoad.getUrl()", ":-" + webviewLoad.getUrl());
	}

	/**
	 * Fetches the payment page off the UI thread. doInBackground stores the raw reply in
	 * Response_Payment and returns null, so onPostExecute reads the field rather than its
	 * argument.
	 */
	public class PaymentClass extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ReorderDetails.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put(Utils.key_userid,
					userData.get(SessionManager.KEY_userid));
			hashValue.put(
					Utils.key_token,
					userData.get(SessionManager.KEY_token));

			String fileName = "ganarateccdetail";

			Response_Payment = Utils.SendUrlGetResponsePost(ReorderDetails.this, fileName, hashValue);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Utils.Pdialog_dismiss();

				Log.e("Response_Payment", ":-" + Response_Payment);

				// A reply that is not a JSON object throws here and falls into the catch blocks,
				// which show the no-connection message.
				JSONObject Jobj_main = new JSONObject(Response_Payment);

				String Flag = Jobj_main.getString("errFlag");
				if (Flag.equals("0")) {

					JSONObject jsonObjData = Jobj_main.getJSONObject("data");
					// ccdetailid is kept for the reorder request, which sends it back to the
					// server.
					ccdetailid = jsonObjData.getString("ccdetailid");
					String url = jsonObjData.getString("url");
								
					loadWebview(url);
				} else {
					Utils.displayAlert(ReorderDetails.this, getString(R.string.app_name), Jobj_main.getString("errMsg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utils.displayAlert(ReorderDetails.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			} catch (Exception e) {
				e.printStackTrace();
				Utils.displayAlert(ReorderDetails.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			}
		}

	}

	/**
	 * Places the reorder by sending userid, token, appointment id, date-time and the ccdetailid
	 * from the payment step; the reply chooses the next screen.
	 */
	public class ApiCallReuqestReorderPlace extends
			AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ReorderDetails.this);
		}

		@Override
		protected Void doInBackground(String... params) {

			HashMap<String, String> hashvalue = new HashMap<String, String>();

			hashvalue.put(Utils.key_userid,
					userData.get(SessionManager.KEY_userid));
			hashvalue.put(
					Utils.key_token,
					userData.get(SessionManager.KEY_token));
			hashvalue.put(Utils.key_appointment_id, AppoinmentID);
			hashvalue.put("datetime", DateTime);
			hashvalue.put("ccdetailid", ccdetailid);
			Log.e(TAG,"ccdetailid := "+ccdetailid);
			
			String fileName = "reorder";
			// The reply is stored in Response and parsed in onPostExecute on the UI thread.
			Response = Utils.SendUrlGetResponsePost(ReorderDetails.this, fileName, hashvalue);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			Utils.Pdialog_dismiss();

			try {
				JSONObject obj = new JSONObject(Response);
				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);
				// errFlag 1 shows the server message in an alert and keeps it in dateErrMEssgae.
				if (errFlag.equals("1")) {
					Utils.displayAlert(ReorderDetails.this,
							getString(R.string.app_name), errMsg);
					dateErrMEssgae = errMsg;
				} 
				else if (errFlag.equals("0")) {
					JSONObject jsonObjApp = obj.getJSONObject("data");
					String app_id = jsonObjApp.getString("appointment_id");
					String driverAssign = jsonObjApp.getString("driverassign");
					// driverassign 0 opens the waiting screen. Any other value opens the booked
					// screen with first_name, mobile and profile_pic from the reply.
					if (driverAssign.equals("0")) {

						Intent i = new Intent(getApplicationContext(),
								WaitingOrderResponse.class);
						// NEW_TASK with CLEAR_TASK removes the existing screens from the task, so
						// back does not return to this order flow.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), errMsg,
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(getApplicationContext(),
								OrderBooked.class);
						i.putExtra("Appo_id", app_id);
						i.putExtra("driverassign", driverAssign);
						String first_name = jsonObjApp.getString("first_name");
						String mobile = jsonObjApp.getString("mobile");
						String profile_pic = jsonObjApp
								.getString("profile_pic");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("first_name", first_name);
						i.putExtra("profile_pic", profile_pic);
						i.putExtra("mobile", mobile);
						startActivity(i);
						finish();
					}
				} else if (errFlag.equals("1")) {
					Toast.makeText(getApplicationContext(), errMsg,
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A malformed reply or a missing field in data throws JSONException and shows the
				// no-connection message.
				e.printStackTrace();
				Utils.displayAlert(ReorderDetails.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			}

		}
	}
}
