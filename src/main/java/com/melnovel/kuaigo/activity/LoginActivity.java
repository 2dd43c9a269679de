/*
 * Shows a phone-number and password login screen that is prefilled from the app's shared
 * preferences, where the stored values are passed through Base64Utils.decode. Tapping login hands
 * the trimmed entries to LoginManager together with mHandler, and that handler closes the loading
 * dialog and opens MainActivity when it receives message 2. A connectivity receiver is registered
 * in onResume and unregistered in onPause, and it slides a network-tip banner in or out. The
 * auto-login checkbox writes its state straight to the "is_auto_login" preference. onCreate must
 * build the views, then attach listeners, then create the receiver and filter, because each step
 * uses what the earlier one set up.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.LoginManager;
import com.melnovel.kuaigo.manager.SharePreferencesManager;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private EditText phoneNumberEdit, pwdEdit;
	private Animation animIn, animOut;
	private LinearLayout networkTipLayout;
	private CheckBox mAutoLoginCheck;
	private SharePreferencesManager mSharePreferencesManager;
	private LoadingProgressDialog mLoadingProgressDialog;
	private TextView mTitleTextView;
	/**
	 * Read from the "fromActivity" intent extra, with -1 when the extra is absent; in this class
	 * it is only logged.
	 */
	private int mFromActivity;
	private Button mBtnRegister;
	private ImageView phoneNumberClearBtn, pwdClearBtn;
	/**
	 * The receiver and filter are created in initData, which onCreate runs before the first
	 * onResume registers them.
	 */
	private NetworkReceiver receiver;
	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		CommonUtils.log("-----------LoginActivity（登录）--------------");

		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// The file name must match the one used in readAccountFromPreference so that the saved
		// account and the auto-login flag live in the same preferences.
		mSharePreferencesManager = new SharePreferencesManager(this,
				"com.melnovel.kuaigo_preferences");
		mFromActivity = getIntent().getIntExtra("fromActivity", -1);
		CommonUtils.log("mFromActivity : " + mFromActivity);
		// initActivity looks up the views, addListeners attaches to those views, and initData
		// needs networkTipLayout and both edits, so this order is required.
		initActivity();
		addListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on each resume and unregistering on each pause limits banner updates to the
		// time the screen is in the foreground.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private void initActivity() {
		// 登陆界面头部
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("登录");

		networkTipLayout = (LinearLayout) findViewById(R.id.login_network_tip_liner);
		phoneNumberClearBtn = (ImageView) findViewById(R.id.login_phone_number_clearBtn);
		pwdClearBtn = (ImageView) findViewById(R.id.login_pwd_clearBtn);
		findViewById(R.id.login_retrieve_pwd_txt).setOnClickListener(this);

		// 登录
		findViewById(R.id.login_btn).setOnClickListener(this);

		// 注册
		mBtnRegister = (Button) findViewById(R.id.register_btn);
		mBtnRegister.setVisibility(View.VISIBLE);
		mBtnRegister.setOnClickListener(this);

		phoneNumberEdit = ((EditText) findViewById(R.id.login_phone_number_edit));
		pwdEdit = ((EditText) findViewById(R.id.login_pwd_edit));

		mAutoLoginCheck = (CheckBox) findViewById(R.id.login_remember_pwd_checkbox);
		// The listener is attached before setChecked, so if restoring the stored value changes the
		// box, the same value is written back; when nothing is stored yet the default is true.
		mAutoLoginCheck.setOnCheckedChangeListener(listener);
		mAutoLoginCheck.setChecked(mSharePreferencesManager.getBoolean(
				"is_auto_login", true));

		findViewById(R.id.login_network_settings).setOnClickListener(this);
	}

	private void addListeners() {
		networkTipLayout.setOnClickListener(this);
		phoneNumberClearBtn.setOnClickListener(this);
		pwdClearBtn.setOnClickListener(this);
		phoneNumberEdit.addTextChangedListener(this);
		pwdEdit.addTextChangedListener(this);
	}

	private void initData() {
		// 加载动画资源
		animIn = AnimationUtils
				.loadAnimation(LoginActivity.this, R.anim.push_up_in);
		animOut = AnimationUtils.loadAnimation(LoginActivity.this,
				R.anim.push_up_out);
		// 实例化过滤器同时设置action,注册广播接收器，动态注册广播接收者
		filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// 实例化广播接收器
		receiver = new NetworkReceiver();
		// The visibility check keeps the slide-in animation from replaying when the banner is
		// already shown.
		if (!CommonUtils.isOnline(LoginActivity.this)
				&& networkTipLayout.getVisibility() != View.VISIBLE) {
			isShowWorkNetTip(true);
		}
		// Filling the edits fires onTextChanged, because addListeners already attached the
		// watcher, so the clear buttons match the restored text.
		readAccountFromPreference();
	}

	/**
	 * 登录界面各按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			collapseSoftInputMethod();
			finish();
			break;
		case R.id.register_btn:
			collapseSoftInputMethod();
			this.startActivity(new Intent(LoginActivity.this, 
					SelectUserTypeActivity.class));
			break;
		case R.id.login_network_settings:
			// Opens the general system settings screen, not a Wi-Fi-specific one.
			Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
			startActivity(wifiSettingsIntent);
			break;
		case R.id.login_phone_number_clearBtn:
			phoneNumberEdit.setText("");
			UIUtils.setFocusForView(phoneNumberEdit);
			break;
		case R.id.login_pwd_clearBtn:
			pwdEdit.setText("");
			UIUtils.setFocusForView(pwdEdit);
			break;
		case R.id.login_retrieve_pwd_txt:
			collapseSoftInputMethod();
			startActivity(new Intent(LoginActivity.this, 
					RecoverPasswordsFirstActivity.class));
			break;
		case R.id.login_btn:
			collapseSoftInputMethod();
			login();
			break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message. Code 2 moves on to MainActivity and ends
			// this screen, while code 3 only logs, so the user stays here with the entries intact.
			mLoadingProgressDialog.dismiss();
			switch (msg.what) {
			case 2:
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				CommonUtils.log("登录失败");
				break;
			}
		};
	};

	/**
	 * 点击"记住密码"响应事件
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mSharePreferencesManager.setBoolean("is_auto_login",
					isChecked);
		}
	};

	private void login() {
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent("正在登录...");
		LoginManager manager = new LoginManager(LoginActivity.this, mHandler,
				false);
		// Surrounding spaces are trimmed from both fields before they are sent.
		manager.Login(phoneNumberEdit.getText().toString().trim(), pwdEdit
				.getText().toString().trim());
	}

	/**
	 * 读取登陆账号及密码
	 */
	private void readAccountFromPreference() {
		SharePreferencesManager gssp = new SharePreferencesManager(this,
				"com.melnovel.kuaigo_preferences");
		// 根据key读取value
		String phoneNumber = gssp.getString("username", "");
		String pwd = gssp.getString("password", "");
		// 将解码后的手机号重新设置
		phoneNumber = Base64Utils.decode(phoneNumber);
		pwd = Base64Utils.decode(pwd);
		phoneNumberEdit.setText(phoneNumber);
		pwdEdit.setText(pwd);
		// The cursor goes to the first empty field: the phone field if it is empty, otherwise the
		// password field if that is empty, and otherwise it is left alone.
		if (TextUtils.isEmpty(phoneNumber)) {
			UIUtils.localEditCursor(phoneNumberEdit);
		} else if (TextUtils.isEmpty(pwd)) {
			UIUtils.localEditCursor(pwdEdit);
		}
	}

	/**
	 * 是否显示网络连接的提示
	 * 
	 * @param isShow
	 */
	private void isShowWorkNetTip(boolean isShow) {
		// true makes the banner visible and plays push_up_in; false sets it to GONE and plays
		// push_up_out.
		if (isShow) {
			networkTipLayout.setVisibility(View.VISIBLE);
			networkTipLayout.startAnimation(animIn);
		} else {
			networkTipLayout.setVisibility(View.GONE);
			networkTipLayout.startAnimation(animOut);
		}
	}

	/**
	 * 网络状态变化的广播接收者
	 */
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity broadcast re-checks the actual online state instead of reading
			// extras from the intent.
			if (CommonUtils.isOnline(LoginActivity.this)) {
				isShowWorkNetTip(false);
			} else {
				isShowWorkNetTip(true);
			}
		}
	}

	public void collapseSoftInputMethod() {
		// Both fields are given to the hide call, since the keyboard may belong to either one.
		UIUtils.hideSoftInputMethod(this, pwdEdit, false);
		UIUtils.hideSoftInputMethod(this, phoneNumberEdit, false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both edits and the callback does not say which one changed, so both
		// texts are re-read.
		String phoneNumber = phoneNumberEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		UIUtils.showOrHideClearButton(phoneNumber, phoneNumberClearBtn);
		UIUtils.showOrHideClearButton(password, pwdClearBtn);
	}

	/**
	 * Left empty; only onTextChanged is needed to toggle the clear buttons.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
