// Stand-in for the AMap location SDK (com.amap.api.location): hands the Android LocationManager's fixes on to the
// listener as AMapLocation, its address from the device's Geocoder. On start it gives the last known fix (GPS, else
// network) and asks every enabled one of the two providers for updates at the option's interval, on the main looper;
// with once-only it stops after the first fix. Without location permission it gives nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = Geocoder.isPresent() ? new Geocoder(context) : null;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/**
	 * The AMap SDK calls the listener even when it fails, such as when location permission is
	 * missing, passing an AMapLocation with a nonzero error code. Here the listener is called only
	 * with a real fix, so it never learns why none came.
	 */
	public void startLocation() {
		if (locationManager == null) {
			return;
		}
		try {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				deliver(last);
				if (option.onceLocation) {
					return;
				}
			}
			String[] providers = option.gpsFirst
					? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
					: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
			for (String provider : providers) {
				if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, option.interval, 0f, systemListener,
							Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix, as the SDK gives none
		}
	}

	/**
	 * This is private here, so the app cannot stop updates. The SDK's client has public
	 * stopLocation and onDestroy for that.
	 */
	private void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(systemListener);
		}
	}

	private void deliver(Location location) {
		if (option.onceLocation) {
			stop();
		}
		if (listener != null) {
			listener.onLocationChanged(new AMapLocation(location, address(location)));
		}
	}

	private Address address(Location location) {
		if (geocoder == null) {
			return null;
		}
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			// no geocoding service or network: the address texts stay empty
			return null;
		}
	}
}
