/*
 * Lets a user write an approval request with text and one cropped picture, then submit it for the
 * company passed in through the intent. The crop callback stores the chosen bitmap, its local path
 * and its name. Pressing send checks the text, shows a blocking progress dialog and uploads the
 * picture through AliyunUtil. Only when the upload succeeds does it post the content and picture
 * name to the server. The reply reaches requestTopicListener, which dismisses the dialog and, on
 * success, sets a result code and closes the screen so the launching screen can refresh.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.AliyunUtil;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建审批
 */
public class CreatApplyInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView mTitleTextView;
    private View mAddImageIB;

    private Button mSendBtn;
    private EditText mRequestContentET;

    private List<String> mImageViewList;
    /**
     * Used only as the initial capacity of mImageViewList in onCreate.
     */
    private static final int MAX_IMAG_NUM = 5;
    private int mCurrentImageNum;


    private ImageView mImag_1, mImag_2, mImag_3, mImag_4, mImag_5;
    private MyCompanyInfo mCompanyInfo;

    /**
     * 提示框
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Handles the save reply. It dismisses mLoadingProgressDialog without a null check, relying on
     * onClick having created the dialog before any request could be sent.
     */
    private OnRequestListener requestTopicListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            // On success the result code tells the launching screen to reload before this one
            // finishes. Otherwise the failure is reported and the screen stays open with its input
            // intact.
            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonShortToast(CreatApplyInfoActivity.this, "创建成功");
                setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_APPLY);
                finish();
            } else {
                CommonUtils.accessNetWorkFailtureTip(CreatApplyInfoActivity.this, session, false);
            }
        }

    };
    /**
     * The latest crop: mPhotoBitmap is the bitmap behind this view, and mPhotoPath and mPhotoName
     * are what the upload and the save use. All three stay null until the first crop.
     */
    private ImageView iv_bill_pic;
    private Bitmap mPhotoBitmap = null;
    private String mPhotoName;
    private String mPhotoPath;
    private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

        @Override
        public void getCropBitmap(Bitmap bitmap, String photoPath, String photoName) {

            // Recycles the previous bitmap and clears the view before replacing it, so each new
            // crop frees the last one. On the first crop mPhotoBitmap is null and only the view is
            // cleared.
            recycleImageView(iv_bill_pic, mPhotoBitmap);
            mPhotoBitmap = bitmap;
            mPhotoPath = photoPath;
            mPhotoName = photoName;
            // The view shows the result of BitmapUitl.compressImage, while mPhotoBitmap keeps the
            // bitmap passed in.
            iv_bill_pic.setImageBitmap(BitmapUitl.compressImage(bitmap));
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_apply_info);
        // Registers the crop listener with the base activity so pictures picked through the
        // add-image button come back to mOnCropImageListener.
        setOnCropImageListener(mOnCropImageListener);

        mImageViewList = new ArrayList<String>(MAX_IMAG_NUM);


        // Read once here; saveApplyInfo calls getCompanyId on it for every request.
        mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra("companyInfo");

        initView();
        initData();
    }

    private void initView() {
        mRequestContentET = (EditText) findViewById(R.id.et_content);
        mSendBtn = (Button) findViewById(R.id.ib_send_apply);
        View mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

        iv_bill_pic = (ImageView) findViewById(R.id.iv_bill_pic);

        mAddImageIB = findViewById(R.id.btn_add_img);
        mAddImageIB.setOnClickListener(this);

        mImag_1 = (ImageView) findViewById(R.id.iv_image_1);
        mImag_2 = (ImageView) findViewById(R.id.iv_image_2);
        mImag_3 = (ImageView) findViewById(R.id.iv_image_3);
        mImag_4 = (ImageView) findViewById(R.id.iv_image_4);
        mImag_5 = (ImageView) findViewById(R.id.iv_image_5);
    }

    private void initData() {
        mTitleTextView.setText("创建审批");
        mSendBtn.setVisibility(View.VISIBLE);
        mSendBtn.setOnClickListener(this);

        mRequestContentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only logs the current length. The text is not limited or checked here.
                CommonUtils.log("count : " + mRequestContentET.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Posts the approval. It sends nothing unless both a picture name and a path are set. The
     * picture name is sent as applyPic, the same mPhotoName that onClick passes to
     * asyncPutObjectRequest as the uploaded object's name.
     */
    private void saveApplyInfo(String content) {
        if (TextUtils.isEmpty(mPhotoName) || TextUtils.isEmpty(mPhotoPath)) {
            return;
        }
        String url = "https://www.app-server.example/app/apply_saveApplyInfo.app";
        CoreNetRequest r = new CoreNetRequest(url, requestTopicListener);
        r.setMothed("post");
        r.put("companyId", mCompanyInfo.getCompanyId());
        r.put("applyContent", content);
        // accountantId is the id of the current user held by AppParams.
        r.put("accountantId", AppParams.getInstance().getUser().getId());

        String fillKey = mPhotoName;
        if (!TextUtils.isEmpty(fillKey)) {
            r.put("applyPic", fillKey);
        }
        // The reply is delivered to requestTopicListener.
        NetworkManager.getInstance().sendRequest(r, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_img:
                CropImageManager.getInstance(this).getNewPhoto();
                break;
            case R.id.ib_send_apply:
                // Empty text stops here, before any dialog is shown or upload started.
                if (TextUtils.isEmpty(mRequestContentET.getText().toString())) {
                    UIUtils.showCommonShortToast(this, "请输入审批内容");
                    return;
                }
                // A new dialog is made for each send. Touching outside cannot close it, so it
                // stays until the upload fails or the server replies.
                mLoadingProgressDialog = new LoadingProgressDialog(this);
                mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                mLoadingProgressDialog.show();

                // upload the picture first, then save the apply info
                AliyunUtil.getInstance().asyncPutObjectRequest(mPhotoName, mPhotoPath , new AliyunUtil.AliyunCallback() {
                    @Override
                    public void onSuccess() {
                        // saveApplyInfo is called only from here, so the server receives the
                        // picture name only after that object has uploaded.
                        saveApplyInfo(mRequestContentET.getText().toString());
                    }

                    @Override
                    public void onFailure(String errorCode, final String errorMsg) {
                        // The upload reports on its worker thread; the dialog and toast belong to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The null and isShowing checks keep dismiss from running on a
                                // dialog that is absent or already closed.
                                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                    mLoadingProgressDialog.dismiss();
                                }
                                UIUtils.showCommonShortToast(CreatApplyInfoActivity.this, errorMsg);
                            }
                        });
                    }
                });

                // Runs right after the upload is started, not after it ends; the callbacks above
                // fire later.
                UIUtils.hideSoftInputMethod(this, mRequestContentET, false);
                break;
            case R.id.btn_back:
                finish();
                UIUtils.hideSoftInputMethod(this, mRequestContentET, false);
                break;

            default:
                break;
        }
    }

    /**
     * Frees the old bitmap's pixels unless they are already recycled, then clears the view so it
     * no longer references that bitmap.
     */
    private void recycleImageView(ImageView imageView, Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        imageView.setImageBitmap(null);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the five image slots and drops the references when the screen is destroyed.
        BitmapUitl.releaseImageViewResouce(mImag_1);
        BitmapUitl.releaseImageViewResouce(mImag_2);
        BitmapUitl.releaseImageViewResouce(mImag_3);
        BitmapUitl.releaseImageViewResouce(mImag_4);
        BitmapUitl.releaseImageViewResouce(mImag_5);
        mImag_1 = null;
        mImag_2 = null;
        mImag_3 = null;
        mImag_4 = null;
        mImag_5 = null;
    }
}
