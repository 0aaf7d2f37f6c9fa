/*
 * Static helpers shared across screens: network checks, alert and progress dialogs, image loading
 * with EXIF rotation, a drop-down picker and two HTTP POST senders. Much state lives in static
 * fields. The alert dialogs share one alert slot, Pdialog and Pdialog_dismiss share pDialog and
 * must be called in that order, and both senders write their reply body into Response.
 * SendUrlGetResponsePost builds a form from the given map plus the current language, posts it to
 * link plus a file name, and on errNum "7" finishes the activity and calls
 * SessionManager.logoutUser.
 */
package com.dallario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alsalia.movir.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Base address; SendUrlGetResponsePost appends its fileName argument directly, so it must keep
	 * the trailing slash.
	 */
	public static String link = "https://backend.example/api4.php/";
	/**
	 * Last reply body written by SendURLRequest or SendUrlGetResponsePost; it is shared static
	 * state, so concurrent calls overwrite each other.
	 */
	public static String Response = "";
	public static String notiScreenFlag = "1";
	public static boolean instNotiFlag = true;
	public static boolean SelectItemFlag = false;
	public static String key_userid = "userid";
	public static String key_token = "token";
	public static String key_appointment_id = "appointment_id";
	public static String key_errFlag = "errFlag";
	public static String key_errMsg = "errMsg";
	public static String searchLocation = "";
	public static String currentLocation = "";
	public static String locationSearch = "1";
	public static String lbs = "ILS";
	public static String vechicletype = "1";
	public static String doit_hireproFlag = "1";
	public static boolean ItemDisplayFlag;
	private static Dialog pDialog;
	public static ArrayAdapter<String> adapter_Custome;
	public static String saveAddressType = "";
	public static String notificationFlag = "";
	
	/**
	 * Set by LanguageCodeSet and sent as the KEY_LANG form field with every SendUrlGetResponsePost
	 * call.
	 */
	public static String language="en";

	public static String KEY_EMER_IMAGE = "IMAGE";
	public static String KEY_EMER_FULLNAME = "FULL_NAME";
	public static String KEY_EMER_PHONENO = "PHONE_NO";
	public static String KEY_USEREMAIL = "USER_EMAIL";
	public static String KEY_LANG = "lang";

	public static String lbs(Context ctx) {
		return ctx.getString(R.string.ils);
	}

	/**
	 * Strips one leading zero, then prefixes the calling code chosen from the network's country
	 * ISO rather than the device locale, which is only logged. Example: "0501234567" on an IL
	 * network gives "501234567", then "972501234567"; in other countries only the zero is removed.
	 */
	public static String PhoneNumberFunction(Activity context,String phone)
	{
		if(phone.startsWith("0"))
		{
			phone = phone.substring(1);
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeValue = tm.getNetworkCountryIso();

		Log.e("Settings Country Code",":==" +  Locale.getDefault().getCountry());
		Log.e("Current Country Code", "Utils:-" + countryCodeValue.toUpperCase());

		if(countryCodeValue.toUpperCase().equals("IN")) // for india
		{
			phone = "91" + phone;
		}
		else if(countryCodeValue.toUpperCase().equals("IL")) // for israel
		{
			phone = "972" + phone;
		}

		return phone;
	}
	/**
	 * Maps "iw" to "hw" and any other code to "en", storing the result in language; the return
	 * value is always null, so callers read Utils.language instead.
	 */
	public static String LanguageCodeSet(String LanguageCode){
		if(LanguageCode.equals("iw")){
			language="hw";
		}else{
			language="en";
		}
		return null;
	}

	/**
	 * Also treats the literal text "null" in any case as empty, as a JSON field can carry it.
	 */
	public static boolean isEmpty(CharSequence charSequence) {
		return TextUtils.isEmpty(charSequence)
				|| charSequence.toString().equalsIgnoreCase("null");

	}

	public static AlertDialog alert;
	public static boolean flag;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network counts here, unlike isNetworkAvailable, which inspects mobile
		// and wifi separately.
		NetworkInfo nwInfo = cm.getActiveNetworkInfo();
		return (nwInfo != null && nwInfo.isConnected());
	}

	/**
	 * Returns true when the mobile or wifi network is connected or still connecting. A null
	 * context yields false with no dialog. The error alert is shown only for an Activity and is
	 * posted to its UI thread, so this can run on a worker thread.
	 */
	public static boolean isNetworkAvailable(final Context context,
											 boolean canShowErrorDialogOnFail) {
		boolean isNetAvailable = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				boolean mobileNetwork = false;
				boolean wifiNetwork = false;
				boolean mobileNetworkConnecetd = false;
				boolean wifiNetworkConnecetd = false;
				NetworkInfo mobileInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileInfo != null) {
					mobileNetwork = mobileInfo.isAvailable();
				}
				if (wifiInfo != null) {
					wifiNetwork = wifiInfo.isAvailable();
				}
				if (wifiNetwork || mobileNetwork) {
					if (mobileInfo != null) {
						mobileNetworkConnecetd = mobileInfo
								.isConnectedOrConnecting();
					}
					if (wifiInfo != null) {
						wifiNetworkConnecetd = wifiInfo.isConnectedOrConnecting();
					}
				}
				if (mobileNetworkConnecetd || wifiNetworkConnecetd) {
					isNetAvailable = true;
				} else {
					isNetAvailable = false;
				}
			}
			// Sets the app theme on the context before any dialog is built from it.
			context.setTheme(R.style.AppBaseTheme);
			if (!isNetAvailable && canShowErrorDialogOnFail) {
				Log.v("TAG", "context : " + context.toString());
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							displayAlert((Activity) context, context
											.getString(R.string.app_name),
									context.getString(R.string.intertnet_not_connected));
						}
					});

				}
			}
		}
		return isNetAvailable;
	}

	public static void hideKeyBoard(View view, Activity mActivity) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}
	/**
	 * Decodes a downsampled copy of the file and rotates it by the EXIF orientation; flipped or
	 * unknown orientations keep angle 0. Returns null when EXIF reading fails, memory runs out or
	 * the file cannot be decoded.
	 */
	public static Bitmap SetImageOrientaion(String path) {
		int angle = 0;

		Bitmap correctBmp = null;
		try {
			File f = new File(path);
			ExifInterface exif = null;

			exif = new ExifInterface(f.getPath());

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}

			Matrix mat = new Matrix();
			mat.postRotate(angle);

			Bitmap bmp1 = decodeFile(path);
			if (bmp1 != null) {
				// The filter flag asks for bilinear filtering while rotating.
				correctBmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), mat, true);
			}
		} catch (IOException e) {
			Log.w("TAG", "-- Error in setting image");
		} catch (OutOfMemoryError oom) {
			Log.w("TAG", "-- OOM Error in setting image");
		}
		return correctBmp;
	}
	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with a
	 * power-of-two sample size. Any Throwable is printed and yields null.
	 */
	public static Bitmap decodeFile(String path) {// you can provide file path
		// here
		Bitmap bitmap = null;
		try {

			int IMAGE_MAX_SIZE = 512;// known less than the exact device

			// application can handle

			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles scale while both halved sides stay at least 512. Example: 4000x3000 goes to
			// 2 (2000x1500), then to 4 (1000x750), and stops since 500 < 512, so a 1000x750 bitmap
			// is decoded. If either side is under 1024, scale stays 1.
			while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE
					&& o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(path, o2);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows lstLanguage in a focusable popup as wide as v and half the screen tall, placed under v
	 * by its on-screen position; picking a row closes the popup and writes the row into v.
	 */
	public static void showDropDownCustome(final Activity activity,
										   final EditText v,final ArrayList<String> lstLanguage) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int h = dm.heightPixels;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Point p = new Point();
		p.x = location[0];
		p.y = location[1];
		final PopupWindow popupWindow = new PopupWindow(activity);
		popupWindow.setAnimationStyle(R.style.popupOpenCloseAnimation);
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_selection,
				null);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(v.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// This overrides the WRAP_CONTENT height set just above.
		popupWindow.setHeight(h / 2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Show the list just below the edit text
		popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, p.x, p.y
				+ v.getHeight());

		final ListView lstListing = (ListView) popupWindow.getContentView()
				.findViewById(R.id.lstvw);
		// Kept in the static adapter_Custome, which the click listener reads at click time, so a
		// later call to this method replaces the adapter an open popup's listener sees.
		adapter_Custome = new ArrayAdapter<String>(activity,
				R.layout.row_lst, lstLanguage);
		lstListing.setAdapter(adapter_Custome);
		lstListing.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				popupWindow.dismiss();
				v.setText(adapter_Custome.getItem(position).toString());
				v.setTextColor(activity.getResources().getColor(R.color.edittext_text_color));
			}
		});

	}
	/**
	 * Shows a non-cancelable dialog whose OK button only dismisses it. The new dialog takes over
	 * the shared alert field and is shown only while the activity is not finishing, so no window
	 * is added to a closing activity.
	 */
	public static void displayAlert(final Activity contex, String strTitle,
									String strMessage) {
		contex.setTheme(R.style.AppBaseTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contex);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

							}
						});

		if (alert != null) {
			if (alert.isShowing()) {
				if (!contex.isFinishing()) {
					alert = null;
				}
			}
		}
		alert = builder.create();
		if (!contex.isFinishing()) {
			alert.show();
		}
	}
	/**
	 * Same flow as displayAlert, but OK also finishes the activity.
	 */
	public static void displayAlertFinishActivity(final Activity contex,
												  String strTitle, String strMessage) {
		contex.setTheme(R.style.AppBaseTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contex);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								contex.finish();

							}
						});

		if (alert != null) {
			if (alert.isShowing()) {
				if (!contex.isFinishing()) {
					alert = null;
				}
			}
		}
		alert = builder.create();
		if (!contex.isFinishing()) {
			alert.show();
		}
	}

	/**
	 * Adds each button only when its label is non-empty and its listener non-null, so passing null
	 * for one side gives a one-button dialog. A dialog still showing in alert is dismissed first.
	 * Unlike displayAlert, the new one is shown without a finishing check, and any exception is
	 * logged instead of thrown.
	 */
	public static void displayAlertDialog(Activity contex, String title,
										  String message, String value1, String value2,
										  DialogInterface.OnClickListener positive,
										  DialogInterface.OnClickListener negative) {
		try {
			contex.setTheme(R.style.AppBaseTheme);

			AlertDialog.Builder builder = new AlertDialog.Builder(contex);
			builder.setCancelable(false);
			builder.setTitle(title);
			builder.setMessage(message);
			if (value1 != null && positive != null && !value1.equalsIgnoreCase("")) {
				builder.setPositiveButton(value1, positive);
			}
			if (value2 != null && negative != null && !value2.equalsIgnoreCase("")) {
				builder.setNegativeButton(value2, negative);
			}
			if (alert != null) {
				if (alert.isShowing()) {
					if (!contex.isFinishing()) {
						alert.dismiss();
						alert = null;

					}
				}
			}
			alert = builder.create();
			alert.show();

		} catch (Exception e) {
			Log.e("Error Dialog", "Display Alert Dialog Error"+ e.getMessage());
		}

	}
	/**
	 * Shows the one shared, non-cancelable, title-less progress dialog with a transparent
	 * background; calling again replaces the reference, so only the latest can be closed by
	 * Pdialog_dismiss.
	 */
	public static void Pdialog(Context context) {

		pDialog = new Dialog(context);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		Log.e("true", "true");

		pDialog.setCancelable(false);
		pDialog.show();

	}

	/**
	 * Pdialog must have run at least once; otherwise pDialog is null and this throws.
	 */
	public static void Pdialog_dismiss() {

		if (pDialog.isShowing()) {

			pDialog.dismiss();

		}

	}
	/**
	 * Each call loads the font from assets anew.
	 */
	public static Typeface SetFontRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"fonts/LATO-REGULAR.TTF");
	}

	public static Typeface SetFontBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"fonts/LATO-BOLD.TTF");
	}

	public static void ShowTost(Context context, String ToastMessage) {

		Toast.makeText(context, ToastMessage, Toast.LENGTH_SHORT).show();

	}
	/**
	 * msg is inserted as HTML, so markup inside it is interpreted.
	 */
	public static Spanned SetErrorHtml(String msg) {
		return Html.fromHtml("<font color='red'>" + msg
				+ "</font>");
	}
	/**
	 * Posts postData as a UTF-8 JSON body and returns the reply text, also stored in Response;
	 * each handled exception prints a trace and yields null.
	 */
	public static String SendURLRequest(String URL,String postData) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);

		post.setHeader("content-type", "application/json; charset=UTF-8");
		try {
			StringEntity entity = new StringEntity(postData, "UTF-8");
			post.setEntity(entity);
			HttpResponse resp = httpClient.execute(post);

			HttpEntity res_entity = resp.getEntity();

			if (entity != null) {

				// A reply without a body leaves res_entity null, so this throws and the
				// NullPointerException handler returns null.
				InputStream instream = res_entity.getContent();

				Response = RestClient.convertStreamToString(instream);
				Log.i("Comman Class", "Response" + Response);

			}
			return Response;

		}

		catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Like displayAlertFinishActivity, but OK first starts redirectIntent and then finishes the
	 * current activity.
	 */
	public static void displayAlertRedirectIntent(final Activity contex,
												  String strTitle, String strMessage,final Intent redirectIntent) {
		contex.setTheme(R.style.AppBaseTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contex);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								contex.startActivity(redirectIntent);
								contex.finish();

							}
						});

		if (alert != null) {
			if (alert.isShowing()) {
				if (!contex.isFinishing()) {
					alert = null;
				}
			}
		}
		alert = builder.create();
		if (!contex.isFinishing()) {
			alert.show();
		}
	}

	/**
	 * Posts sendValuHash plus the current language as a UTF-8 form to link + fileName on the
	 * calling thread and returns the reply body. A status of 300 or more makes
	 * BasicResponseHandler throw, which the IOException handler catches, so the result is the
	 * reset empty string.
	 */
	public static String SendUrlGetResponsePost(Activity activity,String fileName,HashMap<String, String> sendValuHash) {
		try {
			Response = ""; // a failed call answers nothing, not the previous call's reply
			// Allow the request to run on the calling thread
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				// permitAll also lifts every other StrictMode check for this thread, and the
				// policy stays set after the call.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// The capacity 2 is only an initial size; the list grows with the map.
			List<NameValuePair> values = new ArrayList<NameValuePair>(2);
			for (String key : sendValuHash.keySet()) {
				System.out.println(key);
				Log.e("key", ":-" + key);
				values.add(new BasicNameValuePair(key, sendValuHash.get(key)));
			}
			// Added after the map entries, so a map key "lang" is sent twice.
			values.add(new BasicNameValuePair(Utils.KEY_LANG,Utils.language));
			String url =Utils.link+fileName;
			Log.e("url", ":-" + url);
			// Creating HTTP Post
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParams = new BasicHttpParams();

			// 30 s to connect and 100 s between reads before the call fails with an IOException.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 100000);

			// Creating Object of DefaultHttpClient for HTTP Connection
			HttpClient client = new DefaultHttpClient(httpParams);
			httppost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			Response = client.execute(httppost, responseHandler);
			Log.e("Reponse....", "Reponse:-" + Response);

			// A reply that is not a JSON object, or that lacks errNum, throws JSONException; the
			// handler prints it, and the raw reply in Response is still returned.
			JSONObject jsonObject = new JSONObject(Response);
			// errNum 7 ends the session and returns to the login screen
			if(jsonObject.getString("errNum").equals("7")){
				SessionManager session = new SessionManager(activity);
				// The activity is finished before logoutUser clears the session and starts the
				// login screen.
				activity.finish();
				session.logoutUser();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Response;
	}
}
