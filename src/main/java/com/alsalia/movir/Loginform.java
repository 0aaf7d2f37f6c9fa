package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dallario.SessionManager;
import com.dallario.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: goes home with a session, else asks for the phone number and sends a code to it. */
public class Loginform extends Activity implements View.OnClickListener {

	private EditText ed_userphone;
	private Button btn_login_signing;
	String phone;
	String Response;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		if (session.isLoggedIn()) {
			Intent i = new Intent(getApplicationContext(), Slide_Screen_img_icon.class);
			startActivity(i);
			finish();
			return;
		}
		setContentView(R.layout.loginform);
		ed_userphone = (EditText) findViewById(R.id.ed_userphone);
		btn_login_signing = (Button) findViewById(R.id.btn_login_signing);
		btn_login_signing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_signing:
			phone = ed_userphone.getText().toString().trim();
			if (phone.length() == 0) {
				ed_userphone.setError(getString(R.string.ent_phone_no));
			} else {
				phone = Utils.PhoneNumberFunction(this, phone);
				if (Utils.isNetworkAvailable(this, true)) {
					new LoginOperation().execute();
				}
			}
			break;
		}
	}

	private class LoginOperation extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.Pdialog(Loginform.this);
		}

		@Override
		protected Void doInBackground(String... urls) {
			HashMap<String, String> hashValue = new HashMap<String, String>();
			hashValue.put("phone", phone);
			Response = Utils.SendUrlGetResponsePost(Loginform.this, "customerLogin", hashValue);
			Log.e("Response", ":-" + (Response == null ? "none" : "received"));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.Pdialog_dismiss();
			try {
				JSONObject Jobj_User = new JSONObject(Response);
				if (Jobj_User.getString("errFlag").equals("0")) {
					JSONObject jsonData = Jobj_User.getJSONObject("data");
					Intent i = new Intent(getApplicationContext(), VerificationCode.class);
					i.putExtra("userid", jsonData.getString("userid"));
					i.putExtra("verificationcode", jsonData.getString("verificationcode"));
					i.putExtra("phone", phone);
					startActivity(i);
				} else {
					Utils.ShowTost(getApplicationContext(), Jobj_User.getString("errMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
