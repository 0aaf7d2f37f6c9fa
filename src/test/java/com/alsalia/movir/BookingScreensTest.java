package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallario.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The do-it-yourself and the hire-a-pro booking, screen by screen. */
public class BookingScreensTest extends AppTestBase {

	static final String PICKUP = "Dizengoff St 50, Tel Aviv", DROP = "Jaffa Rd 97, Jerusalem";

	@Test
	public void doItYourselfBookingPaysAndOrders() throws Exception {
		String[] user = signIn("0521234567");
		Utils.vechicletype = "1";
		Utils.searchLocation = PICKUP;
		ByeServiceDoItYourSelf one = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup().get();
		assertTrue(one.sp_city.getAdapter().getCount() > 1);
		ByeServiceDoItYourSelf.ProductList.add(product("minivan"));
		ByeServiceDoItYourSelf.adapter.notifyDataSetChanged();
		type(one, R.id.ed_do_it_fullname, "Dana Levi");
		type(one, R.id.ed_do_it_phone_no, "0521234567");
		click(one, R.id.second_step_do_it);

		ByeServiceDoItYourSelf2 two = doItYourselfDropOff(start(one, ByeServiceDoItYourSelf2.class));
		pickDay(two, R.id.ed_do_it_date, 1);
		click(two, R.id.next_do_it_third_step);

		ByeServiceDoItYourSelf3 three = start(two, ByeServiceDoItYourSelf3.class).get();
		String total = text(three, R.id.txt_total_pay);
		type(three, R.id.ed_coupon_code, "WELCOME10");
		click(three, R.id.btn_verify);
		assertFalse(three.findViewById(R.id.btn_verify).isClickable());
		assertFalse(total.equals(text(three, R.id.txt_total_pay)));

		WebView web = openPayment(three);
		click(three, R.id.btn_do_it_ordermover);
		assertNull(shadowOf(three).getNextStartedActivity()); // the billing stand-in left it unpaid
		paid(web);
		orderAfterADroppedPost(three, R.id.btn_do_it_ordermover);

		JSONObject order = lastOrder(user);
		assertEquals("Dana Levi", order.getString("pickup_name"));
		assertEquals("972521234567", order.getString("pickup_phone")); // once, though posted twice
		assertEquals(DROP, order.getString("drop_address"));
	}

	@Test
	public void doItYourselfAddressTheGeocoderCannotFindHoldsTheBookingBack() throws Exception {
		signIn("0531234567");
		Utils.searchLocation = PICKUP;
		ActivityController<ByeServiceDoItYourSelf> c1 = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup();
		ByeServiceDoItYourSelf.ProductList.add(product("minivan"));
		type(c1.get(), R.id.ed_do_it_fullname, "Dana Levi");
		type(c1.get(), R.id.ed_do_it_address, NOWHERE);
		c1.pause().resume();
		click(c1.get(), R.id.second_step_do_it);
		assertNull(shadowOf(c1.get()).getNextStartedActivity());
		assertEquals(OUTSIDE, ShadowToast.getTextOfLatestToast());

		ActivityController<ByeServiceDoItYourSelf2> c2 = Robolectric.buildActivity(ByeServiceDoItYourSelf2.class).setup();
		type(doItYourselfDropOff(c2), R.id.ed_do_it_second_address, NOWHERE);
		c2.pause().resume();
		pickDay(c2.get(), R.id.ed_do_it_date, 1);
		click(c2.get(), R.id.next_do_it_third_step);
		assertNull(shadowOf(c2.get()).getNextStartedActivity());
		assertEquals(OUTSIDE, ShadowToast.getTextOfLatestToast());
	}

	static final String NOWHERE = "Nowhere Rd 1", OUTSIDE = "Sorry, this address is outside our service area";

	@Test
	public void hireAProBookingCarriesFloorsElevatorAndAssembly() throws Exception {
		String[] user = signIn("0527654321");
		Utils.vechicletype = "1";
		Utils.currentLocation = PICKUP;
		ByeServiceHireAPro one = Robolectric.buildActivity(ByeServiceHireAPro.class).setup().get();
		ByeServiceHireAPro.ProductList.add(product("minivan"));
		ByeServiceHireAPro.adapter.notifyDataSetChanged();
		type(one, R.id.ed_hire_fullname, "Dana Levi");
		type(one, R.id.ed_hire_phone_no, "0527654321");
		type(one, R.id.ed_hire_House_number, "10");
		type(one, R.id.ed_hire_floor_number, "3");
		click(one, R.id.toggle_hydraulic_lever);
		click(one, R.id.toggle_assemble_des);
		assertEquals(View.VISIBLE, one.findViewById(R.id.lyt_asse_dece).getVisibility());
		click(one, R.id.tv_additem_assemble);

		AddItemBasedOnSearch items = start(one, AddItemBasedOnSearch.class).get();
		ListView list = (ListView) items.findViewById(R.id.listview_additems);
		list.getAdapter().getView(0, null, list).findViewById(R.id.lyt_product).performClick();
		click(items, R.id.tv_add_new_items);
		assertEquals(1, ByeServiceHireAPro.ProductAssembleList.size());
		click(one, R.id.next_second_steps_hire);

		ByeServiceHireAPro2 two = hireAProDropOff(start(one, ByeServiceHireAPro2.class));
		click(two, R.id.toggle_elevator);
		pickDay(two, R.id.ed_do_it_date, 1);
		click(two, R.id.next_hire_third_step);

		ByeServiceHireAPro3 three = start(two, ByeServiceHireAPro3.class).get();
		paid(openPayment(three));
		orderAfterADroppedPost(three, R.id.btn_hire_ordermover);

		JSONObject order = lastOrder(user);
		assertEquals("3", order.getString("pickup_floor"));
		assertEquals("0", order.getString("pickup_elevator"));
		assertEquals("1", order.getString("drop_elevator"));
		assertEquals("1", order.getString("pickup_hydraulic"));
		assertEquals("1", order.getString("assemble"));
		assertEquals(1, order.getJSONArray("assemble_product").length());
		assertEquals("972527654321", order.getString("pickup_phone")); // the country code once
	}

