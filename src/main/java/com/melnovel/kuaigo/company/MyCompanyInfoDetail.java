/*
 * Shows and edits a company's profile together with the signed-in user's phone and email. On
 * create it reads the launch mode from the intent and wires the views. It then builds the two pick
 * lists, fetches company info by the company id held in AppParams, and fills phone and email from
 * a User passed in the intent. The header button switches the form between read-only and editable.
 * Saving sends two POST requests, one for company fields and one for personal fields, and both
 * replies go to one listener that uses successCount to act only on the second. In register mode
 * the form starts editable, and a successful save opens MainActivity and closes the other
 * activities.
 */
package com.melnovel.kuaigo.company;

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
import com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RecoverPasswordsSecondActivity;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyCompanyFinancialInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.pojo.UserCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的企业基本信息
 */
public class MyCompanyInfoDetail extends BaseActivity implements
		View.OnClickListener, BaseDialogFragment.OnActionListener {

	private Context mContext;
	private List<SingleChoiceEntity> mAvgIncomeList; // 企业收入
	private List<SingleChoiceEntity> mWorkerCountList; // 企业人数
	/**
	 * Launch mode from the "fromActivity" extra, or Constant.ACTIVITY_DEFUILT when absent;
	 * compared with Constant.ACTIVITY_REGISTER to choose between the register flow and the
	 * view/edit flow.
	 */
	private int mFrom;
	TextView mTitleTextView;
	ImageButton btn_back;
	private LoadingProgressDialog mLoadingProgressDialog;

	private MyCompanyFinancialInfo mCompanyFinancialInfo;
	private CheckMyCompanyInfoActivity activity;
	private TextView mCompanyName; // 企业名称
	private TextView mWorkerCount; // 企业人数
	private TextView mAvgIncome; // 企业收入
	private TextView mEditAndSaveTv;

	private LinearLayout mEditableLL;
	private EditText mPlace; // 地址
	private EditText mEmail; // 电子邮箱
	private EditText mPhone; // 电话号码

	/**
	 * Counts replies to the pair of save requests: saveInfo resets it to 1 and each reply
	 * increments it, so the reply handled while it equals 2 is the second one.
	 */
	private int successCount = 1;

	private User mUserInfo;
	/**
	 * Company id used both to fetch the company info and to save it.
	 */
	private int id;
	private UserCompanyInfo mCompanyInfo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_account_info);
		mContext = this;
		// 30001: company info still has to be completed
		mFrom = getIntent().getIntExtra("fromActivity", Constant.ACTIVITY_DEFUILT);
		initView();
		initData();

		// May be null when the caller passes no user, in which case phone and email are only
		// filled if typed.
		mUserInfo = (User) getIntent().getSerializableExtra("userInfo");
		// AppParams must already hold a user here, or this line throws.
		id = AppParams.getInstance().getUser().getCompanyId();
		// The fetch is asynchronous; its reply arrives later in getCompanyUserInfoRequestListener,
		// which overwrites the fields with any non-empty values.
		getMyCompanyInfo(id);

		if (mUserInfo != null) {
			initUserInfo(mUserInfo);
		}
	}

	/**
	 * Only the display name of a chosen entry is used afterwards, because OnActionTaken copies
	 * getName into the field.
	 */
	private void initData() {
		mAvgIncomeList = new ArrayList<SingleChoiceEntity>();
		mAvgIncomeList.add(new SingleChoiceEntity(0, "10万以下"));
		mAvgIncomeList.add(new SingleChoiceEntity(1, "10-50万"));
		mAvgIncomeList.add(new SingleChoiceEntity(2, "50-100万"));
		mAvgIncomeList.add(new SingleChoiceEntity(3, "100-200万"));
		mAvgIncomeList.add(new SingleChoiceEntity(4, "200-500万"));

		mWorkerCountList = new ArrayList<SingleChoiceEntity>();
		mWorkerCountList.add(new SingleChoiceEntity(0, "10-20人"));
		mWorkerCountList.add(new SingleChoiceEntity(0, "20-40人"));
		mWorkerCountList.add(new SingleChoiceEntity(0, "40-60人"));
		mWorkerCountList.add(new SingleChoiceEntity(0, "60-100人"));
	}

	/**
	 * The title also serves as the fragment tag, and OnActionTaken uses that tag to route the
	 * pick: "职工人数" fills the worker count and any other tag fills the income.
	 */
	private void showSingleChoiceFragmentDialog(String title,
			List<SingleChoiceEntity> list) {
		SingleChoiceFragmentDialog choiceDialog = SingleChoiceFragmentDialog
				.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("list", (Serializable) list);
		choiceDialog.setArguments(bundle);
		choiceDialog.setOnActionListener(this);
		choiceDialog.show(getSupportFragmentManager(), title);
	}

	public void initView() {
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("企业信息");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		mPhone = (EditText) findViewById(R.id.tv_phone); // 电话号码
		mEmail = (EditText) findViewById(R.id.tv_email);// 电子邮箱
		mPlace = (EditText) findViewById(R.id.tv_place); // 地址

		mCompanyName = (TextView) findViewById(R.id.tv_company_name);
		mWorkerCount = ((TextView) findViewById(R.id.tv_workerCount));
		mWorkerCount.setOnClickListener(this);

		mAvgIncome = ((TextView) findViewById(R.id.tv_AvgIncome));
		mAvgIncome.setOnClickListener(this);

		mEditableLL = (LinearLayout) findViewById(R.id.editable_ll);
		// The enabled flag of this layout also serves as the edit-mode state that the header click
		// handler checks.
		mEditableLL.setEnabled(false);

		mEditAndSaveTv = (TextView) findViewById(R.id.tv_header_right);
		mEditAndSaveTv.setVisibility(View.VISIBLE);

		// In register mode the form opens editable, the header button finishes instead of
		// toggling, and the password and phone rows are hidden.
		if (mFrom == Constant.ACTIVITY_REGISTER) {
			mEditAndSaveTv.setText("完成");
			mEditableLL.setEnabled(true);
			setViewEnabled(true);

			if (AppParams.getInstance().getUser() != null)
				mCompanyName.setText(AppParams.getInstance().getUser()
						.getCompanyName());
			else
				findViewById(R.id.rv_company_name).setVisibility(View.GONE);

			findViewById(R.id.rv_company_edit_pw).setVisibility(View.GONE);
			findViewById(R.id.rv_phone).setVisibility(View.GONE);
		} else {
			mEditAndSaveTv.setText("编辑");
			setViewEnabled(false);
		}

		// Outside register mode each tap toggles the mode: the first tap unlocks the fields and
		// changes the label to save, and the second tap locks them, restores the edit label and
		// sends the save.
		mEditAndSaveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFrom == Constant.ACTIVITY_REGISTER) {
					saveInfo();
				} else {
					if (mEditableLL.isEnabled()) {
						mEditableLL.setEnabled(false);
						setViewEnabled(false);
						mEditAndSaveTv.setText("编辑");
						saveInfo();
					} else {
						mEditableLL.setEnabled(true);
						setViewEnabled(true);
						mEditAndSaveTv.setText("保存");
					}
				}
			}
		});

		findViewById(R.id.rv_company_edit_pw).setOnClickListener(this);
	}

	/**
	 * Trims every field and sends both save requests; the save methods leave any empty value out
	 * of their request, so blank fields are not posted.
	 */
	private void saveInfo() {
		// Holds the text of mWorkerCount and is passed as the workerCount argument of
		// saveMyCompanyBaseInfo.
		String avgIncomeNum = mWorkerCount.getText().toString().trim();
		String avgIncomeStr = mAvgIncome.getText().toString().trim();
		String emailStr = mEmail.getText().toString().trim();
		String phoneStr = mPhone.getText().toString().trim();
		String placeStr = mPlace.getText().toString().trim();

		if (TextUtils.isEmpty(emailStr))
			emailStr = "";
		if (TextUtils.isEmpty(phoneStr))
			phoneStr = "";
		if (TextUtils.isEmpty(placeStr))
			placeStr = "";
		if (TextUtils.isEmpty(avgIncomeNum))
			avgIncomeNum = "";
		if (TextUtils.isEmpty(avgIncomeStr))
			avgIncomeStr = "";

		// Stays visible until the save listener handles the second reply.
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.show();

		// two requests follow; the listener counts their answers
		successCount = 1;
		// AppParams must hold a user here, or this line throws.
		int userId = AppParams.getInstance().getUser().getId();
		// Both requests are sent back to back without waiting, so their replies can arrive in
		// either order; the listener only counts them.
		saveMyCompanyBaseInfo(id, avgIncomeNum, avgIncomeStr, placeStr);
		savePersonalBaseInfo(userId, phoneStr, emailStr);
	}

	/**
	 * Setting focusable and focusable-in-touch-mode as well as enabled stops locked EditTexts from
	 * taking focus or raising the keyboard; the two TextViews act as tap targets that open the
	 * pick dialogs.
	 */
	private void setViewEnabled(boolean isEnabled) {
		mPhone.setEnabled(isEnabled);
		mPlace.setEnabled(isEnabled);
		mEmail.setEnabled(isEnabled);

		mWorkerCount.setEnabled(isEnabled);
		mAvgIncome.setEnabled(isEnabled);

		mPhone.setFocusable(isEnabled);
		mPlace.setFocusable(isEnabled);
		mEmail.setFocusable(isEnabled);

		mWorkerCount.setFocusable(isEnabled);
		mAvgIncome.setFocusable(isEnabled);
		
		mPhone.setFocusableInTouchMode(isEnabled);
		mPlace.setFocusableInTouchMode(isEnabled);
		mEmail.setFocusableInTouchMode(isEnabled);
		
		mWorkerCount.setFocusableInTouchMode(isEnabled);
		mAvgIncome.setFocusableInTouchMode(isEnabled);
	}

	// init company info
	public void initUserCompanyInfoData(UserCompanyInfo info) {
		if (info != null) {
			if (!TextUtils.isEmpty(info.getCompanyName()))
				mCompanyName.setText(info.getCompanyName());

			if (!TextUtils.isEmpty(info.getAddress()))
				mPlace.setText(info.getAddress());

			if (!TextUtils.isEmpty(info.getWorkerCount()))
				mWorkerCount.setText(info.getWorkerCount());

			if (!TextUtils.isEmpty(info.getAvgIncome()))
				mAvgIncome.setText(info.getAvgIncome());
		}
	}

	// init mobile and email
	public void initUserInfo(User info) {
		if (info != null) {
			if (!TextUtils.isEmpty(info.getMobile()))
				mPhone.setText(info.getMobile());
			if (!TextUtils.isEmpty(info.getEmail()))
				mEmail.setText(info.getEmail());
		}
	}

	// init company financial info
	public void initCompanyFiinancialInfoData(MyCompanyFinancialInfo info) {

	}

	// get user company info
	private void getMyCompanyInfo(int id) {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/api/userCompany_getUserCompanyInfo.app",
				getCompanyUserInfoRequestListener);
		request.setMothed("post");
		request.put("id", id);
		// The TypeToken makes NetworkManager parse the reply data as UserCompanyInfo, which the
		// listener then casts.
		Type type = new TypeToken<UserCompanyInfo>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	private OnRequestListener getCompanyUserInfoRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// Dismisses a progress dialog left showing, for example by a save that started before
			// this reply came back.
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			// True when the reply reports success; in that case the data is read, otherwise a
			// failure tip is shown.
			boolean isLogin = CommonUtils.isReturnDataSuccess(session);

			if (isLogin) {
				mCompanyInfo = (UserCompanyInfo) session.getResponse()
						.getData();

				if (mCompanyInfo != null)
					initUserCompanyInfoData(mCompanyInfo);
			} else {
				CommonUtils.accessNetWorkFailtureTip(
						MyCompanyInfoDetail.this, session, false);
			}
		}
	};

	private void saveMyCompanyBaseInfo(int id, String workerCount,
			String avgIncome, String address) {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/api/userCompany_saveUserCompanyInfo.app",
				saveCompanyInfoListener);
		request.setMothed("post");
		request.put("id", id);
		if (!TextUtils.isEmpty(address))
			request.put("address", address);
		if (!TextUtils.isEmpty(workerCount))
			request.put("workerCount", workerCount);
		if (!TextUtils.isEmpty(avgIncome))
			request.put("avgIncome", avgIncome);
		// The reply data is parsed as a String, but only the success flag is used.
		Type type = new TypeToken<String>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	private void savePersonalBaseInfo(int id, String mobile, String email) {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/api/user_saveUserInfo.app",
				saveCompanyInfoListener);
		request.setMothed("post");
		request.put("id", id);
		if (!TextUtils.isEmpty(mobile))
			request.put("mobile", mobile);
		if (!TextUtils.isEmpty(email))
			request.put("email", email);
		Type type = new TypeToken<String>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/**
	 * Shared by both save requests. Trace: saveInfo sets the count to 1. The first reply sees 1,
	 * so it shows no toast and leaves the dialog up, then raises the count to 2. The second reply
	 * sees 2, so on success it shows the toast and in register mode moves to MainActivity; it then
	 * dismisses the dialog and raises the count to 3.
	 */
	private OnRequestListener saveCompanyInfoListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			boolean isSuccess = CommonUtils.isReturnDataSuccess(session);
			if (isSuccess) {
				if (successCount == 2) {
					UIUtils.showCommonToast(mContext, "保存成功");
					if (mFrom == Constant.ACTIVITY_REGISTER) {
						MyCompanyInfoDetail.this.startActivity(new Intent(
								MyCompanyInfoDetail.this, MainActivity.class));
						// Closes every activity tracked by the application, then this one, so
						// MainActivity is left as the only screen.
						KuaiGoApplication.getInstance().finishAllActivity();
						MyCompanyInfoDetail.this.finish();
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(MyCompanyInfoDetail.this,
						session, false);
			}

			if (successCount == 2)
				mLoadingProgressDialog.dismiss();

			// Runs on failure too, so a failed first reply still lets the second reply dismiss the
			// dialog.
			successCount++;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_company_edit_pw:
			startActivity(new Intent(MyCompanyInfoDetail.this,
					RecoverPasswordsSecondActivity.class));
			break;
		case R.id.tv_workerCount:
			showSingleChoiceFragmentDialog("职工人数", mWorkerCountList);
			break;
		case R.id.tv_AvgIncome:
			showSingleChoiceFragmentDialog("营业收入(月)", mAvgIncomeList);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void OnActionTaken(Bundle action, String tag) {
		if (action != null) {
			SingleChoiceEntity entity = (SingleChoiceEntity) action
					.getSerializable("item");
			if (entity != null) {
				if (tag.equals("职工人数")) {
					mWorkerCount.setText(entity.getName());
				} else {
					mAvgIncome.setText(entity.getName());
				}
			}
		}
	}
}
