// Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here: a fix is a plain
// android.location.Location handed on by AMapLocationClient, with city, district and street from the address that
// the device's Geocoder gives for it (empty texts where it gives none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

	private String city = "";
	private String district = "";
	private String street = "";

	public AMapLocation(Location location, Address address) {
		super(location);
		if (address != null) {
			city = text(address.getLocality());
			district = text(address.getSubLocality());
			street = text(address.getThoroughfare());
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
