/*
 * Robolectric tests that drive the app's screens through sign-in, the home slider menu, sign-out
 * and the address search. Each test builds an activity, sets text or clicks views, calls idle() so
 * queued work such as server replies can finish, then uses next() to check and open the screen
 * that was started. Sign-in state is read through a fresh SessionManager over app after each step.
 * The address test also reads the static Utils fields that carry the search mode and the chosen
 * place between screens.
 */
package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dallario.SessionManager;
import com.dallario.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in, sign out, the home menu and the address search. */
public class SignInTest extends AppTestBase {

	/** The next screen that act started, checked to be cls and started as Android would. */
	private <T extends Activity> T next(Activity act, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call on the
		// same activity sees the start after it. When nothing was started the intent is null and
		// getComponent() throws.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs the create, start and resume steps so the new screen's views exist. Passing
		// the intent hands it the extras the previous screen put in.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the home menu entry with this text. */
	private void menu(Slide_Screen_img_icon home, String entry) {
		ListView list = (ListView) home.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched by the adapter item's equals, so the adapter's items must be the
			// menu's text strings.
			if (list.getAdapter().getItem(i).equals(entry)) {
				// The click is made with a null view, and position i is also passed as the row id.
				list.performItemClick(null, i, i);
				// idle() runs the work the click posted before the caller makes its checks.
				idle();
				return;
			}
		}
		// An entry that is missing or renamed fails the test here rather than letting it go on
		// without a click.
		throw new AssertionError("no menu entry " + entry);
	}

