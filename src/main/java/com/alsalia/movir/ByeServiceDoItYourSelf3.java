/*
 * Third step of a do-it-yourself move booking: it shows the charges passed in through the
 * launching Intent, lets the user verify a coupon, opens a payment page in a WebView, and submits
 * the order. Each click that needs the server starts one of three AsyncTasks, which post on a
 * background thread and read the JSON reply on the UI thread, handing raw replies over through
 * activity fields. Payment has to come first: the WebView sets payment_status from the last URL
 * path segment, and only "payment_success" lets the order button run CompleteDoItSelf. That task
 * sends the ccdetailid obtained with the payment page together with pickup and drop details read
 * from static fields of ByeServiceDoItYourSelf and ByeServiceDoItYourSelf2.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dallario.SessionManager;
import com.dallario.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class ByeServiceDoItYourSelf3 extends Activity implements View.OnClickListener {

	ImageButton back_do_it_third_to_second;
	ToggleButton toggle_save_credit;
	Button btn_verify, btn_do_it_ordermover, btn_add_payment, btn_cancel;
	/**
	 * Static, so the values outlive this activity and are shared by every instance. onCreate fills
	 * them from Intent extras, and a verified coupon later overwrites total_pay with the reduced
	 * amount.
	 */
	public static String transport_charge = "", discount = "", total_pay = "",
	vat_charge = "", vat_per = "";
	EditText ed_note_for_mover;
	/**
	 * notesfor_mover and save_credit_details are captured on the order click. Response_code and
	 * ResponseCoupon_code hold raw server replies that a background method writes for its
	 * onPostExecute to parse.
	 */
	String notesfor_mover, save_credit_details, Response_code,
	ResponseCoupon_code;
	EditText ed_coupon_code;
	SessionManager session;
	HashMap<String, String> userData;
	String coupon_code = "";
	TextView tv_total_moving_amt, txt_coupon_discount, txt_vat_charges,
	txt_vat_per, txt_total_pay, do_it_saved_details;
	ByeServiceDoItYourSelf doitself1;
	ByeServiceDoItYourSelf2 doitself2;

	private WebView webviewLoad;
	/**
	 * payment_status starts empty, so the order button only shows an alert until the WebView
	 * reports success. ccdetailid stays empty until PaymentClass succeeds, and AddOrder sends
	 * whatever it holds at that time.
	 */
	String Response_Payment, payment_status = "", ccdetailid = "";
	LinearLayout lyt_main, lyt_payment_webview;
	boolean IsStopUpdateMsg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_do_it_your_self3);

		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();

		// The Float.valueOf calls below need transport_charge, total_pay, discount and vat_charge
		// to be present and numeric. A missing extra gives null and onCreate throws.
		transport_charge = getIntent().getStringExtra("transport_charge");
		discount = getIntent().getStringExtra("discount");
		total_pay = getIntent().getStringExtra("price");
		vat_charge = getIntent().getStringExtra("vat");
		vat_per = getIntent().getStringExtra("vat_percentage");

		toggle_save_credit = (ToggleButton) findViewById(R.id.toggle_save_credit);
		back_do_it_third_to_second = (ImageButton) findViewById(R.id.back_do_it_third_to_second);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		tv_total_moving_amt = (TextView) findViewById(R.id.tv_total_moving_amt);
		txt_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
		txt_vat_charges = (TextView) findViewById(R.id.tv_vat_charges);
		txt_vat_per = (TextView) findViewById(R.id.txt_vat_per);
		txt_total_pay = (TextView) findViewById(R.id.txt_total_pay);
		do_it_saved_details = (TextView) findViewById(R.id.do_it_saved_details);

		btn_do_it_ordermover = (Button) findViewById(R.id.btn_do_it_ordermover);
		btn_add_payment = (Button) findViewById(R.id.btn_add_payment);
		ed_coupon_code = (EditText) findViewById(R.id.ed_coupon_code);
		ed_note_for_mover = (EditText) findViewById(R.id.ed_note_for_mover);

		webviewLoad = (WebView) findViewById(R.id.webview_load);
		lyt_payment_webview = (LinearLayout) findViewById(R.id.lyt_payment_webview);
		lyt_main = (LinearLayout) findViewById(R.id.lyt_main);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		back_do_it_third_to_second.setOnClickListener(this);
		btn_do_it_ordermover.setOnClickListener(this);
		btn_add_payment.setOnClickListener(this);
		do_it_saved_details.setOnClickListener(this);
		btn_verify.setOnClickListener(this);

		// "##.##" keeps at most two decimals and drops trailing zeros, e.g. 12.0 shows as "12" and
		// 7.256 as "7.26". The decimal separator follows the default locale.
		DecimalFormat decFormat = new DecimalFormat("##.##");

		tv_total_moving_amt.setText(""
				+ decFormat.format(Float.valueOf(transport_charge))
				+ Utils.lbs);
		txt_total_pay.setText(""
				+ decFormat.format(Float.valueOf(total_pay))
				+ Utils.lbs);
		txt_coupon_discount
		.setText(""
				+ decFormat.format(Float.valueOf(discount))
				+ Utils.lbs);
		// The percentage is shown exactly as received, without the two-decimal formatting used for
		// the amounts.
		txt_vat_per.setText(getString(R.string.vat) + "(" + vat_per + "%)");
		txt_vat_charges.setText(decFormat.format(Float.valueOf(vat_charge)) + Utils.lbs);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_do_it_third_to_second:
			finish();

			break;
		case R.id.do_it_saved_details:
			Intent i = new Intent(getApplicationContext(),
					Saved_Credit_Details.class);
			startActivity(i);
			break;
		case R.id.btn_add_payment:
			// A new task is built on every click because an AsyncTask instance can be executed
			// only once.
			PaymentClass oPayment = new PaymentClass();
			oPayment.execute();

			break;
		case R.id.btn_verify:
			// The coupon text is read here on the UI thread. coupon_code changes only on this
			// click, so AddOrder later sends the code as it stood at the last verify click, or ""
			// if verify was never pressed.
			coupon_code = ed_coupon_code.getText().toString();
			SendVerificationCode oVerify = new SendVerificationCode();
			oVerify.execute();

			break;
		case R.id.btn_do_it_ordermover:
			if (toggle_save_credit.isChecked()) {
				save_credit_details = "yes";
			} else {
				save_credit_details = "no";
			}

			notesfor_mover = ed_note_for_mover.getText().toString();

			// Only the exact segment "payment_success" from the WebView lets the order go through.
			// Any other value, including the initial empty string, shows the add-payment message.
			if (payment_status.equals("payment_success")) {
				new CompleteDoItSelf().execute();
			} else {
				Utils.displayAlert(ByeServiceDoItYourSelf3.this,
						getString(R.string.app_name),
						getString(R.string.add_payment_msg));
			}
			break;
		// Returns from the payment page to the form without touching payment_status.
		case R.id.btn_cancel:
			lyt_main.setVisibility(View.VISIBLE);
			lyt_payment_webview.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview(String url) {

		// The form and the payment page swap visibility. btn_cancel, or a finished page reporting
		// success or failure, swaps them back.
		lyt_main.setVisibility(View.GONE);
		lyt_payment_webview.setVisibility(View.VISIBLE);

		webviewLoad.getSettings().setLoadsImagesAutomatically(true);
		webviewLoad.getSettings().setJavaScriptEnabled(true);
		webviewLoad.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// onPageFinished runs for every page that finishes, including each redirect. Every
		// finished page overwrites payment_status, so the value that counts is the one from the
		// most recent page.
		webviewLoad.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				Log.e("onPageFinished getUrl()", ":-" + webviewLoad.getUrl());
				try {

					// The last path segment of the loaded page reports the payment result
					payment_status = url.substring(url.lastIndexOf("/") + 1);
					Log.e("payment_status", ":-" + payment_status);

					if (payment_status.equals("payment_faild")) {

						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						Utils.displayAlert(ByeServiceDoItYourSelf3.this,
								getString(R.string.app_name),
								getString(R.string.payment_faild));

					} else if (payment_status.equals("payment_success")) {

						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						// Marks the add-payment button with the success colour so the user can see
						// payment is done before ordering.
						Drawable itemBackground = getResources().getDrawable(
								R.color.payment_success_color);
						btn_add_payment.setBackgroundDrawable(itemBackground);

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
	 * Runs on CompleteDoItSelf's background thread. It builds the form, posts it to Utils.link +
	 * "doityourself" and keeps the reply body in Response_code.
	 */
	private void AddOrder() {
		HttpClient httpClient;
		HttpPost httppost;
		// Reset first so that a failed request leaves null. Parsing null in onPostExecute then
		// throws into its catch, which shows the connection alert, instead of reusing an older
		// reply.
		Response_code = null;
		try {

			Log.e("userid", userData.get(SessionManager.KEY_userid));
			Log.e("token", userData.get(SessionManager.KEY_token));
			Log.e("pickupname", ByeServiceDoItYourSelf.picup_fullname);
			Log.e("pickupphone", ByeServiceDoItYourSelf.picup_phone_no);
			Log.e("pickupaddress", ByeServiceDoItYourSelf.picup_address);
			Log.e("pickupfloor", "::-");
			Log.e("pickupcity", ByeServiceDoItYourSelf.picup_city);
			Log.e("pickupzipcode", ByeServiceDoItYourSelf.picup_zip_code);
			Log.e("dropname", ByeServiceDoItYourSelf2.drop_fullname);
			Log.e("dropphone", ByeServiceDoItYourSelf2.drop_phone_no);
			Log.e("dropaddress", ByeServiceDoItYourSelf2.drop_address);
			Log.e("appointment_date", "::-"
					+ ByeServiceDoItYourSelf2.appointment_date);
			Log.e("dropcity", ByeServiceDoItYourSelf2.drop_city);
			Log.e("dropzipcode", ByeServiceDoItYourSelf2.drop_zip_code);
			Log.e("products", ByeServiceDoItYourSelf.product_id);

			Log.e("Drop Number", "doitself1.picup_phone_no:-"
					+ ByeServiceDoItYourSelf.picup_phone_no);

			Log.e("drop of FinalNumber", ":-"
					+ ByeServiceDoItYourSelf.picup_phone_no);

			// The form carries these reformatted numbers, while the logs above print the raw ones.
			String pickupPhone = Utils.PhoneNumberFunction(
					this, ByeServiceDoItYourSelf.picup_phone_no);
			String dropPhone = Utils.PhoneNumberFunction(
					this, ByeServiceDoItYourSelf2.drop_phone_no);

			Log.e("Drop Number", "doitself1.picup_phone_no:-"
					+ dropPhone);

			// The capacity of 2 is only an initial size. The list grows to hold all the fields
			// added below.
			List<NameValuePair> values = new ArrayList<NameValuePair>(2);

			values.add(new BasicNameValuePair("userid", userData
					.get(SessionManager.KEY_userid)));
			values.add(new BasicNameValuePair("token", userData
					.get(SessionManager.KEY_token)));
			values.add(new BasicNameValuePair("pickupname",
					ByeServiceDoItYourSelf.picup_fullname));
			values.add(new BasicNameValuePair("pickupphone",
					pickupPhone));
			values.add(new BasicNameValuePair("pickupaddress",
					ByeServiceDoItYourSelf.picup_address));
			values.add(new BasicNameValuePair("pickupcity",
					ByeServiceDoItYourSelf.picup_city));
			values.add(new BasicNameValuePair("pickupzipcode",
					ByeServiceDoItYourSelf.picup_zip_code));
			values.add(new BasicNameValuePair("dropname",
					ByeServiceDoItYourSelf2.drop_fullname));
			values.add(new BasicNameValuePair("dropphone",
					dropPhone));
			values.add(new BasicNameValuePair("dropaddress",
					ByeServiceDoItYourSelf2.drop_address));

			values.add(new BasicNameValuePair("save_pickup",
					ByeServiceDoItYourSelf.pickup_save_address));
			values.add(new BasicNameValuePair("save_drop",
					ByeServiceDoItYourSelf2.drop_save_address));

			values.add(new BasicNameValuePair("coupon", coupon_code));
			Log.e("values", ":-" + values);
			// current_future
			if (ByeServiceDoItYourSelf2.drop_curr_future.equals("1")) {
				values.add(new BasicNameValuePair("ordertype",
						ByeServiceDoItYourSelf2.drop_curr_future));
				values.add(new BasicNameValuePair("appointment_date",
						ByeServiceDoItYourSelf2.appointment_date));
			} else if (ByeServiceDoItYourSelf2.drop_curr_future.equals("2")) {
				values.add(new BasicNameValuePair("ordertype",
						ByeServiceDoItYourSelf2.drop_curr_future));
				values.add(new BasicNameValuePair("appointment_date",
						ByeServiceDoItYourSelf2.appointment_date));
			}

			values.add(new BasicNameValuePair("dropcity",
					ByeServiceDoItYourSelf2.drop_city));
			values.add(new BasicNameValuePair("dropzipcode",
					ByeServiceDoItYourSelf2.drop_zip_code));
			values.add(new BasicNameValuePair("products",
					ByeServiceDoItYourSelf.product_id));
			values.add(new BasicNameValuePair("vechicletype",
					Utils.vechicletype));
			values.add(new BasicNameValuePair("comment", notesfor_mover));
			values.add(new BasicNameValuePair("ccdetailid", ccdetailid));
			values.add(new BasicNameValuePair(Utils.KEY_LANG, Utils.language));

			Log.e("Do It Self", ":-" + values);

			HttpParams httpParams = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 90000 ms, i.e. 90 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 90000);
			HttpConnectionParams.setSoTimeout(httpParams, 90000);
			httpClient = new DefaultHttpClient(httpParams);
			String url = Utils.link + "doityourself";
			httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			// BasicResponseHandler returns the body for a 2xx status. For a status of 300 or above
			// it throws HttpResponseException, a ClientProtocolException caught below, which
			// leaves Response_code null.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			Response_code = httpClient.execute(httppost, responseHandler);

			Log.e("Reponse....", "Reponse:-" + Response_code);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, runs AddOrder off the UI thread, then reads Response_code and
	 * moves to the next screen or reports the error.
	 */
	private class CompleteDoItSelf extends AsyncTask<String, Void, Void> {

		protected void onPreExecute() {

			Utils.Pdialog(ByeServiceDoItYourSelf3.this);

		}

		protected Void doInBackground(String... args) {
			AddOrder();
			return null;
		}

		protected void onPostExecute(Void args) {

			Utils.Pdialog_dismiss();

			try {
				// The expected reply holds errFlag and errMsg, plus a "data" object with
				// appointment_id and driverassign when errFlag is "0".
				JSONObject Jobj_Res = new JSONObject(Response_code);

				String errFlag = Jobj_Res.getString("errFlag");
				String errMsg = Jobj_Res.getString("errMsg");

				if (errFlag.equals("0")) {

					JSONObject jsonObjApp = Jobj_Res.getJSONObject("data");

					String app_id = jsonObjApp.getString("appointment_id");
					String driverAssign = jsonObjApp.getString("driverassign");

					// driverassign "0" leads to the waiting screen. Any other value leads to
					// OrderBooked with the driver's name, mobile and picture from "data".
					if (driverAssign.equals("0")) {
						Intent i = new Intent(getApplicationContext(),
								WaitingOrderResponse.class);
						// NEW_TASK together with CLEAR_TASK clears the existing task, so Back
						// cannot return into the booking flow after the order is placed.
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

						String first_name, mobile, profile_pic;

						first_name = jsonObjApp.getString("first_name");
						mobile = jsonObjApp.getString("mobile");
						profile_pic = jsonObjApp.getString("profile_pic");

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

			} catch (Exception e) {
				// A null reply, malformed JSON or a missing key all land here and show the
				// not-connected alert.
				e.printStackTrace();
				Utils.displayAlert(ByeServiceDoItYourSelf3.this,
						getString(R.string.app_name),
						getString(R.string.intertnet_not_connected));
			}

		}

	}

	/**
	 * Asks the server for a card-payment session. On errFlag "0" it stores ccdetailid for AddOrder
	 * and opens the returned URL in the WebView.
	 */
	public class PaymentClass extends AsyncTask<Void, String, String> {

		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceDoItYourSelf3.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));

			// The reply is passed to onPostExecute through the Response_Payment field.
			// doInBackground returns null, so the result parameter there is unused.
			Response_Payment = Utils.SendUrlGetResponsePost(
					ByeServiceDoItYourSelf3.this, "ganarateccdetail",
					hashValue);

			return null;
		}

		protected void onPostExecute(String result) {

			try {

				// The dismiss call is inside the try, so it runs before any parsing can throw.
				Utils.Pdialog_dismiss();

				String url;

				Log.e("Response_Payment", ":-" + Response_Payment);

				JSONObject Jobj_main = new JSONObject(Response_Payment);

				String errFlag = Jobj_main.getString("errFlag");
				if (errFlag.equals("0")) {
					JSONObject jsonObjData = Jobj_main.getJSONObject("data");
					ccdetailid = jsonObjData.getString("ccdetailid");
					url = jsonObjData.getString("url");

					loadWebview(url);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utils.displayAlert(ByeServiceDoItYourSelf3.this,
						getString(R.string.app_name),
						getString(R.string.intertnet_not_connected));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks coupon_code against the current total_pay on the server. On success it lowers
	 * total_pay, shows the discount and locks the coupon controls.
	 */
	public class SendVerificationCode extends AsyncTask<String, Void, Void> {

		protected void onPreExecute() {

			Utils.Pdialog(ByeServiceDoItYourSelf3.this);

		}

		protected Void doInBackground(String... args) {

			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("coupon", coupon_code);
			hashValue.put("totalcharge", total_pay);

			ResponseCoupon_code = Utils.SendUrlGetResponsePost(
					ByeServiceDoItYourSelf3.this, "verifycoupon",
					hashValue);
			Log.e("Response", ":-" + ResponseCoupon_code);

			return null;
		}

		protected void onPostExecute(Void args) {

			Utils.Pdialog_dismiss();

			try {
				JSONObject Jobj_Res = new JSONObject(ResponseCoupon_code);
				String errFlag = Jobj_Res.getString("errFlag");
				// The value is discarded, but getString still throws if "errMsg" is absent, which
				// sends the reply to the catch below.
				Jobj_Res.getString("errMsg");
				// This local shadows the static discount field, so the field keeps the Intent's
				// value while only the display shows the coupon discount.
				String discount;

				if (errFlag.equals("0")) {
					JSONObject jsonObjData = Jobj_Res.getJSONObject("data");

					discount = jsonObjData.getString("discount");
					// The total never goes below zero. Example: total 50 and discount 60 gives
					// "0", while total 50 and discount 12.5 gives 37.5, shown as "37.5" without
					// the onCreate formatting.
					if (Float.valueOf(total_pay) <= Float.valueOf(discount)) {
						total_pay = "0";
					} else {
						float total = Float.valueOf(total_pay) - Float.valueOf(discount);
						total_pay = String.valueOf(total);
					}

					txt_coupon_discount.setText("-" + discount + Utils.lbs);
					txt_total_pay.setText("" + total_pay + Utils.lbs);
					// Disabling the field and the button keeps the coupon from being verified
					// again against the already reduced total_pay.
					ed_coupon_code.setFocusableInTouchMode(false);
					ed_coupon_code.setClickable(false);
					ed_coupon_code.setFocusable(false);
					btn_verify.setText("");
					btn_verify.setBackgroundResource(R.drawable.track_ok);
					btn_verify.setClickable(false);

				} else if (errFlag.equals("1")) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.invalide_coupan_code),
							Toast.LENGTH_LONG).show();

				}

			} catch (Exception e) {
				// Parse failures are only logged, with no message shown, and total_pay is left
				// unchanged.
				e.printStackTrace();
			}

		}

	}

}
