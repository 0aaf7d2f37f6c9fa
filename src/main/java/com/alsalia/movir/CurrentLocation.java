/*
 * Searches for addresses by name. The field starts with the searchName extra, and each edit starts
 * a SearchPlaces task that asks Geocoder for up to ten matches and joins each match's address
 * lines with commas. The task then replaces PlaceList on the UI thread. Tapping a row passes its
 * text to SetAddress and closes the screen.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dallario.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Address search (extra searchName): lists what the geocoder finds; a chosen place goes where Utils.locationSearch says. */
public class CurrentLocation extends Activity {

	private EditText ed_search_address;
	private ListView lst_place;
	ArrayList<String> PlaceList = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_location);
		ed_search_address = (EditText) findViewById(R.id.ed_search_address);
		lst_place = (ListView) findViewById(R.id.lst_place);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_place, R.id.txt_address, PlaceList);
		lst_place.setAdapter(adapter);

		String searchName = getIntent().getStringExtra("searchName");
		// A missing extra gives an empty field, which the first search turns into an empty list.
		ed_search_address.setText(searchName == null ? "" : searchName);
		ed_search_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts its own task, and each finished task replaces the whole list.
				new SearchPlaces().execute(s.toString());
			}
		});
		lst_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SetAddress(PlaceList.get(position));
				finish();
			}
		});
		// This runs the first search for the starting text, because the setText above came before
		// the watcher was added and so started none.
		new SearchPlaces().execute(ed_search_address.getText().toString());
	}

	private void SetAddress(String address) {
		// Utils.locationSearch picks the target: "1" sets both Utils location strings, "2" to "5"
		// each fill one booking screen's address field, and any other value drops the choice.
		if (Utils.locationSearch.equals("1")) {
			Utils.searchLocation = address;
			Utils.currentLocation = address;
		} else if (Utils.locationSearch.equals("2")) {
			ByeServiceDoItYourSelf.ed_do_it_address.setText(address);
		} else if (Utils.locationSearch.equals("3")) {
			ByeServiceDoItYourSelf2.ed_do_it_address.setText(address);
		} else if (Utils.locationSearch.equals("4")) {
			ByeServiceHireAPro.ed_hire_address.setText(address);
		} else if (Utils.locationSearch.equals("5")) {
			ByeServiceHireAPro2.ed_hire_address.setText(address);
		}
	}

	private class SearchPlaces extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... text) {
			ArrayList<String> found = new ArrayList<String>();
			// Blank or whitespace-only text skips the geocoder, and the list is cleared.
			if (text[0].trim().length() == 0) {
				return found;
			}
			try {
				// At most ten results come back; an IOException from the geocoder is logged and
				// gives an empty list.
				List<Address> addresses = new Geocoder(CurrentLocation.this).getFromLocationName(text[0], 10);
				for (Address address : addresses) {
					StringBuilder line = new StringBuilder();
					// getMaxAddressLineIndex is the last index, so the loop includes it. Example:
					// the lines "1 High St" and "Town" give "1 High St, Town".
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (i > 0) {
							line.append(", ");
						}
						line.append(address.getAddressLine(i));
					}
					found.add(line.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return found;
		}

		@Override
		protected void onPostExecute(ArrayList<String> found) {
			// The list is cleared and refilled in place because the adapter holds this same list.
			PlaceList.clear();
			PlaceList.addAll(found);
			adapter.notifyDataSetChanged();
		}
	}
}
