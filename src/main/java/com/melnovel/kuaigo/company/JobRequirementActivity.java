/*
 * Lets a company user fill in and publish a job posting. Title, salary and requirement text are
 * read from their fields only at submit time. Work years, industries, work content and location
 * are picked through dialogs or another activity, and each choice is written into the shared
 * mJobInfo as it comes back. The three choice lists are fetched from the server on first tap, kept
 * in fields, and shown in a single- or multi-choice dialog whose result returns through
 * OnActionTaken, routed by the dialog's title tag. The release button validates the form,
 * serializes mJobInfo to JSON and posts it; on success it sets the app-wide refresh flag and
 * closes the screen.
 */
package com.melnovel.kuaigo.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.SelectWorkAreaActivity;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.fragment.dialog.MultiChoiceFragmentDialog;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.AccountantToIndustryInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertiseInfo;
import com.melnovel.kuaigo.pojo.IndustryInfo;
import com.melnovel.kuaigo.pojo.JobRequirementinfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;
import com.melnovel.kuaigo.pojo.WorkYear;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the form rows and as the OnActionListener that receives
 * selections from the choice dialogs it opens.
 */
public class JobRequirementActivity extends BaseActivity implements View.OnClickListener,
		BaseDialogFragment.OnActionListener {
	/**
	 * Both fields are RadioGroups: one sets the ispush flag, the other sets the job type on
	 * mJobInfo.
	 */
	private RadioGroup mPublic_RG, mJobSpecification_RB;
	private CheckBox mIsAgreed_CB;
	private TextView mTitleTV;

	private EditText mName_ET;
	private EditText tv_job_salary;
	private TextView mLocation_TV, tv_job_requirement;
	private TextView mWorkingYears_TV;
	private TextView mIndustry_TV, mSpecialty_TV;
	private Button mCreate_Btn;

	private TextView mUserProtocol_TV;// 用户协议

	/**
	 * Created in initData and filled piecemeal by the radio listeners, dialog callbacks, the area
	 * result and getJobInfo; creatResume sends it as the request body.
	 */
	private JobRequirementinfo mJobInfo;// 保存用户选择的信息

	// 从业年限 单选
	private List<SingleChoiceEntity> mWorkYearList;
	/**
	 * Each tag string is the dialog title, the fragment tag passed to show(), and the key
	 * OnActionTaken compares against. Changing one field's text keeps all three uses in step.
	 */
	private String mWorkYearsTag = "请选择从业年限";

	// 行业列表
	private List<SingleChoiceEntity> mAccountantToIndustryInfoList;
	/**
	 * Stays null until the first industry selection returns; it is passed to the dialog as the
	 * preselected items on later openings.
	 */
	private List<SingleChoiceEntity> mAccountantToIndustryInfoListSelectList;
	private String mAccountantToIndustryInfoTag = "请选择行业";

	// 工作内容列表
	private List<SingleChoiceEntity> mExpertiseInfoList;
	private List<SingleChoiceEntity> mExpertiseInfoSelectList;
	private String mExpertiseInfoTag = "请选择工作内容";

	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * These three come from the work-area result. The coordinates only gate whether the choice is
	 * accepted; only the area id and address text are used afterwards.
	 */
	private String mDetailAddressStr;// 用户选择的地址详细信息
	private Double mLatitude;
	private Double mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_job_requirement);

		mLoadingProgressDialog = new LoadingProgressDialog(this);

		// Views must be looked up before setListeners attaches to them. mJobInfo, created in
		// initData, is only touched by listener callbacks, which cannot fire until the user
		// interacts.
		initActivity();
		setListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initActivity() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mCreate_Btn = (Button) findViewById(R.id.btn_realease);
		mPublic_RG = (RadioGroup) findViewById(R.id.rg_public);
		mJobSpecification_RB = (RadioGroup) findViewById(R.id.rg_jobSpecification);
		mIsAgreed_CB = (CheckBox) findViewById(R.id.cb_agree);

		mTitleTV = (TextView) findViewById(R.id.tv_header_title);
		mTitleTV.setText(R.string.account_requirement);

		mUserProtocol_TV = (TextView) findViewById(R.id.tv_user_protocol);

		mName_ET = (EditText) findViewById(R.id.et_job_name);
		tv_job_salary = (EditText) findViewById(R.id.tv_job_salary);
		mLocation_TV = (TextView) findViewById(R.id.tv_job_location);
		mWorkingYears_TV = (TextView) findViewById(R.id.tv_job_working_years);
		mIndustry_TV = (TextView) findViewById(R.id.tv_job_industry);
		mSpecialty_TV = (EditText) findViewById(R.id.tv_account_specialty);
		tv_job_requirement = (TextView) findViewById(R.id.tv_job_requirement);
	}

	private void setListeners() {
		mUserProtocol_TV.setOnClickListener(this);
		mLocation_TV.setOnClickListener(this);
		mWorkingYears_TV.setOnClickListener(this);
		mIndustry_TV.setOnClickListener(this);
		tv_job_requirement.setOnClickListener(this);
		mCreate_Btn.setOnClickListener(this);
		// The release button's clickability follows the agreement checkbox. It starts from
		// whatever checked state the layout gives the box.
		mCreate_Btn.setClickable(mIsAgreed_CB.isChecked());

		mPublic_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_is_public stores ispush false and rb_not_public stores true; initData's
				// default of false matches the public option.
				switch (checkedId) {
				case R.id.rb_is_public:
					mJobInfo.setIspush(false);
					break;
				case R.id.rb_not_public:
					mJobInfo.setIspush(true);
					break;
				}
			}
		});

		mJobSpecification_RB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Job type is stored as the literal Chinese label; initData presets the part-time
				// value before either button fires.
				switch (checkedId) {
				case R.id.rb_part_time:
					mJobInfo.setJobType("兼职");
					break;
				case R.id.rb_all:
					mJobInfo.setJobType("实习");
					break;
				}

			}
		});

		mIsAgreed_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the release button clickable only while the agreement box is ticked.
				mCreate_Btn.setClickable(isChecked);
			}
		});

	}

	private void initData() {
		mJobInfo = new JobRequirementinfo();
		// Defaults match an untouched form, so a user who never touches the radio groups still
		// submits a job type and a push flag.
		mJobInfo.setJobType("兼职");
		mJobInfo.setIspush(false);

		mWorkYearList = new ArrayList<SingleChoiceEntity>();

		mAccountantToIndustryInfoList = new ArrayList<SingleChoiceEntity>();

		mExpertiseInfoList = new ArrayList<SingleChoiceEntity>();
	}

	public void onClick(View v) {
		// Recreated on demand so the fetch branches below can always call show() on it.
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		}

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_job_location:
			Intent intent = new Intent(this, SelectWorkAreaActivity.class);
			startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA);
			break;

		case R.id.tv_job_working_years: // 从业年限
			// A non-empty cached list opens the dialog at once. Otherwise the list is fetched and
			// the response listener opens the dialog itself, so the first tap costs one network
			// round trip.
			if (mWorkYearList != null && mWorkYearList.size() > 0) {
				showSingleChoiceFragmentDialog(mWorkYearsTag, mWorkYearList);
			} else {
				mLoadingProgressDialog.show();
				getWorkYearList();
			}
			break;

		case R.id.tv_job_industry: // 行业
			if (mAccountantToIndustryInfoList != null && mAccountantToIndustryInfoList.size() > 0) {
				showMultiChoiceFragmentDialog(mAccountantToIndustryInfoTag, mAccountantToIndustryInfoList,
						mAccountantToIndustryInfoListSelectList);
			} else {
				mLoadingProgressDialog.show();
				getAccountantToIndustryInfoList();
			}
			break;

		case R.id.tv_job_requirement: // 工作内容
			if (mExpertiseInfoList != null && mExpertiseInfoList.size() > 0) {
				showMultiChoiceFragmentDialog(mExpertiseInfoTag, mExpertiseInfoList, mExpertiseInfoSelectList);
			} else {
				mLoadingProgressDialog.show();
				getJobExpRequirementInfoList();
			}
			break;

		case R.id.btn_realease:
			// getJobInfo shows its own toast on failure, so nothing else happens here when it
			// returns false.
			boolean tag = getJobInfo();// 得到Info的信息（选择的）
			if (tag) {
				if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.show();
				}

				// The request is asynchronous; the keyboard is hidden right after sending, and the
				// loading dialog stays up until RequireJobRequestListener dismisses it.
				creatResume();

				UIUtils.hideSoftInputMethod(this, mName_ET, false);
				UIUtils.hideSoftInputMethod(this, tv_job_salary, false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * On success each WorkYear becomes a SingleChoiceEntity of id and name, appended to the cached
	 * list, and the dialog opens. An empty or null list opens nothing, and a failure shows a
	 * network tip. The loading dialog is dismissed in every case.
	 */
	private OnRequestListener getWorkYearsRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				// The cast relies on the TypeToken passed in getWorkYearList, which tells
				// NetworkManager to parse the data as List<WorkYear>.
				List<WorkYear> list = (List<WorkYear>) session.getResponse().getData();
				if (list != null && list.size() > 0) {
					for (WorkYear item : list) {
						// intValue narrows the id to int because SingleChoiceEntity takes an int
						// id.
						mWorkYearList.add(new SingleChoiceEntity(item.getId().intValue(), item.getWorkYearName()));
					}
					showSingleChoiceFragmentDialog(mWorkYearsTag, mWorkYearList);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(JobRequirementActivity.this, session, false);
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private void getWorkYearList() { // 从业年限
		// POSTs to the work-year endpoint and hands the reply, parsed as List<WorkYear>, to
		// getWorkYearsRequestListener.
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/workYear_listWorkYearInfo.app",
				getWorkYearsRequestListener);
		request.setMothed("post");
		Type type = new TypeToken<List<WorkYear>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/**
	 * Same flow as the work-year listener, but it fills mExpertiseInfoList and opens the
	 * multi-choice dialog with any earlier expertise selection preselected.
	 */
	private OnRequestListener getAccountantToExpertiseInfoListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				List<ExpertiseInfo> list = (List<ExpertiseInfo>) session.getResponse().getData();
				if (list != null && list.size() > 0) {
					for (ExpertiseInfo item : list) {
						mExpertiseInfoList.add(new SingleChoiceEntity(item.getId().intValue(), item.getExpertiseName()));
					}
					showMultiChoiceFragmentDialog(mExpertiseInfoTag, mExpertiseInfoList, mExpertiseInfoSelectList);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(JobRequirementActivity.this, session, false);
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private void getJobExpRequirementInfoList() {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/expertise_listExpertiseInfo.app",
				getAccountantToExpertiseInfoListRequestListener);
		request.setMothed("post");
		Type type = new TypeToken<List<ExpertiseInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/**
	 * Same flow again for industries, filling mAccountantToIndustryInfoList and reopening with the
	 * previous industry selection.
	 */
	private OnRequestListener getAccountantToIndustryInfoRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				List<IndustryInfo> list = (List<IndustryInfo>) session.getResponse().getData();
				if (list != null && list.size() > 0) {
					for (IndustryInfo item : list) {
						mAccountantToIndustryInfoList.add(new SingleChoiceEntity(item.getId().intValue(), item.getIndustryName()));
					}
					showMultiChoiceFragmentDialog(mAccountantToIndustryInfoTag, mAccountantToIndustryInfoList,
							mAccountantToIndustryInfoListSelectList);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(JobRequirementActivity.this, session, false);
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private void getAccountantToIndustryInfoList() { // 获取行业
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/industry_listIndustryInfo.app",
				getAccountantToIndustryInfoRequestListener);
		request.setMothed("post");
		Type type = new TypeToken<List<IndustryInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/**
	 * The list goes into the Bundle as Serializable; the lists built here are ArrayLists. The
	 * title doubles as the fragment tag, which the dialog reports back to OnActionTaken.
	 */
	private void showSingleChoiceFragmentDialog(String title, List<SingleChoiceEntity> list) {
		SingleChoiceFragmentDialog wy = SingleChoiceFragmentDialog.newInstance();
		Bundle wyBundle = new Bundle();
		wyBundle.putString("title", title);
		wyBundle.putSerializable("list", (Serializable) list);

		wy.setArguments(wyBundle);
		wy.setOnActionListener(this);
		wy.show(getSupportFragmentManager(), title);
	}

	private void showMultiChoiceFragmentDialog(String title, List<SingleChoiceEntity> list,
			List<SingleChoiceEntity> selectList) {
		MultiChoiceFragmentDialog sd = MultiChoiceFragmentDialog.newInstance();
		Bundle sdBundle = new Bundle();
		sdBundle.putString("title", title);
		sdBundle.putSerializable("list", (Serializable) list);
		// On the first opening selectList is null, so the dialog starts with nothing preselected.
		sdBundle.putSerializable("selectList", (Serializable) selectList);

		sd.setArguments(sdBundle);
		sd.setOnActionListener(this);
		sd.show(getSupportFragmentManager(), title);

	}

	/**
	 * On success it toasts, raises the application refresh flag and finishes. On failure the form
	 * stays open with its values, so the user can press release again.
	 */
	private OnRequestListener RequireJobRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(JobRequirementActivity.this, "发布成功！");
				// Raised so another screen reading the application flag can know a new job was
				// posted.
				KuaiGoApplication.getInstance().setRefresh(true);
				finish();
			} else {
				CommonUtils.accessNetWorkFailtureTip(JobRequirementActivity.this, session, false);
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private void creatResume() {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/job_saveJobInfo.app",
				RequireJobRequestListener);
		request.setMothed("post");

		// The Timestamp adapter and date format control how Date and Timestamp fields in mJobInfo,
		// such as publishTime, appear in the JSON.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		// 共有信息封装
		mJobInfo.setCompanyId(AppParams.getInstance().getUser().getCompanyId());
		mJobInfo.setPublishTime(new Date(System.currentTimeMillis()));

		String data = gson.toJson(mJobInfo);
		if (TextUtils.isEmpty(data))
			return;

		request.setGsonString(data);
		// The reply is parsed as a plain String; the listener only checks for success.
		Type type = new TypeToken<String>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private boolean getJobInfo() {

		boolean tag = false;

		// Checks run in form order and stop at the first failure, so only one toast shows per
		// press. Work years, industries and work content are checked through mJobInfo because
		// dialog callbacks already stored them there.
		if (TextUtils.isEmpty(mName_ET.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写标题", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_job_salary.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写薪资待遇", Toast.LENGTH_SHORT).show();
		} else if (mJobInfo.getWorkYear() == null) {
			Toast.makeText(getApplicationContext(), "请选择从业年限", Toast.LENGTH_SHORT).show();
		} else if (mJobInfo.getAccountantToIndustryList() == null || mJobInfo.getAccountantToIndustryList().size() < 0) {
			Toast.makeText(getApplicationContext(), "请选择行业", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mJobInfo.getExpIds())) {
			Toast.makeText(getApplicationContext(), "请选择工作内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mSpecialty_TV.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写岗位要求事项", Toast.LENGTH_SHORT).show();
		} else {
			// A salary that Double.valueOf can't parse, such as a lone point, gets the salary
			// prompt.
			try {
				mJobInfo.setSalary(Double.valueOf(tv_job_salary.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请填写薪资待遇", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Title and requirement text are copied only after every check and the salary parse
			// pass, so a failed press leaves these mJobInfo fields unchanged.
			mJobInfo.setJobRequirement(mSpecialty_TV.getText().toString());
			mJobInfo.setJobName(mName_ET.getText().toString());
			tag = true;
		}
		return tag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, as when the picker is left without choosing, leaves the previous location
		// untouched.
		if (data != null) {

			switch (resultCode) {

			// The case label is matched against resultCode, so the picker's result code must equal
			// this constant for the branch to run.
			case Constant.ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA:
				WorkAreaInfo info = (WorkAreaInfo) data.getSerializableExtra("workAreaInfo");
				mDetailAddressStr = data.getStringExtra("detail");
				// -1 is the default when an extra is absent and serves as the missing-coordinate
				// marker in the check below.
				mLatitude = data.getDoubleExtra("latitude", -1);
				mLongitude = data.getDoubleExtra("longitude", -1);

				// The area id and label are updated only when the area object, address text and
				// both coordinates are all present. Otherwise the earlier choice, if any, stays.
				if (info != null && !TextUtils.isEmpty(mDetailAddressStr) && mLatitude != -1 && mLongitude != -1) {
					mJobInfo.setWorkArea(info.getId());
					mLocation_TV.setText(mDetailAddressStr);
				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnActionTaken(Bundle action, String tag) {
		if (action != null) {

			// The single-choice dialog sends an "item"; the multi-choice dialog sends a "list".
			// The item is checked first, so a Bundle carrying both is handled as a single choice.
			SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
			List<SingleChoiceEntity> list = (List<SingleChoiceEntity>) action.getSerializable("list");

			if (item != null) {
				String str = item.getName();
				// Only the work-year tag is expected from the single-choice dialog; any other tag
				// is ignored.
				if (tag.equals(mWorkYearsTag)) {
					mWorkingYears_TV.setText(str);
					mJobInfo.setWorkYear(item.getId());

				}
			} else if (list != null && list.size() > 0) {

				int size = list.size();

				if (tag.equals(mExpertiseInfoTag)) { // 工作内容

					// Storing the returned list means the next opening of this dialog shows these
					// items as preselected.
					mExpertiseInfoSelectList = list;

					List<ExpertiseInfo> l = new ArrayList<ExpertiseInfo>();

					// With several picks the label is the first name plus a count, e.g. three
					// picks show "first(等3项)"; one pick shows just its name.
					if (size > 1) {
						tv_job_requirement.setText(
								mExpertiseInfoSelectList.get(0).getName() + "(等" + size + "项)");

						for (SingleChoiceEntity i : mExpertiseInfoSelectList) {
							ExpertiseInfo info = new ExpertiseInfo();
							info.setId(i.getId());
							info.setExpertiseName(i.getName());
							l.add(info);
						}

					} else {
						tv_job_requirement.setText(mExpertiseInfoSelectList.get(0)
								.getName());

						ExpertiseInfo info = new ExpertiseInfo();
						info.setId(mExpertiseInfoSelectList.get(0).getId());
						info.setExpertiseName(mExpertiseInfoSelectList.get(0).getName());
						l.add(info);

					}
					// Ids are joined with commas and the trailing comma is dropped, e.g. ids 4 and
					// 9 give "4,9," then "4,9". An empty result would fail the expIds check in
					// getJobInfo.
					StringBuffer expNeedBuffer = new StringBuffer();
					if (list != null && list.size() > 0) {
						for (ExpertiseInfo info : l) {
							expNeedBuffer.append(info.getId());
							expNeedBuffer.append(",");
						}
					}

					if (expNeedBuffer.length() > 0) {
						expNeedBuffer.deleteCharAt(expNeedBuffer.length() - 1);
					}

					String expNeed = expNeedBuffer.toString();
					mJobInfo.setExpIds(expNeed);
				} else if (tag.equals(mAccountantToIndustryInfoTag)) {
					mAccountantToIndustryInfoListSelectList = list;

					List<AccountantToIndustryInfo> l = new ArrayList<AccountantToIndustryInfo>();

					// The single industry field takes the first selected id, while the full
					// selection goes into the list set below.
					mJobInfo.setIndustry(mAccountantToIndustryInfoListSelectList.get(0).getId());

					if (size > 1) {
						mIndustry_TV.setText(mAccountantToIndustryInfoListSelectList.get(0).getName() + "(等" + size + "项)");

						for (SingleChoiceEntity i : mAccountantToIndustryInfoListSelectList) {
							AccountantToIndustryInfo info = new AccountantToIndustryInfo();
							// Both accountantId and industryId are set to the selected entity's
							// id; no accountant id exists on this screen.
							info.setAccountantId(i.getId());
							info.setIndustryId(i.getId());
							l.add(info);
						}
					} else {
						mIndustry_TV.setText(mAccountantToIndustryInfoListSelectList.get(0).getName());

						AccountantToIndustryInfo info = new AccountantToIndustryInfo();
						info.setAccountantId(mAccountantToIndustryInfoListSelectList.get(0).getId());
						info.setIndustryId(mAccountantToIndustryInfoListSelectList.get(0).getId());
						l.add(info);
					}
					// Replaces any earlier industry list, so each dialog result overwrites the
					// previous selection rather than adding to it.
					mJobInfo.setAccountantToIndustryList(l);
				}
			}
		}
	}
}
