/*
 * Turns a list of string maps into list rows. getView inflates save_address_row only when no row
 * is there to reuse, and keeps its five text views in a ViewHolder stored as the view's tag. On
 * every call it writes the map at that position into those views, using the key names from
 * Saved_Address. The adapter keeps a reference to the caller's list rather than a copy, so edits
 * to that list appear after notifyDataSetChanged.
 */
package com.alsalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsalia.movir.R;
import com.alsalia.movir.Saved_Address;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the customer's saved addresses, one row each with name, phone, address, city and zip
 * code. Saved_Address fills the booking screen when a row is chosen.
 */
public class SaveAddressAdapter extends BaseAdapter {

	Context context;
	/**
	 * Each map is one row; getCount, getItem and getView all index this list, so positions run
	 * from 0 to size minus 1.
	 */
	ArrayList<HashMap<String, String>> arrayHash;
	private LayoutInflater inflater;

	public SaveAddressAdapter(Context context, ArrayList<HashMap<String, String>> arrhash) {
		this.context = context;
		this.arrayHash = arrhash;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrayHash.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayHash.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no row to reuse; otherwise the tag set below lets the view
		// lookups be skipped.
		if (view == null) {
			view = inflater.inflate(R.layout.save_address_row, parent, false);
			holder = new ViewHolder();
			holder.txt_fullname = (TextView) view.findViewById(R.id.txt_fullname);
			holder.txt_phone_no = (TextView) view.findViewById(R.id.txt_phone_no);
			holder.txt_address = (TextView) view.findViewById(R.id.txt_address);
			holder.txt_city = (TextView) view.findViewById(R.id.txt_city);
			holder.txt_zipcode = (TextView) view.findViewById(R.id.txt_zipcode);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// All five fields are written on every call, recycled rows included, so no text from an
		// earlier position stays behind.
		HashMap<String, String> row = arrayHash.get(position);
		holder.txt_fullname.setText(row.get(Saved_Address.key_full_name));
		holder.txt_phone_no.setText(row.get(Saved_Address.key_phone_no));
		holder.txt_address.setText(row.get(Saved_Address.key_adddress));
		holder.txt_city.setText(row.get(Saved_Address.key_city));
		holder.txt_zipcode.setText(row.get(Saved_Address.key_zipcode));
		return view;
	}

	/**
	 * Holds the row's views so that findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		TextView txt_fullname;
		TextView txt_phone_no;
		TextView txt_address;
		TextView txt_city;
		TextView txt_zipcode;
	}
}
