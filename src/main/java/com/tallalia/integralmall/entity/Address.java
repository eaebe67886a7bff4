/*
 * Builds an address from a JSONObject by copying the AddressId, Address, ContactPhone, ZipCode and
 * ContactName keys into strings. The setters can replace each value afterwards.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

public class Address {

	String AddressId = "";
	String Address = "";
	String ContactPhone = "";
	String ZipCode = "";
	String ContactName = "";

	public Address(JSONObject mJsonObject) {

		// Each has() check leaves the field at its empty-string default when the key is missing.
		// optString also turns a numeric value into text, so a ZipCode of 100000 is stored as
		// "100000".
		if (mJsonObject.has("AddressId")) {
			AddressId = mJsonObject.optString("AddressId");
		}
		if (mJsonObject.has("Address")) {
			Address = mJsonObject.optString("Address");
		}
		if (mJsonObject.has("ContactPhone")) {
			ContactPhone = mJsonObject.optString("ContactPhone");
		}
		if (mJsonObject.has("ZipCode")) {
			ZipCode = mJsonObject.optString("ZipCode");
		}
		if (mJsonObject.has("ContactName")) {
			ContactName = mJsonObject.optString("ContactName");
		}

	}

	public String getAddressId() {
		return AddressId;
	}

	public void setAddressId(String addressId) {
		AddressId = addressId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

}
