// Stand-in for the AMap location SDK (com.amap.api.location): the callback AMapLocationClient hands each fix to.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
