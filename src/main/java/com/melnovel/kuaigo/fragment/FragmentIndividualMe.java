/*
 * Builds the "me" profile page: it inflates the layout, wires click handlers on the profile rows
 * and shows or hides some rows by user type. If a stored user has an id, it shows a loading dialog
 * and posts a request for that user's profile view info. The response reaches
 * getBillistRequestListener, which dismisses the dialog, keeps the result in mUserInfo and fills
 * the name, star, level and avatar views through initData. When the request fails or returns no
 * data, the listener falls back to the username held in AppParams. Taps open other activities. The
 * avatar and account-info rows start activities for result on the host activity, so that activity,
 * not this fragment, receives those results.
 */
package com.melnovel.kuaigo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.activity.MyFavoriteExpertListActivity;
import com.melnovel.kuaigo.activity.RegisterProtocolActivity;
import com.melnovel.kuaigo.activity.SignInListActivity;
import com.melnovel.kuaigo.activity.SingninActivity;
import com.melnovel.kuaigo.activity.my.MyAccountInfo;
import com.melnovel.kuaigo.activity.my.MyAnswerList;
import com.melnovel.kuaigo.activity.my.MyCollectionActivity;
import com.melnovel.kuaigo.activity.my.MyExpenditureRecordsActivity;
import com.melnovel.kuaigo.activity.my.MyInvitationActivity;
import com.melnovel.kuaigo.activity.my.MyRankListActivity;
import com.melnovel.kuaigo.activity.my.MySuperviseCompanyListActivity;
import com.melnovel.kuaigo.activity.my.SettingActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.UserAccountantViewInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.util.ShowRankImg;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FragmentIndividualMe extends Fragment implements View.OnClickListener {

    /**
     * The camera writes to this fixed name in the external storage root, so each capture replaces
     * the previous one.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private TextView mTitleTV;
    private TextView mUserNameTV;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Set only by the request listener; it stays null until a successful response carries data,
     * and the account-info row passes it on only when set.
     */
    private UserAccountantViewInfo mUserInfo;

    private ImageView face, mLevel;
    private ImageView bar;

    private View diviling_expert_to_company;
    private View rv_my_ask;
    private View rv_my_answer;
    private View rv_my_expert_to_company;

    /**
     * Gives outside code the avatar view; it is null until onCreateView has run initView.
     */
    public ImageView getFace() {
        return face;
    }

    public ImageLoader imageLoader; // 异步加载图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Universal Image Loader needs this singleton initialised before displayImage is called in
        // initData.
        imageLoader = ImageLoader.getInstance(); // 异步加载图片
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The null parent means no layout params from the container are applied; the fragment
        // manager attaches the returned view itself.
        View main = getActivity().getLayoutInflater().inflate(R.layout.fragment_me, null);
        initView(main);
        // The request only goes out when a user with an id is stored; otherwise the page keeps its
        // layout defaults and no dialog is created.
        if (AppParams.getInstance().getUser() != null
                && AppParams.getInstance().getUser().getId() != null) {
            // The listener dismisses this dialog; when no request is sent it stays null, which the
            // listener's null check allows for.
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
            mLoadingProgressDialog.show();
            // getId returns a reference type, since it is compared with null; it is unboxed here
            // to fit the int parameter.
            getAccountInfo(AppParams.getInstance().getUser().getId());
        }
        return main;
    }
    
    private void initView(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
        mTitleTV.setText("我的");
        mUserNameTV = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.btn_shoukuan).setOnClickListener(this);
        view.findViewById(R.id.btn_zhichu).setOnClickListener(this);
        view.findViewById(R.id.layout_my_favorite_expert).setOnClickListener(this);
        view.findViewById(R.id.rv_my_application).setOnClickListener(this);
        view.findViewById(R.id.rv_my_job).setOnClickListener(this);
        rv_my_ask = view.findViewById(R.id.rv_my_ask);
        rv_my_ask.setOnClickListener(this);
        rv_my_answer = view.findViewById(R.id.rv_my_answer);
        rv_my_answer.setOnClickListener(this);
        view.findViewById(R.id.layout_my_account_info).setOnClickListener(this);
        view.findViewById(R.id.layout_my_setting).setOnClickListener(this);
        view.findViewById(R.id.layout_singin_list).setOnClickListener(this);
        view.findViewById(R.id.btn_singin).setOnClickListener(this);
        view.findViewById(R.id.rv_myinfo).setOnClickListener(this);
        view.findViewById(R.id.rv_my_pingjia).setOnClickListener(this);

        face = (ImageView) view.findViewById(R.id.user_touxiang);
        face.setOnClickListener(this);

        bar = (ImageView) view.findViewById(R.id.rat_bar);
        bar.setOnClickListener(this);
        mLevel = (ImageView) view.findViewById(R.id.rat_level);
        mLevel.setOnClickListener(this);
        diviling_expert_to_company = view.findViewById(R.id.diviling_expert_to_company);
        rv_my_expert_to_company = view.findViewById(R.id.rv_my_expert_to_company);
        rv_my_expert_to_company.setOnClickListener(this);
        // Expert users get the supervised-company row and its divider; every other type has both
        // hidden.
        if(UserType.isExpert()){
            rv_my_expert_to_company.setVisibility(View.VISIBLE);
            diviling_expert_to_company.setVisibility(View.VISIBLE);
        }else{
            rv_my_expert_to_company.setVisibility(View.GONE);
            diviling_expert_to_company.setVisibility(View.GONE);
        }
        // If isAccount is true, this branch wins even when isExpert is also true, and only the ask
        // row shows. Experts see both rows; any other type keeps the layout's own visibility for
        // both.
        if(UserType.isAccount()){
            rv_my_ask.setVisibility(View.VISIBLE);
            rv_my_answer.setVisibility(View.GONE);
        }else if(UserType.isExpert()){
            rv_my_ask.setVisibility(View.VISIBLE);
            rv_my_answer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each field that is empty or null is skipped, so its view keeps the layout default. The
     * avatar URL is read from mUserInfo, which the listener sets to this same object before
     * calling here.
     */
    private void initData(UserAccountantViewInfo info) {
        if (!TextUtils.isEmpty(info.getUserName())) {
            mUserNameTV.setText(info.getUserName());
        }
        // ShowRankImg turns the rank point into a star bitmap.
        if (info.getRankPoint() != null) {
            // 根据评分显示星级
            bar.setImageBitmap(ShowRankImg.getRankImg(getActivity(), info.getRankPoint()));
        }

        if (info.getLevel() != null) {
            mLevel.setImageBitmap(ShowRankImg.getLevelImg(getActivity(), info.getLevel()));
        }

        // 设置用户头像
        if (!TextUtils.isEmpty(mUserInfo.getHeadPortrait())) {
            String url = mUserInfo.getHeadPortrait();
            // The image loads asynchronously into face, with user_touxiang passed to the display
            // options and the display listener taken from ImageLoaderUtil.
            imageLoader.displayImage(
                    url,
                    face,
                    ImageLoaderUtil.getInstants().getDisplayImageOptions(false,
                            R.drawable.user_touxiang), ImageLoaderUtil
                            .getAnimateFirstDisplayListener());
        }
    }

    /**
     * Posts userId, and the TypeToken makes NetworkManager parse the payload as a
     * UserAccountantViewInfo. The result always arrives in getBillistRequestListener. Because the
     * method is public it can be called again, and if no dialog was created the listener simply
     * skips dismissing it.
     */
    public void getAccountInfo(int userid) {
        CoreNetRequest setReq;

        setReq = new CoreNetRequest("http://www.service-host.example/kuaigo/userAccountantView_getUserAccountantViewInfo.app",
                getBillistRequestListener);
        setReq.setMothed("post");

        setReq.put("userId", userid);
        NetworkManager.getInstance().sendRequest(setReq,
                new TypeToken<UserAccountantViewInfo>() {
                }.getType());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The views wired in initView dispatch here by id; unknown ids fall through to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.user_touxiang:
                showListDialog();
                break;
            // The star bar and the level image open the same activity and differ only in the
            // "from" extra.
            case R.id.rat_bar:
                intent = new Intent(getActivity(), RegisterProtocolActivity.class);
                intent.putExtra("from", "rank");
                startActivity(intent);
                break;
            case R.id.rat_level:
                intent = new Intent(getActivity(), RegisterProtocolActivity.class);
                intent.putExtra("from", "professional_grade");
                startActivity(intent);
                break;
            case R.id.btn_shoukuan:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                intent.putExtra("flag", "me");
                startActivity(intent);
                break;
            case R.id.btn_zhichu:
                intent = new Intent(getActivity(), MyExpenditureRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_my_application:
                intent = new Intent(getActivity(), JobApplicationActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_my_expert_to_company:
                intent = new Intent(getActivity(), MySuperviseCompanyListActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_my_job:
                intent = new Intent(getActivity(), MyInvitationActivity.class);
                startActivity(intent);
                break;
            case R.id.rv_my_pingjia:
                intent = new Intent(getActivity(), MyRankListActivity.class);
                startActivity(intent);
                break;
            // The ask and answer rows open the same list, told apart by isAnswer: false for asked
            // questions, true for answered ones.
            case R.id.rv_my_ask:
                intent = new Intent(getActivity(), MyAnswerList.class);
                intent.putExtra("isAnswer", false);
                startActivity(intent);
                break;
            case R.id.rv_my_answer:
                intent = new Intent(getActivity(), MyAnswerList.class);
                intent.putExtra("isAnswer", true);
                startActivity(intent);
                break;
            case R.id.layout_my_favorite_expert:
                intent = new Intent(getActivity(), MyFavoriteExpertListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_singin_list:
                intent = new Intent(getActivity(), SignInListActivity.class);
                startActivity(intent);
                break;
            // This starts from the host activity with ACTION_PERSONAL_INFO_REQ_CODE, so the result
            // goes to the activity's onActivityResult. The profile extra is only added once it has
            // loaded.
            case R.id.layout_my_account_info:
                intent = new Intent(getActivity(), MyAccountInfo.class);
                if (mUserInfo != null) {
                    intent.putExtra("userInfo", mUserInfo);
                }
                getActivity().startActivityForResult(intent, Constant.ACTION_PERSONAL_INFO_REQ_CODE);
                break;
            case R.id.layout_my_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_singin:
                intent = new Intent(getActivity(), SingninActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示list对话框
     */
    public void showListDialog() {

        String[] choice = {
                "拍照", "去图库"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setItems(choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (FileUtil.isExistExternalStore()) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                            PHOTO_FILE_NAME)));
                        }
                        // Request code 201 marks a camera result and 200 a gallery result; the
                        // host activity must tell them apart.
                        getActivity().startActivityForResult(intent, 201);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        getActivity().startActivityForResult(intent, 200);

                        break;
                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Results from getAccountInfo land here; the dialog is closed first whatever the outcome.
     */
    private OnRequestListener getBillistRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }

            if (CommonUtils.isReturnDataSuccess(session)) {
                // This cast relies on the TypeToken passed in getAccountInfo.
                mUserInfo = (UserAccountantViewInfo) session.getResponse().getData();
                if (mUserInfo != null) {
                    initData(mUserInfo);
                } else {
                    // The call succeeded but carried no data, so the stored username is shown
                    // instead when it is not empty.
                    if (AppParams.getInstance().getUser() != null
                            && !TextUtils.isEmpty(AppParams.getInstance().getUser().getUsername())) {
                        mUserNameTV.setText(AppParams.getInstance().getUser().getUsername());
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
                // On failure the error tip is shown and the stored username still fills the name
                // view.
                if (AppParams.getInstance().getUser() != null
                        && !TextUtils.isEmpty(AppParams.getInstance().getUser().getUsername())) {
                    mUserNameTV.setText(AppParams.getInstance().getUser().getUsername());
                }
            }
        }
    };
}
