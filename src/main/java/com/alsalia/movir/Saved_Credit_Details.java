/*
 * Shows the saved-card screen, where the add button opens Add_Credit_Card and the back button
 * closes this screen; onClick tells the two apart by view id.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class Saved_Credit_Details extends Activity  implements View.OnClickListener {

	ImageButton back_saved_credit_card_details;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_credit_details);
		
	    TextView add_credit_card_details_btn = (TextView) findViewById(R.id.add_credit_card_details_btn);
	    TextView view = (TextView) findViewById(R.id.tv_saved_details_counts);
		back_saved_credit_card_details = (ImageButton) findViewById(R.id.back_saved_credit_card_details);
	    ListView view1 = (ListView) findViewById(R.id.list_of_credit_card_details);
	    
	    add_credit_card_details_btn.setOnClickListener(this);
	    back_saved_credit_card_details.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.saved__credit__details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is reported as handled with no action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.add_credit_card_details_btn:
			
			// The new screen is started on top of this one, so back from it returns here.
			Intent i = new Intent(getApplicationContext(),
					Add_Credit_Card.class);
			startActivity(i);
			
			break;
			
		case R.id.back_saved_credit_card_details:
			
			finish();
			
			break;
	
		}
		
	}

}
