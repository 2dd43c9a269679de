/*
 * Shows the bills of one bill group for a company in a selectable grid loaded from the billing
 * service. It lets the user forward the checked bills, either by delivery with a chosen category
 * and year and month, or to the message table. The intent's typeId sets the mode: -1 lists by bill
 * group and, for account or expert users, shows the category, date and send controls; any other
 * value lists by that type id. Grid taps flip checkboxes in the adapter's shared selection map,
 * which getSelectList later walks in step with mList to collect bill ids. Category and date
 * dialogs write mSelectTypeId, mSelectYear and mSelectMouth, which the send button reads, and most
 * network listeners dismiss the shared loading dialog first.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BillDetailListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.manager.PhotoImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.BillGroupViewInfo;
import com.melnovel.kuaigo.pojo.BillInfo;
import com.melnovel.kuaigo.pojo.BillTypeInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.wheel.SelectYmdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Bills from the last successful list request; their order matches the grid positions, so
	 * index i here is the key getSelectList reads from the adapter's selection map.
	 */
	private List<BillInfo> mList;
	private BillDetailListAdapter mAdapter;
	private TextView mTitleTextView;
	private BillGroupViewInfo mBillGroupInfo;
	private LoadingProgressDialog mLoadingProgressDialog;
	private GridView mGridview;
	private Button mSendBtn;
	private MyCompanyInfo mCompanyInfo;
	private Button mBillTimeBtn;
	private Button mBillTypeBtn;
	/**
	 * Current calendar year, used as the year picker's upper bound and, minus 55, as its lower
	 * bound.
	 */
	private int mCurrentYear = 0;
	/**
	 * Raw category list from the server; mBillTypeDialogList mirrors it for the dialog, and
	 * saveNewBillType appends to both.
	 */
	private List<BillTypeInfo> mBillTypeList;
	/**
	 * Stays null until a category request succeeds, which is how the type button decides between
	 * fetching and showing the dialog.
	 */
	private List<SingleChoiceEntity> mBillTypeDialogList;		//点击弹出对话框选择类别
	/**
	 * Category picked in the dialog or just created; -1 means none yet, and the send button
	 * refuses to deliver while it is -1.
	 */
	private int mSelectTypeId = -1;
	/**
	 * Year and month for delivery, first parsed from today's date string and later from the date
	 * picker's result.
	 */
	private int mSelectYear;
	private int mSelectMouth;
	private TextView mTimeTV;
	private TextView mBillTitleTV;
	private TextView mBillNumTV;
	private Button mSendMessageBtn;
	private PhotoImageManager mPhotoImageManager;	 //显示大图
	/**
	 * Running count of checked cells, changed by one on each grid tap.
	 */
	private int mCheckNum;
	/**
	 * Last shown or picked date string, split on '-' for year and month and handed back to the
	 * picker as its starting date.
	 */
	private String mSelectDayStr;
	/**
	 * Total taken from the list response itself, not counted from mList, and shown as the bill
	 * count.
	 */
	private int mTotal;
	/**
	 * Mode from the intent: -1 lists by bill group with delivery controls, other values list by
	 * type id, and -2 is the result when the extra is absent.
	 */
	private int mTypeId;
	
	

	/**
	 * Parses today's year and month before the views exist, binds the views, then reads the
	 * intent; loading starts only when a bill group was passed.
	 */
	@SuppressLint("InflateParams") @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bill_activity);
		
		Calendar calendar = Calendar.getInstance();		//创建一个Calendar的实例 
		mCurrentYear = calendar.get(Calendar.YEAR);
		
		// The month part is parsed with Integer.valueOf, so a month part of "03" becomes 3 and the
		// date button later shows 3 rather than 03.
		mSelectDayStr = DateUtils.getCurrentDateTime();
		String[] strs = mSelectDayStr.split("-");
		if(strs != null && strs.length > 0){
			String year = strs[0];
			String mouth = strs[1];
			mSelectYear = Integer.valueOf(year);
			mSelectMouth = Integer.valueOf(mouth);
		}
		
		// initView must run before initData and the list listener, which use the views it finds.
		initView();
		
		mBillGroupInfo = (BillGroupViewInfo)getIntent().getSerializableExtra("bill");
		mCompanyInfo = (MyCompanyInfo)getIntent().getSerializableExtra("companyInfo");
		mTypeId = getIntent().getIntExtra("typeId", -2);
		CommonUtils.log("mTypeId : " + mTypeId);
		// Without a bill group no request is sent and initData is skipped, so the headers keep
		// their layout text.
		if(mBillGroupInfo != null){      
			
			// The dialog is created only here or lazily in the type button handler, which is why
			// the other handlers check it for null.
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();
			
			CommonUtils.log("TeacherDetailActivity ------ > " + mBillGroupInfo.getBillGroupName());

			// Both requests go out before initData fills the headers; the list listener dismisses
			// the dialog when the list returns.
			getTopicAnswerList();
			getBillDetail(mBillGroupInfo.getId());
			
			initData();
		}
		
    }
	
	/**
	 * Binds the header, the info text views and the grid, and routes the category, date, send and
	 * message buttons to onClick.
	 */
	private void initView(){
		
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
		
		mBillTypeBtn = (Button)findViewById(R.id.btn_bill_type);
		mBillTimeBtn = (Button)findViewById(R.id.btn_bill_time);
		mBillTypeBtn.setOnClickListener(this);
		mBillTimeBtn.setOnClickListener(this);
		
		mBillTitleTV = (TextView)findViewById(R.id.tv_bill_title);
		mTimeTV = (TextView)findViewById(R.id.tv_bill_time);
		mBillNumTV = (TextView)findViewById(R.id.tv_bill_num);
		
		mSendBtn = (Button)findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(this);
		
		mSendMessageBtn = (Button)findViewById(R.id.btn_send_to_message);
		mSendMessageBtn.setOnClickListener(this);
		
		mGridview = (GridView) findViewById(R.id.gridview);
	}
	
	/**
	 * Needs mCompanyInfo and mBillGroupInfo set; fills the header from them and shows the current
	 * picked year and month on the date button.
	 */
	private void initData(){
		mTitleTextView.setText(mCompanyInfo.getCompanyName());
		mTimeTV.setText(mBillGroupInfo.getBillDateYear()+"年"+mBillGroupInfo.getBillDateMonth()+"月");
		mBillTitleTV.setText(mBillGroupInfo.getBillGroupName());
		mBillTimeBtn.setText(mSelectYear+"年"+mSelectMouth+"月");
		mBillTypeBtn.setText("请选择类别");
	}
	
    /**
     * The query key depends on mode, billGroupId when mTypeId is -1 and typeId otherwise, always
     * with the company id; the response is parsed as a BillInfo list for the list listener.
     */
    private void getTopicAnswerList(){
    	
    	final String URL = "http://www.billing-service.example/app/billView_listBillViewInfo.app";
    	
    	CoreNetRequest request = new CoreNetRequest(URL, getExpertListRequestListener);
    	request.setMothed("post");
    	if(mTypeId == -1){
    		request.put("billGroupId", mBillGroupInfo.getId());
    	}else{
    		request.put("typeId", mTypeId);
    	}
    	request.put("companyId", mCompanyInfo.getCompanyId());
		//将请求交给NetworkManager
    	NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<BillInfo>>(){}.getType());
    }
    
    /**
     * Sent only in bill-group mode; it posts the group id, and its listener does nothing with the
     * result.
     */
    private void getBillDetail(int id){
    	
    	if(mTypeId == -1){
    		final String URL = "http://www.billing-service.example/app/billGroup_getBillGroupInfo.app";
    	
    		CoreNetRequest request = new CoreNetRequest(URL, new OnRequestListener() {
				@Override
				public void onResult(Session session) {
				}
			});
    		request.setMothed("post");
    		request.put("id", id);
    		NetworkManager.getInstance().sendRequest(request,
                    new TypeToken<String>(){}.getType());
    	}
    }
    
    /**
     * Builds the adapter and grid listeners only for a non-empty list, then sets button visibility
     * by mode and user type; an empty success leaves the grid and buttons as they were.
     */
    private OnRequestListener getExpertListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			
			// Dismissed before the success check so the dialog closes on both success and failure.
			mLoadingProgressDialog.dismiss();
			
			if(CommonUtils.isReturnDataSuccess(session)) {
				mList = (List<BillInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				
				if(mList != null && mList.size() > 0){
					
					mAdapter = new BillDetailListAdapter(BillDetailActivity.this, mList);
					mGridview.setAdapter(mAdapter);
					mGridview.setOnItemClickListener(mGridViewClickListener);
					mGridview.setOnItemLongClickListener(mGridViewLongClickListener);
					
					mBillNumTV.setText("票据数量："+mTotal);
					
					
					// Delivery controls need both bill-group mode and an account or expert user;
					// in every other case they are hidden.
					if(mTypeId == -1 && (UserType.isAccount() || UserType.isExpert())){
						mBillTimeBtn.setVisibility(View.VISIBLE);
						mBillTypeBtn.setVisibility(View.VISIBLE);
						mSendBtn.setVisibility(View.VISIBLE);
						mSendBtn.setText("分发");
					}else{
						mBillTimeBtn.setVisibility(View.GONE);
						mBillTypeBtn.setVisibility(View.GONE);
						mSendBtn.setVisibility(View.GONE);
					}
					
					// The message button ignores the mode: hidden for staff, shown for every other
					// user type.
					if(UserType.isStaff()){
						mSendMessageBtn.setVisibility(View.GONE);
					}else{
						mSendMessageBtn.setVisibility(View.VISIBLE);
					}
				}
			}else{
				CommonUtils.accessNetWorkFailtureTip(BillDetailActivity.this, session, false);
			}
    	}
	};
	
	/**
	 * Toggles the tapped cell's checkbox through its ViewHolder and stores the new state in the
	 * adapter's selection map under the same position, which getSelectList reads later.
	 */
	private AdapterView.OnItemClickListener mGridViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View rootView, int position,
				long arg3) {
			//获取重新定义的根视图
	        BillDetailListAdapter.ViewHolder holder = (BillDetailListAdapter.ViewHolder) rootView.getTag();
	        //切换选中状态
	        holder.cb_select.toggle();
			
			BillDetailListAdapter.getIsSelected().put(position, holder.cb_select.isChecked());
			
			if(holder.cb_select.isChecked()){
				mCheckNum++;
			}else{
				mCheckNum--;
			}
			CommonUtils.log("mCheckNum : " + mCheckNum);
		}
	};
	
	/**
	 * Opens the bill's image full screen; returning true consumes the long press so the item click
	 * listener does not also toggle the checkbox.
	 */
	private AdapterView.OnItemLongClickListener mGridViewLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			
			CommonUtils.log("position : " + position);
			
			BillInfo info = mAdapter.getItem(position);
			if(info != null){
				// A new manager is created for each press; onBackPressed asks the latest one
				// whether an image is open.
				mPhotoImageManager = new PhotoImageManager(BillDetailActivity.this);
				mPhotoImageManager.showFullScreenImage(info.getBillPath());
			}
			
			return true;
		}
	};


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_bill_type:
			// The first tap fetches categories and the fetch listener opens the dialog; later taps
			// reuse the cached list.
			if(mBillTypeDialogList == null){
				
				if(mLoadingProgressDialog == null){
					mLoadingProgressDialog = new LoadingProgressDialog(BillDetailActivity.this);
				}
				mLoadingProgressDialog.show();
				
				getBillTypeList();
			}else{
				showChooceBillTypeDialog();
			}
			break;
			
		case R.id.btn_bill_time:
			
			SelectYmdView selectDaysView = new SelectYmdView();
			selectDaysView.setOnActionListener(mSelectdayActionListener);
			Bundle bundle = new Bundle();
			bundle.putString("title", "选择日期");
			// With this year as Y the picker spans Y-55 to Y, and showDay false makes it return
			// only year and month.
			bundle.putInt("min", mCurrentYear-55);
			bundle.putInt("max", mCurrentYear);
			bundle.putBoolean("showDay", false);
			// The picker starts at the last chosen date when one exists.
			if(!TextUtils.isEmpty(mSelectDayStr)){
				CommonUtils.log("mSelectDayStr : " + mSelectDayStr);
				bundle.putString("date", mSelectDayStr);
			}
			bundle.putString("tag", "selectday");
			selectDaysView.setArguments(bundle);
			selectDaysView.show(getSupportFragmentManager(), "SelectYmdView");
			
			break;
			
		case R.id.btn_send:
			
			List<Integer> listT = getSelectList();
			
			// Delivery needs at least one checked bill, and only mode -1 goes further.
			if(listT != null && listT.size() >= 1){
				
				if(mTypeId == -1){
					// Delivery is blocked until a category is picked or created.
					if(mSelectTypeId == -1){
						UIUtils.showCommonShortToast(BillDetailActivity.this, "请选择类别");
						return;
					}
						CommonUtils.log("mSelectTypeId : " + mSelectTypeId);
						CommonUtils.log("mSelectYear : " + mSelectYear);
						CommonUtils.log("mSelectMouth : " + mSelectMouth);
					
						// Payload of the chosen category, the picked year and month, the checked
						// bill ids and the company id, which getSend turns into JSON.
						BillInfo billInfo = new BillInfo();
						billInfo.setTypeId(mSelectTypeId);
						billInfo.setBillDateYear(mSelectYear);
						billInfo.setBillDateMonth(mSelectMouth);
						billInfo.setListBillIds(listT);
						billInfo.setCompanyId(mCompanyInfo.getCompanyId());
						
						if(mLoadingProgressDialog != null){
							mLoadingProgressDialog.show();
						}
						
						getSend(billInfo);
				}
			}else{
				UIUtils.showCommonShortToast(BillDetailActivity.this, "请选择票据");
			}
			
			break;
			
		case R.id.btn_send_to_message:
			
			// Sends the checked ids straight to the message table; no category or date is needed.
			List<Integer> listD = getSelectList();
			
			if(listD != null && listD.size() >= 1){
				CommonUtils.log("selectSendList.size(): " + listD.size());
				getSendToMessage(listD, mCompanyInfo.getCompanyId());
			}else{
				UIUtils.showCommonShortToast(BillDetailActivity.this, "请选择票据");
			}
			
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Posts the company id and parses the result as a BillTypeInfo list for the category listener.
	 */
	private void getBillTypeList() {
		 
    	final String URL = "http://www.billing-service.example/app/billTypeView_listBillTypeViewInfo.app";
    	
    	CoreNetRequest request = new CoreNetRequest(URL, getBillTypelistRequestListener);
    	request.setMothed("post");
    	request.put("companyId", mCompanyInfo.getCompanyId());
    	NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<BillTypeInfo>>(){}.getType());
    }
	
	/**
	 * Builds the dialog entities and opens the dialog even when no categories exist, so a new one
	 * can still be added; on failure the dialog list stays null, so the next tap fetches again.
	 */
	private OnRequestListener getBillTypelistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			
			if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
				mLoadingProgressDialog.dismiss();
			}
			
			if(CommonUtils.isReturnDataSuccess(session)){
				mBillTypeList = (List<BillTypeInfo>) session.getResponse().getData();
				mBillTypeDialogList = new ArrayList<SingleChoiceEntity>();
				
				if(mBillTypeList != null && mBillTypeList.size() > 0){
					for (BillTypeInfo item : mBillTypeList) {
						SingleChoiceEntity entity = new SingleChoiceEntity();
						entity.setId(item.getId());
						entity.setName(item.getTypeName());
						mBillTypeDialogList.add(entity);
					}
				}
				
				showChooceBillTypeDialog();
			}else{
				CommonUtils.accessNetWorkFailtureTip(BillDetailActivity.this, session, false);
			}
	    }
	};
	
	/**
	 * Serializes the payload with Gson, with Timestamp handled by TimestampTypeAdapter and dates
	 * formatted to the second, and posts it as the body; sendRequestListener closes the screen on
	 * success.
	 */
	private void getSend(BillInfo billInfo){
		 
    	final String URL = "http://www.billing-service.example/app/bill_deliverBillInfo.app";
    	
    	CoreNetRequest request = new CoreNetRequest(URL, sendRequestListener);
    	request.setMothed("post");
    	
    	Gson gson = new GsonBuilder()
		        .registerTypeAdapter(Timestamp.class,new TimestampTypeAdapter())
		        .setDateFormat("yyyy-MM-dd HH:mm:ss")
		        .create();
		String str = gson.toJson(billInfo);
		if( !TextUtils.isEmpty( str ) ){
			request.setGsonString(str);
			NetworkManager.getInstance().sendRequest(request,
	                new TypeToken<String>(){}.getType());
		}
    }
	
	/**
	 * 保存到消息表
	 * @param array
	 * @param companyId
	 */
	private void getSendToMessage(List<Integer> array, int companyId){
		 
		final String URL = "http://www.billing-service.example/app/bill_sendToMessage.app";
		
		// On success the screen closes with the distributed-success toast; on failure the network
		// error tip shows and the screen stays open.
		CoreNetRequest request = new CoreNetRequest(URL, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				
				if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
					mLoadingProgressDialog.dismiss();
				}
				
				if(CommonUtils.isReturnDataSuccess(session)){
					finish();
					UIUtils.showCommonShortToast(BillDetailActivity.this, "分发成功！");
				}else{
					CommonUtils.accessNetWorkFailtureTip(BillDetailActivity.this, session, false);
				}
			}
		});
		request.setMothed("post");
		
		// isCompany marks direction: false when an account or expert user sends, true for other
		// users; Gson uses the public field names as JSON keys.
		SendBillToMessageInfo info = new SendBillToMessageInfo();
		if(UserType.isAccount() || UserType.isExpert()){
			info.isCompany = false;
		}else{
			info.isCompany = true;				//反之是从公司发送
		}
		
		info.companyId = companyId;
		info.listBillIds = array;
		
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Timestamp.class,new TimestampTypeAdapter())
		.setDateFormat("yyyy-MM-dd HH:mm:ss")
		.create();
		String str = gson.toJson(info);
		if( !TextUtils.isEmpty( str ) ){
			request.setGsonString(str);
			NetworkManager.getInstance().sendRequest(request,
					new TypeToken<String>(){}.getType());
		}
	}
	
	
	 //传给消息中心的保存发票类别
	public class SendBillToMessageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<Integer> listBillIds;  //发票id
    	public int companyId;     //公司id
    	public boolean isCompany;  //true 为公司发给个人。  false 为 个人发给公司
	}
    
    /**
     * On success it closes the activity and shows the distributed-success toast; otherwise it
     * shows the network failure tip.
     */
    private OnRequestListener sendRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			
			if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
				mLoadingProgressDialog.dismiss();
			}
			
			if(CommonUtils.isReturnDataSuccess(session)){
				finish();
				UIUtils.showCommonShortToast(BillDetailActivity.this, "分发成功！");
			}else{
				CommonUtils.accessNetWorkFailtureTip(BillDetailActivity.this, session, false);
			}
	    }
	};
	
	/**
	 * 保存新加的发票类别
	 */
	private void saveNewBillType(final String typeName){
		
		 // Shown only when the dialog exists and is hidden, so it is not shown twice.
		 if(mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()){
				mLoadingProgressDialog.show();
			}
		 
		final String URL = "http://www.billing-service.example/app/billType_saveBillTypeInfo.app";
    	
    	CoreNetRequest request = new CoreNetRequest(URL, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				
				if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
					mLoadingProgressDialog.dismiss();
				}
				
				if(CommonUtils.isReturnDataSuccess(session)){
					
					// A created category is appended to both lists and selected at once, so the
					// user can send without reopening the dialog.
					BillTypeInfo info = (BillTypeInfo)session.getResponse().getData();
						if(info != null){
							if(mBillTypeList == null){
								mBillTypeList = new ArrayList<BillTypeInfo>();
							}
							mBillTypeList.add(info);
							mBillTypeDialogList.add(new SingleChoiceEntity(info.getId(), info.getTypeName()));
							mBillTypeBtn.setText(info.getTypeName());
							mSelectTypeId = info.getId();
							UIUtils.showCommonShortToast(BillDetailActivity.this, "添加成功!");
						}
				}else{
					UIUtils.showCommonShortToast(BillDetailActivity.this, "添加失败");
					CommonUtils.accessNetWorkFailtureTip(BillDetailActivity.this, session, false);
				}
		    }
		});
    	request.setMothed("post");
    	// The response is parsed as one BillTypeInfo, which the listener casts.
    	request.put("companyId", mCompanyInfo.getCompanyId());
    	request.put("typeName", typeName);
    	NetworkManager.getInstance().sendRequest(request,
                new TypeToken<BillTypeInfo>(){}.getType());
	}
	
	   //显示选择类别对话框
		private void showChooceBillTypeDialog(){
			// Passes the current entity list and isNew true, so the dialog allows adding a
			// category as well as picking one; results return to mTypeActionListener.
			SingleChoiceFragmentDialog industryDialog = SingleChoiceFragmentDialog.newInstance();
			Bundle industryBundle = new Bundle();
			industryBundle.putString("title", "请选择类别");
			industryBundle.putSerializable("list", (Serializable) mBillTypeDialogList);
			industryBundle.putBoolean("isNew", true);		//允许添加新类别
			industryDialog.setArguments(industryBundle);
			industryDialog.setOnActionListener(mTypeActionListener);
			industryDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
		}
		
		/**
		 * 选择类别对话框的结果：添加新类别或选中已有类别
		 */
		private BaseDialogFragment.OnActionListener mTypeActionListener = new BaseDialogFragment.OnActionListener() {
			
			// The bundle carries either isNew with a typeName for a new category or an item for an
			// existing one; a blank name is ignored.
			@Override
			public void OnActionTaken(Bundle action, String tag) {
				
				boolean isNew = action.getBoolean("isNew");
				String typeName = action.getString("typeName");
				
				if(isNew){		//添加新类别
					if( !TextUtils.isEmpty( typeName ) ){
						CommonUtils.log("typeName : " + typeName);
						saveNewBillType(typeName);
					}
				}else{
					// A picked item only updates the button text and mSelectTypeId; no request is
					// sent.
					SingleChoiceEntity item =  (SingleChoiceEntity) action.getSerializable("item");
					if(item != null){
						mBillTypeBtn.setText(item.getName());
						mSelectTypeId = item.getId();
					}
				}
				
			}
		};
		
		/**
		 * 选择时间
		 */
		private FragmentBacic.OnActionListener mSelectdayActionListener = new FragmentBacic.OnActionListener() {
			
			// Stores the picked date and reparses year and month for delivery; a null result keeps
			// the old year and month but clears the string, so the next picker opens with no start
			// date.
			@Override
			public void OnActionTaken(Bundle action, String tag) {
				mSelectDayStr = action.getString("date");
				
				if(mSelectDayStr != null){
					String[] strs = mSelectDayStr.split("-");
					if(strs != null && strs.length > 0){
						String year = strs[0];
						String mouth = strs[1];
						mSelectYear = Integer.valueOf(year);
						mSelectMouth = Integer.valueOf(mouth);
						
						mBillTimeBtn.setText(mSelectYear+"年"+mSelectMouth+"月");
					}
				}
			}
		};
		
		   //遍历是否是选中状态，再添加到list
		private List<Integer> getSelectList(){
			// Returns null when no bills are loaded and an empty list when none are checked; both
			// callers treat either as nothing selected.
			List<Integer> selectList = null;
			if(mList != null && mList.size() > 0){
				selectList = new ArrayList<Integer>();
				
				int i = 0;
				for (BillInfo item : mList) {
					// Position i in the selection map is the i-th bill because the grid adapter
					// was built from this same list.
					boolean isCheck = BillDetailListAdapter.getIsSelected().get(i);
					if(isCheck){
						selectList.add(item.getId());
					}
					i++;
				}
			}
			return selectList;
		}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Back first closes an open full-screen image, and leaves the screen only when no image is
	 * open.
	 */
	@Override
	public void onBackPressed() {
		
		if(mPhotoImageManager != null){
			if(mPhotoImageManager.isShowFullImage()){
				mPhotoImageManager.closeFullScreenImage();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
		
	}
    
}
