/*
 * Drives AddItemBasedOnSearch from both booking screens and checks what comes back into each
 * booking. Each test opens a booking, taps a vehicle and opens the item screen through openItems.
 * It picks rows with tapItem, which types a name and waits until the filter leaves exactly that
 * row, then taps it. photo must follow each tap: it answers the chooser dialog the tap opened and
 * feeds a camera or gallery result back to the screen. Outcomes are read from the static lists
 * ProductList, ProductAssembleList and TempProList on the activity classes, and from the bookings'
 * list views.
 */
package com.alsalia.movir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Items picked through AddItemBasedOnSearch for both bookings. */
public class ItemsTest extends AppTestBase {

	/** Taps a booking screen's add button and starts the item screen it asked for. */
	private AddItemBasedOnSearch openItems(Activity booking, int addButton) {
		booking.findViewById(addButton).performClick();
		// getNextStartedActivityForResult consumes the started intent, and it throws a
		// NullPointerException here if the tap started nothing.
		Intent next = shadowOf(booking).getNextStartedActivityForResult().intent;
		assertEquals(AddItemBasedOnSearch.class.getName(), next.getComponent().getClassName());
		// The item screen is built on the booking's own intent, so any extras the booking put on
		// it reach the new screen.
		return Robolectric.buildActivity(AddItemBasedOnSearch.class, next).setup().get();
	}

	/** Types the item's name into the search field, waits for the one filtered row and taps it. */
	private View tapItem(Activity items, String name) throws Exception {
		((EditText) items.findViewById(R.id.searchView_Add_Itmes)).setText(name);
		ListView list = (ListView) items.findViewById(R.id.listview_additems);
		// Filtering may finish off the main thread. Each round therefore advances the looper by 20
		// ms and sleeps 10 ms of real time, for at most 200 rounds.
		for (int t = 0; t < 200; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View row = list.getChildAt(0);
			// The row is accepted only when the list has exactly one entry and its name matches.
			// Typing "Desk", for example, waits until only the Desk row remains rather than taking
			// a stale first row.
			if (list.getCount() == 1 && row != null
					&& ((TextView) row.findViewById(R.id.items_name)).getText().toString().equals(name)) {
				row.performClick();
				return row;
			}
			Thread.sleep(10);
		}
		// fail throws AssertionError, so the return after it is never reached and exists only to
		// satisfy the compiler.
		fail("no row for " + name);
		return null;
	}

	/** Picks the chooser's entry (0 camera, 1 gallery) and returns the result to the screen. */
	private void photo(Activity items, int choice, int resultCode, Intent result) {
		// The latest dialog is the chooser that the last row tap opened, which is why photo has to
		// come right after tapItem.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(choice);
		ShadowActivity.IntentForResult started = shadowOf(items).getNextStartedActivityForResult();
		// The result is delivered against the same intent the screen started, so onActivityResult
		// receives the request code it asked for.
		shadowOf(items).receiveResult(started.intent, resultCode, result);
	}

