/*
 * Shows and edits the signed-in user's nickname, phone and email. onCreate records which screen
 * opened it, takes the cached user from AppParams, builds the views and requests fresh user data
 * by id; the fields are filled when that reply arrives. The header's right-hand text toggles
 * between read-only and edit modes, and the enabled flag of the editable container tracks which
 * mode is active. Leaving edit mode posts the field values. When opened from registration, the
 * screen starts in edit mode and hides the password and phone rows. After a successful save there,
 * it opens the main screen and finishes all activities. Any successful save also copies the
 * non-empty values into the cached user.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RecoverPasswordsSecondActivity;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

public class MyAccountInfo extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTextView;
    private ImageButton btn_back;
    private int mFrom;

    private LoadingProgressDialog mLoadingProgressDialog;
    private TextView mNumber;
    private EditText mPhone;
    private EditText mIDCard;
    private EditText mEmail;
    private EditText mNickname;
    private LinearLayout mEditableLL;
    private TextView mEditAndSaveTv;

    private Context mContext;
    private User mUserInfo;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_account_info);

        mContext = this;

        // Constant.ACTIVITY_DEFUILT is the fallback when the extra is absent, so only an explicit
        // ACTIVITY_REGISTER value selects the registration flow.
        mFrom = this.getIntent().getIntExtra("fromActivity", Constant.ACTIVITY_DEFUILT);
        mUserInfo = AppParams.getInstance().getUser();

        initView();
        // initView creates the dialog, so it must run before this show(); the getUserInfo listener
        // dismisses it when the reply comes back.
        mLoadingProgressDialog.show();
        // The id comes from the current user in AppParams, which must already be set when this
        // screen opens.
        getUserInfo(AppParams.getInstance().getUser().getId());
    }

    /**
     * The enabled, focusable and focusable-in-touch-mode flags are switched together for the three
     * editable fields, so a disabled field neither accepts typing nor takes focus on touch.
     */
    private void setViewEnabled(boolean enabled) {
        mPhone.setEnabled(enabled);
        mEmail.setEnabled(enabled);
        mNickname.setEnabled(enabled);
        mPhone.setFocusable(enabled);
        mEmail.setFocusable(enabled);
        mNickname.setFocusable(enabled);
        mPhone.setFocusableInTouchMode(enabled);
        mEmail.setFocusableInTouchMode(enabled);
        mNickname.setFocusableInTouchMode(enabled);
    }

    public void initView() {
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mTitleTextView = (TextView) this.findViewById(R.id.tv_header_title);
        mTitleTextView.setText("个人信息");

        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        mNumber = (TextView) findViewById(R.id.tv_number);

        mEditableLL = (LinearLayout) findViewById(R.id.editable_ll);
        // This container's enabled flag is the edit-mode state that the header click handler
        // reads: false means read-only, true means editing.
        mEditableLL.setEnabled(false);
        mPhone = (EditText) findViewById(R.id.tv_phone);
        mEmail = (EditText) findViewById(R.id.tv_email);
        mNickname = (EditText) findViewById(R.id.tv_nickname);
        mEditAndSaveTv = (TextView) findViewById(R.id.tv_header_right);
        mEditAndSaveTv.setVisibility(View.VISIBLE);

        // Registration starts directly in edit mode, labelled "完成", so the first tap saves instead
        // of entering edit mode.
        if (mFrom == Constant.ACTIVITY_REGISTER) {
            mEditAndSaveTv.setText("完成");
            mEditableLL.setEnabled(true);
            setViewEnabled(true);
            this.findViewById(R.id.rv_my_edit_pw).setVisibility(View.GONE);
            this.findViewById(R.id.rv_my_phone).setVisibility(View.GONE);
        } else {
            mEditAndSaveTv.setText("编辑");
        }
        mEditAndSaveTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is a two-step toggle. Tapping "编辑" enables the fields and shows "保存".
                // Tapping again locks the fields, restores "编辑" and posts their current values.
                if (mEditableLL.isEnabled()) {
                    mEditableLL.setEnabled(false);
                    setViewEnabled(false);
                    mEditAndSaveTv.setText("编辑");

                    // The id is read from the cached user in AppParams rather than from mUserInfo.
                    int id = AppParams.getInstance().getUser().getId();
                    String mobile = MyAccountInfo.this.mPhone.getText().toString();
                    String email = MyAccountInfo.this.mEmail.getText().toString();
                    String nickname = MyAccountInfo.this.mNickname.getText().toString();

                    if (null != mLoadingProgressDialog) {
                        mLoadingProgressDialog.show();
                    }
                    savePersonalBaseInfo(id, nickname, mobile, email);
                } else {
                    mEditableLL.setEnabled(true);
                    setViewEnabled(true);
                    mEditAndSaveTv.setText("保存");
                }
            }
        });
        this.findViewById(R.id.rv_my_edit_pw).setOnClickListener(this);
    }

    /**
     * The nickname is written only when it is non-empty, while phone and email are written
     * whenever they are non-null, so an empty string from the server still replaces their text.
     */
    public void initData() {

        if (!TextUtils.isEmpty(mUserInfo.getUsername())) {
            mNickname.setText(mUserInfo.getUsername());
        }
        if (null != mUserInfo.getMobile()) {
            mPhone.setText(mUserInfo.getMobile());
        }
        if (null != mUserInfo.getEmail()) {
            mEmail.setText(mUserInfo.getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.rv_my_edit_pw:
            this.startActivity(new Intent(this, RecoverPasswordsSecondActivity.class));
            break;
        }
    }

    /**
     * Only non-empty values are sent, so a field the user cleared is left out of the request
     * rather than sent blank. For example, nickname "Tom" with an empty email produces id,
     * username=Tom and, if present, mobile.
     */
    private void savePersonalBaseInfo(int id, String nickname, String mobile, String email) {
        String url = "http://api.example/kuaigo/user_saveUserInfo.app";
        CoreNetRequest request = new CoreNetRequest(url, savePersonalInfoListener);

        request.setMothed("post");
        request.put("id", id);
        if (!TextUtils.isEmpty(mobile))
            request.put("mobile", mobile);
        if (!TextUtils.isEmpty(email))
            request.put("email", email);
        if (!TextUtils.isEmpty(nickname))
            request.put("username", nickname);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
        }.getType());
    }

    private OnRequestListener savePersonalInfoListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // The dialog was shown by the header handler just before the request; it is closed
            // first on both success and failure.
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }

            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonToast(mContext, "保存成功");

                // Registration moves on to the main screen and closes the activity stack.
                // Otherwise RESULT_OK tells a caller started for result that the profile changed.
                if (mFrom == Constant.ACTIVITY_REGISTER) {
                    startActivity(new Intent(MyAccountInfo.this, MainActivity.class));
                    KuaiGoApplication.getInstance().finishAllActivity();
                    finish();
                } else {
                    setResult(RESULT_OK);
                }

                // The cache update mirrors the request filter: only non-empty fields overwrite the
                // cached user, and the values are re-read from the fields when the reply arrives.
                if (!TextUtils.isEmpty(mNickname.getText().toString())) {
                    AppParams.getInstance().getUser().setUsername(mNickname.getText().toString());
                }
                if (!TextUtils.isEmpty(mEmail.getText().toString())) {
                    AppParams.getInstance().getUser().setEmail(mEmail.getText().toString());
                }

                if (!TextUtils.isEmpty(mPhone.getText().toString())) {
                    AppParams.getInstance().getUser().setMobile(mPhone.getText().toString());
                }
            } else {
                // On failure the fields stay read-only and keep the typed values; nothing is
                // retried.
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
            }
        }
    };

    // ------获取个人信息
    private void getUserInfo(int id) {
        String url = "http://api.example/kuaigo/userView_getUserViewInfo.app";
        // On success the reply data, cast to User, replaces mUserInfo and initData fills the
        // fields. On failure initData is not called, so the fields keep their layout contents even
        // though a cached user exists.
        CoreNetRequest request = new CoreNetRequest(url, new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                }
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mUserInfo = (User) session.getResponse().getData();
                    initData();
                } else {
                    CommonUtils.accessNetWorkFailtureTip(MyAccountInfo.this, session, false);
                }
            }
        });
        request.setMothed("post");
        request.put("id", id);
        NetworkManager.getInstance().sendRequest(request, new TypeToken<User>() {
        }.getType());
    }
}
