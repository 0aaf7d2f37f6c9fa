/*
 * Application class with app-wide helpers. On start it passes the device language to Utils.
 * register posts the push id with the saved user id and token, and marks GCMRegistrar as
 * registered on errFlag "0". The other methods check connectivity, show a dialog with an OK
 * button, and hold at most one wake lock at a time.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Controller extends Application {

	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		// Requests carry the language that Utils picks from the device's language.
		Utils.LanguageCodeSet(Locale.getDefault().getLanguage());
	}

	// Sends the push id to the backend for the signed-in customer. Runs off the UI thread;
	// context is the screen that asks.
	public void register(final Context context, String name, final String regId) {
		SessionManager session = new SessionManager(context);
		HashMap<String, String> userData = session.getUserDetails();

		HashMap<String, String> hashValue = new HashMap<String, String>();
		hashValue.put(Utils.key_userid, userData.get(SessionManager.KEY_userid));
		hashValue.put(Utils.key_token, userData.get(SessionManager.KEY_token));
		hashValue.put("regId", regId);

		try {
			// The cast requires context to be an Activity; the name argument is not used by this
			// method.
			String Response = Utils.SendUrlGetResponsePost((Activity) context, "register", hashValue);
			JSONObject jsonObj = new JSONObject(Response);
			if (jsonObj.getString(Utils.key_errFlag).equals("0")) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e("register", ":-" + jsonObj.optString(Utils.key_errMsg));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return false;
	}

	/**
	 * status is not used; the single OK button only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void acquireWakeLock(Context context) {
		// A lock still held is released first, so repeated calls never stack locks.
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A full wake lock that turns the screen on when acquired and keeps it on briefly after
		// release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "movir:WakeLock");
		// Acquired with no timeout, so it lasts until releaseWakeLock or the next acquireWakeLock
		// call.
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Cleared in every case, so a second call does nothing.
		wakeLock = null;
	}
}
