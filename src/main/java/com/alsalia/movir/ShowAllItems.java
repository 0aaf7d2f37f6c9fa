/*
 * Lists the products held in the shared static AllProductList and filters them as the user types.
 * onCreate binds the list to Product_itemadapter, shows the list size, and passes each change of
 * the search text to the adapter's filter.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalia.adapter.Product_itemadapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowAllItems extends Activity implements View.OnClickListener {

	EditText ed_search_product;
	private TextView txt_total_counts;
	private ListView listview_allitems;
	/**
	 * Static and shared, so the screen shows whatever the list holds when onCreate runs; this
	 * class only reads it.
	 */
	public static ArrayList<HashMap<String, String>>	AllProductList	= new ArrayList<HashMap<String, String>>();
	Product_itemadapter										adapter;
	ImageButton												img_btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_all_items);
		findViews();
		adapter = new Product_itemadapter(this, AllProductList, true);
		listview_allitems.setAdapter(adapter);
		// The count is set once from the full list and is not updated when the filter narrows the
		// rows.
		txt_total_counts.setText(String.valueOf(AllProductList.size()));

		ed_search_product.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Runs on every keystroke with the whole current text, so clearing the box passes
				// an empty sequence to the filter.
				adapter.getFilter().filter(cs); // For Filter
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish before super has the same result as the default back, closing this screen.
		finish();
		super.onBackPressed();
	}

	private void findViews() {
		ed_search_product = (EditText) findViewById(R.id.ed_search_product);
		txt_total_counts = (TextView) findViewById(R.id.txt_total_counts);
		listview_allitems = (ListView) findViewById(R.id.listview_allitems);
		img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
		img_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==img_btn_back)
			finish();
		
	}

}
