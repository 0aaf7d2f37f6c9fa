/*
 * A plain holder for one contact's id, name, phone, owner e-mail and photo bytes, with no checks
 * in its setters.
 */
package com.alsalia.movir;

// One emergency contact as DatabaseHandler reads it and EmergencyAdapter shows it.
public class Contact {

	int _id;
	String full_name;
	String phone_no;
	/**
	 * userEmail has a setter but no getter in this class, so it is only ever written.
	 */
	String userEmail;
	byte[] image;

	public Contact() {
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
}
