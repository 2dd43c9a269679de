/*
 * Shows a company certificate photo taken from the "url" extra and, for four known certificate
 * titles, lets eligible users upload a replacement. The upload button starts CropImageManager. The
 * cropped bitmap comes back through mOnCropImageListener, is Base64-encoded and posted under a
 * field key derived from the title. A successful reply stores the returned financial info and
 * reloads the image from it. Leaving the screen returns that info to the caller when an upload
 * succeeded.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyFinancialInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.photoview.PhotoView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看公司相关证件照片
 */
public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener{
    
    private PhotoView mPhotoView;
    private ImageLoader mImageLoader;
    private String mImageURL;
    private String mTitleStr;
    private TextView mTitleTV;
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean isSupervise;
    private Button mUpdateBtn;
    /**
     * Supplies the companyId for uploads, so an upload needs the "companyInfo" extra to be
     * present.
     */
    private MyCompanyInfo mCompanyInfo;
    /**
     * Null until an upload succeeds; the back paths use it to decide whether to set a result.
     */
    private MyCompanyFinancialInfo mCompanyFinanciaInfo;
    /**
     * Request parameter name that carries the Base64 photo, derived from the title by getType.
     */
    private String mEditeKey;
    
    public interface OnUpdateImageListener {
    	public void onUpdate(Intent intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		
		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mImageLoader = ImageLoader.getInstance();
        mImageURL = getIntent().getStringExtra("url");
		mTitleStr = getIntent().getStringExtra("title");
		mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra("companyInfo");
		isSupervise = getIntent().getBooleanExtra("isSupervise", false);
		
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleTV.setText(mTitleStr);
			showUpdateBtn(mTitleStr);
			mEditeKey = getType(mTitleStr);
			// The crop callback is registered only when a title was passed, so a screen without a
			// title never uploads.
			setOnCropImageListener(mOnCropImageListener);
		}
		
		if (!TextUtils.isEmpty(mImageURL)) {
            mImageLoader.displayImage(mImageURL, mPhotoView, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),ImageLoaderUtil.getAnimateFirstDisplayListener());
        } 
	}

	private void initView() {
	    findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTV = (TextView)findViewById(R.id.tv_header_title);
		mPhotoView = (PhotoView) findViewById(R.id.pv_image);
		mUpdateBtn = (Button) findViewById(R.id.register_btn);
		mUpdateBtn.setOnClickListener(this);
	}
    
	private BaseActivity.OnCropImageListener mOnCropImageListener = new BaseActivity.OnCropImageListener() {

        @Override
        public void getCropBitmap(Bitmap bitmap, String path, String id) {
            mPhotoBitmap = bitmap;
            // The bitmap is sent as a Base64 string inside the POST body, not as a multipart file.
            String base64Str = Base64Utils.bitmapToString(mPhotoBitmap);
            CommonUtils.log("Base64Utils.bitmapToString(mPhotoBitmap) : " + base64Str);
            if (mLoadingProgressDialog == null) {
                mLoadingProgressDialog = new LoadingProgressDialog(ShowPhotoActivity.this);
            }
            mLoadingProgressDialog.show();
            saveMyCompanyBaseInfo(base64Str);
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Mirrors onBackPressed so the header back button and the system back key return the
			// same result.
			if (null != mCompanyFinanciaInfo) {
				Intent intent = new Intent(this, CheckMyCompanyInfoActivity.class);
				intent.putExtra("companyFinanciaInfo", mCompanyFinanciaInfo);
				ShowPhotoActivity.this.setResult(Constant.ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO, intent);
			}
			finish();
			break;
		case R.id.register_btn:
			CropImageManager.getInstance(this).getNewPhoto();
			break;
		default:
			break;
		}
	}

    @Override
    public void onBackPressed() {
        if (null != mCompanyFinanciaInfo) {
            Intent intent = new Intent(this, CheckMyCompanyInfoActivity.class);
            intent.putExtra("companyFinanciaInfo", mCompanyFinanciaInfo);
            ShowPhotoActivity.this.setResult(Constant.ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO, intent);
        }
        finish();
    }

	private void showUpdateBtn(String titleStr) {
		boolean isShow = false;
		if (titleStr.equals("营业执照")) {
			isShow = true;
		} else if (titleStr.equals("组织机构代码证")) {
			isShow = true;
		} else if (titleStr.equals("税务登记证")) {
			isShow = true;
		} else if (titleStr.equals("开户许可证")) {
			isShow = true;
		}
		
		// Staff users and supervise mode never see the upload button, even for the four
		// certificate titles.
		if (isShow && !UserType.isStaff() && !isSupervise) {
			mUpdateBtn.setText("上传");
			mUpdateBtn.setVisibility(View.VISIBLE);
		} else {
			mUpdateBtn.setVisibility(View.GONE);
		}
	}
	
    private Bitmap mPhotoBitmap = null;
    
    private void saveMyCompanyBaseInfo(String photo) {
        CoreNetRequest request = new CoreNetRequest("https://www.app-server.example/service/companyInfo_saveCompanyInfoInfo.app",saveCompanyInfoRequestListener);
        request.setMothed("post");
		request.put("companyId", mCompanyInfo.getCompanyId());
		request.put(mEditeKey, photo);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<MyCompanyFinancialInfo>() { }.getType());
    }
    
    private OnRequestListener saveCompanyInfoRequestListener = new OnRequestListener() {
        
        @Override
		public void onResult(Session session) {
        	if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
        		mLoadingProgressDialog.dismiss();
        	}
        	if(CommonUtils.isReturnDataSuccess(session)) {
        		UIUtils.showCommonShortToast(ShowPhotoActivity.this, "上传成功!");
        		mCompanyFinanciaInfo = (MyCompanyFinancialInfo) session.getResponse().getData();
            	
                // getUrl reads mCompanyFinanciaInfo, so it is called only after the reply data has
                // been stored just above. The image shown comes from the server's new record
                // rather than from the local bitmap.
                mImageURL = getUrl(mTitleStr);
                if (!TextUtils.isEmpty(mImageURL)) {
                    mImageLoader.displayImage(mImageURL, mPhotoView, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),ImageLoaderUtil.getAnimateFirstDisplayListener());
                }
        	} else {
        		CommonUtils.accessNetWorkFailtureTip(ShowPhotoActivity.this, session, false);
        	}
        }
    };
    
    /**
     * Maps each of the four certificate titles to the matching URL field of the saved financial
     * info and returns null for any other title. Requires mCompanyFinanciaInfo to be non-null
     * whenever the title matches.
     */
    private String getUrl(String title) {
    	String url = null;
		if (!TextUtils.isEmpty(title)) {
			if (title.equals("营业执照")) {
				url = mCompanyFinanciaInfo.getBusinessLicence();
			} else if (title.equals("组织机构代码证")) {
				url = mCompanyFinanciaInfo.getOrgCode();
			} else if (title.equals("税务登记证")) {
				url = mCompanyFinanciaInfo.getTaxRegistrationCertificate();
			} else if (title.equals("开户许可证")) { 
				url = mCompanyFinanciaInfo.getAccountLicence();
			}
		}
		return url;
	}
    
    /**
     * Returns the server parameter name for the title, or null for any title outside the four that
     * enable the upload button.
     */
    private String getType(String title) {
    	String type = null;
		if (!TextUtils.isEmpty(title)) {
			if (title.equals("营业执照")) {
				type = "businessLicence";
			} else if (title.equals("组织机构代码证")) {
				type = "orgCode";
			} else if (title.equals("税务登记证")) {
				type = "taxRegistrationCertificate";
			} else if (title.equals("开户许可证")) { 
				type = "accountLicence";
			}
		}
		return type;
	}

}
