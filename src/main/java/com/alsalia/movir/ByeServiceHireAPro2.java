/*
 * Second step of a hire flow on Android: it collects the drop-off contact, address and floor, the
 * date and time, and whether the order is for now, then asks the server for a price estimate and
 * opens ByeServiceHireAPro3 with it. Picking a date or time runs DateTimApiCall, which records in
 * isNextScreen whether the server accepted it. On every resume the drop address is geocoded and
 * sent to validateCountry, which fills drop_city and drop_zip_code. The Next button applies a
 * two-hour rule for same-day scheduled orders, then step2HireApro validates the fields and starts
 * GetEstimate. Pickup details come from static fields of ByeServiceHireAPro, and results are left
 * in static fields of this class.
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

public class ByeServiceHireAPro2 extends Activity implements View.OnClickListener {
	/**
	 * Holds the raw reply of the last network call made here, whether validateCountry,
	 * checkappointmentdate or getestimate. Each task parses it right after writing it.
	 */
	public static String Response;
	private ImageButton img_btn_back;
	/**
	 * Starts as "" so step2HireApro can compare it before any lookup finishes. Being static, it
	 * keeps an earlier lookup's values until the next ValidateCountry runs.
	 */
	public static String drop_save_address,drop_city = "",drop_zip_code="";
	TextView next_hire_third_step, txt_drop_save_address;
	ToggleButton toggle_current_future, toggle_save_address, toggle_elevator,
			toggle_hydraulic_lever;

	/**
	 * Static so the static DatePickerFragment can write ed_do_it_date without holding the
	 * activity.
	 */
	public static EditText ed_hire_address, ed_hire_fullname, ed_hire_phone_no,
			ed_do_it_date, ed_do_it_time, ed_hire_floor_number,ed_hire_zip_code,
			ed_hire_House_number;

	/**
	 * dateapp is "MM/dd/yyyy" and timeapp is the 24-hour time. Both are joined into
	 * appointment_date for the server.
	 */
	public static String dateapp, timeapp;

	/**
	 * Id passed to showDialog and matched in onCreateDialog for the time picker.
	 */
	static final int TIME_DIALOG_ID = 999;
	public static String selectTime;
	/**
	 * apiFormat parses and formats dateapp. apiFormatTime and setFormat are assigned by
	 * Set24HoursAnd12HoursFormat, which must run before they are used.
	 */
	SimpleDateFormat apiFormat;
	SimpleDateFormat apiFormatTime;
	SimpleDateFormat setFormat;
	// Format used to display the date
	SimpleDateFormat sdf;
	// Id of the last created time dialog
	int time_dialog_id;

	/**
	 * Last hour (0–23) and minute chosen in the time picker.
	 */
	int hour = 0;
	int minute = 0;
	// Variables to save user selected date and time
	public static String appointment_date;

	// String variable to store drop details
	public static String drop_fullname, drop_phone_no, drop_floor_no,
			drop_address, drop_house_no, drop_curr_future, drop_elevator,
			drop_hydraulic_lever;
	/**
	 * Device 24-hour setting, refreshed each time Set24HoursAnd12HoursFormat runs.
	 */
	Boolean isdateFormat;
	     Spinner sp_city;

	SessionManager session;
	HashMap<String, String> userData;

	ByeServiceHireAPro HireAPro1;

	/**
	 * Written by getLocationFromAddress and then read by ValidateCountry, both on the same
	 * background thread started in onResume.
	 */
	double mSelactAddress_LATTITUDE, mSelactAddress_LONGITUDE;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_hire_apro2);
		// Change date format
		sdf = new SimpleDateFormat("EEE dd MMM yyyy");
		apiFormat = new SimpleDateFormat("MM/dd/yyyy");

		// Session class instance
		session = new SessionManager(this);

		// Supplies userid and token, which are sent with every request made here.
		userData = session.getUserDetails();

		// Runs before any view work because apiFormatTime and setFormat are needed a few lines
		// below.
		Set24HoursAnd12HoursFormat();
		img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
		next_hire_third_step = (TextView) findViewById(R.id.next_hire_third_step);
		txt_drop_save_address = (TextView) findViewById(R.id.txt_drop_save_address);
		toggle_current_future = (ToggleButton) findViewById(R.id.toggle_current_future);
		toggle_save_address = (ToggleButton) findViewById(R.id.toggle_save_address);
		toggle_elevator = (ToggleButton) findViewById(R.id.toggle_elevator);
		toggle_hydraulic_lever = (ToggleButton) findViewById(R.id.toggle_hydraulic_lever);
		ed_do_it_date = (EditText) findViewById(R.id.ed_do_it_date);
		ed_do_it_time = (EditText) findViewById(R.id.ed_do_it_time);

		ed_hire_fullname = (EditText) findViewById(R.id.ed_hire_fullname);
		ed_hire_phone_no = (EditText) findViewById(R.id.ed_hire_phone_no);
		ed_hire_address = (EditText) findViewById(R.id.ed_hire_address);
		// The drop address starts empty on each new instance of the screen.
		ed_hire_address.setText("");
		ed_hire_floor_number = (EditText) findViewById(R.id.ed_hire_floor_number);
		ed_hire_House_number = (EditText) findViewById(R.id.ed_hire_House_number);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		ed_hire_zip_code = (EditText)findViewById(R.id.ed_hire_zip_code);
		
		AddressClickEvent();
		txt_drop_save_address.setOnClickListener(this);
		// Set onclick listener for buttons
		img_btn_back.setOnClickListener(this);
		next_hire_third_step.setOnClickListener(this);
		ed_do_it_date.setOnClickListener(this);
		ed_do_it_time.setOnClickListener(this);
		// Set the date on edit text
		String currentDate = sdf.format(new Date());

		// Defaults to now, so a "Now" order, which never opens the pickers, still sends the
		// current date and time. Until a time is picked, timeapp keeps seconds ("HH:mm:ss").
		dateapp = apiFormat.format(new Date());
		timeapp = new SimpleDateFormat("HH:mm:ss").format(new Date());
		// Until the user picks a time, selectTime equals the current time. Pressing Next on a
		// same-day scheduled order therefore gives a difference near zero and is refused.
		selectTime = apiFormatTime.format(new Date());

		ed_do_it_date.setText(currentDate);
		ed_do_it_time.setText(setFormat.format(new Date()));
		
		
		// The spinner lists the city names held by the first step's static cityList.
		ArrayAdapter CityAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,ByeServiceHireAPro.cityList);
		CityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(CityAdapter);

	}
	/**
	 * Picks formats from the device's 24-hour setting. For 14:05 that gives "14:05:00" and "14:05"
	 * in 24-hour mode, or "14:05:00" and "02:05 PM" otherwise. The seconds format is always
	 * 24-hour.
	 */
	private void Set24HoursAnd12HoursFormat() {
		isdateFormat = android.text.format.DateFormat
				.is24HourFormat(getApplicationContext());
		if (isdateFormat) {
			apiFormatTime = new SimpleDateFormat("HH:mm:ss");
			setFormat = new SimpleDateFormat("HH:mm");
		} else {
			apiFormatTime = new SimpleDateFormat("HH:mm:ss");
			setFormat = new SimpleDateFormat("hh:mm aa");
		}
	}
	private void AddressClickEvent() {
		ed_hire_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.locationSearch = "5";

				Intent i = new Intent(getApplicationContext(),
						CurrentLocation.class);
				// Passes the current text so the search screen can start from it.
				i.putExtra("searchName", ed_hire_address.getText().toString());
				startActivity(i);

			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bye_service_hire_apro2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// All clickable views share this handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.ed_do_it_date:
			// When the toggle is checked (a "Now" order), the date and time fields ignore taps and
			// keep the values set in onCreate.
			if (!toggle_current_future.isChecked()) {
				DialogFragment picker = new DatePickerFragment();
				picker.show(getFragmentManager(), "datePicker");
			}

			break;

		case R.id.ed_do_it_time:
			if (!toggle_current_future.isChecked()) {
				showDialog(TIME_DIALOG_ID);
			}
			break;
		
		case R.id.txt_drop_save_address:
			Utils.saveAddressType="4";
			Intent i = new Intent(getApplicationContext(),Saved_Address.class);
			startActivity(i);
			break;		
		case R.id.img_btn_back:
			// Closes only this screen, returning to whatever screen opened it.
			finish();
			break;

		case R.id.next_hire_third_step:
			// Check the selected date and time before continuing
			try {
				// Formatting and reparsing with "HH:mm:ss" drops the date, so both times fall on
				// the same epoch day and subtracting them compares clock times only.
				Date time1 = apiFormatTime
						.parse(apiFormatTime.format(new Date()));
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(time1);
				Date time2 = apiFormatTime.parse(selectTime);
				Calendar calendar3 = Calendar.getInstance();
				calendar3.setTime(time2);
				Log.e("current", "time:-" + apiFormatTime.format(new Date()));
				Log.e("select", "time:-" + selectTime);

				Log.e("current", "time:-" + apiFormatTime.format(new Date()));

				long difference = calendar3.getTime().getTime()
						- calendar1.getTime().getTime();

				long diffInMinute = TimeUnit.MINUTES.toMinutes(difference);
				// Seconds from now until the chosen time, negative if the time has already passed
				// today.
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(difference);
				Log.e("diffInMinute", ":-" + diffInMinute);
				Log.e("diffInSec", ":-" + diffInSec);

				Date SeleCtedDate = apiFormat.parse(dateapp);

				// Applies only when the chosen date is today and a scheduled (not "Now") order is
				// made.
				if (dateapp.equals(apiFormat.format(new Date()))
						&& !toggle_current_future.isChecked()) {
					// The parsed date is midnight of dateapp, so for today this holds for the rest
					// of the day.
					if (SeleCtedDate.before(new Date())) {
						// The order must be at least two hours ahead. Example: at 14:05:00,
						// picking 15:30 gives 5100 s and is refused, while 16:10 gives 7500 s and
						// goes on. A time earlier than now is also refused.
						if (diffInSec < 7200) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.future_order_message),
									Toast.LENGTH_LONG).show();
							System.out.println(true);
							return;
						} else {
							// Passing the two-hour rule counts as acceptance here, whatever the
							// last server date check returned.
							isNextScreen = true;
							step2HireApro();
						}
					} else {
						// Other dates need the server's acceptance from DateTimApiCall. Otherwise
						// its last error message is shown.
						if (!isNextScreen)
							Utils.displayAlert(ByeServiceHireAPro2.this,
									getString(R.string.app_name),
									dateErrMEssgae);
						else
							step2HireApro();
					}

				} else {
					// A "Now" order needs no accepted date.
					if (!isNextScreen && !toggle_current_future.isChecked())
						Utils.displayAlert(ByeServiceHireAPro2.this,
								getString(R.string.app_name), dateErrMEssgae);
					else
						step2HireApro();
				}

			} catch (ParseException e) {
				// A selectTime or dateapp that does not parse leaves the user on this screen with
				// no message.
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Becomes true after the server accepts the date (DateTimApiCall) or returns an estimate. It
	 * becomes false when the server rejects the date.
	 */
	Boolean isNextScreen = false;

	/**
	 * True while a DateTimApiCall is in flight, so a new pick does not start a second one.
	 */
	Boolean serviceCall = false;
	/**
	 * Last rejection text from checkappointmentdate. It stays "" until a date is rejected.
	 */
	String dateErrMEssgae = "";

	/**
	 * Copies the form into the static drop_ fields, then checks them in order, stopping at the
	 * first problem. Only a full pass starts GetEstimate.
	 */
	private void step2HireApro() {
		drop_fullname = ed_hire_fullname.getText().toString();
		drop_phone_no = ed_hire_phone_no.getText().toString();
		drop_address = ed_hire_address.getText().toString();
		drop_floor_no = ed_hire_floor_number.getText().toString();
		drop_house_no = ed_hire_House_number.getText().toString();
		// Recomputed here because dateapp or timeapp may have changed since the last server check.
		appointment_date = dateapp + " " + timeapp;

		// "1" marks a "Now" order and "2" a scheduled one. It is sent as ordertype.
		if (toggle_current_future.isChecked())
			drop_curr_future = "1";
		else
			drop_curr_future = "2";

		if (toggle_save_address.isChecked())
			drop_save_address = "1";
		else
			drop_save_address = "0";

		if (toggle_elevator.isChecked())
			drop_elevator = "1";
		else
			drop_elevator = "0";

		if (toggle_hydraulic_lever.isChecked())
			drop_hydraulic_lever = "1";
		else
			drop_hydraulic_lever = "0";

		// Checks run in order: name, phone length 10 to 14 characters inclusive, house number,
		// floor, then address. The first field that fails gets the focus.
		if (drop_fullname.isEmpty()) {
			ed_hire_fullname.requestFocus();
			ed_hire_fullname.setError(getString(R.string.ent_full_name));
		} else if (drop_phone_no.length() < 10 || drop_phone_no.length() > 14) {
			ed_hire_phone_no.requestFocus();
			ed_hire_phone_no.setError(getString(R.string.ent_phone_no));

		} else if (drop_house_no.isEmpty()) {
			ed_hire_House_number.requestFocus();
			ed_hire_House_number.setError(getString(R.string.ent_house_no));
		} else if (drop_floor_no.isEmpty()) {
			ed_hire_floor_number.requestFocus();
			ed_hire_floor_number.setError(getString(R.string.ent_floor_no));

		} else if (drop_address.isEmpty()) {
			ed_hire_address.requestFocus();
			Utils.ShowTost(getApplicationContext(), getString(R.string.ent_address));

		} else {
			// City and zip come only from ValidateCountry. If either is empty, the server's last
			// message is shown instead, which is empty if no reply was parsed.
			if (drop_city.equalsIgnoreCase("") ||drop_zip_code.equalsIgnoreCase(""))
				Utils.ShowTost(getApplicationContext(), mErrMsg);
			else
				// Call AsyncTask for getting estimate from server once the
				// drop address has been validated

				new GetEstimate().execute();
		}
	}

	// Dialog creation method starts here
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog calls this only the first time for an id and then reuses the dialog.
		// The picker's initial time is therefore the time it was first opened.
		switch (id) {
		case TIME_DIALOG_ID:
			// set time picker as current time
			time_dialog_id = id;
			Set24HoursAnd12HoursFormat();
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			Log.e("Dialog Format",
					":-"
							+ android.text.format.DateFormat
									.is24HourFormat(getApplicationContext()));
			// The picker takes the hour as 0–23 in both modes.
			if (isdateFormat)
				return new TimePickerDialog(this, timePickerListener,
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						isdateFormat);
			else
				return new TimePickerDialog(this, timePickerListener,
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						isdateFormat);

		}
		return null;
	}

	/**
	 * Sends each confirmed pick to setTimeDisplay.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			setTimeDisplay(selectedHour, selectedMinute);
		}

	};

	// Method to set pickup time in textbox
	private void setTimeDisplay(int selectedHour, int selectedMinute) {
		onCreateDialog(time_dialog_id);
		Set24HoursAnd12HoursFormat();
		// Turns the picked hour and minute into three strings: the field text, timeapp ("HH:mm",
		// 24-hour) for the server, and selectTime for the Next check.
		hour = selectedHour;
		minute = selectedMinute;
		Log.e("hour", ":==" + hour);
		Log.e("minute", ":==" + minute);

		String am_pm = "";
		// Only hour and minute are set, so the date and seconds stay at the current moment. The
		// seconds then end up in selectTime.
		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, hour);
		datetime.set(Calendar.MINUTE, minute);
		// 24-hour mode: 9:05 gives "09:05" in both the field and timeapp.
		if (isdateFormat) {
			String str_hours = pad(datetime.get(Calendar.HOUR_OF_DAY));
			String str_minute = pad(datetime.get(Calendar.MINUTE));
			// am_pm is empty here, so the field text ends with a space.
			ed_do_it_time.setText(str_hours + ":" + str_minute + " " + am_pm);
			timeapp = str_hours + ":" + str_minute;
			selectTime = String.valueOf(datetime.get(Calendar.HOUR_OF_DAY))
					+ ":" + datetime.get(Calendar.MINUTE) + ":"
					+ datetime.get(Calendar.SECOND);
		} else {

			if (datetime.get(Calendar.AM_PM) == Calendar.AM)
				am_pm = "AM";
			else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
				am_pm = "PM";

			// Calendar.HOUR runs 0–11 and 0 is shown as 12. Example: 15:05 gives HOUR 3 and PM, so
			// "03:05 PM" is shown and timeapp becomes "15:05".
			String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12"
					: datetime.get(Calendar.HOUR) + "";
			String str_hours = pad(Integer.valueOf(strHrsToShow));
			String str_minute = pad(datetime.get(Calendar.MINUTE));
			// PM hours are converted back to 24-hour form for timeapp.
			if (am_pm.equals("PM")) {
				int hour_pm = Integer.valueOf(str_hours);
				// 12 PM is already noon in 24-hour form
				if (hour_pm < 12)
					hour_pm = hour_pm + 12;
				timeapp = String.valueOf(hour_pm) + ":" + str_minute;
			} else {
				timeapp = str_hours + ":" + str_minute;
			}
			ed_do_it_time.setText(str_hours + ":" + str_minute + " " + am_pm);
			// Written unpadded, such as "15:5:0". It is later parsed by apiFormatTime when Next is
			// pressed.
			selectTime = String.valueOf(datetime.get(Calendar.HOUR_OF_DAY)) + ":"
					+ datetime.get(Calendar.MINUTE) + ":"
					+ datetime.get(Calendar.SECOND);
		}

		// Each pick asks the server to check the new date and time, unless a check is already
		// running.
		if (!serviceCall) {
			serviceCall = true;
			new DateTimApiCall().execute();
		}

	}

	// Method to pad Zero to string representation of time
	private static String pad(int c) {
		// Left-pads values below 10: 5 gives "05" and 12 stays "12".
		return (c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c));
	}

	// Looks up the coordinates of the given address; they are 0 when it finds none

	public Barcode.GeoPoint getLocationFromAddress(String strAddress) {

		Log.e("", "@Location SelectedAddress :" + strAddress);

		Geocoder coder = new Geocoder(this);
		List<Address> address;
		Barcode.GeoPoint p1 = null;
		// Both coordinates are reset first, so a failed lookup sends 0, 0 instead of the previous
		// address.
		mSelactAddress_LATTITUDE = mSelactAddress_LONGITUDE = 0;

		try {
			// May throw an IOException
			address = coder.getFromLocationName(strAddress, 5);
			// Asks for up to five matches and uses only the first.
			if (address == null) {
				return null;
			} else {
				// An empty result list throws here. The catch then leaves both coordinates at 0.
				Address location = address.get(0);
				mSelactAddress_LATTITUDE = location.getLatitude();
				mSelactAddress_LONGITUDE = location.getLongitude();

			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		// p1 is never assigned, so this returns null on every path. Callers get the result from
		// the two coordinate fields.
		return p1;
	}
	/**
	 * Server message kept by ValidateCountry and shown by step2HireApro when city or zip is
	 * missing.
	 */
	String mErrMsg="";
	/**
	 * Sends the geocoded drop coordinates to validateCountry. errFlag "0" fills drop_city and
	 * drop_zip_code. Any other flag, unparsable JSON or no reply clears them so step2HireApro will not
	 * request an estimate. mErrMsg keeps the server text for that case.
	 */
	public void ValidateCountry() {
		try {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("userid", userData.get(SessionManager.KEY_userid));
			hashValue.put("token", userData.get(SessionManager.KEY_token));
			hashValue.put("latitude",
					String.valueOf(mSelactAddress_LATTITUDE));
			hashValue.put("longitude",
					String.valueOf(mSelactAddress_LONGITUDE));

			// Blocking request, so it runs only from the background task in onResume.
			Response = Utils.SendUrlGetResponsePost(this, "validateCountry",
					hashValue);
			Log.e("Response", "@ValidateCountry := " + Response);

			// Missing errFlag or errMsg keys throw and lead to the catch, which clears city and
			// zip.
			JSONObject obj = new JSONObject(Response);
			String errFlag = obj.getString("errFlag");
			String errMsg = obj.getString("errMsg");
			 // Saved before the flag is checked, so it also holds the text of a successful reply.
			 mErrMsg = errMsg;
			Log.e("", "@data : errFlag" + errFlag);
			if (obj.getString("errFlag").equals("0")) {

				JSONObject jsonObj = obj.getJSONObject("data");
				// The value is not kept, but a missing country key still throws and clears city
				// and zip.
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
			// Any failure, including a reply that is not JSON, leaves city and zip empty. Next
			// then refuses to request an estimate.
			e.printStackTrace();
			drop_city = "";
			drop_zip_code = "";
		}
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so the lookup repeats with whatever the address field holds at
		// that time.
		super.onResume();
		try {

			Log.e("", "@Location Utils.searchLocation :"
					+ ed_hire_address.getText().toString());
			// Resolve the coordinates of the entered drop address, then validate Country using
			// rest full service, both off the main thread.
			final String address = ed_hire_address.getText().toString();
			// Geocoding and the request must run off the main thread. Running them in one task
			// keeps ValidateCountry after the coordinates are set.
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
	/***** Date Picker Dialog Fragment ******/
	@SuppressLint("ValidFragment")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		/**
		 * The picker opens on today's date each time.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the
																	// current
																	// date as
																	// the
																	// default
																	// date in
																	// the
																	// picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new DatePickerDialog instance and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Reaches the hosting activity to use its date formats and its serviceCall flag.
			ByeServiceHireAPro2 screen = (ByeServiceHireAPro2) getActivity();
			Calendar c = Calendar.getInstance();
			// Month is 0-based, as DatePicker supplies it. Time of day stays at now, which the
			// date formats ignore.
			c.set(year, month, day);

			String dateselect = screen.sdf.format(c.getTime());
			// The field shows a day such as "Mon 05 Jan" followed by the year, per sdf.
			ed_do_it_date.setText(dateselect);

			// Stored as "MM/dd/yyyy", the form Next compares against today.
			dateapp = screen.apiFormat.format(c.getTime());

			// Same guard as after a time pick: only one date check runs at a time.
			if (!screen.serviceCall) {
				screen.serviceCall = true;
				screen.new DateTimApiCall().execute();
			}
		}
	}

	// validate Date and time Service 
	public class DateTimApiCall extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() { // before making call display progress
										// dialog
			Utils.Pdialog(ByeServiceHireAPro2.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Rebuilt at run time, so the latest date and time picks are sent together.
			appointment_date = dateapp + " " + timeapp;
			// create new hashmap for saving information
			HashMap<String, String> hashvalue = new HashMap<String, String>();
			hashvalue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashvalue.put(Utils.key_token,
					userData.get(SessionManager.KEY_token));
			// The time part is "HH:mm" after a pick, or "HH:mm:ss" if only onCreate's default is
			// set.
			hashvalue.put("date", appointment_date);

			// Blocking request on the background thread. Its reply is parsed in onPostExecute on
			// the main thread.
			Response = Utils.SendUrlGetResponsePost(ByeServiceHireAPro2.this,
					"checkappointmentdate", hashvalue);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {
				// Cleared before parsing, so a reply that is not JSON still allows the next check.
				serviceCall = false;
				JSONObject obj = new JSONObject(Response);
				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);
				// "1" rejects the date: the message is shown and kept for Next. "0" accepts it.
				// Any other flag leaves isNextScreen unchanged.
				if (errFlag.equals("1")) {

					Utils.displayAlert(ByeServiceHireAPro2.this,
							getString(R.string.app_name), errMsg);
					dateErrMEssgae = errMsg;
					isNextScreen = false;

				} else if (errFlag.equals("0")) {
					// Lets Next go on for dates other than today.
					isNextScreen = true;
				}

			}

			catch (JSONException e) {
				e.printStackTrace();

			}
			
		}
	}

	// AsyncTask defined here for calling http request on background thread
	public class GetEstimate extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() { // before making call display progress
										// dialog
			Utils.Pdialog(ByeServiceHireAPro2.this);
		}
		@Override
		protected Void doInBackground(String... params) {

			// create new hashmap for saving information
			HashMap<String, String> hashvalue = new HashMap<String, String>();

			// Combines drop data from this screen with pickup data left by the first step in
			// ByeServiceHireAPro's static fields.
			hashvalue.put("ordertype", drop_curr_future);
			// Only pickup city, floor, elevator and address are sent from the first step. No drop
			// city or zip is added here.
			hashvalue.put("pickupaddress", ByeServiceHireAPro.picup_address);

			hashvalue.put("dropaddress", drop_address);
			hashvalue.put("vechicletype", Utils.vechicletype);
			hashvalue.put("products", ByeServiceHireAPro.product_id);
			hashvalue.put("pickupfloor", ByeServiceHireAPro.picup_floor_no);
			hashvalue.put("dropfloor", drop_floor_no);

			hashvalue.put("pickupcity", ByeServiceHireAPro.picup_city);

			hashvalue.put("pickup_elevator", ByeServiceHireAPro.pickup_elevator);
			hashvalue.put("drop_elevator", drop_elevator);

			// send the assembly products only when assembly is requested
			hashvalue.put("assemble", ByeServiceHireAPro.assemble);
			if (ByeServiceHireAPro.assemble.equals("1")) {
				hashvalue.put("assemble_product",
						ByeServiceHireAPro.productAsse_id);
			}

			Log.e("hire a pro estimate", ":-" + hashvalue);

			// Blocking call on the background thread. Its reply lands in the shared Response
			// field.
			Response = Utils.SendUrlGetResponsePost(ByeServiceHireAPro2.this,
					"getestimate", hashvalue);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();

			try {
				// A reply that is not JSON, or a missing key, is only logged and the user stays
				// here.
				JSONObject obj = new JSONObject(Response);
				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);

				// "1" shows the server's message. "0" opens the next step. Any other flag does
				// nothing.
				if (errFlag.equals("1")) {

					Utils.displayAlert(ByeServiceHireAPro2.this,
							getString(R.string.app_name), errMsg);

				} else if (errFlag.equals("0")) {
					// Marks this screen as passed, so a later Next on a date other than today
					// skips the date alert.
					isNextScreen = true;
					JSONObject priceDataObj = obj.getJSONObject("data");
					String price = priceDataObj.getString("price");
					String vat_percentage = priceDataObj
							.getString("vat_percentage");
					String vat = priceDataObj.getString("vat");
					String transport_charge = priceDataObj
							.getString("transport_charge");
					String discount = priceDataObj.getString("discount");

					// The five price fields are passed on as strings. This screen stays open
					// beneath the next one.
					Intent i = new Intent(getApplicationContext(),
							ByeServiceHireAPro3.class);
					i.putExtra("price", price);
					i.putExtra("vat_percentage", vat_percentage);
					i.putExtra("vat", vat);
					i.putExtra("transport_charge", transport_charge);
					i.putExtra("discount", discount);

					startActivity(i);
				}

			}

			catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

}
