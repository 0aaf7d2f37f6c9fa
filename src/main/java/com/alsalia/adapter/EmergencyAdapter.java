/*
 * Shows a list of Contact objects as emergency-contact rows, each with a name, a phone number, a
 * photo decoded from stored bytes and a call button. A ListView asks getCount for the number of
 * rows and getView for each row. getView inflates a new row view or reuses one, keeps its child
 * views in a ViewHolder attached as the view's tag, and reads the Contact at that position from
 * arrayHash. Pressing the call button opens the phone dialer with that contact's number.
 */
package com.alsalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalia.movir.Contact;
import com.alsalia.movir.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EmergencyAdapter extends BaseAdapter implements Filterable
{
	public ArrayList<String> selectedId;
	/**
	 * Backing list, held by reference, so edits made through the caller's list show up once the
	 * adapter is told its data changed.
	 */
	public ArrayList<Contact> arrayHash;
	private static boolean[] itemChecked;
	private LayoutInflater inflater = null;
	Context context = null;
	ArrayList<HashMap<String, String>> mStringFilterList = new ArrayList<HashMap<String, String>>();
	
	public EmergencyAdapter(Context context,ArrayList<Contact> arrContactList)
	{
		this.context = context;
		this.arrayHash = arrContactList;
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
		// Returns the contact's id rather than the Contact itself.
		return arrayHash.get(position).get_id();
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

			// The row is inflated without a parent and tagged with a new holder, so a recycled
			// view skips this step and reuses its holder.
			view = inflater.inflate(R.layout.rows_emergency, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}
		// The child views are looked up again on every call, for new and recycled rows alike, so
		// the holder always points at this view's children.
		holder.txt_fullname = (TextView) view.findViewById(R.id.txt_fullname);
		holder.txt_phone_no = (TextView) view.findViewById(R.id.txt_phone_no);
		holder.img_emergency_user = (ImageView) view.findViewById(R.id.img_emergency_user);
		holder.img_btn_call = (ImageButton) view.findViewById(R.id.img_btn_call);
		holder.txt_fullname.setText(arrayHash.get(position).getFull_name());
		holder.txt_phone_no.setText(arrayHash.get(position).getPhone_no());
		
		// A new listener is set on every bind, so a recycled row dials the number at its current
		// position and not the one it was first built for.
		holder.img_btn_call.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String call_number =  arrayHash.get(position).getPhone_no();
				if(!call_number.isEmpty())
				{
					// ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
					// does not place the call. An empty number skips this and does nothing.
					String Mobnumber = "tel:"+call_number;
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(Mobnumber));
					context.startActivity(intent);
				}
			}
		});
		
		try
		{
			byte[] EmerByteArray = arrayHash.get(position).getImage();
			
				// With no image bytes, the ImageView is cleared.
				if(EmerByteArray !=null)
				{
					Log.e("DisplayImage", ":-");
					
					ByteArrayInputStream inputStream = new ByteArrayInputStream(EmerByteArray);
					// decodeStream returns null for bytes it cannot decode, and passing that null
					// to setImageBitmap also leaves the ImageView empty.
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					holder.img_emergency_user.setImageBitmap(bitmap);
				}
				else
				{
					Log.e("NotDisplayImage", ":-");
					holder.img_emergency_user.setImageDrawable(null);
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		
		return view;
	}

	private class ViewHolder
	{

		TextView txt_fullname;
		TextView txt_phone_no;
		ImageView img_emergency_user;
		ImageButton img_btn_call;
	}
	
	@Override
	public Filter getFilter()
	{
		
		return null;
	}
	
}
