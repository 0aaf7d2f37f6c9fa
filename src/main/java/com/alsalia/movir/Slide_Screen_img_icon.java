package com.alsalia.movir;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallario.SessionManager;
import com.dallario.Utils;

/** Home: the menu of R.array.slider_menu_items, the pickup address, and a frame for the lists. */
public class Slide_Screen_img_icon extends Activity {

	private ListView list_slidermenu;
	private TextView txt_pickup_address;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_screen_img_icon);
		session = new SessionManager(getApplicationContext());
		list_slidermenu = (ListView) findViewById(R.id.list_slidermenu);
		txt_pickup_address = (TextView) findViewById(R.id.txt_pickup_address);

		list_slidermenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.slider_menu_items)));
		list_slidermenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});
		txt_pickup_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.locationSearch = "1";
				Intent i = new Intent(getApplicationContext(), CurrentLocation.class);
				i.putExtra("searchName", Utils.searchLocation);
				startActivity(i);
			}
		});
	}

	// Positions follow R.array.slider_menu_items.
	private void displayView(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(getApplicationContext(), ByeServiceDoItYourSelf.class));
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(), ByeServiceHireAPro.class));
			break;
		case 2:
			showFragment(new OrderHistory());
			break;
		case 3:
			showFragment(new InvoiceList());
			break;
		case 4:
			startActivity(new Intent(getApplicationContext(), EmergencyContact.class));
			break;
		case 5:
			session.logoutUser();
			finish();
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		txt_pickup_address.setText(Utils.searchLocation);
	}
}
