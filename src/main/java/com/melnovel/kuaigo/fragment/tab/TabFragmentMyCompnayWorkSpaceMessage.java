/*
 * Shows a company's message thread in a list and lets permitted users post text or cropped-image
 * messages to it. loadDatas shows the progress dialog and posts the company id;
 * getWorkYearsRequestListener then builds the adapter and marks the tab loaded. Every send goes
 * through sendMessage, which serializes a WorkMessage with Gson, and its reply reaches
 * sendRequestListener, which appends the sent message or reloads the list if none has been shown
 * yet. Image sends begin at the add-image button, come back through the activity's crop callback
 * and are posted as a Base64 string. The owning activity must be set before findView or
 * sendMessage run, since both read its fields.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.adapter.WorkMessageListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.manager.PhotoImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.network.TimestampTypeAdapter;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.pojo.WorkMessage;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TabFragmentMyCompnayWorkSpaceMessage extends TabFragment implements View.OnClickListener {
	/**
	 * Set by the constructor or by onAttach; findView and both request builders dereference it.
	 */
	private MyCompanyWorkSpaceActivity mActivity;
	/**
	 * Mirrors showView: false after each onCreateView until a non-empty list arrives, and returned
	 * by isLoaded.
	 */
	private boolean isLoaded;
	private ListView mListView;
	/**
	 * Backs the adapter; replaced wholesale by each successful non-empty fetch and appended to
	 * after each successful send.
	 */
	private List<WorkMessage> mTicketList;
	/**
	 * Used only to delay hiding the keyboard in isHideFragment.
	 */
	private Handler mHandler = new Handler() {
	};
	private OnRequestListener getWorkYearsRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				List<WorkMessage> list = (List<WorkMessage>) session
						.getResponse().getData();
				// A null or empty list leaves the adapter unset and isLoaded false, so
				// sendRequestListener will refetch after the next successful send.
				if (list != null && list.size() > 0) {
					mTicketList = list;
					mAdapter = new WorkMessageListAdapter(getActivity(),
							mTicketList);
					// Stacking from the bottom keeps the end of the list, where sent messages are
					// appended, in view.
					mListView.setStackFromBottom(true);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(mOnItemClickListener);
					// With both flags true the adapter's image loader is paused while the list
					// scrolls and while it flings.
					mListView.setOnScrollListener(new PauseOnScrollListener(
							mAdapter.imageLoader, true, true));
					showView(true);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,
						false);
			}
			// The dialog is dismissed on the success and the failure path alike.
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WorkMessage message = mAdapter.getItem(position);
			// Only messages typed "图片" with non-empty content open full screen; the content is
			// handed to PhotoImageManager as the image source.
			if (message != null && message.getMessageType().equals("图片") && !TextUtils.isEmpty(message.getMessageContent())) {
				mPhotoImageManager = new PhotoImageManager(getActivity());
				mPhotoImageManager.showFullScreenImage(message
						.getMessageContent());
				// Cleared again by closeFullImage once the manager reports the image closed.
				isShowFullImage = true;
			}
			CommonUtils.log("position : " + position);
		}
	};
	private ImageButton mAddImgBtn;
	private Button mSendTickeImageBtn;
	private EditText mResponseTicketET;
	/**
	 * Holds only the most recent send; sendRequestListener reads whatever is stored here when the
	 * reply arrives.
	 */
	private WorkMessage mSendMessage;
	private View lv_input_msg;
	/**
	 * 发送消息的请求监听
	 */
	private OnRequestListener sendRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				CommonUtils.log("mSendMessage.getMessageType() : " + mSendMessage.getMessageType());
				// For image sends the reply data replaces the Base64 content, so the list shows
				// the returned URL; an empty reply keeps the Base64 string as content.
				if (mSendMessage.getMessageType().equals("图片")) {
					String url = (String) session.getResponse().getData();
					CommonUtils.log("url : " + url);
					if (!TextUtils.isEmpty(url)) {
						mSendMessage.setMessageContent(url);
					}
				}
				mResponseTicketET.setText("");
				// No adapter means no list has been shown yet, so the whole list is fetched
				// instead of appending, which creates the adapter.
				if (mAdapter == null) {
					getMessageList();
				} else {
					mTicketList.add(mSendMessage);
					mAdapter.notifyDataSetChanged();
					mListView.setStackFromBottom(true);
				}

			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session,
						false);
			}
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private PhotoImageManager mPhotoImageManager;
	private WorkMessageListAdapter mAdapter;
	public boolean isShowFullImage;
	private Bitmap mPhotoBitmap = null;
	/**
	 * No-argument constructor; mActivity is then filled in by onAttach.
	 */
	public TabFragmentMyCompnayWorkSpaceMessage()
	{
	}

	public TabFragmentMyCompnayWorkSpaceMessage(MyCompanyWorkSpaceActivity mActivity)
	{
		this.mActivity = mActivity;
		// Registers the crop callback so cropped images chosen in the activity are delivered to
		// this fragment.
		this.mActivity.setOnCropImageListener(mOnCropImageListener);
	}

	public static TabFragmentMyCompnayWorkSpaceMessage newInstance(
			TabInfo tabInfo, MyCompanyWorkSpaceActivity mActivity) {
		// The fragment is bound to the given activity; no arguments bundle is set.
		TabFragmentMyCompnayWorkSpaceMessage fragment = new TabFragmentMyCompnayWorkSpaceMessage(mActivity);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		mTicketList = new ArrayList<WorkMessage>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_tab_my_company_workspace_message, container,
				false);
		// Resets the loaded flag so isLoaded reports false until a fresh list arrives for this
		// view.
		showView(false);
		findView(rootView);
		return rootView;
	}

	/**
	 * 初始化
	 * 
	 * @param rootView
	 */
	private void findView(View rootView) {
		mListView = (ListView) rootView.findViewById(R.id.lv_ticket_content);
		mSendTickeImageBtn = (Button) rootView
				.findViewById(R.id.ib_send_ticket);
		mSendTickeImageBtn.setOnClickListener(this);
		mResponseTicketET = (EditText) rootView
				.findViewById(R.id.et_response_ticket);
		mAddImgBtn = (ImageButton) rootView.findViewById(R.id.btn_add_img);
		mAddImgBtn.setOnClickListener(this);
		lv_input_msg = rootView.findViewById(R.id.lv_input_msg);
		//没有权限的访问者和代账的员工 不能发送消息
		if (UserType.isStaff() || mActivity.isSupervise) {
			lv_input_msg.setVisibility(View.GONE);
		}else {
			lv_input_msg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获得消息记录
	 */
	private void getMessageList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/app/messageView_listMessageViewInfo.app",
				getWorkYearsRequestListener);

		request.setMothed("post");
		// The company id is the only parameter; the TypeToken makes the reply parse as a List of
		// WorkMessage.
		request.put("companyId", mActivity.mCompanyInfo.getCompanyId());
		
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<WorkMessage>>() {
				}.getType());
	}

	/**
	 * 发送消息
	 * 
	 * @param messageType
	 */
	private void sendMessage(String message,String messageType) {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/app/message_saveMessageInfo.app", sendRequestListener);
		request.setMothed("post");
		mSendMessage = new WorkMessage();
		mSendMessage.setCompanyId(mActivity.mCompanyInfo.getCompanyId());
		// Account or expert users post as non-company, company manager or staff as company; any
		// other user type leaves isCompany unset.
		if (UserType.isAccount() || UserType.isExpert()) {
			mSendMessage.setIsCompany(false);
		}else if (UserType.isCompanyManager() || UserType.isStaff()) {
			mSendMessage.setIsCompany(true);
		}
		mSendMessage.setMessageContent(message);
		mSendMessage.setMessageType(messageType);
		// The time is the device's current time string, not a server time.
		mSendMessage.setMessageTime(DateUtils.getCurrentDateTime_2());
		// Timestamp fields go through TimestampTypeAdapter and Date fields use the "yyyy-MM-dd
		// HH:mm:ss" pattern; the resulting JSON becomes the request body.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		String data = gson.toJson(mSendMessage);
		request.setGsonString(data);
		// The reply is parsed as a String, which sendRequestListener treats as the image URL for
		// image sends.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<String>() {
				}.getType());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only adopts the activity when the constructor did not supply one, so a framework-created
		// instance still registers the crop listener.
		if (mActivity == null && activity instanceof MyCompanyWorkSpaceActivity) {
			mActivity = (MyCompanyWorkSpaceActivity) activity;
			mActivity.setOnCropImageListener(mOnCropImageListener);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 标记数据是否已加载
	 * 
	 * @param isShow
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
		// getWorkYearsRequestListener dismisses this dialog when the reply arrives.
		mLoadingProgressDialog.show();
		getMessageList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_send_ticket:
			// An empty box only shows a toast; a whitespace-only entry such as " " is not empty to
			// TextUtils.isEmpty and is sent as is.
			if (TextUtils.isEmpty(mResponseTicketET.getText().toString())) {
				UIUtils.showCommonShortToast(getActivity(), "请输入消息!");

			} else {
				UIUtils.hideSoftInputMethod(getActivity(), mResponseTicketET,
						false);
				// The dialog is created on first use and reused for later sends.
				if (mLoadingProgressDialog == null) {
					mLoadingProgressDialog = new LoadingProgressDialog(
							getActivity());
				}
				mLoadingProgressDialog.show();
				sendMessage(mResponseTicketET.getText().toString(),"文本");
			}
			break;
		case R.id.btn_add_img:
			// The cropped picture returns asynchronously through mOnCropImageListener, not here.
			CropImageManager.getInstance(getActivity()).getNewPhoto();
			break;
		default:
			break;
		}

	}

	public void closeFullImage() {
		// Does nothing unless the manager reports a full-screen image is open, leaving
		// isShowFullImage unchanged.
		if (mPhotoImageManager != null && mPhotoImageManager.isShowFullImage()) {
			mPhotoImageManager.closeFullScreenImage();
			isShowFullImage = false;
		}
	}
	/**
	 * 回收bitmap和imageview占用的内存
	 * 
	 * @param imageView
	 *            当bitmap不用时，将它设置为null
	 * @param bitmap
	 *            要回收的bitemap
	 */
	private void recycleImageView(ImageView imageView, Bitmap bitmap) {
		// The isRecycled check lets an already-recycled bitmap be passed again, as happens on the
		// next crop after getCropBitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		imageView.setImageBitmap(null);
	}

	private BaseActivity.OnCropImageListener mOnCropImageListener = new BaseActivity.OnCropImageListener() {

		@Override
		public void getCropBitmap(Bitmap bitmap, String path, String fileName) {
			// Frees the previous crop and clears the button before keeping the new bitmap.
			recycleImageView(mAddImgBtn, mPhotoBitmap);
			mPhotoBitmap = bitmap;
			mAddImgBtn.setVisibility(View.VISIBLE);
			mAddImgBtn
					.setImageBitmap(BitmapUitl.compressImage(mPhotoBitmap));
			// The full bitmap is encoded, not the compressed preview set on the button.
			String imageString = Base64Utils.bitmapToString(mPhotoBitmap);

			CommonUtils.log("Base64Utils.bitmapToString(mPhotoBitmap) : "
					+ imageString);

			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(
						getActivity());
			}
			mLoadingProgressDialog.show();
			sendMessage(imageString,"图片");
			// The Base64 string was built before this point, so freeing the bitmap does not change
			// the queued send; mPhotoBitmap still refers to the recycled bitmap until the next
			// crop.
			recycleImageView(mAddImgBtn, mPhotoBitmap);
		}
	};
	@Override
	public void isShowFragment() {
	}
	@Override
	public void isHideFragment() {
		if (mResponseTicketET != null) {
			// Hides the keyboard 300 ms after the tab is hidden, and only once the input view
			// exists.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					UIUtils.hideSoftInputMethod(getActivity(), mResponseTicketET,
							false);
				}
			}, 300);
		}
		
	}
	/**
	 * Hides the keyboard immediately; it does nothing before onCreateView has created the input
	 * box.
	 */
	public void hidSoftWareInputMethod()
	{
		if (mResponseTicketET != null) {
			UIUtils.hideSoftInputMethod(getActivity(), mResponseTicketET,
					false);
		}
	}
}
