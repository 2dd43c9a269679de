/*
 * Registers a new account in two network steps and then logs in. The user first asks for a
 * verification code for the entered phone number, and a successful request starts a 90-second
 * countdown that locks the resend button. Tapping done checks the form and posts the registration.
 * When this activity receives a successful result, it changes the dialog message and hands the
 * typed account and password to LoginManager, whose handler message 2 sends the user onward. The
 * userType extra, where 2 marks an enterprise, is read first in onCreate because initActivity,
 * register and the handler all branch on it.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.company.MyCompanyInfoDetail;
import com.melnovel.kuaigo.manager.LoginManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;

public class RegisterActivity extends BaseActivity implements OnRequestListener, View.OnClickListener,TextWatcher  {
	/**
	 *  输入框
	 */
	private EditText newPwdEdit,newPwdConfirmEdit,verifyCodeEdit,userAccountEdit,company_account_edit,phoneNumberEdit;
	/**
	 *  输入框清除按钮
	 */
	private ImageView newPwdClearBtn,newConfirmPwdClearBtn,phoneNumberClearBtn,userAccountClearBtn,company_account_clearBtn,register_et_phone_clearBtn;
	/**
	 *  重新获取验证码按钮
	 */
	private Button mGetVerifyCodeBtn;
	/**
	 *  完成按钮
	 */
	private Button mBtnDone;
	/**
	 * mLoadingMessage1 is shown when the registration request starts. mLoadingMessage2 replaces it
	 * once registration succeeds and login begins. submitSuccessTip is the toast shown after
	 * login.
	 */
	private String mLoadingMessage1, mLoadingMessage2,submitSuccessTip;
	/**
	 * Taken from the userType extra. It is 0 when the extra is missing, and 2 selects the
	 * enterprise form and the enterprise screen after login.
	 */
	private int mUserType;
	/**
	 *  验证码倒计时
	 */
	private TimeCount mTimeCount;
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 *  标题
	 */
	private TextView mTitleTextView;
	/**
	 *  公司的布局
	 */
	private View mLayoutCompany;
	
	/**
	 * Receives messages from LoginManager and from onResult, and every message closes the loading
	 * dialog first. Message 2 shows the success toast, then opens MyCompanyInfoDetail for type 2
	 * users or MainActivity for any other type, with the register origin attached. It then
	 * finishes all tracked activities and this one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mLoadingProgressDialog != null){
				mLoadingProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 2://登陆成功
				UIUtils.successToast(RegisterActivity.this, submitSuccessTip);
				Intent intent = new Intent();
				intent.putExtra("fromActivity", Constant.ACTIVITY_REGISTER);//来自注册页
				if (mUserType == 2) {
					intent.setClass(RegisterActivity.this, MyCompanyInfoDetail.class);
				}else {
					intent.setClass(RegisterActivity.this, MainActivity.class);
				}
				startActivity(intent);
				KuaiGoApplication.getInstance().finishAllActivity();
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		//注册类型   2：企业
		mUserType = getIntent().getIntExtra("userType", 0);
		CommonUtils.log("mUserType ---------> " + mUserType);
		initActivity();
		setListeners();
		initData();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false); //点击加载框外部不关闭
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 初始化
	 */
	private void initActivity() {
		//初始化后退按钮
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		
		//非企业用户隐藏公司名
		mLayoutCompany = findViewById(R.id.layout_company);
		// For example, userType 2 shows the company-name row, while 0 or 1 hides it.
		if (mUserType == 2) {
			mLayoutCompany.setVisibility(View.VISIBLE);
		}else {
			mLayoutCompany.setVisibility(View.GONE);
		}
		
		//初始化TitleBar的文字
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("注册");
		/**
		 *  验证码输入框
		 */
		verifyCodeEdit = (EditText) findViewById(R.id.verifycode_step_second_verifyCode_edit);
		/**
		 *  验证码清除按钮
		 */
		phoneNumberClearBtn = (ImageView) findViewById(R.id.verifycode_step_sencond_phone_number_clearBtn);
		/**
		 *  手机号输入框
		 */
		phoneNumberEdit = (EditText) findViewById(R.id.register_et_phone);
		/**
		 * 用户账号
		 */
		userAccountEdit = (EditText) findViewById(R.id.user_account_edit);
		/**
		 * 公司名输入框
		 */
		company_account_edit = (EditText) findViewById(R.id.company_account_edit);
		/**
		 *  一次密码输入框
		 */
		newPwdEdit = (EditText) findViewById(R.id.modify_pwd_new_edit);
		/**
		 * 二次密码
		 */
		newPwdConfirmEdit = (EditText) findViewById(R.id.modify_pwd_new_confirm_edit);
		/**
		 * 密码框清空
		 */
		newPwdClearBtn = (ImageView) findViewById(R.id.modify_new_pwd_clearBtn);
		/**
		 * 确认密码清空
		 */
		newConfirmPwdClearBtn = (ImageView) findViewById(R.id.modify_new_confirm_pwd_clearBtn);
		/**
		 * 手机号码清空
		 */
		register_et_phone_clearBtn = (ImageView) findViewById(R.id.register_et_phone_clearBtn);
		/**
		 * 用户名清空
		 */
		userAccountClearBtn = (ImageView) findViewById(R.id.user_account_clearBtn);
		/**
		 * 公司名清空
		 */
		company_account_clearBtn = (ImageView) findViewById(R.id.company_account_clearBtn);
		/**
		 *  重新获取验证码按钮
		 */
		mGetVerifyCodeBtn = (Button) findViewById(R.id.send_verifyCode_again_btn);
		mGetVerifyCodeBtn.setOnClickListener(this);
		
		/***
		 *  完成按钮
		 */
		mBtnDone = (Button) findViewById(R.id.register_btn_done);
		mBtnDone.setOnClickListener(this);
		
		findViewById(R.id.btn_xieyi).setOnClickListener(this);
	}
	/**
	 * 添加监听事件
	 */
	private void setListeners() {
		// phoneNumberClearBtn is the button onClick uses to empty the verification-code field.
		phoneNumberClearBtn.setOnClickListener(this);
		
		verifyCodeEdit.addTextChangedListener(this);
		newPwdEdit.addTextChangedListener(this);
		phoneNumberEdit.addTextChangedListener(this);
		newPwdConfirmEdit.addTextChangedListener(this);
		
		newPwdClearBtn.setOnClickListener(this);
		newConfirmPwdClearBtn.setOnClickListener(this);
		register_et_phone_clearBtn.setOnClickListener(this);
		
		userAccountEdit.addTextChangedListener(this);
		company_account_edit.addTextChangedListener(this);
		
		userAccountClearBtn.setOnClickListener(this);
		company_account_clearBtn.setOnClickListener(this);
		
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		//倒计时
		mTimeCount = new TimeCount(90000, 1000);
		submitSuccessTip = "注册成功";
		mLoadingMessage1 = "获取验证码";
		mLoadingMessage2 = "正在注册，请稍后...";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			hideSoftInput();
			finish();
			break;
		case R.id.user_account_clearBtn://用户清空输入
			userAccountEdit.setText("");//清除内容
			UIUtils.setFocusForView(userAccountEdit);//获取焦点
			break;
		case R.id.company_account_clearBtn://公司名清空
			company_account_edit.setText("");//清除内容
			UIUtils.setFocusForView(company_account_edit);//获取焦点
			break;
		case R.id.modify_new_pwd_clearBtn://一次密码输入框右越清除按钮
			newPwdEdit.setText("");//清除内容
			UIUtils.setFocusForView(newPwdEdit);//获取焦点
			break;
			
		case R.id.modify_new_confirm_pwd_clearBtn://二次密码输入框右越清除按钮
			newPwdConfirmEdit.setText("");//清除内容
			UIUtils.setFocusForView(newPwdConfirmEdit);//获取焦点
			break;
		case R.id.register_et_phone_clearBtn://电话号码输入框
			phoneNumberEdit.setText("");//清除内容
			UIUtils.setFocusForView(phoneNumberEdit);//获取焦点
			break;
		case R.id.verifycode_step_sencond_phone_number_clearBtn://验证码清除
			verifyCodeEdit.setText("");
			UIUtils.setFocusForView(verifyCodeEdit);//获取焦点
			break;
		case R.id.send_verifyCode_again_btn:
			// An empty phone field shows a toast and sends no code request.
			if(TextUtils.isEmpty(phoneNumberEdit.getText().toString())){
				UIUtils.showCommonShortToast(this, "请输入手机号");
				return;
			}
			obtainVerifyCode();
			break;
		case R.id.btn_xieyi:
			Intent intent = new Intent(RegisterActivity.this,RegisterProtocolActivity.class);
			intent.putExtra("from", "register");
			startActivity(intent);
			break;
		case R.id.register_btn_done://完成按钮
			hideSoftInput();
			register();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
			mLoadingProgressDialog.dismiss();
		}
	}

	@Override
	public void onResult(Session session) {
		// Registration succeeded. The dialog stays open with the second message while LoginManager
		// signs in with the same trimmed account and password, and the handler passed in dismisses
		// the dialog on whatever message it receives.
		if(CommonUtils.isReturnDataSuccess(session)){
			mLoadingProgressDialog.setMessageContent(mLoadingMessage2);
			LoginManager loginManager = new LoginManager(RegisterActivity.this, handler, false);
			loginManager.Login(userAccountEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim());
		}else{
			// Message 1001 matches no case in the handler, so it only closes the dialog after the
			// failure tip.
			CommonUtils.accessNetWorkFailtureTip(RegisterActivity.this, session, false);
			handler.sendEmptyMessage(1001);//关闭等待
		}
	}
	
	/**
	 * 完成注册
	 */
	private void register() {
		// The checks run in a fixed order and stop at the first failure: account, password format,
		// password match, phone, verification code, then company name. The company name is
		// required only when mUserType is 2.
		if(TextUtils.isEmpty(userAccountEdit.getText().toString().trim()) ||
				!StringUtils.isValideAccount(userAccountEdit.getText().toString().trim())){
			UIUtils.showCommonShortToast(this, "用户名格式不正确，请输入4-20位字母或数字");
			return;
		}
		if(TextUtils.isEmpty(newPwdEdit.getText().toString()) ||
				!StringUtils.isValidePwd(newPwdEdit.getText().toString())){
			UIUtils.showToastMessage(this, "密码格式不正确，请输入至少6-12位字母或数字密码", false);
			return;
		}
		if(!newPwdEdit.getText().toString().equals(newPwdConfirmEdit.getText().toString())){
			UIUtils.showToastMessage(this, "两次输入的新密码不一致，请重新填写", false);
			return;
		}
		if(TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())){
			UIUtils.showCommonShortToast(this, "请输入手机号");
			return;
		}
		if(!StringUtils.isValideVerify(verifyCodeEdit.getText().toString().trim())){
			UIUtils.showCommonShortToast(this, "请输入6位数字验证码");
			return;
		}
		if (TextUtils.isEmpty(company_account_edit.getText().toString().trim())) {
			if (mUserType == 2) {
				UIUtils.showCommonShortToast(this, "请输入企业名称");
				return;
			}
		}
		
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent(mLoadingMessage1);
		CoreNetRequest request = new CoreNetRequest("https://www.service.example/kuaigo/auth_confirmCode.app",RegisterActivity.this);
		request.setMothed("post");
		request.put("userAccount", userAccountEdit.getText().toString().trim());
		request.put("mobile", phoneNumberEdit.getText().toString().trim());
		request.put("verifyCode", verifyCodeEdit.getText().toString().trim());
		request.put("password", newPwdEdit.getText().toString().trim());
		request.put("userType", mUserType);
		// The companyName key is sent only when the field has text, whatever the user type; an
		// empty field leaves the key out.
		if (!TextUtils.isEmpty(company_account_edit.getText().toString().trim())) {
			request.put("companyName", company_account_edit.getText().toString().trim());
		}
		// The response comes back to this activity's onResult, and no result type is passed.
		NetworkManager.getInstance().sendRequest(request,null);	
	}
	
	/**
	 * 重新获取验证码事件
	 */
	private void obtainVerifyCode() {
		// Repeats the empty-phone check from onClick, so a call with an empty field returns
		// without sending a request.
		if(TextUtils.isEmpty(phoneNumberEdit.getText().toString())){
			return;
		}
		
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent("正在获取验证码...");
		CoreNetRequest request = new CoreNetRequest("https://www.service.example/kuaigo/auth_regNewAccount.app",getVerifyCodeListener);
		request.setMothed("post");
		request.put("mobile", phoneNumberEdit.getText().toString().trim());
		NetworkManager.getInstance().sendRequest(request,null);
	}
	
	/**
	 * The dialog closes either way. Only a successful return shows the server message and starts
	 * the countdown, so after a failed request the resend button stays usable.
	 */
	private OnRequestListener getVerifyCodeListener = new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if(CommonUtils.isReturnDataSuccess(session)){
				UIUtils.showCommonShortToast(RegisterActivity.this, session.getResponse().getMessage());	
				mTimeCount.start();
			}else{
				CommonUtils.accessNetWorkFailtureTip(RegisterActivity.this, session,false);
			}
		}
	};
	/**
	 *  
	 * 	倒计时控制器
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		public void onFinish() {
			// Puts back the resend label, the normal background and clickability once the
			// countdown ends.
			mGetVerifyCodeBtn.setText(R.string.register_btn_get_verifyCode_agin);
			mGetVerifyCodeBtn.setBackgroundResource(R.drawable.green_btn);
			mGetVerifyCodeBtn.setClickable(true);
			
		}
		// 计时过程显示
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button locked and shows the whole seconds left through integer
			// division; for example, 45300 ms displays 45秒.
			mGetVerifyCodeBtn.setClickable(false);
			mGetVerifyCodeBtn.setBackgroundResource(R.drawable.green_btn_s);
			mGetVerifyCodeBtn.setText(getResources().getString(R.string.recover_btn_get_verifyCode_agin)+"(" + millisUntilFinished / 1000 + "秒)");
		}
	}
	
	/**
	 * 	隐藏表单输入框的输入法
	 */
	private void hideSoftInput() {
		// Hides the input method for each form field so the keyboard closes whichever field had
		// focus.
		UIUtils.hideSoftInputMethod(this, verifyCodeEdit, false);
		UIUtils.hideSoftInputMethod(this, newPwdEdit, false);
		UIUtils.hideSoftInputMethod(this, newPwdConfirmEdit, false);
		UIUtils.hideSoftInputMethod(this, phoneNumberEdit, false);
		UIUtils.hideSoftInputMethod(this, userAccountEdit, false);
		UIUtils.hideSoftInputMethod(this, company_account_edit, false);
		UIUtils.hideSoftInputMethod(this, verifyCodeEdit, false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Any watched field triggers this, and all four clear buttons are refreshed from the
		// current text. phoneNumberClearBtn follows the verification-code field, which its click
		// case empties.
		String newPwd = newPwdEdit.getText().toString();
		String newPwdConfirm = newPwdConfirmEdit.getText().toString();
		String phone = phoneNumberEdit.getText().toString();
		UIUtils.showOrHideClearButton(newPwd, newPwdClearBtn);
		UIUtils.showOrHideClearButton(newPwdConfirm, newConfirmPwdClearBtn);
		UIUtils.showOrHideClearButton(phone, register_et_phone_clearBtn);
		UIUtils.showOrHideClearButton(verifyCodeEdit.getText().toString(), phoneNumberClearBtn);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
