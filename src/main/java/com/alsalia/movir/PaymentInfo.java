/*
 * Screen for entering card details and moving between payment screens. onCreate binds the card
 * fields, the toggle and the tappable views, sends every click to onClick, and applies two fonts
 * from assets. onClick picks the action by view id. The add-card button copies the four fields
 * into string fields and opens Slide_Screen_img_icon. Back opens Verification and saved details
 * opens Saved_Credit_Details; each is started on top of this activity without finishing it.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

@SuppressWarnings("unused")
public class PaymentInfo extends Activity implements View.OnClickListener {

	TextView back_payment_info, choose_payment_method, saved_details;
	ToggleButton payment_toggle;
	String str_ed_cardnumber, str_ed_month, str_ed_year, str_ed_CVV;
	EditText ed_cardnumber, ed_month, ed_year, ed_CVV;
	Button btn_add_card;

	ImageView scan_credit_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_info);

		back_payment_info = (TextView) findViewById(R.id.back_payment_info);
		choose_payment_method = (TextView) findViewById(R.id.choose_payment_method);
		saved_details = (TextView) findViewById(R.id.saved_details);

		ed_cardnumber = (EditText) findViewById(R.id.ed_cardnumber);
		ed_month = (EditText) findViewById(R.id.ed_month);
		ed_year = (EditText) findViewById(R.id.ed_year);
		ed_CVV = (EditText) findViewById(R.id.ed_CVV);

		scan_credit_card = (ImageView) findViewById(R.id.scan_credit_card);

		payment_toggle = (ToggleButton) findViewById(R.id.payment_toggle);

		// The listener fires on both checking and unchecking, and shows the same saved message
		// either way.
		payment_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Toast toagle_save_detail = Toast.makeText(getApplicationContext(),
						"Your card details is saved", Toast.LENGTH_SHORT);
				toagle_save_detail.show();

			}
		});

		btn_add_card = (Button) findViewById(R.id.btn_add_card);
		btn_add_card.setOnClickListener(this);
		back_payment_info.setOnClickListener(this);
		choose_payment_method.setOnClickListener(this);
		scan_credit_card.setOnClickListener(this);
		saved_details.setOnClickListener(this);

		// createFromAsset throws a RuntimeException if the font file is missing, so these names
		// must match files under assets/fonts.
		Typeface tfbtn = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/robotolight.ttf");
		btn_add_card.setTypeface(tfbtn);

		// The add-card button and the four card fields use two different font files.
		Typeface tfregular = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/robotolighttt.ttf");
		ed_cardnumber.setTypeface(tfregular);
		ed_month.setTypeface(tfregular);
		ed_year.setTypeface(tfregular);
		ed_CVV.setTypeface(tfregular);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.payment_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The settings item is consumed with no action; any other item goes to the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_payment_info:
			Intent back_payment_information = new Intent(
					getApplicationContext(), Verification.class);
			startActivity(back_payment_information);
			break;

		case R.id.choose_payment_method:
			Toast chosse_payment_methods = Toast.makeText(
					getApplicationContext(), "Please Choose Payment Method", Toast.LENGTH_SHORT);
			chosse_payment_methods.show();
			break;

		case R.id.scan_credit_card:
			Toast scaan_credit_card = Toast.makeText(getApplicationContext(),
					"Please scan your card", Toast.LENGTH_SHORT);
			scaan_credit_card.show();
			break;

		case R.id.saved_details:

			// Shows the toast and opens the saved-details screen at once; the toast does not wait
			// for any answer.
			Toast savedcard_details = Toast.makeText(getApplicationContext(),
					"Are you sure Saved Details", Toast.LENGTH_SHORT);
			savedcard_details.show();

			Intent saved_credit_card_details = new Intent(
					getApplicationContext(), Saved_Credit_Details.class);
			startActivity(saved_credit_card_details);
			break;

		case R.id.btn_add_card:

			// Reads the text at click time into fields kept on the activity, before the next
			// screen is started.
			str_ed_cardnumber = ed_cardnumber.getText().toString();
			str_ed_month = ed_month.getText().toString();
			str_ed_year = ed_year.getText().toString();
			str_ed_CVV = ed_CVV.getText().toString();

			Intent add_credit_card_detail = new Intent(getApplicationContext(),
					Slide_Screen_img_icon.class);
			startActivity(add_credit_card_detail);
			break;

		default:
			break;

		}
	}

}
