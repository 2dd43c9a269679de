/*
 * Shows the current user's sign-in records as a paged list, fetched from the server with start and
 * limit offsets. onCreate shows a loading dialog and requests the first page.
 * getJobListRequestListener turns each response into a message for mHandler. mHandler then builds
 * the adapter for a first page, appends a later page, or shows an end or empty toast, and
 * afterwards enables or disables load-more by comparing mStart with mTotal. mIsMore picks between
 * the first-page and append paths, so refreshData and onLoadMore set it before each request.
 * Tapping a row opens a comment dialog, and a changed comment is saved and followed by a reload
 * from the first page.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.SigninInfoListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.SignInCommentFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.SignInInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SignInListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    /**
     * Shown in onCreate and refreshData; closed when a list response arrives and again at the end
     * of every mHandler message.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    private TextView mTitleTextView;

    // 列表数据展示
    private XListView mListView;
    private SigninInfoListAdapter mAdapter;

    /**
     * Holds only the page from the latest response; the adapter is built from the first page and
     * later pages are passed to appendToList.
     */
    private List<SignInInfo> mSigninList;

    // 分页信息
    private int mTotal;
    /**
     * Offset of the next page to request; it grows by mLimit after each non-empty page (0, 10,
     * 20…) and is reset to 0 by refreshData.
     */
    private int mStart = 0;
    private int mLimit = 10;
    /**
     * True while the pending request came from onLoadMore, so a non-empty answer is appended
     * instead of replacing the adapter.
     */
    private boolean mIsMore;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_list);
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.show();
        initView();

        getSigninList();
    }

    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mTitleTextView.setText("我的签到");

        mListView = (XListView) findViewById(R.id.lv_signin_list);
        // Pull-to-refresh is switched on here, but the XListView listener is only attached in the
        // LOADING_INIT branch, once the first page has arrived.
        mListView.setPullRefreshEnable(true);
    }

    /**
     * Sends userId, start and limit, with a List of SignInInfo as the expected data type; the
     * answer is handled by getJobListRequestListener.
     */
    private void getSigninList() {
        CoreNetRequest request = new CoreNetRequest("https://www.server.example/app/signIn_listMySignInInfo.app", getJobListRequestListener);
        request.setMothed("post");
        request.put("userId", AppParams.getInstance().getUser().getId());
        request.put("start", mStart);
        request.put("limit", mLimit);
        NetworkManager.getInstance().sendRequest(request,  new TypeToken<List<SignInInfo>>() {}.getType());
    }
    
    /**
     * Deletes one record by its siId and reloads from the first page when the server reports
     * success; a failed call changes nothing on screen.
     */
    private void removeSignin(int siId) { 
        CoreNetRequest request = new CoreNetRequest("https://www.server.example/app/signIn_removeSignInInfo.app", new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    refreshData();
                }
            }
        });
        request.setMothed("post");
        request.put("siId", siId);
        NetworkManager.getInstance().sendRequest(request,  new TypeToken<List<String>>() {}.getType());
    }
    
    /**
     * Saves a new comment for an existing record and reloads from the first page on success; the
     * row dialog calls it only when the text changed.
     */
    private void updateSignin(int siId, String signcomment) { 
        CoreNetRequest request = new CoreNetRequest("https://www.server.example/app/signIn_saveSignInInfo.app", new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    refreshData();
                }
            }
        });
        request.setMothed("post");
        request.put("siId", siId);
        request.put("comment", signcomment);
        NetworkManager.getInstance().sendRequest(request,  new TypeToken<List<String>>() {}.getType());
    }

    /**
     * Sends a non-empty page to LOADING_MORE or LOADING_INIT depending on mIsMore, and an empty
     * page to LOADING_FINISH; a failed call shows the network tip and stops both list indicators.
     */
    private OnRequestListener getJobListRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                mSigninList = (List<SignInInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                // A successful response with null data sends no message, so mStart and the
                // load-more state stay as they were.
                if (null != mSigninList) {
                    if (mSigninList.size() > 0) {
                    	CommonUtils.log("mSigninList.get(0).realLocation :" + mSigninList.get(0).realLocation);
                        if (mIsMore) {
                            mHandler.sendEmptyMessage(Constant.LOADING_MORE);
                        } else {
                            mHandler.sendEmptyMessage(Constant.LOADING_INIT);
                        }
                    } else {
                        mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
                    }

                }
            } else {
                CommonUtils
                        .accessNetWorkFailtureTip(SignInListActivity.this, session, false);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
            
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.LOADING_INIT) { // 首次加载数据
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                mListView.setVisibility(View.VISIBLE);
                mListView.setXListViewListener(SignInListActivity.this);
                mListView.setPullLoadEnable(true);
                mAdapter = new SigninInfoListAdapter(getApplicationContext(), mSigninList);
                mListView.setAdapter(mAdapter);
                mListView
                        .setOnItemClickListener(listviewOnItemClickListener);
                // Move the offset past the page just shown: after a refresh reset to 0, mStart
                // becomes 10 with mLimit 10.
                mStart += mLimit;
                mListView.stopLoadMore();
                mListView.stopRefresh();
            } else if (msg.what == Constant.LOADING_ERROR) { // 加载失败
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            } else if (msg.what == Constant.LOADING_MORE) { // 已有数据，显示更多
                mAdapter.appendToList(mSigninList);
                // The offset grows by the full mLimit even when the page held fewer rows; the
                // mStart ≥ mTotal check below then hides load-more.
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == Constant.LOADING_FINISH) {
                if (mTotal == 0) {
                    UIUtils.showCommonToast(
                            SignInListActivity.this,
                            getResources().getString(R.string.xlistview_toast_empty));
                } else {
                    UIUtils.showCommonToast(
                            SignInListActivity.this,
                            getResources().getString(
                                    R.string.xlistview_toast_in_the_end));
                }
            }

            if (null != mLoadingProgressDialog
                    && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            // 如果列表中内容已经大于获取网络数据的总数，去掉加载更多按钮
            CommonUtils.log("mHandler-----> mStart=" + mStart);
            CommonUtils.log("mHandler-----> mTotal=" + mTotal);
            // Example with mTotal 23: after the first page mStart is 10, so load-more stays on;
            // after the third page mStart is 30 ≥ 23, so it is hidden. LOADING_FINISH does not
            // move mStart.
            if (mStart >= mTotal) {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
            }
            // With a server total of zero the list is hidden even though the empty toast was just
            // shown.
            if (mTotal == 0) {
                mListView.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // XListView counts its header rows in position, so they are subtracted; the bounds
            // check below ignores clicks on header or footer rows.
            final int index = position
                    - mListView.getHeaderViewsCount();
            CommonUtils.log("position : " + index);
            if (null != mAdapter && index >= 0
                    && index < mAdapter.getCount()) {
                final SignInInfo info = mAdapter
                        .getItem(index);
                if (null != info) {
                	SignInCommentFragmentDialog applyFragmentDialog = new SignInCommentFragmentDialog();
                	Bundle bundle = new Bundle();
                	bundle.putString("signinType", info.signType);
                	bundle.putString("comment", info.comment);
                	applyFragmentDialog.setArguments(bundle);
                	applyFragmentDialog.show(getSupportFragmentManager(), "ApplyFragmentDialog");
                	// The dialog returns isAgree and resultComment in its action bundle; a null
                	// bundle or isAgree false leaves the record unchanged.
                	applyFragmentDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {

						@Override
						public void OnActionTaken(Bundle action, String tag) {
							if(action!=null){
								boolean isAgree = action.getBoolean("isAgree");
								if(isAgree){
									String resultComment = action.getString("resultComment");
									// Only a comment that differs from the stored one is sent, so
									// confirming an unchanged text makes no request.
									if(!resultComment.equals(info.comment)){
										updateSignin(info.siId, resultComment);
									}
								}
							}
						}
						
					});
                }
            }
        }
    };

    /**
     * Restarts paging: mIsMore false and mStart 0 make the next response rebuild the adapter
     * through LOADING_INIT instead of appending.
     */
    private void refreshData() {
        if (null == mLoadingProgressDialog) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
        mLoadingProgressDialog.show();
        mIsMore = false;
        mStart = 0;
        getSigninList();
    }

    @Override
    public void onClick(View view) {
        // Only the back button closes the screen; any other id is ignored.
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page at the current mStart and marks it for appending.
        mIsMore = true;
        getSigninList();
    }

}
