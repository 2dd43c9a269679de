/*
 * Shows the payment-success screen for either a bought course or a booked expert, both passed in
 * as Serializable intent extras. onCreate binds the views first, then reads the extras, and
 * initDate fills the shared card from whichever object is present, giving the course priority when
 * both are given. The main button uses the same priority. A course opens playback and closes this
 * screen, while an expert opens the topic screen and leaves this one on the back stack.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTextView;
    private CourseInfo mCourseInfo;
    private ExpertInfo mExpertInfo;

    private ImageView mCourseImg;
    private TextView mCourseNameTV;
    private TextView mCoursePriceTV;
    private TextView mTeacherNameTV;
    private TextView mRecommandPointTV;
    private Button mPlaybtn;
    private boolean isYear;
    private View layout_coures, layout_expert_pic;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();

        // Callers must use the keys "course", "expert" and "isYear". Absent object extras come
        // back null, and isYear defaults to false.
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("course");
        mExpertInfo = (ExpertInfo) getIntent().getSerializableExtra("expert");
        isYear = getIntent().getBooleanExtra("isYear", false);
        // With neither object present the views keep their layout defaults, and the play button's
        // handler also does nothing.
        if (mCourseInfo != null || mExpertInfo != null) {
            initDate();
        }

    }

    private void initView() {
        layout_coures = findViewById(R.id.layout_coures);
        layout_expert_pic = findViewById(R.id.layout_expert_pic);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mTitleTextView.setText("支付成功");
        mCourseImg = (ImageView) findViewById(R.id.iv_course);
        mCourseNameTV = (TextView) findViewById(R.id.tv_course_name);
        mTeacherNameTV = (TextView) findViewById(R.id.tv_teacher);
        mCoursePriceTV = (TextView) findViewById(R.id.tv_price);
        mRecommandPointTV = (TextView) findViewById(R.id.tv_recommandPoint);
        mPlaybtn = (Button) findViewById(R.id.btn_play);
        mPlaybtn.setOnClickListener(this);
    }

    /**
     * Both branches reuse the course image and name views, so an expert is shown in the same card.
     * Only the expert branch reveals layout_expert_pic, and only the course branch fills the
     * teacher, price and recommendation lines.
     */
    private void initDate() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (mCourseInfo != null) {
            imageLoader.displayImage(mCourseInfo.getIconUrl(), mCourseImg,
                    ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),
                    ImageLoaderUtil.getAnimateFirstDisplayListener());
            mCourseNameTV.setText(mCourseInfo.getCourseName());
            mTeacherNameTV.setText("授课讲师:" + mCourseInfo.getTeacherName());
            mCoursePriceTV.setText("授课费用:" + mCourseInfo.getPrice());

            mRecommandPointTV.setText("推荐指数:" + mCourseInfo.getRecommandPoint());
            mPlaybtn.setText("立即播放");
        }
        else if (mExpertInfo != null) {
            imageLoader.displayImage(mExpertInfo.getHeadPortrait(), mCourseImg,
                    ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),
                    ImageLoaderUtil.getAnimateFirstDisplayListener());
            // Joins the expert type name, a fixed word, two spaces and the expertise name into a
            // single label.
            mCourseNameTV.setText(mExpertInfo.getExpertsTypeName() + "专家" + "  " + mExpertInfo.getExpertiseName());
            layout_expert_pic.setVisibility(View.VISIBLE);
            mPlaybtn.setText("立即咨询");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_play:
                // Stops a tap from launching anything when no extra was supplied, so no screen is
                // started with a null payload.
                if (mCourseInfo == null && mExpertInfo == null) {
                    break;
                }

                if (mCourseInfo != null) {
                    Intent intent = new Intent(PaySuccessActivity.this, VODActivity.class);
                    // The playback screen receives the course under the key "courseInfo", not the
                    // "course" key this screen reads.
                    intent.putExtra("courseInfo", mCourseInfo);
                    startActivity(intent);
                    // Finishing here means leaving playback does not return to this success
                    // screen. The expert branch below does not finish, so backing out of that
                    // screen lands here again.
                    finish();
                }
                else if (mExpertInfo != null) {
                    Intent intent = new Intent(PaySuccessActivity.this, ExpertTopicActivity.class);
                    intent.putExtra("expert", mExpertInfo);
                    startActivity(intent);
                }
                break;
        }
    }
}
