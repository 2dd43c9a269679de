/*
 * Lets the user pick a province, city and district from a work-area tree fetched from the server,
 * type a street address, and return the chosen area with geocoded coordinates to the calling
 * screen. onCreate sends the list request behind a loading dialog. The response listener signals
 * mHandler, which splits the areas by depth and sets a default province. Each area button opens a
 * WorkAreaChoiceFragmentDialog tagged with its level, and OnActionTaken writes the picked item
 * back, clearing every level below it. The confirm button geocodes the address and only finishes
 * once both coordinates come back.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.baidu.BaiduLocationManager;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.WorkAreaChoiceFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择工作区域
 */
public class SelectWorkAreaActivity extends BaseActivity implements View.OnClickListener, BaseDialogFragment.OnActionListener {
	private EditText et_area_detail_input;
	private Button mArea_btn_1;
	private Button mArea_btn_2;
	private Button mArea_btn_3;
	private Button register_btn;
	
	private LoadingProgressDialog mLoadingDialog;
	private CoreNetRequest mRequest;
	private String mAreaDetail;
	
	/**
	 * Every area returned by the server, split by depth: _1 holds depth 1 (provinces), _2 depth 2
	 * and _3 depth 3.
	 */
	private List<WorkAreaInfo> mWorkAreaList_1;
	private List<WorkAreaInfo> mWorkAreaList_2;
	private List<WorkAreaInfo> mWorkAreaList_3;
	
	/**
	 * Children of the current province and city, rebuilt from mWorkAreaList_2/_3 by parent id each
	 * time a higher level changes.
	 */
	private List<WorkAreaInfo> mCurrentWorkAreaList_2;
	private List<WorkAreaInfo> mCurrentWorkAreaList_3;
	
	private List<WorkAreaInfo> mWorkAreaAllList;
	
	/**
	 * Current selection at each level; a null value means that level has not been chosen yet.
	 */
	private WorkAreaInfo mCurrentArea_1;
	private WorkAreaInfo mCurrentArea_2;
	private WorkAreaInfo mCurrentArea_3;
	
	private BaiduLocationManager mLocationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// The lists are created before the request is sent, so getWorkAreaList can add to them
		// without null checks.
		mWorkAreaList_1 = new ArrayList<WorkAreaInfo>();
		mWorkAreaList_2 = new ArrayList<WorkAreaInfo>();
		mWorkAreaList_3 = new ArrayList<WorkAreaInfo>();
		
		mCurrentWorkAreaList_2 = new ArrayList<WorkAreaInfo>();
		mCurrentWorkAreaList_3 = new ArrayList<WorkAreaInfo>();
		
		mLocationManager = BaiduLocationManager.getInstance(getApplicationContext(), 0);
		
		mLoadingDialog = new LoadingProgressDialog(SelectWorkAreaActivity.this);
		mLoadingDialog.show();
		// The request goes out before initView binds the buttons, but the reply is delivered
		// through mHandler, and the handler's work touches those buttons.
		getStoreListRequest();
		
