/*
 * Shows one invitation passed in the launching Intent and lets the user accept it while its state
 * is "申请中". onCreate reads the invitation, binds the views in initViews, then fills them in
 * setupViews, so views are always bound before they are written. Tapping accept shows a loading
 * dialog and posts the invitation id. getJoblistener closes the dialog, shows a toast, and on
 * success sets the application refresh flag and finishes the activity.
 */
package com.melnovel.kuaigo.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyInvitiionInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

public class MyInvitationDetailActivity extends BaseActivity implements View.OnClickListener{
	private MyInvitationDetailActivity mContext;
	private TextView mCompanyName;
	private TextView mTime;
	private TextView mSalery;
	private TextView mTitleTextView;
	private Button accept;
	private TextView invitation_company_expNeed;
	private TextView invitation_company_state;
	private MyInvitiionInfo myInvitiionInfo;
	private LoadingProgressDialog mLoadingProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitation_detail);
		// The invitation is read from the Intent extras under the key "MyInvitiionInfo"; if that
		// entry is absent the field stays null, setupViews is skipped and accept does nothing.
		myInvitiionInfo = (MyInvitiionInfo) getIntent().getExtras().getSerializable("MyInvitiionInfo");
		initViews();
		if(myInvitiionInfo!=null){
			setupViews(myInvitiionInfo);
		}
	}
	
	private void initViews(){
		mContext = this;
		mCompanyName = (TextView) findViewById(R.id.invitation_company_name);
		mTime = (TextView) findViewById(R.id.invitation_company_time);
		mSalery = (TextView) findViewById(R.id.invitation_company_salery);
		accept = (Button) findViewById(R.id.invitation_accept_btn);
		accept.setOnClickListener(this);
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		invitation_company_expNeed = (TextView) findViewById(R.id.invitation_company_expNeed);
		invitation_company_state = (TextView) findViewById(R.id.invitation_company_state);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的邀请");
	}
	
	/**
	 * Each view is written only when its value is present, so missing values leave the layout's
	 * own text in place.
	 */
	private void setupViews(MyInvitiionInfo info){
		if(!TextUtils.isEmpty(info.getCompanyName())){
			mCompanyName.setText(info.getCompanyName());
		}
		if(!TextUtils.isEmpty(info.getInvitationTime())){
			mTime.setText("邀请时间：" + info.getInvitationTime());
		}
		if(info.getPrice()!=null){
			mSalery.setText("金额：" + StringUtils.formatThousandDoubleToString(info.getPrice()));
		}
		if(!TextUtils.isEmpty(info.getExpNeed())){
			invitation_company_expNeed.setText("工作内容：" + info.getExpNeed());
		}
		if(!TextUtils.isEmpty(info.getInvitationState())){
			invitation_company_state.setText("状态：" + info.getInvitationState());
		}
		// The accept button shows only while the state is exactly "申请中"; an empty state leaves the
		// button's layout visibility unchanged.
		if(!TextUtils.isEmpty(info.getInvitationState())){
			if(info.getInvitationState().equals("申请中")){
				accept.setVisibility(View.VISIBLE);
			}else{
				accept.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.invitation_accept_btn:
			if(myInvitiionInfo!=null){
				mLoadingProgressDialog.show();
				// StringBuilder turns the id into text whatever its type, so an id of 42 is sent
				// as "42".
				acceptJobInvitation(new StringBuilder().append(myInvitiionInfo.getId()).toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is dismissed first so it closes on every outcome. Success needs both a good
	 * transport result from CommonUtils and isSuccess on the parsed response; a good transport
	 * with a failed response only shows "请求有误".
	 */
	private OnRequestListener getJoblistener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				if(session.getResponse().isSuccess()){
					UIUtils.showCommonShortToast(mContext, "接受成功");
					// Raises the application-wide refresh flag before this screen closes.
					KuaiGoApplication.getInstance().setRefresh(true);
					mContext.finish();
				}else{
					UIUtils.showCommonShortToast(mContext, "请求有误");
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
			}
		}
	};
	
	/**
	 * 接受任务邀请
	 * @param id
	 */
	private void acceptJobInvitation(String id){
		CoreNetRequest request;
		
		String acceptJobURL = "https://www.service-host.example/kuaigo/jobInvitation_acceptJobInvitationInfo.app";
		
		request = new CoreNetRequest(acceptJobURL,
				getJoblistener);
		
		request.setMothed("post");
		
		request.put("id", id);
		
		// The response body is requested as a plain String type through Gson's TypeToken.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>(){}.getType());
	}

}
