/*
 * Shows one company's service period and six financial login fields, and lets permitted users edit
 * and save them. onCreate reads the company from the intent, shows the header and requests the
 * financial record. The response listener fills the fields and attaches the text listeners. The
 * edit button switches between read-only and editable. Leaving edit mode copies the field text
 * into mCompanyFinancialInfo and posts it to the server. The loaded record is also forwarded to
 * the two detail screens reached from onClick.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyFinancialInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

/**
 * 企业所有详细信息
 *
 */
public class MyCompanyDetailActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	
	private TextView mTitleTextView;
	private Button mEditBtn;
	private MyCompanyInfo mCompanyInfo;
	private MyCompanyFinancialInfo mCompanyFinancialInfo;
	/**
	 * True while the fields are editable; only the edit button flips it.
	 */
	private boolean mIsEdite=false;
	private TextView mCompanyNameTV;
	private TextView mTimeTV;
	private LoadingProgressDialog mLoadingProgressDialog;
	private EditText mComputerCodeET;
	private ImageView mComputerCode_ClearBtn;
	private EditText mDishuizonghePasswordET;
	private ImageView mDishuizonghePassword_ClearBtn;
	private EditText mGeshuishenbaoPasswordET;
	private ImageView mGeShuishenbaoPassword_ClearBtn;
	private EditText mShuiwudengjiCodeET;
	private ImageView mShuiwudengjiCode_ClearBtn;
	private EditText mGuoshuishenbaoPasswordET;
	private ImageView mGuoshuishenbaoPassword_ClearBtn;
	private EditText mGongzuoshenbaoPasswordET;
	private ImageView mGongzuoshenbaoPasswordET_ClearBtn;
	/**
	 * From the intent; when true the edit button is hidden and the flag is forwarded to the
	 * screens opened from here.
	 */
	private boolean isSupervise;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycompany_detail);
		Intent intent=getIntent();
		// Expects a MyCompanyInfo under "item". Without it, no dialog is created, no request is
		// sent and the fields stay empty.
		mCompanyInfo=(MyCompanyInfo) intent.getSerializableExtra("item");
		isSupervise=intent.getBooleanExtra("isSupervise", false);
		initView();
		if(mCompanyInfo!=null){
			mLoadingProgressDialog=new LoadingProgressDialog(MyCompanyDetailActivity.this);
			mLoadingProgressDialog.show();
		mTitleTextView.setText("详情");
		mCompanyNameTV.setText(mCompanyInfo.getCompanyName());
		mTimeTV.setText("服务期限:"+DateUtils.simpleDateFormat(mCompanyInfo.getStartTime())+"-"+DateUtils.simpleDateFormat(mCompanyInfo.getEndTime()));
		// The loading dialog shown above is closed by getCompanyListRequestListener whether or not
		// the request succeeds.
		getMyCompanyBaseInfo(mCompanyInfo.getCompanyId());}
	}

	
	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mEditBtn=((Button)findViewById(R.id.register_btn));
		mEditBtn.setText("编辑");
		mEditBtn.setOnClickListener(this);
		// Staff users and supervise mode get a read-only screen, so the edit button is removed
		// from the layout.
		if(UserType.isStaff()||isSupervise){
				mEditBtn.setVisibility(View.GONE);
		}else{
			mEditBtn.setVisibility(View.VISIBLE);
		}
		 mTitleTextView=(TextView) findViewById(R.id.tv_header_title);
		 mCompanyNameTV=(TextView) findViewById(R.id.tv_company_name);
		 mTimeTV=(TextView) findViewById(R.id.tv_time);
		 mComputerCodeET=(EditText) findViewById(R.id.et_computer_code);
		 mComputerCode_ClearBtn=(ImageView) findViewById(R.id.iv_computer_code_clearBtn);
		 mDishuizonghePasswordET=(EditText) findViewById(R.id.et_dishuizonghe_password);
		 mDishuizonghePassword_ClearBtn=(ImageView) findViewById(R.id.iv_dishuizonghe_password_clearBtn);
		 mGeshuishenbaoPasswordET=(EditText) findViewById(R.id.et_geshuishenbao_password);
		 mGeShuishenbaoPassword_ClearBtn=(ImageView) findViewById(R.id.iv_geshuishenbao_password_clearBtn);
		 mShuiwudengjiCodeET=(EditText) findViewById(R.id.et_shuiwudengji_code);
		 mShuiwudengjiCode_ClearBtn=(ImageView) findViewById(R.id.iv_shuiwudengji_code_clearBtn);
		 mGuoshuishenbaoPasswordET=(EditText) findViewById(R.id.et_guoshuishenbao_password);
		 mGuoshuishenbaoPassword_ClearBtn=(ImageView) findViewById(R.id.iv_guoshuishenbao_password_clearBtn);
		 mGongzuoshenbaoPasswordET=(EditText) findViewById(R.id.et_gongzuoshenbao_password);
		 mGongzuoshenbaoPasswordET_ClearBtn=(ImageView) findViewById(R.id.iv_gongzuoshenbao_password_clearBtn);
		 // Passing true disables every field, so the screen always opens read-only.
		 changeEditeState(true);
	}

	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mComputerCodeET.addTextChangedListener(this);
		mComputerCode_ClearBtn.setOnClickListener(this);
		mDishuizonghePasswordET.addTextChangedListener(this);
		mDishuizonghePassword_ClearBtn.setOnClickListener(this);
		mGeshuishenbaoPasswordET.addTextChangedListener(this);
		mGeShuishenbaoPassword_ClearBtn.setOnClickListener(this);
		mShuiwudengjiCodeET.addTextChangedListener(this);
		mShuiwudengjiCode_ClearBtn.setOnClickListener(this);
		mGuoshuishenbaoPasswordET.addTextChangedListener(this);
		mGuoshuishenbaoPassword_ClearBtn.setOnClickListener(this);
		mGongzuoshenbaoPasswordET.addTextChangedListener(this);
		mGongzuoshenbaoPasswordET_ClearBtn.setOnClickListener(this);
	}

	
	/**
	 * 初始化后台返回数据
	 */
	private void initData() {
		if(mCompanyFinancialInfo!=null){
			mComputerCodeET.setText(mCompanyFinancialInfo.getComputerCode());
			mDishuizonghePasswordET.setText(mCompanyFinancialInfo.getLandTaxPassword());
			mGeshuishenbaoPasswordET.setText(mCompanyFinancialInfo.getTaxPassword());
			mShuiwudengjiCodeET.setText(mCompanyFinancialInfo.getTaxRegCode());
			mGuoshuishenbaoPasswordET.setText(mCompanyFinancialInfo.getStateTaxPassword());
			mGongzuoshenbaoPasswordET.setText(mCompanyFinancialInfo.getWorkPassword());
		}
	}

	
	/**
	 * 请求公司详细信息
	 * @param id 公司id
	 */
	private void getMyCompanyBaseInfo(int id) {
		// Fetches the financial record for one company; the response is parsed as
		// MyCompanyFinancialInfo.
		CoreNetRequest request = new CoreNetRequest("https://www.accounting.example/kuaigo/companyInfo_getCompanyInfoInfo.app",getCompanyListRequestListener);
		request.setMothed("post");
		request.put("companyId", id);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<MyCompanyFinancialInfo>(){}.getType());
	}
	
	
	/**
	 * 保存数据
	 */
	private void saveMyCompanyBaseInfo() {
		if(mLoadingProgressDialog!=null){
			mLoadingProgressDialog.show();
		}
		// The in-memory record is updated as well, so screens opened after a save receive the
		// edited values.
		if(mCompanyFinancialInfo!=null){
		mCompanyFinancialInfo.setComputerCode(mComputerCodeET.getText().toString());
		mCompanyFinancialInfo.setLandTaxPassword(mDishuizonghePasswordET.getText().toString());
		mCompanyFinancialInfo.setTaxPassword(mGeshuishenbaoPasswordET.getText().toString());
		mCompanyFinancialInfo.setTaxRegCode(mShuiwudengjiCodeET.getText().toString());
		mCompanyFinancialInfo.setStateTaxPassword(mGuoshuishenbaoPasswordET.getText().toString());
		mCompanyFinancialInfo.setWorkPassword(mGongzuoshenbaoPasswordET.getText().toString());
		}
		CoreNetRequest request = new CoreNetRequest("https://www.accounting.example/kuaigo/companyInfo_saveCompanyInfoInfo.app",saveCompanyInfoRequestListener);
		request.setMothed("post");
		// Sends the current field text for all six fields, including unchanged ones, under the
		// server's parameter names.
		request.put("companyId", mCompanyInfo.getCompanyId());
		request.put("computerCode", mComputerCodeET.getText().toString());
		request.put("landTaxPassword", mDishuizonghePasswordET.getText().toString());
		request.put("taxPassword", mGeshuishenbaoPasswordET.getText().toString());
		request.put("taxRegCode", mShuiwudengjiCodeET.getText().toString());
		request.put("stateTaxPassword", mGuoshuishenbaoPasswordET.getText().toString());
		request.put("workPassword", mGongzuoshenbaoPasswordET.getText().toString());
		// The reply is parsed as a String; only its success status is used.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>(){}.getType());
	}

	
	/**
	 * 请求服务器返回的数据监听器
	 */
	private OnRequestListener getCompanyListRequestListener=new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			// The dialog is closed before the result is checked, so it also goes away on failure.
			// Listeners are attached only when the data is non-null.
			if(mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing()){
				mLoadingProgressDialog.dismiss();
			}
			if(CommonUtils.isReturnDataSuccess(session)){
				mCompanyFinancialInfo=(MyCompanyFinancialInfo) session.getResponse().getData();
				if(mCompanyFinancialInfo!=null){
					initData();
					initListener();
			}
			}else{
				CommonUtils.accessNetWorkFailtureTip(MyCompanyDetailActivity.this, session, false);
			}
		}
	};
	
	
	/**
	 * 请求保存服务器返回的数据监听器
	 */
	private OnRequestListener saveCompanyInfoRequestListener=new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			// Success shows a toast; failure shows the shared network error tip.
			if(mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing()){
				mLoadingProgressDialog.dismiss();
			}
			if(CommonUtils.isReturnDataSuccess(session)){
				UIUtils.showCommonShortToast(MyCompanyDetailActivity.this, "保存成功!");
			}else{
				CommonUtils.accessNetWorkFailtureTip(MyCompanyDetailActivity.this, session, false);
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_btn:
			// mIsEdite is passed as the flag itself. When it is false the fields are enabled and
			// the button reads 完成. When it is true they are disabled, the button returns to 编辑 and
			// the data is saved.
			changeEditeState(mIsEdite);
			if(mIsEdite){
				mEditBtn.setText("编辑");
				mIsEdite=false;
				saveMyCompanyBaseInfo();
			}else{
				mEditBtn.setText("完成");
				mIsEdite=true;
			}
			break;
		case R.id.layout_check_company_info:
			// Both screens receive the company, the loaded financial record (which may still be
			// null if loading failed) and the supervise flag.
			Intent intent_shenbao_baobiao=new Intent(this, CheckMyCompanyInfoActivity.class);
			intent_shenbao_baobiao.putExtra("info", mCompanyInfo);
			intent_shenbao_baobiao.putExtra("financialInfo", mCompanyFinancialInfo);
			intent_shenbao_baobiao.putExtra("isSupervise", isSupervise);
			startActivity(intent_shenbao_baobiao);
			break;
		case R.id.btn_goto_workspace:
			Intent intent_workspace=new Intent(this, MyCompanyWorkSpaceActivity.class);
			intent_workspace.putExtra("info", mCompanyInfo);
			intent_workspace.putExtra("financialInfo", mCompanyFinancialInfo);
			intent_workspace.putExtra("isSupervise", isSupervise);
			startActivity(intent_workspace);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 编辑状态切换
	 */
	private void changeEditeState(boolean isEdite) {
		if(isEdite){//如果是编辑状态则切换为不可编辑状态
			mComputerCodeET.setEnabled(false);
			mDishuizonghePasswordET.setEnabled(false);
			mGeshuishenbaoPasswordET.setEnabled(false);
			mShuiwudengjiCodeET.setEnabled(false);
			mGuoshuishenbaoPasswordET.setEnabled(false);
			mGongzuoshenbaoPasswordET.setEnabled(false);
		}else{
			mDishuizonghePasswordET.setEnabled(true);
			mGeshuishenbaoPasswordET.setEnabled(true);
			mShuiwudengjiCodeET.setEnabled(true);
			mGuoshuishenbaoPasswordET.setEnabled(true);
			mGongzuoshenbaoPasswordET.setEnabled(true);
			mComputerCodeET.setEnabled(true);
			UIUtils.hideSoftInputMethod(this, mComputerCodeET, true);
			UIUtils.localEditCursor(mComputerCodeET);
		}
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
