/*
 * Shows one moving order fetched from the server and lets the user cancel it, reorder it, call the
 * driver or open the full item lists. onCreate reads the "appointmentid" extra into the static
 * appoment_id and starts getAppoimentOrder. That task posts to "getappointment", copies the JSON
 * "data" object into string fields and product lists, binds the item lists and calls SetData to
 * fill the views. Both background tasks pass the raw reply through the shared Response field,
 * written in doInBackground and read in onPostExecute. onClick routes the buttons, and a confirmed
 * cancel runs CancelOrder against "cancleappointment".
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallario.CustomListHeight;
import com.dallario.SessionManager;
import com.dallario.Utils;
import com.squareup.picasso.Picasso;
import com.alsalia.adapter.Product_itemadapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; findViews registers it on six views, and onClick tells
 * them apart by comparing references.
 */
public class OrderDetails extends Activity implements View.OnClickListener {

	/**
	 * Filled by SetData from the parsed order fields, never before getAppoimentOrder has
	 * succeeded.
	 */
	private TextView txtAppoId, txtDate, txtTime, txtPickupFloorNo,
			txtPickupHomeNo, txtPickupAddress, txtPickupCity, txtElevator,
			txtDropFloorNo, txtDropHomeNo, txtDropAddress, txtDropCity,
			txtHydraulicLeyer, txtJobPayCharge,txt_vat_per, txtJobVat,
			txtTotalPay, txt_status,txt_driver_name;
	private LinearLayout layoutPickup, layoutDrop;
	private RelativeLayout layout_driver_view;
	private TextView TextView01, getDiscount;
	/**
	 * Set by SetData only when appointment_date parses; otherwise they stay null and the date and
	 * time views get null text.
	 */
	String date, time;
	CheckBox chk_elvetor;
	HashMap<String, String> userData;
	private Button btn_cancel, btn_reorder;
	private ListView lstItemList, lstItemAssemList;
	private TextView txt_show_more1,txt_show_more2;
	private ImageButton btn_driver_call;
	private ImageView img_driver_photo;
	private RatingBar rating_review;
	
	Product_itemadapter adapter;
	
	public static String Response_code, SearchChar = "";
	/**
	 * Set from the getappointment reply; "0" is the only value that leads to parsing and display.
	 */
	String errFlag;
	private ImageButton imgBtnBack;
	
	/**
	 * key_mas_id is also the JSON key read for the driver id, so changing its value changes what
	 * is parsed.
	 */
	public static String key_appointment_id = "appointment_id";
	public static String key_mas_id = "mas_id";
	public static String key_customer_name = "customer_name";
	public static String key_status = "status";
	public static String key_cancel_status = "cancel_status";
	public static String key_type_id = "type_id";
	public static String key_pickup_address = "pickup_address";
	public static String key_pickup_latitude = "pickup_latitude";
	public static String key_pickup_longitude = "pickup_longitude";
	public static String key_drop_address = "drop_address";
	public static String key_pickup_city = "pickup_city";
	public static String key_drop_city = "drop_city";
	public static String key_pickup_zipcode = "pickup_zipcode";
	public static String key_drop_zipcode = "drop_zipcode";
	public static String key_pickup_phone = "pickup_phone";
	public static String key_drop_phone = "drop_phone";
	public static String key_profile_pic = "profile_pic";
	public static String key_created_dt = "created_date";
	public static String key_drop_latitude = "drop_latitude";
	public static String key_drop_lonitude = "drop_lonitude";
	public static String key_amount = "amount";

	/**
	 * Keys of each product map; the weight, length and height keys double as the JSON keys read
	 * from each product entry.
	 */
	public static String key_pro_id = "product_id";
	public static String key_pro_name = "product_name";
	public static String key_pro_image = "image";
	public static String key_pro_description = "description";
	public static String key_pro_weight = "weight";
	public static String key_pro_length = "length";
	public static String key_pro_height = "height";
	SessionManager session;

