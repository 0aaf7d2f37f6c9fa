/*
 * Stand-in for the app's backend server (api4.php), which can't be had here. A small working server
 * on 127.0.0.1 only: POST /api4.php/<call>, form-encoded, JSON replies with errFlag, errMsg, errNum.
 * Customers, sessions, orders, saved addresses, ratings and push ids live in memory; cities, places,
 * products, coupons and drivers come from the files in stubs/data/. It also serves a billing page
 * that always answers unpaid (/payment/<id> ends at .../payment_faild) and plain pictures (/images/).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

	static final String DATA = "stubs/data/";
	/** Base rate (ILS) by vechicletype: 1 minivan, 2 pickup, 3 truck. */
	static final int[] VEHICLE_BASE = { 0, 150, 250, 400 };
	static final BigDecimal FLOOR_CHARGE = new BigDecimal(25); // each floor climbed without an elevator
	static final BigDecimal ASSEMBLY_CHARGE = new BigDecimal(60); // each assembled product
	static final BigDecimal VAT_PERCENT = new BigDecimal(17);
	static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
	/** The forms the screens send dates in. */
	static final String[] DATE_FORMATS = { "MM/dd/yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "MM-dd-yyyy HH:mm:ss" };
	/** Calls that only a signed-in customer may make. */
	static final Set<String> CUSTOMER_CALLS = Set.of("ganarateccdetail", "doityourself", "hirepro", "getappointments",
			"cancleappointment", "reuqestreorder", "reorder", "driverrating", "additionalservice", "getaddress",
			"getinvoices", "getinvoice", "register");
	/** Reply key of getappointment -> key the order was posted with. */
	static final String[][] ORDER_KEYS = { { "pickup_name", "pickupname" }, { "pickup_phone", "pickupphone" },
			{ "pickup_address", "pickupaddress" }, { "pickup_city", "pickupcity" }, { "pickup_floor", "pickupfloor" },
			{ "pickup_elevator", "pickup_elevator" }, { "pickup_hydraulic", "hydraulic" }, { "pickup_home", "pickup_home" },
			{ "drop_name", "dropname" }, { "drop_phone", "dropphone" }, { "drop_address", "dropaddress" },
			{ "drop_city", "dropcity" }, { "drop_floor", "dropfloor" }, { "drop_elevator", "drop_elevator" },
			{ "drop_hydraulic", "drop_hydraulic" }, { "drop_home", "drop_home" }, { "vechicle_type", "vechicletype" },
			{ "order_type", "ordertype" }, { "assemble", "assemble" }, { "pickup_latitude", "pickup_latitude" },
			{ "pickup_longitude", "pickup_longitude" }, { "drop_latitude", "drop_latitude" },
			{ "drop_lonitude", "drop_lonitude" } };

	/** A refused call: errFlag "1" with this errNum and message. */
	static final class Refused extends Exception {
		final String errNum;

		Refused(String errNum, String message) {
			super(message);
			this.errNum = errNum;
		}

		Refused(String message) {
			this("1", message);
		}
	}

	static final class Customer {
		String id, phone, code, token, apiKey, pushId;
		final List<String[]> addresses = new ArrayList<>(); // full_name, phone, address, city, zipcode
	}

	static final class Charges {
		BigDecimal transport, vat, discount = BigDecimal.ZERO;

		BigDecimal total() {
			BigDecimal t = transport.add(vat).subtract(discount);
			return t.signum() < 0 ? BigDecimal.ZERO : t;
		}

		void putInto(JSONObject o, String totalKey) throws JSONException {
			o.put("transport_charge", num(transport)).put("vat_percentage", num(VAT_PERCENT)).put("vat", num(vat))
					.put("discount", num(discount)).put(totalKey, num(total()));
		}
	}

	static final class Order {
		int id, invoiceId;
		Customer customer;
		Map<String, String> req; // the fields it was booked with
		Date when, created = new Date();
		String status = "1";
		boolean cancelledByCustomer;
		String[] driver;
		Integer rate;
		Charges charges;
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<String[]> cities = rows("cities.txt"), places = rows("places.txt"), products = rows("products.txt"),
			coupons = rows("coupons.txt"), drivers = rows("drivers.txt");
	private final Map<String, Customer> customers = new HashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final Set<String> ccdetails = new HashSet<>();
	private int nextCustomer = 1, nextOrder = 1001, nextInvoice = 5001, nextCcdetail = 1;

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	public static Backend start() throws IOException {
		Backend b = new Backend();
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String link() {
		return base() + "api4.php/";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The records of a data file: one a line, fields split at '|', '#' lines skipped. */
	static List<String[]> rows(String file) {
		try {
			List<String[]> rows = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
				if (!line.isBlank() && !line.startsWith("#")) {
					rows.add(Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new));
				}
			}
			return rows;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api4.php/") && "POST".equals(ex.getRequestMethod())) {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject reply;
				try {
					reply = call(path.substring("/api4.php/".length()), p);
				} catch (Refused r) {
					reply = reply("1", r.errNum, r.getMessage());
				} catch (JSONException | RuntimeException e) {
					reply = reply("1", "1", String.valueOf(e));
				}
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/payment/\\d+") && ccdetails.contains(path.substring(9))) {
				// the billing service: a card is never charged here, so every payment ends unpaid
				ex.getResponseHeaders().add("Location", path + "/payment_faild");
				send(ex, 302, "text/html; charset=UTF-8", new byte[0]);
			} else if (path.matches("/payment/\\d+/payment_faild")) {
				send(ex, 200, "text/html; charset=UTF-8",
						"<html><body>Payment not completed.</body></html>".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", picture(path));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A small solid picture whose colour follows its name. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ calls

	private JSONObject call(String call, Map<String, String> p) throws Refused, JSONException {
		Customer c = null;
		if (p.containsKey("token") || CUSTOMER_CALLS.contains(call)) {
			c = customers.get(p.get("userid"));
			if (c == null || c.token == null || !c.token.equals(p.get("token"))) {
				throw new Refused("7", "Your session has ended, please sign in again");
			}
		}
		switch (call) {
		case "customerLogin": {
			String phone = p.getOrDefault("phone", "").trim();
			if (phone.isEmpty()) {
				throw new Refused("Please enter your phone number");
			}
			Customer found = customers.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
			if (found == null) {
				found = new Customer();
				found.id = String.valueOf(nextCustomer++);
				found.phone = phone;
				customers.put(found.id, found);
			}
			found.code = String.valueOf(1000 + random.nextInt(9000));
			return ok(new JSONObject().put("userid", found.id).put("verificationcode", found.code), "Verification code sent");
		}
		case "verifycustomer": {
			Customer who = customers.get(p.get("userid"));
			if (who == null) {
				throw new Refused("Unknown customer");
			}
			if (!who.code.equals(p.get("verificationcode"))) {
				throw new Refused("Invalid Verification Code");
			}
			who.token = hex(16);
			who.apiKey = hex(8);
			return ok(null, "Signed in").put("userid", who.id).put("token", who.token).put("email", who.phone + "@example.com")
					.put("phone", who.phone).put("username", "").put("profilePic", "").put("apiKey", who.apiKey);
		}
		case "register": {
			String regId = p.getOrDefault("regId", "");
			if (regId.isEmpty()) {
				throw new Refused("No push id");
			}
			c.pushId = regId;
			return ok(null, "Registered");
		}
		case "getcity": {
			JSONArray data = new JSONArray();
			for (String[] city : cities) {
				if (contains(city[0], p.getOrDefault("string", ""))) {
					data.put(new JSONObject().put("City_Name", city[0]));
				}
			}
			return ok(data, "");
		}
		case "validateCountry": {
			String[] city = nearestCity(number(p.get("latitude")), number(p.get("longitude")));
			if (city == null) {
				throw new Refused("Sorry, this address is outside our service area");
			}
			return ok(new JSONObject().put("country", city[1]).put("city", city[0]).put("zipcode", city[2]), "");
		}
		case "checkappointmentdate":
			checkDate(p.get("date"));
			return ok(null, "The date is available");
		case "getestimate": {
			JSONObject data = new JSONObject();
			charges(p).putInto(data, "price");
			return ok(data, "");
		}
		case "verifycoupon": {
			String[] coupon = coupon(p.get("coupon"));
			if (coupon == null) {
				throw new Refused("Invalid coupon code");
			}
			return ok(new JSONObject().put("discount", coupon[1]), "Coupon applied");
		}
		case "ganarateccdetail": {
			String id = String.valueOf(nextCcdetail++);
			ccdetails.add(id);
			return ok(new JSONObject().put("ccdetailid", id).put("url", base() + "payment/" + id), "");
		}
		case "doityourself":
		case "hirepro":
			return book(c, p);
		case "reorder": {
			Order old = order(c, p.get("appointment_id"));
			Date when = parseDate(p.get("datetime"));
			if (when == null) {
				throw new Refused("Please choose a valid date");
			}
			Map<String, String> req = new HashMap<>(old.req);
			req.put("ccdetailid", p.getOrDefault("ccdetailid", ""));
			req.remove("coupon");
			return place(c, req, when, charges(req));
		}
		case "reuqestreorder": {
			Order old = order(c, p.get("appointment_id"));
			checkDate(p.get("datetime"));
			JSONObject data = new JSONObject();
			charges(old.req).putInto(data, "price");
			return ok(data, "");
		}
		case "getappointments": {
			JSONArray data = new JSONArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.customer == c) {
					data.put(new JSONObject().put("appointment_id", String.valueOf(o.id)).put("mas_id", masId(o))
							.put("mas_name", o.driver == null ? "" : o.driver[1] + " " + o.driver[2]).put("status", status(o))
							.put("pickup_address", v(o.req, "pickupaddress")).put("amount", num(o.charges.total()))
							.put("vechicle_type", v(o.req, "vechicletype")).put("appointment_date", format(o.when))
							.put("drop_latitude", v(o.req, "drop_latitude")).put("drop_lonitude", v(o.req, "drop_lonitude")));
				}
			}
			return ok(data, "");
		}
		case "getappointment":
			return ok(appointment(order(c, p.get("appointmentid"))), "");
		case "cancleappointment": {
			Order o = order(c, p.get("appointmentid"));
			String s = status(o);
			if (!s.equals("1") && !s.equals("2")) {
				throw new Refused("This order can no longer be cancelled");
			}
			o.status = "4";
			o.cancelledByCustomer = true;
			return ok(new JSONObject().put("description", "Order " + o.id + " has been cancelled"), "Order cancelled");
		}
		case "driverrating": {
			Order o = order(c, p.get("appointment_id"));
			if (o.driver == null) {
				throw new Refused("This order has no driver to rate");
			}
			int rate = (int) number(p.get("rate"));
			if (rate < 1 || rate > 5) {
				throw new Refused("Please give a rating from 1 to 5");
			}
			o.rate = rate;
			return ok(new JSONObject().put("driverrating", rating(o.driver)), "Thank you for your rating");
		}
		case "additionalservice": {
			Order o = order(c, p.get("appointment_id"));
			List<String> have = ids(o.req.get("products")), assembled = new ArrayList<>();
			if ("1".equals(o.req.get("assemble"))) {
				assembled.addAll(ids(o.req.get("assemble_product")));
			}
			List<String> add = ids(p.get("assemble_product"));
			if (add.isEmpty()) {
				throw new Refused("No products chosen");
			}
			for (String id : add) {
				if (!have.contains(id)) {
					throw new Refused("Product " + id + " is not part of this order");
				}
				if (!assembled.contains(id)) {
					assembled.add(id);
				}
			}
			o.req.put("assemble", "1");
			o.req.put("assemble_product", String.join(",", assembled));
			BigDecimal discount = o.charges.discount;
			o.charges = charges(o.req);
			o.charges.discount = discount;
			return ok(new JSONObject().put("appointment_id", String.valueOf(o.id)), "Assembly added to your order");
		}
		case "getaddress": {
			JSONArray data = new JSONArray();
			for (String[] a : c.addresses) {
				data.put(new JSONObject().put("full_name", a[0]).put("phone", a[1]).put("address", a[2]).put("city", a[3])
						.put("zipcode", a[4]));
			}
			return ok(data, "");
		}
		case "getproducts": {
			JSONArray data = new JSONArray();
			for (String[] row : products) {
				if (contains(row[1], p.getOrDefault("string", ""))) {
					data.put(product(row));
				}
			}
			return ok(data, "");
		}
		case "getinvoices": {
			JSONArray data = new JSONArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.customer == c) {
					data.put(new JSONObject().put("invoice_id", String.valueOf(o.invoiceId))
							.put("appointment_id", String.valueOf(o.id)).put("amount", num(o.charges.total()))
							.put("status", invoiceStatus(o)));
				}
			}
			return ok(data, "");
		}
		case "getinvoice": {
			for (Order o : orders) {
				if (o.customer == c && String.valueOf(o.invoiceId).equals(p.get("invoice_id"))) {
					JSONObject data = new JSONObject().put("invoice_id", String.valueOf(o.invoiceId))
							.put("appointment_id", String.valueOf(o.id)).put("appointment_date", format(o.when))
							.put("status", invoiceStatus(o));
					o.charges.putInto(data, "amount");
					return ok(data, "");
				}
			}
			throw new Refused("Unknown invoice");
		}
		default:
			throw new Refused("Unknown call " + call);
		}
	}

	/** doityourself and hirepro: a new order from the fields the third booking step posts. */
	private JSONObject book(Customer c, Map<String, String> p) throws Refused, JSONException {
		if (!"1".equals(p.get("ordertype")) && !"2".equals(p.get("ordertype"))) {
			throw new Refused("Unknown order type");
		}
		Date when = parseDate(p.get("appointment_date"));
		if (when == null) {
			throw new Refused("Please choose a valid date");
		}
		Map<String, String> req = new HashMap<>(p);
		req.putIfAbsent("assemble", "0");
		if (ids(req.get("products")).isEmpty() && !"1".equals(req.get("assemble"))) {
			throw new Refused("Please add the items to move");
		}
		Charges charges = charges(req);
		String[] coupon = coupon(req.get("coupon"));
		if (coupon != null) {
			charges.discount = new BigDecimal(coupon[1]);
		}
		for (String end : new String[] { "pickup", "drop" }) {
			double[] at = locate(req.get(end + "address"), req.get(end + "city"));
			req.put(end + "_latitude", String.valueOf(at[0]));
			req.put(end.equals("drop") ? "drop_lonitude" : "pickup_longitude", String.valueOf(at[1]));
			if ("1".equals(req.get("save_" + end))) {
				String[] a = { v(req, end + "name"), v(req, end + "phone"), v(req, end + "address"), v(req, end + "city"),
						v(req, end + "zipcode") };
				if (c.addresses.stream().noneMatch(x -> Arrays.equals(x, a))) {
					c.addresses.add(a);
				}
			}
		}
		return place(c, req, when, charges);
	}

	/** Files a new order (status 1); a current order (ordertype 1) gets a free driver of its vehicle type. */
	private JSONObject place(Customer c, Map<String, String> req, Date when, Charges charges) throws JSONException {
		Order o = new Order();
		o.id = nextOrder++;
		o.invoiceId = nextInvoice++;
		o.customer = c;
		o.req = req;
		o.when = when;
		o.charges = charges;
		orders.add(o);
		JSONObject data = new JSONObject().put("appointment_id", String.valueOf(o.id));
		o.driver = "1".equals(req.get("ordertype")) ? freeDriver(req.get("vechicletype")) : null;
		if (o.driver == null) {
			data.put("driverassign", "0").put("message", "Your order is waiting for a driver");
		} else {
			o.status = "2";
			data.put("driverassign", "1").put("first_name", o.driver[1]).put("mobile", o.driver[3])
					.put("profile_pic", base() + o.driver[5]).put("message", o.driver[1] + " is on the way");
		}
		return ok(data, "Your order has been placed");
	}

	private String[] freeDriver(String vehicleType) {
		for (String[] d : drivers) {
			if (d[4].equals(vehicleType) && orders.stream().noneMatch(o -> o.driver == d && busy(status(o)))) {
				return d;
			}
		}
		return null;
	}

	private static boolean busy(String status) {
		return Set.of("2", "6", "7", "8").contains(status);
	}

	/** The customer's order with this id (getappointment posts no customer: any order then). */
	private Order order(Customer c, String id) throws Refused {
		for (Order o : orders) {
			if (String.valueOf(o.id).equals(id) && (c == null || o.customer == c)) {
				return o;
			}
		}
		throw new Refused("Unknown order");
	}

	/** A future order whose time passed without a driver reads 10 (expired). */
	private static String status(Order o) {
		if (o.status.equals("1") && "2".equals(o.req.get("ordertype")) && o.when.before(new Date())) {
			return "10";
		}
		return o.status;
	}

	private static String invoiceStatus(Order o) {
		switch (status(o)) {
		case "3": case "4": case "5":
			return "2"; // cancelled
		case "10":
			return "3"; // unpaid
		case "9":
			return "4"; // paid
		default:
			return "1"; // pending: 1, 2, 6-8
		}
	}

	private static String masId(Order o) {
		return o.driver == null ? "0" : o.driver[0];
	}

	private JSONObject appointment(Order o) throws JSONException {
		JSONObject d = new JSONObject().put("appointment_id", String.valueOf(o.id))
				.put("slave_name", v(o.req, "pickupname")).put("status", status(o))
				.put("cancel_status", o.cancelledByCustomer ? "1" : "0").put("appointment_date", format(o.when))
				.put("created_date", format(o.created)).put("start_date", "").put("complete_date", "")
				.put("mas_id", masId(o));
		for (String[] k : ORDER_KEYS) {
			d.put(k[0], v(o.req, k[1]));
		}
		o.charges.putInto(d, "amount");
		if (o.driver != null) {
			d.put("driver_detail", new JSONObject().put("first_name", o.driver[1]).put("last_name", o.driver[2])
					.put("mobile", o.driver[3]).put("driverrating", rating(o.driver)).put("profile_pic", base() + o.driver[5]));
		}
		d.put("product", productList(o.req.get("products")));
		if ("1".equals(o.req.get("assemble"))) {
			d.put("assemble_product", productList(o.req.get("assemble_product")));
		}
		return d;
	}

	/** The mean of the rates the driver got, "0" before the first. */
	private String rating(String[] driver) {
		int sum = 0, n = 0;
		for (Order o : orders) {
			if (o.driver == driver && o.rate != null) {
				sum += o.rate;
				n++;
			}
		}
		return n == 0 ? "0" : num(new BigDecimal(sum).divide(new BigDecimal(n), 2, RoundingMode.HALF_UP));
	}

	// ------------------------------------------------------------------ rules

	/**
	 * transport_charge = vehicle base rate + each product's rate + FLOOR_CHARGE per floor without an
	 * elevator (pickup and drop) + ASSEMBLY_CHARGE per assembled product; vat = VAT_PERCENT of it.
	 */
	private Charges charges(Map<String, String> p) throws Refused {
		BigDecimal t = new BigDecimal(VEHICLE_BASE[vehicle(p)]);
		for (String id : ids(p.get("products"))) {
			t = t.add(new BigDecimal(product(id)[9]));
		}
		for (String end : new String[] { "pickup", "drop" }) {
			if (!"1".equals(p.get(end + "_elevator"))) {
				t = t.add(FLOOR_CHARGE.multiply(new BigDecimal(floor(p.get(end + "floor")))));
			}
		}
		if ("1".equals(p.get("assemble"))) {
			for (String id : ids(p.get("assemble_product"))) {
				product(id);
				t = t.add(ASSEMBLY_CHARGE);
			}
		}
		Charges c = new Charges();
		c.transport = t;
		c.vat = t.multiply(VAT_PERCENT).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		return c;
	}

	private static int vehicle(Map<String, String> p) throws Refused {
		String v = p.getOrDefault("vechicletype", "");
		if (!v.matches("[123]")) {
			throw new Refused("Unknown vehicle type");
		}
		return Integer.parseInt(v);
	}

	private static int floor(String s) throws Refused {
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		if (!s.trim().matches("\\d{1,3}")) {
			throw new Refused("Invalid floor number");
		}
		return Integer.parseInt(s.trim());
	}

	/** A date in one of DATE_FORMATS, at least two hours ahead. */
	private static Date checkDate(String s) throws Refused {
		Date d = parseDate(s);
		if (d == null) {
			throw new Refused("Please choose a valid date");
		}
		if (d.getTime() - System.currentTimeMillis() < TWO_HOURS) {
			throw new Refused("Please choose a time at least two hours from now");
		}
		return d;
	}

	static Date parseDate(String s) {
		if (s == null) {
			return null;
		}
		for (String f : DATE_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(f, Locale.US);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = format.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length()) {
				return d;
			}
		}
		return null;
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}

	private String[] coupon(String code) {
		for (String[] c : coupons) {
			if (c[0].equalsIgnoreCase(code == null ? "" : code.trim())) {
				return c;
			}
		}
		return null;
	}

	/** The nearest listed city within 30 km. */
	private String[] nearestCity(double lat, double lon) {
		String[] best = null;
		double bestKm = 30;
		for (String[] city : cities) {
			double km = km(lat, lon, Double.parseDouble(city[3]), Double.parseDouble(city[4]));
			if (km <= bestKm) {
				best = city;
				bestKm = km;
			}
		}
		return best;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** Coordinates of an address: the place it names, else its city, else 0,0. */
	private double[] locate(String address, String city) {
		for (String[] place : places) {
			if (contains(address, place[0])) {
				return new double[] { Double.parseDouble(place[3]), Double.parseDouble(place[4]) };
			}
		}
		for (String[] c : cities) {
			if (c[0].equalsIgnoreCase(city)) {
				return new double[] { Double.parseDouble(c[3]), Double.parseDouble(c[4]) };
			}
		}
		return new double[] { 0, 0 };
	}

	// ------------------------------------------------------------------ products

	private String[] product(String id) throws Refused {
		for (String[] row : products) {
			if (row[0].equals(id)) {
				return row;
			}
		}
		throw new Refused("Unknown product " + id);
	}

	private JSONObject product(String[] row) throws JSONException {
		return new JSONObject().put("product_id", row[0]).put("product_name", row[1])
				.put("image", base() + "images/product-" + row[0] + ".png").put("description", row[2]).put("weight", row[3])
				.put("length", row[4]).put("height", row[5]).put("minivan", row[6]).put("pickup", row[7]).put("truck", row[8]);
	}

	private JSONArray productList(String ids) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids(ids)) {
			for (String[] row : products) {
				if (row[0].equals(id)) {
					list.put(product(row));
				}
			}
		}
		return list;
	}

	/** Ids of a comma list as the screens send it: "4,9" or ",12,7". */
	private static List<String> ids(String list) {
		List<String> ids = new ArrayList<>();
		for (String id : (list == null ? "" : list).split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject reply(String errFlag, String errNum, String errMsg) {
		try {
			return new JSONObject().put("errFlag", errFlag).put("errNum", errNum).put("errMsg", errMsg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(Object data, String message) throws JSONException {
		JSONObject o = reply("0", "0", message);
		return data == null ? o : o.put("data", data);
	}

	/** A posted or stored field, "" when absent (org.json drops keys put with null). */
	private static String v(Map<String, String> m, String key) {
		String value = m.get(key);
		return value == null ? "" : value;
	}

	private static boolean contains(String text, String part) {
		return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
	}

	private static double number(String s) throws Refused {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			throw new Refused("Invalid number: " + s);
		}
	}

	static String num(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
