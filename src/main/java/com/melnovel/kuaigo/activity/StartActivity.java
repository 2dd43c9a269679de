/*
 * Launch screen that decides which screen the user sees first. onCreate resets a stored launch
 * counter whenever the installed version code differs from the saved one. It then either starts an
 * auto-login with the stored credentials or posts message 2 after a two-second delay. Messages 1
 * and 2 on the handler start an update check, and that check's finish callback picks the next
 * screen from the counter and the login state before closing this one. Message 3 goes straight to
 * the login screen.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.manager.LoginManager;
import com.melnovel.kuaigo.manager.SharePreferencesManager;
import com.melnovel.kuaigo.manager.UpdateSoftwareManager;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.common.Constant;
import com.igexin.sdk.PushManager;

public class StartActivity extends Activity
{
	private LoginManager mLoginManager;
	private UpdateSoftwareManager mUpdateManager;
	private int count;
	private SharePreferencesManager mPreferencesManager;

	/**
	 * This handler is given to LoginManager and also receives the delayed message from onCreate;
	 * cases 1 and 2 share the same update-check path.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
				case 2:
					// The manager is kept in a field so the update callback can dismiss its dialog
					// once the check finishes.
					mUpdateManager = new UpdateSoftwareManager(StartActivity.this, true);
					mUpdateManager.setUpdateSoftwareManagerListener(updateListener);
					mUpdateManager.sendAppUpdateRequest();
					break;
				case 3:
					Intent intent = new Intent(StartActivity.this, LoginActivity.class);
					intent.putExtra("fromActivity", Constant.ACTIVITY_START);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_layout);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		mPreferencesManager = new SharePreferencesManager(StartActivity.this, "com.melnovel.kuaigo_preferences");
		// Because the default is -1, a first install with no stored version also counts as a new
		// version, which stores it and zeroes count.
		if(CommonUtils.getVersionCode(getApplicationContext()) != mPreferencesManager.getInt("nowVersion", -1))
		{
			mPreferencesManager.setInt("nowVersion", CommonUtils.getVersionCode(getApplicationContext()));
			mPreferencesManager.setInt("count", 0);
		}

		count = mPreferencesManager.getInt("count", 0);

		String phoneNumber = Base64Utils.decode(mPreferencesManager.getString("username", ""));
		String pwd = Base64Utils.decode(mPreferencesManager.getString("password", ""));

		// Auto-login needs both the stored flag and a non-empty decoded phone number; otherwise
		// the splash waits 2000 ms and then posts message 2.
		if(mPreferencesManager.getBoolean("is_auto_login", false) && !TextUtils.isEmpty(phoneNumber))
		{
			mLoginManager = new LoginManager(StartActivity.this, handler, true);
			mLoginManager.Login(phoneNumber, pwd);
		}
		else
		{
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	private UpdateSoftwareManager.UpdateSoftwareManagerListener updateListener = new UpdateSoftwareManager.UpdateSoftwareManagerListener()
	{
		@Override
		public void checkUpdateFinish(boolean isFinish)
		{
			// A zero count, as after a version change or first install, sends the user to
			// LinkPageActivity whatever the login state.
			if(count == 0)
			{
				Intent intent = new Intent(StartActivity.this, LinkPageActivity.class);
				intent.putExtra("fromActivity", Constant.ACTIVITY_START);
				startActivity(intent);
			}
			else
			{
				if(AppParams.getInstance().isLogin())
				{
					Intent intent = new Intent(StartActivity.this, MainActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(StartActivity.this, LoginActivity.class);
					intent.putExtra("fromActivity", Constant.ACTIVITY_START);
					startActivity(intent);
				}
			}
			
			finish();
			
			// mUpdateManager is only set once message 1 or 2 has been handled.
			if(mUpdateManager != null)
			{
				mUpdateManager.dismissDialog();
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Dropping the pending message 2 keeps the update check from starting after the activity
		// is gone.
		handler.removeMessages(2);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		CommonUtils.log("--------------StartActivity onBackPressed-------------");
		if(mLoginManager != null)
		{
			// Cancels the auto-login request started in onCreate, if there was one.
			mLoginManager.cancelRequest();
		}
		finish();
	};
}