	private Intent camera() {
		// The camera path returns its picture as a Bitmap in the "data" extra; an 8 by 8 ARGB
		// bitmap is enough.
		return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	private Intent gallery() throws Exception {
		// A real PNG is written so the gallery path decodes an actual image from the file Uri. The
		// try-with-resources block closes the stream before the Uri is handed back.
		File file = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(file));
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void doItYourselfGetsTwoItemsWithPhotosAndKeepsThem() throws Exception {
		ByeServiceDoItYourSelf booking = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup().get();
		// The vehicle is chosen before adding items, because the item screen checks each pick
		// against it, as the Piano test shows.
		booking.findViewById(R.id.do_it_minivan).performClick();
		AddItemBasedOnSearch items = openItems(booking, R.id.tv_additem_do_it_one);

		View row = tapItem(items, "Armchair");
		photo(items, 0, Activity.RESULT_OK, camera());
		assertTrue(((CheckBox) row.findViewById(R.id.chk)).isChecked());
		assertNotNull(((ImageView) row.findViewById(R.id.imageViewItems)).getDrawable());
		tapItem(items, "Television");
		photo(items, 1, Activity.RESULT_OK, gallery());
		// Two picks, each with a photo, bring the counter to "2".
		assertEquals("2", text(items, R.id.count_add_item_list));
		items.findViewById(R.id.tv_add_new_items).performClick();

		assertTrue(items.isFinishing());
		assertEquals(2, ((ListView) booking.findViewById(R.id.listview_all_items)).getCount());
		// Index 1 is the second pick, so ProductList keeps the order in which items were picked;
		// every entry from this button is tagged "All Item".
		assertEquals("Television", ByeServiceDoItYourSelf.ProductList.get(1).get("product_name"));
		assertEquals("All Item", ByeServiceDoItYourSelf.ProductList.get(1).get("item"));

		// Opened again, the chosen items stay chosen and come back with the done button.
		items = openItems(booking, R.id.tv_additem_do_it_one);
		assertEquals("2", text(items, R.id.count_add_item_list));
		items.findViewById(R.id.tv_add_new_items).performClick();
		// Pressing done again leaves two entries, not four, so already-chosen items are not
		// appended a second time.
		assertEquals(2, ByeServiceDoItYourSelf.ProductList.size());
	}

	@Test
	public void hireAProGetsTwoItemsAndMarksOneForAssembly() throws Exception {
		ByeServiceHireAPro booking = Robolectric.buildActivity(ByeServiceHireAPro.class).setup().get();
		booking.findViewById(R.id.hire_pro_pickuptruck).performClick();
		AddItemBasedOnSearch items = openItems(booking, R.id.tv_additem_hire_one);
		tapItem(items, "Sofa");
		photo(items, 0, Activity.RESULT_OK, camera());
		tapItem(items, "Desk");
		photo(items, 1, Activity.RESULT_OK, gallery());
		items.findViewById(R.id.tv_add_new_items).performClick();
		assertEquals(2, ByeServiceHireAPro.ProductList.size());

		AddItemBasedOnSearch assemble = openItems(booking, R.id.tv_additem_assemble);
		// The assembly screen lists only the booking's chosen items, so it shows the two picked
		// above rather than the whole catalogue.
		assertEquals(2, ((ListView) assemble.findViewById(R.id.listview_additems)).getCount());
		View desk = tapItem(assemble, "Desk");
		ListView rows = (ListView) assemble.findViewById(R.id.listview_additems);
		// Scrolled off and back, the row is bound again and stays ticked.
		assertTrue(((CheckBox) rows.getAdapter().getView(0, desk, rows).findViewById(R.id.chk)).isChecked());
		assemble.findViewById(R.id.tv_add_new_items).performClick();

		// Only Desk was ticked, so the assembly list holds one entry tagged "Assemble Item", and
		// the booking's assembly list view shows one row.
		assertEquals(1, ByeServiceHireAPro.ProductAssembleList.size());
		assertEquals("Desk", ByeServiceHireAPro.ProductAssembleList.get(0).get("product_name"));
		assertEquals("Assemble Item", ByeServiceHireAPro.ProductAssembleList.get(0).get("item"));
		assertEquals(1, ((ListView) booking.findViewById(R.id.list_hire_pro_items_assemble)).getCount());
	}

	@Test
	public void deletingAHireAProItemTakesItOutWithItsAssemblyEntry() {
		ByeServiceHireAPro booking = Robolectric.buildActivity(ByeServiceHireAPro.class).setup().get();
		// The lists are filled directly, bypassing the item screen; the booking's adapter reads
		// the static list whenever it builds a view.
		for (String[] p : new String[][] { { "6", "Chair" }, { "10", "Desk" }, { "14", "Bicycle" } })
			ByeServiceHireAPro.ProductList.add(item(p[0], p[1], "All Item"));
		ByeServiceHireAPro.ProductAssembleList.add(item("10", "Desk", "Assemble Item"));
		ListView list = (ListView) booking.findViewById(R.id.list_hire_pro_items);
		// Removing position 2 (Bicycle) shrinks ProductList from 3 to 2 and leaves the assembly
		// entry alone, since Bicycle has none.
		list.getAdapter().getView(2, null, list).findViewById(R.id.lyt_product).performClick();
		assertEquals(2, ByeServiceHireAPro.ProductList.size());
		assertEquals(1, ByeServiceHireAPro.ProductAssembleList.size());

		// Position 1 is now Desk. Removing it must also remove the assembly entry with the same
		// product_id "10", leaving only Chair.
		list.getAdapter().getView(1, null, list).findViewById(R.id.lyt_product).performClick();
		assertEquals("Chair", ByeServiceHireAPro.ProductList.get(0).get("product_name"));
		assertEquals(1, ByeServiceHireAPro.ProductList.size());
		assertTrue(ByeServiceHireAPro.ProductAssembleList.isEmpty());
	}

	@Test
	public void recycledRowOfAnItemWithoutPictureShowsNone() throws Exception {
		ByeServiceHireAPro booking = Robolectric.buildActivity(ByeServiceHireAPro.class).setup().get();
		HashMap<String, String> desk = item("10", "Desk", "All Item");
		// The image address comes from the backend's product list, so the row has a real picture
		// to load.
		desk.put("image", post("getproducts", "string", "").getJSONArray("data").getJSONObject(9).getString("image"));
		ByeServiceHireAPro.ProductList.add(desk);
		ByeServiceHireAPro.ProductList.add(item("6", "Chair", "All Item"));
		ListView list = (ListView) booking.findViewById(R.id.list_hire_pro_items);
		View row = list.getAdapter().getView(0, null, list);
		ImageView picture = (ImageView) row.findViewById(R.id.imageViewItems);
		// At most 50 rounds, each sleeping 100 ms of real time and then advancing the main looper
		// by 250 ms, so Picasso's result can arrive.
		for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertNotNull("desk's picture", picture.getDrawable());
		// Rebinding the same row to Chair, whose image is "", must clear the desk picture instead
		// of leaving it in the recycled view.
		list.getAdapter().getView(1, row, list);
		assertNull(picture.getDrawable());
	}

	/**
	 * Builds a product map with the keys the adapters and assertions read; an empty image means
	 * the item has no picture.
	 */
	private static HashMap<String, String> item(String id, String name, String list) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("product_id", id);
		item.put("product_name", name);
		item.put("image", "");
		item.put("item", list);
		return item;
	}

