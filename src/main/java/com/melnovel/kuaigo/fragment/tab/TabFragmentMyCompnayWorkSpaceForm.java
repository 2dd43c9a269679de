/*
 * Shows a company's reports as a list that loads ten at a time, filtered by report type and by
 * year and month. Button clicks and picker callbacks update mCurrentType, mSelectYear and
 * mSelectMouth, then refreshListView resets paging and asks for the first page. The response
 * listener stores the page and the total in fields and posts a message to mHandler. The handler
 * builds or extends the adapter, advances mStart and turns pull-to-load off once mStart reaches
 * mTotal. The type list is fetched on the first type-button click, kept in mReportypeDialogList
 * and dropped in onStop.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.activity.UpdateReportActivity;
import com.melnovel.kuaigo.activity.WebViewActivity;
import com.melnovel.kuaigo.adapter.ReportInfoListAdapter;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.manager.DownloadFileManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.ReportTypeInfo;
import com.melnovel.kuaigo.pojo.ReportViewInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.view.wheel.SelectYmdView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 电子报表
 */
public class TabFragmentMyCompnayWorkSpaceForm extends TabFragment implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Host activity, which supplies the company info and the isSupervise flag; set by the
	 * constructor and again in onAttach.
	 */
	private MyCompanyWorkSpaceActivity mActivity;
	private XListView mListView;
	private ReportInfoListAdapter mAdapter;
	private List<ReportViewInfo> mReportInfoList;
	/**
	 * Offset sent as "start". The handler adds mLimit after each non-empty page and refreshes
	 * reset it to 0, so after two pages it is 20.
	 */
	private int mStart=0;
	private int mLimit=10;
	private int mTotal;//总条数
	/**
	 * Tells the response listener whether to post LOADING_MORE (append rows) or LOADING_INIT
	 * (rebuild the adapter); onLoadMore sets it true and refreshes set it false.
	 */
	private boolean mIsMore;//判断是否加载更多
	private boolean isLoaded;//判断初始数据是否是已经加载了的
	private Button mReportTypeBtn,mReportTimeBtn,mReportUploadBtn;
	private MyCompanyInfo mCompanyInfo;
	private TextView mReportTypeTipTV;
	/**
	 * Choices for the type dialog, with a leading id -1 entry; null means the types must be
	 * fetched before the dialog can open.
	 */
	private List<SingleChoiceEntity> mReportypeDialogList;
	private List<ReportTypeInfo> mReportTypeList;
	/**
	 * Date string split on '-' into year and month; it also gives the month picker its starting
	 * date.
	 */
	private String mSelectDayStr;
	private int mSelectYear;
	private int mSelectMouth;
	private int mCurrentYear=0;
	private DownloadFileManager mDownloadManager;
	
	public TabFragmentMyCompnayWorkSpaceForm() {
	}

	/**
	 * Reads the company info from the activity as soon as the fragment is built; onAttach reads it
	 * again when the framework attaches the fragment.
	 */
	public TabFragmentMyCompnayWorkSpaceForm(MyCompanyWorkSpaceActivity activity) {
		mActivity = activity; 
		mCompanyInfo = mActivity.mCompanyInfo;
	}

	public static TabFragmentMyCompnayWorkSpaceForm newInstance(TabInfo tabInfo,MyCompanyWorkSpaceActivity activity) 
	{
		TabFragmentMyCompnayWorkSpaceForm fragment = new  TabFragmentMyCompnayWorkSpaceForm(activity);
		return fragment;
	}

	/** 报表类型id，-1 表示全部 */
	private int mCurrentType = -1;
	/**
	 * Each message first updates the list for its case, then the shared tail dismisses the loading
	 * dialog and recomputes load-more from mStart and mTotal.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}
			if (msg.what == Constant.LOADING_INIT) {//初始加载
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setVisibility(View.VISIBLE);
				mListView.setXListViewListener(TabFragmentMyCompnayWorkSpaceForm.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				// A new adapter on each first-page load makes a refresh replace the old rows
				// instead of appending to them.
				mAdapter = new ReportInfoListAdapter(getActivity(),mReportInfoList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// The offset moves forward by a full page even when fewer rows arrive: 7 rows with
				// mTotal 7 give mStart 10, which turns load-more off below.
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {//加载出错
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				/*** 加载更多 **/
				mAdapter.appendToList(mReportInfoList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if(msg.what == Constant.LOADING_FINISH){//没有更多数据
				// This case is posted when a page comes back empty; mTotal tells the end of a list
				// apart from a list with no reports.
				if (mTotal>0) {
					mListView.setVisibility(View.VISIBLE);
					UIUtils.showCommonToast(getActivity(),getResources().getString(R.string.xlistview_toast_in_the_end));
				} else {
					UIUtils.showCommonToast(getActivity(),getResources().getString(R.string.xlistview_toast_empty));
				}
			}
			if (mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			CommonUtils.log("mHandler-----> mStart: "+mStart);
			CommonUtils.log("mHandler-----> mTotal: "+mTotal);
			if(mTotal==0&&mStart==0){//没有数据的时候布局隐藏
				mListView.setVisibility(View.GONE);
			}
			// With mTotal 25, mStart 10 keeps pull-load on; after the third page mStart is 30, so
			// the footer is stopped and hidden.
			if(mStart>=mTotal){
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			}else {
				mListView.setPullLoadEnable(true);
			}
		};
	};
	private AdapterView.OnItemClickListener listviewOnItemClickListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int clickedPosition,
				long id) {
			// Click positions count the list's header rows, so those are subtracted to get the
			// adapter index.
			int position =clickedPosition-mListView.getHeaderViewsCount();
			if(position>=0&&position<=mAdapter.getCount()){
				ReportViewInfo item = mAdapter.getItem(position);
				if(item!=null){
					mDownloadManager= new DownloadFileManager(getActivity());
					String path =  item.getFilePath();
					CommonUtils.log("path : "+path);
					FileUtil.Type type  = FileUtil.getFileType(path);
					String fileName;
					// A path whose file type is unrecognised (null) does nothing on click.
					if(type!=null){
						switch (type) {
						// For Word and Excel files, a local copy under FileUtil.getFilePath() with
						// the name taken from the URL is opened by intent; without one, the
						// download dialog is shown for the path.
						case DOC:
						case DOCX:
						case XLS:
						case XLSX:	
							fileName = FileUtil.getURLName(path);
							if(FileUtil.fileIsExists(FileUtil.getFilePath()+fileName)){
								CommonUtils.log("FileUtil.getFilePath() + fileName : "+FileUtil.getFilePath() + fileName);
								getActivity().startActivity(FileUtil.getFileByIntent(FileUtil.getFilePath()+fileName));
							}else{
								mDownloadManager.showDialog(path);
							}
							CommonUtils.log("fileName : "+fileName);
							break;
						// Every other recognised type is shown in WebViewActivity, with the path
						// as its url extra.
						default:
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("url", path);
							intent.putExtra("title", "电子报表");
							startActivity(intent);
							CommonUtils.log("mAdapter.getItem("+position+").getFilePath():" + mAdapter.getItem(position).getFilePath());
							break;
						}
					}
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		// The current year is the upper bound for the picker, and the parsed year and month make
		// the first request target the current month.
		Calendar cd = Calendar.getInstance();
		mCurrentYear = cd.get(Calendar.YEAR);
		mSelectDayStr = DateUtils.getCurrentDateTime();
		String[] days = mSelectDayStr.split("-");
		if(days!=null&&days.length>0){
			String year = days[0];
			String month = days[1];
			mSelectYear = Integer.valueOf(year);
			mSelectMouth = Integer.valueOf(month);
		}
	}

	/** 网络返回数据监听 */
	private OnRequestListener getReportistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				mReportInfoList = (List<ReportViewInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				if (mReportInfoList != null) {
					if (mReportInfoList.size() > 0) {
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
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,false);
				mListView.stopLoadMore();
			}
		}
	};
	/** 网络返回数据监听 */
	private OnRequestListener getReportTypelistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			if (CommonUtils.isReturnDataSuccess(session)) {
				mReportTypeList = (List<ReportTypeInfo>) session.getResponse().getData();
				mReportypeDialogList = new ArrayList<SingleChoiceEntity>();
				mReportypeDialogList.add(new SingleChoiceEntity(-1,"全部"));
				if (mReportTypeList!=null&&mReportTypeList.size()>0) {
					for (ReportTypeInfo item : mReportTypeList) {
						SingleChoiceEntity entity=new SingleChoiceEntity();
						entity.setId(item.getId());
						entity.setName(item.getReportTypeName());
						mReportypeDialogList.add(entity);
					}
					if (mReportypeDialogList==null||mReportypeDialogList.size()<1) {
						UIUtils.showCommonShortToast(getActivity(),"获取类型列表失败");
						return;
					}
				}else {
					UIUtils.showCommonShortToast(getActivity(), "暂无分类数据");
				}

				showChooceBillTypeDialog();					
			}else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,false);
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// isLoaded stays false until a list response succeeds.
		View rootView = inflater.inflate(R.layout.fragment_tab_my_company_workspace_form,container, false);
		findView(rootView);
		setListener();
		showView(false);
		return rootView;
	}
	private void findView(View view) {
		mListView = (XListView) view.findViewById(R.id.lv_reports);
		mReportTypeBtn = (Button) view.findViewById(R.id.btn_report_type);
		mReportTimeBtn = (Button) view.findViewById(R.id.btn_report_time);
		mReportUploadBtn = (Button) view.findViewById(R.id.btn_upload);
		mReportTypeTipTV = (TextView) view.findViewById(R.id.tv_report_type);
		mReportTimeBtn.setText(mSelectYear+"年"+mSelectMouth+"月");
		// Staff users and supervise mode never see the upload button.
		if(UserType.isStaff()||mActivity.isSupervise){
			mReportUploadBtn.setVisibility(View.GONE);
		}else {
			mReportUploadBtn.setVisibility(View.VISIBLE);
		}
	}
	private void setListener() {
		mReportTypeBtn.setOnClickListener(this);
		mReportTimeBtn.setOnClickListener(this);
		mReportUploadBtn.setOnClickListener(this);
	}
	/***
	 * 获取报表列表
	 **/
	private void getReportList(int tId, int rDateYear, int rDateMonth, int cId) {
		CoreNetRequest req = new CoreNetRequest("http://www.ledger-service.example/app/reportView_listReportViewInfo.app",getReportistRequestListener);
		req.setMothed("post");
		if (tId != -1) {
			req.put("reportType", tId);
		}
		req.put("reportDateYear", rDateYear);
		req.put("reportDateMonth", rDateMonth);
		req.put("companyId", cId);
		req.put("start", mStart);
		req.put("limit", mLimit);
		Type type = new TypeToken<List<ReportViewInfo>>() {}.getType();
		NetworkManager.getInstance().sendRequest(req, type);
	}
	/***
	 * 获取报表类型列表
	 **/
	private void getReportTypeList(){
		CoreNetRequest req = new CoreNetRequest("http://www.ledger-service.example/app/reportTypeView_listReportTypeViewInfo.app",getReportTypelistRequestListener);
		req.setMothed("post");
		// mCompanyInfo must be set by now, because its id is read directly.
		req.put("companyId", mCompanyInfo.getCompanyId());
		Type type = new TypeToken<List<ReportTypeInfo>>() {}.getType();
		NetworkManager.getInstance().sendRequest(req, type);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Company info is replaced only when the activity has one, so the value from the
		// constructor survives otherwise.
		if (activity instanceof MyCompanyWorkSpaceActivity) {
			mActivity = (MyCompanyWorkSpaceActivity) activity;
			if (mActivity.mCompanyInfo != null) {
				mCompanyInfo = mActivity.mCompanyInfo;
			}
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**
	 * Only toggles the isLoaded flag; no view is shown or hidden here.
	 */
	private void showView(boolean isShow){
		if(isShow){
			isLoaded = true;
		}else {
			isLoaded = false;
		}
	}
	@Override
	public boolean isLoaded() {
		return isLoaded;
	}
	@Override
	public void isHideFragment() {

	}
	@Override
	public void isShowFragment() {

	}

	@Override
	public void loadDatas() {
		if(mLoadingProgressDialog==null){
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		getReportList(mCurrentType,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The first click fetches the types and the response listener opens the dialog; later
		// clicks reuse the cached list.
		case R.id.btn_report_type:
			if(mReportypeDialogList==null){
				if (mLoadingProgressDialog==null) {
					mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
				}
				mLoadingProgressDialog.show();
				getReportTypeList();
			}else {
				showChooceBillTypeDialog();
			}
			break;
		case R.id.btn_report_time:
			SelectYmdView mSelectdayDialog = new SelectYmdView();
			mSelectdayDialog.setOnActionListener(mSelectdayActionListener);
			Bundle selectdayBundle = new Bundle();
			selectdayBundle.putString("title", "选择日期");
			// The year range runs from 55 years before the current year (5*11) up to the current
			// year, with the day column hidden.
			selectdayBundle.putInt("min", mCurrentYear-5*11);
			selectdayBundle.putInt("max", mCurrentYear);
			selectdayBundle.putBoolean("showDay", false);
			if (!TextUtils.isEmpty(mSelectDayStr)) {
				CommonUtils.log("mSelectDayStr : "+mSelectDayStr);
				selectdayBundle.putString("date", mSelectDayStr);
			}
			selectdayBundle.putString("tag", "selectday");
			mSelectdayDialog.setArguments(selectdayBundle);
			mSelectdayDialog.show(getChildFragmentManager(), "SelectYmdView");
			break;
		case R.id.btn_upload:
			intent = new Intent(getActivity(),UpdateReportActivity.class);
			intent.putExtra("companyInfo", mCompanyInfo);
			startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_REFRESH_REPORT);
			break;
		default:
			break;
		}
	}

	private FragmentBacic.OnActionListener mSelectdayActionListener = new FragmentBacic.OnActionListener() {
		@Override
		public void OnActionTaken(Bundle action, String tag) {
			// The returned date is parsed the same way as in onCreate, and any month change
			// reloads from the first page.
			mSelectDayStr = action.getString("date");
			if(mSelectDayStr!=null){
				String [] days = mSelectDayStr.split("-");
				if(days!=null&&days.length>0){
					String year = days[0];
					String month = days[1];
					mSelectYear = Integer.valueOf(year);
					mSelectMouth = Integer.valueOf(month);
					mReportTimeBtn.setText(mSelectYear+"年"+mSelectMouth+"月");
					refreshListView();
				}
			}
		}
	};
	//选择类型
	private BaseDialogFragment.OnActionListener mTypeActionListener = new BaseDialogFragment.OnActionListener() {
		@Override
		public void OnActionTaken(Bundle data, String tag) {
			// The chosen entry's id becomes mCurrentType, so picking the id -1 entry requests
			// every type.
			SingleChoiceEntity item = (SingleChoiceEntity) data.getSerializable("item");
			if(item!=null){
				mReportTypeBtn.setText(item.getName());
				mCurrentType = item.getId();
				refreshListView();
			}
		}
	};
	@Override
	public void onRefresh() {
		refreshListView();
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		//加载更多
		getReportList(mCurrentType,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
	}
	private void refreshListView() {
		if (mLoadingProgressDialog==null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		// Paging and the load mode are reset and isLoaded is cleared before the first page is
		// requested.
		mStart = 0;
		mLimit = 10;
		mIsMore = false;
		showView(false);
		getReportList(mCurrentType,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
	}
	// 选择类型
	private void showChooceBillTypeDialog() {
		SingleChoiceFragmentDialog industryDialog = SingleChoiceFragmentDialog.newInstance();
		Bundle industryBundle = new Bundle();
		industryBundle.putString("title", "请选择类别");
		// The list is built as an ArrayList, which is Serializable, so it can travel in the
		// arguments Bundle.
		industryBundle.putSerializable("list" , (Serializable) mReportypeDialogList);
		industryDialog.setArguments(industryBundle);
		industryDialog.setOnActionListener(mTypeActionListener);
		// Shown on the activity's fragment manager, while the date picker uses this fragment's
		// child manager.
		industryDialog.show(getActivity().getSupportFragmentManager(), "SingleChoiceFragmentDialog");
	}
	/** 请求网络刷新UI */
	public void refreshData() {
		if (mLoadingProgressDialog==null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		mIsMore = false;
		mStart = 0;
		getReportList(mCurrentType,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
	}
	@Override
	public void onStop() {
		super.onStop();
		// Dropping the cached types makes the next type-button click fetch them again.
		mReportypeDialogList=null;
	}
}
