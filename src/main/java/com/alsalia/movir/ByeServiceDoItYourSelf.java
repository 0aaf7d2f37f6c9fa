/*
 * Collects the pickup details for a do-it-yourself booking: contact name and phone, pickup
 * address, vehicle type and a list of items. Once these pass its checks, it opens
 * ByeServiceDoItYourSelf2. onCreate binds the views, restores the vehicle highlight from
 * Utils.vechicletype and starts a background city fetch that fills the spinner. Each onResume
 * geocodes the address field and posts the coordinates to the validateCountry service, which sets
 * the static pickup city, zip code and error message. Step1DoitSelf reads those results along with
 * the form, so it sees current values only if that background validation has finished before the
 * next button is pressed.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallario.CustomListHeight;
import com.dallario.SessionManager;
import com.dallario.Utils;
import com.google.android.gms.vision.barcode.Barcode;
import com.alsalia.adapter.Product_itemadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByeServiceDoItYourSelf extends Activity implements View.OnClickListener{

	private ImageButton  img_btn_menuback;
	ImageButton img_btn_locateme;
	private ImageView do_it_minivan, do_it_pickuptruck, do_it_truck;
	private ImageView do_it_item_view_img;
	ToggleButton toggle_save_address;
	TextView  tv_do_it_minivan, tv_do_it_truck,txt_do_it_pickup_truck,txt_pickup_save_address,second_step_do_it;
	TextView tv_do_it_item_view_name, tv_delete_item_do_it_one;
	public static ScrollView scroll_DoitSelf2;
	
	public static Product_itemadapter adapter;
	public static ListView listview_all_items;
	/**
	 * Static, so the item list outlives this activity instance and is shared with any code that
	 * adds to it; onCreate clears it and the adapter is built on this same list object.
	 */
	public static ArrayList<HashMap<String, String>> ProductList = new ArrayList<HashMap<String, String>>();
	ImageButton tv_additem_do_it_one;
	public static EditText ed_do_it_fullname, ed_do_it_address,
			ed_do_it_phone_no,ed_do_it_zip_code;	
	String Response;
	/**
	 * Public static so other classes can read the pickup values after Step1DoitSelf fills them;
	 * picup_city, picup_zip_code and mErrMsg are written only by ValidateCountry.
	 */
	public static String picup_fullname="", picup_phone_no="", picup_city="", picup_address="", 
			picup_zip_code="", pickup_save_address="",product_id="", mErrMsg="";
	SessionManager session;
	HashMap<String, String> userData;
	/**
	 * Filled by getLocationFromAddress and then read by ValidateCountry as the latitude and
	 * longitude it sends.
	 */
	double mSelactAddress_LATTITUDE, mSelactAddress_LONGITUDE;
	Spinner sp_city;
	LinearLayout lytCity;
	/**
	 * Static and reused as the spinner's backing list; when a load succeeds, index 0 holds the
	 * select-city prompt and the real names follow.
	 */
	public static ArrayList<String> cityList = new ArrayList<String>();
	ArrayAdapter CityAdapter;
	/**
	 * Keeps the spinner touch handler from queuing a second city load after one has already been
	 * started with a network connection.
	 */
	Boolean isSpTouch=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_do_it_your_self);
		boolean DATE_FORMAT_24_HOUR= DateFormat.is24HourFormat(getApplicationContext());
		Log.e("Format", "----:-"+DATE_FORMAT_24_HOUR);
	    Utils.doit_hireproFlag="1";
	    // Starting each creation with an empty list and a zero item count keeps items from an
	    // earlier visit out of this booking.
	    ProductList.clear();
        Product_itemadapter.pro_count=0;
        tv_additem_do_it_one = (ImageButton)findViewById(R.id.tv_additem_do_it_one);
        scroll_DoitSelf2=(ScrollView)findViewById(R.id.scroll_DoitSelf2);
		 session = new SessionManager(getApplicationContext());
		 userData = session.getUserDetails();
	   listview_all_items = (ListView) findViewById(R.id.listview_all_items);
	   toggle_save_address = (ToggleButton)findViewById(R.id.toggle_save_address); 
	   second_step_do_it = (TextView)findViewById(R.id.second_step_do_it);
		img_btn_menuback=(ImageButton)findViewById(R.id.img_btn_menuback);
		ed_do_it_fullname=(EditText)findViewById(R.id.ed_do_it_fullname);
		img_btn_locateme=(ImageButton)findViewById(R.id.img_btn_locateme);
		ed_do_it_phone_no=(EditText)findViewById(R.id.ed_do_it_phone_no);
		
		
		ed_do_it_address=(EditText)findViewById(R.id.ed_do_it_address);
      sp_city=(Spinner)findViewById(R.id.sp_city);
	    lytCity=(LinearLayout)findViewById(R.id.lytCity);
		ed_do_it_zip_code=(EditText)findViewById(R.id.ed_do_it_zip_code);
		
		do_it_minivan=(ImageView)findViewById(R.id.do_it_minivan);
		do_it_pickuptruck=(ImageView)findViewById(R.id.do_it_pickuptruck);
		do_it_truck=(ImageView)findViewById(R.id.do_it_truck);
		
		tv_do_it_truck=(TextView)findViewById(R.id.tv_do_it_truck);	
		tv_do_it_minivan=(TextView)findViewById(R.id.tv_do_it_minivan);	
		txt_do_it_pickup_truck=(TextView)findViewById(R.id.tv_do_it_pickup_truck);
		txt_pickup_save_address=(TextView)findViewById(R.id.txt_pickup_save_address);
		
	
		// Utils.searchLocation is shared with the location screens, so the field opens with
		// whatever address was last picked there.
		ed_do_it_address.setText(Utils.searchLocation);
		ed_do_it_fullname.setText(userData.get(SessionManager.KEY_full_name));
		ed_do_it_phone_no.setText(userData.get(SessionManager.KEY_mob_no));
		
     // When search address is clicked
      AddressClickEvent();
		
		do_it_minivan.setOnClickListener(this);
		do_it_pickuptruck.setOnClickListener(this);
		do_it_truck.setOnClickListener(this);
		tv_additem_do_it_one.setOnClickListener(this);
		second_step_do_it.setOnClickListener(this);
		img_btn_menuback.setOnClickListener(this);
		txt_pickup_save_address.setOnClickListener(this);
		tv_do_it_truck.setOnClickListener(this);
		tv_do_it_minivan.setOnClickListener(this);
		txt_do_it_pickup_truck.setOnClickListener(this);
		img_btn_locateme.setOnClickListener(this);
		Typeface tfregular = Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"fonts/robotoslabtight.ttf");
		tv_do_it_truck.setTypeface(tfregular);
		tv_do_it_minivan.setTypeface(tfregular);
		txt_do_it_pickup_truck.setTypeface(tfregular);
		
		Log.e("ProductList.", ":-"+ProductList);
		adapter = new Product_itemadapter(ByeServiceDoItYourSelf.this, ProductList,false);
		listview_all_items.setAdapter(adapter);

		CustomListHeight.setListViewHeightBasedOnChildren(listview_all_items);
		
		 // Mirrors the vehicle branches in onClick so a type chosen earlier stays highlighted: "1"
		 // marks the minivan, "2" the pickup truck and "3" the truck in #04C0ED with its selected
		 // icon. Any other value leaves the layout's default images unchanged.
		 if(Utils.vechicletype.equals("1")){
			 tv_do_it_minivan.setTextColor(Color.parseColor("#04C0ED"));
			 txt_do_it_pickup_truck.setTextColor(Color.parseColor("#000000"));
			 tv_do_it_truck.setTextColor(Color.parseColor("#000000"));
				do_it_minivan.setImageResource(R.drawable.minivaniconbg);
				do_it_pickuptruck.setImageResource(R.drawable.homepickuptruck);
				do_it_truck.setImageResource(R.drawable.hometruck);
			 }else if(Utils.vechicletype.equals("2")){
				 tv_do_it_minivan.setTextColor(Color.parseColor("#000000"));
				 txt_do_it_pickup_truck.setTextColor(Color.parseColor("#04C0ED"));
				 tv_do_it_truck.setTextColor(Color.parseColor("#000000"));
					do_it_minivan.setImageResource(R.drawable.homeminivan);
					do_it_pickuptruck.setImageResource(R.drawable.pickuptruckiconbg);
					do_it_truck.setImageResource(R.drawable.hometruck);
			 }else if(Utils.vechicletype.equals("3")){
				 tv_do_it_minivan.setTextColor(Color.parseColor("#000000"));
				 txt_do_it_pickup_truck.setTextColor(Color.parseColor("#000000"));
				 tv_do_it_truck.setTextColor(Color.parseColor("#04C0ED"));
					do_it_minivan.setImageResource(R.drawable.homeminivan);
					do_it_truck.setImageResource(R.drawable.truckiconbg);	
					do_it_pickuptruck.setImageResource(R.drawable.homepickuptruck);
			 }
		 
		 if (Utils.isNetworkAvailable(ByeServiceDoItYourSelf.this, true)){
		new LoadCityName().execute();
		 }
		 // Retries the city load when the spinner is touched while the list is still empty.
		 // isSpTouch is set only after a network check passes, so a touch without a connection
		 // still starts a load but leaves a later touch free to try again. Returning false lets
		 // the spinner go on to open as usual.
		 sp_city.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.e("OnSelect", "item");
					if(cityList.size()==0 && !isSpTouch){
						if (Utils.isNetworkAvailable(ByeServiceDoItYourSelf.this, true)){
							isSpTouch=true;
						}
						new LoadCityName().execute();
					}
					
					return false;
				}
			});
	}
	
	/**
	 * The address field works as a button. Clicking it opens CurrentLocation with the current text
	 * passed as "searchName", and Utils.locationSearch is set to "2" before that screen starts.
	 */
	private void AddressClickEvent() {
		ed_do_it_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Utils.locationSearch="2";
				Intent i = new Intent(getApplicationContext(),CurrentLocation.class);
				i.putExtra("searchName", ed_do_it_address.getText().toString());
				startActivity(i);
			}
		});
	}
	/**
	 * Runs on the LoadCityName worker thread and blocks on the getcity request. Only an errFlag of
	 * "0" replaces the list, which then holds the select-city prompt first and then every
	 * non-empty City_Name. For example, names ["Rome", "", "Milan"] give [prompt, Rome, Milan]. On
	 * any other flag, or a JSON error, the list keeps its previous contents.
	 */
	private void CityLoad() {
		try {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("string","");
			Response = Utils.SendUrlGetResponsePost(ByeServiceDoItYourSelf.this, "getcity", hashValue);
			Log.e("Response", "City:--" + Response);
			JSONObject obj = new JSONObject(Response);
			if (obj.getString("errFlag").equals("0")) {
				cityList.clear();
				cityList.add(getString(R.string.select_city));
				JSONArray j_arr = obj.getJSONArray("data");
				for (int i = 0; i < j_arr.length(); i++) {
					if(!j_arr.getJSONObject(i).getString("City_Name").isEmpty())
					cityList.add(j_arr.getJSONObject(i).getString("City_Name"));  

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Static so code outside this activity can call it. Posting the scroll queues it behind the
	 * pending layout pass, so the view scrolls to the new bottom after rows are added.
	 */
	public static void ScrollViewScroolBottom(){
		scroll_DoitSelf2.post(new Runnable() {        
		    @Override
		    public void run() {                
		    	scroll_DoitSelf2.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});
	}
	/**
	 * Views are matched in two passes. The identity checks swap the vehicle highlight and set
	 * Utils.vechicletype, then the switch on the view id handles navigation. A vehicle image
	 * matches no case in the switch, so only its highlight block runs.
	 */
	@Override
	public void onClick(View v) {

		if(v == do_it_minivan)
		{
			Utils.vechicletype="1";
			tv_do_it_minivan.setTextColor(Color.parseColor("#04C0ED"));
			txt_do_it_pickup_truck.setTextColor(Color.parseColor("#000000"));
			tv_do_it_truck.setTextColor(Color.parseColor("#000000"));
			do_it_minivan.setImageResource(R.drawable.minivaniconbg);
			do_it_pickuptruck.setImageResource(R.drawable.homepickuptruck);
			do_it_truck.setImageResource(R.drawable.hometruck);
		}
		else if(v == do_it_pickuptruck)
		{
			Utils.vechicletype="2";
			tv_do_it_minivan.setTextColor(Color.parseColor("#000000"));
			txt_do_it_pickup_truck.setTextColor(Color.parseColor("#04C0ED"));
			tv_do_it_truck.setTextColor(Color.parseColor("#000000"));
			do_it_minivan.setImageResource(R.drawable.homeminivan);
			do_it_pickuptruck.setImageResource(R.drawable.pickuptruckiconbg);
			do_it_truck.setImageResource(R.drawable.hometruck);
		}
		else if(v == do_it_truck)
		{
			Utils.vechicletype="3";
			tv_do_it_minivan.setTextColor(Color.parseColor("#000000"));
			txt_do_it_pickup_truck.setTextColor(Color.parseColor("#000000"));
			tv_do_it_truck.setTextColor(Color.parseColor("#04C0ED"));
			do_it_minivan.setImageResource(R.drawable.homeminivan);
			do_it_truck.setImageResource(R.drawable.truckiconbg);	
			do_it_pickuptruck.setImageResource(R.drawable.homepickuptruck);
		}
		
		switch (v.getId()) {

		case R.id.img_btn_menuback:
			Intent i = new Intent(getApplicationContext(),Slide_Screen_img_icon.class);
			startActivity(i);
			break;
		case R.id.second_step_do_it:
			Step1DoitSelf();		
			break;
		case R.id.txt_pickup_save_address:
			 Utils.saveAddressType="1";
			 Intent saved_address = new Intent(getApplicationContext(),Saved_Address.class);
				startActivity(saved_address);
			 break;
		case R.id.img_btn_locateme:
			// Copies the last location kept in Utils.searchLocation back into the field without
			// opening the search screen.
			ed_do_it_address.setText(Utils.searchLocation);				
			break;
		case R.id.tv_additem_do_it_one:
			Utils.doit_hireproFlag="1";
			// Tells AddItemBasedOnSearch whether items already exist in the shared list before it
			// opens.
			if(ProductList.size()>0){
				Utils.SelectItemFlag = true;
			}else{
				Utils.SelectItemFlag = false;
			}
			Intent intent = new Intent(getApplicationContext(),AddItemBasedOnSearch.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: name, then phone, then address, then city
	 * and zip, then the item list. The phone must be 10 to 14 characters long, so a 9-character
	 * number fails and "5551234567" passes. An empty city or zip shows mErrMsg, the message from
	 * the last ValidateCountry reply.
	 */
	private void Step1DoitSelf() {
		try {
			product_id = "";
			picup_fullname = ed_do_it_fullname.getText().toString();			
			picup_phone_no = ed_do_it_phone_no.getText().toString();
			picup_address = ed_do_it_address.getText().toString();
			if (toggle_save_address.isChecked()) {
				pickup_save_address = "1";
			} else {
				pickup_save_address = "0";
			}
			// Joins the item ids with commas and no trailing separator. For ids 12 and 40 the loop
			// gives "12" and then "12,40"; an empty list leaves product_id as "".
			for (int j = 0; j < ProductList.size(); j++) {
				if (product_id.isEmpty()) {
					product_id = ProductList.get(j).get(
							AddItemBasedOnSearch.key_pro_id);
				} else {
					product_id = product_id+","+ProductList.get(j).get(
							AddItemBasedOnSearch.key_pro_id);
				}
			}

			if (picup_fullname.isEmpty()) {
				ed_do_it_fullname.requestFocus();
				ed_do_it_fullname.setError(getString(R.string.ent_full_name));
			}else if (picup_phone_no.length() <= 9 || picup_phone_no.length() > 14) {
				ed_do_it_phone_no.requestFocus();
				ed_do_it_phone_no.setError(getString(R.string.ent_phone_no));
			} else if (picup_address.isEmpty()) {
				ed_do_it_address.requestFocus();
				Utils.ShowTost(getApplicationContext(), getString(R.string.ent_address));
			} 
			else if(!picup_city.equalsIgnoreCase("") && !picup_zip_code.equalsIgnoreCase("")){
				if (ProductList.size() == 0) {
					Utils.ShowTost(getApplicationContext(),getString(R.string.plz_add_producet));
				} else {
					if (Utils.isNetworkAvailable(ByeServiceDoItYourSelf.this,true)) {
						Intent i = new Intent(getApplicationContext(),ByeServiceDoItYourSelf2.class);
						startActivity(i);
					}
				}
			}else{
				Utils.ShowTost(getApplicationContext(), mErrMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the progress dialog on the main thread, loads cities on a worker thread, then
	 * dismisses the dialog and binds the spinner back on the main thread. The String result is
	 * always null and goes unused.
	 */
	public class LoadCityName extends AsyncTask<Void, String, String> {		 
		@Override
		protected void onPreExecute() {
			Utils.Pdialog(ByeServiceDoItYourSelf.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			CityLoad();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.Pdialog_dismiss();
			// A new adapter is built on every completion, even when the list is still empty, so
			// the spinner always reflects the list as it stands after the load.
			ArrayAdapter<String> CityAdapter = new ArrayAdapter<String>(
					ByeServiceDoItYourSelf.this,
					android.R.layout.simple_spinner_item, cityList);
			CityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(CityAdapter);																	
		}
	}
	/**
	 * Delivers its result through mSelactAddress_LATTITUDE and mSelactAddress_LONGITUDE, not the
	 * return value. Both are first set back to 0, which validateCountry refuses, so a lookup that
	 * throws or finds nothing leaves no earlier coordinates in place.
	 */
	public Barcode.GeoPoint getLocationFromAddress(String strAddress) {
		Log.e("", "@Location SelectedAddress :"+strAddress);
		Geocoder coder = new Geocoder(this);
		List<Address> address;
		Barcode.GeoPoint p1 = null;
		mSelactAddress_LATTITUDE = mSelactAddress_LONGITUDE = 0;
		try {
			// Asks for up to five matches but keeps only the first. An empty result makes get(0)
			// throw, and the catch below leaves both coordinates at 0.
			address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				return null;
			}
			Address location = address.get(0);
			mSelactAddress_LATTITUDE=location.getLatitude();
			mSelactAddress_LONGITUDE=location.getLongitude();


		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return p1;
	}
	
	 /**
	  * Blocks on a network request, so it is called only from the worker thread in onResume. The
	  * request sends the session userid and token with the coordinates stored by
	  * getLocationFromAddress.
	  */
	 public void ValidateCountry(){		
			try {
				HashMap<String, String> hashValue = new HashMap<String, String>();
				hashValue.put("userid", userData.get(SessionManager.KEY_userid));
				hashValue.put("token", userData.get(SessionManager.KEY_token));
				hashValue.put("latitude",  ""+mSelactAddress_LATTITUDE);
				hashValue.put("longitude", ""+mSelactAddress_LONGITUDE);
				Response = Utils.SendUrlGetResponsePost(this, "validateCountry", hashValue);
				Log.e("Response", "@ValidateCountry := " + Response);
				JSONObject obj = new JSONObject(Response);
				String errFlag = obj.getString("errFlag");
				String errMsg = obj.getString("errMsg");
				// mErrMsg is set before errFlag is checked, so the error message is stored whether
				// the reply accepts or rejects the location.
				mErrMsg=errMsg;
				Log.e("", "@data : errFlag"+ errFlag);
				if (obj.getString("errFlag").equals("0")) {
					JSONObject jsonObj = obj.getJSONObject("data");
					// The country value is read but not kept. If the key is missing, getString
					// throws and the catch clears the city and zip code.
					jsonObj.getString("country");
					String loCity = jsonObj.getString("city");
					String loZipCode = jsonObj.getString("zipcode");
				
					picup_city=loCity;
					picup_zip_code=loZipCode;
					Log.e("", "@data picup_city " + picup_city);
					Log.e("", "@data picup_zip_code " + picup_zip_code);
				}else{
					picup_city="";
					picup_zip_code="";
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				picup_city="";
				picup_zip_code="";
			}
		}
	 
	 @Override
		protected void onResume() {
		 super.onResume(); 
		 try {
			 Log.e("", "@Location Utils.searchLocation :"+ed_do_it_address.getText().toString());
			 // Geocoding has to run before ValidateCountry, because ValidateCountry sends the
			 // coordinates this call stores. Both run on every resume, off the main thread, so
			 // returning from another screen validates whatever the address field holds then.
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
