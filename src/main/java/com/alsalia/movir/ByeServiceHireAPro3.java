/*
 * Drives the last step of an order: it shows the charges passed in as intent extras, lets the user
 * apply a coupon, runs a card payment in an embedded web page, and then posts the whole order.
 * Pickup details are read from static fields of ByeServiceHireAPro, and drop and scheduling
 * details from static fields of ByeServiceHireAPro2, so both screens must have filled them before
 * the order is sent. Each network step is an AsyncTask that stores the raw reply in a field during
 * doInBackground and parses it as JSON with an errFlag in onPostExecute. The order button sends
 * only after the payment page has reported success, and that page can only open after the payment
 * task has run and set ccdetailid.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * One onClick switch on view ids handles every button and text link registered in onCreate.
 */
public class ByeServiceHireAPro3 extends Activity implements View.OnClickListener {

	/**
	 * Both are copied from their EditTexts on the UI thread at click time, so the background tasks
	 * read plain strings instead of touching views.
	 */
	String coupon_code="", comment="";
	/**
	 * Static, so the values outlive an instance of this activity and other classes can read them;
	 * onCreate overwrites them from the launching intent, and a verified coupon rewrites total_pay
	 * in place.
	 */
	public static String total_pay = "",transport_charge="",discount="",vat_charge="",vat_per="";
	Button btn_verify, btn_hire_ordermover, btn_add_payment,btn_cancel;
	TextView back_hire_third_to_second, tv_total_moving_amt,
			txt_total_pay, txt_coupon_discount, tv_hire_saved_details,txt_vat_charges, txt_vat_per;

	EditText ed_coupon_code, ed_hire_note_for_mover;

	ByeServiceHireAPro HireAPro1;
	ByeServiceHireAPro2 HireAPro2;
	/**
	 * Raw reply bodies written in doInBackground and read in onPostExecute of the matching task;
	 * AsyncTask runs these two steps in order, so the UI thread sees the stored reply.
	 */
	String ResponseCoupon_code,Response_code,Response_Payment;

	private WebView webviewLoad;
	LinearLayout lyt_payment_webview,lyt_main;
	
	/**
	 * payment_status holds the last path segment of the most recent page finished in the payment
	 * WebView and gates ordering; ccdetailid is replaced by the id from the payment reply before
	 * that page can load.
	 */
	String payment_status = "",ccdetailid="2";

	SessionManager session;
	HashMap<String, String> userData;
	
