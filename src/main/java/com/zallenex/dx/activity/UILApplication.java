/*
 * Holds process-wide state and location services for the app. onCreate initialises the image
 * loader, creates a Geocoder with the China locale and subscribes one listener to GPS and network
 * updates; that listener replaces locData on every fix. startRequest and startGetAddress run
 * Geocoder lookups on new threads, write the resulting text into the static currenrCityName and
 * report through a Handler with what 1 or 0. The category list and the logged-in member are kept
 * here so screens can share them.
 */
package com.zallenex.dx.activity;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallenex.dx.entity.Category;
import com.zallenex.dx.entity.Member;

import java.util.List;
import java.util.Locale;

/**
 * The application: sets up the image loader and keeps what the screens share (position and its
 * city, the map manager, the categories, the logged-in member).
 */
public class UILApplication extends Application {
	/** City of the last position, or the address text of the last point looked up. */
	public static String currenrCityName = "";
	/** Message what sent when a position or an address was found; 0 is sent otherwise. */
	public static final int location_cuccess = 1;
	/** The sort label CloseNew starts with; matches its first orderType "jl". */
	public static final String DEFAULT_SORT = "距离最近";

	/** The device's position in degrees; null until one is known. */
	public LocationData locData;
	public BMapManager mBMapManager;
	/** Finds the city or address of a point (under Robolectric, its shadow serves the answers). */
	public Geocoder geocoder;
	private List<Category> list_category;
	private Member member;

	/** Takes each position the device reports into locData. */
	private final LocationListener listener = new LocationListener() {
		// A new LocationData is built for each fix and assigned in one step, so latitude and
		// longitude are always replaced together.
		public void onLocationChanged(Location l) {
			LocationData data = new LocationData();
			data.latitude = l.getLatitude();
			data.longitude = l.getLongitude();
			locData = data;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		geocoder = new Geocoder(this, Locale.CHINA);
		// Keeps locData current with the device's position updates, for every screen that reads it.
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// A minimum time and distance of 0 ask for every update the provider delivers. Both
			// providers feed the same listener, so the most recent fix from either one wins.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the last known position (GPS, then network) into locData and looks up its city off the
	 * main thread; then sends location_cuccess to the handler, or 0 when there is no position.
	 */
	public void startRequest(final Handler handler) {
		Location l = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first; the network fix is used only when GPS has no last position.
			l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no position at all, 0 is sent before any thread starts and no lookup runs.
		if (l == null) {
			handler.sendEmptyMessage(0);
			return;
		}
		// Passing the fix through the listener stores it in locData exactly as a live update
		// would. data keeps that object, so a later update cannot change the point being looked
		// up.
		listener.onLocationChanged(l);
		final LocationData data = locData;
		new Thread() {
			public void run() {
				Address a = lookUp(data.latitude, data.longitude);
				if (a != null) {
					// When the locality is missing the admin area is used instead. When both are
					// missing the previous city name is kept.
					String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					if (city != null) {
						currenrCityName = city;
					}
				}
				// location_cuccess is sent even when the lookup finds nothing, because locData
				// already holds the position; only the city name may be old.
				handler.sendEmptyMessage(location_cuccess);
			}
		}.start();
	}

	/**
	 * Looks up the address text of point off the main thread into currenrCityName, then sends
	 * location_cuccess to the handler, or 0 when no address is found.
	 */
	public void startGetAddress(final Handler handler, final GeoPoint point) {
		new Thread() {
			public void run() {
				// GeoPoint stores millionths of a degree, so 39915000 / 1e6 gives 39.915 degrees.
				Address a = lookUp(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
				if (a == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				String text = a.getAddressLine(0);
				// Without a first address line the parts are joined with no separator, from admin
				// area down to feature name, and null parts are skipped. If every part is null the
				// text is empty and is still stored and reported as found.
				if (text == null) {
					StringBuilder sb = new StringBuilder();
					String[] parts = { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
							a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName() };
					for (String p : parts) {
						if (p != null) {
							sb.append(p);
						}
					}
					text = sb.toString();
				}
				currenrCityName = text;
				handler.sendEmptyMessage(location_cuccess);
			}
		}.start();
	}

	private Address lookUp(double latitude, double longitude) {
		try {
			// Only the best match is asked for. An empty result gives null; any exception, such as
			// an IOException when the service cannot be reached, is logged and also gives null.
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Category> getList_category() {
		return list_category;
	}

	public void setList_category(List<Category> list_category) {
		this.list_category = list_category;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	/** Listener the map manager is set up with; the map stand-in reports nothing that needs handling. */
	public static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
		}

		public void onGetPermissionState(int iError) {
		}
	}
}
