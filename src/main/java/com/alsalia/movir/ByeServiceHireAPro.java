/*
 * Collects pickup details for a hire-a-pro booking: the vehicle choice, contact fields, address,
 * floor and house number, three extras toggles, and two item lists (all items and items to
 * assemble). The item lists, chosen values and joined id strings are public static fields, so any
 * class can read them without this instance. At start a background task fills the city spinner
 * from the getcity call. Each resume geocodes the address text and posts the coordinates to
 * validateCountry, which sets the pickup city and zip code. The next-step button reads the form,
 * joins the item ids, checks the fields in a fixed order, and opens ByeServiceHireAPro2 only when
 * every check passes.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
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

public class ByeServiceHireAPro extends Activity implements
		View.OnClickListener {
	private ImageButton img_btn_back;
	ImageView hire_pro_minivan, hire_pro_pickuptruck, hire_pro_truck,
			hire_second_item_view_img;
	TextView tv_hire_pro_minivan, tv_hire_pro_pickuptruck, tv_hire_pro_truck,
			next_second_steps_hire, tv_hire_item_view_name, tv_additem_hire_one,
			tv_additem_assemble, txt_pickup_save_address;
	LinearLayout lyt_item, lyt_asse_dece, lytCity, lyt_item_assemble;
	public static ListView listview_all_items, list_hire_pro_items_assemble;

	public static EditText ed_hire_fullname, ed_hire_phone_no, ed_hire_address,
			ed_hire_floor_number, ed_hire_House_number, ed_hire_zip_code;
	public static Spinner sp_city;
	/**
	 * Comma-joined product ids rebuilt by step1HireApro from the two lists, for example ids 5, 7
	 * and 9 give "5,7,9"; an empty list leaves "".
	 */
	static public String product_id = "", productAsse_id = "";
	static public Product_itemadapter adapter, adapterAssemble;
	/**
	 * Keys of the per-item HashMaps in the lists below; this class itself reads only key_pro_id.
	 */
	public static String key_pro_id = "product_id", key_pro_name = "product_name",
			key_pro_image = "image", key_pro_description = "description",
			key_minivan = "minivan", key_pickup = "pickup",
			key_truck = "truck", key_pro_weight = "weight",
			key_pro_length = "length", key_pro_height = "height";

	/**
	 * Static, so it outlives this activity; onCreate clears it together with ProductAssembleList.
	 */
	public static ArrayList<HashMap<String, String>> ProductList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rebuilt on each add-to-assemble click to hold the items of ProductList that are not yet in
	 * ProductAssembleList.
	 */
	public static ArrayList<HashMap<String, String>> TempProductList = new ArrayList<HashMap<String, String>>();

	/**
	 * Ids of every ProductList item in list order, rebuilt on the same click.
	 */
	public static ArrayList<String> proIdList = new ArrayList<String>();
	public static ArrayList<HashMap<String, String>> ProductAssembleList = new ArrayList<HashMap<String, String>>();
	/**
	 * Replaced by CityLoad, never appended to in place; a size of 0 means no successful load yet,
	 * which the spinner touch handler uses to retry.
	 */
	public static ArrayList<String> cityList = new ArrayList<String>();

	
	/**
	 * Filled by step1HireApro from the form, except city and zip code, which only ValidateCountry
	 * sets; those two start as "" so the next step stays blocked until a validation succeeds. The
	 * toggle-based values are "1" or "0".
	 */
	static public String picup_fullname, picup_phone_no, picup_address, picup_city = "",
			 picup_floor_no, picup_house_no, picup_zip_code = "",
			pickup_save_address, pickup_elevator, pickup_hydraulic_lever,
			assemble;

	ToggleButton toggle_save_address, toggle_elevator, toggle_hydraulic_lever,
			toggle_assemble_des;
	SessionManager session;
	HashMap<String, String> userData;
	public static ScrollView scroll_HireApro2;
	/**
	 * Set once a retry of the city load has started from a spinner touch, so further touches do
	 * not start more loads.
	 */
	Boolean isSpTouch=false;
	ArrayList<HashMap<String, String>> ProdList = new ArrayList<HashMap<String, String>>();

	/**
	 * Coordinates of the last geocoded address, reset to 0 before each lookup.
	 */
	double mSelactAddress_LATTITUDE;
    double mSelactAddress_LONGITUDE;
    String TAG = "ByeSErviceHireAPro,java";
    /**
     * Raw reply of the last validateCountry call.
     */
    String Response ="";
    /**
     * errMsg of the last parsed validateCountry reply, shown by step1HireApro when city or zip
     * code is empty; null until a reply has been parsed.
     */
    String mErrMsg;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_hire_apro);
		// Starts at "2", the same value the all-items row and its add button set; the assemble row
		// and its add button set "3".
		Utils.doit_hireproFlag = "2";
		Product_itemadapter.pro_count = 0;
		// Both lists are static and keep their items after an earlier visit, so they are emptied
		// before the adapters are attached.
		ProductList.clear();
		ProductAssembleList.clear();
		
		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();
		scroll_HireApro2 = (ScrollView) findViewById(R.id.scroll_HireApro2);
		toggle_save_address = (ToggleButton) findViewById(R.id.toggle_save_address);
		toggle_elevator = (ToggleButton) findViewById(R.id.toggle_elevator);
		toggle_hydraulic_lever = (ToggleButton) findViewById(R.id.toggle_hydraulic_lever);
		toggle_assemble_des = (ToggleButton) findViewById(R.id.toggle_assemble_des);

		hire_pro_minivan = (ImageView) findViewById(R.id.hire_pro_minivan);
		hire_pro_pickuptruck = (ImageView) findViewById(R.id.hire_pro_pickuptruck);
		hire_pro_truck = (ImageView) findViewById(R.id.hire_pro_truck);
		tv_hire_pro_minivan = (TextView) findViewById(R.id.tv_hire_pro_minivan);
		tv_hire_pro_pickuptruck = (TextView) findViewById(R.id.tv_hire_pro_pickuptruck);
		tv_hire_pro_truck = (TextView) findViewById(R.id.tv_hire_pro_truck);
		lyt_item = (LinearLayout) findViewById(R.id.lyt_item);
		listview_all_items = (ListView) findViewById(R.id.list_hire_pro_items);
		list_hire_pro_items_assemble = (ListView) findViewById(R.id.list_hire_pro_items_assemble);
		next_second_steps_hire = (TextView) findViewById(R.id.next_second_steps_hire);
		lyt_asse_dece = (LinearLayout) findViewById(R.id.lyt_asse_dece);
		lyt_item_assemble = (LinearLayout) findViewById(R.id.lyt_item_assemble);
		img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
		tv_additem_hire_one = (TextView) findViewById(R.id.tv_additem_hire_one);
		tv_additem_assemble = (TextView) findViewById(R.id.tv_additem_assemble);
		txt_pickup_save_address = (TextView) findViewById(R.id.txt_pickup_save_address);

		ed_hire_fullname = (EditText) findViewById(R.id.ed_hire_fullname);
		ed_hire_phone_no = (EditText) findViewById(R.id.ed_hire_phone_no);
		ed_hire_address = (EditText) findViewById(R.id.ed_hire_address);
		ed_hire_floor_number = (EditText) findViewById(R.id.ed_hire_floor_number);
		ed_hire_House_number = (EditText) findViewById(R.id.ed_hire_House_number);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		lytCity = (LinearLayout) findViewById(R.id.lytCity);
		ed_hire_zip_code = (EditText) findViewById(R.id.ed_hire_zip_code);
		// Prefills the address from Utils.currentLocation; onResume geocodes whatever text this
		// field holds.
		ed_hire_address.setText(Utils.currentLocation);

		AddressClickEvent();
		// Name and phone come from the stored session and can be edited before the next step.
		ed_hire_fullname.setText(userData.get(SessionManager.KEY_full_name));
		ed_hire_phone_no.setText(userData.get(SessionManager.KEY_mob_no));

		txt_pickup_save_address.setOnClickListener(this);
		hire_pro_minivan.setOnClickListener(this);
		hire_pro_pickuptruck.setOnClickListener(this);
		hire_pro_truck.setOnClickListener(this);
		img_btn_back.setOnClickListener(this);

		Typeface tfregular = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/robotoslabtight.ttf");
		// set Font Slab To TextView

		tv_hire_pro_minivan.setTypeface(tfregular);
		tv_hire_pro_pickuptruck.setTypeface(tfregular);
		tv_hire_pro_truck.setTypeface(tfregular);

		
		tv_additem_hire_one.setOnClickListener(this);
		tv_additem_assemble.setOnClickListener(this);

		next_second_steps_hire.setOnClickListener(this);


		
		lyt_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "Item All");
				Utils.doit_hireproFlag = "2";
			}
		});
		
		// Returns false so the touch still goes on to normal handling; the flag changes on any
		// touch event inside the layout, scrolls included.
		lyt_item_assemble.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("Click", "Item Assemble");
				Utils.doit_hireproFlag = "3";
				return false;
			}
		}); 

		adapter = new Product_itemadapter(ByeServiceHireAPro.this, ProductList,
				false);
		listview_all_items.setAdapter(adapter);
		CustomListHeight.setListViewHeightBasedOnChildren(listview_all_items);

		adapterAssemble = new Product_itemadapter(ByeServiceHireAPro.this,
				ProductAssembleList, false);
		list_hire_pro_items_assemble.setAdapter(adapterAssemble);
		CustomListHeight
				.setListViewHeightBasedOnChildren(list_hire_pro_items_assemble);
		
		// Restores the highlight of the earlier choice: "1" is the minivan, "2" the pickup truck,
		// "3" the truck; any other value keeps the layout's default look.
		if (Utils.vechicletype.equals("1")) {

			tv_hire_pro_minivan.setTextColor(Color.parseColor("#04C0ED"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#000000"));

			hire_pro_minivan.setImageResource(R.drawable.minivaniconbg);
			hire_pro_pickuptruck.setImageResource(R.drawable.homepickuptruck);
			hire_pro_truck.setImageResource(R.drawable.hometruck);

		} else if (Utils.vechicletype.equals("2")) {

			tv_hire_pro_minivan.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#04C0ED"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#000000"));

			hire_pro_minivan.setImageResource(R.drawable.homeminivan);
			hire_pro_pickuptruck.setImageResource(R.drawable.pickuptruckiconbg);
			hire_pro_truck.setImageResource(R.drawable.hometruck);

		} else if (Utils.vechicletype.equals("3")) {

			tv_hire_pro_minivan.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#04C0ED"));

			hire_pro_minivan.setImageResource(R.drawable.homeminivan);
			hire_pro_truck.setImageResource(R.drawable.truckiconbg);
			hire_pro_pickuptruck.setImageResource(R.drawable.homepickuptruck);

		} 

		toggle_assemble_des.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Is the toggle on?
						if (isChecked) {
							// The scroll is posted (see ScrollViewScroolBottom), so it runs after
							// the section below is made visible in this same call.
							ScrollViewScroolBottom();
							lyt_asse_dece.setVisibility(View.VISIBLE);
							Log.e("scrool", "bottom size:-"+lyt_asse_dece.getBottom());
							 Log.e("check", ":-");
				        	  
						} else {
							Log.e("unCheck", ":-");
							// The toggle is disabled
							lyt_asse_dece.setVisibility(View.GONE);
						}

					}
				});
		// If the network check fails here, a later touch on the city spinner retries the load.
		if(Utils.isNetworkAvailable(ByeServiceHireAPro.this, true)){
			new LoadCityName().execute();
		}
		
		sp_city.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 Log.e("OnSelect", "item");
          	  // Retries the city load only while the list is still empty and the network check
          	  // passes. isSpTouch is set only then, so a touch while offline still allows another
          	  // retry later.
          	  if(cityList.size()==0 && isSpTouch==false){
          		 
          		if(Utils.isNetworkAvailable(ByeServiceHireAPro.this, true)){
      				isSpTouch=true;
          		new LoadCityName().execute();
      				}
          	  }
				return false;
			}
		});
		

	}

	/**
	 * Tapping the address opens CurrentLocation with the current text as the search term; when the
	 * user comes back, onResume validates the new text.
	 */
	private void AddressClickEvent() {
		ed_hire_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.locationSearch = "4";
				Intent i = new Intent(getApplicationContext(),
						CurrentLocation.class);
				i.putExtra("searchName", ed_hire_address.getText().toString());
				startActivity(i);
			}
		});
	}

	public static void ScrollViewScroolBottom() {
		// post queues the scroll on the UI thread after the current work, so a section made
		// visible just before is laid out and counted in the bottom position.
		scroll_HireApro2.post(new Runnable() {
			public void run() {
				scroll_HireApro2.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}
	
	

	/**
	 * Runs on the LoadCityName worker thread and blocks on the getcity request. On errFlag "0" it
	 * builds a fresh list with the select_city prompt first; on another flag or bad JSON the
	 * previous cityList stays.
	 */
	private void CityLoad() {
		try {
			HashMap<String, String> hashValue = new HashMap<String, String>();

			hashValue.put("string", "");

			String Response = Utils.SendUrlGetResponsePost(ByeServiceHireAPro.this,
					"getcity", hashValue);
			Log.e("Response", "City:--" + Response);

			JSONObject obj = new JSONObject(Response);
			if (obj.getString("errFlag").equals("0")) {
				
				cityList = new ArrayList<String>();
				cityList.add(getString(R.string.select_city));
				JSONArray j_arr = obj.getJSONArray("data");
				for (int i = 0; i < j_arr.length(); i++) {
					// Empty names are skipped, for example "Rome", "" and "Milan" give the prompt,
					// Rome and Milan.
					if(!j_arr.getJSONObject(i).getString("City_Name").isEmpty()){
						cityList.add(j_arr.getJSONObject(i).getString("City_Name"));	
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works in two stages: the vehicle images are matched by reference and store
	 * Utils.vechicletype with the matching highlight, then the switch on the view id handles the
	 * other buttons; vehicle ids reach the default branch.
	 */
	@Override
	public void onClick(View v) throws ArrayIndexOutOfBoundsException {
		
		if (v == hire_pro_minivan) {
			Utils.vechicletype = "1";
			tv_hire_pro_minivan.setTextColor(Color.parseColor("#04C0ED"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#000000"));

			hire_pro_minivan.setImageResource(R.drawable.minivaniconbg);
			hire_pro_pickuptruck.setImageResource(R.drawable.homepickuptruck);
			hire_pro_truck.setImageResource(R.drawable.hometruck);

		} else if (v == hire_pro_pickuptruck) {
			Utils.vechicletype = "2";
			tv_hire_pro_minivan.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#04C0ED"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#000000"));

			hire_pro_minivan.setImageResource(R.drawable.homeminivan);
			hire_pro_pickuptruck.setImageResource(R.drawable.pickuptruckiconbg);
			hire_pro_truck.setImageResource(R.drawable.hometruck);

		} else if (v == hire_pro_truck) {
			Utils.vechicletype = "3";

			tv_hire_pro_minivan.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_pickuptruck.setTextColor(Color.parseColor("#000000"));
			tv_hire_pro_truck.setTextColor(Color.parseColor("#04C0ED"));

			hire_pro_minivan.setImageResource(R.drawable.homeminivan);
			hire_pro_truck.setImageResource(R.drawable.truckiconbg);
			hire_pro_pickuptruck.setImageResource(R.drawable.homepickuptruck);
		}
		
		switch (v.getId()) {
		
		case R.id.txt_pickup_save_address:

			Utils.saveAddressType = "3";
			Intent i5 = new Intent(getApplicationContext(), Saved_Address.class);
			startActivity(i5);

			break;

		case R.id.img_btn_back:

			finish();

			break;
		
		case R.id.tv_additem_hire_one:
			// SelectItemFlag is true only when ProductList already has items.
			Utils.doit_hireproFlag = "2";
			
			if(ProductList.size()>0){
				Utils.SelectItemFlag = true;
				
			}else{
				Utils.SelectItemFlag=false;
			}

			Intent intent = new Intent(getApplicationContext(),AddItemBasedOnSearch.class);
			startActivity(intent);
			break;
		case R.id.tv_additem_assemble:
			{
			// Collects the ids of every item in ProductList before opening the search screen.
			proIdList.clear();
			for (int j = 0; j < ProductList.size(); j++) {
				
				proIdList.add(ProductList.get(j).get(key_pro_id));

			}
			
			TempProductList.clear();
			// Example: ProductList ids 5, 7 and 9 with assemble id 7 leave 5 and 9 in
			// TempProductList. When both lists are the same size the copy is skipped and
			// TempProductList stays empty.
			if(ProductList.size()!=ProductAssembleList.size()){
				for (int j = 0; j < ProductList.size(); j++) {
					TempProductList.add(ProductList.get(j));
				}
				
				for (int j = 0; j < ProductAssembleList.size(); j++) {
					
					for (int k = 0; k < TempProductList.size(); k++) {
						if(ProductAssembleList.get(j).get(key_pro_id)
								.equals(TempProductList.get(k).get(key_pro_id))){
							
							// Only the first match is removed for each assemble entry, and the
							// break stops the inner loop right after the removal has shifted the
							// indices.
							try{
								TempProductList
								.remove(k);
							}
							catch (Exception e){
								e.printStackTrace();
							}
							
							break;
						}
					}
				}
				
			}
			
			Utils.doit_hireproFlag = "3";
			
			// Here SelectItemFlag follows the assemble list, not ProductList.
			if (ProductAssembleList.size() > 0) {
				Utils.SelectItemFlag = true;
				
			}else{
				Utils.SelectItemFlag=false;
			}
			Log.e("HireList", ":-" + ProductList);
			Intent intent_assemble = new Intent(getApplicationContext(), AddItemBasedOnSearch.class);
			startActivity(intent_assemble);
			
			break;
			}
		case R.id.next_second_steps_hire:
			// Nothing moves forward from this button except through step1HireApro's checks.
			step1HireApro();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the form into the static pickup fields and rebuilds the id strings before it
	 * validates, so those fields change even when a check fails. Only the first failing check
	 * reports, and the next screen opens only when all pass.
	 */
	private void step1HireApro() {
		productAsse_id = "";
		product_id = "";
		picup_fullname = ed_hire_fullname.getText().toString();
		picup_phone_no = ed_hire_phone_no.getText().toString();
		 picup_address = ed_hire_address.getText().toString();
		 picup_floor_no = ed_hire_floor_number.getText().toString();
		 picup_house_no = ed_hire_House_number.getText().toString();

		if (toggle_save_address.isChecked()) {

			pickup_save_address = "1";

		} else {

			pickup_save_address = "0";

		}
		if (toggle_elevator.isChecked()) {

			pickup_elevator = "1";

		} else {
			pickup_elevator = "0";

		}
		if (toggle_hydraulic_lever.isChecked()) {

			pickup_hydraulic_lever = "1";

		} else {
			pickup_hydraulic_lever = "0";

		}

		product_id = "";
		productAsse_id = "";
		// Ids are read with AddItemBasedOnSearch.key_pro_id; the first id starts the string and
		// each later one adds a comma and the id.
		for (int j = 0; j < ProductList.size(); j++) {
			Log.e("ProId", ProductList.get(j).get(AddItemBasedOnSearch.key_pro_id));
			if(j==0){
				product_id = ProductList.get(j).get(AddItemBasedOnSearch.key_pro_id);
			}else{
				product_id += ","+ProductList.get(j).get(AddItemBasedOnSearch.key_pro_id);
			}
						
		}
		for (int j = 0; j < ProductAssembleList.size(); j++) {
			Log.e("AssId", ProductAssembleList.get(j).get(AddItemBasedOnSearch.key_pro_id));
			if(j==0){
				productAsse_id = ProductAssembleList.get(j).get(AddItemBasedOnSearch.key_pro_id);
			}else{
				productAsse_id += ","+ProductAssembleList.get(j).get(AddItemBasedOnSearch.key_pro_id);
			}
			
		}
		// "1" when at least one item is in the assemble list, otherwise "0".
		if(ProductAssembleList.size()==0){
			assemble= "0";
		}else{
			assemble="1";
		}
		Log.e("product_id", ":-" + product_id);
		Log.e("productAsse_id", ":-" + productAsse_id);

		// Checks run in order: name, phone, house number, floor, address, city and zip code,
		// items, then the assemble list when its toggle is on.
		if (picup_fullname.isEmpty()) {

			ed_hire_fullname.requestFocus();
			ed_hire_fullname.setError(getString(R.string.ent_full_name));

		} else if (picup_phone_no.length() < 10 || picup_phone_no.length() > 14 ) {

			ed_hire_phone_no.requestFocus();
			ed_hire_phone_no.setError(getString(R.string.ent_phone_no));

		}else if (picup_house_no.isEmpty()) {

			ed_hire_House_number.requestFocus();
			ed_hire_House_number.setError(getString(R.string.ent_house_no));

		}else if (picup_floor_no.isEmpty()) {

			ed_hire_floor_number.requestFocus();
			ed_hire_floor_number.setError(getString(R.string.ent_floor_no));

		}
		else if (picup_address.isEmpty()) {

			ed_hire_address.requestFocus();
			Utils.ShowTost(getApplicationContext(), getString(R.string.ent_address));

		}
		else if (picup_city.equalsIgnoreCase("") || picup_zip_code.equalsIgnoreCase(""))
		{

			// Shows the server's errMsg from the last validateCountry reply, because city and zip
			// code come only from that call.
			Utils.ShowTost(getApplicationContext(), mErrMsg);
			
		}
		else if (ProductList.size() == 0 && ProductAssembleList.size() == 0) {

			// At least one item in either list is needed.
			Utils.ShowTost(getApplicationContext(),
					getString(R.string.plz_add_producet));
				}
		
		 else if (toggle_assemble_des.isChecked()) {

					// With the assemble toggle on, the assemble list must not be empty; with it
					// off, the assemble list is not checked.
					if (ProductAssembleList.size() == 0) {

						Utils.ShowTost(getApplicationContext(),
								getString(R.string.plz_add_asse_des));

					
					}else {

				Intent i1 = new Intent(getApplicationContext(),
						ByeServiceHireAPro2.class);
				startActivity(i1);
			}
		} 
		 else  
		{

					Intent i1 = new Intent(getApplicationContext(),
							ByeServiceHireAPro2.class);
					startActivity(i1);
				
			}
		
		
	}
	
	/**
	 * Shows the progress dialog before the load and dismisses it afterwards; the cities come back
	 * through cityList, not through the task result.
	 */
	public class LoadCityName extends AsyncTask<Void, String, String>
	 {
		 
		@Override
		protected void onPreExecute()
		{
			Utils.Pdialog(ByeServiceHireAPro.this);
		}
		 
		@Override
		protected String doInBackground(Void... arg)
		{
			 CityLoad();
			return null;
		}
		
		@Override
		protected void onPostExecute(final String sResponse)
		{
			Utils.Pdialog_dismiss();
			
			// A new adapter over the current cityList is set each time, because CityLoad may have
			// replaced the list object.
			ArrayAdapter CityAdapter = new ArrayAdapter(
					ByeServiceHireAPro.this,
					android.R.layout.simple_spinner_item, cityList);

			CityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(CityAdapter);
		
		}
		
	 }
	
// Stores the coordinates of the address in mSelactAddress_LATTITUDE/LONGITUDE, or 0 when it finds
// none; always returns null
public  Barcode.GeoPoint getLocationFromAddress(String strAddress) {
        
    	Log.e("", TAG+"@Location SelectedAddress :"+strAddress);
        // getFromLocationName does network or disk work, so this is called from onResume's
        // background task.
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        Barcode.GeoPoint p1 = null;
        // Reset first, so a failed lookup cannot leave the coordinates of an earlier address.
        mSelactAddress_LATTITUDE = mSelactAddress_LONGITUDE = 0;
 
        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            // Up to 5 matches are requested and only the first is used; an empty result throws in
            // get(0), the exception is caught, and both values stay 0.
            if (address == null) {
                return null;
            }
            Address location = address.get(0);
            mSelactAddress_LATTITUDE = location.getLatitude();
            mSelactAddress_LONGITUDE = location.getLongitude();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
 
        return p1;
    
    }


/**
 * Posts the user id, token and last coordinates to validateCountry and blocks until the reply
 * comes; it runs on the same worker thread as the geocoding.
 */
public void ValidateCountry() {

	try {
		HashMap<String, String> hashValue = new HashMap<String, String>();

		hashValue.put("userid", userData.get(SessionManager.KEY_userid));
		hashValue.put("token", userData.get(SessionManager.KEY_token));
		hashValue.put("latitude", mSelactAddress_LATTITUDE+"");
		hashValue.put("longitude", mSelactAddress_LONGITUDE+"");

		

		// Sends the coordinates the last geocoding left behind: 0.0 if it found none.
		Response = Utils.SendUrlGetResponsePost(this,
				"validateCountry", hashValue);
		Log.e("Response", TAG+"@ValidateCountry := " + Response);

		JSONObject obj = new JSONObject(Response);
		
		String errFlag = obj.getString("errFlag");
        String errMsg = obj.getString("errMsg");
        
        // Stored before the flag check, so mErrMsg holds the message of both successful and failed
        // replies.
        mErrMsg = errMsg;
        
        Log.e("", "@data : errFlag" +errFlag);
       
		// On errFlag "0" the data object's city and zipcode become the pickup city and zip code
		// that step1HireApro requires.
		if (obj.getString("errFlag").equals("0")) {
			
			JSONObject jsonObj = obj.getJSONObject("data");
			 jsonObj.getString("country");
			 String loCity = jsonObj.getString("city");
			 String loZipCode = jsonObj.getString("zipcode");
			 
			 picup_city = loCity;
			 picup_zip_code = loZipCode;
			 
			 Log.e("", TAG+"@data picup_city " + picup_city);
			 Log.e("", TAG+"@data picup_zip_code " + picup_zip_code);
			 
		}
		else
		{
			// Clearing city and zip code on a failed flag, bad JSON or no reply makes step1HireApro
			// block the next step until a later check succeeds.
			picup_city = "";
			picup_zip_code = "";
			
			
		}

	} catch (Exception e) {
		// Also covers missing keys and a reply that is not JSON.
		e.printStackTrace();
		picup_city = "";
		picup_zip_code = "";
		
	}

}



@Override
protected void onResume()
{
	// onResume also follows onCreate, so the first validation runs as soon as the screen opens.
	super.onResume();
	
	try {
		
		Log.e("", TAG+"@Location Utils.searchLocation :"+ed_hire_address.getText().toString());
		// Geocoding must come first, because ValidateCountry reads the coordinates it sets. Both
		// calls run off the main thread, one after the other, on each resume, so city and zip code
		// follow the current address text.
		final String address = ed_hire_address.getText().toString();
		// The address text is read on the main thread before the task starts, since doInBackground
		// runs on a worker thread where views must not be read.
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
