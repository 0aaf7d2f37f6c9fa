/*
 * Shows a searchable product list and gathers the picked items into static lists that the booking
 * screens read. onCreate seeds TempProList from the booking screen's list, then either binds the
 * shared assembly source list directly or loads the catalogue through LoadProducts.
 * Product_itemadapter stores the tapped row in the static fields here, and onActivityResult turns
 * that row into a new TempProList entry, ticks it and raises the count. MarkChosen rebuilds the
 * adapter's check flags after each load, search or photo. onClick copies TempProList back into the
 * booking screen's list.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallario.CustomListHeight;
import com.dallario.Utils;
import com.alsalia.adapter.Product_itemadapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks items for a booking. Utils.doit_hireproFlag "1" (do it yourself) and "2" (hire a pro) list
 * the catalogue from getproducts; a tapped item is completed with a photo in onActivityResult and
 * kept in TempProList until the done button hands it to the booking screen. "3" lists
 * ByeServiceHireAPro.TempProductList, where Product_itemadapter adds a tapped item to the assembly
 * list itself.
 */
public class AddItemBasedOnSearch extends Activity implements View.OnClickListener {

	/**
	 * The same names are read from each catalogue JSON object and used as the keys of the row
	 * maps; MarkChosen matches rows on key_pro_id.
	 */
	public static String key_pro_id = "product_id", key_pro_name = "product_name",
			key_pro_image = "image", key_pro_description = "description",
			key_minivan = "minivan", key_pickup = "pickup",
			key_truck = "truck", key_pro_weight = "weight",
			key_pro_length = "length", key_pro_height = "height";
	/**
	 * key_item marks an entry built in onActivityResult, with all_item as its value; rows from
	 * LoadProducts do not carry it.
	 */
	String key_arr = "data", key_item = "item", all_item = "All Item";

	// The row's fields that Product_itemadapter stashes when it opens the image chooser.
	public static String pro_id, pro_name, pro_image, pro_description,
			pro_weight, pro_length, pro_height, minivan, pickup, truck;
	/**
	 * The tapped row's photo view and check box; onActivityResult writes into them and returns at
	 * once while CheckBox is null.
	 */
	public static ImageView imgDisplayPhoto;
	public static android.widget.CheckBox CheckBox;
	/**
	 * Shows Product_itemadapter.pro_count, which onCreate sets and onActivityResult raises by one
	 * for each photo added.
	 */
	public static TextView count_add_item_list;
	// When true the adapter leaves row images as they are, so a taken photo is not replaced.
	public static boolean searchInageFlag = false;
	/**
	 * Static, so the list outlives this screen; onCreate clears it every time before seeding it.
	 */
	public static ArrayList<HashMap<String, String>> TempProList = new ArrayList<HashMap<String, String>>();

	/**
	 * Set by captureImage to the file the camera is told to write; GetPhoto falls back to it when
	 * the result carries neither a thumbnail nor a Uri.
	 */
	public static Uri fileUri;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * The screen created most recently; captureImage is static and starts the camera through it,
	 * so it must run after onCreate.
	 */
	private static Activity mActivity;

