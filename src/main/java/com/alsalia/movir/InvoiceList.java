/*
 * Fragment that fetches the customer's invoices and binds them to a list. onCreateView stores the
 * activity, session data and list view in static fields, then starts GetInvoiceList. Its
 * background step, GetInvoices, posts the user id and token and refills InvoiceArrayList from the
 * data array; onPostExecute then builds a new Invoiceadapter over that list. The static fields
 * hold one screen at a time, so a newer instance overwrites them.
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
import com.alsalia.adapter.Invoiceadapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's invoices from the backend's getinvoices, one row each through Invoiceadapter.
 * State is static, as in OrderHistory, so the static task can reach it.
 */
public class InvoiceList extends Fragment
{
	public static Activity context;
	public static String Response_code;
	public static SessionManager session;
	public static HashMap<String, String> userData;
	public static ListView lst_invoice;
	////////////////////// INVOICE LIST ITEM KEY///////////////
	public static String key_invoice_id = "invoice_id";
	public static String key_appointment_id = "appointment_id";
	public static String key_amount = "amount";
	public static String key_status = "status";

	public static ArrayList<HashMap<String, String>> InvoiceArrayList = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This reuses the order_history layout, whose list has the id listview; with no parent
		// given, the root's layout parameters from the XML are not applied.
		View rootView = inflater.inflate(R.layout.order_history, null);
		findViews(rootView);
		new GetInvoiceList().execute();
		return rootView;
	}

	private void findViews(View rootView)
	{
		// Must run before the task starts: GetInvoices reads context and userData, and
		// onPostExecute reads lst_invoice.
		context = getActivity();
		session = new SessionManager(getActivity());
		userData = session.getUserDetails();
		lst_invoice = (ListView) rootView.findViewById(R.id.listview);
	}

	// ********************INVOICES************************************//

	public static void GetInvoices()
	{
		try
		{
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));

			String fileName = "getinvoices";
			// A blocking network call, so this method must run off the UI thread, as it does from
			// GetInvoiceList.doInBackground.
			Response_code = Utils.SendUrlGetResponsePost(context, fileName,
					hashValue);
			Log.e("response", ":-" + Response_code);
			JSONObject jsonObj = new JSONObject(Response_code);
			// Only errFlag "0" clears and refills the list; with any other flag the previous rows
			// stay and are shown again.
			if (jsonObj.getString("errFlag").equals("0"))
			{
				// Cleared first so that a repeat load does not append duplicate rows.
				InvoiceArrayList.clear();
				JSONArray jsonArr = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject jObj = jsonArr.getJSONObject(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(key_invoice_id, jObj.getString(key_invoice_id));
					hashMap.put(key_appointment_id, jObj.getString(key_appointment_id));
					hashMap.put(key_amount, jObj.getString(key_amount));
					hashMap.put(key_status, jObj.getString(key_status));
					InvoiceArrayList.add(hashMap);
				}
			}
		}
		catch (JSONException e)
		{
			// A bad reply or a missing field is only logged; rows read before it stay in the list.
			e.printStackTrace();
		}
	}

	// --------------- ASYNC INVOICE LIST./
	public static class GetInvoiceList extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			Utils.Pdialog(context);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			GetInvoices();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			Utils.Pdialog_dismiss();
			// A new adapter is built over the shared list each time, even after a failed load, so
			// the list shows whatever InvoiceArrayList holds.
			Invoiceadapter cus = new Invoiceadapter(context, InvoiceArrayList);
			lst_invoice.setAdapter(cus);
		}
	}
}
