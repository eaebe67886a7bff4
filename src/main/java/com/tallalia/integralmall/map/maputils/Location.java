/*
 * Starts a repeating high-accuracy location client and, on each fix, stores it on the shared User
 * instance and starts each of three fragments' first data load once. Boolean flags on the
 * fragments gate the loads, so later fixes only refresh the stored location. The fragments and the
 * activity must be passed to the constructor before getLocation runs, because the listener
 * dereferences them on every fix. The nearby load is skipped, with its flag still set, when the
 * activity's isclinearby is false.
 */
package com.tallalia.integralmall.map.maputils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.BusinessFragment;
import com.tallalia.integralmall.main.MallFragment;
import com.tallalia.integralmall.main.NearbyFragment;

public class Location {
	MainActivity context;
	MallFragment mallFragment;
	BusinessFragment businessFragment;

	NearbyFragment nearFrgment;
	AMapLocationClient mLocationClient;
	boolean isloadedLikeData = false;

	public Location(MallFragment mallFragment,BusinessFragment businessFragment,NearbyFragment nearFrgment,
			MainActivity contexts) {
		context = contexts;
		this.mallFragment = mallFragment;
		this.businessFragment = businessFragment;
		this.nearFrgment=nearFrgment;
	}

	public AMapLocationClientOption mLocationOption = null;

	public void getLocation() {
		AMapLocationListener mLocationListener = new MapLocationListener();
		mLocationClient = new AMapLocationClient(
				context.getApplicationContext());
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		// 设置定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		mLocationOption.setGpsFirst(true);

		// Continuous mode with a 2000 ms interval, so onLocationChanged runs about every two
		// seconds until the client is stopped.
		mLocationOption.setInterval(2000);

		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	class MapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Runs for every fix, including failed ones, so the stored location can be a fix with
			// latitude 0.
			User.getInstance().setLocation(location);
			// A failed fix comes with latitude 0 (as in Request): it does not load the list.
			if (!mallFragment.isloaded && location.getLatitude() != 0) {
				// The flag is set before the request so later fixes skip it. Only the first usable
				// fix's coordinates reach getLike.
				mallFragment.isloaded = true;
				mallFragment.getLike(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), "10",
						mallFragment.pIndex);
			}

			// The business load does not check the fix, so it runs on the first callback even if
			// that fix failed.
			if (!businessFragment.isloadDataed) {
				businessFragment.isloadDataed = true;
				businessFragment.getData();
			}
			if (!nearFrgment.isloadedData) {
				
				// The flag is set before the isclinearby check, so if that is false on the first
				// fix, later fixes never request nearby data from here.
				nearFrgment.isloadedData = true;
				if(context.isclinearby) {
					System.out.println("请求附近数据");
					nearFrgment.getData();
				}
				
			}
		

		}

	
	}
  
}
