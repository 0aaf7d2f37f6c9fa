/*
 * Lists past orders, each stored as a HashMap of strings keyed by constants from OrderHistory. For
 * each row, getView sets a status badge and shows or hides a reorder label based on the status
 * code, and picks a vehicle icon from the vehicle type. It also sets the appointment id, the
 * driver name or a fallback text, the amount with Utils.lbs appended, and a date and a time split
 * from one timestamp. Tapping a row starts OrderDetails with the appointment id. Row views are
 * reused through a ViewHolder kept in each view's tag.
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
import com.alsalia.movir.OrderDetails;
import com.alsalia.movir.OrderHistory;
import com.alsalia.movir.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistroyadapter extends BaseAdapter implements Filterable
{
	public ArrayList<String> selectedId;
	public ArrayList<HashMap<String, String>> arrayHash;
	private static boolean[] itemChecked;
	private LayoutInflater inflater = null;
	OrderHistory OrderHObj;
	Context context = null;
	ArrayList<HashMap<String, String>> mStringFilterList = new ArrayList<HashMap<String, String>>();
	
	public OrderHistroyadapter(Context context,ArrayList<HashMap<String, String>> arrhash)
	{
		this.context = context;
		this.arrayHash = arrhash;
		// The static itemChecked array is shared by all instances and is replaced with a new one,
		// sized to this list, each time an adapter is built.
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
		// Returns the value stored under key_mas_id, not the appointment id that the row shows and
		// the click passes on.
		return arrayHash.get(position).get(OrderHistory.key_mas_id);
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

			view = inflater.inflate(R.layout.rows_orderhistory, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}
		// Child views are looked up on every bind, for new and recycled rows alike.
		holder.txtorder_id = (TextView) view.findViewById(R.id.order_id);
		holder.txtamount = (TextView) view.findViewById(R.id.txt_amount);
		holder.txt_mover = (TextView) view.findViewById(R.id.txt_mover);
		holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
		holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
		holder.txt_reorder = (TextView) view.findViewById(R.id.txt_reorder);
		holder.img_vehicle_type = (ImageView) view.findViewById(R.id.img_vehicle_type);
		holder.btn_status = (Button) view.findViewById(R.id.btn_status);
		
		String status = arrayHash.get(position).get(OrderHistory.key_status);
		// Status codes map to badge groups: "1" and "2" are pending, "3" to "5" cancelled, "6" to
		// "8" running, "9" completed and "10" expired. The reorder label is shown only for "4" and
		// "10", and every other listed code hides it.
		if(status.equals("1") || status.equals("2"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.pending_border);
			holder.btn_status.setText(context.getString(R.string.pending_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.pending_order_color));
			holder.txt_reorder.setVisibility(View.GONE);
			
		}
		else if(status.equals("3") || status.equals("4") || status.equals("5") )
		{
			// only status 4 offers a reorder
			if(status.equals("4"))
			{
				holder.btn_status.setBackgroundResource(R.drawable.cancelled_border);
				holder.btn_status.setText(context.getString(R.string.cancelled_order));
				holder.btn_status.setTextColor(context.getResources().getColor(R.color.cancel_order_color));
				holder.txt_reorder.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.btn_status.setBackgroundResource(R.drawable.cancelled_border);
				holder.btn_status.setText(context.getString(R.string.cancelled_order));
				holder.btn_status.setTextColor(context.getResources().getColor(R.color.cancel_order_color));
				holder.txt_reorder.setVisibility(View.GONE);
			}
			
		}
		else if(status.equals("6") || status.equals("7") || status.equals("8"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.pending_border);
			holder.btn_status.setText(context.getString(R.string.running_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.pending_order_color));
			holder.txt_reorder.setVisibility(View.GONE);
		}
		
		else if(status.equals("9"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.completed_border);
			holder.btn_status.setText(context.getString(R.string.completed_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.complete_order_color));
			holder.txt_reorder.setVisibility(View.GONE);
		}
		else if(status.equals("10"))
		{
			holder.btn_status.setBackgroundResource(R.drawable.cancelled_border);
			holder.btn_status.setText(context.getString(R.string.expired_order));
			holder.btn_status.setTextColor(context.getResources().getColor(R.color.cancel_order_color));
			holder.txt_reorder.setVisibility(View.VISIBLE);
		}
		
		// Vehicle types "1", "2" and "3" select minivaniconbg, pickuptruckiconbg and truckiconbg.
		// Any other value leaves the image as it was.
		String type_id = arrayHash.get(position).get(OrderHistory.key_vechicle_type);
		if(type_id.equals("1"))
		{
			holder.img_vehicle_type.setImageResource(R.drawable.minivaniconbg);
		}
		else if(type_id.equals("2"))
		{
			holder.img_vehicle_type.setImageResource(R.drawable.pickuptruckiconbg);
		}
		else if(type_id.equals("3"))
		{
			holder.img_vehicle_type.setImageResource(R.drawable.truckiconbg);
		}
		
		
		holder.txtorder_id.setText(arrayHash.get(position).get(OrderHistory.key_appointment_id));
		
		
		// An empty driver name shows the fixed text "No Driver Assign" instead of a blank field.
		if(arrayHash.get(position).get(OrderHistory.key_mas_name).isEmpty())
		{
			holder.txt_mover.setText("No Driver Assign");
		}
		else
		{
			holder.txt_mover.setText(arrayHash.get(position).get(OrderHistory.key_mas_name));
		}
		
		
		holder.txtamount.setText(arrayHash.get(position).get(OrderHistory.key_amount)+Utils.lbs);
		
		
		// The timestamp must match yyyy-MM-dd HH:mm:ss. It is parsed once for each output format,
		// and both formats use the device's default locale for weekday and month names and for the
		// AM/PM marker.
		String fullDate = arrayHash.get(position).get(OrderHistory.key_appointment_date);
		
		try
		{
			SimpleDateFormat mainFormat;
					
					mainFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// EEE dd MMM yyyy gives a short weekday name, a two-digit day, a short month
					// name and a four-digit year.
					SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
					// hh counts hours 1 to 12, so 12:30:00 is shown as "12:30 PM" and 14:05:00 as
					// "02:05 PM".
					SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
				    String date = dateFormat.format(mainFormat.parse(fullDate));
					String time = timeFormat.format(mainFormat.parse(fullDate));
					
					holder.txt_date.setText(date);
				    holder.txt_time.setText(time);
					
			}catch (ParseException e) {
				// A timestamp that fails to parse prints a stack trace and leaves both text views
				// unset, and the row is still returned.
				e.printStackTrace();
			}
		
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The extra key here is "appointmentid", and it carries the same appointment id
				// that the row displays.
				Intent i = new Intent(context, OrderDetails.class);
				i.putExtra("appointmentid",arrayHash.get(position).get(OrderHistory.key_appointment_id));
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
		TextView txt_mover;
		TextView txt_date;
		TextView txt_time;
		ImageView img_vehicle_type;
		LinearLayout lyt_product;
		Button btn_status;
		TextView txt_reorder;
		
	}
	
	@Override
	public Filter getFilter()
	{
		
		return null;
	}
	
}
