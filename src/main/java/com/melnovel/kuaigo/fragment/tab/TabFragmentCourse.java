/*
 * Shows a short overview of courses and teachers: the first four hot courses in a list and the
 * first four teachers in a grid. Tapping an item opens its detail screen, and two buttons lead to
 * the full lists. loadDatas and a pull-down refresh both send the two requests at once, and each
 * request has its own listener. Both listeners share isFirstLoad, so the progress dialog and the
 * refresh indicator close only when the second of the two responses arrives. Each non-empty
 * successful response replaces its view's adapter with a new one built from the returned list.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.AllCourseListActivity;
import com.melnovel.kuaigo.activity.AllTeacherListActivity;
import com.melnovel.kuaigo.activity.CourseDetailActivity;
import com.melnovel.kuaigo.activity.TeacherDetailActivity;
import com.melnovel.kuaigo.adapter.CourseInfoListAdapter;
import com.melnovel.kuaigo.adapter.GridViewListAdapter;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.pojo.TeacherInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.RLScrollView;

import java.lang.reflect.Type;
import java.util.List;

public class TabFragmentCourse extends TabFragment implements View.OnClickListener{

	private ListView mListView;
	private MyGridView mGridView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ImageButton mMoreCourseBtn;
	private TextView mMoreTeacherBtn;
	private CourseInfoListAdapter mAdapter;
	private GridViewListAdapter mTeacherAdapter;
	private List<CourseInfo> mCourseList;
	private List<TeacherInfo> mTeacherList;

	private int mTotal;

	private boolean isLoaded;
	/**
	 * False while the first of a pair of responses is awaited. The first listener to run only sets
	 * it true, and the second, finding it true, closes the dialog. Example: after loadDatas, if
	 * the teacher list answers first it just sets the flag, and the course answer then dismisses
	 * the dialog.
	 */
	private boolean isFirstLoad;

	private OnLoadFragmentListener mOnLoadFragmentListener;

	/**
	 * Receives the response to getCourseList and fills the course list.
	 */
	private OnRequestListener getJobListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// Only the second response of the pair closes the dialog and ends the refresh
			// indicator.
			if (isFirstLoad) {
				mLoadingProgressDialog.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
			}
			isFirstLoad = true;

			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				mCourseList = (List<CourseInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				if (mCourseList != null) {
					// An empty course list shows the network tip as a failure would. The teacher
					// listener simply ignores an empty list.
					if (mCourseList.size() > 0) {
						showView(true);
						// A new adapter is built for each response, so a refresh replaces the old
						// rows instead of adding to them.
						mAdapter = new CourseInfoListAdapter(getActivity(),
								mCourseList);
						mListView.setAdapter(mAdapter);
						mListView
								.setOnItemClickListener(listviewOnItemClickListener);
					} else {
                        CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
					}
				}
			} else {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
			}

		}
	};
	/**
	 * Opens the course detail screen and passes only the course id, under courseId.
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// listview中有header的情况下，position需要自己根据header的数量处理
			int location = position - mListView.getHeaderViewsCount();
			// Positions outside the adapter, such as header rows, are ignored.
			if (location >= 0 && location < mAdapter.getCount()) {
				CourseInfo courseInfo = mAdapter
						.getItem(location);
				Intent intent = new Intent(getActivity(),
						CourseDetailActivity.class);
				intent.putExtra("courseId", courseInfo.getId());
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + location
						+ ").getCourseName():"
						+ mAdapter.getItem(location)
								.getCourseName());
			}

		}

	};
	
	/**
	 * Receives the response to getCourseTeacherList and fills the teacher grid. A null or empty
	 * list leaves the grid as it was.
	 */
	private OnRequestListener getTeacherListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (isFirstLoad) {
				mLoadingProgressDialog.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
			}
			isFirstLoad = true;

			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				mTeacherList = (List<TeacherInfo>) session.getResponse().getData();

				if (mTeacherList != null) {
					if (mTeacherList.size() > 0) {
						mTeacherAdapter = new GridViewListAdapter(getActivity(),
								mTeacherList);
						mGridView.setAdapter(mTeacherAdapter);
						mGridView
								.setOnItemClickListener(gridViewOnItemClickListener);
					}
				}
			} else {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
			}

		}
	};

	/**
	 * Opens the teacher detail screen with the whole TeacherInfo under the key teacher.
	 */
	private AdapterView.OnItemClickListener gridViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// listview中有header的情况下，position需要自己根据header的数量处理
			int location = position - mListView.getHeaderViewsCount();
			// Positions outside the teacher adapter are ignored.
			if (location >= 0 && location < mTeacherAdapter.getCount()) {
				TeacherInfo teacherInfo = mTeacherAdapter
						.getItem(location);
				Intent intent = new Intent(getActivity(),
						TeacherDetailActivity.class);
				intent.putExtra("teacher", teacherInfo);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + location
						+ ").getTeacherName():"
						+ mTeacherAdapter.getItem(location)
								.getTeacherName());
			}

		}

	};

	/**
	 * Creates the fragment without a listener, so isShowFragment notifies nobody until
	 * setOnLoadFragmentListener is called.
	 */
	public static TabFragmentCourse newInstance(TabInfo tabInfo) {
		TabFragmentCourse newJobFragment = new TabFragmentCourse();

		return newJobFragment;
	}
	public static TabFragmentCourse newInstance(TabInfo tabInfo, OnLoadFragmentListener listener) {
		TabFragmentCourse newJobFragment = new TabFragmentCourse(listener);

		return newJobFragment;
	}
	
	public void setOnLoadFragmentListener(OnLoadFragmentListener listener){
		this.mOnLoadFragmentListener = listener;
	}
	public TabFragmentCourse(){}
	public TabFragmentCourse(OnLoadFragmentListener listener){
		mOnLoadFragmentListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_tab_course,
				container, false);

		// Resets the loaded flag each time the view is built; it turns true again only after a
		// successful response.
		showView(false);
		
		mPullRefreshScrollView = (PullToRefreshScrollView)
		rootView.findViewById(R.id.pull_refresh_scrollview);
		// Only pulling down from the top starts a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RLScrollView>() {
				
					@Override
					public void onRefresh(
							PullToRefreshBase<RLScrollView> refreshView) {
						// The dialog is created here if it does not exist yet, the same way
						// loadDatas does.
						if (mLoadingProgressDialog == null) {
							mLoadingProgressDialog = new LoadingProgressDialog(
									getActivity());
						}
						mLoadingProgressDialog.show();
						// Cleared before both requests go out, so the two responses are paired
						// again and the dialog closes on the second one.
						isFirstLoad = false;

						getCourseList();
						getCourseTeacherList();

					}
				});

		
		mListView = (ListView) rootView.findViewById(R.id.lv_course);
		mListView.setFocusable(false);
		mGridView = (MyGridView) rootView.findViewById(R.id.gridview);
		mGridView.setFocusable(false);
		mMoreCourseBtn = (ImageButton) rootView.findViewById(R.id.btn_more_course);
		mMoreCourseBtn.setOnClickListener(this);
		mMoreTeacherBtn = (TextView) rootView.findViewById(R.id.btn_more_teacher);
		mMoreTeacherBtn.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}
	/**
	 * Asks by POST for the first four hot courses. The offset is fixed at 0, so every call returns
	 * the same first page.
	 */
	private void getCourseList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-service.example/app/courseView_listCourseViewInfo.app",
                getJobListRequestListener);
		request.setMothed("post");
		request.put("start", 0L);
		request.put("limit", 4L);
		request.put("isHot",true);

		Type type = new TypeToken<List<CourseInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);

	}
	
	/**
	 * Asks for the first four teachers, also from offset 0. The answer goes to
	 * getTeacherListRequestListener.
	 */
	private void getCourseTeacherList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-service.example/app/courseTeacherView_listCourseTeacherViewInfo.app",
				getTeacherListRequestListener);
		request.setMothed("post");
		request.put("start", 0L);
		request.put("limit", 4L);

		Type type = new TypeToken<List<TeacherInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);

	}

	/**
	 * Only records the flag returned by isLoaded(); no view's visibility changes.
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

	/**
	 * Shows the dialog, creating it first if needed, then sends both requests. Unlike the refresh
	 * callback, this does not clear isFirstLoad. On the first call the flag is still false from
	 * its default, so the dialog closes on the second response.
	 */
	@Override
	public void loadDatas() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();

		getCourseList();
		getCourseTeacherList();

	}

	/**
	 * Shared by both "more" buttons. The view id picks which full list to open, and any other id
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_more_teacher:
			intent.setClass(getActivity(), AllTeacherListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_more_course:
			intent.setClass(getActivity(), AllCourseListActivity.class);
			startActivity(intent);
			break;
			default:
			break;
		}
		
	}

	/**
	 * Tells the listener this tab is shown and passes false, where the accountant tab passes true.
	 */
	@Override
	public void isShowFragment() {
		if(mOnLoadFragmentListener != null){
			mOnLoadFragmentListener.onLoadChildFragment(false);
		}
	}

	@Override
	public void isHideFragment() {
		
	}

}
