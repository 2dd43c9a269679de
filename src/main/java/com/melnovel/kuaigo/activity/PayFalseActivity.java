/*
 * Shows the payment-failure screen: onCreate inflates the layout, sets the header title and the
 * retry button label, then reads an optional course passed in the "course" intent extra and logs
 * its name. Both the back button and the retry button only close this screen, so any retry happens
 * on the screen the user returns to.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.util.CommonUtils;

public class PayFalseActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTextView;
    private Button mRepaybtn;
    private CourseInfo mCourseInfo;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_false);
        initView();

        // The cast expects a CourseInfo stored as Serializable under the key "course". A missing
        // extra yields null, which skips the logging and initDate.
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("course");
        if (mCourseInfo != null) {
            CommonUtils.log("CourseDetailActivity ------ > " + mCourseInfo.getCourseName());
            initDate();
        }

    }

    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mTitleTextView.setText("支付失败");
        mRepaybtn = (Button) findViewById(R.id.btn_repay);
        mRepaybtn.setOnClickListener(this);
        mRepaybtn.setText("重新支付");
    }

    private void initDate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_repay:
                finish();
                break;
        }
    }
}
