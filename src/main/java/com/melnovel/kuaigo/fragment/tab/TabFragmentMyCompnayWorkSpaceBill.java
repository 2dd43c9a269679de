/*
 * Shows a company's bill groups for a chosen year and month in a paged list where the user pulls
 * to load more, with an optional bill-type filter, a pending-count tip and an upload entry for
 * managers. loadDatas or refreshListView sends the list request and a count request. The list
 * listener stores the page in mBillInfoList and mTotal, then posts a message to mHandler, which
 * builds or extends the adapter, advances mStart and decides whether more pages can be pulled. The
 * month picker and the type dialog both write the filter fields and then call refreshListView,
 * which resets paging before refetching. Bill types are fetched once and kept in
 * mBillTypeDialogList until onStop clears it.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.BillDetailActivity;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.activity.UpdateBillActivity;
import com.melnovel.kuaigo.adapter.BillInfoListAdapter;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.fragment.dialog.SingleChoiceFragmentDialog;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.BillGroupViewInfo;
import com.melnovel.kuaigo.pojo.BillTypeInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.view.wheel.SelectYmdView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的公司工作空间 单据
 */
public class TabFragmentMyCompnayWorkSpaceBill extends TabFragment implements XListView.IXListViewListener,View.OnClickListener
{
    private XListView mListView;
    /**
     * Holds only the most recent page from the server; the handler gives it to a new adapter or
     * appends it to the rows already shown.
     */
    private List<BillGroupViewInfo> mBillInfoList;
    private List<SingleChoiceEntity> mBillTypeDialogList;
    private BillInfoListAdapter mAdapter;
    /**
     * Set by onLoadMore and cleared only by refreshListView; tells the list listener to post
     * LOADING_MORE instead of LOADING_INIT.
     */
    private boolean mIsMore;
    /**
     * Offset sent as start; the handler adds mLimit after each non-empty page, so it equals the
     * number of rows requested so far.
     */
    private int mStart = 0;
    /**
     * Row count reported by the server for the current filter; compared with mStart to decide when
     * paging stops.
     */
    private int mTotal;
    
    private int mLimit = 10;
    
    /**
     * Year at creation time; bounds the date picker from 55 years earlier up to this year.
     */
    private int mCurrentYear = 0;
    /**
     * Bill type filter; -1 means no type, which selects the unfiltered endpoint and leaves typeId
     * out of the request.
     */
    private int mCurrentTypeId = -1;
    
    private MyCompanyInfo mCompanyInfo;
    
    /**
     * Set through showView; true only after a non-empty list page or a successful type reply, and
     * reported by isLoaded.
     */
    private boolean isLoaded;
    
    private Button btn_upload;
    
