/*
 * Loads one invoice and fills eight text views. onCreate reads the invoice_id extra and starts
 * GetInvoice, which posts the id with the session user id and token in the background and then
 * parses the reply on the UI thread. Money fields get Utils.lbs appended, the VAT rate gets "%",
 * and the status code is turned into text by StatusText.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dallario.SessionManager;
import com.dallario.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One invoice (extra "invoice_id") from the backend's getinvoice: order, date, charges, VAT,
 * discount, total and status.
 */
public class InvoiceDetails extends Activity implements View.OnClickListener
{
	private TextView txtOrderId, txtDate, txtMovingCharge, txtVatPer, txtJobVat, txtCouponDiscount,
			txtTotalPay, txtStatus;
	private ImageButton imgBtnBack;

	SessionManager session;
	HashMap<String, String> userData;
	/**
	 * Response is written by doInBackground and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns, so the parse sees the finished reply.
	 */
	String invoice_id, Response;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_details);

		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();

		txtOrderId = (TextView) findViewById(R.id.txt_order_id);
		txtDate = (TextView) findViewById(R.id.txt_date);
		txtMovingCharge = (TextView) findViewById(R.id.txt_moving_charge);
		txtVatPer = (TextView) findViewById(R.id.txt_vat_per);
		txtJobVat = (TextView) findViewById(R.id.txt_job_vat);
		txtCouponDiscount = (TextView) findViewById(R.id.txt_coupon_discount);
		txtTotalPay = (TextView) findViewById(R.id.txt_total_pay);
		txtStatus = (TextView) findViewById(R.id.txt_status);
		imgBtnBack = (ImageButton) findViewById(R.id.img_btn_back);
		imgBtnBack.setOnClickListener(this);

		// This is null when the caller passed no extra, and it goes into the request as it is.
		invoice_id = getIntent().getStringExtra("invoice_id");
		new GetInvoice().execute();
	}

	@Override
	public void onClick(View v)
	{
		if (v == imgBtnBack)
		{
			finish();
		}
	}

	// ********************INVOICE DETAILS************************************//
	private class GetInvoice extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			Utils.Pdialog(InvoiceDetails.this);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("invoice_id", invoice_id);
			hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
			hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));

			// Only the network call runs in the background; parsing and view updates wait for
			// onPostExecute because views must be changed on the UI thread.
			Response = Utils.SendUrlGetResponsePost(InvoiceDetails.this, "getinvoice", hashValue);
			Log.e("Response Invoice", ":-" + Response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			Utils.Pdialog_dismiss();
			try
			{
				// A reply that is not JSON, or lacks a field read below, is caught and logged;
				// views filled before the failing field keep their new text.
				JSONObject jsonObj = new JSONObject(Response);
				// errFlag "0" means success; any other value shows errMsg as a long toast and
				// leaves the views as laid out.
				if (jsonObj.getString("errFlag").equals("0"))
				{
					JSONObject data = jsonObj.getJSONObject("data");
					txtOrderId.setText(data.getString("appointment_id"));
					txtDate.setText(data.getString("appointment_date"));
					txtMovingCharge.setText(data.getString("transport_charge") + Utils.lbs);
					// Example: a vat_percentage of "20" is shown as "20%".
					txtVatPer.setText(data.getString("vat_percentage") + "%");
					txtJobVat.setText(data.getString("vat") + Utils.lbs);
					txtCouponDiscount.setText(data.getString("discount") + Utils.lbs);
					txtTotalPay.setText(data.getString("amount") + Utils.lbs);
					txtStatus.setText(StatusText(data.getString("status")));
				}
				else
				{
					Toast.makeText(getApplicationContext(), jsonObj.getString("errMsg"),
							Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	// Status codes as Invoiceadapter reads them: "1" pending, "2" cancelled, "3" unpaid, "4" paid.
	private String StatusText(String status)
	{
		// Unknown codes are shown as they came, so "5" shows "5".
		if (status.equals("1"))
			return getString(R.string.pending_order);
		else if (status.equals("2"))
			return getString(R.string.cancelled_order);
		else if (status.equals("3"))
			return getString(R.string.unpaid_order);
		else if (status.equals("4"))
			return getString(R.string.paid_order);
		return status;
	}
}
