/*
 * Wraps the Baidu location SDK and geocoder behind one shared instance, plus static map helpers.
 * getInstance builds a LocationClient on the application context, applies options from
 * getLocationClientOption and registers mLocationListener. requestLoation(listener) stores the
 * caller and either starts the client or asks for a fresh fix; each fix goes to the listener and
 * is cached for location(). getGeocode sends an address lookup whose answer arrives in
 * onGetGeoCodeResult and is forwarded as latitude and longitude. release stops the client,
 * destroys the geocoder and clears the singleton, so the next getInstance builds a new manager.
 * The static methods place markers, show an info window, centre the map and compute the distance
 * between two points.
 */
package com.melnovel.kuaigo.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.company.AccountIDetailsActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.UserAccountViewMap;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.NetUtil;
import com.melnovel.kuaigo.util.ShowRankImg;
import com.melnovel.kuaigo.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaiduLocationManager implements
		OnGetGeoCoderResultListener {

	/**
	 * LOACTION_OPEN_GPS is the request code openGPS passes, so the calling Activity can match the
	 * return from the settings screen in onActivityResult.
	 */
	public static final int LOACTION_SUCSSES = 50001;
	public static final int LOACTION_ERROR = 50002;
	public static final int LOACTION_OPEN_GPS = 50003;
	
	/**
	 * Interval handed to setScanSpan. The constructor and setLocationClientOption overwrite it
	 * before any option is built, so the 1000 default never reaches the client.
	 */
	private int mScanSpan = 1000;
	private BDLocation mLocation;
	private OnLocationRequestListener mListener;
	private OnGeoCodeResultListener mOnGeoCodeResultListener;
	private static BaiduLocationManager mInstance;
	private LocationClient mLocationClient;
	private Context mApplication;

	private GeoCoder mSearch = null; // 搜索模块

	/**
	 * scanSpan only takes effect on the first call or after release; later calls return the
	 * existing instance with its current options.
	 */
	public static synchronized BaiduLocationManager getInstance(Context application, int scanSpan) {
		if (mInstance == null) {
			mInstance = new BaiduLocationManager(application, scanSpan);
		}

		return mInstance;
	}

	/**
	 * Holds the application context rather than the caller's, so the long-lived singleton keeps no
	 * Activity.
	 */
	private BaiduLocationManager(Context application, int scanSpan) {
		mApplication = application.getApplicationContext();
		mScanSpan = scanSpan;
		mLocationClient = new LocationClient(mApplication);
		mLocationClient.setLocOption(getLocationClientOption(scanSpan));
		mLocationClient.registerLocationListener(mLocationListener);
	}

	/**
	 * The interval comes from mScanSpan, so callers must set that field first, as the constructor
	 * and setLocationClientOption do.
	 */
	private LocationClientOption getLocationClientOption(int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式高精度
		option.setCoorType("gcj02"); // 国测局经纬度坐标系
		option.setScanSpan(mScanSpan); // 设置定位时间间隔
		option.setIsNeedAddress(true); // 设置返回定位结果包含地址信息
		option.setOpenGps(true); // 打开GPS
		option.setLocationNotify(true); // 设置当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置返回定位结果包含手机位置信息
		option.setIgnoreKillProcess(true);	// 定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		/**
		 *  设置是否收集Crash信息，默认收集，即参数为false
		 */
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(true); //默认false，设置是否需要过滤GPS仿真结果
		return option;
	}

	/**
	 * Stores the interval before rebuilding the options, because getLocationClientOption reads the
	 * field.
	 */
	public void setLocationClientOption(int scanSpan) {
		this.mScanSpan = scanSpan;
		mLocationClient.setLocOption(getLocationClientOption(scanSpan));
	}
	
	/**
	 * Replaces any earlier listener, so only the latest caller receives fixes.
	 */
	public void requestLoation(OnLocationRequestListener listener) {
		mListener = listener;
		requestLoation();
	}

	/**
	 * Returns the last non-null fix received while a listener was set; it is null until then.
	 */
	public BDLocation location() {
		return mLocation;
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			CommonUtils.log("BaiduLocationManager -----> stop");
			mLocationClient.stop();
		}
	}
	
	public boolean isStarted() {
		return mLocationClient.isStarted();
	}
	
	/**
	 * Each call makes a new GeoCoder and replaces mSearch and the listener. The answer arrives
	 * asynchronously in onGetGeoCodeResult on this object.
	 */
	public void getGeocode(String city, String detial, OnGeoCodeResultListener listener) {
		mOnGeoCodeResultListener = listener;
		// 初始化地理编码检索对象
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city(city).address(detial));
	}
	
	/**
	 * A network state of 0 is treated as no network: a toast is shown and no fix is requested. A
	 * stopped client is started, which begins delivering fixes to mLocationListener; a running
	 * client gets an extra requestLocation.
	 */
	private void requestLoation() {
		if (NetUtil.getNetworkState(mApplication.getApplicationContext()) != 0) {
			CommonUtils.log("BaiduLocationManager -----> mLocationClient.isStarted() :" + mLocationClient.isStarted());
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			} else {
				mLocationClient.requestLocation();
			}
		} else {
			UIUtils.showCommonShortToast(mApplication.getApplicationContext(), "无网络");
		}
	}

	/**
	 * 定位监听，有新位置的时候回调给监听者
	 */
	private BDLocationListener mLocationListener = new BDLocationListener() {

		// A null fix is reported as failure and leaves mLocation unchanged. Nothing is delivered
		// or cached while no listener is set.
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mListener != null) {
				if (location == null) {
					mListener.onReceiveLocation(false, location);
				} else {
					CommonUtils.log("BaiduLocationManager -----> onReceiveLocation");
					mListener.onReceiveLocation(true, location);
					mLocation = location;
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
			CommonUtils.log("BaiduLocationManager -----> onConnectHotSpotMessage， arg0 ： " + arg0
					+ ", arg1 :" + arg1);
		}
	};

	/**
	 * Reads only the system setting for the gps provider, so it returns false when GPS is off even
	 * if other providers are on.
	 */
	public static boolean isGpsEnabled(Context context) {
		return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
				"gps");
	}

	/**
	 * Takes an Activity because the settings screen returns to it with the LOACTION_OPEN_GPS
	 * request code.
	 */
	public static void openGPS(Activity context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivityForResult(intent, LOACTION_OPEN_GPS);
	}

	/**
	 * 返回查询结果
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		if (mOnGeoCodeResultListener == null) {
			return;
		}

		// A null result or any error code gives the listener two nulls; success passes the boxed
		// latitude and longitude.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {// 未找到相关结果
			mOnGeoCodeResultListener.onGetGeoCodeResult(null, null);
		} else {// 经纬度值
			String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude,
					result.getLocation().longitude);
			CommonUtils.log("onGetGeoCodeResult ----> " + strInfo);
			mOnGeoCodeResultListener.onGetGeoCodeResult(result.getLocation().latitude,
					result.getLocation().longitude);
		}
	}

	/**
	 * 返回反查询结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}
	
	/**
	 *  释放定位和位置搜索资源
	 */
	public void release() {
		// Stops the client if it is running, then drops it and the singleton reference. mListener
		// and mLocation go with the discarded instance, so callers must request again after
		// getInstance.
		if (isStarted()) {
			stopLocation();
		}

		if (mSearch != null) {
			mSearch.destroy();
		}

		if (mLocationClient != null) {
			mLocationClient = null;
		}

		if (mInstance != null) {
			mInstance = null;
		}

	}
	
	/****************** 百度地图工具使用 ****************/

	/**
	 * 在地图上添加标注
	 * 
	 */
	public static void setMarker(BaiduMap bdMap, double latitude, double longitutde) {
		// Each call adds a new overlay with the icon_gcoding drawable and leaves earlier markers
		// in place.
		LatLng point = new LatLng(latitude, longitutde);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

		// 在地图上添加Marker，并显示
		bdMap.addOverlay(option);
	}

	/**
	 * 弹框式显示
	 */
	public static void MarkInfoWindow(final Context context, BaiduMap bdMap, int layoutid,
			final UserAccountViewMap userAccount, double latitude, double longitutde) {

		// The layout must contain marker_ll and the item_mark_map views. Clicking the row opens
		// AccountIDetailsActivity with flag "findMap" and the account as an extra.
		View view = LayoutInflater.from(context).inflate(layoutid, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.marker_ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountIDetailsActivity.class);
				intent.putExtra("flag", "findMap");
				intent.putExtra("UserAccountViewMap", userAccount);
				context.startActivity(intent);
			}
		});
		ImageView face = (ImageView) view.findViewById(R.id.item_mark_map_face);
		TextView realName = (TextView) view.findViewById(R.id.item_mark_map_username);
		TextView industry = (TextView) view.findViewById(R.id.item_mark_map_industry);
		TextView category = (TextView) view.findViewById(R.id.item_mark_map_job_category);
		ImageView degree = (ImageView) view.findViewById(R.id.item_mark_map_degree);
		ImageView comment = (ImageView) view.findViewById(R.id.item_mark_map_comment);
		TextView userid = (TextView) view.findViewById(R.id.item_mark_map_userid);
		// With a null account the window still shows, with the views at their layout defaults. The
		// rank image appears only for a non-zero rank point. The level must be a decimal integer
		// string for Integer.valueOf. The avatar loads only when its URL is non-empty.
		if (null != userAccount) {
			realName.setText(userAccount.getUserName());
			industry.setText(userAccount.getIndustryString());
			category.setText(userAccount.getJobSpecification());
			userid.setText(userAccount.getUserId() + "");
			//评分星级
			if (userAccount.getRankPoint() != 0) {
				comment.setImageBitmap(ShowRankImg.getRankImg(context, userAccount.getRankPoint()));
			}


			// 等级
			if(null != userAccount.getLevel()){
				degree.setImageBitmap(ShowRankImg.getLevelImg(context,Integer.valueOf(userAccount.getLevel())));
			}


			// 头像
			String uri = userAccount.getHeadPortrait();
			if (!TextUtils.isEmpty(uri)) {
				ImageLoader.getInstance().displayImage(uri, face,
						ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
						ImageLoaderUtil.getAnimateFirstDisplayListener());
			}
		}

		LatLng pt = new LatLng(latitude, longitutde);
		InfoWindow mInfoWindow = new InfoWindow(view, pt, -47);
		bdMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 设置中心点
	 */
	public static void setCenterPoint(BaiduMap bdMap, double latitude, double longitutde, int zoom) {
		// setMapStatus moves the map at once without animation to the point at the given zoom
		// level.
		LatLng cenpt = new LatLng(latitude, longitutde);

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(zoom).build();

		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化  

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

		//改变地图状态    

		bdMap.setMapStatus(mMapStatusUpdate);

	}

	// 计算两个坐标点之间的距离（单位m）
	private static final double EARTH_RADIUS = 6378137;//赤道半径(单位m) 
	/**
	 * Converts degrees to radians, e.g. 180 gives π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine great-circle distance on a sphere of EARTH_RADIUS, in metres. For example, (0,0)
	 * to (0,1): b = 0.0174533 rad and s = 2·asin(sin(0.0087266)) = 0.0174533. Multiplied by
	 * 6378137, that gives about 111319.49 m.
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1)
				* Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, e.g. 111319.49079 becomes 1113194907.9, rounds to 1113194908
		// and returns 111319.4908.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/****************** interface ****************/

	public interface OnLocationRequestListener {

		/**
		 * isSucsess is false only when the SDK delivered a null location, which is then passed as
		 * is.
		 */
		public void onReceiveLocation(boolean isSucsess, BDLocation bdLocation);
	}

	public interface OnGeoCodeResultListener {

		/**
		 * Both values are null when the lookup failed or found nothing.
		 */
		public void onGetGeoCodeResult(Double Latitude, Double Longitude);

	}

}
