/*
 * Loads the signed-in user's appointments from the server and shows them in a list. onCreateView
 * inflates the layout, and findViews stores the activity, the session user data and the ListView
 * in static fields. An OrderHistroyList task then runs GetHistroyList off the UI thread and binds
 * an OrderHistroyadapter to the list when done. The static fields are the only link between the
 * fragment and the static task, so findViews must run before the task starts. HistroyList also
 * outlives the fragment instance, so a fetch that fails leaves the previous result in place.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.alsalia.adapter.OrderHistroyadapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistory extends Fragment
{
	/**
	 * Static so the static task and GetHistroyList can reach it; each onCreateView overwrites
	 * these fields with the current fragment's activity and views.
	 */
	public static Activity context;
	public static final String TAG = "OrderHistory";
	public static String Response_code;
	public static SessionManager session;
	public static HashMap<String, String> userData;
	public static ListView lst_orderHistroy;
	public static String[] prgmNameList =
	{ "$124", "$124", "$124", "$124" };
	////////////////////// ORDER LIST ITEM KEY///////////////
	public static String key_appointment_id = "appointment_id";
	/**
	 * These keys name fields of each element in the response's data array, and several are reused
	 * as keys of the per-row maps the adapter receives. JSONObject.getString throws when a key is
	 * absent, so each must match the server's field name exactly.
	 */
	public static String key_mas_id = "mas_id";
	public static String key_mas_name = "mas_name";

	public static String key_status = "status";

	public static String key_cancel_status = "cancel_status";
	public static String key_vechicle_type = "vechicle_type";
	public static String key_address_line1 = "pickup_address";

	public static String key_appt_lat = "appt_lat";
	public static String key_appt_long = "appt_long";

	public static String key_appointment_date = "appointment_date";

	/////////////////// DROP ADDRESS KEY/////////
	public static String key_drop_addr1 = "drop_address";
	public static String key_drop_lat = "drop_latitude";
	public static String key_drop_long = "drop_lonitude";
	public static String key_amount = "amount";

	/**
	 * Holds the result of the last successful fetch. It starts empty, so if the first fetch fails,
	 * an empty list is bound.
	 */
	public static ArrayList<HashMap<String, String>> HistroyList = new ArrayList<HashMap<String, String>>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the inflater does not apply the root's layout attributes
		// from XML.
		View rootView = inflater.inflate(R.layout.order_history, null);
		findViews(rootView);
		new OrderHistroyList().execute();
		return rootView;
	}

	private void findViews(View rootView)
	{
		context = getActivity();
		session = new SessionManager(getActivity());
		userData = session.getUserDetails();
		lst_orderHistroy = (ListView) rootView.findViewById(R.id.listview);
	}

	// ********************ORDER HISTORY************************************//

	public static void GetHistroyList()
	{
		try
		{

			HashMap<String, String> hashValue = new HashMap<String, String>();
			// The request carries the user id and token stored in the session.
			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));

			Log.e(TAG, "PARM : USER ID:" + userData.get(SessionManager.KEY_userid));
			Log.e(TAG, "PARM :KEY TOKEN" + userData.get(SessionManager.KEY_token));

			String fileName = "getappointments";
			// The call returns the reply as a string, so it must run on a worker thread;
			// doInBackground provides one.
			Response_code = Utils.SendUrlGetResponsePost(context, fileName,
					hashValue);
			Log.e("response", ":-" + Response_code);
			JSONObject jsonObj = new JSONObject(Response_code);
			// An errFlag of "0" means success. Any other value skips the parse and leaves
			// HistroyList as it was.
			if (jsonObj.getString("errFlag").equals("0"))
			{
				// A new list, so the one that a shown adapter holds is not changed from this thread.
				HistroyList = new ArrayList<HashMap<String, String>>();
				JSONArray jsonArr = jsonObj.getJSONArray("data");
				// Every key read below must be present in each entry. A missing one throws, the
				// catch logs it, and HistroyList keeps only the rows parsed before it; a failure
				// at the third entry leaves two rows.
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject jObj = jsonArr.getJSONObject(i);
					String appointment_id = jObj
							.getString(key_appointment_id);
					String mas_id = jObj.getString(key_mas_id);
					String mas_name = jObj.getString(key_mas_name);
					String status = jObj.getString(key_status);
					String address_line1 = jObj
							.getString(key_address_line1);


					String amount = jObj.getString(key_amount);
					String type_id = jObj
							.getString(key_vechicle_type);
					String appointment_date = jObj
							.getString(key_appointment_date);
					
					String drop_lat = jObj.getString(key_drop_lat);
					String drop_long = jObj.getString(key_drop_long);
					
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(key_mas_id, mas_id);
					// Only the driver name is trimmed; the other values are stored as received.
					hashMap.put(key_mas_name, mas_name.trim());
					hashMap.put(key_status, status);
					hashMap.put(key_appointment_id, appointment_id);
					hashMap.put(key_vechicle_type, type_id);
					hashMap.put(key_address_line1, address_line1);
					hashMap.put(key_appointment_date, appointment_date);
					hashMap.put(key_amount, amount);
					HistroyList.add(hashMap);
				}
				return;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	// --------------- ASYNC ORDER HISTROY./
	public static class OrderHistroyList extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			// Shows a progress dialog, which onPostExecute dismisses.
			Utils.Pdialog(context);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			GetHistroyList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			Utils.Pdialog_dismiss();
			// Runs on the UI thread after doInBackground, so the ListView may be touched here. A
			// new adapter is built each time over whatever HistroyList then holds.
			OrderHistroyadapter cus = new OrderHistroyadapter(context, HistroyList);
			lst_orderHistroy.setAdapter(cus);
		}
	}


}
