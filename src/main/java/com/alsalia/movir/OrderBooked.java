package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shown when a booked order has its driver: the order id, the driver's name, phone and photo, a
 * button that dials him and a button back to the home screen.
 */
public class OrderBooked extends Activity implements View.OnClickListener
{
	private TextView txtAppoId, txtDriverName, txtPhoneNo;
	private ImageView imgDriverPhoto;
	private Button btnDriverCall, btnHome;

	String appo_id, first_name, mobile, profile_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_booked);

		txtAppoId = (TextView) findViewById(R.id.txt_appo_id);
		txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
		txtPhoneNo = (TextView) findViewById(R.id.txt_phone_no);
		imgDriverPhoto = (ImageView) findViewById(R.id.img_driver_photo);
		btnDriverCall = (Button) findViewById(R.id.btn_driver_call);
		btnHome = (Button) findViewById(R.id.order_booked_setting_menu);

		btnDriverCall.setOnClickListener(this);
		btnHome.setOnClickListener(this);

		appo_id = getIntent().getStringExtra("Appo_id");
		first_name = getIntent().getStringExtra("first_name");
		mobile = getIntent().getStringExtra("mobile");
		profile_pic = getIntent().getStringExtra("profile_pic");

		txtAppoId.setText(appo_id);
		txtDriverName.setText(first_name);
		txtPhoneNo.setText(mobile);
		if (profile_pic != null && !profile_pic.isEmpty())
		{
			Picasso.with(getApplicationContext())
			.load(profile_pic)
			.into(imgDriverPhoto);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_driver_call:
			if (mobile != null && !mobile.isEmpty())
			{
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		case R.id.order_booked_setting_menu:
			goHome();
			break;
		default:
			break;
		}
	}

	private void goHome()
	{
		Intent i = new Intent(getApplicationContext(), Slide_Screen_img_icon.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		goHome();
	}
}
