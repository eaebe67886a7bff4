// Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here: a fix is a plain
// android.location.Location handed on by AMapLocationClient. No reverse geocoding is done, so city, district and
// street are empty texts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city = "";
	private String district = "";
	private String street = "";

	public AMapLocation(Location location) {
		super(location);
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
