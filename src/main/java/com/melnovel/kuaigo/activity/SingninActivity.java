/*
 * Records a start-of-work or end-of-work sign-in at the user's current location, which is shown on
 * a Baidu map. onCreate shows one loading dialog and starts two independent calls: today's sign-in
 * records, which set mCurrentType and the button label, and a location request, which fills
 * latitude, longitude and address and sets canSignIn. Both callbacks call dismissLoadingProgress,
 * which closes the dialog only from its second call onward, via mGetInfoFir. Pressing the sign-in
 * button picks the next type from mCurrentType, asks for a comment in a dialog, and posts the
 * sign-in only when a location was obtained. The refresh button clears the location state and
 * locates again.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.baidu.BaiduLocationManager;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.SignInCommentFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.SignInInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SingninActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * NONE means no record today, GO_WORK that the start-of-work sign-in exists, and OFF_WORK that
	 * the day is complete, so further taps only show a toast.
	 */
	private enum SignType{
		NONE,
		GO_WORK,
		OFF_WORK
	}
	
    private LoadingProgressDialog mLoadingProgressDialog;

    private TextView mTitleTextView;

    private TextView tv_date;
    private TextView tv_address;

    private Handler mHandler = new Handler();

    private Button singin_btn;
    private Button btn_refresh;

    /**
     * Starts false; the first dismissLoadingProgress call only flips it to true, and every later
     * call closes the dialog.
     */
    private boolean mGetInfoFir;
    /**
     * Stays null until today's records arrive, and onClick matches no branch for null, so taps on
     * the sign-in button do nothing until then.
     */
    private SignType mCurrentType;
    
    private static final String OFF_WORK = "下班";
    private static final String GO_WORK = "上班";
    /**
     * Set by onClick before the comment dialog opens, and read again in the sign-in response to
     * update mCurrentType.
     */
    private String signInType;
    
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private UiSettings mUiSettings = null;

    /**
     * True only after a successful location fix; restsignInfo clears it.
     */
    private boolean canSignIn;

    private double latitude ;

    private double longitude ;

    private String address;

    private BaiduLocationManager mLocationManager;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        mMapView = (MapView) findViewById(R.id.bmapView);
        initMapView();
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

        //设置title
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_address = (TextView) findViewById(R.id.tv_address);
        mTitleTextView.setText("签到");
        
        singin_btn = (Button) findViewById(R.id.singin_btn);
        singin_btn.setOnClickListener(this);
        
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        
        this.showLoadingProgress();
        getMySigninListToday();
        requestLocation();

    }
    
    /**
     * Runs only when the layout supplies a MapView; otherwise mBaiduMap stays null and initOverlay
     * does nothing.
     */
    private void initMapView() {
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            mUiSettings = mBaiduMap.getUiSettings();
            // 设置是否支持缩放手势
            mUiSettings.setZoomGesturesEnabled(false);
            // 设置是否支持俯视手势
            mUiSettings.setOverlookingGesturesEnabled(false);
            // 不显示缩放控制按钮
            mMapView.showZoomControls(false);
            // 如果是true显示缩放比例的图样，false不显示
            mMapView.showScaleControl(false);
            // 设置是否支持旋转手势
            mUiSettings.setRotateGesturesEnabled(false);
            // 显示当前位置图层
            mBaiduMap.setMyLocationEnabled(true);
        }
    }
    
    /**
     * Builds a marker icon from the map_point layout, adds it at the given position and centres
     * the map there; it is called after each successful fix.
     */
    private void initOverlay(double latitude, double longitude) {
        if (mBaiduMap != null) {
            // 加入当前位置信息点
            LatLng latlng = new LatLng(latitude, longitude);
            View v = LayoutInflater.from(this).inflate(R.layout.map_point, null);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);

            OverlayOptions oo = new MarkerOptions().position(latlng).icon(bd).zIndex(9)
                    .draggable(true);
            mBaiduMap.addOverlay(oo);
            // 设置当前的经纬度为中心点
            MapStatus mMapStatus = new MapStatus.Builder().target(latlng).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

        }
    }

    /**
     * Example at start-up: today's list answers first and only flips the flag; the location answer
     * then closes the dialog. After that, every call closes it at once, as after a sign-in
     * response or a refresh.
     */
    private void dismissLoadingProgress() {
    	CommonUtils.log("dismissLoadingProgress --> mGetInfoFir :" + mGetInfoFir);
        if (!mGetInfoFir) {
            mGetInfoFir = !mGetInfoFir;
        } else {
            // 返回完整签到信息和位置信息，关闭loading条
            if (null != mLoadingProgressDialog) {
                mLoadingProgressDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is created once and reused; outside-touch cancelling is turned off only at that
     * creation.
     */
    private void showLoadingProgress() {
        if (null == mLoadingProgressDialog) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
            mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingProgressDialog.show();
    }

    private void requestLocation() {
        // Asks the shared location manager for a fix; the listener stops the manager once a result
        // arrives.
        mLocationManager = BaiduLocationManager.getInstance(this, 0);
        mLocationManager.requestLoation(mOnLocationRequestListener);
    }

    private BaiduLocationManager.OnLocationRequestListener mOnLocationRequestListener = new BaiduLocationManager.OnLocationRequestListener() {

        @Override
        public void onReceiveLocation(boolean isSucsses, BDLocation location) {
            dismissLoadingProgress();
            // If the location fails, latitude, longitude and address keep their previous values,
            // which are 0/0/"" after a refresh; canSignIn then stays false and no sign-in is sent.
            if (isSucsses && null != location) {
                canSignIn = true;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddress().address;
                initOverlay(latitude, longitude);
                CommonUtils.log("获取位置成功，精度：" + longitude + ",维度：" + latitude + ",地址：" + address);
            } else {
                UIUtils.showCommonShortToast(SingninActivity.this, "获取位置失败,请重试");
                CommonUtils.log("获取位置失败，精度：" + longitude + ",维度：" + latitude + ",地址：" + address);
            }

            // The address view is updated on the main thread after either outcome, so after a
            // failed fix it shows the previous address or the empty one left by a refresh.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_address.setText(address);
                    if (null != mLocationManager && mLocationManager.isStarted()) {
                        mLocationManager.stopLocation();
                    }
                }
            });

        }
    };

    /**
     * Reached only from the comment dialog after the user confirms; the response callback closes
     * the loading dialog and advances mCurrentType.
     */
    private void singinRequest(String singinType, String comment) {
        if (!canSignIn) { // no position yet: the location failed or has not answered
            UIUtils.showCommonShortToast(SingninActivity.this, "获取位置失败,请重试");
            return;
        }
		CoreNetRequest request = new CoreNetRequest("https://www.server.example/app/signIn_saveSignInInfo.app", new OnRequestListener() {

			@Override
			public void onResult(Session session) {
	                dismissLoadingProgress();
				if (CommonUtils.isReturnDataSuccess(session)) {
					// A successful start-of-work sign-in moves the state to GO_WORK, so the next
					// tap offers end-of-work; an end-of-work sign-in moves it to OFF_WORK.
					if (signInType.equals(GO_WORK)) {
						mCurrentType = SignType.GO_WORK;
						singin_btn.setText(OFF_WORK);
					} else if (signInType.equals(OFF_WORK)){
						mCurrentType = SignType.OFF_WORK;
						singin_btn.setText(OFF_WORK);
					}
					UIUtils.showCommonShortToast(SingninActivity.this, "打卡成功");
				} else {
					UIUtils.showCommonShortToast(SingninActivity.this, "打卡失败");
				}
			}
		});
        DateUtils.getCurrentDetailTime();
		request.setMothed("post");
		// The position sent is the last successful fix held in the fields, not a fresh one.
		request.put("userId", AppParams.getInstance().getUser().getId());
        request.put("longitude", longitude);
        request.put("latitude", latitude);
		request.put("signType", singinType);
		// The comment is left out of the request when it is null or empty.
		if (!TextUtils.isEmpty(comment)) {
			request.put("comment", comment);
		}
		
		NetworkManager.getInstance().sendRequest(request, new TypeToken<SignInInfo>() {
		}.getType());
        // The loading dialog is closed by dismissLoadingProgress in the response; both start-up
        // callbacks have run by then, because a sign-in needs a non-null mCurrentType and
        // canSignIn.
        showLoadingProgress();
	}

	/**
	 * Asks for the user's records of today; the last element of the returned list is treated as
	 * the latest sign-in.
	 */
	private void getMySigninListToday() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.server.example/app/signIn_listMySignInInfoToday.app", new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingProgress();
						if (CommonUtils.isReturnDataSuccess(session)) {
							// A line break plus the current time, appended to the button label.
							String hm = "\n" + DateUtils.getCurrentDetailTime_3();
							List<SignInInfo> totalSigninInfo = (List<SignInInfo>) session.getResponse()
									.getData();
							if (null != totalSigninInfo && totalSigninInfo.size() > 0) {
                                SignInInfo latestInfo = totalSigninInfo.get(totalSigninInfo.size() - 1);
								String latestSignType = latestInfo.signType;
								CommonUtils.log("最新打卡时间：" + latestInfo.signInTime.toLocaleString());
                                // A latest record with an empty signType counts as no sign-in yet,
                                // the same as an empty list.
                                if (TextUtils.isEmpty(latestSignType)) {
                                    singin_btn.setText(GO_WORK + hm);
                                    mCurrentType = SignType.NONE;
                                }else{
									if (latestSignType.equals(GO_WORK)) {
										mCurrentType = SignType.GO_WORK;
										singin_btn.setText(OFF_WORK + hm);
									} else {
										mCurrentType = SignType.OFF_WORK;
										singin_btn.setText(OFF_WORK + hm);
									}
                                    
                                }
                            } else {
                                singin_btn.setText(GO_WORK + hm);
                                mCurrentType = SignType.NONE;
                            }
                            // The date label is filled only when the request succeeds; a failure
                            // shows the network tip instead.
                            String date = DateUtils.getCurrentDetailTime_4();
                            tv_date.setText(date);
                        } else {
                            CommonUtils.accessNetWorkFailtureTip(SingninActivity.this, session, false);
                        }
					}
				});
        request.setMothed("post");
        request.put("userId", AppParams.getInstance().getUser().getId());
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<SignInInfo>>() {
				}.getType());
	}

	@Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_refresh:
            // Shows the dialog, clears the old fix and locates again; with mGetInfoFir already
            // true, the location callback closes the dialog.
            this.showLoadingProgress();
            restsignInfo();
            requestLocation();
            break;
        case R.id.singin_btn:
            if (mCurrentType == SignType.OFF_WORK) {
                UIUtils.showCommonShortToast(SingninActivity.this, "今天已签到，明天再来吧！");
            } else if (mCurrentType == SignType.NONE){
				// With no sign-in today, the dialog is opened for start-of-work and the chosen
				// comment goes to singinRequest.
				this.signInType = GO_WORK;
				SignInCommentFragmentDialog applyFragmentDialog = new SignInCommentFragmentDialog();
				Bundle bundle = new Bundle();
				bundle.putString("signinType", signInType);
				applyFragmentDialog.setArguments(bundle);
				applyFragmentDialog.show(getSupportFragmentManager(), "ApplyFragmentDialog");
				applyFragmentDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
					
					@Override
					public void OnActionTaken(Bundle action, String tag) {
						if(action!=null){
							boolean isAgree = action.getBoolean("isAgree");
							if(isAgree){
								String resultComment = action.getString("resultComment");
								singinRequest(signInType, resultComment);
							}
						}
					}
				});
			} else if (mCurrentType == SignType.GO_WORK) {
				// After a start-of-work sign-in, the same dialog flow is used for end-of-work.
				this.signInType = OFF_WORK;
				SignInCommentFragmentDialog applyFragmentDialog = new SignInCommentFragmentDialog();
				Bundle bundle = new Bundle();
				bundle.putString("signinType", signInType);
				applyFragmentDialog.setArguments(bundle);
				applyFragmentDialog.show(getSupportFragmentManager(), "ApplyFragmentDialog");
				applyFragmentDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
					
					@Override
					public void OnActionTaken(Bundle action, String tag) {
						if(action!=null){
							boolean isAgree = action.getBoolean("isAgree");
							if(isAgree){
								String resultComment = action.getString("resultComment");
                                singinRequest(signInType, resultComment);
                            }
                        }
                    }
                    
                });
            }
            
            break;
        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume to the map view; the null check covers the time after
        // onDestroy has cleared it.
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    /**
     * Resets the position to 0/0/"" and clears canSignIn, so no sign-in can reuse the old fix
     * until a new one succeeds.
     */
    private void restsignInfo() {
        tv_address.setText("");
        this.latitude = 0;
        this.longitude = 0;
        this.address = "";
        this.canSignIn = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the my-location layer before the map view is destroyed and cleared, then
        // releases the location manager.
        if (null != mBaiduMap) {
            mBaiduMap.setMyLocationEnabled(false);
        }

        if (null != mMapView) {
            mMapView.onDestroy();
            mMapView = null;
        }
        mLocationManager.release();
    }
}
