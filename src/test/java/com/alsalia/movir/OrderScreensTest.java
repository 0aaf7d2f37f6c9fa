/*
 * Walks the order screens of a signed-in customer against the backend. Each test signs in its own
 * phone number, keeps the returned values in user and places orders with book. It then drives the
 * screens and reads the stored order back through order (getappointment) to see what the screens
 * actually sent. Moves between screens go through start, which takes the intent the last screen
 * launched and builds the named activity on it. click taps a view and idles so posted work
 * finishes before the next step.
 */
package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallario.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order's details, cancel and reorder; rating its driver; adding assembly. */
public class OrderScreensTest extends AppTestBase {

	private String[] user;

	@Test
	public void historyOpensDetailsThatCancelThenReorder() throws Exception {
		user = signIn("0521112233");
		String id = book("2", "2");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity hosts the OrderHistory fragment. commitNow attaches it synchronously so
		// its list exists before openFirstOrder reads it.
		home.getFragmentManager().beginTransaction().add(android.R.id.content, new OrderHistory()).commitNow();

		OrderDetails details = openFirstOrder(home);
		assertEquals(id, text(details, R.id.txt_appo_id));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_cancel).getVisibility());
		click(details, R.id.btn_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
		idle();
		// The cancel is checked on the backend's stored order, not on the screen, and its status
		// must read "4".
		assertEquals("4", order(id).getString("status"));

		details = openFirstOrder(home);
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_reorder).getVisibility());
		click(details, R.id.btn_reorder);
		ReorderAppointmentDate date = start(details, ReorderAppointmentDate.class);
		click(date, R.id.txt_select_date);
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Calendar months are 0-based, the same as DatePicker.updateDate expects, so the values
		// pass through unchanged.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.btn_ok).performClick();
		idle();
		click(date, R.id.btn_ok);

		ReorderDetails reorder = start(date, ReorderDetails.class);
		click(reorder, R.id.Reorder_place_btn);
		assertNull(shadowOf(reorder).getNextStartedActivity()); // not paid yet
		click(reorder, R.id.btn_add_payment);
		WebView web = (WebView) reorder.findViewById(R.id.webview_load);
		// Calling the web client's onPageFinished with an address ending in payment_success acts
		// as if the payment page had finished, which unlocks placing the reorder.
		shadowOf(web).getWebViewClient().onPageFinished(web, Utils.link + "payment_success");
		// Nothing listens on port 1 of the loopback address, so the next request fails to connect.
		Utils.link = "http://127.0.0.1:1/api4.php/"; // the network is down
		click(reorder, R.id.Reorder_place_btn);
		assertEquals(reorder.getString(R.string.intertnet_not_connected),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(reorder).getNextStartedActivity());
		// Utils.link is static, so it is restored both for the third attempt and for any test that
		// runs after this one.
		Utils.link = backend.link();
		click(reorder, R.id.Reorder_place_btn);
		assertEquals(WaitingOrderResponse.class.getName(), shadowOf(reorder).getNextStartedActivity().getComponent().getClassName());
		// The customer now has two appointments: the cancelled original and the reorder.
		assertEquals(2, post("getappointments", "userid", user[0], "token", user[1]).getJSONArray("data").length());
	}

	@Test
	public void ratingTheDriverKeepsTheRate() throws Exception {
		user = signIn("0521112244");
		String id = book("1", "2");
		RatingNowActivity rate = Robolectric.buildActivity(RatingNowActivity.class,
				new Intent(app, RatingNowActivity.class).putExtra("appointmentid", id)).setup().get();
		((RatingBar) rate.findViewById(R.id.rating_review)).setRating(4);
		click(rate, R.id.btn_rate_now);
		assertEquals(Slide_Screen_img_icon.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
		// The rating set on the bar reaches the stored driver details as the string "4".
		assertEquals("4", order(id).getJSONObject("driver_detail").getString("driverrating"));
	}

	@Test
	public void additionalServiceAddsAssemblyToTheOrder() throws Exception {
		user = signIn("0521112255");
		String id = book("2", "2,6");
		AdditionalServices add = openAdditional(id);
		ListView list = (ListView) add.findViewById(R.id.list_hire_pro_items_assemble);
		// The order was booked with products "2,6", so the assembly list offers two rows.
		assertEquals(2, list.getAdapter().getCount());
		pick(add, 1);
		click(add, R.id.txt_save_aservice);
		JSONObject o = order(id);
		assertEquals("1", o.getString("assemble"));
		// Row 1 is product 6, so after saving, the order is flagged for assembly with that single
		// product.
		assertEquals("6", o.getJSONArray("assemble_product").getJSONObject(0).getString("product_id"));
	}

	@Test
	public void refusedAdditionalServiceIsNotTakenAsSaved() throws Exception {
		user = signIn("0521112288");
		String id = book("2", "2,6");
		AdditionalServices add = openAdditional(id);
		pick(add, 1);
		post("verifycustomer", "userid", user[0], "verificationcode", user[2]); // signed in on another phone
		// The token in user no longer matches the new sign-in, so the save is refused.
		click(add, R.id.txt_save_aservice);
		assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
		// Besides the toast, a refused session leaves doit_hireproFlag at "5", and the order keeps
		// assemble "0".
		assertEquals("5", Utils.doit_hireproFlag);
		assertEquals("0", order(id).getString("assemble"));
	}

	@Test
	public void additionalServicesOpensWithNoPicks() throws Exception {
		user = signIn("0521112266");
		String first = book("2", "2,6"), second = book("2", "2,6");
		AdditionalServices add = openAdditional(first);
		pick(add, 1);
		click(add, R.id.img_back);
		// The pick made on the first screen must not carry over: saving the second order with
		// nothing picked leaves it at "0".
		click(openAdditional(second), R.id.txt_save_aservice);
		assertEquals("0", order(second).getString("assemble"));
	}

	@Test
	public void untickingAnAdditionalServiceDropsOnlyItsId() throws Exception {
		user = signIn("0521112277");
		String id = book("2", "12,1,2"); // Moving box, Sofa, Armchair
		AdditionalServices add = openAdditional(id);
		pick(add, 0);
		// Tapping row 1 a second time unticks it, so only product 12 from row 0 is saved.
		pick(add, 1).performClick();
		click(add, R.id.txt_save_aservice);
		JSONArray assembled = order(id).getJSONArray("assemble_product");
		assertEquals(1, assembled.length());
		assertEquals("12", assembled.getJSONObject(0).getString("product_id"));
	}

	private AdditionalServices openAdditional(String id) {
		return Robolectric.buildActivity(AdditionalServices.class,
				new Intent(app, AdditionalServices.class).putExtra("appointment_id", id)).setup().get();
	}

	/** Ticks a row of the additional services list; returns the row's tap target. */
	private static View pick(AdditionalServices add, int row) {
		ListView list = (ListView) add.findViewById(R.id.list_hire_pro_items_assemble);
		// Each call asks the adapter for a fresh row (convertView null), so the row's tick state
		// comes from the adapter's data. The returned view lets a caller tap it again.
		View tap = list.getAdapter().getView(row, null, list).findViewById(R.id.lyt_product);
		tap.performClick();
		return tap;
	}

	/** Files an order for tomorrow as the booking screens post it; returns its id. */
	private String book(String ordertype, String products) throws Exception {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		// The date includes seconds and uses the default locale, unlike the other test files; the
		// reply's data object carries the new id.
		return post("doityourself", "userid", user[0], "token", user[1], "ordertype", ordertype, "appointment_date",
				new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(when.getTime()), "pickupname", "Dana Levi",
				"pickupphone", "521112233", "pickupaddress", "Dizengoff St 50, Tel Aviv", "pickupcity", "Tel Aviv",
				"pickupzipcode", "6100000", "dropname", "Avi Cohen", "dropphone", "541234567", "dropaddress",
				"Jaffa Rd 97, Jerusalem", "dropcity", "Jerusalem", "dropzipcode", "9100000", "products", products,
				"vechicletype", "1").getJSONObject("data").getString("appointment_id");
	}

	private JSONObject order(String id) throws Exception {
		return post("getappointment", "appointmentid", id).getJSONObject("data");
	}

	/** Taps the newest row of the history list, as a customer does. */
	private OrderDetails openFirstOrder(Activity home) {
		// idle first lets the history load its orders before the list is read through the
		// fragment's static field.
		idle();
		ListView list = OrderHistory.lst_orderHistroy;
		// performClick on the row view built for position 0 opens that order's details screen.
		list.getAdapter().getView(0, null, list).performClick();
		return start(home, OrderDetails.class);
	}

	private static <T extends Activity> T start(Activity from, Class<T> next) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(next, i).setup().get();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
