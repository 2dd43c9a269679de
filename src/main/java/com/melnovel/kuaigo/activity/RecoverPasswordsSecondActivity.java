/*
 * Lets a user set a new password: it checks the two new-password entries locally, then sends the
 * current user's id, the old password and the new password to the server, and closes itself when
 * the server reports success. onCreate wires the views, listeners and labels before it builds the
 * loading dialog. checkVerifyCode shows that dialog and the request listener dismisses it. Each
 * clear button empties its field and refocuses it, and one shared text watcher shows or hides the
 * clear buttons of the two new-password fields as they change.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

public class RecoverPasswordsSecondActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	private TextView  titleView;
	private EditText oldPwdEdit,newPwdEdit,newPwdConfirmEdit;
	private ImageView oldPwdClearBtn,newPwdClearBtn,newConfirmPwdClearBtn;
	/**
	 * Filled in by initData: the loading-dialog text shown while the reset request runs, and the
	 * toast text the handler shows on message 2.
	 */
	private String mLoadingMessage1,submitSuccessTip;
	private Button submitBtn;
	private String phoneNumber;
	/**
	 * Set to this in initActivity so that the anonymous request listener can finish the activity.
	 */
	private RecoverPasswordsSecondActivity mContext;
	private LoadingProgressDialog mLoadingProgressDialog;
	
	/**
	 * Every message first closes the loading dialog. Only message code 2 does more: it shows the
	 * success toast, opens MainActivity and finishes every activity the application tracks.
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
				UIUtils.successToast(RecoverPasswordsSecondActivity.this, submitSuccessTip);
				startActivity(new Intent(RecoverPasswordsSecondActivity.this,MainActivity.class));
				KuaiGoApplication.getInstance().finishAllActivity();
				break;
			}
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password_step_second);
		CommonUtils.log("-----------VerifyCodeStepTwoActivity（填写验证码）--------------");
		initActivity();
		setListeners();
		initData();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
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
		mContext = this;
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		submitBtn = (Button) findViewById(R.id.verifycode_step_second_check_verifyCode_btn);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		oldPwdEdit = (EditText) findViewById(R.id.modify_pwd_old_edit);
		oldPwdClearBtn = (ImageView) findViewById(R.id.modify_old_pwd_clearBtn);
		newPwdEdit = (EditText) findViewById(R.id.modify_pwd_new_edit);
		newPwdConfirmEdit = (EditText) findViewById(R.id.modify_pwd_new_confirm_edit);
		newPwdClearBtn = (ImageView) findViewById(R.id.modify_new_pwd_clearBtn);
		newConfirmPwdClearBtn = (ImageView) findViewById(R.id.modify_new_confirm_pwd_clearBtn);
		
		
	}
	private void setListeners() {
		submitBtn.setOnClickListener(this);
		// Only the two new-password fields are watched, so only their clear buttons react to
		// typing; the old-password clear button still responds to clicks.
		newPwdEdit.addTextChangedListener(this);
		newPwdConfirmEdit.addTextChangedListener(this);
		newPwdClearBtn.setOnClickListener(this);
		newConfirmPwdClearBtn.setOnClickListener(this);
		oldPwdClearBtn.setOnClickListener(this);
		
	}
	private void initData() {
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		titleView.setText("设置新密码");
		submitSuccessTip = "重置成功";
		mLoadingMessage1 = "重置密码，请稍后...";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.modify_new_pwd_clearBtn://一次密码输入框右越清除按钮
			newPwdEdit.setText("");//清除内容
			UIUtils.setFocusForView(newPwdEdit);//获取焦点
			break;
			
		case R.id.modify_new_confirm_pwd_clearBtn://二次密码输入框右越清除按钮
			newPwdConfirmEdit.setText("");//清除内容
			UIUtils.setFocusForView(newPwdConfirmEdit);//获取焦点
			break;
		case R.id.modify_old_pwd_clearBtn://原密码清空
			oldPwdEdit.setText("");//清除内容
			UIUtils.setFocusForView(oldPwdEdit);//获取焦点
			break;
		case R.id.verifycode_step_second_check_verifyCode_btn:
			checkVerifyCode();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still showing so it does not outlive the activity.
		if(mLoadingProgressDialog != null && mLoadingProgressDialog.isLoading()){
			mLoadingProgressDialog.dismiss();
		}
	}
	/**
	 * 重置密码
	 **/
	private void checkVerifyCode() {
		// The checks run in order and stop at the first failure: an empty or badly formatted new
		// password shows the format toast, and the confirmation is compared only after that
		// passes.
		if(TextUtils.isEmpty(newPwdEdit.getText().toString()) ||
				!StringUtils.isValidePwd(newPwdEdit.getText().toString())){
			UIUtils.showToastMessage(this, "密码格式不正确，请输入至少6-12位字母或数字密码", false);
			return;
		}
		if(!newPwdEdit.getText().toString().equals(newPwdConfirmEdit.getText().toString())){
			UIUtils.showToastMessage(this, "两次输入的新密码不一致，请重新填写", false);
			return;
		}
		// The dialog is shown before the request is sent, and getVerifyCodeListener dismisses it
		// on success and on failure alike.
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent(mLoadingMessage1);
		CoreNetRequest request = new CoreNetRequest("https://www.service.example/kuaigo/auth_changePassword.app",getVerifyCodeListener);
		// The id comes from the user held by AppParams, so a logged-in user is required; both
		// passwords are trimmed before they are sent.
		request.put("id", AppParams.getInstance().getUser().getId());
		request.put("oldPassword", oldPwdEdit.getText().toString().trim());
		request.put("newPassword", newPwdEdit.getText().toString().trim());
		NetworkManager.getInstance().sendRequest(request,new TypeToken<String>(){}.getType());	
	}
	
	/**
	 * A response that CommonUtils.isReturnDataSuccess accepts shows the server's message. The
	 * activity finishes only when the response's own success flag is also set, so a readable
	 * rejection leaves the user on the form. Any other outcome goes to the shared network-failure
	 * tip.
	 */
	private OnRequestListener getVerifyCodeListener = new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if(CommonUtils.isReturnDataSuccess(session)){
				UIUtils.showCommonShortToast(RecoverPasswordsSecondActivity.this, session.getResponse().getMessage());
				if(session.getResponse().isSuccess()){
					mContext.finish();
				}
				
			}else{
				CommonUtils.accessNetWorkFailtureTip(RecoverPasswordsSecondActivity.this, session);
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for either watched field and refreshes both clear buttons from the current text, so
		// it never needs to know which field changed.
		String newPwd = newPwdEdit.getText().toString();
		String newPwdConfirm = newPwdConfirmEdit.getText().toString();
		UIUtils.showOrHideClearButton(newPwd, newPwdClearBtn);
		UIUtils.showOrHideClearButton(newPwdConfirm, newConfirmPwdClearBtn);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}
