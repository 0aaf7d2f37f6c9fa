/*
 * Stores emergency contacts in one SQLite table, each row holding a name, phone number, image blob
 * and the owning user's e-mail. The table is created on first open, and dropped and recreated
 * whenever the version rises, which discards every row. Writes and deletes open the database and
 * close it within each call. Reads come back three ways: per-user string maps from getValues,
 * Contact objects for all rows from getAllContacts, or a row count.
 */
package com.alsalia.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dallario.Utils;
import com.alsalia.movir.Contact;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Movir";

	// Contacts table name
	private static final String TABLE_NAME = "emergencyContact";

	// Contacts Table Columns names
	private static final String KEY_ID = "id";
	
	/**
	 * Static, so every instance shares it; getValues overwrites it for each row and leaves the
	 * last row's image, or null, here.
	 */
	public static byte[] photo_byteArray;
	ArrayList<Byte> ByteImgList = new ArrayList<Byte>();

	public DatabaseHandler(Context context) {
		// A null cursor factory selects the default cursors; onUpgrade runs only after
		// DATABASE_VERSION is raised above 1.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY id is assigned by SQLite on insert, which is why addContact never
		// sets it.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + Utils.KEY_EMER_FULLNAME +" TEXT," + Utils.KEY_EMER_PHONENO+ 
				" TEXT," + Utils.KEY_EMER_IMAGE + " BLOB," + Utils.KEY_USEREMAIL + " TEXT)";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	// Adding new contact
	public void addContact(String fullName, String phone_no ,byte[] photo,String UserEmail) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Utils.KEY_EMER_FULLNAME, fullName);
		values.put(Utils.KEY_EMER_PHONENO, phone_no);
		values.put(Utils.KEY_USEREMAIL, UserEmail);
		// A null photo is stored as SQL NULL, which getValues later turns into an empty string.
		values.put(Utils.KEY_EMER_IMAGE, photo);// Image is saving.
		// Inserting Row
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}

	// Get User Records
	public ArrayList<HashMap<String, String>> getValues(String userEmail) {

		ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

		SQLiteDatabase db = this.getReadableDatabase();

		// The e-mail is bound as an argument, so quotes in it cannot change the query; a null
		// userEmail becomes the literal text "null".
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE USER_EMAIL=?",
				new String[] { String.valueOf(userEmail) });

		// moveToFirst returns false on an empty result, leaving the list empty.
		if (c.moveToFirst()) { // if value sets into the cursor
			do {
				HashMap<String, String> hashdata = new HashMap<String, String>();

				hashdata.put(Utils.KEY_EMER_FULLNAME, c.getString(c
						.getColumnIndex(Utils.KEY_EMER_FULLNAME)));
				hashdata.put(Utils.KEY_EMER_PHONENO, c.getString(c
						.getColumnIndex(Utils.KEY_EMER_PHONENO)));
				hashdata.put(Utils.KEY_USEREMAIL, c.getString(c
						.getColumnIndex(Utils.KEY_USEREMAIL)));

				photo_byteArray = c.getBlob(c
						.getColumnIndex(Utils.KEY_EMER_IMAGE));
				try {
					if (photo_byteArray == null) {
						hashdata.put(Utils.KEY_EMER_IMAGE, "");
						Log.e("NullImage", ":-");
					} else {
						Log.e("FillImage", ":-");
						// Image bytes that are not valid UTF-8 decode to replacement characters,
						// so this string cannot be turned back into the original bytes.
						String str_bytearray = new String(photo_byteArray, "UTF-8");
						hashdata.put(Utils.KEY_EMER_IMAGE, str_bytearray);
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (NullPointerException e){
					e.printStackTrace();
				}
				values.add(hashdata);

			} while (c.moveToNext()); // to retrieve all values.
		}
		// Both the cursor and the database are closed before returning, since the maps already
		// hold the extracted strings.
		c.close();
		db.close();
		return values;

	}

	// Getting All Contacts
	public List<Contact> getAllContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Contact contact = new Contact();
				// The id is read as text and parsed; an INTEGER PRIMARY KEY holds only whole
				// numbers, so the parse succeeds.
				contact.set_id(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));

				contact.setFull_name(cursor.getString(cursor
						.getColumnIndex(Utils.KEY_EMER_FULLNAME)));
				contact.setPhone_no(cursor.getString(cursor
						.getColumnIndex(Utils.KEY_EMER_PHONENO)));

				contact.setUserEmail(cursor.getString(cursor
						.getColumnIndex(Utils.KEY_USEREMAIL)));
				// Here the image bytes pass through unchanged, unlike the string decoding in
				// getValues.
				contact.setImage(cursor.getBlob(cursor
						.getColumnIndex(Utils.KEY_EMER_IMAGE)));

				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return contact list
		return contactList;
	}

	// Deleting all contacts of a user
	public void deleteRecord(String userEmail) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row of that user; if none match, nothing is removed.
		db.delete(TABLE_NAME, Utils.KEY_USEREMAIL + " = ?",
				new String[] { userEmail });
		db.close();
	}

	// Deletes the contacts whose user e-mail matches userEmail
	public void deleteRecordEnquery(String userEmail) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Uses the same match on the user e-mail as deleteRecord, so both remove the same rows.
		db.delete(TABLE_NAME, Utils.KEY_USEREMAIL + " = ?",
				new String[] { userEmail });
		db.close();
	}

	// Getting contacts Count
	public int getContactsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count comes from loading every row into the cursor and counting the rows.
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

}