	@Test
	public void bookingScreensLookAddressesUpOffTheMainThread() throws Exception {
		signIn("0531234567");
		Utils.searchLocation = Utils.currentLocation = PICKUP;
		ByeServiceDoItYourSelf.picup_city = ByeServiceDoItYourSelf2.drop_city = "";
		ByeServiceHireAPro.picup_city = ByeServiceHireAPro2.drop_city = "";
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup();
		doItYourselfDropOff(Robolectric.buildActivity(ByeServiceDoItYourSelf2.class).setup());
		Robolectric.buildActivity(ByeServiceHireAPro.class).setup();
		hireAProDropOff(Robolectric.buildActivity(ByeServiceHireAPro2.class).setup());
		assertEquals("", ByeServiceDoItYourSelf.picup_city + ByeServiceDoItYourSelf2.drop_city
				+ ByeServiceHireAPro.picup_city + ByeServiceHireAPro2.drop_city);
		Thread worker = new Thread(() -> background.forEach(Runnable::run));
		worker.start();
		worker.join();
		idle();
		assertEquals("Tel Aviv", ByeServiceDoItYourSelf.picup_city);
		assertEquals("Jerusalem", ByeServiceDoItYourSelf2.drop_city);
		assertEquals("Tel Aviv", ByeServiceHireAPro.picup_city);
		assertEquals("Jerusalem", ByeServiceHireAPro2.drop_city);
	}

