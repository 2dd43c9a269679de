/*
 * Shows accountants' positions as markers on a Baidu map inside a tab page. loadDatas shows the
 * progress dialog and posts a list request, and the search button posts a search request. Both
 * answers go to getaccountlistener, which stores the accounts and total and sends a message to
 * mHandler, which then redraws the markers and centers the map. Tapping a marker matches its
 * position back to an account and opens an info window, and tapping the map closes it. A touch
 * listener stops the home ViewPager from taking map drags as page swipes.
 */
package com.melnovel.kuaigo.company;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.baidu.BaiduLocationManager;
import com.melnovel.kuaigo.fragment.tab.TabFragment;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.UserAccount;
import com.melnovel.kuaigo.pojo.UserAccountViewMap;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入地图页面
 *
 */
@SuppressLint("ValidFragment")
public class TabFragmentAccountant extends TabFragment implements View.OnClickListener {
    /**
     * Holds the latest list or search result; each new answer replaces it, and both the marker
     * click listener and setCenter read from it.
     */
    private List<UserAccountViewMap> mUserAccounts;

    /**
     * Total count reported by the server; LOADING_FINISH uses zero to pick the "empty" toast over
     * the "end of list" toast.
     */
    private int mTotal;
    private boolean mIsMore;
    /**
     * Offset and page size sent with every request; no code here changes them, so each request
     * asks for entries 0 to 39.
     */
    private int mStart = 0;
    private int mLimit = 40;
    
    private EditText mSearchEt;
    private ImageButton mSearchBtn;

    private MapView mMapView = null; // 定义的Mapview控件

    private BaiduMap mBaiduMap = null;

    private UiSettings mUiSettings;

    private OnLoadFragmentListener mOnLoadFragmentListener;

    /**
     * Set from outside; when it is null, the map's touch handling simply skips the ViewPager
     * calls.
     */
    private ViewPager mHomeViewPager;

    /**
     * Reports to the tab framework through isLoaded() whether a successful answer has arrived
     * since the view was built.
     */
    private boolean isLoaded;

    /**
     * Runs on the main thread, so the map and toasts are only touched here and not in the network
     * callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) { // the screen was left before the answer came
                return;
            }
            // LOADING_INIT is sent only for a non-empty list, so the clear-and-redraw always has
            // markers to add.
            if (msg.what == Constant.LOADING_INIT) {
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                mBaiduMap.clear();
                // 添加会计的位置标记
                setMapMarker(mUserAccounts, mBaiduMap);
                // 这里定位地图中心点
                if (isFirstLoc) {
                    // The first draw uses a fixed center at zoom 11. Later draws zoom to 14 on the
                    // first located account.
                    BaiduLocationManager.setCenterPoint(mBaiduMap, 39.915291, 116.403857, 11);
                } else {
                    setCenter(mUserAccounts, mBaiduMap);
                }
                System.out.println(mUserAccounts.size() + "-----------------");
            } else if (msg.what == Constant.LOADING_FINISH) {
                // Sent when the server returns an empty list; a total of 0 means nothing matched
                // at all.
                if (mTotal == 0) {
                    UIUtils.showCommonToast(getActivity(),
                            getResources().getString(R.string.xlistview_toast_empty));
                } else {
                    UIUtils.showCommonToast(getActivity(),
                            getResources().getString(R.string.xlistview_toast_in_the_end));
                }
            }
            // 关闭对话框
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            // Reset after any message, so only the first answer uses the fixed center, even if
            // that answer was empty.
            isFirstLoc = false;
        };
    };

    public TabFragmentAccountant() {
    }

    // 定位中心点
    private boolean isFirstLoc = true;

    /**
     * The listener is later told by isShowFragment when this tab is shown.
     */
    public TabFragmentAccountant(OnLoadFragmentListener listener) {
        this.mOnLoadFragmentListener = listener;
    }

    public void setOnLoadFragmentListener(OnLoadFragmentListener onLoadFragmentListener) {
        mOnLoadFragmentListener = onLoadFragmentListener;
    }

    /**
     * 设置地图中心点
     * 
     * @param mapAccounts
     * @param baiduMap
     */
    private void setCenter(List<UserAccountViewMap> mapAccounts, BaiduMap baiduMap) {
        // Centers on the first account with both coordinates non-zero and stops there. For
        // example, entries (0, 116.3) and (39.9, 116.4) center on the second one. If none qualify,
        // the map keeps its current center.
        for (int i = 0; i < mapAccounts.size(); i++) {
            double lat = 0;
            double longt = 0;
            if (mapAccounts.get(i).getLatitude() != null) {
                lat = mapAccounts.get(i).getLatitude();
            }
            if (mapAccounts.get(i).getLongitude() != null) {
                longt = mapAccounts.get(i).getLongitude();
            }
            if (lat != 0 && longt != 0) {
                BaiduLocationManager.setCenterPoint(baiduMap, lat, longt, 14);
                break;
            }
        }
    }

