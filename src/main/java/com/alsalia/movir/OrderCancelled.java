/*
 * Shows the screen for a cancelled order and handles taps on two of its views. onCreate inflates
 * the order_cancelled layout and looks up the order's text and image views. It then registers the
 * activity as the click listener for the back button and the call icon. onClick routes each tap by
 * view id.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OrderCancelled extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_cancelled);
		
		Button order_cancel_back_btn =(Button) findViewById(R.id.order_cancel_back_btn);
		TextView date =(TextView) findViewById(R.id.tv_order_cancel_date);
		TextView time =(TextView) findViewById(R.id.tv_order_cancel_time);
		TextView order_total_moving_amt =(TextView) findViewById(R.id.tv_cancel_order_total_moving_amt);
		TextView coupn_discount =(TextView) findViewById(R.id.tv_cancel_order_coupon_discount);
		TextView vat =(TextView) findViewById(R.id.tv_cancel_order_vat);
		TextView final_amt =(TextView) findViewById(R.id.tv_cancel_order_final_totalamount);
		TextView dop_arrive_datetime =(TextView) findViewById(R.id.tv_cancel_order_arrive_datetime);
		
		TextView item_name =(TextView) findViewById(R.id.order_cancel_item_name);
		ImageView item_view_img =(ImageView) findViewById(R.id.order_cancel_item_view_img);
		ImageView call_img =(ImageView) findViewById(R.id.order_cancel_call);
		
		
		// Only these two views get this listener, so onClick's switch needs no cases besides these
		// two and the default.
		order_cancel_back_btn.setOnClickListener(this);
		call_img.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Inflates the order_cancelled menu resource; returning true makes the menu show.
		getMenuInflater().inflate(R.menu.order_cancelled,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		int id = item.getItemId();
		// The settings item is consumed with no action taken; any other item falls through to the
		// base class.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
		case R.id.order_cancel_back_btn:
			Toast.makeText(getApplicationContext(), "Setting Menu", Toast.LENGTH_SHORT).show();
			// Back shows a short toast, then starts OrderBooked on top of this screen. This
			// activity is not finished, so it stays in the back stack.
			Intent i = new Intent(getApplicationContext(),OrderBooked.class);
			startActivity(i);
			
			break;
			
		case R.id.order_cancel_call:
			// The call icon only shows a toast; no call is placed.
			Toast.makeText(getApplicationContext(), "Calling...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}	
}
