/*
 * Shows a driving route from the device's current location, read from app.locData, to a
 * destination that arrives as integer-microdegree extras. onCreate makes sure the shared map
 * manager exists and sets up the map view. It then registers a search listener, starts an
 * asynchronous driving search and shows a progress dialog. The listener draws the first plan's
 * route as an overlay and zooms to fit it. If nothing is found, it shows a toast and centres on
 * the current location at zoom 16. The activity's lifecycle calls are passed on to the map view.
 */
package com.zallenex.dx.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zallenex.dx.R;

/**
 * 显示从当前位置到目标位置的驾车路线
 */
public class RoutePlanActivity extends BaseActivity_NoBar 
	{
	/**
	 * Set in onCreate before the search starts; every route callback reads it.
	 */
	MapView mMapView = null;	// 地图View	
	MKSearch mSearch = null;	// 搜索模块
	UILApplication app;
	MyLocationOverlay myLocation;
	ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    	{
        super.onCreate(savedInstanceState);
		// 地图管理器尚未初始化时在此初始化
        app = (UILApplication) getApplication();
        // The BMapManager is kept on the application object so screens can share it. It is created
        // and initialised here only when no earlier screen has done so, and it must exist before
        // MKSearch.init below uses it.
        if (app.mBMapManager == null) 
        	{
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new UILApplication.MyGeneralListener());
        	}
    	setContentView(R.layout.websiteroute);
		mMapView = (MapView)findViewById(R.id.bmapsView2);
		initMapView();
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			public void onGetPoiDetailSearchResult(int type, int error) {}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) 
				{
				// Ignores results that arrive once the activity is finishing, so the map view that
				// onDestroy destroys is not redrawn.
				if(isFinishing()){
					return;
				}
		        //错误号可参考MKEvent中的定义
				if (error == 0 && res != null)
		        	{
		        	RouteOverlay routeOverlay = new RouteOverlay(RoutePlanActivity.this, mMapView);
		            // 此处仅展示一个方案
		        	routeOverlay.setData(res.getPlan(0).getRoute(0));
		        	// Clearing the overlays first leaves only the new route on the map, replacing
		        	// any earlier one.
		        	mMapView.getOverlays().clear();
		        	mMapView.getOverlays().add(routeOverlay);
		        	mMapView.refresh();
		                
		        	//使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        	mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		        	mMapView.getController().animateTo(res.getStart().pt);
		        	finishProgress();
		        	}
		        else
		        {
		        	Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		        	finishProgress();
		        	
		        	// Fallback view: app.locData holds degrees as doubles, while GeoPoint takes
		        	// integer microdegrees, so each value is multiplied by 1e6; for example,
		        	// 39.915 becomes 39915000.
		        	GeoPoint point = new GeoPoint((int) (app.locData.latitude * 1e6),
		    				(int) (app.locData.longitude * 1e6));
		    			mMapView.getController().animateTo(point);
		    			mMapView.getController().setZoom(16);
		        }
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) 
				{
		        //错误号可参考MKEvent中的定义
		        if (error == 0 && res != null)
		             {
		        	 // Transit results use TransitOverlay, which is given a whole plan rather than
		        	 // a single route as in the driving and walking branches.
		        	 TransitOverlay routeOverlay = new TransitOverlay(RoutePlanActivity.this, mMapView);
		            // 此处仅展示一个方案
		        	 routeOverlay.setData(res.getPlan(0));
		        	 mMapView.getOverlays().clear();
		        	 mMapView.getOverlays().add(routeOverlay);
		        	 mMapView.refresh();
		                
		        	 //使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        	 mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		        	 mMapView.getController().animateTo(res.getStart().pt);
		              }
		        	else
		        	{
			        	Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			        	finishProgress();
			        	GeoPoint point = new GeoPoint((int) (app.locData.latitude * 1e6),
			    				(int) (app.locData.longitude * 1e6));
			    			mMapView.getController().animateTo(point);
			    			mMapView.getController().setZoom(16);
		        	}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) 
				{
		        //错误号可参考MKEvent中的定义
		        if (error == 0 && res != null)
		        	{
		            RouteOverlay routeOverlay = new RouteOverlay(RoutePlanActivity.this, mMapView);
		            // 此处仅展示一个方案
		        	routeOverlay.setData(res.getPlan(0).getRoute(0));
		        	mMapView.getOverlays().clear();
		        	mMapView.getOverlays().add(routeOverlay);
		        	mMapView.refresh();
		                
		        	//使用zoomToSpan()绽放地图，使路线能完全显示在地图上
		        	mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		        	mMapView.getController().animateTo(res.getStart().pt);
		        	}
		        	else
		        	{
				       	Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				       	finishProgress();
					    GeoPoint point = new GeoPoint((int) (app.locData.latitude * 1e6),
					    				(int) (app.locData.longitude * 1e6));
					    			mMapView.getController().animateTo(point);
					    			mMapView.getController().setZoom(16);
		        	}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {}
		});
		Intent intent = getIntent();
		// These extras are read as ints already in microdegrees, unlike the start point, which is
		// converted from degrees; a missing extra gives 0. The keys must match the sender's
		// exactly, spelling included.
		int latitude = intent.getIntExtra("latitude", 0);
		int longtitude = intent.getIntExtra("longtitude", 0);
		GeoPoint start = new GeoPoint(
				 	(int)(app.locData.latitude* 1e6), 
				 	(int)(app.locData.longitude *  1e6));
		GeoPoint end = new GeoPoint(
					latitude, 
					longtitude);
		// Starts the search asynchronously; the outcome comes back through the listener registered
		// above, which dismisses the dialog shown on the next line.
		SearchButtonProcess(null, start, end);
		showProgress("正在加载路线中...");	
	}
	private void initMapView() {
		mMapView.getController().enableClick(true);
		// The map starts at zoom 12 until a result replaces it with a span fitted to the route or
		// with zoom 16.
		mMapView.getController().setZoom(12);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDoubleClickZooming(true);
	}
	
	public void exit(View view) {
		finish();
	}

    @Override
    protected void onDestroy() 
    	{
		// Releases the map view and dismisses any dialog still showing, so the dialog does not
		// outlive the window.
		mMapView.destroy();
		finishProgress();
		super.onDestroy();
    	}
    
    /**
     * 发起驾车路线规划搜索
     * @param v
     */
    void SearchButtonProcess(View v, GeoPoint start, GeoPoint end) 
    {
    	// 对起点或终点进行赋值
    	MKPlanNode stNode = new MKPlanNode();
    	stNode.pt = start;
    	MKPlanNode enNode = new MKPlanNode();
    	// The plan nodes carry only coordinates; the result is delivered later to
    	// onGetDrivingRouteResult.
    	enNode.pt = end;

        mSearch.drivingSearch("", stNode, "", enNode);
    }

	@Override
	protected void onPause() {
		// The map view is told of pause, resume, save and restore so it follows the activity's
		// lifecycle.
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
	protected void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog, for example with the back key while loading, closes the whole
        // screen instead of leaving an empty map.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				RoutePlanActivity.this.finish();			
			}
		});
        progressDialog.show();
	}
	@Override
	protected void finishProgress() {
		// The null check and reset make repeated calls harmless: the result callbacks and
		// onDestroy may all call this, and only the first call dismisses the dialog.
		if ( progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // 是否触发按键为back键   
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // Back finishes the screen explicitly, then still hands the event to the default
            // handling.
            finish();
        }  
        return super.onKeyDown(keyCode, event);  
    }
}