    public void setHomeViewPager(ViewPager viewPager) {
        mHomeViewPager = viewPager;
    }

    /**
     * Only the listener reaches the new fragment; tabInfo is not stored.
     */
    public static TabFragmentAccountant newInstance(TabInfo tabInfo,
            OnLoadFragmentListener onLoadFragmentListener) {
        TabFragmentAccountant fragment = new TabFragmentAccountant(onLoadFragmentListener);
        return fragment;
    }

    public static TabFragmentAccountant newInstance(TabInfo tabInfo) {
        TabFragmentAccountant fragment = new TabFragmentAccountant();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before loadDatas because the handler draws on mBaiduMap, which is set
        // there.
        View rootView = inflater.inflate(R.layout.fragment_tab_account, container, false);
        initView(rootView);
        // Marks the tab as not loaded, so a new view triggers a fresh load.
        showView(false);
        return rootView;
    }


    public void initView(View view) {
        mSearchEt = (EditText) view.findViewById(R.id.et_search_input);
        mSearchBtn = (ImageButton) view.findViewById(R.id.ib_search);
        mSearchBtn.setOnClickListener(this);
        
        // Zoom gestures stay on while tilt, rotation and the zoom buttons are turned off, so only
        // pan and pinch change the view.
        mMapView = (MapView) view.findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();

        mUiSettings = mBaiduMap.getUiSettings();

        // 设置是否允许缩放手势
        mUiSettings.setZoomGesturesEnabled(true);
        // 设置是否允许俯仰手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 設置是否顯示zoomControl
        mMapView.showZoomControls(false);
        // 设置是否允许旋转手势
        mUiSettings.setRotateGesturesEnabled(false);

        // 监听屏幕如果是滑动地图的话禁止左右滑动viewpager
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // On ACTION_DOWN the ViewPager is told not to intercept, so horizontal map drags
                // pan the map instead of switching tabs. Only ACTION_CANCEL lifts that request;
                // other actions leave it as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHomeViewPager != null) {
                            mHomeViewPager.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mHomeViewPager != null) {
                            mHomeViewPager.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }


