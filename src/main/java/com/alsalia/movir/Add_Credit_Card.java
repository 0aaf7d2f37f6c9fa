/*
 * Shows the add_credit_card layout and wires one click listener; the back button is the only id it
 * handles, and it closes the screen.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Add card screen opened from Saved_Credit_Details. Nothing stores cards; its back button closes it.
 */
public class Add_Credit_Card extends Activity implements View.OnClickListener
{
	ImageButton add_back_add_credit_card_details;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_credit_card);

		add_back_add_credit_card_details = (ImageButton) findViewById(R.id.add_back_add_credit_card_details);
		add_back_add_credit_card_details.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Any other view given this listener falls to default and does nothing.
		switch (v.getId())
		{
		case R.id.add_back_add_credit_card_details:
			finish();
			break;
		default:
			break;
		}
	}
}
