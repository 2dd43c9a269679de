/*
 * An Android screen for collecting up to four cropped photos, a title and a bill year and month,
 * uploading the photos through AliyunUtil and then posting one JSON batch record for the company
 * passed in the intent. Photos arrive through CropImageManager and mOnCropImageListener, which
 * insert each image into three parallel lists ahead of a trailing "add" placeholder that the grid
 * shows as the add tile. Pressing upload checks the title and photo count, shows a loading dialog
 * and starts the upload, whose success calls createBillInfo; that request's listener closes the
 * screen with a refresh result. A bill-type dialog path also exists: getBillTypeList fills the
 * type lists, the dialog's listener either selects a type or calls saveNewBillType.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.UpdateBillImageListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.BillTypeInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.ReportTypeInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.AliyunUtil;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.view.wheel.SelectYmdView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateBillActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Photo cap. When the fourth photo is inserted at index 3, the placeholder shifts to index 4
	 * and is removed, so the grid stops offering the add tile.
	 */
	private static final int MAX_IMAG_NUM = 4;
	private GridView mGridview;
	private UpdateBillImageListAdapter mAdapter;
	/**
	 * These three lists stay the same length and order. listBillUrl holds Base64 bitmaps and backs
	 * the adapter, while listBillName and listBillPath are handed to the upload.
	 */
	private List<String> listBillUrl;
	private List<String> listBillName;
	private List<String> listBillPath;
	private Button mSendBtn;
	private EditText mRequestTitleET;
	private TextView mTitleTextView;
	private Button mBillTypeBtn;
	private Button mBillTimeBtn;
	/**
	 * -1 means no bill type has been chosen yet.
	 */
	private int mSelectTypeId = -1;
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * Set once in onCreate, and bounds the year picker to the current year and the 55 years before
	 * it.
	 */
	private int mCurrentYear = 0;
	private int mSelectYear;
	private int mSelectMouth;
	/**
	 * Passed back to the picker as its starting value, and replaced by whatever the picker
	 * returns.
	 */
	private String mSelectDayStr;

	private MyCompanyInfo mCompanyInfo;
	private List<SingleChoiceEntity> mBillTypeDialogList;
	private List<BillTypeInfo> mBillTypeList;

	// 用来标记当前图片位置
	private int mCurrentImageNum;

	private AdapterView.OnItemClickListener mGridViewOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the "add" tile starts photo capture; tapping an existing photo does nothing.
			// The cropped result comes back in mOnCropImageListener.
			if (mAdapter.getItem(position).equals("add")) {
				CropImageManager.getInstance(UpdateBillActivity.this).getNewPhoto();
			}
		}
	};

	@SuppressWarnings("serial")
	public class UpdateBillInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private Integer companyId;
		private Integer billDateYear;
		private Integer billDateMonth;
		private String billGroupName;
		private List<String> listBillUrl;
	}

	/**
	 * Handles the batch-save reply. The dialog exists here because it is created before the upload
	 * starts. The result code lets the calling screen know to refresh its bills.
	 */
	private OnRequestListener requestTopicListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(UpdateBillActivity.this, "创建成功");
				setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_BILL);
				finish();
			} else {
				CommonUtils.accessNetWorkFailtureTip(UpdateBillActivity.this, session, false);
			}
		}
	};

	private FragmentBacic.OnActionListener mSelectdayActionListener = new FragmentBacic.OnActionListener() {

		@Override
		public void OnActionTaken(Bundle action, String tag) {
			// The date string is split on '-', and the first two parts become year and month.
			// Integer.valueOf drops leading zeros, so a month part "03" is shown as 3月.
			mSelectDayStr = action.getString("date");

			if (mSelectDayStr != null) {
				String[] strs = mSelectDayStr.split("-");
				if (strs != null && strs.length > 0) {
					String year = strs[0];
					String mouth = strs[1];
					mSelectYear = Integer.valueOf(year);
					mSelectMouth = Integer.valueOf(mouth);
					mBillTimeBtn.setText(new StringBuilder().append(mSelectYear).append("年")
							.append(mSelectMouth).append("月").toString());
				}
			}
		}
	};

	private BaseDialogFragment.OnActionListener mTypeActionListener = new BaseDialogFragment.OnActionListener() {

		@Override
		public void OnActionTaken(Bundle action, String tag) {
			// isNew marks a name typed into the dialog, which must be created on the server before
			// it can be selected. Otherwise the chosen item's id becomes the selected type.
			boolean isNew = action.getBoolean("isNew");
			String typeName = action.getString("typeName");
			if (isNew) {
				if (!TextUtils.isEmpty(typeName)) {
					CommonUtils.log("typeName : " + typeName);
					saveNewBillType(typeName);
				}
			} else {
				SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
				if (item != null) {
					mBillTypeBtn.setText(item.getName());
					mSelectTypeId = item.getId();
				}
			}
		}
	};

	private OnRequestListener getBillTypelistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			if (CommonUtils.isReturnDataSuccess(session)) {
				// This cast relies on the List<BillTypeInfo> TypeToken that getBillTypeList passes
				// to NetworkManager.
				mBillTypeList = (List<BillTypeInfo>) session.getResponse().getData();
				// Each BillTypeInfo is mapped to a SingleChoiceEntity (id and name) for the
				// dialog. A null or empty list opens nothing and shows no message.
				if (mBillTypeList != null && mBillTypeList.size() > 0) {
					mBillTypeDialogList = new ArrayList<SingleChoiceEntity>();
					for (BillTypeInfo item : mBillTypeList) {
						SingleChoiceEntity entity = new SingleChoiceEntity();
						entity.setId(item.getId());
						entity.setName(item.getTypeName());
						mBillTypeDialogList.add(entity);
					}
					if (mBillTypeDialogList != null && mBillTypeDialogList.size() >= 1) {
						showChooceBillTypeDialog();
					} else {
						UIUtils.showCommonShortToast(UpdateBillActivity.this, "获取类型列表失败");
						return;
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(UpdateBillActivity.this, session, false);
			}
		}
	};

	private Bitmap mPhotoBitmap = null; // 照片

	/**
	 * 裁剪图片完毕回调
	 */
	private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {
		@Override
		public void getCropBitmap(Bitmap cropBitmap, String name, String path) {
			CommonUtils.log("getCropBitmap ---> path:" + name + " / name :" + path);
			mPhotoBitmap = cropBitmap;
			String bitmapStr = Base64Utils.bitmapToString(mPhotoBitmap);
			// mCurrentImageNum equals the number of photos so far, so inserting there pushes "add"
			// one slot right. After the first crop the lists read [img0, add]; after the fourth
			// they read [img0..img3, add], and the block below drops index 4.
			listBillUrl.add(mCurrentImageNum, bitmapStr);
			listBillName.add(mCurrentImageNum, path);
			listBillPath.add(mCurrentImageNum, name);
			if (mCurrentImageNum == MAX_IMAG_NUM - 1) {
				listBillUrl.remove(MAX_IMAG_NUM);
				listBillName.remove(MAX_IMAG_NUM);
				listBillPath.remove(MAX_IMAG_NUM);
			}
			mAdapter.notifyDataSetChanged();
			mCurrentImageNum++;
			// Only the Base64 string is kept, so the bitmap is released right after encoding.
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	};

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_bill);

		// The listener is registered before the grid exists, so a crop result always has a
		// receiver.
		setOnCropImageListener(mOnCropImageListener);

		// Each list starts with only the placeholder, so the grid first shows a single add tile.
		listBillUrl = new ArrayList<String>(4);
		listBillUrl.add("add");
		listBillName = new ArrayList<String>(4);
		listBillName.add("add");
		listBillPath = new ArrayList<String>(4);
		listBillPath.add("add");
		mAdapter = new UpdateBillImageListAdapter(this, listBillUrl);
		// Required. createBillInfo and both type requests read its company id.
		mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra("companyInfo");

		Calendar calendar = Calendar.getInstance();
		mCurrentYear = calendar.get(Calendar.YEAR);
		// The current date is parsed the same way as a picker result, so the time button starts on
		// the current year and month.
		mSelectDayStr = DateUtils.getCurrentDateTime();

		String[] strs = mSelectDayStr.split("-");
		if (strs != null && strs.length > 0) {
			String year = strs[0];
			String mouth = strs[1];
			mSelectYear = Integer.valueOf(year);
			mSelectMouth = Integer.valueOf(mouth);
		}

		initView();
		initData();
	}

	private void initView() {
		mRequestTitleET = (EditText) findViewById(R.id.et_title);
		mSendBtn = (Button) findViewById(R.id.btn_upload);
		mSendBtn.setOnClickListener(this);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mBillTypeBtn = (Button) findViewById(R.id.btn_report_type);
		mBillTypeBtn.setOnClickListener(this);
		mBillTimeBtn = (Button) findViewById(R.id.btn_report_time);
		mBillTimeBtn.setOnClickListener(this);
		mBillTimeBtn.setText(new StringBuilder().append(mSelectYear).append("年").append(mSelectMouth).append("月").toString());
		mBillTypeBtn.setText("请选择类别");
		// The type button is hidden, and createBillInfo sends no type id.
		mBillTypeBtn.setVisibility(View.GONE);
		mSendBtn.setVisibility(View.VISIBLE);

		mGridview = (GridView) findViewById(R.id.gridview);
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(mGridViewOnClickListener);
	}

	private void initData() {
		mTitleTextView.setText("上传票据");
	}

	/**
	 * The request takes the selected year and month, the company id, the title and the
	 * non-placeholder entries of listBillName. Gson turns it into JSON and posts it, and the reply
	 * goes to requestTopicListener.
	 */
	private void createBillInfo(String title) {
		CoreNetRequest request = new CoreNetRequest("https://www.bill-service.example/api/bill_batchSaveBillInfoOss.app",
				requestTopicListener);
		request.setMothed("post");
		UpdateBillInfo billInfo = new UpdateBillInfo();
		billInfo.billDateMonth = mSelectMouth;
		billInfo.billDateYear = mSelectYear;
		billInfo.companyId = mCompanyInfo.getCompanyId();
		billInfo.listBillUrl = getBillPhotoList(listBillName);
		billInfo.billGroupName = title;

		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		String requestStr = gson.toJson(billInfo);

		// If serialization yields an empty string, a toast is shown instead and nothing is sent.
		if (TextUtils.isEmpty(requestStr)) {
			UIUtils.showCommonShortToast(UpdateBillActivity.this, "数据异常，无法创建");
		} else {
			request.setGsonString(requestStr);
			// With a null type, NetworkManager is given no type for the response; the listener
			// only checks for success.
			NetworkManager.getInstance().sendRequest(request, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_upload:
			String title = mRequestTitleET.getText().toString();
			if (TextUtils.isEmpty(title)) {
				UIUtils.showCommonShortToast(UpdateBillActivity.this, "请输入标题内容");
				return;
			}

			// The "add" placeholder is not counted, so at least one chosen photo is required.
			if (listBillUrl == null || getBillPhotoList(listBillUrl).size() < 1) {
				UIUtils.showCommonShortToast(UpdateBillActivity.this, "请设置图片");
				return;
			}

			// A new dialog is made for each upload. It cannot be dismissed by touching outside, so
			// it stays up until a success or failure path dismisses it.
			mLoadingProgressDialog = new LoadingProgressDialog(UpdateBillActivity.this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();

			AliyunUtil.getInstance().putObjectRequest(listBillName, listBillPath, new AliyunUtil.AliyunCallback() {

				@Override
				public void onSuccess() {
					// The title is read again here, after the upload, rather than reusing the
					// value checked above.
					createBillInfo(mRequestTitleET.getText().toString());
				}

				@Override
				public void onFailure(String errorCode, final String errorMsg) {
					// The uploads report on their worker thread; the dialog and toast belong to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
								mLoadingProgressDialog.dismiss();
							}
							UIUtils.showCommonShortToast(UpdateBillActivity.this, errorMsg);
						}
					});
				}
			});
			break;
		case R.id.btn_report_time:
			SelectYmdView selectDaysView = new SelectYmdView();
			selectDaysView.setOnActionListener(mSelectdayActionListener);
			Bundle bundle = new Bundle();
			bundle.putString("title", "选择日期");
			// The range covers the current year and the 55 before it. showDay false limits the
			// picker to year and month, and the result returns through mSelectdayActionListener.
			bundle.putInt("min", mCurrentYear - 55);
			bundle.putInt("max", mCurrentYear);
			bundle.putBoolean("showDay", false); // 是否显示天数
			if (!TextUtils.isEmpty(mSelectDayStr)) {
				CommonUtils.log("mSelectDayStr : " + mSelectDayStr);
				bundle.putString("date", mSelectDayStr);
			}
			bundle.putString("tag", "selectday");
			selectDaysView.setArguments(bundle);
			selectDaysView.show(getSupportFragmentManager(), "SelectYmdView");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the current type list. The isNew flag, which lets the dialog accept a new type name,
	 * is set only when UserType.isAccount() or isExpert() is true.
	 */
	private void showChooceBillTypeDialog() {
		SingleChoiceFragmentDialog industryDialog = SingleChoiceFragmentDialog.newInstance();
		Bundle industryBundle = new Bundle();
		industryBundle.putString("title", "请选择类别");
		industryBundle.putSerializable("list", (Serializable) mBillTypeDialogList);
		if (UserType.isAccount() || UserType.isExpert()) {
			industryBundle.putBoolean("isNew", true);
		}
		industryDialog.setArguments(industryBundle);
		industryDialog.setOnActionListener(mTypeActionListener);
		industryDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
	}

	/**
	 * Posts the company id. The TypeToken tells NetworkManager to parse the data as
	 * List<BillTypeInfo>, and getBillTypelistRequestListener reads the result.
	 */
	private void getBillTypeList() {
		CoreNetRequest request = new CoreNetRequest("https://www.bill-service.example/api/billTypeView_listBillTypeViewInfo.app",
				getBillTypelistRequestListener);
		request.setMothed("post");
		request.put("companyId", mCompanyInfo.getCompanyId());
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<BillTypeInfo>>() {
		}.getType());
	}

	/**
	 * On success, the new type is appended to both mBillTypeList and mBillTypeDialogList, so the
	 * next dialog lists it, and it becomes the selection. Both lists must already exist from an
	 * earlier getBillTypeList reply.
	 */
	private void saveNewBillType(String typeName) {
		// The dialog is only reshown if an upload has already created it; otherwise the request
		// runs without one.
		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}

		CoreNetRequest request = new CoreNetRequest("https://www.bill-service.example/api/billType_saveBillTypeInfo.app", new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}

				if (CommonUtils.isReturnDataSuccess(session)) {
					BillTypeInfo billTypeInfo = (BillTypeInfo) session.getResponse().getData();

					if (billTypeInfo != null) {
						mBillTypeList.add(billTypeInfo);
						mBillTypeDialogList.add(new SingleChoiceEntity(billTypeInfo.getId(), billTypeInfo
								.getTypeName()));
						mBillTypeBtn.setText(billTypeInfo.getTypeName());
						mSelectTypeId = billTypeInfo.getId();
						UIUtils.showCommonShortToast(UpdateBillActivity.this, "添加成功!");
					}

				} else {
					UIUtils.showCommonShortToast(UpdateBillActivity.this, "添加失败");
					CommonUtils.accessNetWorkFailtureTip(UpdateBillActivity.this, session, false);
				}
			}
		});
		request.setMothed("post");
		request.put("companyId", mCompanyInfo.getCompanyId());
		request.put("typeName", typeName);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<ReportTypeInfo>() {
		}.getType());

	}

	/**
	 * Required by XListView.IXListViewListener. Nothing on this screen pages or refreshes, so it
	 * is empty.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Returns every entry except "add". A null list, or one with at most one entry, gives an empty
	 * list, because a single entry can only be the placeholder; for example [a, b, add] gives [a,
	 * b].
	 */
	public List<String> getBillPhotoList(List<String> list) {
		List<String> resultList = new ArrayList<String>();
		if (list == null || list.size() <= 1) {
			return resultList;
		}
		for (String url : list) {
			if (!url.equals("add")) {
				resultList.add(url);
			}
		}
		return resultList;
	}

	private void recycleImageView(ImageView imageView, Bitmap bm) {
		// A bitmap that is already recycled is skipped, and the view is cleared either way.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		imageView.setImageBitmap(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Usually already null, since the crop callback recycles each bitmap right after encoding
		// it.
		if (mPhotoBitmap != null) {
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	}
}