	boolean IsStopUpdateMsg=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_hire_apro3);

		session = new SessionManager(getApplicationContext());
		// This map supplies the userid and token sent with the payment request and the order.
		userData = session.getUserDetails();

		// A missing extra yields null here, which makes the Float.valueOf calls below throw.
		transport_charge=getIntent().getStringExtra("transport_charge");
		discount=getIntent().getStringExtra("discount");
		total_pay = getIntent().getStringExtra("price");
		vat_charge = getIntent().getStringExtra("vat");
		vat_per = getIntent().getStringExtra("vat_percentage");

		back_hire_third_to_second = (TextView) findViewById(R.id.back_hire_third_to_second);

		tv_total_moving_amt = (TextView) findViewById(R.id.tv_total_moving_amt);
		txt_total_pay = (TextView) findViewById(R.id.txt_total_pay);
		txt_coupon_discount = (TextView) findViewById(R.id.txt_coupon_discount);
		txt_vat_charges = (TextView) findViewById(R.id.tv_vat_charges);
		txt_vat_per = (TextView) findViewById(R.id.txt_vat_per);
		tv_hire_saved_details = (TextView) findViewById(R.id.hire_saved_details);

		btn_verify = (Button) findViewById(R.id.btn_verify);

		btn_hire_ordermover = (Button) findViewById(R.id.btn_hire_ordermover);
		btn_add_payment = (Button) findViewById(R.id.btn_add_payment);

		ed_coupon_code = (EditText) findViewById(R.id.ed_coupon_code);
		ed_hire_note_for_mover = (EditText) findViewById(R.id.ed_hire_note_for_mover);

		// webview_load
		webviewLoad = (WebView) findViewById(R.id.webview_load);
		lyt_payment_webview = (LinearLayout) findViewById(R.id.lyt_payment_webview);
		lyt_main = (LinearLayout) findViewById(R.id.lyt_main);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		btn_add_payment.setOnClickListener(this);
		back_hire_third_to_second.setOnClickListener(this);
		btn_hire_ordermover.setOnClickListener(this);
		tv_hire_saved_details.setOnClickListener(this);
			// All five labels share one try, so a missing or non-numeric value stops at that label
			// and leaves it and every later one unfilled. The pattern "##.##" keeps at most two
			// decimals and drops trailing zeros: 3.14159 shows as 3.14 and 10.0 as 10.
			try {
				tv_total_moving_amt.setText(new DecimalFormat("##.##")
						.format(Float.valueOf(transport_charge)) + Utils.lbs);

				txt_total_pay.setText(new DecimalFormat("##.##").format(Float.valueOf(total_pay)) + Utils.lbs);
				
				txt_coupon_discount.setText(new DecimalFormat("##.##").format(Float.valueOf(discount)) + Utils.lbs);
				
				// The percentage is shown as received, without number formatting.
				txt_vat_per.setText(getString(R.string.vat) + "(" + vat_per + "%)");

				txt_vat_charges.setText(new DecimalFormat("##.##").format(Float.valueOf(vat_charge)) + Utils.lbs);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bye_service_hire_apro3, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Returns to the summary without touching payment_status, so a payment already
			// reported as successful still allows ordering.
			lyt_main.setVisibility(View.VISIBLE);
			lyt_payment_webview.setVisibility(View.GONE);
			break;
		case R.id.btn_verify:
			// Stored even if the server later rejects it, so the order carries whatever was typed
			// at the last verify click.
			coupon_code = ed_coupon_code.getText().toString();
			SendVerificationCode mSendVerificationCode = new SendVerificationCode();
			mSendVerificationCode.execute();
			break;
		case R.id.btn_add_payment:
			// Each click starts a new task, which requests a new payment record and reloads the
			// web page.
			PaymentClass mPaymentClass=new PaymentClass();
			mPaymentClass.execute();
			break;
		case R.id.back_hire_third_to_second:
			finish();
			break;
		case R.id.hire_saved_details:
			Intent i = new Intent(getApplicationContext(), Saved_Credit_Details.class);
			startActivity(i);
			break;
		case R.id.btn_hire_ordermover:
			// Captured here because AddOrder runs on a background thread and reads the field
			// rather than the EditText.
			comment = ed_hire_note_for_mover.getText().toString();
			
			// Only the exact segment set by the payment page unlocks ordering; otherwise the user
			// is told to add payment first.
			if(payment_status.equals("payment_success")){
				CompleteDoItSelf mCompleteDoItSelf = new CompleteDoItSelf();
				mCompleteDoItSelf.execute();
			}else{
				Utils.displayAlert(ByeServiceHireAPro3.this,getString(R.string.app_name), getString(R.string.add_payment_msg));
			}
			break;

		default:
			break;
		}
	
	}

	/**
	 * Asks the server for a payment record, then opens the returned URL in the WebView.
	 */
	public class PaymentClass extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceHireAPro3.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));
			// Posts only userid and token to "ganarateccdetail"; the reply is kept in
			// Response_Payment for onPostExecute.
			Response_Payment = Utils.SendUrlGetResponsePost(
					ByeServiceHireAPro3.this, "ganarateccdetail", hashValue);
			// The reply travels in the field, so the null result handed to onPostExecute is not
			// used.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed before parsing, so the dialog closes even when the reply cannot be
				// read.
				Utils.Pdialog_dismiss();
				Log.e("Response_Payment", ":-" + Response_Payment);
				JSONObject Jobj_main = new JSONObject(Response_Payment);
				String ErrFlag = Jobj_main.getString("errFlag");
				// Any errFlag other than "0" ends silently with no page shown.
				if (ErrFlag.equals("0")) {
					JSONObject jsonObjData = Jobj_main.getJSONObject("data");
					// Overwrites the default id; this is the value later sent with the order.
					ccdetailid = jsonObjData.getString("ccdetailid");
					String url=jsonObjData.getString("url");
					loadWebview(url);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// An unparsable reply is reported with the no-connection message.
				Utils.displayAlert(ByeServiceHireAPro3.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview(String url) {
		lyt_main.setVisibility(View.GONE);
		lyt_payment_webview.setVisibility(View.VISIBLE);
		webviewLoad.getSettings().setLoadsImagesAutomatically(true);
		webviewLoad.getSettings().setJavaScriptEnabled(true);
		webviewLoad.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webviewLoad.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("onPageFinished getUrl()", ":-" + webviewLoad.getUrl());

				try {
					// the last path segment of the page URL carries the payment result
					payment_status = url.substring(url.lastIndexOf("/") + 1);
					Log.e("payment_status", ":-" + payment_status);
					// For a URL ending in /payment_faild the segment is payment_faild. The
					// comparison is exact, so any other segment, including one with a query string
					// after it, matches neither branch and leaves the web page on screen.
					if (payment_status.equals("payment_faild")) {
						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						Utils.displayAlert(ByeServiceHireAPro3.this,getString(R.string.app_name), getString(R.string.payment_faild));
					} else if (payment_status.equals("payment_success")) {

						// On success the summary returns and the payment button is recoloured;
						// payment_status stays "payment_success" until another page finishes
						// loading.
						lyt_main.setVisibility(View.VISIBLE);
						lyt_payment_webview.setVisibility(View.GONE);
						Drawable background_payment_success = getResources()
								.getDrawable(R.color.payment_success_color);
						btn_add_payment.setBackgroundDrawable(background_payment_success);				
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
	 * Checks the typed coupon against the current total and, if accepted, lowers total_pay and
	 * locks the coupon controls.
	 */
	public class SendVerificationCode extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceHireAPro3.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("coupon", coupon_code);
			// The server receives the total as a string, already including any VAT and discount
			// passed in as extras.
			hashValue.put("totalcharge", total_pay);
			ResponseCoupon_code = Utils.SendUrlGetResponsePost(ByeServiceHireAPro3.this, "verifycoupon", hashValue);
			Log.e("Response", ":-" + ResponseCoupon_code);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {

					JSONObject Jobj_Res = new JSONObject(ResponseCoupon_code);
					String errFlag = Jobj_Res.getString("errFlag");
					String errMsg = Jobj_Res.getString("errMsg");
					if (errFlag.equals("0")){
							JSONObject jsonObjData = Jobj_Res.getJSONObject("data");
							// This local shadows the static discount, which keeps the value from
							// the intent.
							String discount = jsonObjData.getString("discount");
							// A discount equal to or larger than the total makes the total zero
							// instead of negative; with total 50 and discount 60, total_pay
							// becomes "0".
							if (Float.valueOf(total_pay) <= Float.valueOf(discount)) {
								total_pay = "0";
							} else {
								float total = Float.valueOf(total_pay) - Float.valueOf(discount);
								// With total 50 and discount 12.5 this gives 37.5, stored as
								// "37.5"; unlike onCreate, this text is not passed through
								// DecimalFormat.
								total_pay = String.valueOf(total);
							}
							txt_coupon_discount.setText("-" + discount + Utils.lbs);
							txt_total_pay.setText(total_pay + Utils.lbs);
							// Locking the field and the verify button stops a second verification
							// from subtracting the discount again from the already reduced total.
							ed_coupon_code.setFocusableInTouchMode(false);
							ed_coupon_code.setClickable(false);
							ed_coupon_code.setFocusable(false);
							btn_verify.setText("");
							btn_verify.setBackgroundResource(R.drawable.track_ok);
							btn_verify.setClickable(false);
						}else if(errFlag.equals("1")){
							Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
					}	
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Builds the order form from this screen and the two earlier screens and posts it
	 * synchronously, so it is called only from CompleteDoItSelf.doInBackground.
	 */
	private void AddOrder() {
		// Cleared first so a failed request leaves null; onPostExecute then fails to parse and
		// shows the alert instead of reusing an earlier reply.
		Response_code = null;
		try {
		Log.e("userid", userData.get(SessionManager.KEY_userid));
		Log.e("token", userData.get(SessionManager.KEY_token));
		Log.e("pickupname", ByeServiceHireAPro.picup_fullname);
		Log.e("pickupphone", ByeServiceHireAPro.picup_phone_no);
		Log.e("pickupaddress", ByeServiceHireAPro.picup_address);
		Log.e("pickupfloor", "::-" + ByeServiceHireAPro.picup_floor_no);
		Log.e("pickupfloor", "::-" + ByeServiceHireAPro.picup_house_no);
        Log.e("pickupcity", ByeServiceHireAPro.picup_city);
        Log.e("pickupzipcode", ByeServiceHireAPro.picup_zip_code);
        
        Log.e("dropname", ByeServiceHireAPro2.drop_fullname);
        Log.e("dropphone", ByeServiceHireAPro2.drop_phone_no);
        Log.e("dropaddress", ByeServiceHireAPro2.drop_address);
        Log.e("pickupfloor", "::-" + ByeServiceHireAPro2.drop_floor_no);
        Log.e("pickupfloor", "::-" + ByeServiceHireAPro2.drop_house_no);
        Log.e("appointment_date", "::-" + ByeServiceHireAPro2.appointment_date);        
        Log.e("dropcity", ByeServiceHireAPro2.drop_city);
        Log.e("dropzipcode", ByeServiceHireAPro2.drop_zip_code);    
        
        
        Log.e("products", ByeServiceHireAPro.product_id);
        Log.e("drop_curr_future.", "::-"+ ByeServiceHireAPro2.drop_curr_future);
        
        Log.e("drop of FinalNumber", ":-" +ByeServiceHireAPro.picup_phone_no);
		// The logs above show the raw numbers, but only the values returned by
		// Utils.PhoneNumberFunction are sent.
		String pickupPhone =Utils.PhoneNumberFunction(this,ByeServiceHireAPro.picup_phone_no);
		String dropPhone =Utils.PhoneNumberFunction(this,ByeServiceHireAPro2.drop_phone_no);
        
        // Building Parameters
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("userid", userData.get(SessionManager.KEY_userid)));
        nameValuePairs.add(new BasicNameValuePair("token", userData.get(SessionManager.KEY_token)));
        nameValuePairs.add(new BasicNameValuePair("pickupname", ByeServiceHireAPro.picup_fullname));
        nameValuePairs.add(new BasicNameValuePair("pickupphone", pickupPhone));
        nameValuePairs.add(new BasicNameValuePair("pickupaddress", ByeServiceHireAPro.picup_address));
        nameValuePairs.add(new BasicNameValuePair("pickupfloor", ByeServiceHireAPro.picup_floor_no));
        nameValuePairs.add(new BasicNameValuePair("pickupcity", ByeServiceHireAPro.picup_city));
        nameValuePairs.add(new BasicNameValuePair("pickupzipcode", ByeServiceHireAPro.picup_zip_code));
        
        nameValuePairs.add(new BasicNameValuePair("dropname", ByeServiceHireAPro2.drop_fullname));
        nameValuePairs.add(new BasicNameValuePair("dropphone", dropPhone));
        nameValuePairs.add(new BasicNameValuePair("dropaddress", ByeServiceHireAPro2.drop_address));
        nameValuePairs.add(new BasicNameValuePair("dropfloor", ByeServiceHireAPro2.drop_floor_no));
        nameValuePairs.add(new BasicNameValuePair("vechicletype", Utils.vechicletype));
        
        nameValuePairs.add(new BasicNameValuePair("save_pickup", ByeServiceHireAPro.pickup_save_address));
        nameValuePairs.add(new BasicNameValuePair("save_drop",ByeServiceHireAPro2.drop_save_address));     
        
        // The coupon code is sent, not the discounted total; it is an empty string if verify was
        // never pressed.
        nameValuePairs.add(new BasicNameValuePair("coupon", coupon_code));        
    	
    	// ordertype and appointment_date are added only when drop_curr_future is "1" or "2"; any
    	// other value omits both.
    	if (ByeServiceHireAPro2.drop_curr_future.equals("1")) {
			nameValuePairs.add(new BasicNameValuePair("ordertype",ByeServiceHireAPro2.drop_curr_future));
			nameValuePairs.add(new BasicNameValuePair("appointment_date",ByeServiceHireAPro2.appointment_date));
		} else if (ByeServiceHireAPro2.drop_curr_future.equals("2")) {
			nameValuePairs.add(new BasicNameValuePair("ordertype",ByeServiceHireAPro2.drop_curr_future));
			nameValuePairs.add(new BasicNameValuePair("appointment_date",ByeServiceHireAPro2.appointment_date));
		}
        nameValuePairs.add(new BasicNameValuePair("dropcity", ByeServiceHireAPro2.drop_city));
        nameValuePairs.add(new BasicNameValuePair("dropzipcode", ByeServiceHireAPro2.drop_zip_code));
        nameValuePairs.add(new BasicNameValuePair("products", ByeServiceHireAPro.product_id));
        nameValuePairs.add(new BasicNameValuePair("pickup_elevator", ByeServiceHireAPro.pickup_elevator));
        nameValuePairs.add(new BasicNameValuePair("drop_elevator",ByeServiceHireAPro2.drop_elevator));
        nameValuePairs.add(new BasicNameValuePair("hydraulic", ByeServiceHireAPro.pickup_hydraulic_lever));
        nameValuePairs.add(new BasicNameValuePair("drop_hydraulic",ByeServiceHireAPro2.drop_hydraulic_lever));
        nameValuePairs.add(new BasicNameValuePair("pickup_home", ByeServiceHireAPro.picup_house_no));
        nameValuePairs.add(new BasicNameValuePair("drop_home",ByeServiceHireAPro2.drop_house_no));
        nameValuePairs.add(new BasicNameValuePair("comment",comment));
        
        // assemble is always sent, but assemble_product is added only when assemble is "1".
        if(ByeServiceHireAPro.assemble.equals("1")){
        	nameValuePairs.add(new BasicNameValuePair("assemble", ByeServiceHireAPro.assemble));	
        	nameValuePairs.add(new BasicNameValuePair("assemble_product", ByeServiceHireAPro.productAsse_id));
        }else{
        	nameValuePairs.add(new BasicNameValuePair("assemble", ByeServiceHireAPro.assemble));
        }
        
        // Reaching this point requires payment_status to be "payment_success", which can only be
        // set after PaymentClass stored the server's ccdetailid.
        nameValuePairs.add(new BasicNameValuePair("ccdetailid",ccdetailid));
        
        nameValuePairs.add(new BasicNameValuePair(Utils.KEY_LANG,Utils.language));
        
        
		Log.e("Hire a pro", ":-" + nameValuePairs);
		// http post
		HttpParams httpParams = new BasicHttpParams();
		// 1000 * 60 * 15 is 900000 ms, a 15-minute limit for both connecting and waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 60 * 15);
		HttpConnectionParams.setSoTimeout(httpParams, 1000 * 60 * 15);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		String appointmentADD = Utils.link + "hirepro";
		HttpPost httppost = new HttpPost(appointmentADD);
		UrlEncodedFormEntity urlEncodedFormEntity;

			urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			httppost.setEntity(urlEncodedFormEntity);
			ResponseHandler<String> responsehndler = new BasicResponseHandler();
			// BasicResponseHandler returns the body for status codes below 300 and otherwise
			// throws HttpResponseException, a ClientProtocolException, leaving Response_code null.
			Response_code = httpclient.execute(httppost, responsehndler);
			Log.e("Reponse....", "Reponse:-" + Response_code);
			httpclient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}

	/**
	 * Shows a progress dialog, sends the order through AddOrder, then opens the next screen
	 * according to the reply.
	 */
	private class CompleteDoItSelf extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceHireAPro3.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			AddOrder();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {
				JSONObject Jobj_Res = new JSONObject(Response_code);
				String errFlag = Jobj_Res.getString("errFlag");
				String errMsg = Jobj_Res.getString("errMsg");				
				if (errFlag.equals("0")) {					
					JSONObject jsonObjApp = Jobj_Res.getJSONObject("data");
					String app_id=jsonObjApp.getString("appointment_id");
					String driverAssign=jsonObjApp.getString("driverassign");					
					// driverassign "0" leads to the waiting screen; any other value leads to the
					// booked screen with the driver details from the reply.
					if (driverAssign.equals("0")) {
						Intent i = new Intent(getApplicationContext(), WaitingOrderResponse.class);
						// NEW_TASK together with CLEAR_TASK clears the existing task, so Back
						// cannot return to the order screens.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					} else {

						Toast.makeText(getApplicationContext(), errMsg,Toast.LENGTH_LONG).show();
						Intent i = new Intent(getApplicationContext(),OrderBooked.class);
						i.putExtra("Appo_id", app_id);
						i.putExtra("driverassign", driverAssign);
						// These keys are read only in this branch; if one is missing, the
						// JSONException is caught below, the alert is shown and no screen opens.
						String first_name = jsonObjApp.getString("first_name");
						String mobile = jsonObjApp.getString("mobile");
						String profile_pic = jsonObjApp.getString("profile_pic");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("first_name", first_name);
						i.putExtra("profile_pic", profile_pic);
						i.putExtra("mobile", mobile);
						startActivity(i);
						finish();
					}
				} else if (errFlag.equals("1")) {
					// errFlag "1" shows the server's message and keeps the user here; other flags
					// do nothing.
					Toast.makeText(getApplicationContext(), errMsg,
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a null reply from a failed request, is reported with the
				// no-connection message.
				Utils.displayAlert(ByeServiceHireAPro3.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			}
		}

	}

}
