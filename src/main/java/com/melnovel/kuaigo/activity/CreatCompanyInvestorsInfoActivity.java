/*
 * Collects an investor's name, invested amount and shareholding percentage for the company passed
 * in the intent, then posts them to the server. Clicking done checks that each field is non-empty,
 * shows a progress dialog, parses the two numbers and calls createInfo. The reply goes to
 * requestTopicListener, which dismisses the dialog and, on success, sets a result code and closes
 * the screen so the caller can refresh.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;

/**
 * 新建企业投资人
 */
public class CreatCompanyInvestorsInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitleTextView;

    private Button btn_done;
    private EditText et_investorName,et_investorAmount,et_percentage;
    private MyCompanyInfo mCompanyInfo;

    /**
     * 提示框
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Dismisses mLoadingProgressDialog without a null check, relying on onClick having created it
     * before createInfo sent anything.
     */
    private OnRequestListener requestTopicListener = new OnRequestListener(){

        @Override
        public void onResult(Session result) {
            mLoadingProgressDialog.dismiss();
            // On failure the screen stays open, so the user can correct the fields and press done
            // again.
            if (CommonUtils.isReturnDataSuccess(result)) {
                UIUtils.showCommonShortToast(CreatCompanyInvestorsInfoActivity.this, "创建成功") ;
                setResult(Constant.ACTIVITY_REQUEST_CODE_REFRESH_COMPANY_INVESTORS_INFO);
                finish();
            } else {
                CommonUtils.accessNetWorkFailtureTip(CreatCompanyInvestorsInfoActivity.this, result, false);
            }
        }

    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_investors_info);

        // Supplies the companyId that createInfo sends.
        mCompanyInfo = (MyCompanyInfo) getIntent().getSerializableExtra("companyInfo");

        initView();
        initData();
    }

    private void initView(){
        et_investorName = (EditText) findViewById(R.id.et_investorName);
        et_investorAmount = (EditText) findViewById(R.id.et_investorAmount);
        et_percentage = (EditText) findViewById(R.id.et_percentage);
        btn_done = (Button) findViewById(R.id.btn_done);
        View mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
    }

    private void initData(){
        mTitleTextView.setText("新建投资人信息");
        btn_done.setOnClickListener(this);
    }

    /**
     * Amount and percentage arrive already parsed as doubles and are put into the request as
     * numbers, not as the raw text.
     */
    private void createInfo(String name,double investorAmount,double percentage){
        String url = "https://www.app-server.example/app/companyInvestors_saveCompanyInvestorsInfo.app";
        CoreNetRequest r = new CoreNetRequest(url,requestTopicListener);
        r.setMothed("post");
        r.put("investorName",name);
        r.put("investorAmount",investorAmount);
        r.put("percentage",percentage);
        r.put("companyId",mCompanyInfo.getCompanyId());
        NetworkManager.getInstance().sendRequest(r, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_img:
                CropImageManager.getInstance(this).getNewPhoto();
                break;
            case R.id.btn_done:
                // The three fields are checked in order, and only the first empty one is reported.
                if (TextUtils.isEmpty(et_investorName.getText().toString())) {
                    UIUtils.showCommonShortToast(this, "请输入投资人") ;
                    return ;
                }

                if (TextUtils.isEmpty(et_investorAmount.getText().toString())) {
                    UIUtils.showCommonShortToast(this, "请输入投资金额") ;
                    return ;
                }

                if (TextUtils.isEmpty(et_percentage.getText().toString())) {
                    UIUtils.showCommonShortToast(this, "请输入持股比例") ;
                    return ;
                }

                // The dialog is shown before parsing, so the catch below must dismiss it when
                // parsing fails.
                mLoadingProgressDialog = new LoadingProgressDialog(this);
                mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                mLoadingProgressDialog.show();

                try {
                    // Both Double.valueOf calls run before createInfo is entered. Text such as
                    // "1,000" or "abc" throws NumberFormatException, and no request is sent. Input
                    // "20" becomes 20.0, and "12.5" stays 12.5.
                    createInfo(et_investorName.getText().toString(),Double.valueOf(et_investorAmount.getText().toString()),Double.valueOf(et_percentage.getText().toString()));
                } catch (NumberFormatException e) {
                    mLoadingProgressDialog.dismiss();
                    UIUtils.showCommonShortToast(this, "请输入有效的数字") ;
                }
                break;
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

}
