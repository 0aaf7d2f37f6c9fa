package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alsalia.movir.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in's rules, over HTTP as the app posts them. */
public class BackendTest {

	private static final long HOUR = 3600_000L;
	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stop() {
		backend.stop();
	}

	private JSONObject post(String call, String... kv) throws Exception {
		return AppTestBase.postTo(backend.link(), call, kv);
	}

	/** {userid, token} of a signed-in phone. */
	private String[] signIn(String phone) throws Exception {
		String id = post("customerLogin", "phone", phone).getJSONObject("data").getString("userid");
		JSONObject user = post("verifycustomer", "userid", id, "ent_dev_id", "1", "ent_push_token", "1", "ent_device_type", "2");
		return new String[] { user.getString("userid"), user.getString("token") };
	}

	private static String date(String pattern, long fromNow) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + fromNow));
	}

	/** A do-it-yourself order as ByeServiceDoItYourSelf3 posts it, plus any other fields. */
	private JSONObject book(String[] u, String orderType, String vehicle, String products, long fromNow, String... more)
			throws Exception {
		String[] kv = { "userid", u[0], "token", u[1], "pickupname", "Dan", "pickupphone", "972501112233", "pickupaddress",
				"Dizengoff St 50, Tel Aviv", "pickupcity", "Tel Aviv", "pickupzipcode", "6433222", "dropname", "Dan",
				"dropphone", "972501112233", "dropaddress", "Herzl St 10, Haifa", "dropcity", "Haifa", "dropzipcode",
				"3303310", "save_pickup", "1", "save_drop", "0", "ordertype", orderType, "appointment_date",
				date("MM/dd/yyyy HH:mm", fromNow), "products", products, "vechicletype", vehicle, "comment", "",
				"ccdetailid", "1" };
		String[] all = Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return post("doityourself", all);
	}

	@Test
	public void wrongOrReplacedTokenEndsTheSession() throws Exception {
		String[] u = signIn("0501234567");
		assertEquals("0", post("getappointments", "userid", u[0], "token", u[1]).getString("errFlag"));
		assertEquals("7", post("getappointments", "userid", u[0], "token", "x").getString("errNum"));
		assertEquals("7", post("getappointments").getString("errNum"));
		assertEquals("7", post("checkappointmentdate", "userid", u[0], "token", "", "date", "x").getString("errNum"));
		String[] again = signIn("0501234567");
		assertEquals(u[0], again[0]);
		JSONObject stale = post("getaddress", "userid", u[0], "token", u[1]);
		assertEquals("1", stale.getString("errFlag"));
		assertEquals("7", stale.getString("errNum"));
		assertEquals("1", post("customerLogin", "phone", " ").getString("errFlag"));
	}

	@Test
	public void appointmentDateIsReadInEachFormAndMustBeTwoHoursAhead() throws Exception {
		String[] u = signIn("0501234567");
		for (String pattern : new String[] { "MM/dd/yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "MM-dd-yyyy HH:mm:ss" }) {
			assertEquals(pattern, "0", post("checkappointmentdate", "userid", u[0], "token", u[1], "date",
					date(pattern, 2 * HOUR + 60_000)).getString("errFlag"));
			assertEquals(pattern, "1", post("checkappointmentdate", "userid", u[0], "token", u[1], "date",
					date(pattern, 2 * HOUR - 60_000)).getString("errFlag"));
		}
		assertEquals("1", post("checkappointmentdate", "userid", u[0], "token", u[1], "date", "2030-01-01 10:00")
				.getString("errFlag"));
		String id = book(u, "2", "1", "2", 24 * HOUR).getJSONObject("data").getString("appointment_id");
		assertEquals("1", post("reuqestreorder", "userid", u[0], "token", u[1], "appointment_id", id, "datetime",
				date("MM-dd-yyyy HH:mm:ss", HOUR)).getString("errFlag"));
	}

	@Test
	public void estimateAddsBaseProductsFloorsWithoutElevatorAndAssemblyThenVat() throws Exception {
		// pickup truck 250 + sofa 120 + chair 15 + 3 floors * 25 (no elevator) + drop floors (elevator) 0
		// + sofa assembled 60 = 520; vat 17 % = 88.4
		JSONObject data = post("getestimate", "ordertype", "2", "vechicletype", "2", "products", "1,6", "pickupfloor", "3",
				"pickup_elevator", "0", "dropfloor", "4", "drop_elevator", "1", "assemble", "1", "assemble_product", "1")
				.getJSONObject("data");
		assertEquals("520", data.getString("transport_charge"));
		assertEquals("17", data.getString("vat_percentage"));
		assertEquals("88.4", data.getString("vat"));
		assertEquals("0", data.getString("discount"));
		assertEquals("608.4", data.getString("price"));
		assertEquals("1", post("getestimate", "vechicletype", "4", "products", "1").getString("errFlag"));
		assertEquals("1", post("getestimate", "vechicletype", "1", "products", "1,99").getString("errFlag"));
	}

	@Test
	public void couponDiscountIsListedAndTakenOffTheOrder() throws Exception {
		assertEquals("25", post("verifycoupon", "coupon", "SPRING25", "totalcharge", "100").getJSONObject("data")
				.getString("discount"));
		assertEquals("1", post("verifycoupon", "coupon", "NOPE", "totalcharge", "100").getString("errFlag"));
		String[] u = signIn("0501234567");
		// minivan 150 + armchair 50 = 200, vat 34, less 25
		String id = book(u, "2", "1", "2", 24 * HOUR, "coupon", "SPRING25").getJSONObject("data")
				.getString("appointment_id");
		JSONObject order = post("getappointment", "appointmentid", id).getJSONObject("data");
		assertEquals("209", order.getString("amount"));
		assertEquals("209", post("getinvoices", "userid", u[0], "token", u[1]).getJSONArray("data").getJSONObject(0)
				.getString("amount"));
	}

	@Test
	public void currentOrdersGetAFreeDriverOfTheirVehicleAndRatingsAverage() throws Exception {
		String[] u = signIn("0501234567");
		JSONObject first = book(u, "1", "1", "2", 0).getJSONObject("data");
		JSONObject second = book(u, "1", "1", "2", 0).getJSONObject("data");
		assertEquals("1", first.getString("driverassign"));
		assertEquals("1", second.getString("driverassign"));
		assertNotEquals(first.getString("mobile"), second.getString("mobile"));
		assertEquals("0", book(u, "1", "1", "2", 0).getJSONObject("data").getString("driverassign"));
		assertEquals("0", book(u, "2", "3", "2", 24 * HOUR).getJSONObject("data").getString("driverassign"));
		JSONObject truck = book(u, "1", "3", "2", 0).getJSONObject("data");
		assertEquals("Moshe", truck.getString("first_name"));

		String id = first.getString("appointment_id");
		assertEquals("0", post("cancleappointment", "userid", u[0], "token", u[1], "appointmentid", id)
				.getString("errFlag"));
		JSONObject again = book(u, "1", "1", "2", 0).getJSONObject("data");
		assertEquals(first.getString("mobile"), again.getString("mobile"));

		post("driverrating", "userid", u[0], "token", u[1], "appointment_id", id, "rate", "5", "comment", "");
		post("driverrating", "userid", u[0], "token", u[1], "appointment_id", again.getString("appointment_id"), "rate",
				"2", "comment", "");
		JSONObject driver = post("getappointment", "appointmentid", id).getJSONObject("data").getJSONObject("driver_detail");
		assertEquals("3.5", driver.getString("driverrating"));
	}

	@Test
	public void onlyThatCustomersPendingOrderCanBeCancelled() throws Exception {
		String[] u = signIn("0501234567");
		String[] other = signIn("0529876543");
		String pending = book(u, "2", "1", "2", 24 * HOUR).getJSONObject("data").getString("appointment_id");
		String expired = book(u, "2", "1", "2", -HOUR).getJSONObject("data").getString("appointment_id");
		assertEquals("1", post("cancleappointment", "userid", other[0], "token", other[1], "appointmentid", pending)
				.getString("errFlag"));
		JSONObject done = post("cancleappointment", "userid", u[0], "token", u[1], "appointmentid", pending);
		assertEquals("0", done.getString("errFlag"));
		assertEquals(false, done.getJSONObject("data").getString("description").isEmpty());
		assertEquals("1", post("cancleappointment", "userid", u[0], "token", u[1], "appointmentid", pending)
				.getString("errFlag"));
		assertEquals("1", post("cancleappointment", "userid", u[0], "token", u[1], "appointmentid", expired)
				.getString("errFlag"));
		JSONObject list = post("getappointments", "userid", u[0], "token", u[1]);
		assertEquals("10", list.getJSONArray("data").getJSONObject(0).getString("status"));
		assertEquals("4", list.getJSONArray("data").getJSONObject(1).getString("status"));
		assertEquals("2", post("getinvoices", "userid", u[0], "token", u[1]).getJSONArray("data").getJSONObject(1)
				.getString("status"));
	}
}
