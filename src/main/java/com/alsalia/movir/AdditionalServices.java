/*
 * Shows the products of one appointment that are not yet marked for assembly, and saves newly
 * picked ones. onCreate reads the user id and token from the session and the appointment id from
 * the intent, then runs getAppoimentOrder. That task posts to getappointment, fills the static
 * product lists, drops products already in assemble_product and hands the rest to
 * Product_itemadapter. The save button either closes the screen when AddServiceId is empty or runs
 * AddAddtionalService, which posts the picks to additionalservice. Both tasks write the shared
 * Response field in the background and parse it in onPostExecute on the UI thread.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallario.CustomListHeight;
import com.dallario.SessionManager;
import com.dallario.Utils;
import com.alsalia.adapter.Product_itemadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalServices extends Activity implements View.OnClickListener {
	SessionManager session;
	HashMap<String, String> userData;
	String userid, token, appointment_id = "";
	/**
	 * Shared by both tasks: each writes it in doInBackground and reads it back in its own
	 * onPostExecute, so the tasks pass no result through AsyncTask.
	 */
	String Response = "";
	ImageButton img_back;
	TextView txt_save_aservice, tv_additem_assemble;
	ListView list_hire_pro_items_assemble;
	/**
	 * Static, so these lists outlive the activity and are reachable from other classes; each
	 * successful load clears them before refilling.
	 */
	public static ArrayList<HashMap<String, String>> ProductList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> AssembleList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> ProductAddAssembleList = new ArrayList<HashMap<String, String>>();
	/**
	 * Map keys for each product row; the weight, length and height keys also serve as the JSON
	 * field names read from the reply.
	 */
	public static String key_pro_id = "product_id";
	public static String key_pro_name = "product_name";
	public static String key_pro_image = "image";
	public static String key_pro_description = "description";
	public static String key_pro_weight = "weight";
	public static String key_pro_length = "length";
	public static String key_pro_height = "height";
	ToggleButton toggle_assemble_des;
	LinearLayout lyt_asse_dece;
	/**
	 * Static and reset in onCreate; Save sends it as assemble_product only when it is non-empty.
	 */
	public static String AddServiceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additional_service);
		toggle_assemble_des = (ToggleButton) findViewById(R.id.toggle_assemble_des);
		lyt_asse_dece = (LinearLayout) findViewById(R.id.lyt_asse_dece);
		// User session manager
		session = new SessionManager(getApplicationContext());
		// userid and token are sent only with the save request; the load request carries just the
		// appointment id.
		userData = session.getUserDetails();
		userid = userData.get(SessionManager.KEY_userid);
		token = userData.get(SessionManager.KEY_token);
		img_back = (ImageButton) findViewById(R.id.img_back);
		txt_save_aservice = (TextView) findViewById(R.id.txt_save_aservice);
		tv_additem_assemble = (TextView) findViewById(R.id.tv_additem_assemble);
		list_hire_pro_items_assemble = (ListView) findViewById(R.id.list_hire_pro_items_assemble);

		img_back.setOnClickListener(this);
		txt_save_aservice.setOnClickListener(this);
		tv_additem_assemble.setOnClickListener(this);
		appointment_id = getIntent().getStringExtra("appointment_id");
		// Clears picks left from an earlier visit, since the field is static and would otherwise
		// survive between screens.
		AddServiceId = "";
		new getAppoimentOrder().execute();
		toggle_assemble_des
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lyt_asse_dece.setVisibility(View.VISIBLE);
							Log.e("scrool",
									"bottom size:-" + lyt_asse_dece.getBottom());
							Log.e("check", ":-");
						} else {
							Log.e("unCheck", ":-");
							lyt_asse_dece.setVisibility(View.GONE);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_save_aservice:
			Log.e("SericeAdd", ":-" + AddServiceId);
			// With nothing picked no request is made: the screen closes and the hire flag is
			// cleared at once.
			if (AddServiceId.isEmpty()) {
				finish();
				Utils.doit_hireproFlag = "";
			} else {
				new AddAddtionalService().execute();

			}
			break;

		default:
			break;
		}
	}

	/*
	 * Sends the selected assemble products of this appointment to the server.
	 */

	public class AddAddtionalService extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(AdditionalServices.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.e("SericeAdd", ":-" + AddServiceId);

			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("userid", userid);
			hashValue.put("token", token);
			hashValue.put("appointment_id", appointment_id);
			// AddServiceId holds the picks made since this screen opened.
			hashValue.put("assemble_product", AddServiceId);

			String fileName = "additionalservice";
			// Blocking post run off the UI thread; the reply goes into Response, so doInBackground
			// returns null and onPostExecute ignores its argument.
			Response = Utils.SendUrlGetResponsePost(AdditionalServices.this,
					fileName, hashValue);
			
			Log.e("Response Job", ":-" + Response);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.Pdialog_dismiss();
			// The screen closes and the flag is cleared only when the server saved the picks;
			// otherwise its message, or the connection error, is shown.
			try {
				JSONObject Jobj_main = new JSONObject(Response);
				if (Jobj_main.getString("errFlag").equals("0")) {
					finish();
					Utils.doit_hireproFlag = "";
				} else {
					Utils.ShowTost(getApplicationContext(), Jobj_main.getString("errMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Shuffles the builder's characters in place by walking from the last index down and swapping
	 * each with a random earlier position.
	 */
	public static void shuffle(StringBuilder input) {
		Random rand = new Random();

		// The loop stops before i reaches 1, so strings of length 2 or less are left unchanged.
		for (int i = input.length() - 1; i > 1; i--) {
			// nextInt(i) gives 0 to i-1, so a character is never swapped with itself; for length
			// 4, i=3 picks from 0..2, then i=2 from 0..1.
			int swapWith = rand.nextInt(i);

			char tmp = input.charAt(swapWith);
			input.setCharAt(swapWith, input.charAt(i));
			input.setCharAt(i, tmp);
		}
	}

	/*
	 * Loads the products of this appointment id and lists those that are not
	 * already in the assemble products.
	 */
	private class getAppoimentOrder extends AsyncTask<String, Void, Void> {

		protected void onPreExecute() {
			Utils.Pdialog(AdditionalServices.this);
		}

		@Override
		protected Void doInBackground(String... urls) {

			HashMap<String, String> hashValue = new HashMap<String, String>();
			// The load request names its key appointmentid, without the underscore used by the
			// save request.
			hashValue.put("appointmentid", appointment_id);

			String fileName = "getappointment";
			Response = Utils.SendUrlGetResponsePost(AdditionalServices.this,
					fileName, hashValue);
			
			Log.e("Response Job", ":-" + Response);
			return null;
		}

		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {
				JSONObject Jobj_main = new JSONObject(Response);
				String errFlag = Jobj_main.getString("errFlag");
				if (errFlag.equals("0")) {
					// Without these clears, rows from an earlier load would stay in the static
					// lists and show twice.
					ProductList.clear();
					AssembleList.clear();
					ProductAddAssembleList.clear();
					JSONObject Jobj_User = Jobj_main.getJSONObject("data");
					// Read as a string; only the value "1" makes the assemble_product array be
					// read below, otherwise AssembleList stays empty and every product is listed.
					String assemble=Jobj_User.getString("assemble");
					JSONArray json_arr = Jobj_User.getJSONArray("product");

					for (int i = 0; i < json_arr.length(); i++) {
						JSONObject c = json_arr.getJSONObject(i);
						String product_id = c.getString("product_id");
						String product_name = c.getString("product_name");

						String product_description = c.getString("description");
						String product_image = c.getString("image");
						// A product missing weight, length or height throws JSONException, and the
						// whole list fails to load with the connection message.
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
					
					if(assemble.equals("1")){
					JSONArray json_arr_ass = Jobj_User
							.getJSONArray("assemble_product");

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
						AssembleList.add(proHash);
					}
					Log.e("AssProductList", "Size:-" + AssembleList);
					}
					// Both names now refer to the same list object, so the removals below also
					// shrink ProductList.
					ProductAddAssembleList = ProductList;
					if(AssembleList.size()>0){
					for (int i = 0; i < AssembleList.size(); i++) {
						for (int j = 0; j < ProductAddAssembleList.size(); j++) {
							if (AssembleList.get(i).get(key_pro_id)
									.equals(ProductAddAssembleList.get(j)
											.get(key_pro_id))) {
								// Only the first row with a matching id is removed, and break
								// leaves the inner loop before the shifted index is reused;
								// products A, B, C with B assembled leave A, C.
								ProductAddAssembleList.remove(j);
								break;
							}
						}
					}
					}
				// Set only after a successful load; it is cleared again when saving succeeds or
				// when Save is pressed with nothing picked.
				Utils.doit_hireproFlag = "5";
				Log.e("ProductAddAssembleList", ":-"+ProductAddAssembleList);
					Product_itemadapter adapterAssemble = new Product_itemadapter(
							AdditionalServices.this, ProductAddAssembleList,
							true);

					list_hire_pro_items_assemble.setAdapter(adapterAssemble);
					CustomListHeight
							.setListViewHeightBasedOnChildren(list_hire_pro_items_assemble);
				}
			} catch (JSONException e) {

				e.printStackTrace();
				// A reply that does not parse as JSON, or lacks a required field, is reported with
				// the no-connection message.
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));

			} catch (Exception e) {
				// Any other failure during parsing or list setup gets the same message instead of
				// crashing the screen.
				e.printStackTrace();
				Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
			}
		}
	}
}
