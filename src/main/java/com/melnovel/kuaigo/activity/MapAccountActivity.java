/*
 * Shows the signed-in user's current position on a Baidu map and overlays numbered markers for
 * user accounts fetched from the server. onCreate builds the map and starts location updates in
 * initView, then posts the account-list request. The location listener keeps lat, lon and
 * mCurrentLatLng up to date and centers the map on the first fix. The request listener turns the
 * returned accounts into mLatLngList through getDataList, and initOverlay then draws one labelled
 * marker per position and closes the loading dialog that initView opened.
 */
package com.melnovel.kuaigo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.baidu.BaiduLocationManager;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.UserAccount;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MapAccountActivity extends BaseActivity implements
		View.OnClickListener, BaiduMap.OnMapClickListener {
	private LatLng mCurrentLatLng;
	private ImageButton mBtnBack;
	private CheckBox mListTaggleCB;
	private ListView mClientListView;
	private List<UserAccount> mClientList;
	private View mClientContentView;
	private int mClickPostion;
	/**
	 * Copied from each location fix, so both stay null until the first fix has arrived;
	 * getAccountList sends whatever they hold at the moment it runs.
	 */
	private Double lat, lon;
	/**
	 * Accounts from the last successful list response; getDataList converts them into mLatLngList.
	 */
	private List<UserAccount>mUserAccounts;
	/**
	 * Marker positions in display order; the position at index i gets the label i in initOverlay.
	 */
	private List<LatLng> mLatLngList;
	/**
	 * Created together with mLatLngList in getDataList, so initOverlay only appends to it after a
	 * non-empty response.
	 */
	private List<Marker> mMarkerList;
	private LoadingProgressDialog mLoadingDialog;
	boolean isFirstLoc = true; // 是否首次定位
	private MyLocationData mCurrentLocationData;
	UiSettings mUiSettings;
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	RouteLine route = null;
	boolean useDefaultIcon = false;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private BaiduLocationManager mLocationManager;
	private TextView popupText = null; // 泡泡view
	MapView mMapView = null; // 地图View
	BaiduMap mBaiduMap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * 起终点及途经点
	 */
	private PlanNode mCurrentNode, mStNode, mEnNode;
	private List<PlanNode> mPassNodeList;

	/**
	 * Runs on every fix: it refreshes the my-location layer and the cached coordinates and
	 * rebuilds mCurrentNode. The mMapView null check drops fixes that arrive after onDestroy has
	 * released the map.
	 */
	private BaiduLocationManager.OnLocationRequestListener mOnLocationRequestListener = new BaiduLocationManager.OnLocationRequestListener() {
		@Override
		public void onReceiveLocation(boolean isSucsses, BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			mCurrentLocationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(mCurrentLocationData);
			mCurrentLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			lat = mCurrentLocationData.latitude;
			lon = mCurrentLocationData.longitude;
			mCurrentNode = PlanNode.withLocation(mCurrentLatLng);

			// The camera is moved only once, so later fixes update the location dot without
			// pulling the map away from where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(mCurrentLatLng);
				mBaiduMap.animateMapStatus(u);
				// 定位成功
				CommonUtils.log("mCurrentLocationData.latitude-----------........"
						+ mCurrentLocationData.latitude);
				CommonUtils.log(" mCurrentLocationData.longitude-----------........"
						+ mCurrentLocationData.longitude);
			}

		}
	};

	/**
	 * Stores the accounts only when the session reports success and the list is non-empty.
	 * initOverlay is called in every case, so the loading dialog is closed on failure too.
	 */
	private OnRequestListener getaccountlistener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				mUserAccounts = (List<UserAccount>) session.getResponse()
						.getData();
				if (null != mUserAccounts && mUserAccounts.size()>0) {
					getDataList(mUserAccounts);
				}
			}
			initOverlay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_account);
		initView();
		getAccountList();
		if (null != mUserAccounts && mUserAccounts.size()>0) {
			getDataList(mUserAccounts);
		}

	}

	/**
	 * 获得客户列表
	 * 
	 * @param list
	 */
	private void getDataList(List<UserAccount> list) {
		// The last account goes first, followed by accounts 0 to size-2 that have both
		// coordinates. With accounts A, B and C this gives C, A, B, labelled 0, 1 and 2.
		mLatLngList = new ArrayList<LatLng>();
		mMarkerList = new ArrayList<Marker>();
		mLatLngList.add(new LatLng(list.get(list.size() - 1).getLatitude(),list.get(list.size() - 1).getLongitude()));
		CommonUtils.log("--------------------------");
		// The bound is size-1 because the last element was already added above.
		for (int i = 0; i < list.size()-1; i++) {
			if(list.get(i).getLatitude() != null && list.get(i).getLongitude() != null){
				LatLng ll = new LatLng(list.get(i).getLatitude(),list.get(i).getLongitude());
				mLatLngList.add(ll);
			}
		}
		CommonUtils.log("--------------------------");
	}

	/**
	 * 初始化UI显示和相关事件
	 */
	private void initView() {
		// 初始化地图相关
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);// 设置缩放
		mUiSettings.setOverlookingGesturesEnabled(false);// 设置3D效果
		mMapView.showZoomControls(false); //地图缩放按钮
		mUiSettings.setRotateGesturesEnabled(false);// 设置旋转效果
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mLocationManager = BaiduLocationManager.getInstance(
				getApplicationContext(), 1000);
		// Fixes are delivered asynchronously to mOnLocationRequestListener.
		mLocationManager.requestLoation(mOnLocationRequestListener);

		mBaiduMap.setOnMapClickListener(this);
		// 定位图层显示方式，初始化搜索模块
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		mSearch = RoutePlanSearch.newInstance();
		mLoadingDialog=new LoadingProgressDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		// Closed only in initOverlay, which runs when the account request returns.
		mLoadingDialog.show();
	}
	
	/**
	 * Each position gets its own inflated map_point view whose text is the list index. The view is
	 * turned into a bitmap because a marker icon needs an image and not a live view.
	 */
	public void initOverlay(){
		if(mBaiduMap!=null && null!=mLatLngList &&mLatLngList.size()>0){
			for (int i = 0; i < mLatLngList.size(); i++) {
				View v = LayoutInflater.from(this).inflate(R.layout.map_point, null);
				TextView t = (TextView) v.findViewById(R.id.tv_point);
				t.setText(String.valueOf(i));
				BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);
				OverlayOptions oo = new MarkerOptions()
				.position(mLatLngList.get(i)).icon(bd).zIndex(9)
        		.draggable(true);
        		Marker maker = (Marker)mBaiduMap.addOverlay(oo);
        		// Markers are kept so they can be reached after they have been added to the map.
        		mMarkerList.add(maker);
			}
		}
		// Runs even when there was nothing to draw, so a failed or empty response still ends the
		// loading state.
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Tapping anywhere on the map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps unhandled.
		return false;
	}

	/**
	 * 暂停时暂停 mapView。
	 */
	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause ()
		if (mMapView != null) {
			// The map view is paused before the activity and resumed after it, matching the
			// lifecycle order that MapView expects.
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	/**
	 * 销毁地图View对象
	 */
	@Override
	protected void onDestroy() {
		// Location updates and the location layer are stopped first, then the map view is
		// destroyed and cleared, so a late fix finds mMapView null and returns.
		if (mLocationManager != null) {
			mLocationManager.stopLocation();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Posts a paged query (start 0, limit 5) with the cached coordinates. The response is parsed
	 * as a list of UserAccount and handed to getaccountlistener.
	 */
	private void getAccountList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.accounting.example/kuaigo/userAccountant_listUserAccountantInfo.app", getaccountlistener);
		request.setMothed("post");
		request.put("start", 0l);
		request.put("limit", 5l);
		request.put("longitude", lon);
		request.put("latitud", lat);
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<UserAccount>>() {
				}.getType());
	}

}
