/*
 * Screen where a user rates the driver of a finished appointment. onCreate reads the appointment
 * id from the launching intent and starts getAppoimentOrder. That task posts the id to the
 * getappointment endpoint and copies the returned fields into the activity's string fields. It
 * then calls SetData to fill the order id, the start and end dates and, when a driver is assigned,
 * the driver's name and photo. Tapping rate starts RateNow, which posts the star count and comment
 * with the server's appointment_id to driverrating. Cancel, back and a successful rating each
 * restart Slide_Screen_img_icon as the only activity in a new task.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.squareup.picasso.Picasso;
import com.alsalia.adapter.Product_itemadapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingNowActivity extends Activity implements View.OnClickListener{

	/** UI **/
	private LinearLayout lytMain;
	private ImageView imgLogo;
	private TextView txtOrderId, txtStartOrderDate, txtEndOrderDate, txtDriverName, txtReviewTotal;
	private RelativeLayout layoutBottom;
	private RoundedImageView imgDriverPhoto;
	private RatingBar ratingReview;
	private EditText edComment;
	private Button btnRateNow, btnCancel;

	/** DATA **/
	String appointment_id, slave_name, status, cancel_status, vechicle_type, order_type, drop_home_no, drop_name, drop_phone, drop_floor, drop_address, 
	drop_latitude,drop_longitude, drop_city, drop_elevator, drop_hydraulic, amount, mas_id, driver_name, driver_mobile, driver_profile_pic, vat_percentage,
	vat, transport_charge, errFlag;

	/** Rating**/
	String ratingCount = "", comment = "", start_date = "", end_date = "";
	
	SessionManager session;
	HashMap<String, String> userData;

	String Response;
	Product_itemadapter adapter;

	
	/**
	 * appoment_id is the id from the intent; it is shown in the order id view and sent to
	 * getappointment. appointment_id is the value the server returns, and RateNow sends that one,
	 * so it stays null until the fetch succeeds.
	 */
	String appoment_id, date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rating_screen);
		// On API levels above Gingerbread, permitAll turns off StrictMode's thread checks for this
		// thread, such as network or disk access on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		findViews();
		
		Utils.doit_hireproFlag = "4";
		
		// If the launcher supplied no such extra, this is null and is still put in the request.
		appoment_id = getIntent().getStringExtra("appointmentid");
		new getAppoimentOrder().execute();
	}

	
	private void findViews() {
		
		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();

		
		lytMain = (LinearLayout) findViewById(R.id.lyt_main);
		imgLogo = (ImageView) findViewById(R.id.img_logo);
		
		txtOrderId = (TextView) findViewById(R.id.txt_order_id);
		txtStartOrderDate = (TextView) findViewById(R.id.txt_start_order_date);
		txtEndOrderDate = (TextView) findViewById(R.id.txt_end_order_date);
		
		layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		
		imgDriverPhoto = (RoundedImageView) findViewById(R.id.img_driver_photo);
		txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
		txtReviewTotal = (TextView) findViewById(R.id.txt_review_total);
		
		ratingReview = (RatingBar) findViewById(R.id.rating_review);
		edComment = (EditText) findViewById(R.id.ed_comment);
		
		btnRateNow = (Button) findViewById(R.id.btn_rate_now);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		btnRateNow.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void SetData() {
		txtOrderId.setText(appoment_id);
		
		String startedDate = "";
		String EndedDate = "";
	
			
		try {
			// Empty dates are skipped so no parse is tried. Both stay empty strings unless the
			// fetch sets them.
			if(!start_date.isEmpty())
			{
			// Turns the server's yyyy-MM-dd HH:mm:ss text into weekday, day, short month and year;
			// the time of day is dropped.
			SimpleDateFormat mainFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
			startedDate = dateFormat.format(mainFormat.parse(start_date));
			txtStartOrderDate.setText(startedDate);
			}
			// Both dates share one try, so a parse failure in start_date also skips the end date.
			if(!end_date.isEmpty())
			{
			
			SimpleDateFormat mainFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
			EndedDate = dateFormat.format(mainFormat.parse(end_date));
			txtEndOrderDate.setText(EndedDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	
		// The fetch reads driver details only when mas_id is not "0", and this check mirrors it.
		// With "0", the driver views keep their layout contents.
		if (!mas_id.equals("0")) {
			txtDriverName.setText(driver_name);
			// An empty photo path is turned into null because Picasso rejects an empty string
			// path; with null, no image is loaded.
			Picasso.with(getApplicationContext())
			.load(driver_profile_pic.isEmpty() ? null : driver_profile_pic)
			.fit()
			.into(imgDriverPhoto);
		
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnRateNow) {
			// The cast truncates, so a rating of 3.5 is sent as "3".
			ratingCount = String.valueOf((int) ratingReview.getRating());
			comment = edComment.getText().toString();
			new RateNow().execute();
			
		} else if(v == btnCancel) {
			Intent i = new Intent(getApplicationContext(), Slide_Screen_img_icon.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so
			// Slide_Screen_img_icon becomes the root and back cannot return here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			
		}
	}
	

	public class RateNow extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {

			Utils.Pdialog(RatingNowActivity.this);

		}

		@Override
		protected String doInBackground(Void... params) {
			
			HashMap<String, String> Hash = new HashMap<String, String>();
			Hash.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			Hash.put(Utils.key_token, userData.get(SessionManager.KEY_token));
			Hash.put(Utils.key_appointment_id, appointment_id);
			Hash.put("rate", ratingCount);
			Hash.put("comment", comment);
			
			// Stores the raw reply in the shared Response field; onPostExecute parses that field,
			// not its result parameter.
			Response = Utils.SendUrlGetResponsePost(RatingNowActivity.this,"driverrating", Hash);
			Log.e("Response Add Rating", ":-" + Response);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			Utils.Pdialog_dismiss();
			try {
				JSONObject json = new JSONObject(Response);
				// Only errFlag "0" leaves the screen. Otherwise the user stays and sees why.
				if (json.getString("errFlag").equals("0")) {
					
					
					Intent i = new Intent(getApplicationContext(), Slide_Screen_img_icon.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				} else {
					Utils.ShowTost(getApplicationContext(), json.getString("errMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is reported as a connection problem.
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}

		}

	}

	// ********************APPOINTMENT DETAILS************************************//
	private class getAppoimentOrder extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(RatingNowActivity.this);

		}

		@Override
		protected Void doInBackground(String... urls) {

			HashMap<String, String> hashValue = new HashMap<String, String>();
			// Only the appointment id is sent; no user id or token goes with this request.
			hashValue.put("appointmentid", appoment_id);

			String fileName = "getappointment";
			Response = Utils.SendUrlGetResponsePost(
					RatingNowActivity.this, fileName, hashValue);
			Log.e("Response Job", ":-" + Response);
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			Utils.Pdialog_dismiss();

			try {
				JSONObject Jobj_main = new JSONObject(Response);
				// errFlag is kept in a field. Any value other than "0" shows errMsg and returns
				// before SetData, leaving the views as laid out.
				errFlag = Jobj_main.getString("errFlag");
				if (errFlag.equals("0")) {
					JSONObject Jobj_User = Jobj_main.getJSONObject("data");

					appointment_id = Jobj_User.getString("appointment_id");
					slave_name = Jobj_User.getString("slave_name");
					status = Jobj_User.getString("status");
					cancel_status = Jobj_User.getString("cancel_status");
					vechicle_type = Jobj_User.getString("vechicle_type");
					order_type = Jobj_User.getString("order_type");
					
					start_date = Jobj_User.getString("start_date");
					// The end date shown comes from the complete_date field.
					end_date = Jobj_User.getString("complete_date");

					// *****************ADDRESS LINE START**************************************************************//
					drop_home_no = Jobj_User.getString("drop_home");
					drop_name = Jobj_User.getString("drop_name");
					drop_phone = Jobj_User.getString("drop_phone");
					drop_floor = Jobj_User.getString("drop_floor");
					drop_address = Jobj_User.getString("drop_address");

					drop_latitude = Jobj_User.getString("drop_latitude");
					drop_longitude = Jobj_User.getString("drop_lonitude");
					// *****************ADDRESS LINE**************************************************************//

					drop_city = Jobj_User.getString("drop_city");
					drop_elevator = Jobj_User.getString("drop_elevator");
					drop_hydraulic = Jobj_User.getString("drop_hydraulic");
					amount = Jobj_User.getString("amount");

					mas_id = Jobj_User.getString("mas_id");
					// driver_detail is read only when mas_id is not "0"; otherwise the driver
					// fields stay null.
					if (!mas_id.equals("0")) {
						
						JSONObject driverObj = Jobj_User.getJSONObject("driver_detail");
						// The full name is the first and last names joined by one space.
						driver_name = driverObj.getString("first_name") + " " + driverObj.getString("last_name");
						driver_mobile = driverObj.getString("mobile");
						driver_profile_pic = driverObj.getString("profile_pic");
					}

					vat_percentage = Jobj_User.getString("vat_percentage");
					vat = Jobj_User.getString("vat");
					transport_charge = Jobj_User.getString("transport_charge");
					date=Jobj_User.getString("created_date");

				} else {
					Utils.ShowTost(getApplicationContext(), Jobj_main.getString("errMsg"));
					return;
				}
				// SetData runs once the appointment is read. Any exception from it is caught by the
				// handlers below.
				SetData();
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			} catch (Exception e) {
				e.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back always leads to a fresh Slide_Screen_img_icon task; finish and the base call then
		// close this activity.
		Intent i = new Intent(getApplicationContext(), Slide_Screen_img_icon.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	
}
