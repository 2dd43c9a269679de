/*
 * Shows the details of one approval request, which arrives in the launching Intent under the
 * "apply" key, and lets an approver accept or reject it. initData fills the text views and colours
 * the result by status. It also shows a single-image grid when there is a picture and an opinion
 * line when there is a comment. For roles other than account, expert or staff, a pending request
 * shows a button that opens ApplyFragmentDialog, whose action listener posts the decision through
 * apply(). A successful post sets a refresh result code and closes the screen, and Back first
 * closes any open full-screen image.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.ApplyDetailListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.ApplyFragmentDialog;
import com.melnovel.kuaigo.manager.PhotoImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ApplyViewInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请详细页
 */
public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTextView;
    private TextView mApplyContentTV;
    private TextView mAddTimeTV;
    private TextView mApplyTimeTV;
    private TextView mApplyResultTV;
    private TextView mApplyUserTV;
    private TextView mApplyResultComment;
    private Button mApplyBtn;
    private GridView mGridview;

    private ApplyViewInfo mApplyInfo;
    private ApplyDetailListAdapter mAdapter;
    private LoadingProgressDialog mLoadingProgressDialog;
    private PhotoImageManager mPhotoImageManager;
    private List<ApplyViewInfo> mList;

    /**
     * Looks up the tapped grid item and opens its picture full screen with a new
     * PhotoImageManager, which replaces any earlier one so onBackPressed consults the latest
     * viewer.
     */
    private AdapterView.OnItemClickListener mGridViewClickListener =
            new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    CommonUtils.log("position : " + position);
                    ApplyViewInfo info = mAdapter.getItem(position);
                    if (info != null) {
                        mPhotoImageManager = new PhotoImageManager(ApplyDetailActivity.this);
                        mPhotoImageManager.showFullScreenImage(info.getApplyPic());
                    }
                }
            };


    public class SendBillToMessageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int companyId;
        public List<Integer> listBillIds;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        initView();
        // The extra must deserialize to ApplyViewInfo; when it is absent, initData is skipped and
        // the views keep their layout defaults.
        mApplyInfo = (ApplyViewInfo) getIntent().getSerializableExtra("apply");
        if (mApplyInfo != null) {
            initData();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mApplyContentTV = (TextView) findViewById(R.id.tv_apply_content);
        mAddTimeTV = (TextView) findViewById(R.id.tv_apply_add_time);
        mApplyTimeTV = (TextView) findViewById(R.id.tv_apply_time);
        mApplyResultTV = (TextView) findViewById(R.id.tv_apply_result);
        mApplyUserTV = (TextView) findViewById(R.id.tv_apply_user);
        mApplyResultComment = (TextView) findViewById(R.id.tv_apply_result_comment);
        mApplyBtn = (Button) findViewById(R.id.btn_apply);
        mApplyBtn.setOnClickListener(this);
        mGridview = (GridView) findViewById(R.id.gridview);
    }

    private void initData() {
        mTitleTextView.setText("审批");
        mApplyContentTV.setText(mApplyInfo.getApplyContent());
        mApplyResultTV.setText(mApplyInfo.getApplyResult());
        // The result text is matched exactly against the pending, approved and rejected strings;
        // any other value keeps the layout's default colour.
        if (mApplyInfo.getApplyResult().equals("待审核")) {
            mApplyResultTV.setTextColor(getResources().getColor(R.color.blue_header));
        } else if (mApplyInfo.getApplyResult().equals("通过")) {
            mApplyResultTV.setTextColor(getResources().getColor(R.color.green_price));
        } else if (mApplyInfo.getApplyResult().equals("拒绝")) {
            mApplyResultTV.setTextColor(getResources().getColor(R.color.red));
        }
        // A null date shows the placeholder text instead of being formatted.
        if (mApplyInfo.getDateAdded() != null) {
            mAddTimeTV.setText("申请时间:" + DateUtils.simpleDateFormat2(mApplyInfo.getDateAdded()));
        } else {
            mAddTimeTV.setText("申请时间:暂无");
        }

        if (mApplyInfo.getApplyTime() != null) {
            mApplyTimeTV.setText("审批时间:" + DateUtils.simpleDateFormat2(mApplyInfo.getApplyTime()));
        } else {
            mApplyTimeTV.setText("审批时间:暂无");
        }

        mApplyUserTV.setText("申请人:" + mApplyInfo.getAccountantName());

        // Account, expert and staff users never get the approve button; every other role sees it
        // only while the request is still pending.
        if (UserType.isAccount() || UserType.isExpert() || UserType.isStaff()) {
            mApplyBtn.setVisibility(View.GONE);
        } else {
            if (mApplyInfo.getApplyResult().equals("待审核")) {
                mApplyBtn.setVisibility(View.VISIBLE);
            } else {
                mApplyBtn.setVisibility(View.GONE);
            }
        }

        // The grid is filled only when a picture is present; its list holds just this one request,
        // so position 0 maps back to mApplyInfo.
        if (!TextUtils.isEmpty(mApplyInfo.getApplyPic())) {
            mList = new ArrayList<ApplyViewInfo>();
            mList.add(mApplyInfo);
            mAdapter = new ApplyDetailListAdapter(this, mList);
            mGridview.setAdapter(mAdapter);
            mGridview.setOnItemClickListener(mGridViewClickListener);
        }

        // An empty or missing comment hides the opinion line entirely rather than showing an empty
        // label.
        if (!TextUtils.isEmpty(mApplyInfo.getResultComment())) {
            mApplyResultComment.setVisibility(View.VISIBLE);
            mApplyResultComment.setText("审批意见：" + mApplyInfo.getResultComment());
        } else {
            mApplyResultComment.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_apply:
                // The dialog reports the decision back through mOnActionListener, which is
                // attached right after show().
                ApplyFragmentDialog dialog = ApplyFragmentDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "ApplyFragmentDialog");
                dialog.setOnActionListener(mOnActionListener);
                break;

        }
    }

    /**
     * Ignores a null bundle; otherwise it reads the decision and optional comment and submits them
     * for the current request's id.
     */
    public BaseDialogFragment.OnActionListener mOnActionListener = new BaseDialogFragment.OnActionListener() {
        @Override
        public void OnActionTaken(Bundle action, String tag) {
            if (action != null) {
                // Bundle.getBoolean returns false when the key is missing, so a bundle without
                // isAgree is sent as a rejection.
                boolean isAgree = action.getBoolean("isAgree");
                String resultComment = action.getString("resultComment");
                apply(mApplyInfo.getId(), isAgree, resultComment);
            }
        }
    };

    private void apply(int id, boolean isAgree, String resultComment) {
        // The flag picks the endpoint: for example, isAgree true posts to apply_applySuccess.app,
        // and false posts to apply_applyFailed.app.
        String mUrl = isAgree ? "http://www.api-host.example/kuaigo/apply_applySuccess.app"
                : "http://www.api-host.example/kuaigo/apply_applyFailed.app";
        CoreNetRequest request = new CoreNetRequest(mUrl,
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        // Runs when the response arrives; a progress dialog that is still showing
                        // is closed before the outcome is handled.
                        if (mLoadingProgressDialog != null
                                && mLoadingProgressDialog.isShowing()) {
                            mLoadingProgressDialog.dismiss();
                        }
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            // The result code is set before finish() so the launching activity
                            // receives it and can refresh its list of requests.
                            setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_APPLY);
                            finish();
                            UIUtils.showCommonShortToast(ApplyDetailActivity.this, "已审批");
                        } else {
                            // On failure the screen stays open and the shared error tip is shown.
                            CommonUtils.accessNetWorkFailtureTip(
                                    ApplyDetailActivity.this, session, false);
                        }

                    }
                });
        request.setMothed("post");
        // The comment parameter is sent only when non-empty, while id is always sent.
        if (!TextUtils.isEmpty(resultComment)) {
            request.put("resultComment", resultComment);
        }
        request.put("id", id);
        // The response body is typed as a plain String, and success is judged by
        // CommonUtils.isReturnDataSuccess rather than by its content.
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<String>() {
                }.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a full-screen image is open, Back closes only that image; otherwise the activity
        // handles Back normally.
        if (mPhotoImageManager != null) {
            if (mPhotoImageManager.isShowFullImage()) {
                mPhotoImageManager.closeFullScreenImage();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
