/*
 * Settings screen that shows the app's version name and offers three actions: checking for a
 * software update, calling the counseling hotline, and signing out. The result of an update check
 * comes back through the listener, which reports it in a short toast and then closes the update
 * manager's dialog.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.LoginManager;
import com.melnovel.kuaigo.manager.UpdateSoftwareManager;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the activity itself so the anonymous update listener can use it as the toast context.
	 */
	private SettingActivity mContext;

	private TextView mTitleTV;
	private TextView mVersionCode;
	private UpdateSoftwareManager mUpdateManager;
	private LoadingProgressDialog mLoadingProgressDialog;

	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_setting);
		mContext = this;
		initView();
	}

	private void initView() {
		mTitleTV = (TextView) findViewById(R.id.tv_header_title);
		mTitleTV.setText("设置");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.rv_update).setOnClickListener(this);
		findViewById(R.id.rv_hosting_counceling).setOnClickListener(this);
		findViewById(R.id.btn_sign_out).setOnClickListener(this);
		
		mVersionCode = (TextView) findViewById(R.id.setting_version_code);
		mVersionCode.setText("版本号："+CommonUtils.getVersionName(getApplicationContext()));
		mVersionCode.setTextSize(12);
		mVersionCode.setTextColor(Color.GRAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rv_update:
			// A new manager is built on each tap and kept in the field, so the listener can
			// dismiss that manager's dialog when the check ends.
			mUpdateManager = new UpdateSoftwareManager(mContext, true);
			mUpdateManager.setUpdateSoftwareManagerListener(updateListener);
			mUpdateManager.sendAppUpdateRequest();
			break;
		case R.id.rv_hosting_counceling:
			// The hotline number is read from the string resources and handed to CommonUtils.call.
			String phonenNumber = getResources().getString(R.string.hotline_counseling);
			CommonUtils.call(this, phonenNumber);
			break;
		case R.id.btn_sign_out:
			// A loading dialog is shown while LoginManager signs the user out.
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.show();
			LoginManager loginManager = new LoginManager(this);
			loginManager.signOut();
			break;
		}
	}
	
	private UpdateSoftwareManager.UpdateSoftwareManagerListener updateListener = new UpdateSoftwareManager.UpdateSoftwareManagerListener() {

		@Override
		public void checkUpdateFinish(boolean isFinish) {
			// A true flag shows the "no update available" message and false shows the "update
			// error" message. In both cases the manager's dialog is then dismissed.
			if(isFinish){
				UIUtils.showCommonShortToast(mContext, "无可用更新");
			}else{
				UIUtils.showCommonShortToast(mContext, "更新异常");
			}
			if (mUpdateManager != null) {
				mUpdateManager.dismissDialog();
			}
		}
		
	};
}
