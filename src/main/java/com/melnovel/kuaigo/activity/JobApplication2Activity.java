/*
 * Lets the user pick which expertise items to quote for and set a price on each, then saves the
 * resulting résumé. The screen needs an existing profile in the intent. It downloads the list of
 * expertise items and merges in any prices the profile already holds, then shows them in a
 * checkable list. Row clicks record the selection in the adapter's static position-to-boolean map.
 * The price button opens a number dialog that writes back into the tapped item. The create button
 * gathers the checked items into the profile and posts it as JSON; on success the app returns to
 * the main screen.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.ExpertiseListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.fragment.dialog.ChangeNumFragmentDialog;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.AccountantToExpertiseInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertiseInfo;
import com.melnovel.kuaigo.pojo.UserAccountantViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建个人简历
 */
public class JobApplication2Activity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTV;
	private Button mCreate_Btn;
	private ListView mListView;
	private CheckBox mIsAgreed_CB;
	private ExpertiseListAdapter mAdapter;
	/**
	 * Profile passed in under "userInfo"; its expertise list supplies the initial prices and is
	 * replaced by the checked items before saving.
	 */
	private UserAccountantViewInfo mJobInfo;
	/**
	 * Shared loading indicator: it is shown before each request and dismissed at the end of both
	 * response listeners, whether the request succeeded or failed.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_application_2);
		initActivity();
		setListeners();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mJobInfo = (UserAccountantViewInfo) getIntent().getSerializableExtra("userInfo");
		// Without a profile nothing is fetched, so the adapter stays null and the create button
		// only shows the "please select" toast.
		if(mJobInfo != null) {
			mLoadingProgressDialog.show();
			getAccountantToExpertiseInfoList();
		}		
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
		mCreate_Btn = (Button) findViewById(R.id.btn_create);
		mIsAgreed_CB = (CheckBox) findViewById(R.id.cb_agree);
		mListView = (ListView) findViewById(R.id.lv_expertise);
		mTitleTV = (TextView) findViewById(R.id.tv_header_title);
		mTitleTV.setText("基本报价");
		findViewById(R.id.tv_user_protocol).setOnClickListener(this);
	}
	
	private void setListeners() {
		mCreate_Btn.setOnClickListener(this);
		// The create button starts clickable only if the agreement box is already checked, and the
		// listener below keeps the two in step afterwards.
		mCreate_Btn.setClickable(mIsAgreed_CB.isChecked());
		mIsAgreed_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCreate_Btn.setClickable(isChecked);
			}
		});
	}

	private void initData() {
		if(mJobInfo == null) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is normally created in onCreate; this guard recreates it if the field is
		// null.
		if(mLoadingProgressDialog==null)
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		switch (v.getId()) {
		case R.id.btn_create:
			List<AccountantToExpertiseInfo> list = getSelectList();
			// A null result (no adapter or empty data) and an empty selection are treated the same
			// way and stop the save.
			if(list==null||list.size()<1){
				UIUtils.showCommonToast(this, "请选择!");				
			}else{
				// The checked items replace whatever list the profile carried, so unchecked items
				// with prices are not sent.
				mJobInfo.setAccountantToExpertiseList(list);
				if(mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing())
					mLoadingProgressDialog.show();
				creatResume();
			}
			
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_user_protocol:
			Intent it = new Intent(this,RegisterProtocolActivity.class);
			it.putExtra("from", "floating_bid");
			startActivity(it);
			break;
		}
		
	}
	
	/**
	 * Builds the adapter rows when the expertise list arrives. Each server item becomes an entry
	 * carrying its id, its name and the current user's id as accountant.
	 */
	private OnRequestListener getAccountantToExpertiseInfoListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				@SuppressWarnings("unchecked")
				List<ExpertiseInfo> list = (List<ExpertiseInfo>) session.getResponse().getData();
				int userId = AppParams.getInstance().getUser().getId();
				if(list!=null && list.size()>0) {
					List<AccountantToExpertiseInfo> aList = new ArrayList<AccountantToExpertiseInfo>();
					for(ExpertiseInfo expertiseInfo : list){
						AccountantToExpertiseInfo aInfo = new AccountantToExpertiseInfo();
						aInfo.setExpertiseId(expertiseInfo.getId());
						aInfo.setExpertiseName(expertiseInfo.getExpertiseName());
						aInfo.setAccountantId(userId);
						aList.add(aInfo);
					}					
					mAdapter = new ExpertiseListAdapter(JobApplication2Activity.this,aList);
					
					// Merges earlier quotes by expertise id. For example, if the server returns
					// ids [3, 5, 7] and the profile holds id 5 at price 200, row 1 gets price 200
					// and is marked selected.
					if(mJobInfo.getAccountantToExpertiseList()!=null&&mJobInfo.getAccountantToExpertiseList().size()>0){
						/**
						 * 如果返回来的职能列表@par aList 与 set过去的值@par  mJobInfo.getAccountantToExpertiseList() ，
						 * 以相等的id值判断，如果相等则将此项价格值放进@par aList。
						 */
						for (AccountantToExpertiseInfo info : mJobInfo.getAccountantToExpertiseList()) {
							for (int i = 0; i < aList.size(); i++) {
								if (info.getExpertiseId().intValue() == aList.get(i)
										.getExpertiseId().intValue()) {
									aList.get(i).setPrice(info.getPrice());
									ExpertiseListAdapter.getIsSelected().put(i,
											true);
									// Stops at the first matching row, so each saved quote fills
									// at most one row.
									break;
								}
							}
						}
					}
					

					// 设置下载得到数据源
					mAdapter.setOnListViewBtnClickListener(mOnListViewBtnClickListener);		
					
					// The adapter and click listeners are attached only when the server returned
					// at least one item.
					mListView.setAdapter(mAdapter);		
					mListView.setOnItemClickListener(mOnItemClickListener);

				}
				
			} else {
				
				CommonUtils.accessNetWorkFailtureTip(JobApplication2Activity.this, session, false);
			}
			
			if(mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing())
				mLoadingProgressDialog.dismiss();

		}
		
	};
	/**
	 * Row being edited, kept in a field so the dialog callback can reach it after the click
	 * handler has returned.
	 */
	AccountantToExpertiseInfo mMotifyItem;
	/**
	 * Handles the price button inside a row by opening a number-entry dialog for that row's item.
	 */
	private OnListViewBtnClickListener mOnListViewBtnClickListener = new OnListViewBtnClickListener() {
		@Override
		public void onClick(View view, final int position, Object object) {
			mMotifyItem = mAdapter.getItem(position);
			if(mMotifyItem!=null){
				CommonUtils.log("mModifyItem.getExpertiseName() : "+mMotifyItem.getExpertiseName());
				Bundle bundle = new Bundle();
				ChangeNumFragmentDialog dialog = ChangeNumFragmentDialog.newInstance(JobApplication2Activity.this);
				dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {

					@Override
					public void OnActionTaken(Bundle action, String tag) {
						if (action != null) {
							if (mMotifyItem == null)
								return;
							// Only the "realProductNum" tag carries a price; the list is refreshed
							// for any non-null action.
							if (tag.equals("realProductNum")) {
								double price = action.getDouble("num");
								mMotifyItem.setPrice(price);
								CommonUtils.log(" mMotifyItem.getExpertiseName : "+mMotifyItem.getExpertiseName() +" / mMotifyItem.getPrice:"+mMotifyItem.getPrice());
							}
							mAdapter.notifyDataSetChanged();
						}

					}
				});
				// Pre-fills the dialog with the current price only if one exists; the tag tells
				// the callback which value came back.
				if(mMotifyItem.getPrice()!=null)
					bundle.putDouble("num",mMotifyItem.getPrice());
				bundle.putString("tag","realProductNum");
				dialog.setArguments(bundle);
				dialog.show(JobApplication2Activity.this.getSupportFragmentManager(), "ChangeNumFragmentDialog");	
			}
			
			
		}
	};
	/**
	 * Running count of checked rows: it goes up when a row is checked and down when one is
	 * cleared.
	 */
	private int mCheckNum;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// 当ListView的某项被单击时，改变CheckBox的选择状态
			ExpertiseListAdapter.ViewHolder holder = (ExpertiseListAdapter.ViewHolder) view.getTag();
			
			holder.cb_select.toggle();
			// 将CheckBox的选中状况记录下来		
			ExpertiseListAdapter.getIsSelected().put(position, holder.cb_select.isChecked());

			if(holder.cb_select.isChecked()){
				mCheckNum++;
			}else{
				mCheckNum--;
			}
			CommonUtils.log("mCheckNum : "+mCheckNum);
			

		}
	};

	/**
	 * 获取所有可报价的职能
	 */
	private void getAccountantToExpertiseInfoList() {
		// Posts a request with no parameters; the response is parsed as a list of expertise items.
		CoreNetRequest request = new CoreNetRequest("http://www.accounting-app.example/app/expertise_listExpertiseInfo.app", getAccountantToExpertiseInfoListRequestListener);
		request.setMothed("post");
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<ExpertiseInfo>>() {
		}.getType());
	}
	
	
	private OnRequestListener applyJboRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(JobApplication2Activity.this, "创建成功！");
				
				// Sets the result code that tells the caller to refresh the user's info, then
				// closes the screens back to the main activity.
				setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_INFO, null);
				KuaiGoApplication.getInstance().finishToMainActivity();

				finish();
			} else {
				
				CommonUtils.accessNetWorkFailtureTip(JobApplication2Activity.this, session, false);
			}

			if(mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing())
				mLoadingProgressDialog.dismiss();

		}
	};
	
	/**
	 * 创建简历
	 */
	private void creatResume() {
		// Saves the whole profile, including the chosen quotes, as a JSON body.
		CoreNetRequest request = new CoreNetRequest("http://www.accounting-app.example/app/userAccountant_saveUserAccountantInfo.app", applyJboRequestListener);
		request.setMothed("post");
		
		//注册时间TimestampTypeAdapter处理
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		
		// Timestamps go through TimestampTypeAdapter and dates use the "yyyy-MM-dd HH:mm:ss"
		// pattern.
		String data = gson.toJson(mJobInfo);
		// The request is sent only when serialization produced non-empty text.
		if(!TextUtils.isEmpty(data)) {
			request.setGsonString(data);
			NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
			}.getType());
		}
	}
	/**
	 * 获得报价列表
	 */
	private List<AccountantToExpertiseInfo> getSelectList() {
		// Returns null when there is no adapter or no data, and otherwise a list that may be
		// empty.
		List<AccountantToExpertiseInfo> list = null;
		if(mAdapter != null && mAdapter.getListData() != null && mAdapter.getListData().size() > 0) {
			list = new ArrayList<AccountantToExpertiseInfo>();
			int i = 0;
			for(AccountantToExpertiseInfo item : mAdapter.getListData()) {
				// Walks the data and the selection map in step by index. For example, with three
				// items and selections {0: true, 1: false, 2: true}, it returns items 0 and 2.
				if (ExpertiseListAdapter.getIsSelected().get(i)) {
					list.add(item);						
				}
				i++;
			}
			return list;
		}
		
		return list;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