	/**
	 * appoment_id comes from the launching intent and is what getappointment is asked for and what
	 * txtAppoId shows; appointment_id comes back in the reply and is what cancel and reorder send.
	 */
	public static String appoment_id,appoment_type;
	String appointment_id, appointment_date, slave_name, status, cancel_status,
			vechicle_type, order_type, pickup_name, pickup_phone,
			pickup_floor, pickup_address, pickup_latitude, pickup_longitude,
			pickup_city, pickup_elevator, pickup_hydraulic,pickup_home_no, drop_home_no,drop_name,
			drop_phone, drop_floor, drop_address, drop_latitude,
			drop_longitude, drop_city, drop_elevator, drop_hydraulic, amount,mas_id;
	/**
	 * Filled only when mas_id is not "0"; otherwise they stay null.
	 */
	String driver_name,driver_mobile,driverrating,driver_profile_pic;
	String vat_percentage,vat,transport_charge,assemble;
	final Context context = this;
	/**
	 * Shared by both tasks, so whichever task finishes last leaves its reply here.
	 */
	String Response;
	/**
	 * ProductList holds every product and is what "show more" hands on; TwoProductList holds at
	 * most its first two for the inline list.
	 */
	ArrayList<HashMap<String, String>> ProductList = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled only when assemble is "1"; TwoProductAsseList keeps at most its first two entries for
	 * inline display.
	 */
	ArrayList<HashMap<String, String>> AssProductList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> TwoProductList = new ArrayList<HashMap<String, String>>();
	/**
	 * None of these lists are cleared, so each run of getAppoimentOrder appends to what is already
	 * there.
	 */
	ArrayList<HashMap<String, String>> TwoProductAsseList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);

		// Above Gingerbread the thread policy is replaced by one that permits everything, so
		// StrictMode reports nothing for work on the main thread.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		findViews();
		Utils.doit_hireproFlag = "4";
		// If the extra is absent, null is stored and sent as the "appointmentid" value.
		appoment_id = getIntent().getStringExtra("appointmentid");
		// Nothing is shown until this task's onPostExecute parses a reply with errFlag "0".
		new getAppoimentOrder().execute();
	}

	// Initialize the views
	private void findViews() {

		// The stored user id and token are read later by CancelOrder.
		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();
		imgBtnBack = (ImageButton) findViewById(R.id.img_btn_back);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_reorder = (Button) findViewById(R.id.btn_reorder);
		getDiscount = (TextView) findViewById(R.id.get_discount);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		txt_status = (TextView) findViewById(R.id.txt_status);
		txtAppoId = (TextView) findViewById(R.id.txt_appo_id);
		txtDate = (TextView) findViewById(R.id.txt_date);
		txtTime = (TextView) findViewById(R.id.txt_time);
		layoutPickup = (LinearLayout) findViewById(R.id.layout_pickup);
		txtPickupFloorNo = (TextView) findViewById(R.id.txt_pickup_floor_no);
		txtPickupHomeNo = (TextView) findViewById(R.id.txt_pickup_home_no);

		txtPickupAddress = (TextView) findViewById(R.id.txt_pickup_address);

		txtPickupCity = (TextView) findViewById(R.id.txt_pickup_city);
		rating_review = (RatingBar) findViewById(R.id.rating_review);
		layoutDrop = (LinearLayout) findViewById(R.id.layout_drop);
		layout_driver_view =(RelativeLayout)findViewById(R.id.layout_driver_view);
		txtDropFloorNo = (TextView) findViewById(R.id.txt_drop_floor_no);
		txtDropHomeNo = (TextView) findViewById(R.id.txt_drop_home_no);
		txtDropAddress = (TextView) findViewById(R.id.txt_drop_address);

		chk_elvetor = (CheckBox) findViewById(R.id.chk_elvetor);

		txtDropCity = (TextView) findViewById(R.id.txt_drop_city);

		lstItemList = (ListView) findViewById(R.id.lst_item_list);

		lstItemAssemList = (ListView) findViewById(R.id.lst_item_assem_list);

		txtElevator = (TextView) findViewById(R.id.txt_elevator);

		txtHydraulicLeyer = (TextView) findViewById(R.id.txt_hydraulic_leyer);

		txtJobPayCharge = (TextView) findViewById(R.id.txt_job_pay_charge);
		txtJobVat = (TextView) findViewById(R.id.txt_job_vat);
		txt_vat_per =(TextView) findViewById(R.id.txt_vat_per);

		txtTotalPay = (TextView) findViewById(R.id.txt_total_pay);

		txt_show_more1 = (TextView) findViewById(R.id.txt_show_more1);
		txt_show_more2 =(TextView)   findViewById(R.id.txt_show_more2);

		txt_driver_name = (TextView) findViewById(R.id.txt_driver_name);
		img_driver_photo = (ImageView) findViewById(R.id.img_driver_photo);
		btn_driver_call = (ImageButton) findViewById(R.id.btn_driver_call);
		btn_driver_call.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);
		txt_show_more1.setOnClickListener(this);
		txt_show_more2.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_reorder.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void SetData() {
		txtAppoId.setText(appoment_id);

		// Appointment date arrives as yyyy-MM-dd HH:mm:ss
		String fullDate = appointment_date;
		// Status codes map to labels: "1"/"2" pending with cancel shown, "3"–"5" cancelled with
		// reorder only for "4", "6"–"8" running, "9" completed, "10" expired with reorder; any
		// other code leaves the status view as the layout had it.
		if (status.equals("1") || status.equals("2")) {
			txt_status.setText(getString(R.string.order_panding));
			txt_status
					.setTextColor(getResources().getColor(R.color.panding_hint_color));
			btn_cancel.setVisibility(View.VISIBLE);
		} else if (status.equals("3") || status.equals("4") || status.equals("5")) {
			if(status.equals("4")){
				txt_status.setText(getString(R.string.order_cancel));
				txt_status.setTextColor(getResources().getColor(R.color.cancell_color));
				btn_reorder.setVisibility(View.VISIBLE);
			}else{
				txt_status.setText(getString(R.string.order_cancel));
				txt_status.setTextColor(getResources().getColor(R.color.cancell_color));
				btn_reorder.setVisibility(View.GONE);
			}
		} else if (status.equals("6") || status.equals("7") || status.equals("8")) {
			txt_status.setText(getString(R.string.order_running));
			txt_status
					.setTextColor(getResources().getColor(R.color.panding_hint_color));
		} else if (status.equals("9")) {
			txt_status.setText(getString(R.string.order_completed));
			txt_status
					.setTextColor(getResources().getColor(R.color.complete_text_color));
		} else if (status.equals("10")) {
			txt_status.setText(getString(R.string.order_expired));
			txt_status
					.setTextColor(getResources().getColor(R.color.cancell_color));
			btn_reorder.setVisibility(View.VISIBLE);
		}

		// "##.##" keeps at most two fraction digits and drops trailing zeros, so "40.0" shows as
		// "40" and "12.5" as "12.5", each followed by Utils.lbs; amount below is shown as
		// received, without formatting.
		txtJobPayCharge.setText(""
				+ new DecimalFormat("##.##").format(Float
						.valueOf(transport_charge)) + Utils.lbs);

		
		txtTotalPay.setText("" + amount+ Utils.lbs);
		// With vat_percentage "20" the label reads the vat string followed by "(20%)".
		txt_vat_per.setText(""+ getString(R.string.vat)+"("+vat_percentage+"%)");
		txtJobVat.setText(""
				+ new DecimalFormat("##.##").format(Float
						.valueOf(vat)) + Utils.lbs);
		try {

			// An empty date skips parsing, and a null one throws a NullPointerException that the
			// catch below absorbs; in both cases date and time keep their previous values.
			if (!fullDate.isEmpty()) {

				SimpleDateFormat mainFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"EEE dd MMM yyyy");
				// "hh" counts hours 01 to 12, so 14:05:00 shows as "02:05 PM" and 12:30:00 as
				// "12:30 PM". Day and month names follow the device's default locale.
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

				// The same string is parsed twice, once per output format.
				date = dateFormat.format(mainFormat.parse(fullDate));
				time = timeFormat.format(mainFormat.parse(fullDate));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Type "1" hides the pickup and drop layouts but still sets the address and city texts;
		// type "2" shows both layouts with floor, home number and elevator; any other type sets
		// neither date nor time.
		if (order_type.equals("1")) {
			layoutPickup.setVisibility(View.GONE);
			layoutDrop.setVisibility(View.GONE);
			txtDate.setText(date);
			txtTime.setText(time);
			txtPickupAddress.setText(pickup_address);
			txtPickupCity.setText(pickup_city);
			txtDropAddress.setText(drop_address);
			txtDropCity.setText(drop_city);
		} else if (order_type.equals("2")) {
			layoutPickup.setVisibility(View.VISIBLE);
			layoutDrop.setVisibility(View.VISIBLE);
			txtDate.setText(date);
			txtTime.setText(time);
			
			// The checkbox reflects pickup_elevator only and is checked only for the exact string
			// "1".
			if(pickup_elevator.equals("1")){
				chk_elvetor.setChecked(true);
			}else{
				chk_elvetor.setChecked(false);
			}
			txtPickupFloorNo.setText(pickup_floor);
			txtPickupAddress.setText(pickup_address);
			txtPickupCity.setText(pickup_city);
			txtPickupHomeNo.setText(pickup_home_no);
			txtDropHomeNo.setText(drop_home_no);
			txtDropFloorNo.setText(drop_floor);
			txtDropAddress.setText(drop_address);
			txtDropCity.setText(drop_city);
		
		}
		// Uses the same condition as the parsing, so the driver fields are non-null inside this
		// block.
		if(!mas_id.equals("0")){
			layout_driver_view.setVisibility(View.VISIBLE);
			txt_driver_name.setText(driver_name);
			// An empty picture path becomes null because Picasso rejects an empty path but accepts
			// null and loads nothing.
			Picasso.with(getApplicationContext())
			.load(driver_profile_pic.isEmpty() ? null : driver_profile_pic)
			.fit()
			.into(img_driver_photo);
			// The rating string is rounded to a whole star count, so "3.6" shows four stars and
			// "3.4" three.
			rating_review.setRating(Math.round(Float.valueOf(driverrating)));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBtnBack) {
			finish();
		} else if (v == btn_driver_call) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			if (!driver_mobile.isEmpty()) {
					String Mobnumber = "tel:" + driver_mobile;
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(Mobnumber));
					startActivity(intent);
			}
		}else if (v == txt_show_more1) { 

			// The full list is handed over through a static field instead of the intent, so
			// ShowAllItems gets this same ArrayList object.
			ShowAllItems.AllProductList  = ProductList;
			Intent i = new Intent(getApplicationContext(), ShowAllItems.class);
			startActivity(i);
		}else if (v == txt_show_more2) {

			ShowAllItems.AllProductList  = AssProductList;
			Intent i = new Intent(getApplicationContext(), ShowAllItems.class);
			startActivity(i);
		} else if(v == btn_cancel){
			
			// The first listener only closes the dialog; the second closes it and starts
			// CancelOrder, so the server is contacted only after the user confirms.
			Utils.displayAlertDialog(OrderDetails.this,
                    getString(R.string.app_name),
                    getString(R.string.cancel_order_alert),
                    getString(R.string.no),
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                new CancelOrder().execute();
                            } catch (Exception e) {
                                Log.e("",e.getStackTrace().toString());
                            }

                        }
                    });
			
		}else if(v == btn_reorder){
			
			 // Sends the server-side appointment_id under "appointment_id", a different extra key
			 // from the "appointmentid" this activity reads.
			 Intent intent = new Intent(getApplicationContext(),
                     ReorderAppointmentDate.class);
			 intent.putExtra("appointment_id", appointment_id);
              startActivity(intent);
		}

	}
	
	/**
	 * Posts the user id, the session token, and the appointment
	 * id to "cancleappointment".
	 */
	public class CancelOrder extends AsyncTask<Void, String, String>{

		@Override
		protected void onPreExecute() {
			// The progress dialog stays up until onPostExecute dismisses it.
			Utils.Pdialog(OrderDetails.this);
		}
		@Override
		protected String doInBackground(Void... params) {
			
			HashMap<String, String> Hash = new HashMap<String, String>();
			Hash.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			Hash.put(Utils.key_token, userData.get(SessionManager.KEY_token));
			Hash.put("appointmentid", appointment_id);
			// The reply goes into the shared Response field; doInBackground returns null, so
			// onPostExecute ignores its parameter.
			Response = Utils.SendUrlGetResponsePost(OrderDetails.this, "cancleappointment", Hash);
			return null;
		}

		@Override
		protected void onPostExecute(String rsponce) {
			
			Utils.Pdialog_dismiss();
				
				try {
					
					// Only errFlag "0" shows the server's description, refreshes OrderHistory
					// through its OrderHistroyList task and opens the closing alert; any other
					// flag shows nothing, and parse errors are only printed.
					JSONObject Jobj_main = new JSONObject(Response);
					
					 String errFlag = Jobj_main.getString("errFlag");
					 
					 if(errFlag.equals("0")){
						 
						  JSONObject Jobj_data = Jobj_main.getJSONObject("data");
                          String description = Jobj_data.getString("description");
                          new OrderHistory.OrderHistroyList().execute();
                          Utils.displayAlertFinishActivity(OrderDetails.this, getString(R.string.app_name), description);
					 }
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

		}
	}
	

	/**
	 * Unlike CancelOrder, this request sends only the appointment id, with no user id or token.
	 */
	private class getAppoimentOrder extends AsyncTask<String, Void, Void> {


		@Override
		protected void onPreExecute() {

			Utils.Pdialog(OrderDetails.this);
		}

		@Override
		protected Void doInBackground(String... urls) {
			

			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("appointmentid", appoment_id);

			String fileName = "getappointment";

			Response = Utils.SendUrlGetResponsePost(OrderDetails.this, fileName,
					hashValue);
			
			// Logs the whole raw reply at error level on every load.
			Log.e("Response Job", ":-" + Response);

			return null;
		}

		@Override
		protected void onPostExecute(Void results) {

			Utils.Pdialog_dismiss();

			try {

				JSONObject Jobj_main = new JSONObject(Response);
				errFlag = Jobj_main.getString("errFlag");

				if (errFlag.equals("0")) {

					JSONObject Jobj_User = Jobj_main.getJSONObject("data");

					appointment_id = Jobj_User.getString("appointment_id");
					slave_name = Jobj_User.getString("slave_name");
					status = Jobj_User.getString("status");
					cancel_status = Jobj_User.getString("cancel_status");
					// The value is discarded, but getString still throws when the key is absent,
					// so the reply must contain vechicle_type; the same holds for created_date
					// below.
					Jobj_User.getString("vechicle_type");
					order_type = Jobj_User.getString("order_type");
					appointment_date = Jobj_User.getString("appointment_date");
					pickup_name = Jobj_User.getString("pickup_name");
					pickup_phone = Jobj_User.getString("pickup_phone");
					pickup_floor = Jobj_User.getString("pickup_floor");
					pickup_address = Jobj_User.getString("pickup_address");
					pickup_latitude = Jobj_User.getString("pickup_latitude");
					pickup_longitude = Jobj_User.getString("pickup_longitude");
					pickup_city = Jobj_User.getString("pickup_city");
					pickup_elevator = Jobj_User.getString("pickup_elevator");
					pickup_hydraulic = Jobj_User.getString("pickup_hydraulic");
					pickup_home_no = Jobj_User.getString("pickup_home");
					drop_home_no = Jobj_User.getString("drop_home");
					drop_name = Jobj_User.getString("drop_name");
					drop_phone = Jobj_User.getString("drop_phone");
					drop_floor = Jobj_User.getString("drop_floor");
					drop_address = Jobj_User.getString("drop_address");
					drop_latitude = Jobj_User.getString("drop_latitude");
					// The reply spells this key "drop_lonitude", matching key_drop_lonitude.
					drop_longitude = Jobj_User.getString("drop_lonitude");
					drop_city = Jobj_User.getString("drop_city");
					drop_elevator = Jobj_User.getString("drop_elevator");
					drop_hydraulic = Jobj_User.getString("drop_hydraulic");
					amount = Jobj_User.getString("amount");
					mas_id = Jobj_User.getString(key_mas_id);
					
					if(!mas_id.equals("0")){
						
						// When mas_id is not "0", a missing driver_detail object throws, and the
						// catch shows the connection toast instead of the order.
						JSONObject driverObj = Jobj_User.getJSONObject("driver_detail");
						 
						 driver_name = driverObj.getString("first_name")+" "+driverObj.getString("last_name");
						 driver_mobile = driverObj.getString("mobile");
						 driverrating= driverObj.getString("driverrating");
						 driver_profile_pic = driverObj.getString("profile_pic");
					}
					
					vat_percentage = Jobj_User.getString("vat_percentage");
					vat = Jobj_User.getString("vat");
					transport_charge = Jobj_User.getString("transport_charge");
					assemble = Jobj_User.getString("assemble");
					Jobj_User.getString("created_date");
					
					// The product array is required even if empty; each entry becomes a map with
					// the same seven fields plus an empty "item".
					JSONArray json_arr = Jobj_User.getJSONArray("product");
					for (int i = 0; i < json_arr.length(); i++) {

						JSONObject c = json_arr.getJSONObject(i);
						String product_id = c.getString("product_id");
						String product_name = c.getString("product_name");
						String product_description = c.getString("description");
						String product_image = c.getString("image");
						String pro_weight = c.getString(key_pro_weight);
						String pro_lenght = c.getString(key_pro_length);
						String pro_height = c.getString(key_pro_height);
						HashMap<String, String> proHash = new HashMap<String, String>();
						proHash.put(key_pro_id, product_id);
						proHash.put(key_pro_name, product_name);
						proHash.put(key_pro_image, product_image);
						proHash.put("item", "");
						proHash.put(key_pro_description, product_description);
						proHash.put(key_pro_weight, pro_weight);
						proHash.put(key_pro_length, pro_lenght);
						proHash.put(key_pro_height, pro_height);
						ProductList.add(proHash);

					}
					
					// Only "1" builds the assembly list; for any other value it stays empty, so
					// "show more" on that section opens an empty list.
					if(assemble.equals("1")){
						JSONArray json_arr_ass = Jobj_User.getJSONArray("assemble_product");
						for (int i = 0; i < json_arr_ass.length(); i++) {

							JSONObject c = json_arr_ass.getJSONObject(i);
							String product_id = c.getString("product_id");
							String product_name = c.getString("product_name");
							String product_description = c.getString("description");
							String product_image = c.getString("image");
							String pro_weight = c.getString(key_pro_weight);
							String pro_lenght = c.getString(key_pro_length);
							String pro_height = c.getString(key_pro_height);
							HashMap<String, String> proHash = new HashMap<String, String>();
							proHash.put(key_pro_id, product_id);
							proHash.put(key_pro_name, product_name);
							proHash.put(key_pro_image, product_image);
							proHash.put("item", "");
							proHash.put(key_pro_description, product_description);
							proHash.put(key_pro_weight, pro_weight);
							proHash.put(key_pro_length, pro_lenght);
							proHash.put(key_pro_height, pro_height);
							AssProductList.add(proHash);

						}
						Log.e("AssProductList", "Size:-"+AssProductList.size());
						// Only the first two items are shown inline
						if(AssProductList.size() < 3){
							
							for(int i=0;i<AssProductList.size();i++){
								TwoProductAsseList.add(AssProductList.get(i));	
							}
							
						}else{
							for(int i=0;i<2;i++){
								TwoProductAsseList.add(AssProductList.get(i));	
							}
						}
						// The adapter field is reassigned here and again for the product list, so
						// it ends up pointing at the product list's adapter.
						adapter = new Product_itemadapter(OrderDetails.this, TwoProductAsseList, true);
						lstItemAssemList.setAdapter(adapter);
						CustomListHeight.setListViewHeightBasedOnChildren(lstItemAssemList);
					}

					
					// Runs after the assembly list is bound but before the product list; if
					// SetData throws, the product list is never bound.
					SetData();
					
					// Same two-item cut as for assembly items: 1 product copies one, 4 products
					// copy the first two.
					if(ProductList.size() < 3){
						for(int i=0;i<ProductList.size();i++){
							TwoProductList.add(ProductList.get(i));
						}
						
					}else{
						for(int i=0;i<2;i++){
							TwoProductList.add(ProductList.get(i));
						}
					}
					 
					Log.e("ProductList", "Size:-"+ProductList.size());
					 adapter = new Product_itemadapter(OrderDetails.this, TwoProductList, true);
					lstItemList.setAdapter(adapter);
					CustomListHeight.setListViewHeightBasedOnChildren(lstItemList);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}catch (Exception e){
				e.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}
		}
	}
}
