/*
 * Receives fixes from the Baidu location SDK and stores the latest latitude and longitude in the
 * static locData, with public static flags that record whether a fix has arrived.
 */
package com.example.tzsmk;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;

class MyLocationListenner implements BDLocationListener {
	 public static LocationData locData = new LocationData( );
	 public static boolean isLocationClientStop = false;
	 public static boolean isFirstLoc = true;
	 public static boolean getlocating = true;
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped while isLocationClientStop is set. The prints below show the
			// previous coordinates before they are overwritten.
			if (location == null || isLocationClientStop)
				return;
			System.out.println("locData.latitude:" + locData.latitude);
			System.out.println("locData.longitude:" + locData.longitude);
			locData.latitude = location.getLatitude();
			
			locData.longitude = location.getLongitude();
			
			
		
			// Both flags go false after the first accepted fix and stay false.
			isFirstLoc = false;
			getlocating = false;
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

}
