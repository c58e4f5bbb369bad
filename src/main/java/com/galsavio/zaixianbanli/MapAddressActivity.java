/*
 * Lets the user mark up to eight points on a map, returns them in tap order, and can center the
 * map on the device's location or on a result from the search screen. Each tap fills the next of
 * the ll1..ll8 slots, adds a marker and a red segment from the previous point, and shows an info
 * window naming the point's ordinal. Clicking that window removes the newest point and moves the
 * window back to the one before it. currentPos, the slots, markers and polylines are shared state
 * between the tap listener, deleteLine and addInfowindow. clearP must run whenever the map
 * overlays are cleared, so the state matches the map again.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_mapmessage;
import com.galsavio.ghj.domain.Db_point;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.Sys;

import java.util.ArrayList;
import java.util.List;

//调用百度地图的页面
public class MapAddressActivity extends GhjOAActivity {
	private MapView mMapView = null;
	private ImageView position_img,address_img;
	private BaiduMap mBaiduMap;
	private Button address_ok;
	//定位的产生的经纬度坐标
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Last good fix from the location callback; both stay 0.0 until a GPS, network or offline fix
	 * arrives.
	 */
	private double mCurrentLat = 0.0;
	private double mCurrentLon = 0.0;
	private List<Db_point> pointList;
	/**
	 * Slots ll1..ll8 hold the tapped points in order; only slots below currentPos are non-null.
	 */
	private LatLng ll1=null;
	private LatLng ll2=null;
	private LatLng ll3=null;
	private LatLng ll4=null;
	private LatLng ll5=null;
	private LatLng ll6=null;
	private LatLng ll7=null;
	private LatLng ll8=null;
	/**
	 * mar1..mar8 are the markers drawn for the matching ll slot.
	 */
	private Marker mar1=null;
	private Marker mar2=null;
	private Marker mar3=null;
	private Marker mar4=null;
	private Marker mar5=null;
	private Marker mar6=null;
	private Marker mar7=null;
	private Marker mar8=null;
	/**
	 * polylineN joins point N to point N+1, so the highest index is seven.
	 */
	private Polyline polyline1=null;
	private Polyline polyline2=null;
	private Polyline polyline3=null;
	private Polyline polyline4=null;
	private Polyline polyline5=null;
	private Polyline polyline6=null;
	private Polyline polyline7=null;
	/**
	 * 1-based index of the next slot a tap will fill; it ranges from 1 to 9, and 9 means all eight
	 * slots are full.
	 */
	private int currentPos=1;
	private RelativeLayout rel_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		baseSetContentView(R.layout.act_map);
		initViews();
	}

	private void initViews() {
		ghj_title.setText("地图选址");
		address_ok=(Button) findViewById(R.id.address_ok);
		mMapView = (MapView) findViewById(R.id.bmapView);
		position_img=(ImageView) findViewById(R.id.position_img);
		address_img=(ImageView) findViewById(R.id.address_img);
		address_img.setOnClickListener(this);
		position_img.setOnClickListener(this);
		address_ok.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(1);
		startPosition();
		rel_search=(RelativeLayout) findViewById(R.id.rel_search);
		rel_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳到搜索页面
				Intent intent=new Intent(MapAddressActivity.this, SearchActivity.class);
				// Request code 1 is the one that onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * Shows a progress dialog until MyLocationListener gets a callback, and installs the tap
	 * listener used to pick points.
	 */
	private void startPosition(){
		dialog_hint.setText("定位中...");
		showProgress();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapClickListener(listener);
		// Stops any earlier client before replacing it, so repeated relocations don't leave an old
		// client still running.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix per start rather than periodic updates.
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Moves the map to the point at a fixed zoom level of 17.
	 */
	public void setMapCentter(LatLng cenpt){
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	public Marker setMapMarker(LatLng point,int img,Db_mapmessage pointInfo){
		//构建Marker图标
		BitmapDescriptor bitmap =BitmapDescriptorFactory.fromResource(img);
		//构建MarkerOption，用于在地图上添加Market
		OverlayOptions option=new MarkerOptions().position(point).icon(bitmap);
		//在地图上添加Market，并显示
		Marker mark=(Marker) mBaiduMap.addOverlay(option);
		// Centers the icon on the coordinate instead of hanging it above the point.
		mark.setAnchor(0.5f, 0.5f);
		Bundle bundle=new Bundle();
		// An empty Db_mapmessage is attached to every marker under the key "info".
		bundle.putSerializable("info", pointInfo);
		mark.setExtraInfo(bundle);
		return mark;
	}
	
	/**
	 * Draws a 5-pixel line through the given points in translucent red (alpha 0xaa) and returns
	 * it, so the caller can remove it later.
	 */
	private Polyline getLine(List<LatLng> demo){
		  OverlayOptions ooPolyline = new PolylineOptions().width(5)
		    .color(0xaaFF0000).points(demo).visible(true);
		return (Polyline) mBaiduMap.addOverlay(ooPolyline);
	 }
	
	/**
	 * Undoes the newest point. It is called only when that point has a segment, which means
	 * currentPos is at least 3. After the decrement, currentPos is the removed point's index.
	 * Example: with three points, currentPos goes from 4 to 3, ll3 is cleared, the window moves to
	 * point two with the label "位置二", and polyline2 is removed. The marker itself has already been
	 * removed by the listener.
	 */
	private void deleteLine(){
		currentPos--;
		switch (currentPos) {
		case 1:
			ll1=null;
			break;
		case 2:
			ll2=null;
			addInfowindow(mar1, polyline1, ll1,true);
			polyline1.remove();
			break;
		case 3:
			ll3=null;
			addInfowindow(mar2, polyline1, ll2,true);
			polyline2.remove();
			break;
		case 4:
			ll4=null;
			addInfowindow(mar3, polyline2, ll3,true);
			polyline3.remove();
			break;
		case 5:
			ll5=null;
			addInfowindow(mar4, polyline3, ll4,true);
			polyline4.remove();
			break;
		case 6:
			ll6=null;
			addInfowindow(mar5, polyline4, ll5,true);
			polyline5.remove();
			break;
		case 7:
			ll7=null;
			addInfowindow(mar6, polyline5, ll6,true);
			polyline6.remove();
			break;
		case 8:
			ll8=null;
			addInfowindow(mar7, polyline6, ll7,true);
			polyline7.remove();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The label comes from the point's 1-based index. A tap passes isDele as false and calls this
	 * before currentPos is incremented, so the index is currentPos. deleteLine passes true after
	 * decrementing, and the window then belongs to the previous point at currentPos - 1.
	 */
	public void addInfowindow(Marker marker,Polyline polyline,LatLng point,boolean isDele){  
	    //创建InfoWindow展示的view  
	    View view = View.inflate(getApplicationContext(), R.layout.infowindow_address, null);  
	    TextView tv_adress=(TextView) view.findViewById(R.id.address);
	    int pos=currentPos;
	    if(isDele){
	    	pos--;
	    }
	    switch (pos) {
		case 1:
			tv_adress.setText("位置一");
			break;
		case 2:
			tv_adress.setText("位置二");
			break;
		case 3:
			tv_adress.setText("位置三");
			break;
		case 4:
			tv_adress.setText("位置四");
			break;
		case 5:
			tv_adress.setText("位置五");
			break;
		case 6:
			tv_adress.setText("位置六");
			break;
		case 7:
			tv_adress.setText("位置七");
			break;
		case 8:
			tv_adress.setText("位置八");
			break;
		default:
			break;
		}
	    //定义用于显示该InfoWindow的坐标点  
	    //创建InfoWindow的点击事件监听者  
	    //创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量  
	    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), point, -37, new InfowindowListener(marker,polyline,point));  
	    //显示InfoWindow  
	    mBaiduMap.showInfoWindow(mInfoWindow);  
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is what the search screen is expected to set when a place was chosen. Any
		// other result leaves the map as it was.
		if(requestCode==1&&resultCode==1){
			Bundle bundle=data.getExtras();
			// If either key is missing, Bundle.getDouble yields 0.0.
			Double lat=bundle.getDouble("lat");
			Double lon=bundle.getDouble("lon");
			LatLng point=new LatLng(lat, lon);
			// Clearing the overlays and then calling clearP drops every picked point, so the
			// search result starts a fresh selection.
			mBaiduMap.clear();
			clearP();
			setMapCentter(point);
			Db_mapmessage pointInfo=new Db_mapmessage();
			// This marker is not stored in any slot, so it is neither counted by getPoint nor
			// removable through an info window.
			setMapMarker(point, R.drawable.poi_icon,pointInfo );
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==position_img){
			// Relocating also discards every picked point, because clear removes all overlays.
			mBaiduMap.clear();
			clearP();
			startPosition();
		}else if(v==address_img){
			initPopuwindow();
		}else if(v==address_ok){
			// getPoint rebuilds pointList from the slots, so the list sent back always matches the
			// current selection.
			if(!getPoint()){
				Sys.showToast("请选取点位再提交");
			}else{
				Intent intent=new Intent();
				// The list is passed as a Serializable extra under "pointList", holding one
				// Db_point per set slot in tap order.
				intent.putExtra("pointList", (ArrayList)pointList);
				setResult(GhjType.MAPRESULT, intent);
				finish();
			}
		}
	}
	
	/**
	 * Returns true when at least one slot is set. Empty slots are skipped, so three taps give a
	 * list of three in tap order.
	 */
	private boolean getPoint(){
		pointList=new ArrayList<Db_point>();
		if(ll1!=null){
			pointList.add(new Db_point(ll1.latitude, ll1.longitude));
		}
		if(ll2!=null){
			pointList.add(new Db_point(ll2.latitude, ll2.longitude));
		}
		if(ll3!=null){
			pointList.add(new Db_point(ll3.latitude, ll3.longitude));
		}
		if(ll4!=null){
			pointList.add(new Db_point(ll4.latitude, ll4.longitude));
		}
		if(ll5!=null){
			pointList.add(new Db_point(ll5.latitude, ll5.longitude));
		}
		if(ll6!=null){
			pointList.add(new Db_point(ll6.latitude, ll6.longitude));
		}
		if(ll7!=null){
			pointList.add(new Db_point(ll7.latitude, ll7.longitude));
		}
		if(ll8!=null){
			pointList.add(new Db_point(ll8.latitude, ll8.longitude));
		}
		if(pointList!=null&&pointList.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	private void initPopuwindow(){
	}
	
	/**
	 * Resets the state only; the caller must clear the map overlays itself.
	 */
	private void clearP(){
		ll1=null;
		ll2=null;
		ll3=null;
		ll4=null;
		ll5=null;
		ll6=null;
		ll7=null;
		ll8=null;
		mar1=null;
		mar2=null;
		mar3=null;
		mar4=null;
		mar5=null;
		mar6=null;
		mar7=null;
		mar8=null;
		polyline1=null;
		polyline2=null;
		polyline3=null;
		polyline4=null;
		polyline5=null;
		polyline6=null;
		polyline7=null;
		currentPos=1;
	}
	
	/**
	 * 维护InfoWindow点击事件的Listener类
	 * */
	class InfowindowListener implements InfoWindow.OnInfoWindowClickListener{
	    private Marker marker;
	    private Polyline polyline;
	    private LatLng point;
	    public InfowindowListener(Marker marker,Polyline polyline,LatLng point){
	    	this.marker=marker;
	    	this.polyline=polyline;
	    	this.point=point;
	    }
	    @Override
		public void onInfoWindowClick() {
	    	marker.remove();
	    	mBaiduMap.hideInfoWindow();
	    	// A null polyline means this window belongs to the first point, which has no segment.
	    	// Removing it empties the selection.
	    	if(polyline!=null){
	    		deleteLine();
	    	}else{
	    		ll1=null;
	    		currentPos=1;
	    	}
	    }
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is closed before any check, so it also goes away on a failed fix.
			hideProgress();
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				return;
			}
			location.getLocType();
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				mCurrentLat = location.getLatitude();
				mCurrentLon = location.getLongitude();
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				mCurrentLat = location.getLatitude();
				mCurrentLon = location.getLongitude();
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				mCurrentLat = location.getLatitude();
				mCurrentLon = location.getLongitude();
			} else if (mCurrentLat == 0.0 && mCurrentLon == 0.0) {
				return;
			}
			// For any other location type the previous coordinates are reused; before the first
			// fix there are none, so nothing is shown.
			LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
			setMapCentter(ll);
			Db_mapmessage message=new Db_mapmessage();
			setMapMarker(ll, R.drawable.current_pic, message);
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
			// This callback also closes the progress dialog, because either callback may be the
			// first to arrive after start.
			hideProgress();
		}
	}

	BaiduMap.OnMapClickListener listener =new BaiduMap.OnMapClickListener() {
		
		@Override
		public void onMapClick(LatLng point) {
			Polyline polyline=null;
			Db_mapmessage pointInfo=new Db_mapmessage();
			// Once eight points exist, currentPos is 9 and further taps are ignored.
			if(currentPos<9){
				switch (currentPos) {
				case 1:
					ll1=point;
					mar1=setMapMarker(ll1, R.drawable.circle,pointInfo );
					// The first point has no segment, so the window gets a null polyline. That is
					// how onInfoWindowClick recognizes it.
					addInfowindow(mar1, polyline, ll1,false);
					
					break;
				case 2:
					ll2=point;
					// Each new segment joins the previous slot's point to the new one, so the
					// route follows tap order.
					List<LatLng> list1=new ArrayList<LatLng>();
					list1.add(ll1);
					list1.add(ll2);
					polyline1=getLine(list1);
					mar2=setMapMarker(ll2, R.drawable.circle,pointInfo );
					addInfowindow(mar2, polyline1, ll2, false);
					break;
				case 3:
					ll3=point;
					List<LatLng> list2=new ArrayList<LatLng>();
					list2.add(ll2);
					list2.add(ll3);
					polyline2=getLine(list2);
					mar3=setMapMarker(ll3, R.drawable.circle,pointInfo );
					addInfowindow(mar3, polyline2, ll3,false);
					break;
				case 4:
					ll4=point;
					List<LatLng> list3=new ArrayList<LatLng>();
					list3.add(ll3);
					list3.add(ll4);
					polyline3=getLine(list3);
					mar4=setMapMarker(ll4, R.drawable.circle,pointInfo );
					addInfowindow(mar4, polyline3, ll4,false);
					break;
				case 5:
					ll5=point;
					List<LatLng> list4=new ArrayList<LatLng>();
					list4.add(ll4);
					list4.add(ll5);
					polyline4=getLine(list4);
					mar5=setMapMarker(ll5, R.drawable.circle,pointInfo );
					addInfowindow(mar5, polyline4, ll5,false);
					break;
				case 6:
					ll6=point;
					List<LatLng> list5=new ArrayList<LatLng>();
					list5.add(ll5);
					list5.add(ll6);
					polyline5=getLine(list5);
					mar6=setMapMarker(ll6, R.drawable.circle,pointInfo );
					addInfowindow(mar6, polyline5, ll6,false);
					break;
				case 7:
					ll7=point;
					List<LatLng> list6=new ArrayList<LatLng>();
					list6.add(ll6);
					list6.add(ll7);
					polyline6=getLine(list6);
					mar7=setMapMarker(ll7, R.drawable.circle,pointInfo );
					addInfowindow(mar7, polyline6, ll7,false);
					break;
				case 8:
					ll8=point;
					List<LatLng> list7=new ArrayList<LatLng>();
					list7.add(ll7);
					list7.add(ll8);
					polyline7=getLine(list7);
					mar8=setMapMarker(ll8, R.drawable.circle,pointInfo );
					addInfowindow(mar8, polyline7, ll8,false);
					break;
				default:
					break;
				}
				// Incremented after the switch, so addInfowindow above still sees the new point's
				// own index.
				currentPos++;
			}
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// Returning false leaves POI taps unhandled here, and they add no point.
			return false;
		}
	};
}
