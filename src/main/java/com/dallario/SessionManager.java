/*
 * Keeps the signed-in user's session in the private preference file "AndroidHivePref". Each
 * instance opens that file in its constructor and reuses one editor, so every write method ends
 * with commit() to persist its puts. createLoginSession or createLoginSessionBoolean set the
 * logged-in flag and profile strings. getUserDetails and the is... getters read them back with
 * null or false defaults, and logoutUser or LogoutSessionBoolean wipe the file.
 */
package com.dallario;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsalia.movir.Loginform;

import java.util.HashMap;

public class SessionManager {

	SharedPreferences preferences_store;

	private static final String PREF_NAME = "AndroidHivePref";
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	SharedPreferences pref;
	public static Editor editor1;
	Editor editor;
	Context _context;

	/**
	 * The stored key strings do not match the constant names (KEY_token is stored as "user_name",
	 * KEY_apiKey as "user_lastconnection"), so anything reading these preferences must go through
	 * the constants.
	 */
	public static final String KEY_userid = "user_id";
	public static final String KEY_token = "user_name";
	public static final String KEY_email = "email";
	public static final String KEY_language = "language";
	public static final String KEY_full_name = "user_country";
	public static final String KEY_profilePic = "user_registrationdate";
	public static final String KEY_Reference_code = "reference_code";
	public static final String KEY_mob_no = "mob_no";
	public static final String KEY_User_referral_code = "user_referral_code";
	public static final String KEY_apiKey = "user_lastconnection";
	public static final String KEY_Password = "password";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String FbLogin = "FbLogin";

	SessionManager session;
	HashMap<String, String> user;

	public SessionManager(Context context) {
		_context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void createLoginSession(String language,String email, String password,String user_id,String token,String mob_no,String full_name,String profilePic,String apiKey) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		// Storing user details in pref
		editor.putString(KEY_language, language );
		editor.putString(KEY_email, email );
		editor.putString(KEY_userid, user_id );
		editor.putString(KEY_token, token );
		editor.putString(KEY_mob_no, mob_no );
		editor.putString(KEY_full_name, full_name );
		editor.putString(KEY_profilePic, profilePic );
		editor.putString(KEY_apiKey, apiKey );
		editor.remove(KEY_Password); // the password is not kept on the phone
		// commit changes
		editor.commit();
	}


	public void createLoginSessionBoolean(Boolean FbLoginFlag) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		editor.putBoolean(FbLogin, FbLoginFlag);
		// commit changes
		editor.commit();
	}

	/**
	 * Writes both flags false and commits, then clears every key and commits again; since the
	 * getters default to false, the flags read false afterwards either way.
	 */
	public void LogoutSessionBoolean() {
		editor.putBoolean(IS_LOGIN, false);
		editor.putBoolean(FbLogin, false);
		// commit changes
		editor.commit();
		editor.clear();
		editor.commit();
	}




	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();

		user.put(KEY_language, pref.getString(KEY_language, null));
		user.put(KEY_email, pref.getString(KEY_email, null));
		user.put(KEY_userid, pref.getString(KEY_userid, null));
		user.put(KEY_token, pref.getString(KEY_token, null));
		user.put(KEY_mob_no, pref.getString(KEY_mob_no, null));
		user.put(KEY_full_name, pref.getString(KEY_full_name, null));
		user.put(KEY_profilePic, pref.getString(KEY_profilePic, null));
		user.put(KEY_apiKey, pref.getString(KEY_apiKey, null));
		// createLoginSession removes this key, so after a login through it this entry maps to
		// null.
		user.put(KEY_Password, pref.getString(KEY_Password, null));

		return user;
	}

	/**
	 * Clears the whole preference file, then opens the login screen as the root of a fresh task;
	 * NEW_TASK also lets a non-activity context start it. If starting fails the exception is only
	 * printed, and the data stays cleared.
	 */
	public void logoutUser() {
		try {
			// Clearing all data from Shared Preferences
			editor.clear();
			editor.commit();

			// After logout redirect user to Login Activity
			Intent i = new Intent(_context, Loginform.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Starting Login Activity
			_context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	public boolean isFbLogin() {
		return pref.getBoolean(FbLogin, false);
	}
}