	TextView back_additem_based_search, tv_add_new_items;
	EditText searchView_Add_Itmes;
	ListView listview_additems;
	Product_itemadapter adapter;
	/**
	 * Filled by LoadProducts, or in mode "3" pointed at ByeServiceHireAPro.TempProductList itself,
	 * so the adapter then works on that shared list.
	 */
	ArrayList<HashMap<String, String>> AllProductList = new ArrayList<HashMap<String, String>>();
	String Response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item_based_on_search);
		mActivity = this;

		back_additem_based_search = (TextView) findViewById(R.id.back_additem_based_search);
		tv_add_new_items = (TextView) findViewById(R.id.tv_add_new_items);
		searchView_Add_Itmes = (EditText) findViewById(R.id.searchView_Add_Itmes);
		count_add_item_list = (TextView) findViewById(R.id.count_add_item_list);
		listview_additems = (ListView) findViewById(R.id.listview_additems);

		back_additem_based_search.setOnClickListener(this);
		tv_add_new_items.setOnClickListener(this);
		// Cleared so the adapter loads row images again until a photo is taken.
		searchInageFlag = false;

		// The items already chosen stay chosen: they start the list this screen hands back.
		TempProList.clear();
		// Without SelectItemFlag the screen starts with nothing chosen, and the done button then
		// replaces the booking list with only the items picked here.
		if (Utils.SelectItemFlag) {
			if (Utils.doit_hireproFlag.equals("1")) {
				// The items are added to TempProList rather than sharing the booking list, so
				// picks made here change nothing until the done button.
				TempProList.addAll(ByeServiceDoItYourSelf.ProductList);
			} else if (Utils.doit_hireproFlag.equals("2")) {
				TempProList.addAll(ByeServiceHireAPro.ProductList);
			}
		}

		// Mode "3" needs no network: the count comes from the items already in the assembly list.
		if (Utils.doit_hireproFlag.equals("3")) {
			Product_itemadapter.pro_count = ByeServiceHireAPro.ProductAssembleList.size();
			count_add_item_list.setText("" + Product_itemadapter.pro_count);
			AllProductList = ByeServiceHireAPro.TempProductList;
			adapter = new Product_itemadapter(AddItemBasedOnSearch.this, AllProductList, true);
			listview_additems.setAdapter(adapter);
		} else {
			// Example: with three items carried over the count shows 3, and each photo added
			// raises it by one.
			Product_itemadapter.pro_count = TempProList.size();
			count_add_item_list.setText("" + Product_itemadapter.pro_count);
			if (Utils.isNetworkAvailable(AddItemBasedOnSearch.this, true)) {
				new LoadProducts().execute();
			}
		}

		searchView_Add_Itmes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// adapter stays null until LoadProducts finishes, or for good when there was no
				// network, so typing before then filters nothing.
				if (adapter != null)
					adapter.getFilter().filter(cs, new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							MarkChosen();
						}
					});
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	public class LoadProducts extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(AddItemBasedOnSearch.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			// getproducts is sent a single parameter, "string", with an empty value.
			hashValue.put("string", "");
			try {
				Response = Utils.SendUrlGetResponsePost(AddItemBasedOnSearch.this, "getproducts", hashValue);
				JSONObject jsonObj = new JSONObject(Response);
				// Only errFlag "0" adds rows. Any other flag or an exception leaves the list as it
				// was, and a missing field stops the loop while keeping the rows read before it;
				// onPostExecute shows the list either way.
				if (jsonObj.getString(Utils.key_errFlag).equals("0")) {
					JSONArray jsonArr = jsonObj.getJSONArray(key_arr);
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject c = jsonArr.getJSONObject(i);
						HashMap<String, String> proHash = new HashMap<String, String>();
						proHash.put(key_pro_id, c.getString(key_pro_id));
						proHash.put(key_pro_name, c.getString(key_pro_name));
						proHash.put(key_pro_image, c.getString(key_pro_image));
						proHash.put(key_pro_description, c.getString(key_pro_description));
						proHash.put(key_minivan, c.getString(key_minivan));
						proHash.put(key_pickup, c.getString(key_pickup));
						proHash.put(key_truck, c.getString(key_truck));
						proHash.put(key_pro_weight, c.getString(key_pro_weight));
						proHash.put(key_pro_length, c.getString(key_pro_length));
						proHash.put(key_pro_height, c.getString(key_pro_height));
						// Rows are appended without clearing; the list is a new field on each
						// screen and this task runs once per onCreate.
						AllProductList.add(proHash);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			// MarkChosen reads adapter.arrayHash, so the adapter must exist before it runs; the
			// check marks are set before the list is bound.
			adapter = new Product_itemadapter(AddItemBasedOnSearch.this, AllProductList, true);
			MarkChosen();
			listview_additems.setAdapter(adapter);
		}
	}

	/**
	 * Starts the camera for the photo of the item last tapped; onActivityResult picks it up from
	 * fileUri.
	 */
	public static void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo file goes in movir_image on external storage and is named with the current
		// time in milliseconds, so each capture gets a new file.
		File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/movir_image");
		myDir.mkdirs();
		fileUri = Uri.fromFile(new File(myDir, "Imag_" + System.currentTimeMillis() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// With no camera app the exception is only logged and no result comes back.
		try {
			mActivity.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every request code; with no row stored there is nothing to tick.
		if (CheckBox == null)
			return;
		Bitmap photo = null;
		// Any result other than RESULT_OK, such as a cancel, leaves photo null.
		if (resultCode == RESULT_OK)
			photo = GetPhoto(data);

		// A cancelled or unreadable photo leaves the item out and its row unticked.
		if (photo == null) {
			CheckBox.setChecked(false);
			MarkChosen();
			return;
		}

		// The flag is set before MarkChosen refreshes the rows below.
		searchInageFlag = true;
		imgDisplayPhoto.setImageBitmap(photo);
		CheckBox.setChecked(true);
		Product_itemadapter.pro_count++;
		count_add_item_list.setText("" + Product_itemadapter.pro_count);

		// The new entry is built from the static fields, so they must still hold the tapped row;
		// it also gets key_item set to all_item.
		HashMap<String, String> proHash = new HashMap<String, String>();
		proHash.put(key_pro_id, pro_id);
		proHash.put(key_pro_name, pro_name);
		proHash.put(key_pro_image, pro_image);
		proHash.put(key_pro_description, pro_description);
		proHash.put(key_minivan, minivan);
		proHash.put(key_pickup, pickup);
		proHash.put(key_truck, truck);
		proHash.put(key_pro_weight, pro_weight);
		proHash.put(key_pro_length, pro_length);
		proHash.put(key_pro_height, pro_height);
		proHash.put(key_item, all_item);
		// A second photo for the same item adds a second entry with the same id and raises the
		// count again; the row is ticked either way.
		TempProList.add(proHash);
		MarkChosen();
		Log.e("TempProList", "size==" + TempProList.size());
	}

	/** The photo as the gallery (a Uri) or the camera (a thumbnail, or the file it wrote) returns it. */
	private Bitmap GetPhoto(Intent data) {
		// A camera thumbnail in the "data" extra comes first, then a Uri from the chooser, then
		// the file named in captureImage. Example: a camera that writes to fileUri and returns no
		// data has that file decoded.
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
			return (Bitmap) data.getExtras().get("data");
		Uri uri = (data != null && data.getData() != null) ? data.getData() : fileUri;
		if (uri == null)
			return null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A failure to open the stream is caught and gives null, and a stream that does not
			// decode also gives null; onActivityResult treats both like a cancel.
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The adapter reads its check marks by the position of the rows it shows, which the search
	 * changes, so they are set again from the chosen items: TempProList, or the assembly list in
	 * mode "3".
	 */
	private void MarkChosen() {
		ArrayList<HashMap<String, String>> chosen = Utils.doit_hireproFlag.equals("3")
				? ByeServiceHireAPro.ProductAssembleList : TempProList;
		// A new all-false array sized to the rows now shown, so marks from an earlier row order
		// never carry over. Example: row ids 5, 7, 9 with chosen ids 7 and 9 give false, true,
		// true.
		Product_itemadapter.itemChecked = new boolean[adapter.arrayHash.size()];
		for (int i = 0; i < adapter.arrayHash.size(); i++) {
			for (int j = 0; j < chosen.size(); j++) {
				// Ids are compared as strings, so any chosen entry with the same id ticks the row;
				// the scan makes rows times chosen comparisons.
				if (adapter.arrayHash.get(i).get(key_pro_id).equals(chosen.get(j).get(key_pro_id)))
					Product_itemadapter.itemChecked[i] = true;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		searchInageFlag = false;
		// Back closes the screen without touching the booking lists, so picks made here stay only
		// in TempProList.
		if (v == back_additem_based_search) {
			finish();
		} else if (v == tv_add_new_items) {
			// The booking list is replaced entirely by TempProList, and its list view is then
			// resized to fit every row.
			if (Utils.doit_hireproFlag.equals("1")) {
				ByeServiceDoItYourSelf.ProductList.clear();
				ByeServiceDoItYourSelf.ProductList.addAll(TempProList);
				ByeServiceDoItYourSelf.adapter.notifyDataSetChanged();
				CustomListHeight.setListViewHeightBasedOnChildren(ByeServiceDoItYourSelf.listview_all_items);
			} else if (Utils.doit_hireproFlag.equals("2")) {
				ByeServiceHireAPro.ProductList.clear();
				ByeServiceHireAPro.ProductList.addAll(TempProList);
				ByeServiceHireAPro.adapter.notifyDataSetChanged();
				CustomListHeight.setListViewHeightBasedOnChildren(ByeServiceHireAPro.listview_all_items);
			} else if (Utils.doit_hireproFlag.equals("3")) {
				ByeServiceHireAPro.adapterAssemble.notifyDataSetChanged();
				CustomListHeight.setListViewHeightBasedOnChildren(ByeServiceHireAPro.list_hire_pro_items_assemble);
			}
			finish();
		}
	}
}
