/*
 * Hosts four bottom-bar tabs, each backed by one of two fragment sets chosen through UserType: one
 * set for account or expert users, the other for company manager or staff users. A fragment is
 * created on its first selection and afterwards only hidden or shown, so each tab keeps its state.
 * The activity also finishes an avatar flow. Results for request codes 200 (a picked image) and
 * 201 (a camera file) go to the system crop activity. The crop returns a bitmap under request 202,
 * which is Base64-encoded and posted by savePhoto, and the listener then shows the bitmap in
 * whichever "me" fragment exists. Pressing back twice within two seconds exits the app.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.alipay.Base64;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.company.FragmentExpertCompany;
import com.melnovel.kuaigo.company.FragmentHomeCompony;
import com.melnovel.kuaigo.company.FragmentMeCompany;
import com.melnovel.kuaigo.company.FragmentMomentsCompany;
import com.melnovel.kuaigo.fragment.FragmentExpert;
import com.melnovel.kuaigo.fragment.FragmentHome;
import com.melnovel.kuaigo.fragment.FragmentIndividualMe;
import com.melnovel.kuaigo.fragment.FragmentMoments;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.BottomBar;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class MainActivity extends BaseActivity {

	private FragmentManager mFragmentManager;
	private BottomBar mBottom;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	private FragmentHome mFragmentHome;
	private FragmentExpert mFragmentExpert;
	private FragmentMoments mFragmentMoments;
	private FragmentIndividualMe mFragmentMe;
	private FragmentHomeCompony mFragmentHomeCompony;
	private FragmentExpertCompany mFragmentExpertCompany;
	private FragmentMomentsCompany mFragmentMomentsCompany;
	private FragmentMeCompany mFragmentMeCompany;
	/**
	 * Index of the selected tab, 0 to 3.
	 */
	private int mIndex = 0;
	/**
	 * Stays 0 when there is no user or the user type is null.
	 */
	private Integer mCurrentUserType = 0;

	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only for a camera result (request 201), then deleted once the cropped photo has been
	 * sent.
	 */
	private File tempFile;
	/**
	 * Kept after encoding so the save listener can show it once the server reports success.
	 */
	private Bitmap bitmap;
	private LoadingProgressDialog mLoadingDialog;
	private MainActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFragmentManager = getSupportFragmentManager();
		mContext = this;

		if (AppParams.getInstance().getUser() != null) {
			if (AppParams.getInstance().getUser().getUserType() != null) {
				mCurrentUserType = AppParams.getInstance().getUser()
						.getUserType();
			}
		}

		mBottom = (BottomBar) findViewById(R.id.main_bottom_bar);
		mBottom.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
			@Override
			public void onItemChanged(int index) {
				showDetails(index);
			}
		});

		// The moments tab is shown only to account and expert users.
		if (UserType.isAccount() || UserType.isExpert()) {
			mBottom.setMomentsVisible(true);
		} else {
			mBottom.setMomentsVisible(false);
		}

		mBottom.setSelectedFragment(mIndex);
	}

	private void showDetails(int index) {
		// Every fragment created so far is hidden first, then the chosen one is added or shown,
		// and all of it happens in the single transaction committed at the end.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		CommonUtils.log("MainActivity ----> showDetails : " + index);
		switch (index) {
		case 0:
			mIndex = index;
			mBottom.setSelectedButtonState(mIndex);
			if (UserType.isAccount() || UserType.isExpert()) {
				if (mFragmentHome == null) {
					mFragmentHome = new FragmentHome();
					transaction.add(R.id.details, mFragmentHome);
				} else {
					transaction.show(mFragmentHome);
				}
			} else if (UserType.isCompanyManager() || UserType.isStaff()) {
				if (mFragmentHomeCompony == null) {
					mFragmentHomeCompony = new FragmentHomeCompony();
					transaction.add(R.id.details, mFragmentHomeCompony);
				} else {
					transaction.show(mFragmentHomeCompony);
				}
			}
			break;
		case 1:
			mIndex = index;
			if (UserType.isAccount() || UserType.isExpert()) {
				if (mFragmentExpert == null) {
					mFragmentExpert = new FragmentExpert();
					transaction.add(R.id.details, mFragmentExpert);
				} else {
					transaction.show(mFragmentExpert);
				}
			} else if (UserType.isCompanyManager() || UserType.isStaff()) {
				if (mFragmentExpertCompany == null) {
					mFragmentExpertCompany = new FragmentExpertCompany();
					transaction.add(R.id.details, mFragmentExpertCompany);
				} else {
					transaction.show(mFragmentExpertCompany);
				}
			}
			break;
		case 2:
			mIndex = index;
			if (UserType.isAccount() || UserType.isExpert()) {
				if (mFragmentMoments == null) {
					mFragmentMoments = new FragmentMoments();
					transaction.add(R.id.details, mFragmentMoments);
				} else {
					transaction.show(mFragmentMoments);
				}
			} else if (UserType.isCompanyManager() || UserType.isStaff()) {
				if (mFragmentMomentsCompany == null) {
					mFragmentMomentsCompany = new FragmentMomentsCompany();
					transaction.add(R.id.details, mFragmentMomentsCompany);
				} else {
					transaction.show(mFragmentMomentsCompany);
				}
			}
			break;
		case 3:
			mIndex = index;
			if (UserType.isAccount() || UserType.isExpert()) {
				if (mFragmentMe == null) {
					mFragmentMe = new FragmentIndividualMe();
					transaction.add(R.id.details, mFragmentMe);
				} else {
					transaction.show(mFragmentMe);
				}
			} else if (UserType.isCompanyManager() || UserType.isStaff()) {
				if (mFragmentMeCompany == null) {
					mFragmentMeCompany = new FragmentMeCompany();
					transaction.add(R.id.details, mFragmentMeCompany);
				} else {
					transaction.show(mFragmentMeCompany);
				}
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Covers both fragment sets; fragments that were never created are null and are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mFragmentHome != null) {
			transaction.hide(mFragmentHome);
		}
		if (mFragmentExpert != null) {
			transaction.hide(mFragmentExpert);
		}
		if (mFragmentMoments != null) {
			transaction.hide(mFragmentMoments);
		}
		if (mFragmentMe != null) {
			transaction.hide(mFragmentMe);
		}
		if (mFragmentHomeCompony != null) {
			transaction.hide(mFragmentHomeCompony);
		}
		if (mFragmentExpertCompany != null) {
			transaction.hide(mFragmentExpertCompany);
		}
		if (mFragmentMomentsCompany != null) {
			transaction.hide(mFragmentMomentsCompany);
		}
		if (mFragmentMeCompany != null) {
			transaction.hide(mFragmentMeCompany);
		}
	}

	@Override
	public void onBackPressed() {
		// For example, a first press at t shows the toast and stores t. A press at t+1500 gives a
		// gap of 1500, which is not over 2000, so the app exits, while a press at t+2500 shows the
		// toast again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(context, R.string.back_exit, Toast.LENGTH_SHORT)
					.show();
			mExitTime = System.currentTimeMillis();
		} else {
			mApplication.exit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 202:
				try {
					if (data != null) {
						// The bitmap arrives in the "data" extra because crop requested
						// return-data; it is converted to bytes at quality 100 before Base64
						// encoding.
						bitmap = data.getParcelableExtra("data");
						byte[] dataBuf = BitmapUitl.bitmap2Bytes(bitmap, 100);
						String base64Str = Base64.encode(dataBuf);
						savePhoto(AppParams.getInstance().getUser().getId(),
								base64Str);
						boolean delete = tempFile.delete();
						System.out.println("delete = " + delete);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:
				if (FileUtil.isExistExternalStore()) {
					// A camera result is expected to have written temp_photo.jpg at the external
					// storage root, so the same name rebuilds the file reference for cropping.
					tempFile = new File(Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(mContext, "SD卡未找到", Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	private void crop(Uri uri) {

		// Asks for a square (1:1) crop scaled to 250x250 JPEG with face detection off. Its result
		// comes back to onActivityResult as request 202.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 裁剪的
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 202);
	}

	/**
	 * In the shown call, company_id receives the current user's id. The dialog is created once and
	 * reused on later saves.
	 */
	private void savePhoto(int company_id, String headPortrait) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingProgressDialog(mContext);
		}
		mLoadingDialog.show();
		mLoadingDialog.setCanceledOnTouchOutside(false);
		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-server.example/app/user_saveUserInfo.app", saveCompanyInfoListener);
		request.setMothed("post");
		request.put("id", company_id);
		// If the image string is empty, only the id is posted.
		if (!TextUtils.isEmpty(headPortrait)) {
			request.put("headPortrait", headPortrait);	
		}
		// The response is typed as a String through the Gson TypeToken.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<String>() {
				}.getType());
	}

	private OnRequestListener saveCompanyInfoListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// The dialog is closed only if it was created and is still showing.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonToast(mContext, "保存成功");
				// The company "me" fragment is used if it was ever created; otherwise the bitmap
				// goes to the individual "me" fragment.
				if (mFragmentMeCompany != null) {
					mFragmentMeCompany.getFace().setImageBitmap(bitmap);
				} else {
					mFragmentMe.getFace().setImageBitmap(bitmap);
				}
			} else {
				UIUtils.showCommonToast(mContext, "上传失败");
				// On failure, the generic network-failure helper runs in addition to the
				// upload-failed toast.
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
			}
		}
	};
}