    // 会计列表
    private void getAccountList() {
        // The result type is passed as a Gson TypeToken so the response data comes back as a List
        // of UserAccountViewMap, which getaccountlistener casts.
        CoreNetRequest request = new CoreNetRequest(
                "http://www.service.example/kuaigo/userAccountantView_listUserAccountantViewInfo.app",
                getaccountlistener);
        // The method name is passed as a lowercase string; start, limit and isSecret go in as
        // request parameters.
        request.setMothed("post");
        request.put("start", mStart); // 起始页
        request.put("limit", mLimit); // 每页大小
        request.put("isSecret", false);
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<UserAccountViewMap>>() {
                }.getType());
    }

    /*
     * 模拟会计的经纬度数据
     */
    private List<UserAccountViewMap> initVDatas() {
        // Builds three fixed account positions with coordinates only and no other fields set.
        UserAccountViewMap userAccount = new UserAccountViewMap();
        userAccount.setLatitude(39.939230);
        userAccount.setLongitude(116.387428);
        UserAccountViewMap userAccount1 = new UserAccountViewMap();
        userAccount1.setLatitude(39.939230);
        userAccount1.setLongitude(116.327428);
        UserAccountViewMap userAccount2 = new UserAccountViewMap();
        userAccount2.setLatitude(39.963175);
        userAccount2.setLongitude(116.400244);
        List<UserAccountViewMap> dats = new ArrayList<UserAccountViewMap>();
        dats.add(userAccount);
        dats.add(userAccount1);
        dats.add(userAccount2);
        return dats;

    }

    // 地图找会计的时候搜索会计列表
    private void searchAccountList(String queryString) {
        // Same paging parameters as the list request plus queryString. It shares
        // getaccountlistener, so search results replace the map contents the same way.
        CoreNetRequest request = new CoreNetRequest(
                "http://www.service.example/kuaigo/userAccountantView_searchUserAccountantViewInfo.app",
                getaccountlistener);
        request.setMothed("post");
        request.put("start", mStart); // 起始页
        request.put("limit", mLimit); // 每页大小
        request.put("queryString", queryString);
        request.put("isSecret", false);
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<UserAccountViewMap>>() {
                }.getType());
    }

    /**
     * Shared callback for the list and search requests. On success it stores the data and hands
     * drawing to mHandler; on failure it shows a network error tip.
     */
    private OnRequestListener getaccountlistener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // The dialog is dismissed here on every result; the handler also dismisses it if it is
            // still showing.
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                showView(true);
                // The unchecked cast relies on the TypeToken given when the request was sent.
                mUserAccounts = (List<UserAccountViewMap>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                // A null data list sends no message, so the map and the dialog state are left
                // unchanged.
                if (mUserAccounts != null) {
                    if (mUserAccounts.size() > 0) {
                        mHandler.sendEmptyMessage(Constant.LOADING_INIT);
                    } else {
                        mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
            }
        }
    };

    // 生成地图标记的视图
    public View getMapMarkerView(UserAccount user) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so layout parameters from the root of item_mark_map are not
        // applied.
        View view = layoutInflater.inflate(R.layout.item_mark_map, null);
        return view;
    }

    /**
     * 添加会计的位置
     * 
     * @param userAccounts
     * @param baiduMap
     */
    private void setMapMarker(final List<UserAccountViewMap> userAccounts, final BaiduMap baiduMap) {
        // A zero latitude or longitude counts as missing, so such accounts get no marker;
        // setCenter and the click listener skip the same accounts.
        for (int i = 0; i < userAccounts.size(); i++) {
            double lat = 0;
            double longt = 0;
            if (userAccounts.get(i).getLatitude() != null) {
                lat = userAccounts.get(i).getLatitude();
            }
            if (userAccounts.get(i).getLongitude() != null) {
                longt = userAccounts.get(i).getLongitude();
            }
            if (lat != 0 && longt != 0) {
                BaiduLocationManager.setMarker(baiduMap, lat, longt);
            }
        }

        // 点击标记时显示弹窗
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng ll = marker.getPosition();

                // Finds the account whose position produces the same LatLng text as the tapped
                // marker. If two accounts share a position, the first in the list opens.
                for (UserAccountViewMap user : userAccounts) {
                    double lat_latitude = 0;
                    double lat_longitude = 0;
                    if (user.getLatitude() != null) {
                        lat_latitude = user.getLatitude();
                    }
                    if (user.getLongitude() != null) {
                        lat_longitude = user.getLongitude();
                    }
                    if (lat_latitude == 0 || lat_longitude == 0) {
                        continue;
                    }
                    LatLng startLatLng = new LatLng(lat_latitude, lat_longitude);
                    // LatLng objects are compared by their string form, so a marker matches only
                    // when its position prints the same way as the account's coordinates.
                    if (startLatLng.toString().equals(ll.toString())) {
                        // 设置弹窗数据效果
                        BaiduLocationManager.MarkInfoWindow(getActivity(), baiduMap,
                                R.layout.item_mark_map, user, lat_latitude, lat_longitude);
                        break;
                    }
                }
                // Returning true marks the tap as handled even when no account matched.
                return true;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled here, so they do not close the info
                // window.
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Any tap on empty map closes whichever info window the marker listener opened.
                baiduMap.hideInfoWindow();// 隐藏InfoWindow
            }
        });

    }

    /**
     * Only records the loaded state; no views are shown or hidden.
     */
    private void showView(boolean show) {
        if (show) {
            isLoaded = true;
        } else {
            isLoaded = false;
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void loadDatas() {
        // The request is sent even if there is no dialog; only showing the dialog depends on it.
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.show();
        }
        getAccountList();// 加载通接口
    }

    @Override
    public void isShowFragment() {
        // Tells the listener a child fragment is loading each time this tab becomes visible.
        if (mOnLoadFragmentListener != null) {
            mOnLoadFragmentListener.onLoadChildFragment(true);
        }
    }

    @Override
    public void isHideFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                UIUtils.hideSoftInputMethod(getActivity(), mSearchEt, false);
                
                // The input is trimmed, so whitespace-only text counts as empty. That case shows a
                // toast saying the search condition can't be empty, and no request is sent.
                String query = mSearchEt.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    searchAccountList(query);
                } else {
                    UIUtils.showCommonShortToast(getActivity(), "搜索条件不能为空");
                }
                
                
                break;
            default:
                break;
        }

    }

}
