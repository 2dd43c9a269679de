/*
 * "Me" screen for company users: it shows the user's name loaded from the server and links to the
 * favorite-experts and account-info screens. When a logged-in user id exists, it shows a loading
 * dialog and posts that id. The listener dismisses the dialog, fills in the name and caches the
 * returned info. The cached info is passed along when the account screen opens.
 */
package com.melnovel.kuaigo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.activity.MyFavoriteExpertListActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.UserAccountantViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressLint("InflateParams")
public class FragmentCompanyMe extends Fragment implements OnClickListener {

	/**
	 * Stays null until a successful response arrives; onClick checks it before passing it on.
	 */
	private TextView mUserNameTV;
	private TextView mTitleTV;
	private LoadingProgressDialog mLoadingProgressDialog;
	private UserAccountantViewInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view, which is why InflateParams is suppressed.
		View main = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_me_company, null);
		initView(main);
		// Without a user id, no dialog is created and no request is sent, so the name stays unset.
		if (AppParams.getInstance().getUser() != null
				&& AppParams.getInstance().getUser().getId() != null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
			mLoadingProgressDialog.show();
			getAccountInfo(AppParams.getInstance().getUser().getId());
		}

		return main;
	}

	private void initView(View view) {
		mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
		mTitleTV.setText("我的");
		mUserNameTV = (TextView) view.findViewById(R.id.tv_user_name);
		view.findViewById(R.id.layout_my_favorite_expert).setOnClickListener(
				this);
		view.findViewById(R.id.layout_my_account_info).setOnClickListener(this);
	}

	/**
	 * Called only with a non-null result from the response listener.
	 */
	private void initData(UserAccountantViewInfo userInfo) {
		mUserNameTV.setText(userInfo.getUserName());
	}

	/**
	 * 获取数据
	 * 
	 */
	private void getAccountInfo(int userid) {
		// Posts userId to the account-view endpoint. The TypeToken tells NetworkManager which type
		// to parse the response data into, and the result reaches getBillistRequestListener.
		CoreNetRequest request = new CoreNetRequest(
				"http://www.appserver.example/app/userAccountantView_getUserAccountantViewInfo.app",
				getBillistRequestListener);
		request.setMothed("post");
		request.put("userId", userid);
		@SuppressWarnings("serial")
		Type type = new TypeToken<UserAccountantViewInfo>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/**
	 * Runs only for the request sent in onCreateView, after the dialog was created, so the dismiss
	 * call has a dialog to close.
	 */
	private OnRequestListener getBillistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			// On failure, the previously cached info is kept and a network error tip is shown
			// instead.
			if (CommonUtils.isReturnDataSuccess(session)) {
				mUserInfo = (UserAccountantViewInfo) session.getResponse()
						.getData();
				if (mUserInfo != null) {
					initData(mUserInfo);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,
						false);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.layout_my_favorite_expert:
			Intent myfavorite = new Intent(getActivity(),
					MyFavoriteExpertListActivity.class);
			startActivity(myfavorite);
			break;
		case R.id.layout_my_account_info:
			Intent signUpintent = new Intent(getActivity(),
					JobApplicationActivity.class);
			// The extra is added only after a successful load, so the account screen may start
			// without it.
			if (mUserInfo != null)
				signUpintent.putExtra("userInfo", mUserInfo);
			startActivity(signUpintent);
			break;
		default:
			break;

		}
	}
}
