/*
 * Shows an expert tab with an auto-scrolling banner pager of four fixed layouts and dot
 * indicators, a grid of up to four experts and a grid of expert categories, both grids filled from
 * two POST requests. onCreate builds the banner views and the dot array once, and onCreateView
 * binds the widgets, marks the tab unloaded and starts the banner timer. loadDatas or a
 * pull-to-refresh sends both requests. Their listeners share isFirstLoad, so the loading dialog
 * and the refresh indicator are closed by the second of the two responses. Grid taps and the
 * search and all-experts buttons open detail or list activities with extras.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.ExpertDetailActivity;
import com.melnovel.kuaigo.activity.ExpertListActivity;
import com.melnovel.kuaigo.adapter.AdsViewPagerAdapter;
import com.melnovel.kuaigo.adapter.ExpertCategoryGridViewAdapter;
import com.melnovel.kuaigo.adapter.ExpertGridViewAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ExertTypeInfo;
import com.melnovel.kuaigo.pojo.ExpertCategoryItem;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.AdsViewPager;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.RLScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentExpert extends TabFragment implements View.OnClickListener {

	/**
	 * Interval in milliseconds between automatic banner advances, used both for the first message
	 * and for every reschedule.
	 */
	private static final long ANIM_VIEWPAGER_DELAY = 3000;

	private AdsViewPagerAdapter mPagerAdapter;

	private AdsViewPager mViewPager;

	/** 图片List */
	private ArrayList<View> mBannerList;

	private MyGridView mExpertGV;

	private EditText mSearchEditText;

	private PullToRefreshScrollView mPullRefreshScrollView;

	private List<ExpertInfo> mExpertList;

	private List<ExpertCategoryItem> mExpertCategoryList;

	private MyGridView mCategoryGV;

	private ExpertGridViewAdapter mExpertAdapter;

	private ExpertCategoryGridViewAdapter mExpertCategoryAdapter;

	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * Static, so it is shared by every instance; onPageSelected stores the reduced page index
	 * here.
	 */
	private static int c_id = 0;

	/**
	 * Drives the banner carousel on the main thread. What 0 moves one page forward with animation
	 * and posts itself again after ANIM_VIEWPAGER_DELAY, so one message keeps the loop going. What
	 * 1 moves nothing and only schedules a what 0. Other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mBannerHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				sendEmptyMessageDelayed(0, ANIM_VIEWPAGER_DELAY);
				break;
			case 1:
				sendEmptyMessageDelayed(0, ANIM_VIEWPAGER_DELAY);
				break;
			}
		}

	};

	public static TabFragmentExpert newInstance(TabInfo mTabInfo) {
		TabFragmentExpert mFragment = new TabFragmentExpert();
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

		mExpertCategoryList = new ArrayList<ExpertCategoryItem>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// Built here rather than in onCreateView, so the same four banner views survive when the
		// view is destroyed and recreated; onDestroyView detaches them so they can be reused.
		mBannerList = new ArrayList<View>();
		mBannerList.add(mInflater.inflate(R.layout.layout_banner_1, null));
		mBannerList.add(mInflater.inflate(R.layout.layout_banner_2, null));
		mBannerList.add(mInflater.inflate(R.layout.layout_banner_3, null));
		mBannerList.add(mInflater.inflate(R.layout.layout_banner_4, null));

		// Sized to the banner count, four; the ImageViews themselves are created in
		// inintBannerView.
		imageViews = new ImageView[mBannerList.size()];
	}

	/**
	 * 初始化ViewPager
	 */
	private void inintBannerView(View view) {
		// 发送切换广告消息
		mBannerHandler.sendEmptyMessageDelayed(0, ANIM_VIEWPAGER_DELAY);

		// Adds one 12x12 pixel dot per banner to the indicator group, with the first marked
		// active; each call creates new dots and overwrites the array entries.
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		mViewPager = (AdsViewPager) view.findViewById(R.id.viewPager);
		for (int i = 0; i < mBannerList.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_control_dot_active);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_control_dot);
			}
			group.addView(imageView);
		}
		// 设置广告适配器
		mPagerAdapter = new AdsViewPagerAdapter(new MyAdapter());
		// The pager receives the handler as well, and the wrapped MyAdapter supplies an
		// effectively endless page count.
		mViewPager.setInfinateAdapter(mBannerHandler, mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_expert,
				container, false);
		// Order matters: findView must bind the grids and the refresh view before anything uses
		// them, and showView(false) clears isLoaded so a recreated view reports unloaded until a
		// response succeeds.
		findView(rootView);
		showView(false);
		inintBannerView(rootView);

		return rootView;
	}

	private void findView(View view) {
		mExpertGV = (MyGridView) view.findViewById(R.id.gv_expert);
		mCategoryGV = (MyGridView) view.findViewById(R.id.gv_category);
		mSearchEditText = (EditText) view.findViewById(R.id.et_search_input);
		mSearchEditText.setHint("请输入关键字，如专家名称");

		view.findViewById(R.id.rv_all_expert).setOnClickListener(this);
		view.findViewById(R.id.ib_search).setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Only pulling down from the top triggers a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RLScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<RLScrollView> refreshView) {
						// The dialog is created lazily here. isFirstLoad is cleared so the first
						// of the two responses leaves the dialog open and the second closes it.
						if (mLoadingProgressDialog == null) {
							mLoadingProgressDialog = new LoadingProgressDialog(
									getActivity());
						}
						mLoadingProgressDialog.show();
						isFirstLoad = false;
						getExpertList();
						getExpertsType();
					}
				});

	}

	private void getExpertList() {
		CoreNetRequest netRequest = new CoreNetRequest(
				"http://www.app-host.example/kuaigo/userExpertsView_listUserExpertsViewInfo.app",
				getExpertListRequestListener);
		netRequest.setMothed("post");
		// Asks for the first four experts (offset 0, limit 4); the TypeToken tells the network
		// layer to parse the data as a list of ExpertInfo.
		netRequest.put("start", 0L);
		netRequest.put("limit", 4L);
		NetworkManager.getInstance().sendRequest(netRequest,
				new TypeToken<List<ExpertInfo>>() {
				}.getType());
	}

	private void getExpertsType() {
		CoreNetRequest netRequest = new CoreNetRequest(
				"http://www.app-host.example/kuaigo/expertsType_listExpertsTypeInfo.app",
				getExpertTypeRequestListener);

		netRequest.setMothed("post");
		netRequest.put("start", 0L);
		// Integer.MAX_VALUE widened to long requests every category in one page.
		netRequest.put("limit", (long) Integer.MAX_VALUE);
		NetworkManager.getInstance().sendRequest(netRequest,
				new TypeToken<List<ExertTypeInfo>>() {
				}.getType());
	}

	/**
	 * Copies the name, id and picture URL of each type into a new category item, keeping the input
	 * order, so three types give a three-item list. A null or empty input returns null rather than
	 * an empty list.
	 */
	private List<ExpertCategoryItem> getExpertCategoryList(
			List<ExertTypeInfo> typetList) {
		if (typetList != null && typetList.size() > 0) {
			List<ExpertCategoryItem> categoryList = new ArrayList<ExpertCategoryItem>();
			ExpertCategoryItem category = null;
			for (ExertTypeInfo item : typetList) {
				category = new ExpertCategoryItem();
				category.setCategoryName(item.getExpertsTypeName());
				category.setId(item.getId());
				category.setTypePicUrl(item.getTypePicUrl());
				categoryList.add(category);
			}

			return categoryList;
		}
		return null;
	}

	/**
	 * 页面卡视图适配器
	 * 防止页面回收，重复创建页面
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports Integer.MAX_VALUE pages so the user and the timer can keep moving forward;
			// instantiateItem maps any position back onto the four banners.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Nothing is removed, so banner views stay attached to the pager and instantiateItem may
		 * meet a view that already has a parent.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Position 6 maps to 6 % 4 = 2, the third banner. Adding a view that is already
			// attached throws, and the catch ignores it so the existing view is still returned as
			// the page key.
			try {
				((ViewPager) arg0).addView(mBannerList.get(arg1 % mBannerList.size()), 0);
			} catch (Exception e) {
			}
			return mBannerList.get(arg1 % mBannerList.size());
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * 页面卡切换监听
	 */
	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 2 are used as they are; larger ones are reduced modulo the banner
			// count, so 9 % 4 = 1 and 3 % 4 stays 3, keeping every index inside the dot array.
			if (position > 2) {
				position %= mBannerList.size();
			}
			c_id = position;

			// Marks the selected dot active and every other dot inactive.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_control_dot_active);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_control_dot);
				}
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		// Drops pending banner messages so the handler stops calling into a pager that no longer
		// exists. Each banner is then taken out of its old parent so a later onCreateView can add
		// it to a new pager.
		mBannerHandler.removeCallbacksAndMessages(null);
		for (View banner : mBannerList) {
			if (banner.getParent() instanceof ViewGroup) {
				((ViewGroup) banner.getParent()).removeView(banner);
			}
		}
		super.onDestroyView();
	}

	/**
	 * Shared by both request listeners. False means the next response is the first of a pair and
	 * leaves the dialog open; each response sets it to true, so the following one closes the
	 * dialog and the refresh indicator.
	 */
	private boolean isFirstLoad;

	/**
	 * Only records the load state; nothing is shown or hidden here.
	 */
	private void showView(boolean isShow) {
		if (isShow) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
	}

	private boolean isLoaded;

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void loadDatas() {
		// Sends both requests together; when the dialog closes depends on isFirstLoad, as handled
		// in the listeners.
		mLoadingProgressDialog.show();
		getExpertList();
		getExpertsType();
	}

	private OnRequestListener getExpertListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// With both requests in flight, the dialog closes on whichever response arrives
			// second. For example, after a refresh sets isFirstLoad to false, a type response
			// arriving first only sets it to true, and the expert response then dismisses.
			if (isFirstLoad) {
				mLoadingProgressDialog.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
			}
			isFirstLoad = true;

			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				mExpertList = (List<ExpertInfo>) session.getResponse()
						.getData();
				// The grid and its click listener are set only when the list is non-empty; an
				// empty success keeps any previous adapter but still marks the tab loaded.
				if (mExpertList != null && mExpertList.size() > 0) {
					mExpertAdapter = new ExpertGridViewAdapter(getActivity(),
							mExpertList);
					mExpertGV.setAdapter(mExpertAdapter);

					mExpertGV
							.setOnItemClickListener(gridViewOnItemClickListener);
				}

			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,
						false);
			}

		}
	};

	private AdapterView.OnItemClickListener gridViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Opens the expert detail screen keyed by the expert's user id under "expertId"; a
			// null item is ignored.
			ExpertInfo info = mExpertAdapter.getItem(position);
			if (info != null) {
				Intent intent = new Intent(getActivity(),
						ExpertDetailActivity.class);
				intent.putExtra("expertId", info.getUserId());
				startActivity(intent);
				CommonUtils.log("info.getExpertiseName: "
						+ info.getExpertiseName());
			}
		}
	};

	private OnRequestListener getExpertTypeRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (isFirstLoad) {
				mLoadingProgressDialog.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
			}
			isFirstLoad = true;

			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				List<ExertTypeInfo> list = (List<ExertTypeInfo>) session
						.getResponse().getData();
				if (list != null && list.size() > 0) {
					CommonUtils.log("list.size():" + list.size());
					// getExpertCategoryList returns null only for empty input, which the size
					// check above already excludes.
					mExpertCategoryList = getExpertCategoryList(list);

					if (mExpertCategoryList != null) {
						CommonUtils.log("mExpertCategoryList.size():"
								+ mExpertCategoryList.size());
						mExpertCategoryAdapter = new ExpertCategoryGridViewAdapter(
								getActivity(), mExpertCategoryList);
						mCategoryGV.setAdapter(mExpertCategoryAdapter);

						mCategoryGV
								.setOnItemClickListener(categoryOnItemClickListener);
					}

				}

			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,
						false);
			}

		}
	};

	private AdapterView.OnItemClickListener categoryOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Passes the category id, and the category name as the list screen's type.
			ExpertCategoryItem info = mExpertCategoryAdapter.getItem(position);
			if (info != null) {
				Intent intent = new Intent(getActivity(),
						ExpertListActivity.class);
				intent.putExtra("id", info.getId());
				intent.putExtra("type", info.getCategoryName());
				startActivity(intent);
				CommonUtils.log("info.getCategoryName: "
						+ info.getCategoryName());
			}
		}
	};

	@Override
	public void isShowFragment() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_all_expert:
			Intent intent1 = new Intent(getActivity(), ExpertListActivity.class);
			// Opens the list screen with a fixed title and no id or query.
			intent1.putExtra("type", "热门专家列表");
			startActivity(intent1);
			break;

		case R.id.ib_search:
			// Searches only when the box has text. The query is passed as queryString, and the
			// keyboard is hidden after the list screen is started.
			if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				Intent intent = new Intent(getActivity(),
						ExpertListActivity.class);
				intent.putExtra("type", "专家列表");
				intent.putExtra("queryString", mSearchEditText.getText()
						.toString());
				startActivity(intent);
				UIUtils.hideSoftInputMethod(getActivity(), mSearchEditText,
						false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void isHideFragment() {

	}

}
