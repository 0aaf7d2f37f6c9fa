/*
 * Lets the user pick a new date and time for an existing appointment, have it checked, and ask the
 * server to price the reorder. Tapping the date text opens a date/time dialog. A pick is checked
 * locally against the current time and then against the server. A rejected date puts the
 * placeholder text back into the same TextView. The OK button uses that placeholder to tell
 * whether a date is set, then posts a reorder request and opens ReorderDetails with the returned
 * prices. Both background tasks share the Response field and read the chosen value straight from
 * the TextView's text.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallario.CustomDateTimePicker;
import com.dallario.SessionManager;
import com.dallario.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ReorderAppointmentDate extends Activity {

	public static final String TAG = "ReorderAppointmentDate";

	/**
	 * Holds either the placeholder string or the chosen date in the picker's format, so its text
	 * is also the screen's "is a date chosen" state.
	 */
	TextView tvSetTime;

	Button btnOk;

	CustomDateTimePicker custom;
	
	/**
	 * Created in DateTimeSelect before the picker's OK listener can run; it formats both the
	 * chosen time and the current time.
	 */
	SimpleDateFormat date_timeFormat ;

	SessionManager session;

	HashMap<String, String> userData;

	/**
	 * Written by whichever AsyncTask is in doInBackground and read in that task's onPostExecute;
	 * both tasks reuse this one field.
	 */
	String Response = "";

	ImageView ivClose;
	
	String dateErrMEssgae = "";

	/**
	 * Stays null if the launching intent has no extras or no "appointment_id"; the null is then
	 * put into both request maps.
	 */
	String AppoinmentID;

	/**
	 * Together with minute, -1 means no time has been picked yet in this activity, so the picker
	 * opens at the current time.
	 */
	int hour = -1;

	int minute = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reorder_appoinment_date);

		// Sizes the window to full screen width and only as tall as its content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// Touching outside the window does not finish the activity; the close icon does.
		setFinishOnTouchOutside(false);

		session = new SessionManager(ReorderAppointmentDate.this);

		userData = session.getUserDetails();

		try {
			// If getExtras() returns null this throws a NullPointerException, which the catch
			// below swallows.
			AppoinmentID = getActivity().getIntent().getExtras().getString("appointment_id");
			Log.e(TAG, " AppoinmentID := "+AppoinmentID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvSetTime = (TextView) this.findViewById(R.id.txt_select_date);
		// This exact placeholder text is compared in the OK handler, and every rejection writes it
		// back.
		tvSetTime.setText(getResources().getString(
				R.string.Appoinment_select_date));
		ivClose = (ImageView) this.findViewById(R.id.iv_close);

		btnOk = (Button) this.findViewById(R.id.btn_ok);

		tvSetTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DateTimeSelect(tvSetTime);
			}

		});

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Case-insensitive match against the placeholder means no accepted date is shown,
				// so the user gets an alert instead of a request.
				if (tvSetTime
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.Appoinment_select_date))) {
					String lsError = getResources().getString(
							R.string.Reselect_date);
					Utils.displayAlert(ReorderAppointmentDate.this,
							getString(R.string.app_name), lsError);
				} else {
					// Sends whatever date text is shown; the server check in DateTimApiCall runs
					// as a separate task after each pick.
					new ApiCallReuqestreorder().execute();
				}

			}
		});

	}
	
	
	/**
	 * Builds and shows a dialog holding a DatePicker and a TimePicker. Its OK button writes the
	 * result to txt_followup_date and runs HourValidation on it.
	 */
	private void DateTimeSelect(final TextView txt_followup_date) {

		date_timeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		final Dialog dialog = new Dialog(getActivity());

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setContentView(R.layout.dialog_date_time_dummy);
		dialog.setTitle(getResources().getString(R.string.select_date));
		dialog.show();
		final DatePicker datePicker1 = (DatePicker) dialog.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
		// On Lollipop and later the spinner views are found by looking up internal "android" ids
		// by name. A 0 id or a null view means the picker has no such spinner, and that part is
		// skipped. Day and month stay visible, and the year spinner is hidden.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// show day and month spinners, hide the year spinner

			int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
			if (daySpinnerId != 0) {
				View daySpinner = datePicker1.findViewById(daySpinnerId);
				if (daySpinner != null) {
					daySpinner.setVisibility(View.VISIBLE);
				}
			}

			int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
			if (monthSpinnerId != 0) {
				View monthSpinner = datePicker1.findViewById(monthSpinnerId);
				if (monthSpinner != null) {
					monthSpinner.setVisibility(View.VISIBLE);
				}
			}

			int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
			if (yearSpinnerId != 0) {
				View yearSpinner = datePicker1.findViewById(yearSpinnerId);
				if (yearSpinner != null) {
					yearSpinner.setVisibility(View.GONE);
				}
			}

		} else {

			// older pickers: reach the spinners through their private fields
			Field[] datePickerDialogFields = datePicker1.getClass().getDeclaredFields();
			// Older pickers store their spinners in private fields whose names vary, so each
			// declared field is matched against both known names for day, month and year.
			for (Field datePickerDialogField : datePickerDialogFields) {
				if(datePickerDialogField.getName().equals("mDayPicker") || datePickerDialogField.getName().equals("mDaySpinner")) {
					datePickerDialogField.setAccessible(true);
					Object dayPicker = null;
					try {
						dayPicker = datePickerDialogField.get(datePicker1);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					((View) dayPicker).setVisibility(View.VISIBLE);
				}

				if (datePickerDialogField.getName().equals("mMonthPicker") || datePickerDialogField.getName().equals("mMonthSpinner")) {
					datePickerDialogField.setAccessible(true);
					Object monthPicker = null;
					try {
						monthPicker = datePickerDialogField.get(datePicker1);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					((View) monthPicker).setVisibility(View.VISIBLE);
				}

				if (datePickerDialogField.getName().equals("mYearPicker") || datePickerDialogField.getName().equals("mYearSpinner")) {
					datePickerDialogField.setAccessible(true);
					Object yearPicker = null;
					try {
						yearPicker = datePickerDialogField.get(datePicker1);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					((View) yearPicker).setVisibility(View.GONE);
				}
			}
		}



		// The time picker follows the device's 12/24-hour setting.
		boolean is24HourFormat = DateFormat.is24HourFormat(this);


		if (is24HourFormat == false) {
			timePicker.setIs24HourView(false);
		} else {
			timePicker.setIs24HourView(true);
		}

		Calendar c = Calendar.getInstance();
		// Reopening the dialog after a pick restores the last chosen hour and minute instead of
		// the current time.
		if (hour == -1 && minute == -1) {

			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));

		} else {
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();

				// Only year through minute are set, so seconds and milliseconds keep the values of
				// the moment OK was pressed.
				c.set(datePicker1.getYear(),
						datePicker1.getMonth(),
						datePicker1.getDayOfMonth(), timePicker
						.getCurrentHour(), timePicker
						.getCurrentMinute());
				hour = timePicker.getCurrentHour();
				minute = timePicker.getCurrentMinute();
				String dateselect = date_timeFormat
						.format(c.getTime());

				txt_followup_date.setText(dateselect);
				dialog.cancel();

				Calendar loCalanderCurrent = Calendar.getInstance();

				// The current time is formatted with the same pattern so that HourValidation can
				// parse both strings identically.
				String strDate = date_timeFormat.format(loCalanderCurrent.getTime());

				HourValidation(strDate,dateselect);

			}
		});
	}

	public Activity getActivity() {
		return this;
	}


	/**
	 * Parses both strings as "MM-dd-yyyy HH:mm:ss" and takes stopDate minus startDate in whole
	 * minutes. The selection is accepted only when it is more than 120 minutes ahead, which starts
	 * DateTimApiCall. A parse failure is only printed. The method returns true in every case.
	 */
	public boolean HourValidation(String startDate , String stopDate){
		Log.e(TAG , "Hour Validation");
		Log.e(TAG , " startDate := "+startDate);
		Log.e(TAG , " stopDate := "+stopDate);

		SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

		//get the difference of two dates stopDate - startDate
		Date startDateValue = null;

		try {
			startDateValue = date.parse(startDate);

			Date stopDateValue =date.parse(stopDate);

			long diff = stopDateValue.getTime() - startDateValue.getTime();

			// The day/hour/minute/second breakdown is only logged and printed; the decision below
			// uses diffInMinutes alone.
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			long diffTotalMinutes = (diff/ (60 * 1000));

			Log.e(TAG , "**************************************");
			Log.e(TAG , " Diff Miniute := "+diffMinutes);
			Log.e(TAG , " Diff diffHours := "+diffHours);
			Log.e(TAG , " Diff diffSeconds := "+diffSeconds);
			Log.e(TAG , " Diff diffDays := "+diffDays);
			Log.e(TAG , " Diff TotalMinutes := "+diffTotalMinutes);

			// Truncates toward zero, so a time picked in the current minute but 30 seconds earlier
			// gives 0, not -1, and lands in the second branch.
			long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

			Log.e(TAG , " Diff diffInMinutesTimeUnit := "+diffInMinutes);

			System.out.print(diffDays + " days, ");
			System.out.print(diffHours + " hours, ");
			System.out.print(diffMinutes + " minutes, ");
			System.out.print(diffSeconds + " seconds.");

			// All three rejecting branches show the same message and restore the placeholder. For
			// example, at 10:00 a pick of 11:30 gives 90 and is rejected, while 12:01 gives 121
			// and is sent for server checking.
			if(diffInMinutes < 0){

				Log.e(TAG , "past Date");
				String lsError = getResources().getString(R.string.future_order_message);
				tvSetTime.setText(getResources().getString(R.string.Appoinment_select_date));
				Utils.displayAlert(ReorderAppointmentDate.this,getString(R.string.app_name), lsError);
			}
			else if(diffInMinutes >= 0 && diffInMinutes <= 60){

				Log.e(TAG, "one Hour Diff");
				String lsError = getResources().getString(R.string.future_order_message);
				tvSetTime.setText(getResources().getString(R.string.Appoinment_select_date));
				Utils.displayAlert(ReorderAppointmentDate.this,getString(R.string.app_name), lsError);
			}
			else if(diffInMinutes > 60 && diffInMinutes <= 120){

				Log.e(TAG, "Two Hour Diff");
				String lsError = getResources().getString(R.string.future_order_message);
				tvSetTime.setText(getResources().getString(R.string.Appoinment_select_date));
				Utils.displayAlert(ReorderAppointmentDate.this,getString(R.string.app_name), lsError);
			}
			else {
				Log.e(TAG, "Valid Time");
				new DateTimApiCall().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	
	/**
	 * Posts the appointment id, user id, token and chosen datetime to "reuqestreorder". On success
	 * it forwards the returned price breakdown to ReorderDetails.
	 */
	public class ApiCallReuqestreorder extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The progress dialog shown here is dismissed first thing in onPostExecute.
			Utils.Pdialog(ReorderAppointmentDate.this);

		}

		@Override
		protected Void doInBackground(String... params) {

			HashMap<String, String> hashvalue = new HashMap<String, String>();

			hashvalue.put(Utils.key_appointment_id, AppoinmentID);

			hashvalue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));

			hashvalue.put(Utils.key_token, userData.get(SessionManager.KEY_token));

			// Sent exactly as displayed, in month-day-year order with 24-hour time and seconds.
			hashvalue.put("datetime", tvSetTime.getText().toString());

			Log.e(TAG , "Appoinment Date Time := "+tvSetTime.getText().toString());

			// AsyncTask runs onPostExecute only after this returns, so Response is set before it
			// is parsed.
			Response = Utils.SendUrlGetResponsePost(ReorderAppointmentDate.this, "reuqestreorder", hashvalue);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Utils.Pdialog_dismiss();
			try {
				// An empty or non-JSON Response throws JSONException, which is reported with the
				// no-internet message.
				JSONObject obj = new JSONObject(Response);

				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);

				// "1" shows the server's message and clears the selection. "0" proceeds. Any other
				// value does nothing.
				if (errFlag.equals("1")) {

					Utils.displayAlert(ReorderAppointmentDate.this, getString(R.string.app_name), errMsg);

					dateErrMEssgae = errMsg;
					
					tvSetTime.setText(getResources().getString(
							R.string.Appoinment_select_date));
					
				} else if (errFlag.equals("0")) {

					JSONObject priceDataObj = obj.getJSONObject("data");
					
					String price =priceDataObj.getString("price");
					String vat_percentage =priceDataObj.getString("vat_percentage");
					String vat =priceDataObj.getString("vat");
					String transport_charge =priceDataObj.getString("transport_charge");
					String discount =priceDataObj.getString("discount");
					
					
					// All five price fields pass through as strings, together with the chosen
					// datetime and appointment id.
					Intent i = new Intent(getApplicationContext(),
							ReorderDetails.class);
					i.putExtra("price", price);
					i.putExtra("vat_percentage", vat_percentage);
					i.putExtra("vat", vat);
					i.putExtra("transport_charge", transport_charge);
					i.putExtra("discount", discount);
					i.putExtra("datetime", tvSetTime.getText().toString());
					i.putExtra("AppoinmentID", AppoinmentID);
					startActivity(i);
				}

				

			} catch (JSONException e) {
				e.printStackTrace();
				Utils.displayAlert(ReorderAppointmentDate.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			}

		}
	}
	
	
	/**
	 * Asks the server at "checkappointmentdate" whether the chosen date is acceptable. It is
	 * started only by HourValidation after the local 120-minute check passes.
	 */
	public class DateTimApiCall extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ReorderAppointmentDate.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			HashMap<String, String> hashvalue = new HashMap<String, String>();
			hashvalue.put(Utils.key_appointment_id, AppoinmentID);
			hashvalue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashvalue.put(Utils.key_token, userData.get(SessionManager.KEY_token));
			// This endpoint takes the value under "date", while the reorder request uses
			// "datetime".
			hashvalue.put("date", tvSetTime.getText().toString());
			Log.e(TAG , "Appoinment Date Time := "+tvSetTime.getText().toString());
			Response = Utils.SendUrlGetResponsePost(ReorderAppointmentDate.this, "checkappointmentdate", hashvalue);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Utils.Pdialog_dismiss();
			try {

				JSONObject obj = new JSONObject(Response);

				String errFlag = obj.getString(Utils.key_errFlag);
				String errMsg = obj.getString(Utils.key_errMsg);

				// Restoring the placeholder here makes the OK button refuse to submit until
				// another date is picked.
				if (errFlag.equals("1")) {

					Utils.displayAlert(ReorderAppointmentDate.this,
							getString(R.string.app_name), errMsg);

					dateErrMEssgae = errMsg;

					tvSetTime.setText(getResources().getString(
							R.string.Appoinment_select_date));

				} else if (errFlag.equals("0")) {

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.displayAlert(ReorderAppointmentDate.this, getString(R.string.app_name), getString(R.string.intertnet_not_connected));
			}
		}
	}
	}