		initView();
		showView(false);
		
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
	}

	private void initView() {
		((TextView)findViewById(R.id.tv_header_title)).setText("选择所在区域");
		et_area_detail_input = (EditText) findViewById(R.id.et_area_detail_input);
		mArea_btn_1 = (Button) findViewById(R.id.btn_area_1);
		mArea_btn_2 = (Button) findViewById(R.id.btn_area_2);
		mArea_btn_3 = (Button) findViewById(R.id.btn_area_3);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setText("确定");
		register_btn.setVisibility(View.VISIBLE);
		
		mArea_btn_1.setOnClickListener(this);
		mArea_btn_2.setOnClickListener(this);
		mArea_btn_3.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}
	
	/**
	 * Preselects the first province, for example the first depth-1 entry in server order. Level 2
	 * is clickable only when that province has children, and level 3 stays disabled until a city
	 * is picked.
	 */
	private void initData() {
		if (null != mWorkAreaList_1 && mWorkAreaList_1.size() > 0) {
			mArea_btn_1.setText(mWorkAreaList_1.get(0).getAreaName());
			mCurrentArea_1 = mWorkAreaList_1.get(0);
		}
		
		mArea_btn_2.setText("请选择");
		mArea_btn_3.setText("请选择");
		if (null != mCurrentArea_1) {
			mCurrentWorkAreaList_2 = getWorAreaListByParentId(mCurrentArea_1.getId(), mWorkAreaList_2);
			if (null != mCurrentWorkAreaList_2 && mCurrentWorkAreaList_2.size() > 0) {
				mArea_btn_2.setOnClickListener(this);
				mArea_btn_3.setOnClickListener(null);
			} else {
				mArea_btn_2.setOnClickListener(null);
				mArea_btn_3.setOnClickListener(null);
			}
		} else {
			mArea_btn_2.setOnClickListener(null);
			mArea_btn_3.setOnClickListener(null);
		}
	}
	
	/**
	 * Posts 1003 only when the call succeeds and returns a non-empty list. Both failure and an
	 * empty list post 1001, which only dismisses the loading dialog.
	 */
	private OnRequestListener getStoreListListener = new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			if(CommonUtils.isReturnDataSuccess(session)) {
				mWorkAreaAllList = (List<WorkAreaInfo>) session.getResponse().getData();
				if (null != mWorkAreaAllList && mWorkAreaAllList.size() > 0) {
					mHandler.sendEmptyMessage(1003);
				} else {
					mHandler.sendEmptyMessage(1001);
				}
			} else {
				mHandler.sendEmptyMessage(1001);
			}
		}
	};
	
	private void getStoreListRequest() {
		mRequest = new CoreNetRequest("https://www.app-server.example/service/workArea_listWorkAreaInfo.app", getStoreListListener);
		mRequest.setMothed("post");
		// The TypeToken tells the network layer to parse the response data as List<WorkAreaInfo>,
		// which the listener casts back.
		Type type = new TypeToken<List<WorkAreaInfo>>(){}.getType();
		NetworkManager.getInstance().sendRequest(mRequest, type);
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity.
	 * Messages from the network callback are therefore processed there, where the views can be
	 * touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			switch (msg.what) {
			case 1003:
				// getWorkAreaList appends without clearing, so a second 1003 message would add
				// every area to the depth lists a second time.
				getWorkAreaList(mWorkAreaAllList);
				initData();
				showView(true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Entries whose depth is not 1, 2 or 3 are dropped.
	 */
	private void getWorkAreaList(List<WorkAreaInfo> allAreaList) {
		if (null != allAreaList && allAreaList.size() > 0) {
			for (WorkAreaInfo workAreaInfo : allAreaList) {
				if (workAreaInfo.getDepth() == 1) {
					mWorkAreaList_1.add(workAreaInfo);
				} else if (workAreaInfo.getDepth() == 2) {
					mWorkAreaList_2.add(workAreaInfo);
				} else if (workAreaInfo.getDepth() == 3) {
					mWorkAreaList_3.add(workAreaInfo);
				}
			}
		}
	}

	private void showView(boolean isNotFirst) {
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_area_1:
			showChooceBillTypeDialog(mWorkAreaList_1, "Provincial");
			break;
		case R.id.btn_area_2:
			showChooceBillTypeDialog(mCurrentWorkAreaList_2, "Urban");
			break;
		case R.id.btn_area_3:
			showChooceBillTypeDialog(mCurrentWorkAreaList_3, "Areas");
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_btn:
			// Requires a district choice and a non-empty street text, in that order, before
			// geocoding. A district can only be chosen after a city, so mCurrentArea_2 is set
			// whenever mCurrentArea_3 is.
			if (null == mCurrentArea_3) {
				UIUtils.showCommonShortToast(SelectWorkAreaActivity.this, "请选择地区");
			} else if (TextUtils.isEmpty(et_area_detail_input.getText().toString())){
				UIUtils.showCommonShortToast(SelectWorkAreaActivity.this, "请填写详细地址");
			} else {
				if (null == mLoadingDialog) {
					mLoadingDialog = new LoadingProgressDialog(SelectWorkAreaActivity.this);
				}
				mLoadingDialog.show();
				// Geocodes with the city name as the city and district name plus street text as
				// the address, e.g. district "A" and street "B 1" give "AB 1".
				mLocationManager.getGeocode(mCurrentArea_2.getAreaName(), mCurrentArea_3.getAreaName() + et_area_detail_input.getText().toString(), 
						new BaiduLocationManager.OnGeoCodeResultListener() {
							@Override
							public void onGetGeoCodeResult(Double latitude,
									Double longitude) {
								mLoadingDialog.dismiss();
								// When the geocoder returns a null coordinate, the dialog is
								// dismissed and the user stays on the screen.
								if (null != latitude && null != longitude) {									
									// The detail string joins the province, city, district and
									// street text with no separators.
									mAreaDetail = mCurrentArea_1.getAreaName() + mCurrentArea_2.getAreaName() + mCurrentArea_3.getAreaName() + et_area_detail_input.getText().toString();
									if (null != mCurrentArea_3) {
										Intent intent = new Intent();
										intent.putExtra("workAreaInfo", mCurrentArea_3);
										intent.putExtra("detail", mAreaDetail);
										intent.putExtra("longitude", longitude);
										intent.putExtra("latitude", latitude);
										
										// The caller receives the district object, the joined
										// address and both coordinates, read by the keys used in
										// putExtra above.
										SelectWorkAreaActivity.this.setResult(Constant.ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA, intent);
										SelectWorkAreaActivity.this.finish();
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

	private void getSelectWorkArea_2() {
	}

	private void getSelectWorkArea_3() {
	}

	/**
	 * Returns null when areaList is null or empty. Otherwise it returns a new list, possibly
	 * empty, of the entries whose parentId matches. For example, parentId 5 over entries with
	 * parents 5, 7 and 5 gives two entries.
	 */
	private List<WorkAreaInfo> getWorAreaListByParentId(int parentId,
			List<WorkAreaInfo> areaList) {
		if (null != areaList && areaList.size() >= 1) {
			CommonUtils.log("getWorAreaListByParentId -------> parentId:"
					+ parentId);
			List<WorkAreaInfo> currrWorkAreaList = new ArrayList<WorkAreaInfo>();
			for (WorkAreaInfo areaInfo : areaList) {
				if (areaInfo.getParentId() == parentId) {
					CommonUtils.log("info.getParentId():"
							+ areaInfo.getParentId() + " / info.getAreaName():"
							+ areaInfo.getAreaName());
					currrWorkAreaList.add(areaInfo);
				}
			}
			return currrWorkAreaList;
		} else {
			return null;
		}
	}

	/**
	 * The tag is used both as the fragment tag and as the key OnActionTaken switches on. The list
	 * is passed as Serializable, so it must be a serializable List implementation such as the
	 * ArrayLists built here.
	 */
	private void showChooceBillTypeDialog(List<WorkAreaInfo> list, String tag) {
		WorkAreaChoiceFragmentDialog industryDialog = WorkAreaChoiceFragmentDialog
				.newInstance();
		Bundle data = new Bundle();
		data.putString("tag", tag);
		data.putSerializable("list", (Serializable) list);
		industryDialog.setArguments(data);
		industryDialog.setOnActionListener(SelectWorkAreaActivity.this);
		industryDialog
				.show(SelectWorkAreaActivity.this.getSupportFragmentManager(),
						tag);
	}

	@Override
	public void OnActionTaken(Bundle data, String tag) {
		// Picking a province clears the city and district choices and their labels and recomputes
		// the city list. The district button stays disabled until a city is chosen.
		if (tag.equals("Provincial")) {
			mCurrentArea_1 = (WorkAreaInfo) data.get("item");
			if (null != mCurrentArea_1) {
				mCurrentWorkAreaList_2 = getWorAreaListByParentId(mCurrentArea_1.getId(), mWorkAreaList_2);
				mCurrentArea_2 = null;
				mCurrentArea_3 = null;
				mArea_btn_1.setText(mCurrentArea_1.getAreaName());
				mArea_btn_2.setText("请选择");
				mArea_btn_3.setText("请选择");
				if (null != mCurrentWorkAreaList_2 && mCurrentWorkAreaList_2.size() > 0) {
					mArea_btn_2.setOnClickListener(this);
				} else {
					mArea_btn_2.setOnClickListener(null);
				}
				mArea_btn_3.setOnClickListener(null);
			}
		} else if (tag.equals("Urban")) {
			// Picking a city clears only the district choice and enables the district button when
			// that city has children.
			mCurrentArea_2 = (WorkAreaInfo) data.get("item");
			if (null != mCurrentArea_2) {
				mCurrentWorkAreaList_3 = getWorAreaListByParentId(mCurrentArea_2.getId(), mWorkAreaList_3);
				mArea_btn_2.setText(mCurrentArea_2.getAreaName());
				mCurrentArea_3 = null;
				mArea_btn_3.setText("请选择");
				if (null != mCurrentWorkAreaList_3 && mCurrentWorkAreaList_3.size() > 0) {
					mArea_btn_3.setOnClickListener(this);
				} else {
					mArea_btn_3.setOnClickListener(null);
				}
			}
		} else if (tag.equals("Areas")) {
			mCurrentArea_3 = (WorkAreaInfo) data.get("item");
			if (null != mCurrentArea_3) {
				mArea_btn_3.setText(mCurrentArea_3.getAreaName());
			}
		}
	}
}
