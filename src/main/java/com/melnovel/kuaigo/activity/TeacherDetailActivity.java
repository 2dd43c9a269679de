/*
 * Shows one teacher's profile and that teacher's course list. onCreate shows a loading dialog,
 * binds the views, then reads the TeacherInfo passed as the "teacher" extra. Only when that extra
 * is present does it request the course list and fill in the profile fields. The request callback
 * dismisses the dialog and, on a successful non-empty reply, attaches a CourseInfoListAdapter over
 * the returned list. Tapping a row opens CourseDetailActivity with that course's id, and
 * mCourseList is the list that both the adapter and the click handler index into.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.CourseInfoListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.pojo.TeacherInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*****************************************************************************************
 * Comment:　授课讲师详细信息Activity
 * 
 ****************************************************************************************/
public class TeacherDetailActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView mTeacherPhotoImg;
	private TextView mTeacherNameTV, mRecommandPointTV;
	private TextView mFansTV;
	private TextView mTeacherIntroductionTV;
	private ListView mListView;
	private CheckBox mFollowCB;

	private TextView mTitleTextView;
	
	private LoadingProgressDialog mLoadingProgressDialog;
	private List<CourseInfo> mCourseList;
	private CourseInfoListAdapter mAdapter;
	
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Total count reported by the server, stored on each successful reply.
	 */
	private int mTotal;
	private TeacherInfo mTeacherInfo;
	
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		}
	};

	@SuppressLint("InflateParams") 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		mLoadingProgressDialog = new LoadingProgressDialog(TeacherDetailActivity.this);
		// Touching outside does not close the dialog; the course-list callback is what dismisses
		// it.
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		initView();
		// When the extra is missing, no request is sent and the views keep their layout defaults.
		mTeacherInfo = (TeacherInfo) getIntent().getSerializableExtra("teacher");
		if(mTeacherInfo != null)
		{
			CommonUtils.log("TeacherDetailActivity ------ > " + mTeacherInfo.getTeacherName());
			getCourseList();
			initData();
		}
		
	}
	private void initView()
	/*****************************************************************************************
	 * Comment:　初始化界面
	 * ***************************************************************************************/
	{
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("授课讲师介绍");
		mTeacherPhotoImg = (ImageView) findViewById(R.id.iv_course);
		mTeacherNameTV = (TextView) findViewById(R.id.tv_teacher_name);
		mFansTV = (TextView) findViewById(R.id.tv_fans);
		mFollowCB = (CheckBox) findViewById(R.id.cb_follow);
		mFollowCB.setOnCheckedChangeListener(mCheckedChangeListener);
		mRecommandPointTV = (TextView) findViewById(R.id.tv_recommand_point);
		mListView = (ListView) findViewById(R.id.lv_course);
		mTeacherIntroductionTV = (TextView) findViewById(R.id.tv_teacher_introduction);
	}

	private void initData()
	/*****************************************************************************************
	 * Comment:　向界面填充讲师信息
	 * ***************************************************************************************/
	{
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The teacher photo loads asynchronously into the image view, using display options built
		// with the user_touxiang drawable.
		imageLoader.displayImage(mTeacherInfo.getTeacherPhoto(), mTeacherPhotoImg, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
				ImageLoaderUtil.getAnimateFirstDisplayListener());
		mTeacherNameTV.setText(mTeacherInfo.getTeacherName());
		mFansTV.setText("粉丝:" + mTeacherInfo.getFansCount());
		// The fan count text is filled in, but the view is then hidden, so it takes no space.
		mFansTV.setVisibility(View.GONE);
		// Concatenation turns the point value into a String, so the CharSequence overload of
		// setText is used rather than an int resource-id one.
		mRecommandPointTV.setText("" + mTeacherInfo.getRecommandPoint());
		mTeacherIntroductionTV.setText(mTeacherInfo.getIntroduction());
	}

	private void getCourseList()
	/***************************************************************************************************
	 * Comment:给服务器发送“获取授课计划”请求
	 */
	{
		CoreNetRequest request = new CoreNetRequest("http://www.lesson-host.example/app/courseView_listCourseViewInfo.app", getJobListRequestListener);
		request.setMothed("post"); // 以POST方式发送
		// Start 0 with limit Integer.MAX_VALUE asks for all of this teacher's courses in one page.
		request.put("start", (long) 0);
		request.put("limit", (long) Integer.MAX_VALUE);
		request.put("teacherId", mTeacherInfo.getId());
		// The TypeToken carries the generic type List<CourseInfo> for the response data, which
		// onResult then casts back.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<CourseInfo>>()
		{
		}.getType());
	}

	private OnRequestListener getJobListRequestListener = new OnRequestListener()
	/***********************************************************************************************
	 * Comment:”获取授课计划“请求回调函数
	 * 
	 */
	{
		@Override
		public void onResult(Session session)
		{
			// Dismissing first closes the dialog on success and on failure alike.
			mLoadingProgressDialog.dismiss();
			if(CommonUtils.isReturnDataSuccess(session))
			{
				mCourseList = (List<CourseInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				// A null list shows nothing and no tip, while an empty list shows the same failure
				// tip as an unsuccessful reply.
				if(mCourseList != null)
				{
					if(mCourseList.size() > 0)
					{
						// The adapter and click listener are attached only here, so a click cannot
						// happen before mCourseList and mAdapter exist.
						mAdapter = new CourseInfoListAdapter(TeacherDetailActivity.this, mCourseList);
						mListView.setAdapter(mAdapter);
						mListView.setOnItemClickListener(listviewOnItemClickListener);
					}
					else
					{
						CommonUtils.accessNetWorkFailtureTip(TeacherDetailActivity.this, session, false);
					}
				}

			}
			else
			{
				CommonUtils.accessNetWorkFailtureTip(TeacherDetailActivity.this, session, false);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// Only btn_back is handled, and it closes this screen.
		switch(v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
		}
	}
	
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener()
	/*************************************************************************************
	 * Comment："课程列表"的ListView的Item被点击回调函数
	 * 
	 */
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		/*************************************************************************************
		 * in:
		 * parent:AdapterView
		 * position:Item的Position
		 * 
		 */
		{
			// Header rows come before data rows in ListView positions; for example, with one
			// header, position 3 maps to list index 2.
			int mPos = position - mListView.getHeaderViewsCount(); // 计算当前Item的位置
			if(mPos >= 0 && mPos <= mAdapter.getCount())
			{
				// mCourseList is the same list handed to the adapter, so index mPos is the tapped
				// row's course.
				CourseInfo courseInfo = mCourseList.get(mPos);
				Intent intent = new Intent(TeacherDetailActivity.this, CourseDetailActivity.class);
				intent.putExtra("courseId", courseInfo.getId());
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + mPos + ").getCourseName():" + mAdapter.getItem(mPos).getCourseName());
			}
		}
	};

}
