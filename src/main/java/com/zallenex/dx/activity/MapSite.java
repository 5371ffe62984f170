/*
 * Lets the user pick a place on a Baidu map and returns that place to the caller. The screen shows
 * the user's own position as an overlay. Each time the map stops moving or animating, it asks the
 * application for the address at the map centre, and a progress view stays visible until
 * map_handler receives the answer. The confirm button returns the shown text and the centre
 * coordinates with result code 200. The MapView's lifecycle calls are forwarded from this
 * activity's own lifecycle methods.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zallenex.dx.R;

public class MapSite extends BaseActivity_NoBar{
	MapView mMapView = null;
	UILApplication app;
	MyLocationOverlay myLocation;
	TextView location,startBuy;
	ImageView mylocation;
	LinearLayout progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_site);
		app = (UILApplication) this.getApplication();
		// The map manager is created lazily and kept on the application object, so later screens
		// reuse it. It has to exist before the MapView is used and before the listener is
		// registered in initMapView.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(
					"YOUR_BAIDU_MAP_KEY",
					new UILApplication.MyGeneralListener());
		}
		mMapView = (MapView) findViewById(R.id.bmapsView2);
		progress = (LinearLayout) findViewById(R.id.progress);
		location = (TextView) findViewById(R.id.location);
		mylocation = (ImageView) findViewById(R.id.myLocation);
		initMapView();
		// This handler ignores msg.what. Whenever a message arrives and position data exists, it
		// redraws the location overlay and animates the map to that position.
		app.startRequest(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if (app.locData != null) {
					// Baidu GeoPoint takes microdegrees, for example 31.23 becomes 31230000. The
					// int cast drops any fraction beyond that precision.
					GeoPoint center = new GeoPoint(
							(int) (app.locData.latitude * 1e6),
							(int) (app.locData.longitude * 1e6));
					mMapView.getOverlays().clear();
					myLocation.setData(app.locData);
					mMapView.getOverlays().add(myLocation);
					mMapView.getController().animateTo(center);
					mMapView.refresh();
				}
				super.handleMessage(msg);
			}
		});
		mylocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Until a position fix exists, tapping the my-location button does nothing.
				if (app.locData == null) {
					return;
				}
				// 地图移到定位中心
				GeoPoint center = new GeoPoint((int) (app.locData.latitude * 1e6),
						(int) (app.locData.longitude * 1e6));
				mMapView.getOverlays().clear();
				myLocation.setData(app.locData);
				mMapView.getOverlays().add(myLocation);
				mMapView.getController().animateTo(center);
				mMapView.refresh();
			}
		});
		startBuy = (TextView) findViewById(R.id.startBuy);
		startBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The order of the checks matters. A lookup still in progress is reported first.
				// After that, an empty label or the same failure text that map_handler writes
				// counts as having no address.
				if (progress.isShown()) {
					showToast("正在获取位置信息,请稍后");
				}else if(location.getText().toString().equals("") || location.getText().toString().equals("暂时无法获得地址信息")){
					showToast("没有获取到位置信息");
				}else {
					Intent intent = new Intent();
					intent.putExtra("address", location.getText().toString());
					GeoPoint point = mMapView.getMapCenter();
					// Converts microdegrees back to degrees, for example 31230000 becomes 31.23.
					// The receiving screen must read the keys "latitude" and "longtitude" spelled
					// exactly as written here.
					intent.putExtra("latitude", point.getLatitudeE6()/1000000.0);
					intent.putExtra("longtitude", point.getLongitudeE6()/1000000.0);
					// The caller has to check for result code 200, not RESULT_OK.
					setResult(200, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Sets zoom level 16 and double-tap zoom, and creates the location overlay. If no position is
	 * known yet, it shows the progress view and requests one. Otherwise it shows the cached city
	 * name and centres the map without animation.
	 */
	private void initMapView(){
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(16);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDoubleClickZooming(true);
		myLocation = new MyLocationOverlay(mMapView);
		myLocation.enableCompass();
		if (app.locData == null) {
			progress.setVisibility(View.VISIBLE);
			location.setVisibility(View.GONE);
			app.startRequest(map_handler);
		}else {
			progress.setVisibility(View.GONE);
			location.setVisibility(View.VISIBLE);
			location.setText(UILApplication.currenrCityName);
			myLocation.setData(app.locData);
			mMapView.getOverlays().add(myLocation);
			GeoPoint center = new GeoPoint(
					(int) (app.locData.latitude * 1e6),
					(int) (app.locData.longitude * 1e6));
			mMapView.getController().setCenter(center);
		}
		// Both the end of a drag and the end of an animation trigger a new address lookup for the
		// current centre. map_handler later hides the progress view again.
		MKMapViewListener mkvl = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				progress.setVisibility(View.VISIBLE);
				location.setVisibility(View.GONE);
				GeoPoint point = mMapView.getMapCenter();
				app.startGetAddress(map_handler,point);
			}
			
			@Override
			public void onMapAnimationFinish() {
				progress.setVisibility(View.VISIBLE);
				location.setVisibility(View.GONE);
				GeoPoint point = mMapView.getMapCenter();
				app.startGetAddress(map_handler,point);
			}
			
			@Override
			public void onGetCurrentMap(Bitmap arg0) {
			}
			
			@Override
			public void onClickMapPoi(MapPoi arg0) {
			}
		};
		// The listener is registered against the shared manager created in onCreate.
		mMapView.regMapViewListener(app.mBMapManager, mkvl);
	}
	
	public void exit(View v) {
		finish();
	}
	
	/**
	 * On success it redraws the overlay and shows the cached city name. Any other msg.what shows
	 * the failure text, which startBuy then refuses to return.
	 */
	Handler map_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UILApplication.location_cuccess) {
				mMapView.getOverlays().clear();
				myLocation.setData(app.locData);
				mMapView.getOverlays().add(myLocation);
				progress.setVisibility(View.GONE);
				location.setVisibility(View.VISIBLE);
				location.setText(UILApplication.currenrCityName);
			}else {
				progress.setVisibility(View.GONE);
				location.setVisibility(View.VISIBLE);
				location.setText("暂时无法获得地址信息");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		// Forwards pause and resume to the MapView so the map follows this activity's lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Frees the map view and dismisses any progress dialog that is still showing.
		mMapView.destroy();
		finishProgress();
		super.onDestroy();
	}
}
