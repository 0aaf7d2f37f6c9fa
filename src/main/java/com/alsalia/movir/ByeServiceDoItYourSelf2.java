/*
 * Runs the second step of a do-it-yourself order. It collects the drop-off name, phone, address
 * and appointment date and time, checks them with the server, and on an accepted estimate opens
 * ByeServiceDoItYourSelf3 with the price figures. Picking a date or time writes dateapp, timeapp
 * and selectTime and starts DateTimApiCall, whose reply sets isNextScreen and dateErrMEssgae. Next
 * enforces a two-hour lead for a same-day future order and then calls Step2DoitSelf. Every
 * onResume geocodes the address text in the background and passes the coordinates to
 * ValidateCountry, which fills or clears drop_city and drop_zip_code. Step2DoitSelf starts
 * GetEstimate only when both are set, and results travel through public static fields, Response
 * among them.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.google.android.gms.vision.barcode.Barcode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ByeServiceDoItYourSelf2 extends Activity implements View.OnClickListener {

	public final String TAG = "ByeServiceDoItYourSelf2";
	// Common Class Object define...
	SessionManager session;

	// session MAp ..
	HashMap<String, String> userData;

	// Date Format of API
	SimpleDateFormat sdf, apiFormat, apiFormatTime, checkFormat, setFormat;

	// View Declare ...
	TextView txt_drop_save_address, next_do_it_third_step;
	ImageButton back_do_it_second_to_first;
	/**
	 * DatePickerFragment is a static nested class and writes the chosen date into ed_do_it_date
	 * through this static field.
	 */
	public static EditText ed_do_it_date, ed_do_it_time, ed_do_it_fullname, ed_do_it_phone_no, ed_do_it_address,
			ed_do_it_zip_code;
	public static Spinner sp_city;
	// ToggleButton
	ToggleButton toggle_save_address, toggle_current_future;
	/**
	 * drop_city and drop_zip_code start empty. ValidateCountry fills or clears them, and
	 * Step2DoitSelf requests an estimate only when both are non-empty.
	 */
	public static String drop_fullname, drop_phone_no, drop_address, drop_city = "", drop_zip_code = "",
			drop_curr_future, drop_save_address;
	// Date Time
	public static String timeapp, dateapp, selectTime, appointment_date;
	// Check Format after 24 hours mAnage..
	Boolean isdateFormat;
	// time Picker Dialog...
	static final int TIME_DIALOG_ID = 999;
	/**
	 * Hold the last value from the time picker, with the hour as 0–23.
	 */
	int hour = 0, minute = 0;
	int time_dialog_id = TIME_DIALOG_ID;

	
	// check nect button flag
	Boolean isNextScreen = false;
	/**
	 * True while a DateTimApiCall is pending, so further date or time picks start no second
	 * request. onPostExecute sets it back to false before parsing, so a malformed reply still
	 * releases it.
	 */
	Boolean serviceCall = false;
	/**
	 * Holds the errMsg of the last checkappointmentdate reply with errFlag "1".
	 */
	String dateErrMEssgae = "";
	/**
	 * DateTimApiCall, GetEstimate and ValidateCountry each write their raw reply here and then
	 * parse it.
	 */
	public static String Response;
	// do it your self recpice Screen....
	ByeServiceDoItYourSelf doitself1;

	// Coordinates of the selected address
	double mSelactAddress_LATTITUDE, mSelactAddress_LONGITUDE;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_do_it_your_self2);

		// sdf formats the date shown in ed_do_it_date, and apiFormat is the MM/dd/yyyy form kept
		// in dateapp and sent to the server.
		sdf = new SimpleDateFormat("EEE dd MMM yyyy");
		apiFormat = new SimpleDateFormat("MM/dd/yyyy");
		// This must run before the defaults below, because they format with apiFormatTime and
		// setFormat.
		Set24HoursAnd12HoursFormat();
		checkFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

		// Account Manage...
		session = new SessionManager(this);
		// userData supplies the user id and token sent with each checkappointmentdate and
		// validateCountry request.
		userData = session.getUserDetails();

		// Source Code View Id Find
		txt_drop_save_address = (TextView) findViewById(R.id.txt_drop_save_address);
		back_do_it_second_to_first = (ImageButton) findViewById(R.id.back_do_it_second_to_first);
		next_do_it_third_step = (TextView) findViewById(R.id.next_do_it_third_step);
		toggle_save_address = (ToggleButton) findViewById(R.id.toggle_save_address);
		ed_do_it_date = (EditText) findViewById(R.id.ed_do_it_date);
		ed_do_it_time = (EditText) findViewById(R.id.ed_do_it_time);
		ed_do_it_fullname = (EditText) findViewById(R.id.ed_do_it_fullname);
		toggle_current_future = (ToggleButton) findViewById(R.id.toggle_current_future);
		ed_do_it_phone_no = (EditText) findViewById(R.id.ed_do_it_second_phone_no);
		ed_do_it_address = (EditText) findViewById(R.id.ed_do_it_second_address);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		ed_do_it_zip_code = (EditText) findViewById(R.id.ed_do_it_second_zip_code);

		// Source Code Click Value
		txt_drop_save_address.setOnClickListener(this);
		back_do_it_second_to_first.setOnClickListener(this);
		next_do_it_third_step.setOnClickListener(this);
		ed_do_it_date.setOnClickListener(this);
		ed_do_it_time.setOnClickListener(this);
		toggle_current_future.setOnClickListener(this);

		// AddresClick Event....
		AddressClickEvent();

		String current_date = sdf.format(new Date());
		// These defaults let Next work without opening a picker. dateapp uses MM/dd/yyyy; timeapp
		// is 24-hour, as the time picker leaves it; selectTime uses the apiFormatTime pattern.
		dateapp = apiFormat.format(new Date());
		timeapp = new SimpleDateFormat("HH:mm:ss").format(new Date());
		selectTime = apiFormatTime.format(new Date());

		// The shown time uses setFormat, so it follows the device's 12- or 24-hour setting, while
		// the values sent stay in 24-hour form.
		ed_do_it_date.setText(current_date);
		ed_do_it_time.setText(setFormat.format(new Date()));

		ArrayAdapter<String> CityAdapter = new ArrayAdapter<String>(ByeServiceDoItYourSelf2.this,
				android.R.layout.simple_spinner_item, ByeServiceDoItYourSelf.cityList);
		CityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(CityAdapter);
	}

	/**
	 * apiFormatTime is HH:mm:ss in both branches, so selectTime and the Next check always work in
	 * 24-hour time. Only setFormat, the display pattern, changes with the device setting, for
	 * example 15:05 versus 03:05 PM.
	 */
	private void Set24HoursAnd12HoursFormat() {
		// Check Format in MObile Settinng
		isdateFormat = DateFormat.is24HourFormat(getApplicationContext());
		if (isdateFormat) {
			apiFormatTime = new SimpleDateFormat("HH:mm:ss");
			setFormat = new SimpleDateFormat("HH:mm");
		} else {
			apiFormatTime = new SimpleDateFormat("HH:mm:ss");
			setFormat = new SimpleDateFormat("hh:mm aa");
		}
	}

	private void AddressClickEvent() {
		// Opens CurrentLocation with the current text as the search; on return, onResume geocodes
		// whatever text the field then holds.
		ed_do_it_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.locationSearch = "3";
				Intent i = new Intent(getApplicationContext(), CurrentLocation.class);
				i.putExtra("searchName", ed_do_it_address.getText().toString());
				startActivity(i);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bye_service_do_it_your_self2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_do_it_second_to_first:
			finish();
			break;

		case R.id.next_do_it_third_step:
			try {

				// Formatting to HH:mm:ss and parsing back drops the date, so both times land on
				// the epoch day and their difference compares time of day only. For example, now
				// 10:00:00 and selected 11:30:00 give 5400 s.
				Date time1 = apiFormatTime.parse(apiFormatTime.format(new Date()));
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(time1);

				// selectTime can be unpadded, such as 9:5:37 from setTimeDisplay; the colons
				// separate the fields, so it still parses.
				Date d = apiFormatTime.parse(selectTime);

				Calendar calendar3 = Calendar.getInstance();
				calendar3.setTime(d);

				Log.e("current", "time:-" + apiFormatTime.format(new Date()));
				Log.e("select", "time:-" + selectTime);
				Log.e("current", "time:-" + apiFormatTime.format(new Date()));

				long diffInMs = calendar3.getTime().getTime() - calendar1.getTime().getTime();

				long diffInMinute = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

				Log.e("diffInMinute", ":-" + diffInMinute);
				Log.e("diffInSec", ":-" + diffInSec);

				
				// SeleCtedDate is midnight at the start of the chosen day, local time.
				Date SeleCtedDate = apiFormat.parse(dateapp);

				// The same-day test compares formatted strings, so it holds only when dateapp is
				// today's MM/dd/yyyy text.
				if (dateapp.equals(apiFormat.format(new Date()))) {
					// Because SeleCtedDate is today's midnight, before(now) is true except at that
					// exact instant. In practice this branch runs for a future order (toggle off),
					// and a Now order falls through to Step2DoitSelf below.
					if (!toggle_current_future.isChecked() || !SeleCtedDate.before(new Date())) {

						// 7200 s is two hours. At 10:00 a selected 11:30 (5400 s) is refused and
						// 12:30 (9000 s) passes; an earlier time gives a negative difference and
						// is refused too.
						if (diffInSec < 7200) {
							Toast.makeText(getApplicationContext(), getString(R.string.future_order_message),
									Toast.LENGTH_LONG).show();
							System.out.println(true);
							break;
						}
						// Passing the lead check counts as acceptance here, without waiting for
						// the checkappointmentdate reply.
						isNextScreen = true;
						Step2DoitSelf();
						break;
					}
				}

				// isNextScreen is set only by a server reply with errFlag "0"; a "Now" order needs
				// none. dateErrMEssgae holds the last server error and stays empty if none came.
				if (!isNextScreen && !toggle_current_future.isChecked()) {
					Utils.displayAlert(this, getString(R.string.app_name), dateErrMEssgae);
					break;
				}
				// Reached for a Now order, or for another day once the server has accepted the
				// date.
				Step2DoitSelf();
				break;

			} catch (ParseException e) {
				// If dateapp or selectTime fails to parse, the screen stays as it is and shows no
				// message.
				e.printStackTrace();
			}
			break;

		case R.id.ed_do_it_date:

			// Date and time can be picked only for a future order; with the toggle on, the picker
			// stays closed.
			if (toggle_current_future.isChecked() == false) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
			break;

		case R.id.ed_do_it_time:
			if (toggle_current_future.isChecked() == false) {
				showDialog(TIME_DIALOG_ID);
			}
			break;

		case R.id.toggle_current_future:
			// Turning Now on resets the shown date to today and stops date taps; dateapp, timeapp
			// and selectTime keep their last values.
			if (toggle_current_future.isChecked()) {
				Log.e("on", "" + toggle_current_future.isChecked());
				String current_date = sdf.format(new Date());
				ed_do_it_date.setText(current_date);
				ed_do_it_date.setClickable(false);
			} else {
				Log.e("off", "" + toggle_current_future.isChecked());
				ed_do_it_date.setClickable(true);
				ed_do_it_time.setClickable(true);
			}
			break;

		case R.id.txt_drop_save_address:
			// saveAddressType is set before Saved_Address starts, and onResume re-checks the
			// address when the user comes back.
			Utils.saveAddressType = "2";
			Intent i = new Intent(getApplicationContext(), Saved_Address.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the form into the static drop_* fields and builds appointment_date and two flags:
	 * current/future as 1 or 2, save address as 1 or 0. It then checks name, phone, address, and
	 * city with zip, in that order, stopping at the first failure. The phone must be 10 to 14
	 * characters: 9 fails, 10 and 14 pass, 15 fails.
	 */
	private void Step2DoitSelf() {
		drop_fullname = ed_do_it_fullname.getText().toString();
		drop_phone_no = ed_do_it_phone_no.getText().toString();
		drop_address = ed_do_it_address.getText().toString();
		appointment_date = dateapp + " " + timeapp;

		if (toggle_current_future.isChecked()) {
			drop_curr_future = "1";
		} else {
			drop_curr_future = "2";
		}

		if (toggle_save_address.isChecked()) {
			drop_save_address = "1";
		} else {
			drop_save_address = "0";
		}

		if (drop_fullname.isEmpty()) {
			ed_do_it_fullname.requestFocus();
			ed_do_it_fullname.setError(getString(R.string.ent_full_name));
		} else if (!(drop_phone_no.length() >= 10) || !(drop_phone_no.length() <= 14)) {
			ed_do_it_phone_no.requestFocus();
			ed_do_it_phone_no.setError(getString(R.string.ent_phone_no));
		} else if (drop_address.isEmpty()) {
			ed_do_it_address.requestFocus();

			Utils.ShowTost(getApplicationContext(), getString(R.string.ent_address));
		} else if (!drop_city.equalsIgnoreCase("") && !drop_zip_code.equalsIgnoreCase("")) {
			new GetEstimate().execute();
		} else {

			Utils.ShowTost(getApplicationContext(), mErrMsg);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.e("TIME_DIALOG_ID", ":-" + id);
		// Records which dialog was asked for; setTimeDisplay also calls this method.
		time_dialog_id = id;

		switch (id) {
		case TIME_DIALOG_ID:
			// Reads the device setting again, so a change made while the screen is open applies to
			// the picker.
			Set24HoursAnd12HoursFormat();
			final Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			Log.e("Dialog Format", ":-" + DateFormat.is24HourFormat(getApplicationContext()));
			if (isdateFormat) {
				// The picker starts from HOUR_OF_DAY (0–23) in both modes; it shows AM/PM itself.
				return new TimePickerDialog(this, timePickerListener, c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE), isdateFormat);
			} else {
				return new TimePickerDialog(this, timePickerListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						isdateFormat);
			}
		}

		// Any id other than TIME_DIALOG_ID has no dialog.
		return null;
	}

	// //////////////////////////
	// /TIME HANDEL METHOD
	// //////////////////////////
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			setTimeDisplay(selectedHour, selectedMinute);
		}

	};

	/**
	 * Turns a picked hour and minute into three forms: timeapp (24-hour HH:mm, sent in
	 * appointment_date), the text shown in ed_do_it_time, and selectTime (H:m:s, used by Next). It
	 * then starts DateTimApiCall unless one is pending.
	 */
	private void setTimeDisplay(int selectedHour, int selectedMinute) {
		onCreateDialog(TIME_DIALOG_ID);
		Set24HoursAnd12HoursFormat();
		hour = selectedHour;
		minute = selectedMinute;
		Log.e("hour", ":==" + hour);
		Log.e("minute", ":==" + minute);

		String str_hours, str_minute, am_pm = "";
		// The calendar starts at now, so the date and seconds stay current and only the hour and
		// minute are replaced.
		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, hour);
		datetime.set(Calendar.MINUTE, minute);

		if (isdateFormat) {
			str_hours = pad(datetime.get(Calendar.HOUR_OF_DAY));
			str_minute = pad(datetime.get(Calendar.MINUTE));
			// After a pick, timeapp carries no seconds, for example 09:05, unlike the HH:mm:ss
			// default set in onCreate.
			timeapp = str_hours + ":" + str_minute;
			ed_do_it_time.setText(str_hours + ":" + str_minute + " " + am_pm);
			// selectTime is not padded: 9:05 picked 37 seconds into the minute gives 9:5:37.
			selectTime = datetime.get(Calendar.HOUR_OF_DAY) + ":" + datetime.get(Calendar.MINUTE) + ":"
					+ datetime.get(Calendar.SECOND);
		} else {
			if (datetime.get(Calendar.AM_PM) == Calendar.AM) {
				am_pm = "AM";
			} else if (datetime.get(Calendar.AM_PM) == Calendar.PM) {
				am_pm = "PM";
			}

			// Calendar.HOUR is 0 for both midnight and noon, so a 0 is shown as 12.
			String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime.get(Calendar.HOUR) + "";

			str_hours = pad(Integer.valueOf(strHrsToShow));
			str_minute = pad(datetime.get(Calendar.MINUTE));

			// 12 PM stays 12, 12 AM becomes 00
			if (am_pm.equals("PM")) {
				// Converts back to 24-hour time: 3 PM gives 3 % 12 + 12 = 15, and in the AM branch
				// 9 AM gives 09.
				timeapp = String.valueOf(Integer.valueOf(str_hours) % 12 + 12) + ":" + str_minute;
			} else {
				timeapp = pad(Integer.valueOf(str_hours) % 12) + ":" + str_minute;
			}

			ed_do_it_time.setText(str_hours + ":" + str_minute + " " + am_pm);
			// HOUR_OF_DAY matches the HH:mm:ss pattern of apiFormatTime, so Next compares the time of day.
			selectTime = datetime.get(Calendar.HOUR_OF_DAY) + ":" + datetime.get(Calendar.MINUTE) + ":"
					+ datetime.get(Calendar.SECOND);
		}

		// A pick made while a check is pending updates the fields but sends nothing new. The
		// pending task reads dateapp and timeapp when its background step runs.
		if (!serviceCall) {
			serviceCall = true;
			new DateTimApiCall().execute();

		}

	}

	/**
	 * Left-pads to two digits: 7 gives 07, and 12 stays 12.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	// //////////////////////////
	// /DATE HANDEL METHOD
	// //////////////////////////
	@SuppressLint("ValidFragment")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			ByeServiceDoItYourSelf2 screen = (ByeServiceDoItYourSelf2) getActivity();
			// The picker's month is zero-based, as Calendar.set expects, so it passes through
			// unchanged; the time of day stays at now.
			Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			String dateselect = screen.sdf.format(c.getTime());
			// ed_do_it_date and dateapp are static, so this nested class writes them directly;
			// sdf, apiFormat and serviceCall are reached through the cast activity.
			ed_do_it_date.setText(dateselect);
			dateapp = screen.apiFormat.format(c.getTime());

			if (!screen.serviceCall) {
				screen.serviceCall = true;
				screen.new DateTimApiCall().execute();

			}

		}
	}

	// ///////////////////////////
	// //To Check date and time
	// ////////////////////////////

	public class DateTimApiCall extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Shows the shared progress dialog, which onPostExecute dismisses.
			Utils.Pdialog(ByeServiceDoItYourSelf2.this);
		}

		@Override
		protected Void doInBackground(String... params) {

			// appointment_date is built on the worker thread from dateapp and timeapp as they
			// stand when it runs.
			appointment_date = dateapp + " " + timeapp;

			HashMap<String, String> hashvalue = new HashMap<String, String>();
			hashvalue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashvalue.put(Utils.key_token, userData.get(SessionManager.KEY_token));
			hashvalue.put("date", appointment_date);
			Log.e(TAG, "Appoinment Date Time := " + appointment_date);

			// A blocking POST on the worker thread; the reply goes to the static Response for
			// onPostExecute.
			Response = Utils.SendUrlGetResponsePost(ByeServiceDoItYourSelf2.this, "checkappointmentdate", hashvalue);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();

			try {
				serviceCall = false;
				JSONObject obj = new JSONObject(Response);

				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);

				// A flag other than 1 or 0 leaves isNextScreen and dateErrMEssgae as they were.
				if (errFlag.equals("1")) {
					Utils.displayAlert(ByeServiceDoItYourSelf2.this, getString(R.string.app_name), errMsg);
					dateErrMEssgae = errMsg;
					// A refusal holds Next back until an accepted date and time.
					isNextScreen = false;
				} else if (errFlag.equals("0")) {
					isNextScreen = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// async task fetching the price estimate of the order
	public class GetEstimate extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceDoItYourSelf2.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			HashMap<String, String> hashvalue = new HashMap<String, String>();

			// Besides drop_address from Step2DoitSelf, the request uses the pickup address,
			// products and pickup city that ByeServiceDoItYourSelf keeps in static fields.
			hashvalue.put("ordertype", "1");
			hashvalue.put("pickupaddress", ByeServiceDoItYourSelf.picup_address);
			hashvalue.put("dropaddress", drop_address);
			hashvalue.put("vechicletype", Utils.vechicletype);
			hashvalue.put("products", ByeServiceDoItYourSelf.product_id);
			hashvalue.put("pickupcity", ByeServiceDoItYourSelf.picup_city);

			Response = Utils.SendUrlGetResponsePost(ByeServiceDoItYourSelf2.this, "getestimate", hashvalue);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {
				JSONObject obj = new JSONObject(Response);

				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);

				if (errFlag.equals("1")) {
					Utils.displayAlert(ByeServiceDoItYourSelf2.this, getString(R.string.app_name), errMsg);
				} else if (errFlag.equals("0")) {

					// The five price values are read as strings and passed on unchanged as extras.
					// If a key is missing, a JSONException is thrown and caught, and the screen
					// stays open with no message.
					isNextScreen = true;

					JSONObject priceDataObj = obj.getJSONObject("data");

					String price = priceDataObj.getString("price");
					String vat_percentage = priceDataObj.getString("vat_percentage");
					String vat = priceDataObj.getString("vat");
					String transport_charge = priceDataObj.getString("transport_charge");
					String discount = priceDataObj.getString("discount");

					Intent i = new Intent(getApplicationContext(), ByeServiceDoItYourSelf3.class);
					i.putExtra("price", price);
					i.putExtra("vat_percentage", vat_percentage);
					i.putExtra("vat", vat);
					i.putExtra("transport_charge", transport_charge);
					i.putExtra("discount", discount);

					startActivity(i);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// ////
	// Look up the coordinates of the address
	public Barcode.GeoPoint getLocationFromAddress(String strAddress) {

		// The coordinates are written to mSelactAddress_LATTITUDE and mSelactAddress_LONGITUDE for
		// ValidateCountry. Both are first set back to 0.0, which ValidateCountry's server refuses,
		// so a geocoder that throws or finds no result leaves no earlier coordinates in place.
		Log.e("", "@Location SelectedAddress :" + strAddress);
		// Runs on the onResume worker thread, since the geocoder lookup can block.
		Geocoder coder = new Geocoder(this);
		List<Address> address;
		Barcode.GeoPoint p1 = null;
		mSelactAddress_LATTITUDE = mSelactAddress_LONGITUDE = 0;

		try {
			// May throw an IOException
			address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				return null;
			}

			// An empty list throws here, and the catch below leaves both coordinates at 0.0.
			Address location = address.get(0);
			mSelactAddress_LATTITUDE = location.getLatitude();
			mSelactAddress_LONGITUDE = location.getLongitude();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// p1 is never assigned, so this returns null; callers read the coordinates from the
		// fields.
		return p1;
	}

	// //////////////////////////
	// /VALIDATE COUNTRY
	// //////////////////////////
	String mErrMsg = "";

	/**
	 * Sends the stored coordinates. On errFlag "0" it fills drop_city and drop_zip_code from the
	 * reply; on any other flag or an error (bad or missing reply) it clears them.
	 */
	public void ValidateCountry() {

		try {

			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("userid", userData.get(SessionManager.KEY_userid));
			hashValue.put("token", userData.get(SessionManager.KEY_token));
			hashValue.put("latitude", mSelactAddress_LATTITUDE + "");
			hashValue.put("longitude", mSelactAddress_LONGITUDE + "");

			// A blocking network call, so it has to run off the main thread, as it does from
			// onResume.
			Response = Utils.SendUrlGetResponsePost(ByeServiceDoItYourSelf2.this, "validateCountry", hashValue);
			Log.e("Response", "@ValidateCountry := " + Response);

			JSONObject obj = new JSONObject(Response);

			String errFlag = obj.getString("errFlag");
			String errMsg = obj.getString("errMsg");
			// The message is kept from every reply so that Step2DoitSelf can show it when the city
			// or zip code is missing.
			mErrMsg = errMsg;

			Log.e("", "@data : errFlag" + errFlag);

			// data must contain country even though only city and zipcode are kept; a missing key
			// throws and the catch clears both.
			if (obj.getString("errFlag").equals("0")) {
				JSONObject jsonObj = obj.getJSONObject("data");

				jsonObj.getString("country");
				String loCity = jsonObj.getString("city");
				String loZipCode = jsonObj.getString("zipcode");

				drop_city = loCity;
				drop_zip_code = loZipCode;

				Log.e("", "@data picup_city " + drop_city);
				Log.e("", "@data picup_zip_code " + drop_zip_code);

			} else {
				drop_city = "";
				drop_zip_code = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			drop_city = "";
			drop_zip_code = "";
		}

	}

	/**
	 * This runs on every return to the screen, including from CurrentLocation and Saved_Address,
	 * off the main thread. Geocoding must come before ValidateCountry because that method sends
	 * the coordinates found here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {

			Log.e("", "@Location Utils.searchLocation :" + ed_do_it_address.getText().toString());
			// The text is read here on the main thread and handed to the task as a final local.
			final String address = ed_do_it_address.getText().toString();
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					getLocationFromAddress(address);

					ValidateCountry();
					return null;
				}
			}.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