    // 1000: 首次加载, 1001: 加载失败, 1002: 加载更多, 1003: 无数据
    private Handler mHandler = new Handler()
    {
        // Runs on the looper of the thread that created the fragment, so all list view changes
        // happen there. Each branch handles one message, then a shared tail dismisses the loading
        // dialog and sets paging. For example, with mTotal 25 and mLimit 10, mStart goes 10, 20,
        // 30, and pull-load stays on until 30 >= 25 turns it off.
        public void handleMessage(android.os.Message msg) 
        {
            super.handleMessage(msg);
            if (getActivity() == null) { // the screen was left before the answer came
                return;
            }
            if(msg.what == Constant.LOADING_INIT) 
            {
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                mListView.setVisibility(View.VISIBLE);
                mListView.setXListViewListener(TabFragmentMyCompnayWorkSpaceBill.this);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(false);
                // A fresh adapter replaces any earlier one, so after a refresh only the first page
                // is shown.
                mAdapter = new BillInfoListAdapter(getActivity(),mBillInfoList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(listviewOnItemClickListener);
                // Advance the offset so the next onLoadMore asks for the following page.
                mStart += mLimit;
                mListView.stopLoadMore();
            }
            else if(msg.what == Constant.LOADING_ERROR) 
            {
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            }
            else if(msg.what == Constant.LOADING_MORE) 
            {
                mAdapter.appendToList(mBillInfoList);
                mStart += mLimit;
                mListView.stopLoadMore();
            }
            else if(msg.what == Constant.LOADING_FINISH)
            {
                // An empty page with a nonzero total means paging ran past the end; a zero total
                // means the filter has no bills at all. mStart is not advanced here.
                if(mTotal>0)
                {
                    UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_in_the_end));
                    mListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_empty));
                }
            }
            if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing())
            {
                mLoadingProgressDialog.dismiss();
            }
            
            CommonUtils.log("mHandler-----> mStart" + mStart);
            CommonUtils.log("mHandler-----> mTotal" + mTotal);
            // Nothing was ever loaded for this filter, so keep the list hidden.
            if(mTotal == 0 && mStart == 0)
            {
                mListView.setVisibility(View.GONE);
            }
            
            // Once the offset reaches the total there is nothing more to pull, so the load-more
            // footer is hidden.
            if(mStart >= mTotal)
            {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            }
            else
            {
                mListView.setPullLoadEnable(true);
            }
        };
    };

    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Positions include XListView header rows, so subtract them to index the adapter;
            // clicks on headers or the footer fall outside the range and are ignored.
            int arrayPostion = position - mListView.getHeaderViewsCount();
            if(arrayPostion < 0 || arrayPostion >= mAdapter.getCount()) return;
            BillGroupViewInfo info = mAdapter.getItem(arrayPostion);
            if(info != null)
            {
                // The detail screen receives the bill, the active type filter and the company.
                Intent intent = new Intent(getActivity(),BillDetailActivity.class);
                intent.putExtra("bill", info);
                intent.putExtra("typeId", mCurrentTypeId);
                intent.putExtra("companyInfo", mCompanyInfo);
                startActivity(intent);
                
                CommonUtils.log("mAdapter.getItem("+arrayPostion+").getBillTitle():" + 
                        mAdapter.getItem(arrayPostion).getBillGroupName());
            }
        }
    };
    
    private MyCompanyWorkSpaceActivity mActivity;
    
    public TabFragmentMyCompnayWorkSpaceBill(){
    }
    
    /**
     * Takes the company from the host activity; the no-arg constructor leaves both null until
     * onAttach fills them.
     */
    public TabFragmentMyCompnayWorkSpaceBill(MyCompanyWorkSpaceActivity activity){
        this.mActivity = activity;
        mCompanyInfo = mActivity.mCompanyInfo;
    }
    
    /**
     * tabInfo is not used; only the activity is passed on.
     */
    public static TabFragmentMyCompnayWorkSpaceBill newInstance(TabInfo tabInfo,MyCompanyWorkSpaceActivity activity)
    {
        TabFragmentMyCompnayWorkSpaceBill mTabFragment = new TabFragmentMyCompnayWorkSpaceBill(activity);
        return mTabFragment;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
        
        /** 初始化当前时间 **/
        Calendar ca = Calendar.getInstance();
        mCurrentYear = ca.get(Calendar.YEAR);
        
        // Seeds the selected year and month from the current date string, read as dash-separated
        // parts with year first and month second.
        mSelectDayStr = DateUtils.getCurrentDateTime();
        
        String[] strs = mSelectDayStr.split("-");
        if(strs!=null&&strs.length>0)
        {
            String year = strs[0];
            String mouth = strs[1];

            mSelectYear = Integer.valueOf(year);
            mSelectMouth = Integer.valueOf(mouth);
        }
    }
    
    @Override
    public void isShowFragment() 
    {}

    @Override
    public void isHideFragment() 
    {}
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_my_company_workspace_bill, container, false);
        findView(rootView);
        setListener();
        // Starts with isLoaded false; it turns true only after a successful response.
        showView(false);
        return rootView;
    }

    private void findView(View view)
    {
        this.mListView = (XListView) view.findViewById(R.id.lv_bills);
        this.mBillTypeBtn = (Button) view.findViewById(R.id.btn_bill_type);
        this.mBillTimeBtn = (Button) view.findViewById(R.id.btn_bill_time);
        this.mBillTypeTipTV = (TextView) view.findViewById(R.id.tv_bill_type);
        this.mBillNumTipTV = (TextView) view.findViewById(R.id.tv_bill_num_tip);
        
        // The label is year, 年, month, 月, with the month unpadded because it comes from an int,
        // e.g. 2 rather than 02.
        mBillTimeBtn.setText(new StringBuilder(String.valueOf(mSelectYear)).append("年").append(mSelectMouth).append("月").toString() );
        
        btn_upload = (Button) view.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
    }
    
    private void setListener()
    {
        mBillTypeBtn.setOnClickListener(this);
        mBillTimeBtn.setOnClickListener(this);
    }
    
    private void getBillGroupList(int typeId,int billYear,int billMonth,int companyId)
    {
        // typeId -1 picks the unfiltered list endpoint; any other value picks the typed endpoint
        // and adds typeId to the form.
        String url = "http://www.bills-service.example/kuaigo/billGroupView_listBillGroupViewInfo.app";
        if(typeId != -1)    url = "http://www.bills-service.example/kuaigo/billGroupAfter_listBillGroupAfterInfo.app";
        CoreNetRequest request = new CoreNetRequest(url,getBillistRequestListener);
        request.setMothed("post");
        if(typeId != -1)    request.put("typeId", typeId);
        request.put("billDateYear", billYear);
        request.put("companyId", companyId);
        request.put("billDateMonth", billMonth);
        // start and limit come from the fields, so callers set mStart and mIsMore before calling.
        request.put("start", mStart);
        request.put("limit", mLimit);

        // The response is decoded as a list of BillGroupViewInfo and delivered to
        // getBillistRequestListener.
        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<BillGroupViewInfo>>() {}.getType());
    }

    //获取 待接受单据的数量
    private void getBillTCount()
    {
        // Counts the company's bill groups whose isChecked is false; the reply data arrives as a
        // string.
        CoreNetRequest request = new CoreNetRequest("http://www.bills-service.example/kuaigo/billGroup_countBillGroupInfo.app", new OnRequestListener()
        {
            @Override
            public void onResult(Session session)
            {
                if (CommonUtils.isReturnDataSuccess(session))
                {
                    String str = (String) session.getResponse().getData();
                    
                    // An empty string or a count of zero or less hides the tip; otherwise it reads
                    // 待接收：n个.
                    if(TextUtils.isEmpty(str)){
                        mBillNumTipTV.setVisibility(View.GONE);
                    }else{
                        int num = Integer.valueOf(str);
                        if (num <= 0){
                            mBillNumTipTV.setVisibility(View.GONE);
                        }else {
                            mBillNumTipTV.setText("待接收："+str+"个");
                            mBillNumTipTV.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        
        request.setMothed("post");
        request.put("companyId", mCompanyInfo.getCompanyId());
        request.put("isChecked", false);    //是否通过 false
        NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {}.getType());
    }

    private void getBillTypeList()
    {
        // The reply goes to getBillTypelistRequestListener, which builds the choice list and opens
        // the dialog.
        CoreNetRequest request = new CoreNetRequest("http://www.bills-service.example/kuaigo/billTypeView_listBillTypeViewInfo.app", getBillTypelistRequestListener);
        request.setMothed("post");
        request.put("companyId",mCompanyInfo.getCompanyId());
        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<BillTypeInfo>>() {}.getType());
    }
    
    //获取单据列表
    private OnRequestListener getBillistRequestListener = new OnRequestListener()
    {
        @Override
        public void onResult(Session session)
        {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session))
            {
                // Replaces mBillInfoList with the new page; mTotal is refreshed on every
                // successful reply.
                mBillInfoList = (List<BillGroupViewInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                // A null data list posts no message, so the list and paging state stay as they
                // were.
                if(mBillInfoList != null)
                {
                    if(mBillInfoList.size()>0)
                    {
                        showView(true);
                        // mIsMore decides between appending and starting a new adapter.
                        if(mIsMore)mHandler.sendEmptyMessage(Constant.LOADING_MORE);
                        else  mHandler.sendEmptyMessage(Constant.LOADING_INIT);
                    }
                    else mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
                }
            }
            else
            {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session,false);
                // Stops the load-more footer; mStart is unchanged, so the next load-more requests
                // the same page again.
                mListView.stopLoadMore();
            }
        }
    };
    
    //获取业务类型列表
    private OnRequestListener getBillTypelistRequestListener = new OnRequestListener()
    {
        @Override
        public void onResult(Session session)
        {
            if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing())
            {
                mLoadingProgressDialog.dismiss();
            }
            if (CommonUtils.isReturnDataSuccess(session))
            {
                showView(true);
                mBillTypeList = (List<BillTypeInfo>) session.getResponse().getData();
                mBillTypeDialogList = new ArrayList<SingleChoiceEntity>();
                
                // The first choice, id -1, is the no-type entry that sends the list back to the
                // unfiltered endpoint.
                SingleChoiceEntity item = new SingleChoiceEntity(-1, "未分类");
                mBillTypeDialogList.add(item);
                if (mBillTypeList != null && mBillTypeList.size() > 0)
                {
                    for (BillTypeInfo item1 : mBillTypeList)
                    {
                        SingleChoiceEntity entity = new SingleChoiceEntity();
                        entity.setId(item1.getId());
                        entity.setName(item1.getTypeName());
                        
                        mBillTypeDialogList.add(entity);
                    }
                    
                    if(mBillTypeDialogList == null || mBillTypeDialogList.size() < 1){
                        UIUtils.showCommonShortToast(getActivity(), "获取类型列表失败");
                        return;
                    }
                }
                else
                {
                    // With no types from the server, the dialog still opens with only the -1
                    // entry.
                    UIUtils.showCommonShortToast(getActivity(), "暂无分类数据");
                }
                showChooceBillTypeDialog();
            }
            else
            {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session,false);
            }
        }
    };
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fills the activity and company only when the one-argument constructor did not, as after
        // the no-arg constructor.
        if(mActivity == null && activity instanceof MyCompanyWorkSpaceActivity)
        {
            mActivity = (MyCompanyWorkSpaceActivity) activity;
            mCompanyInfo = mActivity.mCompanyInfo;
        }
    }
    
    public void onDetach()
    {
        super.onDetach();
    }
    
    private void showView(boolean bool)
    {
        if(bool)
        {
            isLoaded = true;
        }
        else
        {
            isLoaded = false;
        }
    }
    
    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }
    
    @Override
    public void loadDatas()
    {
        // Upload is offered only to company managers.
        if(UserType.isCompanyManager())
            btn_upload.setVisibility(View.VISIBLE);
        else
            btn_upload.setVisibility(View.GONE);
        
        mLoadingProgressDialog.show();
        
        // Loads the first page for the current filters and, without waiting for it, refreshes the
        // pending count.
        getBillGroupList(mCurrentTypeId,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
        getBillTCount();
    }
    
    @Override
    public void onRefresh()
    {
        refreshListView();
    }
    
    @Override
    public void onLoadMore()
    {
        // Keeps mStart as the handler advanced it, so this asks for the next page and the reply is
        // appended.
        mIsMore = true;
        getBillGroupList(mCurrentTypeId,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
    }
    
    private Button mBillTypeBtn;
    private Button mBillTimeBtn;
    private TextView mBillNumTipTV;
    private TextView mBillTypeTipTV;
    private String mSelectDayStr;
    private int mSelectYear;
    private int mSelectMouth;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_bill_type:
            // Types are fetched only when not cached; otherwise the cached list is shown straight
            // away.
            if(mBillTypeDialogList == null)
            {
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
                }
                
                mLoadingProgressDialog.show();
                getBillTypeList();
            }
            else    showChooceBillTypeDialog();
            break;
        case R.id.btn_bill_time:
            SelectYmdView selectDaysView = new SelectYmdView();
            selectDaysView.setOnActionListener(mSelectdayActionListener);
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择日期");
            // The picker offers year and month only, from 55 years back through the creation year;
            // e.g. a creation year N gives N-55 to N.
            bundle.putInt("min", mCurrentYear - 55);
            bundle.putInt("max", mCurrentYear);
            bundle.putBoolean("showDay", false);
            // Preselects the last chosen date when there is one.
            if(!TextUtils.isEmpty(mSelectDayStr)){
                CommonUtils.log("mSelectDayStr : "+mSelectDayStr );
                bundle.putString("date", mSelectDayStr);
            }

            
            bundle.putString("tag", "selectday");
            selectDaysView.setArguments(bundle);
            selectDaysView.show(getChildFragmentManager(), "SelectYmdView");
            break;
        case R.id.btn_upload:
            Intent intent = new Intent(getActivity(),UpdateBillActivity.class);
            intent.putExtra("companyInfo", mCompanyInfo);
            // Opened for a result under the refresh request code.
            startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_REFRESH_BILL);
            break;
        default:
            break;
        }
    }
    
    /**
     * Resets paging to the first page, clears mIsMore and hides the list until LOADING_INIT shows
     * it again, then refetches the list and the pending count.
     */
    public void refreshListView()
    {
        if(mLoadingProgressDialog==null)
        {
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        }
        mLoadingProgressDialog.show();
        mStart = 0;
        // Also restores the page size to 10.
        mLimit = 10;
        mIsMore = false;
        showView(false);
        mListView.setVisibility(View.GONE);
        getBillGroupList(mCurrentTypeId,mSelectYear,mSelectMouth,mCompanyInfo.getCompanyId());
        getBillTCount();
    }
    
    //日期监听器
    private FragmentBacic.OnActionListener mSelectdayActionListener = new FragmentBacic.OnActionListener()
    {
        @Override
        public void OnActionTaken(Bundle action, String tag)
        {
            // The picker returns a dash-separated date; its first two parts become the selected
            // year and month, and the list restarts for that month.
            mSelectDayStr = action.getString("date");
            
            if(mSelectDayStr != null )
            {
                String[] strs = mSelectDayStr.split("-");
                if(strs!=null&&strs.length>0)
                {
                    String year = strs[0];
                    String mouth = strs[1];

                    mSelectYear = Integer.valueOf(year);
                    mSelectMouth = Integer.valueOf(mouth);
                    
                    mBillTimeBtn.setText(new StringBuilder(String.valueOf(mSelectYear)).append("年").append(mSelectMouth).append("月").toString() );
                    
                    //刷新列表
                    refreshListView();
                }
            }
        }
    };
    
    private List<BillTypeInfo> mBillTypeList;
    private BaseDialogFragment.OnActionListener mTypeActionListener = new BaseDialogFragment.OnActionListener()
    {
        @Override
        public void OnActionTaken(Bundle action, String tag)
        {
            // The chosen entry carries the type id; picking -1 returns to the unfiltered list.
            SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
            if(item != null)
            {
                mBillTypeBtn.setText(item.getName());
                
                mCurrentTypeId = item.getId();
                
                refreshListView();
            }
        }
    };
    
    private void showChooceBillTypeDialog()
    {
        SingleChoiceFragmentDialog industryDialog = SingleChoiceFragmentDialog.newInstance();
        Bundle industryBundle = new Bundle();
        industryBundle.putString("title", "请选择类别");
        // Passes the cached choice list, with the -1 entry first.
        industryBundle.putSerializable("list", (Serializable) mBillTypeDialogList);
        industryDialog.setArguments(industryBundle);
        industryDialog.setOnActionListener(mTypeActionListener);
        // Shown through the activity's fragment manager, while the date picker uses the child
        // fragment manager.
        industryDialog.show(getActivity().getSupportFragmentManager(),"SingleChoiceFragmentDialog");
    }
    
    //清空业务列表缓存
    @Override
    public void onStop() {
        super.onStop();
        // The next type-button click therefore fetches the types from the server again.
        mBillTypeDialogList = null;
    }
}
