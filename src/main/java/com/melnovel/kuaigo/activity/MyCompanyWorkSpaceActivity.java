/*
 * Shows one company's workspace as a four-tab screen, taking the company, its financial info and a
 * supervise flag from the launching Intent. onCreate builds the header and attaches the nested
 * tab-host fragment only when both info objects are present. The fragment reads the company fields
 * back from its host activity and creates the message, bill, form and approval tab fragments,
 * keeping them in public fields. The activity then reaches into those fields to close the keyboard
 * on back, to close a full-screen image on the system back key, and to refresh one tab when a
 * child activity returns.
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
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayWorkSpaceBill;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayWorkSpaceForm;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyCompnayWorkSpaceMessage;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMyWorkSpaceApply;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.pojo.MyCompanyFinancialInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.common.Constant;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyWorkSpaceActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager mFragmentManager;
	/**
	 * Cached tab host, looked up by container id before a new one is made, so a fragment the
	 * system restored is reused instead of being added twice.
	 */
	private FragmentMyCompanyWorkSpace mFragment;

	/**
	 * The public fields below are read by the nested fragment, which receives this activity, not
	 * the Intent.
	 */
	public MyCompanyInfo mCompanyInfo;
	
	public MyCompanyFinancialInfo mCompanyFinancialInfo;
	
	/**
	 * Defaults to false when the launching Intent has no such extra.
	 */
	public boolean isSupervise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab);
		Intent intent = getIntent();
		mCompanyInfo = (MyCompanyInfo)intent.getSerializableExtra("info");
		mCompanyFinancialInfo = (MyCompanyFinancialInfo)intent.getSerializableExtra("financialInfo");
		isSupervise = intent.getBooleanExtra("isSupervise", false);
		mFragmentManager = getSupportFragmentManager();
		// With either extra missing, neither the title nor the fragment is set up and the screen
		// stays on the bare layout.
		if(mCompanyInfo != null&& mCompanyFinancialInfo !=null){
			initView();
			showDetails();
		}
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		TextView titleTV = (TextView)findViewById(R.id.tv_header_title);
		titleTV.setText(mCompanyInfo.getCompanyName());
	}
	
	/**
	 * First launch: findFragmentById returns null, so a new fragment is added to R.id.details;
	 * after recreation the restored fragment is found and only shown.
	 */
	private void showDetails() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mFragment == null) {
			mFragment = (FragmentMyCompanyWorkSpace) mFragmentManager.findFragmentById(R.id.details);
		}
		if (mFragment == null) {
			mFragment = new FragmentMyCompanyWorkSpace();
			ft.add(R.id.details, mFragment);
		} else {
			ft.show(mFragment);
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Closes the message tab's soft keyboard before finishing, because that tab may
				// still have input focus; the null checks cover the case where the fragment or its
				// tabs were never created.
				if(mFragment != null && mFragment.mTabFragmentMyCompnayWorkSpaceMessage != null){
					mFragment.mTabFragmentMyCompnayWorkSpaceMessage.hidSoftWareInputMethod();
				}
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);
		// The switch is on resultCode, and each case refreshes only the tab that has that
		// constant, using the same null guards as back handling.
		switch(resultCode){
			case Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_APPLY:
				CommonUtils.log("MyCompanyWorkSpaceActivity ----- > resultCode : " + resultCode);
				if(mFragment != null && mFragment.mTabFragmentMyWorkSpaceApply != null){
					mFragment.mTabFragmentMyWorkSpaceApply.refreshData();
				}
				break;
			case Constant.ACTIVITY_REQUEST_CODE_REFRESH_REPORT:
				CommonUtils.log("MyCompanyWorkSpaceActivity ----- > resultCode : " + resultCode);
				if(mFragment != null && mFragment.mTabFragmentMyCompnayWorkSpaceForm != null){
					mFragment.mTabFragmentMyCompnayWorkSpaceForm.refreshData();
				}
				break;
			case Constant.ACTIVITY_REQUEST_CODE_REFRESH_BILL:
				CommonUtils.log("MyCompanyWorkSpaceActivity ----- > resultCode : " + resultCode);
				if(mFragment != null && mFragment.mTabFragmentMyCompnayWorkSpaceBill != null){
					mFragment.mTabFragmentMyCompnayWorkSpaceBill.refreshListView();
				}
				break;
			default :
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the message tab is showing a full-size image, the first back press closes it, and
		// only a later press leaves the activity.
		if(mFragment != null 
				&& mFragment.mTabFragmentMyCompnayWorkSpaceMessage != null
				&& mFragment.mTabFragmentMyCompnayWorkSpaceMessage.isShowFullImage){
			mFragment.mTabFragmentMyCompnayWorkSpaceMessage.closeFullImage();
		}else{
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Static, so the system can re-create it; it reads the company fields from its activity.
	 */
	public static class FragmentMyCompanyWorkSpace extends BaseTabHostFragment {
		
		/**
		 * These ids double as indexes into the page list, so they must stay 0 to 3 in the order
		 * the tabs are added.
		 */
		protected static final int TAB_ID_MESSAGE = 0;
		protected static final int TAB_ID_BILL = 1;
		protected static final int TAB_ID_FORM = 2;
		protected static final int TAB_ID_APPRAIS = 3;

		public TabFragmentMyCompnayWorkSpaceMessage mTabFragmentMyCompnayWorkSpaceMessage;
		public TabFragmentMyWorkSpaceApply mTabFragmentMyWorkSpaceApply;
		public TabFragmentMyCompnayWorkSpaceBill mTabFragmentMyCompnayWorkSpaceBill;
		public TabFragmentMyCompnayWorkSpaceForm mTabFragmentMyCompnayWorkSpaceForm;
		

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The cast needs this fragment to be hosted by MyCompanyWorkSpaceActivity; any other
			// host throws ClassCastException.
			MyCompanyWorkSpaceActivity activity = (MyCompanyWorkSpaceActivity) getActivity();
			if(activity.mCompanyInfo != null){
				CommonUtils.log("FragmentMyCompanyWorkSpace  -----> getCompanyName()"+activity.mCompanyInfo.getCompanyName());
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View main = getActivity().getLayoutInflater().inflate(R.layout.fragment_base_tab, null);
			
			List<TabInfo> mPagerList = new ArrayList<TabInfo>();
			mPagerList.add(new TabInfo(TAB_ID_MESSAGE, "留言"));
			mPagerList.add(new TabInfo(TAB_ID_BILL, "电子票据"));
			mPagerList.add(new TabInfo(TAB_ID_FORM, "电子报表"));
			mPagerList.add(new TabInfo(TAB_ID_APPRAIS, "审批"));
			
			// The tab strip is sized from the page list before the page info and fragments are set
			// on it.
			initTabView(main, mPagerList.size());
			setPageInfo(mPagerList);

			MyCompanyWorkSpaceActivity activity = (MyCompanyWorkSpaceActivity) getActivity();
			// Each tab fragment gets its TabInfo by id-as-index and gets the activity so it can
			// read the company fields.
			mTabFragmentMyWorkSpaceApply = TabFragmentMyWorkSpaceApply.newInstance(mPagerList.get(TAB_ID_APPRAIS), activity);
			mTabFragmentMyCompnayWorkSpaceForm = TabFragmentMyCompnayWorkSpaceForm.newInstance(mPagerList.get(TAB_ID_FORM),  activity);
			mTabFragmentMyCompnayWorkSpaceBill = TabFragmentMyCompnayWorkSpaceBill.newInstance(mPagerList.get(TAB_ID_BILL),  activity);
			mTabFragmentMyCompnayWorkSpaceMessage = TabFragmentMyCompnayWorkSpaceMessage.newInstance(mPagerList.get(TAB_ID_MESSAGE),  activity);
		
			// This list must follow the same order as mPagerList (message, bill, form, approval),
			// or titles and pages would not line up.
			List<Fragment> mFragmentList = new ArrayList<Fragment>();
			mFragmentList.add(mTabFragmentMyCompnayWorkSpaceMessage);
			mFragmentList.add(mTabFragmentMyCompnayWorkSpaceBill);
			mFragmentList.add(mTabFragmentMyCompnayWorkSpaceForm);
			mFragmentList.add(mTabFragmentMyWorkSpaceApply);

			updateTabs(mFragmentList);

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
	
}
