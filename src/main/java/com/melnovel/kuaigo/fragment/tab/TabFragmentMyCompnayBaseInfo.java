/*
 * Shows a company's base-info tab whose four buttons each open a photo viewer for one certificate
 * image. The fragment gets its host screen either through the constructor or in onAttach, and
 * reads the company info, financial info and supervise flag from that host only when a button is
 * clicked. onCreateView marks the tab as not loaded and wires the buttons to onClick. onClick
 * builds an Intent and starts ShowPhotoActivity for a result under
 * Constant.ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity;
import com.melnovel.kuaigo.activity.ShowPhotoActivity;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.common.Constant;

public class TabFragmentMyCompnayBaseInfo extends TabFragment implements View.OnClickListener {
	/**
	 * Reported through isLoaded(); onCreateView sets it to false via showView(false), and nothing
	 * shown here sets it to true.
	 */
	private boolean isLoaded;
	/**
	 * Host screen that supplies mCompanyInfo, mCompanyFinancialInfo and isSupervise; set by the
	 * constructor or replaced in onAttach.
	 */
	private CheckMyCompanyInfoActivity activity;

	/**
	 * The tabInfo argument is not used; the new fragment depends only on the host passed in.
	 */
	public static TabFragmentMyCompnayBaseInfo newInstance(TabInfo tabInfo, CheckMyCompanyInfoActivity activity) {
		TabFragmentMyCompnayBaseInfo fragment = new TabFragmentMyCompnayBaseInfo(activity);
		return fragment;
	}

	/**
	 * Empty constructor lets the system recreate the fragment; in that case activity is filled in
	 * only by onAttach.
	 */
	public TabFragmentMyCompnayBaseInfo() {
	}

	public TabFragmentMyCompnayBaseInfo(CheckMyCompanyInfoActivity activity) {
		if (activity != null) {
			this.activity = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_my_company_base_info, container, false);

		// Each new view creation resets the loaded state to false.
		showView(false);
		initView(rootView);
		
		// Financial info is logged only when both the company info and the financial info are
		// already present on the host.
		if (activity.mCompanyInfo != null && activity.mCompanyFinancialInfo != null) {
			CommonUtils.log(activity.mCompanyFinancialInfo.toString());
		}

		return rootView;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initView(View view) {
		View btn_businessLicence = view.findViewById(R.id.btn_businessLicence);
		View btn_orgCode = view.findViewById(R.id.btn_orgCode);
		View btn_taxRegistrationCertificate = view.findViewById(R.id.btn_taxRegistrationCertificate);
		View btn_accountLicence = view.findViewById(R.id.btn_accountLicence);

		btn_businessLicence.setOnClickListener(this);
		btn_orgCode.setOnClickListener(this);
		btn_taxRegistrationCertificate.setOnClickListener(this);
		btn_accountLicence.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a host of this type is kept; any other host leaves the field as it was.
		if (activity instanceof CheckMyCompanyInfoActivity) {
			this.activity = (CheckMyCompanyInfoActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Copies the flag into isLoaded, true for true and false for false.
	 */
	private void showView(boolean isShow) {
		if (isShow) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void loadDatas() {
	}

	@Override
	public void isShowFragment() {

	}

	@Override
	public void isHideFragment() {

	}

	@Override
	public void onClick(View v) {
		// Every intent carries a title, but url, companyInfo and isSupervise are added only when
		// the host has financial info.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShowPhotoActivity.class);
		switch (v.getId()) {
		case R.id.btn_businessLicence: {
			// For example, a business licence click with financial info present sends url =
			// getBusinessLicence(), the company info, the supervise flag and the title.
			if (activity.mCompanyFinancialInfo != null) {
				CommonUtils.log("getBusinessLicence : " + activity.mCompanyFinancialInfo.getBusinessLicence());

				intent.putExtra("url", activity.mCompanyFinancialInfo.getBusinessLicence());
				intent.putExtra("companyInfo", activity.mCompanyInfo);
				intent.putExtra("isSupervise", activity.isSupervise);
			}
			intent.putExtra("title", "营业执照");
		}
			break;

		case R.id.btn_orgCode: {
			if (activity.mCompanyFinancialInfo != null) {
				CommonUtils.log("getBusinessLicence : " + activity.mCompanyFinancialInfo.getOrgCode());
				intent.putExtra("url", activity.mCompanyFinancialInfo.getOrgCode());
				intent.putExtra("companyInfo", activity.mCompanyInfo);
				intent.putExtra("isSupervise", activity.isSupervise);
			}
			intent.putExtra("title", "组织机构代码证");
		}
			break;

		case R.id.btn_taxRegistrationCertificate: {
			if (activity.mCompanyFinancialInfo != null) {
				CommonUtils.log("getBusinessLicence : " + activity.mCompanyFinancialInfo.getTaxRegistrationCertificate());
				intent.putExtra("url", activity.mCompanyFinancialInfo.getTaxRegistrationCertificate());
				intent.putExtra("companyInfo", activity.mCompanyInfo);
				intent.putExtra("isSupervise", activity.isSupervise);
			}
			intent.putExtra("title", "税务登记证");
		}
			break;

		case R.id.btn_accountLicence: {
			if (activity.mCompanyFinancialInfo != null) {
				CommonUtils.log("getBusinessLicence : " + activity.mCompanyFinancialInfo.getAccountLicence());
				intent.putExtra("url", activity.mCompanyFinancialInfo.getAccountLicence());				
				intent.putExtra("companyInfo", activity.mCompanyInfo);
				intent.putExtra("isSupervise", activity.isSupervise);
			}
			intent.putExtra("title", "开户许可证");
		}
			break;

		default:
			break;
		}

		// All four buttons use the same request code, so a returned result cannot be told apart by
		// request code alone.
		startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO);
	}
}
