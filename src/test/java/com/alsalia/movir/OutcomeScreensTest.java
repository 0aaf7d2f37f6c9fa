/*
 * Covers the screens that follow an order: the booked screen with its driver, the invoice list and
 * details, emergency contacts and the add-card screen. Orders are placed through book as a user
 * from signIn. Each screen is reached either by tapping inside the previous one and then calling
 * next, or by building it straight from an intent. next asserts which activity was started, builds
 * it on that intent and idles so its loads finish before the checks.
 */
package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Order booked, invoices, emergency contacts and the add-card screen. */
public class OutcomeScreensTest extends AppTestBase {

	/**
	 * Computed once when the class loads: one day ahead in the US locale. It serves both as the
	 * booked appointment date and as the reorder's datetime.
	 */
	private static final String LATER = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
			.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));

	/** Books an order through the backend stand-in: ordertype "1" (now) gets a driver, "2" (later) waits. */
	private JSONObject book(String[] user, String ordertype) throws Exception {
		// Only the fields these tests need are sent, and the whole data object is returned so
		// callers can pick appointment_id.
		return post("doityourself", "userid", user[0], "token", user[1], "ordertype", ordertype, "vechicletype", "1",
				"products", ",2", "appointment_date", LATER, "pickupaddress", "Dizengoff St 50", "pickupcity", "Tel Aviv",
				"dropaddress", "Jaffa Rd 97", "dropcity", "Jerusalem").getJSONObject("data");
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, i).setup().get();
		idle();
		return screen;
	}

	@Test
	public void reorderedOrderShowsItsDriverAndDialsHim() throws Exception {
		String[] user = signIn("0541111111");
		String first = book(user, "1").getString("appointment_id");
		// The price extras add up: transport 100 plus 17% VAT (17) less a discount of 0 gives 117.
		Intent reorder = new Intent(app, ReorderDetails.class).putExtra("AppoinmentID", first).putExtra("datetime", LATER)
				.putExtra("transport_charge", "100").putExtra("discount", "0").putExtra("price", "117")
				.putExtra("vat", "17").putExtra("vat_percentage", "17");
		ReorderDetails details = Robolectric.buildActivity(ReorderDetails.class, reorder).setup().get();
		details.findViewById(R.id.btn_add_payment).performClick();
		idle();
		WebView web = (WebView) details.findViewById(R.id.webview_load);
		// Finishing the page with a payment_success address counts as paid, so placing the reorder
		// goes on to the booked screen.
		shadowOf(web).getWebViewClient().onPageFinished(web, backend.link() + "payment/1/payment_success");
		details.findViewById(R.id.Reorder_place_btn).performClick();
		idle();

		// The first order's driver is busy, so the reorder gets the other minivan driver.
		OrderBooked booked = next(details, OrderBooked.class);
		// The driver's name and phone come from the booking reply, not from the reorder's extras.
		assertEquals("Dana", ((TextView) booked.findViewById(R.id.txt_driver_name)).getText().toString());
		assertEquals("0522345678", ((TextView) booked.findViewById(R.id.txt_phone_no)).getText().toString());
		ImageView photo = (ImageView) booked.findViewById(R.id.img_driver_photo);
		// Picasso batches its results on its own thread for 200 ms of the phone's clock.
		for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertNotNull("driver's photo", photo.getDrawable());
		booked.findViewById(R.id.btn_driver_call).performClick();
		Intent dial = shadowOf(booked).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0522345678", dial.getDataString());
	}

	@Test
	public void invoicesOfTwoOrdersListAndOneOpens() throws Exception {
		String[] user = signIn("0542222222");
		book(user, "1");
		String later = book(user, "2").getString("appointment_id");
		Slide_Screen_img_icon home = Robolectric.buildActivity(Slide_Screen_img_icon.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.list_slidermenu);
		// Position 3 of the slide menu opens the invoice list inside the same activity, so the
		// list is found on home.
		menu.performItemClick(null, 3, 3);
		idle();

		ListView list = (ListView) home.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// populateItems lays out the rows, so getChildAt returns real views rather than null.
		shadowOf(list).populateItems();
		// Row 0 holds the order booked last, so the invoice list shows the newest order first.
		assertEquals(later, ((TextView) list.getChildAt(0).findViewById(R.id.order_id)).getText().toString());
		list.getChildAt(0).performClick();

		InvoiceDetails invoice = next(home, InvoiceDetails.class);
		assertEquals(later, ((TextView) invoice.findViewById(R.id.txt_order_id)).getText().toString());
		assertEquals("234ILS", ((TextView) invoice.findViewById(R.id.txt_total_pay)).getText().toString());
		assertEquals("Pending", ((TextView) invoice.findViewById(R.id.txt_status)).getText().toString());
	}

	@Test
	public void twoContactsAreAddedAndListedAfterReopening() throws Exception {
		signIn("0543333333");
		EmergencyContact screen = Robolectric.buildActivity(EmergencyContact.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.ed_emergency_full_name);
		EditText phone = (EditText) screen.findViewById(R.id.ed_emergency_phone_no);
		phone.setText("0501112233");
		screen.findViewById(R.id.btn_save).performClick();
		// With the name empty, saving sets an error on the name field instead of adding a contact.
		assertNotNull("empty name refused", name.getError());

		name.setText("Ruth");
		screen.findViewById(R.id.img_emergency_pic).performClick();
		// Chooser entry 0 is the camera; its result carries an 8 by 8 bitmap in the "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		screen.findViewById(R.id.btn_save).performClick();
		name.setText("Eli");
		phone.setText("0504445566");
		screen.findViewById(R.id.btn_save).performClick();
		// A new screen is built after finishing this one, so the list has to come from what was
		// saved, not from the first screen's fields.
		screen.finish();

		EmergencyContact again = Robolectric.buildActivity(EmergencyContact.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.listview_emergency);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertEquals("Ruth", ((TextView) list.getChildAt(0).findViewById(R.id.txt_fullname)).getText().toString());
		// The first contact was saved with the camera photo, so its row must show an image.
		assertNotNull("photo kept", ((ImageView) list.getChildAt(0).findViewById(R.id.img_emergency_user)).getDrawable());
		assertEquals("Eli", ((TextView) list.getChildAt(1).findViewById(R.id.txt_fullname)).getText().toString());
		// Each row's call button dials that row's own number, here the second contact's.
		list.getChildAt(1).findViewById(R.id.img_btn_call).performClick();
		assertEquals("tel:0504445566", shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void addCardBackCloses() {
		Saved_Credit_Details saved = Robolectric.buildActivity(Saved_Credit_Details.class).setup().get();
		saved.findViewById(R.id.add_credit_card_details_btn).performClick();
		Add_Credit_Card add = next(saved, Add_Credit_Card.class);
		add.findViewById(R.id.add_back_add_credit_card_details).performClick();
		// The back control finishes the add-card screen instead of starting another one.
		assertTrue(add.isFinishing());
	}
}
