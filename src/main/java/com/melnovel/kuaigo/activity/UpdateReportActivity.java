/*
 * Lets the user submit a report made of a title, a cropped photo, a category and a year/month,
 * tagged with the company id passed in the launch intent. Year and month come from a '-' separated
 * date string: the current date at start, later the picker's result. The category list is fetched
 * on the first tap of the category button, cached as dialog entries, and shown in a single-choice
 * dialog. Some user types may also add a category there, which is saved on the server, appended to
 * the cache and selected. Upload checks all inputs, Base64-encodes the photo, posts everything,
 * and on success returns a refresh result and closes.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.ReportTypeInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.view.wheel.SelectYmdView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateReportActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private EditText mRequestTitleET;
	private ImageView iv_bill_pic;
	private View mAddImageIB;
	private Button mBillTypeBtn;
	private Button mBillTimeBtn;
	private Button mSendBtn;
	private TextView mTitleTextView;

	private MyCompanyInfo mCompanyInfo;

	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * Year and month taken from the first two '-' separated parts of mSelectDayStr; they label the
	 * time button and are sent as reportDateYear and reportDateMonth.
	 */
	private int mSelectYear;
	private int mSelectMouth;
	/**
	 * -1 means no category chosen yet, and upload refuses while it stays -1; it is set by a dialog
	 * pick or by a newly saved category.
	 */
	private int mSelectTypeId = -1;

	/**
	 * Handed back to the picker so it reopens at the last chosen date.
	 */
	private String mSelectDayStr;
	/**
	 * Anchors the picker's year range.
	 */
	private int mCurrentYear = 0;

	/**
	 * Server category records; mBillTypeDialogList holds the matching dialog entries and stays
	 * null until a fetch succeeds, which is how a tap decides between fetching and showing the
	 * dialog.
	 */
	private List<ReportTypeInfo> mBillTypeList;
	private List<SingleChoiceEntity> mBillTypeDialogList;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_report);
		// Registers the crop callback with the base activity so photos picked later reach
		// mOnCropImageListener.
		setOnCropImageListener(mOnCropImageListener);

		// Every request reads its company id from this object, so the launching intent must supply
		// it.
		mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra(
				"companyInfo");

		Calendar calendar = Calendar.getInstance();
		mCurrentYear = calendar.get(Calendar.YEAR);

		mSelectDayStr = DateUtils.getCurrentDateTime();

		// The first part is the year and the second the month; Integer.valueOf drops leading
		// zeros, so a month part "05" becomes 5.
		String[] strs = mSelectDayStr.split("\\-");
		if (strs != null && strs.length > 0) {
			String year = strs[0];
			String mouth = strs[1];
			mSelectYear = Integer.valueOf(year);
			mSelectMouth = Integer.valueOf(mouth);
		}

		// initView labels the time button from mSelectYear and mSelectMouth, so they must be
		// parsed first.
		initView();
		initData();
	}

	private void initView() {

		mRequestTitleET = (EditText) findViewById(R.id.et_title);

		mSendBtn = (Button) findViewById(R.id.btn_upload);
		mSendBtn.setOnClickListener(this);

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

		iv_bill_pic = (ImageView) findViewById(R.id.iv_bill_pic);

		mAddImageIB = findViewById(R.id.btn_add_img);
		mAddImageIB.setOnClickListener(this);

		mBillTypeBtn = (Button) findViewById(R.id.btn_report_type);
		mBillTypeBtn.setOnClickListener(this);

		mBillTimeBtn = (Button) findViewById(R.id.btn_report_time);
		mBillTimeBtn.setOnClickListener(this);

		mBillTimeBtn.setText(mSelectYear + "年" + mSelectMouth + "月");

		mBillTypeBtn.setText("请选择类别");

	}

	private void initData() {
		mTitleTextView.setText("上传表单");
	}

	/**
	 * Upload response: on success it sets the refresh result code for the caller and finishes; on
	 * failure it shows the error tip and leaves the form open for another try.
	 */
	private OnRequestListener requestTopicListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(UpdateReportActivity.this, "创建成功");
				setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_REPORT);

				finish();
			} else {
				CommonUtils.accessNetWorkFailtureTip(UpdateReportActivity.this, session, false);
			}
		}
	};

	/**
	 * Picker callback, parsed like the start-up date. A null date leaves year and month as they
	 * were, but it clears mSelectDayStr, so the next picker opens without a preset date.
	 */
	private FragmentBacic.OnActionListener mSelectdayActionListener = new FragmentBacic.OnActionListener() {

		@Override
		public void OnActionTaken(Bundle action, String tag) {
			mSelectDayStr = action.getString("date");
			if (mSelectDayStr != null) {
				String[] strs = mSelectDayStr.split("\\-");
				if (strs != null && strs.length > 0) {
					String year = strs[0];
					String mouth = strs[1];
					mSelectYear = Integer.valueOf(year);
					mSelectMouth = Integer.valueOf(mouth);
					mBillTimeBtn.setText(mSelectYear + "年" + mSelectMouth + "月");
				}
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_add_img:
			// The photo arrives later, through mOnCropImageListener.
			CropImageManager.getInstance(this).getNewPhoto();
			break;

		case R.id.btn_report_type:
			// The first tap only starts the fetch and stops here; the response handler opens the
			// dialog. Later taps reuse the cached list.
			if (mBillTypeDialogList == null) {
				if (mLoadingProgressDialog == null) {
					mLoadingProgressDialog = new LoadingProgressDialog(this);
				}
				mLoadingProgressDialog.show();
				getBillTypeList();
				break;
			}

			showChooceBillTypeDialog();
			break;
		case R.id.btn_report_time:
			SelectYmdView selectDaysView = new SelectYmdView();
			selectDaysView.setOnActionListener(mSelectdayActionListener);
			Bundle bundle = new Bundle();
			bundle.putString("title", "选择日期");
			// The range covers 56 years ending at the current year, and showDay false limits the
			// picker to year and month.
			bundle.putInt("min", mCurrentYear - 55);
			bundle.putInt("max", mCurrentYear);
			bundle.putBoolean("showDay", false);

			if (!TextUtils.isEmpty(mSelectDayStr)) {
				CommonUtils.log("mSelectDayStr : " + mSelectDayStr);
				bundle.putString("date", mSelectDayStr);
			}
			bundle.putString("tag", "selectday");
			selectDaysView.setArguments(bundle);
			selectDaysView.show(getSupportFragmentManager(), "SelectYmdView");
			break;

		case R.id.btn_upload:
			// Title, photo and category are checked in that order; the first one missing shows its
			// toast and stops the upload.
			if (TextUtils.isEmpty(mRequestTitleET.getText().toString())) {
				UIUtils.showCommonShortToast(UpdateReportActivity.this, "请输入标题内容");
				break;
			}

			if (mPhotoBitmap == null) {
				UIUtils.showCommonShortToast(UpdateReportActivity.this, "请设置图片");
				break;
			}

			if (mSelectTypeId == -1) {
				UIUtils.showCommonShortToast(UpdateReportActivity.this, "请选择类别");
				break;
			}

			// A new dialog for each upload; it cannot be dismissed by an outside touch, so it
			// stays until the response handler closes it.
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();

			// The full-size bitmap is encoded, not the compressed copy shown on screen.
			String data = Base64Utils.bitmapToString(mPhotoBitmap);
			createOtherInfo(mRequestTitleET.getText().toString(), data,
					mSelectTypeId);

			break;
		default:
			break;
		}
	}

	/**
	 * Cropped bitmap kept at full size for upload; it is recycled when replaced and in onDestroy.
	 */
	private Bitmap mPhotoBitmap = null;

	private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

		@Override
		public void getCropBitmap(Bitmap bitmap, String localpath, String net) {
			// The previous bitmap is recycled and the view cleared before the new one is set, so
			// only one full-size photo is held at a time.
			recycleImageView(iv_bill_pic, mPhotoBitmap);
			mPhotoBitmap = bitmap;
			iv_bill_pic.setImageBitmap(BitmapUitl.compressImage(bitmap));
		}
	};

	/**
	 * The filePath parameter carries the Base64 image text, not a path. No response type is given,
	 * unlike the category requests.
	 */
	private void createOtherInfo(String title, String filePath, int reportType) {
		CoreNetRequest request = new CoreNetRequest(
				"http://reports.example/app/report_saveReportInfo.app",
				requestTopicListener);
		request.setMothed("post");
		request.put("filePath", filePath);
		request.put("reportName", title);
		request.put("reportType", reportType);
		request.put("reportDateYear", mSelectYear);
		request.put("reportDateMonth", mSelectMouth);
		request.put("companyId", mCompanyInfo.getCompanyId());

		NetworkManager.getInstance().sendRequest(request, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPhotoBitmap != null) {
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	}

	/**
	 * An add-new result with a non-empty name saves that category on the server, and an empty name
	 * is ignored. Otherwise the picked "item" sets both the button label and mSelectTypeId.
	 */
	private BaseDialogFragment.OnActionListener mTypeActionListener = new BaseDialogFragment.OnActionListener() {

		@Override
		public void OnActionTaken(Bundle action, String tag) {
			boolean isNew = action.getBoolean("isNew");
			String typeName = action.getString("typeName");

			if (isNew) {
				if (!TextUtils.isEmpty(typeName)) {
					CommonUtils.log("typeName : " + typeName);
					saveNewBillType(typeName);
				}
			} else {
				SingleChoiceEntity item = (SingleChoiceEntity) action
						.getSerializable("item");
				if (item != null) {
					mBillTypeBtn.setText(item.getName());
					mSelectTypeId = item.getId();
				}
			}
		}
	};

	private void showChooceBillTypeDialog() {
		SingleChoiceFragmentDialog industryDialog = SingleChoiceFragmentDialog
				.newInstance();
		Bundle industryBundle = new Bundle();
		industryBundle.putString("title", "请选择类别");
		industryBundle.putSerializable("list",
				(Serializable) mBillTypeDialogList);

		// Only account or expert users get the option to add a category.
		if (UserType.isAccount() || UserType.isExpert()) {
			industryBundle.putBoolean("isNew", true);
		}

		industryDialog.setArguments(industryBundle);
		industryDialog.setOnActionListener(mTypeActionListener);
		industryDialog.show(getSupportFragmentManager(),
				"SingleChoiceFragmentDialog");
	}

	/**
	 * Category-list response. Each ReportTypeInfo becomes a SingleChoiceEntity with the same id
	 * and name. A null or empty list still leaves a non-null, empty cache, so the dialog opens
	 * empty and later taps do not fetch again. On failure the cache stays null and the next tap
	 * retries.
	 */
	private OnRequestListener getBillTypelistRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			if (CommonUtils.isReturnDataSuccess(session)) {
				mBillTypeList = (List<ReportTypeInfo>) session.getResponse()
						.getData();
				mBillTypeDialogList = new ArrayList<SingleChoiceEntity>();

				if (mBillTypeList != null && mBillTypeList.size() > 0) {
					for (ReportTypeInfo item : mBillTypeList) {
						SingleChoiceEntity entity = new SingleChoiceEntity();
						entity.setId(item.getId());
						entity.setName(item.getReportTypeName());
						mBillTypeDialogList.add(entity);
					}

					if (mBillTypeDialogList == null
							|| mBillTypeDialogList.size() < 1) {
						UIUtils.showCommonShortToast(UpdateReportActivity.this,
								"获取类型列表失败");
						return;
					}
				}
				showChooceBillTypeDialog();
			} else {
				CommonUtils.accessNetWorkFailtureTip(UpdateReportActivity.this, session, false);
			}
		}
	};

	private void getBillTypeList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://reports.example/app/reportTypeView_listReportTypeViewInfo.app",
				getBillTypelistRequestListener);
		request.setMothed("post");
		request.put("companyId", mCompanyInfo.getCompanyId());
		// The TypeToken tells the network layer to parse data as List<ReportTypeInfo>, which the
		// handler casts to.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<ReportTypeInfo>>() {
				}.getType());
	}

	/**
	 * Adds a category and selects it on success. It relies on the dialog list already existing,
	 * which holds because the add option only appears in a dialog shown after a fetch. The loading
	 * dialog is reused only if one was created earlier.
	 */
	private void saveNewBillType(String typeName) {
		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		
		CoreNetRequest request = new CoreNetRequest(
				"http://reports.example/app/reportType_saveReportTypeInfo.app", new OnRequestListener() {

					@Override
					public void onResult(Session session) {

						if (mLoadingProgressDialog != null
								&& mLoadingProgressDialog.isShowing()) {
							mLoadingProgressDialog.dismiss();
						}
						if (CommonUtils.isReturnDataSuccess(session)) {
							ReportTypeInfo info = (ReportTypeInfo) session
									.getResponse().getData();
							if (info != null) {
								if (mBillTypeList == null) {
									mBillTypeList = new ArrayList<ReportTypeInfo>();
								}
								// Both lists are kept in step so the new category shows the next
								// time the dialog opens.
								mBillTypeList.add(info);
								mBillTypeDialogList
										.add(new SingleChoiceEntity(info.getId(), info.getReportTypeName()));
								mBillTypeBtn.setText(info.getReportTypeName());
								mSelectTypeId = info.getId();
								UIUtils.showCommonShortToast(
										UpdateReportActivity.this, "添加成功!");
							}
						} else {
							UIUtils.showCommonShortToast(
									UpdateReportActivity.this, "添加失败");
							CommonUtils.accessNetWorkFailtureTip(
									UpdateReportActivity.this, session, false);
						}
					}
				});

		request.setMothed("post");

		request.put("companyId", mCompanyInfo.getCompanyId());
		request.put("reportTypeName", typeName);
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<ReportTypeInfo>() {
				}.getType());
	}

	/**
	 * 回收ImageView的图片资源
	 * 
	 * @param view
	 * @param bitmap
	 */
	private void recycleImageView(ImageView view, Bitmap bitmap) {
		// An already recycled bitmap is skipped; the view is cleared either way so it no longer
		// draws the freed bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		view.setImageBitmap(null);
	}

}
