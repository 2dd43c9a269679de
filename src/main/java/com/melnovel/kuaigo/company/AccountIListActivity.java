/*
 * Shows a paged list of accountants from the server. The list can be narrowed by work area, job
 * nature, industry and expertise, or replaced by a keyword search. onCreate builds the views,
 * fills the three spinners and requests the first page. Job nature is filled locally; industry and
 * expertise come from two separate requests. The list and search requests share
 * getaccountSortlistener, which posts the page to mHandler. There, LOADING_INIT replaces the
 * adapter, LOADING_LOAD_MORE appends to it, and both advance mStart by mLimit. mStart, condition
 * and the filter fields are shared state: a new search, area or non-prompt spinner choice resets
 * mStart to 0.
 */
package com.melnovel.kuaigo.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.fragment.dialog.ChoiceFragment;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ExpertiseInfo;
import com.melnovel.kuaigo.pojo.IndustryInfo;
import com.melnovel.kuaigo.pojo.UserAccountView;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.ShowRankImg;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 标题:AccountIListActivity
 * 描述:我找会计->列表页
 */
@SuppressLint("NewApi")
public class AccountIListActivity extends BaseActivity implements XListView.IXListViewListener, ChoiceFragment.onAreaSelectedListener, View.OnClickListener{

    /** 上下文  */
    private AccountIListActivity mContext;
    /** 标题 */
    private TextView mTitleTextView;
    /** 关键字 **/
    private EditText et_search_input;
    /** 搜索按钮 **/
    private ImageButton ib_search;
    /** 会计list组件 **/
    private XListView mListView;
    /** 职业特长spinner */
    private Spinner bu_techang;
    /** 职业属性spinner */
    private Spinner bu_property;
    /** 所属行业spinner */
    private Spinner bu_Industry;
    /** 工作地spinner */
    private Button bu_WorkArea;
    /** 用户数据集合  */
    private List<UserAccountView> mUserAccountsViews;
    /** 起始下标 */
    private int mStart = 0;
    /** 长度  */
    private int mLimit = 10;
    /** 会计列表适配器  */
    private AccountAdapter mAdapters;
    /** 工作性质 */
    private String[] jobNautres = {"工作性质", "全职", "兼职", "均可"};
    /** 是否加载更多 */
    private boolean mIsMore;
    /** 总条数 */
    private int mTotal;
    private LoadingProgressDialog mLoadingProgressDialog;
    /** Handler消息类型 **/
    private static final int LOADING_INIT = 1000;
    private static final int LOADING_ERROR = 1001;
    private static final int LOADING_LOAD_MORE = 1002;
    private static final int LOADING_IS_END = 1003;
    /** 设置默认地址 */
    private String mAreaCode;
    /** 设置默认工作性质  */
    private String mJobNature;
    /** 设置默认行业类别 */
    private String mIndustry;
    /** 设置默认专长 */
    private String mExpertise;
    /** 行业配置数据 */
    private List<IndustryInfo> mIndustryInfos;
    /**  专长配置数据 */
    private List<ExpertiseInfo> mExpertiseList;
    /** 选择地址fragment    */
    private ChoiceFragment choiceFragment;
    /** 搜索条件  */
    private String condition;
    /**
     * The loading dialog is shown before the first request. The list listener dismisses it on any
     * result, and mHandler dismisses it again if it is still showing.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        initView();
        // 加载筛选条件(工作性质、行业、专长)
        getJobNautreList();
        // The industry and expertise lists arrive asynchronously, and their listeners set the
        // spinner adapters only when those requests succeed.
        getIndustryList();
        getExpertiseList();
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.show();
        // 获得列表页数据
        getAccounSorttList("","","","");
    }
    
    /**
     * 点击事件
     * @param view
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ib_search:
                // The keyword is trimmed, so whitespace alone counts as empty and shows the toast
                // instead of searching.
                condition = et_search_input.getText().toString().trim();
                if(!TextUtils.isEmpty(condition)){
                    // A new search restarts paging at 0. condition stays set, so onLoadMore keeps
                    // paging the search results rather than the filtered list.
                    mStart = 0;
                    searchAccountList(condition);
                }else{
                    UIUtils.showCommonShortToast(mContext, "搜索条件不能为空");
                }
                // The keyboard is hidden whether or not the search ran.
                UIUtils.hideSoftInputMethod( AccountIListActivity.this,et_search_input, false);
            default:
                break;
        }
    }

    /**
     * 方法用途: 初始化控件
     */
    private void initView()
    {
        // mContext is assigned first because the adapters and toasts created later read it.
        mContext = this;

        // 页面左上角的返回键
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        // 顶部标题栏
        mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
        mTitleTextView.setText("我找会计");

        et_search_input = (EditText)findViewById(R.id.et_search_input);//搜索关键字
        ib_search = (ImageButton)findViewById(R.id.ib_search);//搜索
        ib_search.setOnClickListener(this);
        mListView = (XListView)findViewById(R.id.lv_account);
        bu_WorkArea =(Button)findViewById(R.id.bu_select1);
        bu_WorkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ChoiceFragment is built on each click and given the area button.
                // onSelected, which this activity implements as the area listener, handles the
                // chosen area.
                choiceFragment = new ChoiceFragment(bu_WorkArea);
                choiceFragment.show(getFragmentManager(), "area");
            }
        });
        // 获得屏幕管理类
        DisplayMetrics dm = new DisplayMetrics();
        // 调用getMetrics获得屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each spinner drop-down is widened to the full screen width in pixels.
        int screenWidth = dm.widthPixels;
        // One listener instance serves all three spinners and tells them apart by view id.
        SpinnerListener sl = new SpinnerListener();
        bu_property = (Spinner)findViewById(R.id.bu_select2);//下拉列表
        bu_property.setDropDownWidth(screenWidth);
        bu_property.setOnItemSelectedListener(sl);
        bu_Industry = (Spinner)findViewById(R.id.bu_select3);
        bu_Industry.setDropDownWidth(screenWidth);
        bu_Industry.setOnItemSelectedListener(sl);
        bu_techang = (Spinner)findViewById(R.id.bu_select4);
        bu_techang.setDropDownWidth(screenWidth);
        bu_techang.setOnItemSelectedListener(sl);
    }
    
    //列表适配器
    class AccountAdapter extends CommonAdapter<UserAccountView>
    {
        private Context context;
        public ImageLoader imageLoader;

        /**
         * The datas passed in is mUserAccountsViews from LOADING_INIT.
         */
        public AccountAdapter(Context context, List<UserAccountView> datas, int layoutId)
        {
            super(context, datas, layoutId);
            this.context = context;
            imageLoader = ImageLoader.getInstance();
        }
    
        @Override
        public void replaces(BaseViewHolder viewHolder, UserAccountView item)
        {
            viewHolder.setText(R.id.tv_account_name, item.getUserName());
            viewHolder.setText(R.id.tv_account_user_id, "会计编号:" + item.getUserId());
            viewHolder.setText(R.id.tv_degree, "专业等级:");
            // The job-type row is hidden when the value is empty. Its text is still set, so it
            // reads correctly if the view is reused for a row that has one.
            viewHolder.setVisible(R.id.tv_job_type, !TextUtils.isEmpty(item.getJobSpecification()));
            viewHolder.setText(R.id.tv_job_type, "工作性质:" + item.getJobSpecification());

            // 等级图片
            int rankPoint = item.getRankPoint();
            // A level of 0 is shown as level 1, so the level image lookup never receives 0. For
            // example, level 0 gives image 1 and level 3 gives image 3.
            int i = item.getLevel() == 0 ? 1 : item.getLevel();
            // The work-area image slot shows the image chosen from the rank points.
            viewHolder.setImage(R.id.iv_work_area, ShowRankImg.getRankImg(mContext, rankPoint));
            viewHolder.setImage(R.id.iv_level, ShowRankImg.getLevelImg(mContext, i));
            
            //职业等级(认证信息)显示
            viewHolder.getView(R.id.iv_level).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            String url = item.getHeadPortrait();
            // The head portrait loads asynchronously, with user_touxiang as the fallback image in
            // the display options.
            imageLoader.displayImage(url, ((ImageView)viewHolder.getView(R.id.account_image)), ImageLoaderUtil
                            .getInstants().getDisplayImageOptions(false,R.drawable.user_touxiang), ImageLoaderUtil
                            .getAnimateFirstDisplayListener());

        }
    
        /**
         * appendToList adds to mUserAccountsViews and then notifies. A null page is ignored, and
         * an empty page changes nothing but the redraw.
         */
        public void appendToList(List<UserAccountView> lists)
        {
            if (lists != null)
            {
                mUserAccountsViews.addAll(lists);
                this.notifyDataSetChanged();
            }
        }
    
        /**
         * clear empties mUserAccountsViews and redraws, so the list shows no rows.
         */
        public void clear()
        {
            mUserAccountsViews.clear();
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * 方法用途: 处理会计列表请求的返回结果
     */
    private OnRequestListener getaccountSortlistener = new OnRequestListener() {
        // 获取返回值
        public void onResult(Session session)
        {
            // The dialog is dismissed on every result, success or failure.
            mLoadingProgressDialog.dismiss();
            // The flag is read before it is reset, so it applies only to this one response.
            boolean isMore = mIsMore;
            mIsMore = false;
            if (CommonUtils.isReturnDataSuccess(session)) {

                List<UserAccountView> userAccountsViews = (List<UserAccountView>)session.getResponse()
                    .getData();
                // mTotal is stored before the null check. The end-of-data test in mHandler then
                // compares against the newest total.
                mTotal = session.getResponse().getTotal();
                if (userAccountsViews == null){
                    return;
                }
                // An empty page posts LOADING_IS_END instead of a list message.
                if (userAccountsViews.size() > 0) {
                    // 准备参数，通过mHandler传递到主线程
                    Message msg = new Message();
                    msg.obj = userAccountsViews;
                    // mIsMore decides whether the page replaces the adapter or is appended to it.
                    // Only onLoadMore sets it to true, and every result resets it.
                    if (isMore) {
                        msg.what = LOADING_LOAD_MORE;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = LOADING_INIT;
                        mHandler.sendMessage(msg);
                    }
                }else {
                    // 到达底部,不需要加载更多
                    mHandler.sendEmptyMessage(LOADING_IS_END);
                }
            } else {
                // 服务器端错误，或者网络错误
                CommonUtils.accessNetWorkFailtureTip(AccountIListActivity.this, session, false);
                // On failure the load-more footer stops spinning, and mIsMore is already false, so
                // a later pull can retry.
                mListView.stopLoadMore();
            }
        }
    };
    
    /**
     * 方法用途: 更新列表UI.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == LOADING_INIT)
            {
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                // LOADING_INIT replaces the whole list with this page and builds a new adapter.
                // Earlier rows are dropped, which suits a new filter or search that started at
                // mStart 0.
                mUserAccountsViews = (List<UserAccountView>)msg.obj;
                // 初始化XListView控件
                mListView.setXListViewListener(AccountIListActivity.this);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(false);
                mAdapters = new AccountAdapter(mContext, mUserAccountsViews,
                    R.layout.item_account_listview);
                mListView.setAdapter(mAdapters);
                mListView.setOnItemClickListener(listviewOnItemClickListener);
                // 改变起始长度 start
                mStart += mLimit;
                // xlistview控件停止加载
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_LOAD_MORE)
            {
                // mIsMore is cleared again here, as well as in the listener.
                mIsMore = false;
                List<UserAccountView> nextPage = (List<UserAccountView>)msg.obj;
                mAdapters.appendToList(nextPage);
                // With mLimit 10, the second page moves mStart from 10 to 20.
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_IS_END)
            {
                // A total of 0 means nothing matched and shows the empty toast. Any other total
                // shows the end-of-list toast.
                if (mTotal == 0) {
                    UIUtils.showCommonToast(AccountIListActivity.this,
                        getResources().getString(R.string.xlistview_toast_empty));
                } else {
                    UIUtils.showCommonToast(AccountIListActivity.this,
                        getResources().getString(R.string.xlistview_toast_in_the_end));
                }
                // mAdapters is only created by LOADING_INIT, so it may not exist yet here.
                if (mAdapters != null) {
                    mAdapters.clear();
                }
            } else if (msg.what == LOADING_ERROR)
            {
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            }
            // The dialog is dismissed for every message type, because the listener may not have
            // reached its own dismiss first.
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing())
            {
                mLoadingProgressDialog.dismiss();
            }
            // 判断是否已加载全部数据
            CommonUtils.log("mHandler-----> mStart" + mStart);
            CommonUtils.log("mHandler-----> mTotal" + mTotal);
            // This runs after every message. For example, with mTotal 23 and mLimit 10, mStart
            // goes 10, 20, 30; at 30 pull-to-load is turned off and the footer hidden.
            if (mStart >= mTotal) {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
    };
    
    //Listview item点击事件
    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
    
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The XListView counts its header rows in position, so they are subtracted to get the
            // data index.
            int i = position - mListView.getHeaderViewsCount();
            // Clicks on the header or footer fall outside 0 to count and are ignored.
            if (i >= 0 && i < mAdapters.getCount())
            {
                UserAccountView mAccount = mUserAccountsViews.get(i);
                Intent intent = new Intent(AccountIListActivity.this,
                    AccountIDetailsActivity.class);
                // The whole UserAccountView is put into the intent as the item extra, with flag
                // find.
                intent.putExtra("itemuser", mAccount);
                intent.putExtra("flag", "find");
                startActivity(intent);
            }
        }
    };
    
    /**
     * 方法用途: 从服务器上获取会计列表信息
     */
    private void getAccounSorttList(String area, String jobSpecification, String industryIds, String expertiseIds)
    {
        //获取所有会计
        CoreNetRequest request = new CoreNetRequest("http://www.appserver.example/api/userAccountantView_listUserAccountantViewInfo.app",
            getaccountSortlistener);
        // start and limit come from the shared paging state, so callers must set mStart before
        // calling.
        request.setMothed("post");
        request.put("isSecret", false);
        request.put("start", mStart);
        request.put("limit", mLimit);
        // Filters that are null or empty are left out of the request. The initial empty strings
        // therefore send only the paging parameters.
        if (!TextUtils.isEmpty(area)) {
            request.put("area", area);
        }
        if (!TextUtils.isEmpty(jobSpecification)) {
            request.put("jobSpecification", jobSpecification);
        }
        if (!TextUtils.isEmpty(industryIds)) {
            request.put("industryIds", industryIds);
        }
        if (!TextUtils.isEmpty(expertiseIds)) {
            request.put("expertiseIds", expertiseIds);
        }
        // 发送请求,通过回调onResult方法获取返回值
        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<UserAccountView>>() {}.getType());
    }

    /**
     * The search sends the keyword as queryString with the same paging values. No area, job,
     * industry or expertise filter is sent.
     */
    private void searchAccountList(String condition){
        CoreNetRequest request = new CoreNetRequest(
                "http://www.appserver.example/api/userAccountantView_searchUserAccountantViewInfo.app", getaccountSortlistener);
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        request.put("queryString", condition);
        request.put("isSecret", false);
        // 发送请求,通过回调onResult方法获取返回值
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<UserAccountView>>() {
                }.getType());
    }
    /**
     * 方法用途: 获取职业特长
     * 输入参数: 无
     * 返回类型: 无
     */

    private OnRequestListener getExpertiseListener = new OnRequestListener() {
        public void onResult(Session session)
        {
            if(session!=null && CommonUtils.isReturnDataSuccess(session)){
                // A placeholder entry named as a prompt is inserted at index 0. Spinner position 0
                // is therefore the prompt, and later positions index mExpertiseList directly.
                mExpertiseList = (List<ExpertiseInfo>)session.getResponse().getData();
                ExpertiseInfo ei = new ExpertiseInfo();
                ei.setExpertiseName("擅长领域");
                mExpertiseList.add(0, ei);
                bu_techang
                    .setAdapter(new ExpertiseAdapter(AccountIListActivity.this, mExpertiseList, R.layout.item_lv));
            }
        }
    };
    private void getExpertiseList()
    {
        CoreNetRequest request = new CoreNetRequest("http://www.appserver.example/api/expertise_listExpertiseInfo.app",
            getExpertiseListener);
        request.setMothed("post");
        NetworkManager.getInstance().sendRequest(request,
            new TypeToken<List<ExpertiseInfo>>() {}.getType());
    }
    
    /**
     * 方法用途: 获取所属行业
     * 输入参数: 无
     * 返回类型: 无
     */

    private OnRequestListener getIndustryListener = new OnRequestListener() {
        public void onResult(Session session)
        {
            if(session!=null && CommonUtils.isReturnDataSuccess(session)){
                // An unnamed-id prompt entry is inserted at index 0, so positions from 1 line up
                // with mIndustryInfos in SpinnerListener.
                mIndustryInfos = (List<IndustryInfo>)session.getResponse().getData();
                IndustryInfo ii = new IndustryInfo();
                ii.setIndustryName("专长");
                mIndustryInfos.add(0, ii);
                bu_Industry.setAdapter(new IndustryAdapter(AccountIListActivity.this, mIndustryInfos, R.layout.item_lv));
            }
        }
    };
    private void getIndustryList()
    {
        CoreNetRequest request = new CoreNetRequest("http://www.appserver.example/api/industry_listIndustryInfo.app",
            getIndustryListener);
        request.setMothed("post");
        NetworkManager.getInstance().sendRequest(request,
            new TypeToken<List<IndustryInfo>>() {}.getType());
    }
    class ExpertiseAdapter extends CommonAdapter<ExpertiseInfo>
    {
        public ExpertiseAdapter(Context context, List<ExpertiseInfo> datas, int layoutId)
        {
            super(context, datas, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder viewHolder, ExpertiseInfo item)
        {
            viewHolder.setText(R.id.area_tv, item.getExpertiseName());
        }
    }

    /**
     * <p>
     * 标题:IndustryAdapter
     * </p>
     * <p>
     * 描述:行业条件数据(IndustryInfo)适配器
     * </p>
     */
    class IndustryAdapter extends CommonAdapter<IndustryInfo>
    {
        public IndustryAdapter(Context context, List<IndustryInfo> datas, int layoutId)
        {
            super(context, datas, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder viewHolder, IndustryInfo item)
        {
            viewHolder.setText(R.id.area_tv, item.getIndustryName());
        }
    }
    /**
     * 方法用途: 加载工作性质
     * 输入参数: 无
     * 返回类型: 无
     */
    private void getJobNautreList()
    {
        // Index 0 of jobNautres is the prompt text, and SpinnerListener reads jobNautres[position]
        // for the real choices.
        ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(this, R.layout.spinner__item,
            jobNautres);
        // 绑定 Adapter到控件
        bu_property.setAdapter(jobAdapter);
    }
    class SpinnerListener implements AdapterView.OnItemSelectedListener
    {
        /**
         * Position 0 is the prompt row in all three spinners, so it neither resets paging nor
         * sends a request. This also covers the selection reported when a spinner first gets its
         * adapter.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (position != 0) {
                // 新的筛选条件从第一页开始
                mStart = 0;
                // Clearing condition makes onLoadMore page the filtered list instead of the last
                // search.
                condition = null;
            }
            switch (parent.getId()) {
                // 职业属性
                case R.id.bu_select2:
                    if (position != 0) {
                        mJobNature = jobNautres[position];
                        // All four stored filters are sent each time, so choices made in different
                        // spinners combine.
                        getAccounSorttList(mAreaCode, mJobNature, mIndustry, mExpertise);
                    }
                    break;
                // 所属行业
                case R.id.bu_select3:
                    if (position != 0) {
                        // The industry filter is sent as the industry name.
                        mIndustry = mIndustryInfos.get(position).getIndustryName();
                        getAccounSorttList(mAreaCode, mJobNature, mIndustry, mExpertise);
                    }
                    break;
                // 职业特长
                case R.id.bu_select4:
                    if (position != 0) {
                        // The expertise filter is sent as the id converted to a string.
                        mExpertise = mExpertiseList.get(position).getId().toString();
                        getAccounSorttList(mAreaCode, mJobNature, mIndustry, mExpertise);
                    }
                    break;
                default:
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Pull-to-refresh is turned off in LOADING_INIT, so this callback does nothing.
     */
    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onLoadMore()
    {
        // Setting mIsMore makes the next result post LOADING_LOAD_MORE, so the page is appended
        // rather than replacing the list.
        mIsMore = true;
        // Paging goes on with whichever request last ran. A non-empty search keyword sends the
        // search request, otherwise the list request runs with the current filters.
        if(TextUtils.isEmpty(condition)){
            getAccounSorttList(mAreaCode, mJobNature, mIndustry, mExpertise);
        }else{
            searchAccountList(condition);
        }
    }
    /**
     * 方法用途: 加载地址改变 根据地址重新加载会计
     * 输入参数: 选中的地址
     * 返回类型: 无
     */
    @Override
    public void onSelected(String str)
    {
        // The area is stored for all later requests. Paging restarts and the search keyword is
        // dropped, so load-more pages this filtered list.
        mAreaCode = str;
        mStart = 0;
        condition = null;
        getAccounSorttList(mAreaCode, mJobNature, mIndustry, mExpertise);
    }

}
