// Stand-in for the AMap location SDK (com.amap.api.location): the options AMapLocationClient reads. Only the
// interval, once-only and GPS-first settings change what the stand-in client does; location mode, address, Wi-Fi
// scan and mock settings are accepted and have no effect.
package com.amap.api.location;

public class AMapLocationClientOption {

	/**
	 * Only Hight_Accuracy exists here. The SDK's AMapLocationMode also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	long interval = 2000;
	boolean onceLocation = false;
	boolean gpsFirst = false;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
