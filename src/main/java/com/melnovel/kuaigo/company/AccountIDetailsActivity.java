/*
 * Shows an accountant's profile and lets the user either invite the accountant at a chosen price
 * or accept them as a job candidate. onCreate reads the "flag" extra to decide where the
 * accountant id comes from, and getAccount then fetches the profile. Its listener fills the views
 * through initData and only afterwards calls getAddingPrice, whose listener builds the list of
 * expertise items. Clicking list items keeps a running count and price total, which label the
 * select button. That button either opens a price dialog leading to selectAccount or calls
 * acceptAccount, and both report through selectAccountListener.
 */
package com.melnovel.kuaigo.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.adapter.AccountantDetailExpertiseListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.fragment.dialog.ChangeNumFragmentDialog;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AccountantToExpertiseInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.CompanyAddingPriceInfo;
import com.melnovel.kuaigo.pojo.JobViewDetailInfo;
import com.melnovel.kuaigo.pojo.UserAccountDetail;
import com.melnovel.kuaigo.pojo.UserAccountView;
import com.melnovel.kuaigo.pojo.UserAccountViewMap;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.ShowRankImg;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccountIDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this in initView and used as the context for toasts and rank images.
	 */
	private AccountIDetailsActivity mContext;
	private ImageView mPhotoImg;
	private TextView mAccountname, mYear, mAddress, mShangchang, mXingzhi, tv_account_user_id;
	private Button mConsultBtn, mSelectedBtn;
	private UserAccountDetail mUserAccountDetail;
	private UserAccountView mUserAccount;
	private UserAccountViewMap mUserAccountMap;
	private JobViewDetailInfo mJobviewDetail;
	private LoadingProgressDialog mLoadingProgressDialog;
	
	private TextView mTitleTextView;
	
	/**
	 * Holds "find", "findMap" or any other value from the launching Intent; onCreate uses it to
	 * choose the id source, and onClick uses it to choose between inviting and accepting.
	 */
	private String flag;

	private CompanyAddingPriceInfo mCompanyAddingPriceInfo;
	private ListView mListView;
	private AccountantDetailExpertiseListAdapter mAdapter;
	/**
	 * Number of currently checked expertise rows; it rises and falls with each toggle, and zero
	 * restores the plain button label.
	 */
	private int mCheckNum;
	/**
	 * Running sum of price plus company add price over the checked rows; it is passed to the price
	 * dialog as the starting "num".
	 */
	private double mTotlePrice;
	
	private ImageView iv_level, iv_level_2;
	
	
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		// The dialog stays visible until initData, the detail failure branch or the adding-price
		// listener dismisses it.
		mLoadingProgressDialog.show();
		
		flag = getIntent().getStringExtra("flag");
		// The "find" branch reads a UserAccountView and the "findMap" branch reads a
		// UserAccountViewMap. Any other flag reads a JobViewDetailInfo and uses its accountant id.
		if(flag.equals("find")) {
			mUserAccount = (UserAccountView) getIntent().getSerializableExtra("itemuser");
			getAccount(mUserAccount.getUserId() + "");
		}else if(flag.equals("findMap")){//地图附近会计
			mUserAccountMap = (UserAccountViewMap) getIntent().getSerializableExtra("UserAccountViewMap");
			// Map entries fall back to getId when getUserId is null.
			if(mUserAccountMap.getUserId() != null){
				getAccount(mUserAccountMap.getUserId()+"");
			}else{
				getAccount(mUserAccountMap.getId()+"");
			}
		} else {
			mJobviewDetail = (JobViewDetailInfo) getIntent().getSerializableExtra("JobViewDetailInfo");
			getAccount(mJobviewDetail.getAccountantId() + "");
		}
	}

	private void initView() {
		mContext = this;

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
		mTitleTextView.setText("会计详情");
		
		mPhotoImg = (ImageView) findViewById(R.id.account_image_detail);
		mAccountname = (TextView) findViewById(R.id.tv_account_name_detail);
		tv_account_user_id = (TextView) findViewById(R.id.tv_account_user_id);
		mYear = (TextView) findViewById(R.id.tv_year);
		mAddress = (TextView) findViewById(R.id.tv_area);
		mShangchang = (TextView) findViewById(R.id.tv_shanchang);
		mXingzhi = (TextView) findViewById(R.id.tv_job_xingzhi);
		mConsultBtn = (Button) findViewById(R.id.btn_zixun);
		mSelectedBtn = (Button) findViewById(R.id.btn_select);

		mConsultBtn.setOnClickListener(this);
		mSelectedBtn.setOnClickListener(this);
		
		iv_level = (ImageView) this.findViewById(R.id.iv_level);
		iv_level_2 = (ImageView) this.findViewById(R.id.iv_level_2);
		
		mListView = (ListView) findViewById(R.id.lv_course);
		
		mListView.setFocusable(false);
	}

	/**
	 * A null model leaves every view unchanged and keeps the loading dialog showing.
	 */
	private void initData(UserAccountDetail model) {
		if (model != null) {
			ImageLoader mImageLoader = ImageLoader.getInstance();
			mImageLoader.displayImage(model.getHeadPortrait(), mPhotoImg,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(
							false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());
			mAccountname
					.setText(Html.fromHtml("<font color=\"#666666\">姓名："
							+ "</font>" + model.getUserName()));
			mYear.setText(""
					+ Html.fromHtml("<font color=\"#666666\">从业年限："
							+ "</font>") + model.getWorkYearName());
			tv_account_user_id.setText(Html.fromHtml("<font color=\"#666666\">会计编号："
					+ "</font>") + String.valueOf(model.getUserId()));
			mAddress.setText(Html.fromHtml("<font color=\"#666666\">所在地区："
					+ "</font>" + model.getAddress()));
			mShangchang.setText(Html
					.fromHtml("<font color=\"#666666\">工作内容："
							+ "</font>")
					+ model.getExpertiseString());
			mXingzhi.setText(Html.fromHtml("<font color=\"#666666\">工作性质："
					+ "</font>" + model.getJobSpecification()));
			
			// A null level is drawn as level 1.
			iv_level.setImageBitmap(ShowRankImg.getLevelImg(mContext, model
					.getLevel() == null ? 1 : model.getLevel()));
			iv_level_2.setImageBitmap(ShowRankImg.getRankImg(mContext, model.getRankPoint()));
			
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			// Both action buttons are hidden for staff users, or when the job detail's apply state
			// equals "录用". Otherwise both are shown.
			if (UserType.isStaff() || (mJobviewDetail != null && mJobviewDetail.getApplyState().equals("录用"))) {
				mConsultBtn.setVisibility(View.GONE);
				mSelectedBtn.setVisibility(View.GONE);
			} else {
				mConsultBtn.setVisibility(View.VISIBLE);
				mSelectedBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Posts the invitation, with expNeed as the comma-joined expertise names built in onClick. The
	 * reply is parsed as a String and handled by selectAccountListener.
	 */
	private void selectAccount(int companyId, int accountantId, double price, String expNeed) {
		String url = "http://www.app-service.example/kuaigo/jobInvitation_saveJobInvitationInfo.app";
		CoreNetRequest request = new CoreNetRequest(url,//邀请会计
				selectAccountListener);
		request.setMothed("post");

		request.put("companyId", companyId);
		request.put("accountantId", accountantId);
		request.put("price", price);
		request.put("expNeed", expNeed);

		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<String>() {
				}.getType());
	}
	/**
	 * 接单
	 */
	private void acceptAccount(String id){
		String url = "http://www.app-service.example/kuaigo/jobCandidate_acceptJobCandidateInfo.app";

		CoreNetRequest request = new CoreNetRequest(url, selectAccountListener);
		request.setMothed("post");

		request.put("id", id);

		// Shares selectAccountListener with selectAccount, so accepting shows the same toasts and
		// also finishes the screen on success.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() { }.getType());
	}

	private void getAccount(String id) {
		String url = "http://www.app-service.example/kuaigo/userAccountantView_getUserAccountantViewInfo.app";
		CoreNetRequest request = new CoreNetRequest(url,
				getUserAccountDetailListener);
		request.setMothed("post");

		// The id is sent as a String under "userId", whichever of the three sources in onCreate
		// supplied it.
		request.put("userId", id);
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<UserAccountDetail>() {
				}.getType());
	}
	
	private void getAddingPrice() {
		String url = "http://www.app-service.example/kuaigo/userCompany_getAddingPrice.app";
		CoreNetRequest request = new CoreNetRequest(url, getAddingPriceRequestListener);
		request.setMothed("post");

		// Uses the company id of the logged-in user from AppParams.
		request.put("id", AppParams.getInstance().getUser().getCompanyId());
		
		NetworkManager.getInstance().sendRequest(request, new TypeToken<CompanyAddingPriceInfo>() { }.getType());
	}

	private OnRequestListener selectAccountListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			// an answer came back: its success flag decides the message below
			boolean isChange = session != null && session.getResponse() != null;

			// A null session or null response shows no toast and keeps the screen open; only the
			// loading dialog is closed.
			if (isChange) {
				if (session.getResponse().isSuccess()) {
					UIUtils.showCommonToast(mContext, "邀请成功!");
					finish();
				} else {
					UIUtils.showCommonToast(mContext, "邀请失败!");
				}

			}

		}
	};

	private OnRequestListener getUserAccountDetailListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			boolean isSuccess = CommonUtils.isReturnDataSuccess(session);

			if (isSuccess) {
				mUserAccountDetail = (UserAccountDetail) session.getResponse().getData();

				initData(mUserAccountDetail);
				
				// The adding price is requested only after the detail has arrived, so the
				// adding-price listener can build rows from mUserAccountDetail.
				getAddingPrice();
			} else {
				CommonUtils.accessNetWorkFailtureTip(AccountIDetailsActivity.this,session, false);

				if (mLoadingProgressDialog != null
						&& mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
			}
		}
	};
	
	private OnRequestListener getAddingPriceRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			boolean isSuccess = CommonUtils.isReturnDataSuccess(session);
			if (isSuccess) {
				mCompanyAddingPriceInfo = (CompanyAddingPriceInfo) session.getResponse().getData();

				// The list is built only when both the adding price and a non-empty expertise list
				// exist; otherwise no adapter is set, and getSelectList then returns null.
				if(mCompanyAddingPriceInfo != null && mUserAccountDetail != null &&
						mUserAccountDetail.getAccountantToExpertiseList() != null && mUserAccountDetail.getAccountantToExpertiseList().size() > 0) {
					mAdapter = new AccountantDetailExpertiseListAdapter(AccountIDetailsActivity.this, mUserAccountDetail.getAccountantToExpertiseList(), mCompanyAddingPriceInfo);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(mOnItemClickListener);
				}
			} else {
				// 402: open the job application page
				if (CommonUtils.getNetWorkErrorCode(AccountIDetailsActivity.this, session) == 402) {
					startActivity(new Intent(AccountIDetailsActivity.this, JobApplicationActivity.class));
				}
				CommonUtils.accessNetWorkFailtureTip(AccountIDetailsActivity.this, session, false);
			}
			
			// Dismisses the loading dialog on success or failure, covering the case where initData
			// has not already closed it.
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};
	/**
	 * 列表选择监听点击
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The row's tag is the adapter's ViewHolder. The toggled state is stored by position
			// in the adapter's shared getIsSelected map, which getSelectList later reads.
			AccountantDetailExpertiseListAdapter.ViewHolder holder = (AccountantDetailExpertiseListAdapter.ViewHolder) view.getTag();
			holder.cb_select.toggle(); // 改变CheckBox的状态
			AccountantDetailExpertiseListAdapter.getIsSelected().put(position, holder.cb_select.isChecked()); // 将CheckBox的选中状况记录下来
			
			AccountantToExpertiseInfo item = mAdapter.getItem(position);
			if(holder.cb_select.isChecked()) {
				mCheckNum++;
				// Each checked row adds its own price plus the company add price. For example,
				// with prices 300 and 200 and an add price of 50, checking both gives 600, and
				// unchecking the first leaves 250.
				mTotlePrice += (item.getPrice() + mCompanyAddingPriceInfo.getAddPrice());
			} else {
				mCheckNum--;
				mTotlePrice -= (item.getPrice() + mCompanyAddingPriceInfo.getAddPrice());
			}
			
			if(mCheckNum == 0) {
				mSelectedBtn.setText("选此会计");
			} else {
				// The label shows the total formatted by StringUtils.formatThousandDoubleToString.
				mSelectedBtn.setText("选此会计(" + StringUtils.formatThousandDoubleToString(mTotlePrice) + ")");
			}
			
			CommonUtils.log("mCheckNum : " + mCheckNum);
		}
	};
	
	/**
	 * Walks the adapter's list with a parallel index so that each item lines up with its position
	 * key in getIsSelected. It returns null when there is no adapter or the list is empty.
	 */
	private List<AccountantToExpertiseInfo> getSelectList() {
		List<AccountantToExpertiseInfo> selectedList = null;
		if(mAdapter != null && mAdapter.getListData() != null && mAdapter.getListData().size() > 0) {
			selectedList = new ArrayList<AccountantToExpertiseInfo>();
			int index = 0;
			for(AccountantToExpertiseInfo model : mAdapter.getListData()) {
				if(AccountantDetailExpertiseListAdapter.getIsSelected().get(index)) {
					selectedList.add(model);
				}
				index++;
			}
		}
		
		return selectedList;
	}

	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.btn_zixun://咨询热线
			String mobile = getResources().getString(R.string.hotline_counseling);
			CommonUtils.call(this, mobile);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_select://聘
			// "find" always takes the invite path. "findMap" takes it only once the detail has
			// loaded, because the accountant id then comes from mUserAccountDetail. Other flags,
			// and "findMap" without a detail, fall to the accept branch, which does nothing while
			// the detail is null.
			if (flag.equals("find") || (flag.equals("findMap") && mUserAccountDetail != null)) {
					List<AccountantToExpertiseInfo> list = getSelectList();
					String expNeed = null;
					StringBuffer expNeedBuffer = new StringBuffer();
					if(list != null && list.size() > 0) {
						for(AccountantToExpertiseInfo model : list) {
							expNeedBuffer.append(model.getExpertiseName());
							expNeedBuffer.append(",");
						}
					}
					if(expNeedBuffer.length() > 0) {
						// Drops the trailing comma, so the names A and B become "A,B" rather than
						// "A,B,". With no rows selected, expNeed is the empty string.
						expNeedBuffer.deleteCharAt(expNeedBuffer.length() - 1);
					}
					expNeed = expNeedBuffer.toString();
					
					CommonUtils.log("expNeed : " + expNeed);
					// expNeed is assigned twice, so this final copy is what the anonymous listener
					// below captures.
					final String expNssedSubmit = expNeed;
					
					bundle = new Bundle();
					ChangeNumFragmentDialog dialog = ChangeNumFragmentDialog.newInstance(this);
					dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
						
						@Override
						public void OnActionTaken(Bundle action, String tag) {
							if(action != null){
								// The price sent is the "num" the dialog returns, not mTotlePrice
								// itself. A null action sends nothing.
								double num = action.getDouble("num");
								mLoadingProgressDialog.show();
								
								// The "find" path uses the UserAccountView's id. The "findMap"
								// path has no mUserAccount, so it uses the loaded detail's id.
								selectAccount(AppParams.getInstance().getUser().getCompanyId(),
										mUserAccount != null ? mUserAccount.getUserId() : mUserAccountDetail.getUserId(), num,
										expNssedSubmit);
							}
						}
					});
					// Seeds the dialog with the current running total under "num" and passes
					// "realProductNum" as its "tag".
					bundle.putDouble("num", mTotlePrice);
					bundle.putString("tag", "realProductNum");
					dialog.setArguments(bundle);
					dialog.show(getSupportFragmentManager(), "ChangeNumFragmentDialog");
			} else {//接单
				if(mUserAccountDetail != null) {
					mLoadingProgressDialog.show();	
					acceptAccount(mUserAccountDetail.getUserId() + "");
				}
			}

			break;

		}
	}
}
