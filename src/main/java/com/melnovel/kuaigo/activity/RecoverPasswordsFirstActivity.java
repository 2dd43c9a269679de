/*
 * Runs the forgot-password flow on one screen: the user enters a phone number, requests a
 * verification code, then submits the code with a new password typed twice. getVerifyCode
 * validates the number and posts it. On success its listener starts an 80-second countdown that
 * locks the resend button and sets mVerifyType, which unlocks the submit button. obtainVerifyCode
 * then validates every field and posts the reset, and its listener closes the screen on success. A
 * shared progress dialog is shown before each request and dismissed in each listener, and one
 * TextWatcher keeps the clear buttons in step with the fields.
 */
package com.melnovel.kuaigo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

public class RecoverPasswordsFirstActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText verifyCodeEdit;
    private EditText phoneNumber;
    private EditText newPwdEdit, newPwdConfirmEdit;
    private ImageView phoneNumberClearBtn;
    private ImageView newPwdClearBtn, newConfirmPwdClearBtn;
    private Button mGetVerifyCodeBtn;
    private TimeCount mTimeCount;
    /**
     * Stays -1 until a code request succeeds, then holds 2. The submit button refuses to build a
     * request while it is -1.
     */
    private int mVerifyType;
    private LoadingProgressDialog mLoadingProgressDialog;
    private CoreNetRequest getVerifyCodeResources;
    private TextView titleView;

    private CoreNetRequest checkVerifyCodeRequest;

    /**
     * Handles the password-reset response: it dismisses the dialog first, then either toasts
     * success and closes the screen or toasts the server's message unchanged.
     */
    private OnRequestListener checkVerifyCodeListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {

            if (mLoadingProgressDialog != null)
                mLoadingProgressDialog.dismiss();

            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonShortToast(RecoverPasswordsFirstActivity.this, "重置密码成功，请登陆!");
                RecoverPasswordsFirstActivity.this.finish();
                return;
            }
            else
                UIUtils.showCommonShortToast(RecoverPasswordsFirstActivity.this, session.getResponse().getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initActivity must bind the views before addListeners attaches to them and
        // initData sets the title and creates the timer.
        setContentView(R.layout.verifycode_step_first);
        CommonUtils.log("-----------VerifyCodeStepOneActivity（填写手机号or忘记密码）--------------");
        initActivity();
        addListeners();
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
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        verifyCodeEdit = (EditText) findViewById(R.id.register_verifyCode_edit);
        phoneNumber = (EditText) findViewById(R.id.verifycode_step_first_phone_number_edit);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        phoneNumberClearBtn = (ImageView) findViewById(R.id.verifycode_step_first_phone_number_clearBtn);
        mGetVerifyCodeBtn = (Button) findViewById(R.id.send_verifyCode_again_btn);
        mGetVerifyCodeBtn.setOnClickListener(this);
        findViewById(R.id.verifycode_step_first_obtain_verifyCode_btn).setOnClickListener(this);
        newPwdEdit = (EditText) findViewById(R.id.modify_pwd_new_edit);
        newPwdConfirmEdit = (EditText) findViewById(R.id.modify_pwd_new_confirm_edit);
        newPwdClearBtn = (ImageView) findViewById(R.id.modify_new_pwd_clearBtn);
        newConfirmPwdClearBtn = (ImageView) findViewById(R.id.modify_new_confirm_pwd_clearBtn);
    }

    private void addListeners() {
        phoneNumber.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        phoneNumberClearBtn.setOnClickListener(this);
        newPwdEdit.addTextChangedListener(this);
        newPwdConfirmEdit.addTextChangedListener(this);
        newPwdClearBtn.setOnClickListener(this);
        newConfirmPwdClearBtn.setOnClickListener(this);
    }

    private void initData() {
        titleView.setText("找回密码");
        mVerifyType = -1;
        // 80000 ms in total with 1000 ms ticks gives a countdown of about 80 seconds, shown in
        // whole seconds.
        mTimeCount = new TimeCount(80000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing because a request had not yet answered when the
        // screen was destroyed.
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isLoading()) {
            mLoadingProgressDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.modify_new_pwd_clearBtn:
                newPwdEdit.setText("");
                UIUtils.setFocusForView(newPwdEdit);
                break;
            case R.id.modify_new_confirm_pwd_clearBtn:
                newPwdConfirmEdit.setText("");
                UIUtils.setFocusForView(newPwdConfirmEdit);
                break;
            case R.id.send_verifyCode_again_btn:
                getVerifyCode();
                break;
            case R.id.verifycode_step_first_phone_number_clearBtn:
                phoneNumber.setText("");
                UIUtils.setFocusForView(phoneNumber);
                break;
            case R.id.verifycode_step_first_obtain_verifyCode_btn:
                // Until a code has been sent successfully, the reset request is never built, and
                // the user only gets a toast.
                if (mVerifyType != -1) {
                    obtainVerifyCode();
                }
                else {
                    UIUtils.showCommonShortToast(this, "请先获取验证码");
                }
                break;
        }
    }

    /**
     * Submits the reset after checks that run in a fixed order and stop at the first failure, each
     * with its own toast: phone length, phone format, code, password format, then the confirmation
     * match.
     */
    private void obtainVerifyCode() {
        // The length test uses the untrimmed text, so for example 10 digits plus a space pass here
        // and are then judged by the format check on the trimmed value.
        if (phoneNumber.getText().toString().length() < 11) {
            UIUtils.showCommonShortToast(this, "请输入11位手机号码");
            return;
        }

        if (!StringUtils.isMobileLawful(phoneNumber.getText().toString().trim())) {
            UIUtils.showCommonShortToast(this, "输入的手机号格式不正确");
            return;
        }

        if (!StringUtils.isValideVerify(verifyCodeEdit.getText().toString().trim())) {
            UIUtils.showCommonShortToast(this, "请输入6位数字验证码");
            return;
        }
        if (TextUtils.isEmpty(newPwdEdit.getText().toString()) || !StringUtils.isValidePwd(newPwdEdit.getText().toString())) {
            UIUtils.showToastMessage(this, "密码格式不正确，请输入至少6-12位字母或数字密码", false);
            return;
        }
        // The comparison is exact and case-sensitive on the raw text, so "abc123" and "abc123 "
        // count as different.
        if (!newPwdEdit.getText().toString().equals(newPwdConfirmEdit.getText().toString())) {
            UIUtils.showToastMessage(this, "两次输入的新密码不一致，请重新填写", false);
            return;
        }
        mLoadingProgressDialog.show();
        mLoadingProgressDialog.setMessageContent("处理中，请稍后...");
        checkVerifyCodeRequest = new CoreNetRequest("https://www.appserver.example/app/auth_renew.app", checkVerifyCodeListener);
        checkVerifyCodeRequest.setMothed("post");
        checkVerifyCodeRequest.put("mobile", phoneNumber.getText().toString().trim());
        checkVerifyCodeRequest.put("verifyCode", verifyCodeEdit.getText().toString().trim());
        checkVerifyCodeRequest.put("password", newPwdEdit.getText().toString().trim());
        // No response type is passed for this request, unlike the code request, which asks for a
        // String result.
        NetworkManager.getInstance().sendRequest(checkVerifyCodeRequest, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One watcher serves all four edit fields, so every change re-evaluates all three clear
     * buttons, not just the one for the field that changed. The verify-code field has no clear
     * button of its own.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        UIUtils.showOrHideClearButton(phoneNumber.getText().toString(), phoneNumberClearBtn);
        String newPwd = newPwdEdit.getText().toString(), newPwdConfirm = newPwdConfirmEdit.getText().toString();
        UIUtils.showOrHideClearButton(newPwd, newPwdClearBtn);
        UIUtils.showOrHideClearButton(newPwdConfirm, newConfirmPwdClearBtn);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles the send-code response. On success it starts the resend countdown and sets
     * mVerifyType to 2, which unlocks the submit button. On failure neither happens, so both
     * buttons stay as they were.
     */
    private OnRequestListener getVerifyCodeResourcesListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonShortToast(RecoverPasswordsFirstActivity.this, "验证码已发送");
                CommonUtils.accessNetWorkFailtureTip(RecoverPasswordsFirstActivity.this, session);
                mTimeCount.start();
                mVerifyType = 2;
            }
            else {
                CommonUtils.accessNetWorkFailtureTip(RecoverPasswordsFirstActivity.this, session);
            }
        }

    };

    /**
     * Runs the same two phone checks as the submit path, then shows the dialog and posts only the
     * trimmed mobile number, asking for a String-typed result.
     */
    private void getVerifyCode() {
        if (phoneNumber.getText().toString().length() < 11) {
            UIUtils.showCommonShortToast(this, "请输入11位手机号码");
            return;
        }

        if (!StringUtils.isMobileLawful(phoneNumber.getText().toString().trim())) {
            UIUtils.showCommonShortToast(this, "输入的手机号格式不正确");
            return;
        }

        mLoadingProgressDialog.show();
        mLoadingProgressDialog.setMessageContent("正在获取验证码...");
        getVerifyCodeResources = new CoreNetRequest("https://www.appserver.example/app/auth_forgetPassword.app",
                getVerifyCodeResourcesListener);
        getVerifyCodeResources.setMothed("post");
        getVerifyCodeResources.put("mobile", phoneNumber.getText().toString().trim());
        NetworkManager.getInstance().sendRequest(getVerifyCodeResources, new TypeToken<String>() {
        }.getType());
    }

    /**
     * Drives the resend button: each tick disables it and shows the remaining whole seconds, and
     * onFinish restores its label, green background and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mGetVerifyCodeBtn.setText(R.string.recover_btn_get_verifyCode_agin);
            mGetVerifyCodeBtn.setBackgroundResource(R.drawable.green_btn);
            mGetVerifyCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerifyCodeBtn.setClickable(false);
            mGetVerifyCodeBtn.setBackgroundResource(R.drawable.green_btn_s);
            // Integer division drops the fraction, so 79400 ms remaining shows as 79 seconds.
            mGetVerifyCodeBtn.setText(getResources().getString(R.string.recover_btn_get_verifyCode_agin) + "(" + millisUntilFinished
                    / 1000 + "秒)");
        }
    }
}
