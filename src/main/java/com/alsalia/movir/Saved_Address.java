/*
 * Lists the user's saved addresses fetched from the server. On a tap, it copies the chosen address
 * into the fields of another screen and closes. onCreate sets up the views and session, then
 * starts SaveAddress, which posts userid and token to "getaddress", turns each entry of the data
 * array into a map and appends it to SaveAddressList. onPostExecute shows the count, binds the
 * list to SaveAddressAdapter and installs the click handler, which passes the position and
 * Utils.saveAddressType to AddressFill.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.alsalia.adapter.SaveAddressAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Saved_Address extends Activity implements View.OnClickListener {
	
	ListView lst_saveaddress;
	TextView tv_saved_details_counts,back_saved_address_details;
	
	/**
	 * These names serve both as JSON field names in the reply and as keys in each row map, so
	 * AddressFill reads rows back with the same constants.
	 */
	public static String key_arr				= "data";
	public static String key_full_name			= "full_name";
	public static String key_phone_no			= "phone";
	public static String key_adddress			= "address";
	public static String key_city				= "city";
	public static String key_zipcode		    = "zipcode";
	
	/**
	 * Filled on the worker thread and read on the UI thread after onPostExecute. It is never
	 * cleared, so each run of SaveAddress appends to it.
	 */
	ArrayList<HashMap<String, String>> SaveAddressList = new ArrayList<HashMap<String, String>>();
	SaveAddressAdapter adapter;
	
	HashMap<String, String> userData;
	SessionManager session;
	String Response;
	
	ByeServiceDoItYourSelf2 DoitDropObj;
	ByeServiceDoItYourSelf DoitPickupObj;
	ByeServiceHireAPro2 HireAProDropObj;
	ByeServiceHireAPro HireAProPickupObj;
	
	
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.saved_address);
  
  findView();
  // The task needs userData, so findView must run first.
  new SaveAddress().execute();
 }
 
 	private void findView() {
 		session			 = new SessionManager(getApplicationContext());
		userData		 = session.getUserDetails();
		
		tv_saved_details_counts 	= (TextView) findViewById(R.id.tv_saved_details_counts);
		back_saved_address_details 	= (TextView) findViewById(R.id.back_saved_address_details);
		lst_saveaddress 			= (ListView) findViewById(R.id.lst_saveaddress);
		
		back_saved_address_details.setOnClickListener(this);
		
	}
 	
 	public class SaveAddress extends AsyncTask<String, Void, Void> {

 		@Override
 		protected void onPreExecute() {
  		Utils.Pdialog(Saved_Address.this);
 		}

 		@Override
 		protected Void doInBackground(String... params) {
  			HashMap<String, String> hashValue = new HashMap<String, String>();
  			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
  			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));
  			
  			try {
   			String fileName = "getaddress";
   			// A JSONException stops the loop and is only printed, so rows parsed before it stay in
   			// the list and the rest are dropped. A reply without a data array leaves the list
   			// empty and the screen shows 0.
   			Response = Utils.SendUrlGetResponsePost(Saved_Address.this, fileName, hashValue);
   			JSONObject jsonObj = new JSONObject(Response);
   
			   JSONArray jsonArr = jsonObj.getJSONArray(key_arr);
			   for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jObj = jsonArr.getJSONObject(i);
					
					HashMap<String, String> hashMap =new HashMap<String, String>();
					// Each of these fields must exist in the entry; a missing one makes getString
					// throw and ends parsing at that entry.
					hashMap.put(key_full_name, jObj.getString(key_full_name));
					hashMap.put(key_phone_no, jObj.getString(key_phone_no));
					hashMap.put(key_adddress, jObj.getString(key_adddress));
					hashMap.put(key_city, jObj.getString(key_city));
					hashMap.put(key_zipcode, jObj.getString(key_zipcode));
					
					SaveAddressList.add(hashMap);
			   }
  			} catch (JSONException e) {
   			e.printStackTrace();
  			}
  			return null;
 		}

 		@Override
 		protected void onPostExecute(Void result) {
  			Utils.Pdialog_dismiss();

  			// The count is the list size after parsing, for example 3 entries shows 3.
  			tv_saved_details_counts.setText(String.valueOf(SaveAddressList.size()));
  			
		  adapter = new SaveAddressAdapter(getApplicationContext(), SaveAddressList);
		  lst_saveaddress.setAdapter(adapter);
		  
		  lst_saveaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.e("saveAddressType", ":-"+Utils.saveAddressType);
				
				// AddressFill writes into the other screen's fields before finish closes this one,
				// so the values are in place when that screen returns to view.
				AddressFill(position, Utils.saveAddressType);
				
				finish();
				
			}
		});
		  
 		}
	}//end class

 	/**
 	 * addTypeFlag selects which screen's static EditText fields receive the row: 1 and 2 go to the
 	 * two ByeServiceDoItYourSelf screens, 3 and 4 to the two ByeServiceHireAPro screens, and any
 	 * other value writes nothing. The fields are static, so the target screen must have set them
 	 * before this runs.
 	 */
 	private void AddressFill(int position, String addTypeFlag) {
 		
 		if (addTypeFlag.equals("1")) {
			  //do_it_yourself 1st
			  ByeServiceDoItYourSelf.ed_do_it_fullname.setText(SaveAddressList.get(position).get(key_full_name));
			  ByeServiceDoItYourSelf.ed_do_it_address.setText(SaveAddressList.get(position).get(key_adddress));
			  ByeServiceDoItYourSelf.ed_do_it_phone_no.setText(SaveAddressList.get(position).get(key_phone_no));
			  ByeServiceDoItYourSelf.ed_do_it_zip_code.setText(SaveAddressList.get(position).get(key_zipcode));
		  }else if (addTypeFlag.equals("2")) {
				//do_it_yourself 2nd
			  ByeServiceDoItYourSelf2.ed_do_it_fullname.setText(SaveAddressList.get(position).get(key_full_name));
			  ByeServiceDoItYourSelf2.ed_do_it_address.setText(SaveAddressList.get(position).get(key_adddress));
			  ByeServiceDoItYourSelf2.ed_do_it_phone_no.setText(SaveAddressList.get(position).get(key_phone_no));
			  ByeServiceDoItYourSelf2.ed_do_it_zip_code.setText(SaveAddressList.get(position).get(key_zipcode));
		  }else if (addTypeFlag.equals("3")) {
				  //hire_a_pro 1st
			  ByeServiceHireAPro.ed_hire_fullname.setText(SaveAddressList.get(position).get(key_full_name));
			  ByeServiceHireAPro.ed_hire_address.setText(SaveAddressList.get(position).get(key_adddress));
			  ByeServiceHireAPro.ed_hire_phone_no.setText(SaveAddressList.get(position).get(key_phone_no));
			  ByeServiceHireAPro.ed_hire_zip_code.setText(SaveAddressList.get(position).get(key_zipcode));
		  }else if (addTypeFlag.equals("4")) {
				//hire_a_pro 2nd
			  ByeServiceHireAPro2.ed_hire_fullname.setText(SaveAddressList.get(position).get(key_full_name));
			  ByeServiceHireAPro2.ed_hire_address.setText(SaveAddressList.get(position).get(key_adddress));
			  ByeServiceHireAPro2.ed_hire_phone_no.setText(SaveAddressList.get(position).get(key_phone_no));
			  ByeServiceHireAPro2.ed_hire_zip_code.setText(SaveAddressList.get(position).get(key_zipcode));
		  }
	}

	@Override
	public void onClick(View v) {
		
		// The back view is the only one registered with this listener, so it is the only click to
		// handle.
		if (v == back_saved_address_details) {
			finish();
		}
		
	} 
	
}
