/*
 * Exercises the Utils request, image and drop-down helpers and several small views against the
 * backend that AppTestBase provides. Tests that need an order first call book, which posts the
 * order straight to the backend with the id and token returned by signIn. They then open a screen
 * on that order's id with Robolectric and call idle so queued work lands before the assertions.
 * One test starts its own local HTTP server that echoes the request body, so the bytes sent can be
 * compared with the bytes received.
 */
package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallario.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

/** What runs through RestClient, CustomListHeight, SaveAddressAdapter, Controller and RoundedImageView. */
public class HelpersTest extends AppTestBase {

	/** A current do-it-yourself order of a sofa and a chair that keeps its pickup address; returns its id. */
	private String book(String[] user) throws Exception {
		// The US locale keeps the digits and separators ASCII whatever the device locale is.
		// Adding 86,400,000 ms moves the appointment one day ahead, so it is in the future when it
		// is posted.
		String tomorrow = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
		// getJSONObject throws JSONException when the reply has no data object, so a refused
		// booking fails here instead of returning a null id.
		return post("doityourself", "userid", user[0], "token", user[1], "ordertype", "1", "appointment_date", tomorrow,
				"vechicletype", "2", "products", ",1,6", "pickupname", "Rina Adler", "pickupphone", "0509998877",
				"pickupaddress", "Dizengoff St 50", "pickupcity", "Tel Aviv", "pickupzipcode", "6433222", "save_pickup", "1",
				"dropname", "Rina Adler", "dropphone", "0509998877", "dropaddress", "Jaffa Rd 97", "dropcity", "Jerusalem",
				"dropzipcode", "9434101").getJSONObject("data").getString("appointment_id");
	}

	@Test
	public void sendUrlRequestReturnsTheBackendsReply() throws Exception {
		// The reply is parsed as JSON, so a reply that is not JSON fails with JSONException before
		// any assertion runs.
		JSONObject reply = new JSONObject(Utils.SendURLRequest(backend.link() + "getcity", "{\"string\":\"\"}"));
		assertEquals("0", reply.getString("errFlag"));
		assertEquals("Tel Aviv", reply.getJSONArray("data").getJSONObject(0).getString("City_Name"));
	}

