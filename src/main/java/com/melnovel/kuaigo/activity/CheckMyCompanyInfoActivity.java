/*
 * Shows one company's details in a three-tab screen that is opened with the company and its
 * financial data as intent extras. onCreate stores these extras in public fields before committing
 * the fragment transaction, so the hosted FragmentCheckCompanyInfo and its tab fragments can read
 * them through the activity. The hosting fragment builds the base-info, other and investor tabs
 * and keeps each tab fragment in a public field. activityResult reaches through those fields to
 * refresh a tab, or to swap in new financial data, after a child screen returns.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseTabHostFragment;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayBaseInfo;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayInvestorInfo;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayOtherInfo;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.pojo.MyCompanyFinancialInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.common.Constant;

import java.util.ArrayList;
import java.util.List;

public class CheckMyCompanyInfoActivity extends BaseActivity implements View.OnClickListener{ 
	private FragmentManager mFragmentManager; 
	private FragmentCheckCompanyInfo mFragment;
	/**
	 * Public so the hosted fragment and the tab fragments, which receive this activity, can read
	 * the company data directly.
	 */
	public MyCompanyInfo mCompanyInfo;
	public MyCompanyFinancialInfo mCompanyFinancialInfo;
	public boolean isSupervise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab);
		initView();
		
		Intent intent = getIntent();
		// Extras are read after initView but before showDetails, so the fields are set by the time
		// the fragment's onCreate casts getActivity() and reads mCompanyInfo.
		mCompanyInfo = (MyCompanyInfo)intent.getSerializableExtra("info");
		mCompanyFinancialInfo = (MyCompanyFinancialInfo)intent.getSerializableExtra("financialInfo");
		isSupervise = intent.getBooleanExtra("isSupervise", false);
		
		mFragmentManager = getSupportFragmentManager();
		
		showDetails();
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_header_title)).setText("企业信息");
	}

	/**
	 * Adds the details fragment once and reuses it afterwards, so only one
	 * FragmentCheckCompanyInfo sits in R.id.details.
	 */
	private void showDetails() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();// 开启事务  
		if (mFragment == null) {
			// Looks up a fragment the FragmentManager already holds in R.id.details, for example
			// one restored with the activity, before creating a new one.
			mFragment = (FragmentCheckCompanyInfo) mFragmentManager.findFragmentById(R.id.details);
		}
		if (mFragment == null) {  
		    mFragment = new FragmentCheckCompanyInfo();  
			ft.add(R.id.details, mFragment);  
		} else {  
		    ft.show(mFragment);  
		}  
		ft.commit();  
	}

	@Override
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so the child screen selects the action by the
		// result code it sets.
		switch (resultCode) {
		case Constant.ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO:
			MyCompanyFinancialInfo companyFinancial = (MyCompanyFinancialInfo)
					data.getSerializableExtra("companyFinanciaInfo");
			// The new financial data is kept only when the base-info tab exists and the returned
			// extra is non-null; otherwise the previous value stays.
			if(mFragment != null && mFragment.mTabFragmentMyCompnayBaseInfo != null) {
				if(companyFinancial != null) {
					mCompanyFinancialInfo = companyFinancial;
				}
			}
			break;
		case Constant.ACTIVITY_REQUEST_CREATE_OTHER_INFO:
			CommonUtils.log(" ------------> ACTIVITY_REQUEST_CREATE_OTHER_INFO <-------------");
			if(mFragment != null && mFragment.mTabFragmentMyCompnayOtherInfo != null) {
				mFragment.mTabFragmentMyCompnayOtherInfo.refreshListView();
			} 
			break;
		case Constant.ACTIVITY_REQUEST_CODE_REFRESH_COMPANY_INVESTORS_INFO:
			if(mFragment != null && mFragment.mTabFragmentMyCompnayInvestorInfo != null) {
				mFragment.mTabFragmentMyCompnayInvestorInfo.refreshListView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hosts the three tabs, and its public tab fields are the handles activityResult uses to
	 * refresh a tab.
	 */
	public static class FragmentCheckCompanyInfo extends BaseTabHostFragment {
		/**
		 * The ids double as list indexes: they are added to pageInfoArray in id order, so
		 * pageInfoArray.get(TAB_ID_OTHER_INFO) returns the second entry.
		 */
		protected static final int TAB_ID_BASE_INFO 	= 0;
		protected static final int TAB_ID_OTHER_INFO 	= 1;
		protected static final int TAB_ID_INVESTOR_INFO = 2;

		public TabFragmentMyCompnayBaseInfo mTabFragmentMyCompnayBaseInfo;
		public TabFragmentMyCompnayOtherInfo mTabFragmentMyCompnayOtherInfo;
		public TabFragmentMyCompnayInvestorInfo mTabFragmentMyCompnayInvestorInfo;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			CheckMyCompanyInfoActivity activity = (CheckMyCompanyInfoActivity) getActivity();
			if(activity.mCompanyInfo != null) {
				CommonUtils.log("FragmentCheckCompanyInfo  -----> getCompanyName()" + activity.mCompanyInfo.getCompanyName());
			}
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View main = getActivity().getLayoutInflater().inflate(R.layout.fragment_base_tab, null);
			List<TabInfo> pageInfoArray = new ArrayList<TabInfo>();
			pageInfoArray.add(new TabInfo(TAB_ID_BASE_INFO, "基本信息"));
			pageInfoArray.add(new TabInfo(TAB_ID_OTHER_INFO, "其他"));
			pageInfoArray.add(new TabInfo(TAB_ID_INVESTOR_INFO, "投资人信息"));
			
			// The tab count comes from pageInfoArray, so adding a tab means adding both a TabInfo
			// and a fragment.
			initTabView(main, pageInfoArray.size());
			setPageInfo(pageInfoArray);
			
			CheckMyCompanyInfoActivity activity = (CheckMyCompanyInfoActivity) getActivity();
			// Each tab fragment is given the activity so it can read mCompanyInfo and the other
			// shared fields.
			mTabFragmentMyCompnayOtherInfo = TabFragmentMyCompnayOtherInfo.newInstance(pageInfoArray.get(TAB_ID_OTHER_INFO), activity);
			mTabFragmentMyCompnayBaseInfo = TabFragmentMyCompnayBaseInfo.newInstance(pageInfoArray.get(TAB_ID_BASE_INFO), activity);
			mTabFragmentMyCompnayInvestorInfo = TabFragmentMyCompnayInvestorInfo.newInstance(pageInfoArray.get(TAB_ID_INVESTOR_INFO), activity);
			
			// The fragments are added in the same order as pageInfoArray (base, other, investor),
			// so each tab pairs with the fragment at the same position.
			List<Fragment> fragmentArray = new ArrayList<Fragment>();
			fragmentArray.add(mTabFragmentMyCompnayBaseInfo);
			fragmentArray.add(mTabFragmentMyCompnayOtherInfo);
			fragmentArray.add(mTabFragmentMyCompnayInvestorInfo);
			
			updateTabs(fragmentArray);
			
			return main;
		}
		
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
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
