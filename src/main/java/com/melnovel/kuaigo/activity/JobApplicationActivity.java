/*
 * Collects the first page of a job-seeker profile: real name, ID card number, area, years of work,
 * industries, sought position, whether the profile is public, and the job type. On creation the
 * activity takes a UserAccountantViewInfo from the intent extra "userInfo", or fetches the current
 * user's record from the server. A fetched record fills the form; a failed or empty fetch falls
 * back to defaults. Picker fields load their option lists over the network on first tap, cache
 * them, and open single- or multi-choice dialogs whose picks return through OnActionTaken. The
 * area comes back through onActivityResult. Nearly every handler writes into the shared mJobInfo,
 * which the create button validates and forwards to JobApplication2Activity.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.MultiChoiceFragmentDialog;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.AccountantToIndustryInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.IndustryInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserAccountantViewInfo;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;
import com.melnovel.kuaigo.pojo.WorkPositionInfo;
import com.melnovel.kuaigo.pojo.WorkYear;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views and as the result listener for the choice dialogs
 * it opens, so both kinds of input arrive through methods of this class.
 */
public class JobApplicationActivity extends BaseActivity implements View.OnClickListener,
        BaseDialogFragment.OnActionListener {

    // 通用
    private TextView mTitleTV;
    private Button mCreate_Btn;
    private CheckBox mIsAgreed_CB;
    private TextView mUserProtocol_TV;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * The two radio groups write straight into mJobInfo from their check listeners, so they depend
     * on mJobInfo being non-null whenever a check changes.
     */
    private RadioGroup mPublic_RG;
    private RadioGroup mJobSpecification_RB;
    private RadioButton rb_part_time;
    private RadioButton rb_full_time;
    private RadioButton rb_all;
    private RadioButton rb_not_public;
    private RadioButton rb_is_public;

    // 真实姓名
    private EditText mName_ET;
    // 身份证号码
    private EditText mIDCard_ET;
    // 所在地区
    private TextView mLocation_TV;
    // 从业年限
    private TextView mWorkingYears_TV;
    // 行业
    private TextView mIndustry_TV;
    // 领域专长
    private TextView mSpecialty_TV;
    // 搜索工作
    private TextView mSearchJobs_TV;
    /**
     * Filled only from the area picker's result; -1 is the default when a coordinate extra is
     * missing, and such a result is ignored.
     */
    private String mDetailAddressStr;
    private Double mLatitude;
    private Double mLongitude;
    /**
     * Each tag is both the dialog title and the fragment tag, and OnActionTaken compares the
     * returned tag against these strings to decide which field a pick belongs to, so the four
     * values must stay distinct.
     */
    private String mWorkYearsTag = "请选择从业年限";
    private String mAccountantToIndustryInfoTag = "请选择行业";
    private String mAccountantToExpertiseTag = "请选择专长";
    private String mSearchJobTag = "请选择寻求的职位";
    /**
     * Option caches, created empty in onCreate and appended to by the request listeners; an empty
     * cache means the list has not been loaded yet.
     */
    private List<SingleChoiceEntity> mWorkYearList;
    private List<SingleChoiceEntity> mAccountantToIndustryInfoList;
    private List<SingleChoiceEntity> mSearchJobList;
    /**
     * Current industry selection, handed to the multi-choice dialog as "selectList" so earlier
     * picks show as selected; stays null until initData or a dialog result sets it.
     */
    private List<SingleChoiceEntity> mAccountantToIndustryInfoListSelectList;
    /**
     * The profile being edited; set from the intent, from the server response, or by
     * initDefultDate, and forwarded as a whole once validation passes.
     */
    private UserAccountantViewInfo mJobInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_application);
        // Views must be bound before setListeners runs, because setListeners dereferences them.
        initActivity();
        setListeners();
        mWorkYearList = new ArrayList<SingleChoiceEntity>();
        mAccountantToIndustryInfoList = new ArrayList<SingleChoiceEntity>();
        mSearchJobList = new ArrayList<SingleChoiceEntity>();
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        // The same extra key is used when this record is forwarded to the next page, so both pages
        // read and write one object shape.
        mJobInfo = (UserAccountantViewInfo) this.getIntent().getSerializableExtra("userInfo");
        // With no record passed in, the loading dialog stays up until getBillistRequestListener
        // dismisses it, and that listener then fills the form or installs defaults.
        if (mJobInfo == null) {
            mLoadingProgressDialog.show();
            getAccountInfo(AppParams.getInstance().getUser().getId());
        } else {
            initData();
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initActivity() {
        // Only visibility is set here; the back click is handled by the btn_back case in onClick.
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mCreate_Btn = (Button) findViewById(R.id.btn_create);
        mPublic_RG = (RadioGroup) findViewById(R.id.rg_public);
        mJobSpecification_RB = (RadioGroup) findViewById(R.id.rg_jobSpecification);
        rb_part_time = (RadioButton) findViewById(R.id.rb_part_time);
        rb_full_time = (RadioButton) findViewById(R.id.rb_full_time);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_not_public = (RadioButton) findViewById(R.id.rb_not_public);
        rb_is_public = (RadioButton) findViewById(R.id.rb_is_public);
        mIsAgreed_CB = (CheckBox) findViewById(R.id.cb_agree);
        mTitleTV = (TextView) findViewById(R.id.tv_header_title);
        mTitleTV.setText(R.string.myaccount_btn_job_application);
        mUserProtocol_TV = (TextView) findViewById(R.id.tv_user_protocol);
        mName_ET = (EditText) findViewById(R.id.et_job_name);
        mIDCard_ET = (EditText) findViewById(R.id.et_job_id_card);
        mLocation_TV = (TextView) findViewById(R.id.tv_job_location);
        mWorkingYears_TV = (TextView) findViewById(R.id.tv_job_working_years);
        mIndustry_TV = (TextView) findViewById(R.id.tv_job_industry);
        mSpecialty_TV = (TextView) findViewById(R.id.tv_job_specialty);
        mSearchJobs_TV = (TextView) findViewById(R.id.tv_job_search_jobs);
    }

    private void setListeners() {
        mUserProtocol_TV.setOnClickListener(this);
        mLocation_TV.setOnClickListener(this);
        mWorkingYears_TV.setOnClickListener(this);
        mIndustry_TV.setOnClickListener(this);
        mSpecialty_TV.setOnClickListener(this);
        mSearchJobs_TV.setOnClickListener(this);
        mCreate_Btn.setOnClickListener(this);
        // The create button starts clickable only if the agreement box is already checked, and the
        // checkbox listener below keeps the two in step afterwards.
        mCreate_Btn.setClickable(mIsAgreed_CB.isChecked());
        mPublic_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A public choice stores isSecret false and a not-public choice stores true; the
                // values are inverted relative to the button names.
                switch (checkedId) {
                case R.id.rb_is_public:
                    mJobInfo.setIsSecret(false);
                    break;
                case R.id.rb_not_public:
                    mJobInfo.setIsSecret(true);
                    break;
                default:
                    break;
                }
            }
        });
        mJobSpecification_RB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the text of the matching string resource, not the button id. The
                // full-time button stores the job_application_tip_cb_practice resource text.
                switch (checkedId) {
                case R.id.rb_part_time:
                    mJobInfo.setJobSpecification(getResources().getString(R.string.job_application_tip_cb_part_time));
                    break;
                case R.id.rb_full_time:
                    mJobInfo.setJobSpecification(getResources().getString(R.string.job_application_tip_cb_practice));
                    break;
                case R.id.rb_all:
                    mJobInfo.setJobSpecification(getResources().getString(R.string.job_application_tip_cb_all));
                    break;
                default:
                    break;
                }
            }
        });
        // Toggles clickability rather than enabling or disabling the button, so the button's look
        // is left to the layout.
        mIsAgreed_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCreate_Btn.setClickable(isChecked);
            }
        });
    }

    /**
     * Fallback record used when the server returns nothing usable: part-time, available, and
     * public. The form's radio buttons are not touched here.
     */
    private void initDefultDate() {
        mJobInfo = new UserAccountantViewInfo();
        mJobInfo.setJobSpecification("兼职");
        mJobInfo.setIsAvalible(true);
        mJobInfo.setIsSecret(false);
    }

    /**
     * Copies each non-empty field into its view and leaves the layout's placeholder text
     * otherwise. The setChecked calls below fire the radio-group listeners, which write the same
     * choice back into mJobInfo.
     */
    private void initData() {
        if (mJobInfo != null) {
            if (!TextUtils.isEmpty(mJobInfo.getUserName())) {
                mName_ET.setText(mJobInfo.getUserName());
            }
            if (!TextUtils.isEmpty(mJobInfo.getIdCard())) {
                mIDCard_ET.setText(mJobInfo.getIdCard());
            }
            if (!TextUtils.isEmpty(mJobInfo.getWorkYearName())) {
                mWorkingYears_TV.setText(mJobInfo.getWorkYearName());
            }
            if (!TextUtils.isEmpty(mJobInfo.getAddress())) {
                // Copies the stored third-level area into area, so that getJobInfo's non-null area
                // check passes without the user picking a location again.
                mJobInfo.setArea(mJobInfo.getArea3rd());
                mLocation_TV.setText(mJobInfo.getAddress());
            }
            // The null check comes first because getIsSecret returns a boxed Boolean, which would
            // throw on unboxing if it were null.
            if (mJobInfo.getIsSecret() != null) {
                if (mJobInfo.getIsSecret()) {
                    rb_is_public.setChecked(false);
                    rb_not_public.setChecked(true);
                } else {
                    rb_is_public.setChecked(true);
                    rb_not_public.setChecked(false);
                }
            }

            if (!TextUtils.isEmpty(mJobInfo.getPostionName())) {
                mSearchJobs_TV.setText(mJobInfo.getPostionName());
            }
            if (!TextUtils.isEmpty(mJobInfo.getJobSpecification())) {
                // Matches the stored job type against three literal strings; any other value
                // leaves all three buttons unchanged.
                if ("全职".equals(mJobInfo.getJobSpecification())) {
                    rb_full_time.setChecked(true);
                    rb_part_time.setChecked(false);
                    rb_all.setChecked(false);
                } else if ("兼职".equals(mJobInfo.getJobSpecification())) {
                    rb_full_time.setChecked(false);
                    rb_part_time.setChecked(true);
                    rb_all.setChecked(false);
                } else if ("均可".equals(mJobInfo.getJobSpecification())) {
                    rb_full_time.setChecked(false);
                    rb_part_time.setChecked(false);
                    rb_all.setChecked(true);
                }

            }

            if (mJobInfo.getAccountantToIndustryList() != null && mJobInfo.getAccountantToIndustryList().size() > 0) {
                mAccountantToIndustryInfoListSelectList = new ArrayList<SingleChoiceEntity>();
                for (AccountantToIndustryInfo accountantToIndustryInfo : mJobInfo.getAccountantToIndustryList()) {
                    SingleChoiceEntity item = new SingleChoiceEntity();
                    item.setId(accountantToIndustryInfo.getIndustryId());
                    mAccountantToIndustryInfoListSelectList.add(item);
                }
                setAccountantToIndustryInfo(mAccountantToIndustryInfoListSelectList);
                mIndustry_TV.setText(mJobInfo.getIndustryString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Recreates the loading dialog if it was never built, since three picker cases below show
        // it.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
        switch (v.getId()) {
        case R.id.btn_create: {
            // getJobInfo shows a toast for the first missing field and returns false; only a fully
            // valid form moves on to the second page.
            boolean tag = getJobInfo();
            if (tag) {
                Intent intent = new Intent(this, JobApplication2Activity.class);
                intent.putExtra("userInfo", mJobInfo);
                startActivity(intent);
            }
            break;
        }
        case R.id.btn_back:
            finish();
            break;
        case R.id.tv_job_location: {
            Intent intent = new Intent(this, SelectWorkAreaActivity.class);
            startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA);
            break;
        }
        case R.id.tv_job_working_years:
            // The first tap finds the cache empty, shows the loading dialog and fetches; the
            // listener fills the cache and opens the dialog. Later taps open the dialog straight
            // from the cache.
            if (mWorkYearList != null && mWorkYearList.size() > 0)
                showSingleChoiceFragmentDialog(mWorkYearsTag, mWorkYearList);
            else {
                mLoadingProgressDialog.show();
                getWorkYearList();
            }
            break;
        case R.id.tv_job_industry:
            if (mAccountantToIndustryInfoList != null && mAccountantToIndustryInfoList.size() > 0)
                showMultiChoiceFragmentDialog(mAccountantToIndustryInfoTag, mAccountantToIndustryInfoList,
                        mAccountantToIndustryInfoListSelectList);
            else {
                mLoadingProgressDialog.show();
                getAccountantToIndustryInfoList();
            }
            break;
        case R.id.tv_job_search_jobs:
            if (mSearchJobList != null && mSearchJobList.size() > 0)
                showSingleChoiceFragmentDialog(mSearchJobTag, mSearchJobList);
            else {
                mLoadingProgressDialog.show();
                getWorkPositionList();
            }
            break;

        default:
            break;
        }
    }

    /**
     * On success, appends each WorkYear to mWorkYearList as an id/name entity and opens the
     * picker. On failure, shows the network tip. Either way it dismisses the loading dialog. An
     * empty successful list opens no dialog and leaves the cache empty, so the next tap fetches
     * again.
     */
    private OnRequestListener getWorkYearsRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
                @SuppressWarnings("unchecked")
                List<WorkYear> list = (List<WorkYear>) session.getResponse().getData();
                if (list != null && list.size() > 0) {
                    for (WorkYear workYear : list) {
                        mWorkYearList.add(new SingleChoiceEntity(workYear.getId(), workYear.getWorkYearName()));
                    }
                    showSingleChoiceFragmentDialog(mWorkYearsTag, mWorkYearList);
                }

            } else {
                CommonUtils.accessNetWorkFailtureTip(JobApplicationActivity.this, session, false);
            }
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        }
    };

    // 获得从业年限列表
    private void getWorkYearList() {
        // A POST with no parameters; the TypeToken tells NetworkManager to parse the response data
        // as List<WorkYear>, which is what the listener casts to.
        CoreNetRequest requets = new CoreNetRequest("https://www.jobportal.example/app/workYear_listWorkYearInfo.app",
                getWorkYearsRequestListener);
        requets.setMothed("post");
        NetworkManager.getInstance().sendRequest(requets, new TypeToken<List<WorkYear>>() {
        }.getType());
    }

    /**
     * Same flow as the work-year listener, but results go into the industry cache and open the
     * multi-choice dialog with the current selection passed along.
     */
    private OnRequestListener getAccountantToIndustryInfoRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
                @SuppressWarnings("unchecked")
                List<IndustryInfo> list = (List<IndustryInfo>) session.getResponse().getData();
                if (list != null && list.size() > 0) {
                    for (IndustryInfo industryInfo : list) {
                        mAccountantToIndustryInfoList.add(new SingleChoiceEntity(industryInfo.getId(),
                                industryInfo.getIndustryName()));
                    }
                    showMultiChoiceFragmentDialog(mAccountantToIndustryInfoTag, mAccountantToIndustryInfoList,
                            mAccountantToIndustryInfoListSelectList);
                }

            } else {
                CommonUtils.accessNetWorkFailtureTip(JobApplicationActivity.this, session, false);
            }
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        }
    };

    // 获得行业列表
    private void getAccountantToIndustryInfoList() {
        // A POST with no parameters, parsed as List<IndustryInfo> for
        // getAccountantToIndustryInfoRequestListener.
        CoreNetRequest requets = new CoreNetRequest("https://www.jobportal.example/app/industry_listIndustryInfo.app",
                getAccountantToIndustryInfoRequestListener);
        requets.setMothed("post");
        NetworkManager.getInstance().sendRequest(requets, new TypeToken<List<IndustryInfo>>() {
        }.getType());
    }

    /**
     * Same flow as the work-year listener, with each position's id and name going into
     * mSearchJobList and the single-choice dialog.
     */
    private OnRequestListener getWorkPositionListRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
                @SuppressWarnings("unchecked")
                List<WorkPositionInfo> list = (List<WorkPositionInfo>) session.getResponse().getData();
                if (list != null && list.size() > 0) {
                    for (WorkPositionInfo workPositionInfo : list) {
                        mSearchJobList.add(new SingleChoiceEntity(workPositionInfo.getId(), workPositionInfo
                                .getPostionName()));
                    }
                    showSingleChoiceFragmentDialog(mSearchJobTag, mSearchJobList);
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(JobApplicationActivity.this, session, false);
            }
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        }
    };

    // 获得工作搜索岗位列表
    private void getWorkPositionList() {
        // A POST with no parameters, parsed as List<WorkPositionInfo> for
        // getWorkPositionListRequestListener.
        CoreNetRequest requets = new CoreNetRequest(
                "https://www.jobportal.example/app/workPosition_listWorkPositionInfo.app",
                getWorkPositionListRequestListener);
        requets.setMothed("post");
        NetworkManager.getInstance().sendRequest(requets, new TypeToken<List<WorkPositionInfo>>() {
        }.getType());
    }

    /**
     * The title string doubles as the fragment tag, which comes back as the tag argument of
     * OnActionTaken and routes the pick.
     */
    private void showSingleChoiceFragmentDialog(String tag, List<SingleChoiceEntity> list) {
        SingleChoiceFragmentDialog dialog = SingleChoiceFragmentDialog.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title", tag);
        // The cast holds because the lists passed in are the ArrayList instances created in
        // onCreate.
        bundle.putSerializable("list", (Serializable) list);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(this);      
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void showMultiChoiceFragmentDialog(String tag, List<SingleChoiceEntity> list,
            List<SingleChoiceEntity> selectList) {
        MultiChoiceFragmentDialog dialog = MultiChoiceFragmentDialog.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title", tag);
        bundle.putSerializable("list", (Serializable) list);
        // selectList can be null when nothing has been chosen yet; the dialog receives it as is.
        bundle.putSerializable("selectList", (Serializable) selectList);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(this);
        dialog.show(getSupportFragmentManager(), tag);
    }

    // 创建简历
    private void creatResume() {
        // Posts the whole mJobInfo as a JSON body, with its reply handled by
        // applyJboRequestListener.
        CoreNetRequest requets = new CoreNetRequest(
                "https://www.jobportal.example/app/userAccountant_saveUserAccountantInfo.app",
                applyJboRequestListener);
        requets.setMothed("post");
        // Timestamps go through TimestampTypeAdapter, and other dates use the yyyy-MM-dd HH:mm:ss
        // pattern in the request body.
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String data = gson.toJson(mJobInfo);
        // The request is sent only when serialization produced a non-empty string.
        if (!TextUtils.isEmpty(data)) {
            requets.setGsonString(data);
            NetworkManager.getInstance().sendRequest(requets, new TypeToken<String>() {
            }.getType());
        }
    }

    /**
     * On success, shows a toast, sets the result code to ACTIVITY_REQUEST_CODE_REFRESH_MY_INFO
     * with no data, and finishes. On failure, shows the network tip and stays open. The loading
     * dialog is dismissed in both cases.
     */
    private OnRequestListener applyJboRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonShortToast(JobApplicationActivity.this, "创建成功！");
                JobApplicationActivity.this.setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_INFO, null);
                JobApplicationActivity.this.finish();
            } else {
                CommonUtils.accessNetWorkFailtureTip(JobApplicationActivity.this, session, false);
            }
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks fields in a fixed order: name, ID card, area, work year, then at least one industry.
     * Only the first failure is reported. Position and job type are not checked.
     */
    private boolean getJobInfo() {
        boolean flag = false;
        if (TextUtils.isEmpty(mName_ET.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mIDCard_ET.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写身份证号码", Toast.LENGTH_SHORT).show();
        } else if (mJobInfo.getArea() == null) {
            Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
        } else if (mJobInfo.getWorkYear() == null) {
            Toast.makeText(getApplicationContext(), "请选择从业年限", Toast.LENGTH_SHORT).show();
        } else if (mJobInfo.getAccountantToIndustryList() == null || mJobInfo.getAccountantToIndustryList().size() <= 0) {
            Toast.makeText(getApplicationContext(), "请选择行业", Toast.LENGTH_SHORT).show();
        } else {
            // Only after all checks pass are the typed name and ID card copied in, and the text
            // fields that initData reads for display are nulled. The id fields area, workYear,
            // position and the industry list stay set.
            mJobInfo.setUserName(mName_ET.getText().toString());
            mJobInfo.setIdCard(mIDCard_ET.getText().toString());
            mJobInfo.setIndustryString(null);
            mJobInfo.setExpertiseString(null);
            mJobInfo.setArea3rd(null);
            mJobInfo.setWorkYearName(null);
            mJobInfo.setPostionName(null);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, so the area picker must finish with
        // ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA as its result code for this branch to run.
        if (data != null) {
            switch (resultCode) {
            case Constant.ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA:
                WorkAreaInfo mLocationInfo = (WorkAreaInfo) data.getSerializableExtra("workAreaInfo");
                mDetailAddressStr = data.getStringExtra("detail");
                mLatitude = data.getDoubleExtra("latitude", -1);
                mLongitude = data.getDoubleExtra("longitude", -1);
                // The result is applied only when the area object, a non-empty detail address and
                // both coordinates are present. A coordinate equal to exactly -1 is read as
                // missing.
                if (mLocationInfo != null && !TextUtils.isEmpty(mDetailAddressStr) && mLatitude != -1
                        && mLongitude != -1) {
                    CommonUtils.log("mDetailAddressStr" + mDetailAddressStr);
                    CommonUtils.log("mLatitude" + mLatitude);
                    CommonUtils.log("mLongitude" + mLongitude);
                    mJobInfo.setLatitude(mLatitude);
                    mJobInfo.setLongitude(mLongitude);
                    mJobInfo.setAddress(mDetailAddressStr);
                    // Storing the area id here is what satisfies getJobInfo's area check.
                    mJobInfo.setArea(mLocationInfo.getId());
                    mLocation_TV.setText(mDetailAddressStr);
                }
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void OnActionTaken(Bundle action, String tag) {
        if (action != null) {
            // Single-choice dialogs return an "item" and the multi-choice dialog returns a "list".
            // A non-null item is checked first, and the tag then selects which field to update.
            SingleChoiceEntity singleChoiceEntity = (SingleChoiceEntity) action.getSerializable("item");
            @SuppressWarnings("unchecked")
            List<SingleChoiceEntity> list = (List<SingleChoiceEntity>) action.getSerializable("list");
            if (singleChoiceEntity != null) {
                if (tag.equals(mWorkYearsTag)) {
                    setWorkYears(singleChoiceEntity);
                } else if (tag.equals(mSearchJobTag)) {
                    setWorkPosition(singleChoiceEntity);
                }
            } else if (list != null && list.size() > 0) {
                // A list returned under the expertise tag causes no change.
                if (tag.equals(mAccountantToExpertiseTag)) {

                } else if (tag.equals(mAccountantToIndustryInfoTag)) {
                    setAccountantToIndustryInfo(list);
                }
            }
        }
    }

    /**
     * Shows the position's name and stores only its id in mJobInfo.
     */
    private void setWorkPosition(SingleChoiceEntity singleChoiceEntity) {
        mSearchJobs_TV.setText(singleChoiceEntity.getName());
        mJobInfo.setPosition(singleChoiceEntity.getId());
    }

    /**
     * Shows the work-year name and stores only its id, which getJobInfo checks for null.
     */
    private void setWorkYears(SingleChoiceEntity singleChoiceEntity) {
        mWorkingYears_TV.setText(singleChoiceEntity.getName());
        mJobInfo.setWorkYear(singleChoiceEntity.getId());
    }

    /**
     * Expects a non-empty list, since it reads element 0. For example, three picks whose first is
     * named A show "A(等3项)", while a single pick shows just its name. A blank first name leaves
     * the text as it was.
     */
    private void setAccountantToIndustryInfo(List<SingleChoiceEntity> list) {
        int size = list.size();
        // The passed list becomes the current selection and is handed back to the dialog the next
        // time it opens.
        mAccountantToIndustryInfoListSelectList = list;
        List<AccountantToIndustryInfo> matchingList = new ArrayList<AccountantToIndustryInfo>();
        if (size > 1) {

            if (!TextUtils.isEmpty(mAccountantToIndustryInfoListSelectList.get(0).getName())) {
                mIndustry_TV.setText(mAccountantToIndustryInfoListSelectList.get(0).getName() + "(等" + size + "项)");
            }

            // Each pick becomes an AccountantToIndustryInfo that pairs the logged-in user's id
            // with the industry id. The whole list replaces mJobInfo's industry list rather than
            // adding to it.
            for (SingleChoiceEntity singleChoiceEntity : mAccountantToIndustryInfoListSelectList) {
                AccountantToIndustryInfo matching = new AccountantToIndustryInfo();
                matching.setAccountantId(AppParams.getInstance().getUser().getId());
                matching.setIndustryId(singleChoiceEntity.getId());
                matchingList.add(matching);
            }

        } else {
            if (!TextUtils.isEmpty(mAccountantToIndustryInfoListSelectList.get(0).getName())) {
                mIndustry_TV.setText(mAccountantToIndustryInfoListSelectList.get(0).getName());
            }
            AccountantToIndustryInfo matching = new AccountantToIndustryInfo();
            matching.setAccountantId(AppParams.getInstance().getUser().getId());
            matching.setIndustryId(mAccountantToIndustryInfoListSelectList.get(0).getId());
            matchingList.add(matching);

        }
        mJobInfo.setAccountantToIndustryList(matchingList);
    }
    
    
    /**
     * Posts the user id and expects a single UserAccountantViewInfo, which
     * getBillistRequestListener receives.
     */
    private void getAccountInfo( int userid) {
        CoreNetRequest requets = new CoreNetRequest(
                "https://www.jobportal.example/app/userAccountantView_getUserAccountantViewInfo.app",
                getBillistRequestListener);
        requets.setMothed("post");
        requets.put("userId", userid);
        NetworkManager.getInstance().sendRequest(requets, new TypeToken<UserAccountantViewInfo>() {
        }.getType());
    }
    
    private OnRequestListener getBillistRequestListener = new OnRequestListener() {
        
        @Override
        public void onResult(Session session) {

                // The loading dialog shown in onCreate is dismissed first, whatever the outcome.
                mLoadingProgressDialog.dismiss();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mJobInfo = (UserAccountantViewInfo) session.getResponse().getData();
                    // Non-null data fills the form and returns early, skipping the defaults. A
                    // failure, which also shows the network tip, or null data falls through to
                    // initDefultDate.
                    if(mJobInfo!=null){
                        initData();
                        return;
                    }                                    
                } else {
                    CommonUtils.accessNetWorkFailtureTip(JobApplicationActivity.this, session, false);
                }  
                initDefultDate();
        }
    };
}