	@Test
	public void sendUrlRequestPostsHebrewAsUtf8() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			// The handler sends back exactly the request bytes, so any change of encoding on the
			// way out shows up as a mismatch on the way back.
			byte[] body = ex.getRequestBody().readAllBytes();
			// The length is counted in bytes, not chars. The Hebrew text has 7 chars (six letters
			// and a space) but 13 bytes in UTF-8, because each letter takes two.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		String json = "{\"string\":\"תל אביב\"}";
		// trim drops surrounding whitespace, so only the JSON text itself is compared.
		assertEquals(json, Utils.SendURLRequest("http://127.0.0.1:" + echo.getAddress().getPort() + "/", json).trim());
		// The server is stopped only when the assertion passes; a failure leaves it running until
		// the JVM exits.
		echo.stop(0);
	}

	@Test
	public void failedCallIsNotAnsweredWithThePreviousReply() {
		Loginform login = Robolectric.buildActivity(Loginform.class).setup().get();
		((EditText) login.findViewById(R.id.ed_userphone)).setText("521234599");
		// With the backend up, the first sign-in goes through and starts the next screen.
		login.findViewById(R.id.btn_login_signing).performClick();
		idle();
		assertNotNull(shadowOf(login).getNextStartedActivity());
		backend.stop(); // the network fails
		login.findViewById(R.id.btn_login_signing).performClick();
		idle();
		// A reply kept from the first call would start a screen here, so null shows the failed
		// call was treated as a failure.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void photoFileThatIsNoImageGivesNoBitmap() throws Exception {
		// The temp file is empty, so there are zero bytes to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a phone does: no picture, no bitmap
		assertNull(Utils.SetImageOrientaion(File.createTempFile("photo", ".jpg").getPath()));
	}

	@Test
	public void dropDownPutsTheChosenRowInItsField() {
		Loginform screen = Robolectric.buildActivity(Loginform.class).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.ed_userphone);
		Utils.showDropDownCustome(screen, field, new ArrayList<String>(Arrays.asList("Tel Aviv", "Haifa")));
		// The popup is not reachable from the field, so it is taken from the application shadow as
		// the most recently shown popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lstvw);
		// Position 1 is the second entry of the list passed above, so the field must end up
		// holding that entry.
		rows.performItemClick(null, 1, 1);
		assertEquals("Haifa", field.getText().toString());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void orderDetailsListShowsEveryItem() throws Exception {
		String id = book(signIn("0501110001"));
		OrderDetails screen = Robolectric.buildActivity(OrderDetails.class,
				new Intent(app, OrderDetails.class).putExtra("appointmentid", id)).setup().get();
		idle();
		ListView items = (ListView) screen.findViewById(R.id.lst_item_list);
		// book posted two products, so the adapter must hold two rows.
		assertEquals(2, items.getAdapter().getCount());
		// A ListView lays out only the rows that fit its height, so a child count equal to the
		// adapter count shows the list was sized to hold every row.
		assertEquals(2, items.getChildCount());
	}

	@Test
	public void savedAddressFillsTheBookingScreen() throws Exception {
		// The booking comes first so the saved-address list has an entry when the booking screen
		// asks for it.
		book(signIn("0501110002"));
		ByeServiceDoItYourSelf booking = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup().get();
		booking.findViewById(R.id.txt_pickup_save_address).performClick();
		Intent next = shadowOf(booking).getNextStartedActivity();
		Saved_Address saved = Robolectric.buildActivity(Saved_Address.class, next).setup().get();
		idle();
		ListView list = (ListView) saved.findViewById(R.id.lst_saveaddress);
		assertEquals("Dizengoff St 50", ((TextView) list.getChildAt(0).findViewById(R.id.txt_address)).getText().toString());

		// The same booking instance is asserted on, so the pick must write straight into that
		// screen's fields and then finish the saved-address screen.
		shadowOf(list).performItemClick(0);
		assertEquals("Rina Adler", ((EditText) booking.findViewById(R.id.ed_do_it_fullname)).getText().toString());
		assertEquals("Dizengoff St 50", ((EditText) booking.findViewById(R.id.ed_do_it_address)).getText().toString());
		assertEquals("6433222", ((EditText) booking.findViewById(R.id.ed_do_it_zip_code)).getText().toString());
		assertTrue(saved.isFinishing());
	}

	/** Signs the phone in on VerificationCode with the code the backend sent. */
	private void signInOnScreen(String phone) throws Exception {
		JSONObject login = post("customerLogin", "phone", phone).getJSONObject("data");
		Intent intent = new Intent(app, VerificationCode.class).putExtra("userid", login.getString("userid"))
				.putExtra("verificationcode", login.getString("verificationcode")).putExtra("phone", phone);
		VerificationCode screen = Robolectric.buildActivity(VerificationCode.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.ed_verification)).setText(login.getString("verificationcode"));
		screen.findViewById(R.id.btn_verify).performClick();
		idle();
	}

	@Test
	public void signInRegistersThePushIdWithTheBackend() throws Exception {
		signInOnScreen("0501110003"); // the device gets its push id
		signInOnScreen("0501110003"); // and the backend keeps it
		// isRegisteredOnServer reads GCMRegistrar's stored flag for the app context, which is set
		// only after the backend has accepted the push id.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void ratingScreenShowsTheDriversPhoto() throws Exception {
		String id = book(signIn("0501110004"));
		RatingNowActivity screen = Robolectric.buildActivity(RatingNowActivity.class,
				new Intent(app, RatingNowActivity.class).putExtra("appointmentid", id)).setup().get();
		RoundedImageView photo = (RoundedImageView) screen.findViewById(R.id.img_driver_photo);
		// Picasso loads on its own threads, so each round sleeps 50 ms of real time and then
		// advances the main looper by 250 ms to deliver results. The loop stops after 100 rounds,
		// about 5 s of real waiting.
		for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
			ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // Picasso batches its results
			Thread.sleep(50);
		}
		// The cast throws ClassCastException if the view holds a drawable that is not a bitmap.
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}
}
