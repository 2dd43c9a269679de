/*
 * Creates a titled company information entry with one picture for the company passed in the
 * intent. The crop callback keeps the latest cropped bitmap and shows it in iv_bill_pic. Pressing
 * create requires a title and a picture, shows a progress dialog, converts the bitmap to a Base64
 * string and posts it with the title and company id. requestTopicListener handles the reply: it
 * dismisses the dialog and, on success, sets a result code and closes the screen. The bitmap
 * belongs to this screen: the crop callback recycles each replaced one, and onDestroy recycles the
 * last.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;

/**
 * 创建其他企业信息
 */
public class CreatCompanyOtherInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView mTitleTextView;
    private View mAddImageIB;

    private Button mSendBtn;
    private EditText mRequestTitleET;

    private MyCompanyInfo mCompanyInfo;

    /**
     * 提示框
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Dismisses mLoadingProgressDialog without a null check, relying on onClick having created it
     * before createOtherInfo sent the request.
     */
    private OnRequestListener requestTopicListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            // On failure the screen stays open with its title and picture, so create can be
            // pressed again.
            if (CommonUtils.isReturnDataSuccess(session)) {
                UIUtils.showCommonShortToast(CreatCompanyOtherInfoActivity.this, "创建成功");
                setResult(Constant.ACTIVITY_REQUEST_CREATE_OTHER_INFO);
                finish();
            } else {
                CommonUtils.accessNetWorkFailtureTip(CreatCompanyOtherInfoActivity.this, session, false);
            }
        }

    };

    private ImageView iv_bill_pic;
    /**
     * Null until the first crop. onClick treats null as no picture chosen. The full bitmap stored
     * here is what gets encoded, not the compressImage result shown in the view.
     */
    private Bitmap mPhotoBitmap = null;

    private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

        @Override
        public void getCropBitmap(Bitmap bitmap, String photoPath, String photoName) {

            // The old bitmap is recycled before the reference is overwritten. Once overwritten it
            // could no longer be recycled here or in onDestroy.
            recycleImageView(iv_bill_pic, mPhotoBitmap);
            mPhotoBitmap = bitmap;
            iv_bill_pic.setImageBitmap(BitmapUitl.compressImage(bitmap));
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_other_info);
        // Registers the crop listener with the base activity so pictures picked through the
        // add-image button come back here.
        setOnCropImageListener(mOnCropImageListener);

        // Supplies the companyId that createOtherInfo sends.
        mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra("companyInfo");

        initView();
        initData();
    }

    private void initView() {
        mRequestTitleET = (EditText) findViewById(R.id.et_title);
        mSendBtn = (Button) findViewById(R.id.btn_create);
        View mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

        iv_bill_pic = (ImageView) findViewById(R.id.iv_bill_pic);

        mAddImageIB = findViewById(R.id.btn_add_img);
        mAddImageIB.setOnClickListener(this);
    }

    private void initData() {
        mTitleTextView.setText("新建企业信息");
        mSendBtn.setVisibility(View.VISIBLE);
        mSendBtn.setOnClickListener(this);

    }

    /**
     * picUrl carries the encoded string that onClick built from the bitmap, so the request size
     * grows with the picture.
     */
    private void createOtherInfo(String title, String data) {
        String url = "https://www.app-server.example/app/companyOther_saveCompanyOtherInfo.app";
        CoreNetRequest r = new CoreNetRequest(url, requestTopicListener);
        r.setMothed("post");
        r.put("picUrl", data);
        r.put("otherName", title);
        r.put("companyId", mCompanyInfo.getCompanyId());
        NetworkManager.getInstance().sendRequest(r, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_img:
                CropImageManager.getInstance(this).getNewPhoto();
                break;
            case R.id.btn_create:
                // The title is checked before the picture, so a screen missing both reports only
                // the title.
                if (TextUtils.isEmpty(mRequestTitleET.getText().toString())) {
                    UIUtils.showCommonShortToast(this, "请输入标题内容");
                    return;
                }
                if (mPhotoBitmap == null) {
                    UIUtils.showCommonShortToast(this, "请设置图片");
                    return;
                }
                mLoadingProgressDialog = new LoadingProgressDialog(this);
                mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                mLoadingProgressDialog.show();

                // the picture is sent inline as Base64
                String data = Base64Utils.bitmapToString(mPhotoBitmap);

                // The title is read again here; it was confirmed non-empty just above.
                createOtherInfo(mRequestTitleET.getText().toString(), data);
                break;
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Frees the bitmap's pixels unless they are already recycled, then clears the view so it no
     * longer references that bitmap.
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
        // Recycles the last cropped bitmap, the only one still held after earlier crops were
        // recycled. Setting the field to null prevents a second recycle through this field.
        if (null != mPhotoBitmap) {
            mPhotoBitmap.recycle();
            mPhotoBitmap = null;
        }
    }
}
