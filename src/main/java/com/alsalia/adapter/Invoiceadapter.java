/*
 * Lists invoices, each stored as a HashMap of strings keyed by constants from InvoiceList. getView
 * fills a new or recycled row with the appointment id, the amount followed by Utils.lbs, and a
 * status badge whose background, label and text colour depend on the status code. Tapping the row
 * starts InvoiceDetails with that invoice's id. The row's child views are kept in a ViewHolder
 * stored as the view's tag.
 */
package com.alsalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallario.Utils;
import com.alsalia.movir.InvoiceDetails;
import com.alsalia.movir.InvoiceList;
import com.alsalia.movir.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Invoiceadapter extends BaseAdapter implements Filterable
{
	public ArrayList<String> selectedId;
	public ArrayList<HashMap<String, String>> arrayHash;
	private static boolean[] itemChecked;
	private LayoutInflater inflater = null;
	InvoiceList InvoiceObj;
	Context context = null;
	ArrayList<HashMap<String, String>> mStringFilterList = new ArrayList<HashMap<String, String>>();
	
	public Invoiceadapter(Context context,ArrayList<HashMap<String, String>> arrhash)
	{
		this.context = context;
		this.arrayHash = arrhash;
		// itemChecked is static, so every Invoiceadapter shares one array, sized to the list of
		// whichever adapter was built last. selectedId starts empty for each instance.
		itemChecked = new boolean[arrayHash.size()];
		for (int i = 0; i < itemChecked.length; i++) 
		{
			itemChecked[i] = false;
		}
		Log.e("Array Checked", "All:-"+ itemChecked.length);
		selectedId = new ArrayList<String>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return arrayHash.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the invoice id, while the row shows the appointment id.
		return arrayHash.get(position).get(InvoiceList.key_invoice_id);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		final ViewHolder holder;
		if (view == null)
		{

			view = inflater.inflate(R.layout.rows_invoice, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}
		// The child views are looked up again on every call, so a recycled row's holder is
		// refreshed before any text is set.
		holder.txtorder_id = (TextView) view.findViewById(R.id.order_id);
		holder.txtamount = (TextView) view.findViewById(R.id.txt_amount);
		holder.img_vehicle_type = (ImageView) view.findViewById(R.id.img_vehicle_type);
		holder.btn_status = (Button) view.findViewById(R.id.btn_status);
		
		holder.txtorder_id.setText(arrayHash.get(position).get(InvoiceList.key_appointment_id));
		holder.txtamount.setText(arrayHash.get(position).get(InvoiceList.key_amount)+Utils.lbs);
		
		
		// Codes are compared as strings: "1" is pending, "2" cancelled, "3" unpaid and "4" paid.
		// Unpaid reuses the cancelled border and colour, and paid uses the completed ones.
		String status = arrayHash.get(position).get(InvoiceList.key_status);
		if(status.equals("1"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.pending_border);
			holder.btn_status.setText(context.getString(R.string.pending_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.pending_order_color));
			
		}
		else if(status.equals("2"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.cancelled_border);
			holder.btn_status.setText(context.getString(R.string.cancelled_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.cancel_order_color));
		}
		else if(status.equals("3"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.cancelled_border);
			holder.btn_status.setText(context.getString(R.string.unpaid_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.cancel_order_color));
		}
		else if(status.equals("4"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.completed_border);
			holder.btn_status.setText(context.getString(R.string.paid_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.complete_order_color));
		}
		
		// The click listener goes on the whole row and is replaced on each bind, so it carries the
		// invoice id for the current position under the extra "invoice_id".
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, InvoiceDetails.class);
				i.putExtra("invoice_id",arrayHash.get(position).get(InvoiceList.key_invoice_id));
				context.startActivity(i);
			}
		});
		
		return view;
	}

	private class ViewHolder
	{
		CheckBox mCheckBox;
		TextView txtorder_id;
		TextView txtamount;
		ImageView img_vehicle_type;
		LinearLayout lyt_product;
		Button btn_status;
	}
	
	@Override
	public Filter getFilter()
	{
		
		return null;
	}
	
}