	@Test
	public void itemTheVehicleCannotCarryIsRefused() throws Exception {
		ByeServiceDoItYourSelf booking = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup().get();
		booking.findViewById(R.id.do_it_minivan).performClick();
		AddItemBasedOnSearch items = openItems(booking, R.id.tv_additem_do_it_one);
		View row = tapItem(items, "Piano");

		// The refusal shows the vehicle_not_support text, and it also leaves no temporary pick, no
		// tick and a counter of "0".
		assertEquals(items.getString(R.string.vehicle_not_support),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(AddItemBasedOnSearch.TempProList.isEmpty());
		assertFalse(((CheckBox) row.findViewById(R.id.chk)).isChecked());
		assertEquals("0", text(items, R.id.count_add_item_list));
	}

	@Test
	public void cancelledPhotoLeavesTheItemOut() throws Exception {
		ByeServiceDoItYourSelf booking = Robolectric.buildActivity(ByeServiceDoItYourSelf.class).setup().get();
		booking.findViewById(R.id.do_it_minivan).performClick();
		AddItemBasedOnSearch items = openItems(booking, R.id.tv_additem_do_it_one);
		View row = tapItem(items, "Bicycle");
		// A cancelled camera result carries no data, so there is no photo and the item must stay
		// unticked; pressing done then leaves ProductList empty.
		photo(items, 0, Activity.RESULT_CANCELED, null);
		assertFalse(((CheckBox) row.findViewById(R.id.chk)).isChecked());

		items.findViewById(R.id.tv_add_new_items).performClick();
		assertEquals(0, ByeServiceDoItYourSelf.ProductList.size());
	}
}