	@Test
	public void datePickerOutlivesARotation() throws Exception {
		signIn("0531234567");
		for (Class<? extends Activity> cls : List.of(ByeServiceDoItYourSelf2.class, ByeServiceHireAPro2.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
			click(c.get(), R.id.ed_do_it_date);
			c.recreate();
			idle();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(2030, Calendar.MARCH, 4);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals("03/04/2030", ByeServiceDoItYourSelf2.dateapp);
		assertEquals("03/04/2030", ByeServiceHireAPro2.dateapp);
	}

	@Test
	public void timeGoesOutAsTheTimeOfDayOnATwelveHourPhone() throws Exception {
		twelveHourPhoneAt(14);
		Activity[] two = { Robolectric.buildActivity(ByeServiceDoItYourSelf2.class).setup().get(),
				Robolectric.buildActivity(ByeServiceHireAPro2.class).setup().get() };
		assertEquals("14", ByeServiceDoItYourSelf2.timeapp.substring(0, 2));
		assertEquals("14", ByeServiceHireAPro2.timeapp.substring(0, 2));
		// The time picker opens on the hour of day, so accepting it keeps the afternoon.
		for (Activity a : two) {
			click(a, R.id.ed_do_it_time);
			((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals("14", ByeServiceDoItYourSelf2.timeapp.substring(0, 2));
		assertEquals("14", ByeServiceHireAPro2.timeapp.substring(0, 2));
		// A time picked on a 24-hour phone is the one sent.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		pickTime(Robolectric.buildActivity(ByeServiceHireAPro2.class).setup().get(), 9, 15);
		assertEquals("09:15", ByeServiceHireAPro2.timeapp);
	}

	@Test
	public void nowOrderGoesOnToTheEstimate() throws Exception {
		Activity[] two = stepTwos();
		for (int i = 0; i < 2; i++) {
			click(two[i], R.id.toggle_current_future);
			assertTrue(next(two, i));
		}
	}

	@Test
	public void refusedDateHoldsNextBack() throws Exception {
		Activity[] two = stepTwos();
		for (int i = 0; i < 2; i++) {
			pickDay(two[i], R.id.ed_do_it_date, 1);
			pickDay(two[i], R.id.ed_do_it_date, -1);
			assertFalse(next(two, i));
		}
	}

	@Test
	public void twoHourRuleComparesTheTimeOfDayOnATwelveHourPhone() throws Exception {
		twelveHourPhoneAt(10);
		Activity[] two = stepTwos();
		for (int i = 0; i < 2; i++) {
			pickTime(two[i], 14, 30);
			assertTrue(next(two, i));
			pickTime(two[i], 11, 0);
			assertFalse(next(two, i));
			assertEquals(app.getString(R.string.future_order_message), ShadowToast.getTextOfLatestToast());
		}
	}

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the phone a 12-hour one whose clock shows the given hour. */
	private void twelveHourPhoneAt(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour - utcHour)));
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
	}

	private static final int[] NEXT = { R.id.next_do_it_third_step, R.id.next_hire_third_step };
	private static final Class<?>[] THREE = { ByeServiceDoItYourSelf3.class, ByeServiceHireAPro3.class };

	/** Both second booking screens with the drop-off filled in: do-it-yourself, then hire-a-pro. */
	private Activity[] stepTwos() throws Exception {
		signIn("0541234567");
		Utils.vechicletype = "1";
		ByeServiceHireAPro.assemble = "0"; // as step 1 leaves it
		return new Activity[] { doItYourselfDropOff(Robolectric.buildActivity(ByeServiceDoItYourSelf2.class).setup()),
				hireAProDropOff(Robolectric.buildActivity(ByeServiceHireAPro2.class).setup()) };
	}

	/** Fills in the drop-off; the address as CurrentLocation leaves it, then back on the screen. */
	private static ByeServiceDoItYourSelf2 doItYourselfDropOff(ActivityController<ByeServiceDoItYourSelf2> c) {
		type(c.get(), R.id.ed_do_it_second_address, DROP);
		c.pause().resume();
		type(c.get(), R.id.ed_do_it_fullname, "Avi Cohen");
		type(c.get(), R.id.ed_do_it_second_phone_no, "0541234567");
		return c.get();
	}

	private static ByeServiceHireAPro2 hireAProDropOff(ActivityController<ByeServiceHireAPro2> c) {
		type(c.get(), R.id.ed_hire_address, DROP);
		c.pause().resume();
		type(c.get(), R.id.ed_hire_fullname, "Avi Cohen");
		type(c.get(), R.id.ed_hire_phone_no, "0541234567");
		type(c.get(), R.id.ed_hire_House_number, "20");
		type(c.get(), R.id.ed_hire_floor_number, "0");
		return c.get();
	}

	/** Presses Next on screen i of stepTwos(); true when it opened step 3. */
	private boolean next(Activity[] two, int i) {
		click(two[i], NEXT[i]);
		Intent started = shadowOf(two[i]).getNextStartedActivity();
		return started != null && started.getComponent().getClassName().equals(THREE[i].getName());
	}

	private void pickTime(Activity a, int hourOfDay, int minute) {
		click(a, R.id.ed_do_it_time);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hourOfDay, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The first catalogue item that the given vehicle carries, as the booking screens hold items. */
	private HashMap<String, String> product(String vehicle) throws Exception {
		JSONArray all = post("getproducts", "string", "").getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (!p.getString(vehicle).equals("1"))
				continue;
			HashMap<String, String> item = new HashMap<String, String>();
			for (String k : new String[] { "product_id", "product_name", "description", "minivan", "pickup", "truck",
					"weight", "length", "height" })
				item.put(k, p.getString(k));
			item.put("image", "");
			item.put("item", "All Item");
			return item;
		}
		throw new AssertionError("no product for " + vehicle);
	}

	private <T extends Activity> ActivityController<T> start(Activity from, Class<T> next) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(next, i).setup();
	}

	private void pickDay(Activity a, int dateField, int daysFromToday) {
		click(a, dateField);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the payment page and lets it finish where the billing stand-in leads it: unpaid. */
	private WebView openPayment(Activity a) throws Exception {
		click(a, R.id.btn_add_payment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_payment_webview).getVisibility());
		WebView web = (WebView) a.findViewById(R.id.webview_load);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.getResponseCode();
		shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_main).getVisibility());
		return web;
	}

	/** On an Israeli network the order is posted while the network is down, then again once it is back. */
	private void orderAfterADroppedPost(Activity three, int orderButton) {
		shadowOf(three.getSystemService(TelephonyManager.class)).setNetworkCountryIso("il");
		Utils.link = "http://127.0.0.1:1/api4.php/"; // the network drops while the order is posted
		click(three, orderButton);
		assertEquals(app.getString(R.string.intertnet_not_connected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Utils.link = backend.link();
		click(three, orderButton);
		assertEquals(WaitingOrderResponse.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
	}

	/** Only a test may report a paid card to the screen. */
	private static void paid(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, Utils.link + "payment_success");
	}

	private JSONObject lastOrder(String[] user) throws Exception {
		JSONObject list = post("getappointments", "userid", user[0], "token", user[1]);
		String id = list.getJSONArray("data").getJSONObject(0).getString("appointment_id");
		return post("getappointment", "appointmentid", id).getJSONObject("data");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