	@Test
	public void newPhoneSignsInWithItsCodeAndLandsHome() {
		Loginform login = Robolectric.buildActivity(Loginform.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.ed_userphone);
		// With an empty phone field, the click must set the field's error and start no screen.
		login.findViewById(R.id.btn_login_signing).performClick();
		assertEquals(login.getString(R.string.ent_phone_no), phone.getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		phone.setText("521234567");
		login.findViewById(R.id.btn_login_signing).performClick();
		idle();
		// peek reads the intent without taking it, so next() below still finds it. Its
		// "verificationcode" extra is used as the correct code further down.
		Intent sent = shadowOf(login).peekNextStartedActivity();
		VerificationCode code = next(login, VerificationCode.class);
		EditText field = (EditText) code.findViewById(R.id.ed_verification);
		// A code other than the one sent must set the field's error at once and leave the session
		// signed out.
		field.setText("0000");
		code.findViewById(R.id.btn_verify).performClick();
		assertEquals("Invalid Verification Code", field.getError().toString());
		assertFalse(new SessionManager(app).isLoggedIn());

		field.setText(sent.getStringExtra("verificationcode"));
		code.findViewById(R.id.btn_verify).performClick();
		idle();
		// After a good code the session holds the phone number that was typed.
		assertEquals("521234567", new SessionManager(app).getUserDetails().get(SessionManager.KEY_mob_no));
		next(code, Slide_Screen_img_icon.class);

		// The next start goes straight home.
		Loginform again = Robolectric.buildActivity(Loginform.class).setup().get();
		// The session persists, so a new Loginform finishes itself and starts home.
		assertTrue(again.isFinishing());
		next(again, Slide_Screen_img_icon.class);
	}

	@Test
	public void backendRefusesACodeThatANewerRequestReplaced() throws Exception {
		Loginform login = Robolectric.buildActivity(Loginform.class).setup().get();
		((EditText) login.findViewById(R.id.ed_userphone)).setText("521234572");
		login.findViewById(R.id.btn_login_signing).performClick();
		idle();
		VerificationCode code = next(login, VerificationCode.class);
		String first = code.getIntent().getStringExtra("verificationcode");
		// the phone asks for a code again: only the newest one holds
		while (post("customerLogin", "phone", "521234572").getJSONObject("data").getString("verificationcode").equals(first)) {
		}
		((EditText) code.findViewById(R.id.ed_verification)).setText(first);
		// Here first is no longer the newest code. Unlike the wrong code in the first test, which
		// sets the field error at once, this refusal comes back as a toast after idle().
		code.findViewById(R.id.btn_verify).performClick();
		idle();
		assertFalse(new SessionManager(app).isLoggedIn());
		assertEquals("Invalid Verification Code", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutFromTheMenuReturnsToLoginform() throws Exception {
		// signIn comes from the base class and leaves the app signed in for this phone number.
		signIn("521234568");
		Slide_Screen_img_icon home = Robolectric.buildActivity(Slide_Screen_img_icon.class).setup().get();
		menu(home, "Log out");
		assertFalse(new SessionManager(app).isLoggedIn());
		// Logging out both clears the session and finishes the home screen.
		assertTrue(home.isFinishing());
		// Loginform starts a fresh task: Back can't return to the signed-in screens.
		assertTrue((shadowOf(home).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		next(home, Loginform.class);
	}

	@Test
	public void staleTokenReplySignsOut() throws Exception {
		// user[0] is the user id and user[2] the verification code, as the post below shows.
		String[] user = signIn("521234569");
		post("verifycustomer", "userid", user[0], "verificationcode", user[2]); // signed in elsewhere: this token is stale
		Slide_Screen_img_icon home = Robolectric.buildActivity(Slide_Screen_img_icon.class).setup().get();
		// Opening order history makes a call with the old token, and that reply must sign the app
		// out and reopen Loginform.
		menu(home, "Order history");
		assertFalse(new SessionManager(app).isLoggedIn());
		assertTrue(home.isFinishing());
		next(home, Loginform.class);
	}

	@Test
	public void homeMenuOpensEachPart() throws Exception {
		signIn("521234570");
		Slide_Screen_img_icon home = Robolectric.buildActivity(Slide_Screen_img_icon.class).setup().get();
		// Each activity entry starts a new screen while home stays open, so the same home is
		// reused for every entry.
		menu(home, "Do it yourself");
		next(home, ByeServiceDoItYourSelf.class);
		menu(home, "Hire a pro");
		next(home, ByeServiceHireAPro.class);
		menu(home, "Emergency contacts");
		next(home, EmergencyContact.class);
		menu(home, "Order history");
		// Order history and Invoices swap a fragment into frame_container instead of starting a
		// screen, so next() is not used for them.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_container) instanceof OrderHistory);
		menu(home, "Invoices");
		assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_container) instanceof InvoiceList);
	}

	@Test
	public void addressSearchPutsThePlaceWhereTheFlagSays() throws Exception {
		signIn("521234571");
		Slide_Screen_img_icon home = Robolectric.buildActivity(Slide_Screen_img_icon.class).setup().get();
		home.findViewById(R.id.txt_pickup_address).performClick();
		// "1" marks a search started from home's pickup field, and "2" one started from the
		// booking address field.
		assertEquals("1", Utils.locationSearch);
		CurrentLocation search = next(home, CurrentLocation.class);
		((EditText) search.findViewById(R.id.ed_search_address)).setText("dizengoff");
		idle();
		ListView places = (ListView) search.findViewById(R.id.lst_place);
		// Exactly one place must match "dizengoff".
		assertEquals(1, places.getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// In mode "1" the picked place goes into both searchLocation and currentLocation.
		assertEquals("Dizengoff St 50, Tel Aviv", Utils.searchLocation);
		assertEquals(Utils.searchLocation, Utils.currentLocation);

		menu(home, "Do it yourself");
		ByeServiceDoItYourSelf booking = next(home, ByeServiceDoItYourSelf.class);
		// ed_do_it_address is a static field of the booking screen and is filled from
		// Utils.searchLocation.
		assertEquals(Utils.searchLocation, ByeServiceDoItYourSelf.ed_do_it_address.getText().toString());
		ByeServiceDoItYourSelf.ed_do_it_address.performClick();
		assertEquals("2", Utils.locationSearch);
		search = next(booking, CurrentLocation.class);
		((EditText) search.findViewById(R.id.ed_search_address)).setText("Jaffa Rd");
		idle();
		((ListView) search.findViewById(R.id.lst_place)).performItemClick(null, 0, 0);
		// In mode "2" the pick fills only the booking field, and searchLocation keeps the earlier
		// place.
		assertEquals("Jaffa Rd 97, Jerusalem", ByeServiceDoItYourSelf.ed_do_it_address.getText().toString());
		assertEquals("Dizengoff St 50, Tel Aviv", Utils.searchLocation);
	}
}
