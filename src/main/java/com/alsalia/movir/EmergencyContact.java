/*
 * Manages locally stored emergency contacts. onCreate lists them from DatabaseHandler. The photo
 * view opens PickImage's chooser, and onActivityResult keeps the picked image as PNG bytes. Save
 * checks both fields, stores the contact under the session e-mail, resets the form and rebuilds
 * the list.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsalia.adapter.EmergencyAdapter;
import com.alsalia.sqldatabase.DatabaseHandler;
import com.dallario.PickImage;
import com.dallario.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Emergency contacts: adds a contact (name, phone, an optional photo through PickImage) to
 * DatabaseHandler for the signed-in e-mail and lists the stored contacts through EmergencyAdapter.
 */
public class EmergencyContact extends Activity implements View.OnClickListener
{
	private EditText ed_emergency_full_name, ed_emergency_phone_no;
	private ImageView img_emergency_pic;
	private Button btn_save;
	private ImageButton img_btn_back;
	private ListView listview_emergency;

	SessionManager session;
	DatabaseHandler db;
	/**
	 * PNG bytes of the picked image; null until one is picked and again after each save, so a
	 * contact saved without a pick gets null.
	 */
	byte[] photo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_contact);

		session = new SessionManager(getApplicationContext());
		db = new DatabaseHandler(getApplicationContext());

		ed_emergency_full_name = (EditText) findViewById(R.id.ed_emergency_full_name);
		ed_emergency_phone_no = (EditText) findViewById(R.id.ed_emergency_phone_no);
		img_emergency_pic = (ImageView) findViewById(R.id.img_emergency_pic);
		btn_save = (Button) findViewById(R.id.btn_save);
		img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
		listview_emergency = (ListView) findViewById(R.id.listview_emergency);

		img_emergency_pic.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		img_btn_back.setOnClickListener(this);

		ShowContacts();
	}

	private void ShowContacts()
	{
		// Each call builds a new adapter over a copy of the stored contacts, so the list shows the
		// database as it is after a save.
		EmergencyAdapter adapter = new EmergencyAdapter(EmergencyContact.this,
				new ArrayList<Contact>(db.getAllContacts()));
		listview_emergency.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_emergency_pic:
			new PickImage(this).createImageChooser();
			break;
		case R.id.btn_save:
			String full_name = ed_emergency_full_name.getText().toString().trim();
			String phone_no = ed_emergency_phone_no.getText().toString().trim();
			// The name is checked first, so when both fields are blank only the name shows an
			// error; trimming means spaces alone count as empty.
			if (full_name.isEmpty())
			{
				ed_emergency_full_name.setError(getString(R.string.ent_full_name));
			}
			else if (phone_no.isEmpty())
			{
				ed_emergency_phone_no.setError(getString(R.string.ent_phone_no));
			}
			else
			{
				// The contact is stored with the photo bytes and the signed-in e-mail taken from
				// the session.
				db.addContact(full_name, phone_no, photo,
						session.getUserDetails().get(SessionManager.KEY_email));
				ed_emergency_full_name.setText("");
				ed_emergency_phone_no.setText("");
				// The form goes back to the camera icon and photo is cleared, so the next contact
				// does not reuse this image.
				img_emergency_pic.setImageResource(android.R.drawable.ic_menu_camera);
				photo = null;
				ShowContacts();
			}
			break;
		case R.id.img_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is handled here; a cancel or an empty result keeps the previous
		// photo.
		if (resultCode != RESULT_OK || data == null)
			return;
		Bitmap bitmap = null;
		// A camera thumbnail in the "data" extra is used first; otherwise the Uri from the gallery
		// is opened and decoded.
		if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
		{
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		else if (data.getData() != null)
		{
			try
			{
				Uri uri = data.getData();
				InputStream in = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (IOException e)
			{
				// A read failure leaves bitmap null, so nothing changes.
				e.printStackTrace();
			}
		}
		if (bitmap != null)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect; these bytes are what
			// addContact receives.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			photo = out.toByteArray();
			img_emergency_pic.setImageBitmap(bitmap);
		}
	}
}
