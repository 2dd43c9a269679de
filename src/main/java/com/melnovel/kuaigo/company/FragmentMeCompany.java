/*
 * Shows the company user's own profile page: the layout is inflated, its rows are wired to this
 * fragment as click listener, and, when a logged-in user with an id exists, a loading dialog is
 * shown while the account record is fetched by that id. The network callback dismisses the dialog,
 * keeps the returned User in mUserInfo and fills in the name and avatar. That cached User is later
 * passed as an extra to several of the activities opened from onClick. Tapping the avatar offers a
 * choice between camera and gallery, whose results go to the hosting activity rather than to this
 * fragment.
 */
package com.melnovel.kuaigo.company;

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
import com.melnovel.kuaigo.activity.MyFavoriteExpertListActivity;
import com.melnovel.kuaigo.activity.my.MyAnswerList;
import com.melnovel.kuaigo.activity.my.MyCollectionActivity;
import com.melnovel.kuaigo.activity.my.MyRankListActivity;
import com.melnovel.kuaigo.activity.my.SettingActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FragmentMeCompany extends Fragment implements View.OnClickListener {

    private TextView mTitleTV;
    private TextView mUserNameTV;
    /**
     * Null until the account request succeeds with data; onClick checks it before adding the
     * userInfo extra, so rows tapped before the reply open their screens without it.
     */
    private User mUserInfo;
    private ImageView mUserIcon;
    /**
     * Created only in onCreateView when a user id is known, so it can stay null; the callback and
     * onDestroyView both check for null before dismissing.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    public void setFace(ImageView face) {
        this.face = face;
    }

    public ImageView getFace() {
        return face;
    }

    /**
     * Found by the same id as mUserIcon, so both fields refer to one ImageView; this reference is
     * the one given the click listener that opens the photo dialog.
     */
    private ImageView face;

    /**
     * Fetched in onCreate, which runs before onCreateView, so it is ready when initData is called
     * from the account response.
     */
    public ImageLoader imageLoader;
    /**
     * Name of the file in the external storage root that the camera is asked to write its picture
     * to.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so nothing is attached here; the fragment manager adds the
        // returned view to its container.
        View rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_me_company, null);
        initView(rootView);

        // The request is sent only when both a user and its id are known; otherwise no dialog is
        // shown and the name and avatar keep their layout defaults.
        if (AppParams.getInstance().getUser() != null && AppParams.getInstance().getUser().getId() != null) {
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
            mLoadingProgressDialog.show();
            // The id is unboxed to int for getAccountInfo; the null check above keeps this from
            // throwing.
            getAccountInfo(AppParams.getInstance().getUser().getId());
        }

        return rootView;
    }

    private void initView(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
        mTitleTV.setText("我的");
        mUserNameTV = (TextView) view.findViewById(R.id.tv_user_name);
        mUserIcon = (ImageView) view.findViewById(R.id.user_touxiang);

        view.findViewById(R.id.layout_my_favorite_expert).setOnClickListener(this);
        view.findViewById(R.id.layout_my_account_info).setOnClickListener(this);
        view.findViewById(R.id.layout_my_setting).setOnClickListener(this);
        view.findViewById(R.id.rv_myinfo).setOnClickListener(this);
        view.findViewById(R.id.rv_my_application).setOnClickListener(this);
        view.findViewById(R.id.rv_my_job).setOnClickListener(this);
        view.findViewById(R.id.btn_zhichu).setOnClickListener(this);
        view.findViewById(R.id.rv_my_ask).setOnClickListener(this);
        view.findViewById(R.id.rv_my_candidate).setOnClickListener(this);
        view.findViewById(R.id.rv_my_ask).setOnClickListener(this);
        view.findViewById(R.id.rv_my_comment).setOnClickListener(this);
        face = (ImageView) view.findViewById(R.id.user_touxiang);
        face.setOnClickListener(this);
    }

    /**
     * A null or empty name or avatar URL is skipped, leaving that view as it was, so a user
     * without a head portrait keeps the image already shown.
     */
    private void initData(User info) {
        if (!TextUtils.isEmpty(info.getUsername())) {
            mUserNameTV.setText(info.getUsername());
        }

        if (!TextUtils.isEmpty(info.getHeadPortrait())) {
            String url = info.getHeadPortrait();
            imageLoader.displayImage(url, mUserIcon,
                    ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
                    ImageLoaderUtil.getAnimateFirstDisplayListener());
        }
    }

    /**
     * Handles the reply to getAccountInfo for success and failure alike, so the dialog is
     * dismissed first in both cases.
     */
    private OnRequestListener getBillistRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {

            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }

            if (CommonUtils.isReturnDataSuccess(session)) {

                // The cast relies on the TypeToken<User> passed to sendRequest in getAccountInfo;
                // changing the type there means changing it here too.
                mUserInfo = (User) session.getResponse().getData();
                if (mUserInfo != null) {
                    initData(mUserInfo);
                }

            } else {
                // On failure mUserInfo keeps its earlier value, which is null on a first load.
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
            }
        }
    };

    /**
     * Posts the user id as the id parameter; the TypeToken tells NetworkManager to parse the data
     * as a single User, delivered to getBillistRequestListener.
     */
    private void getAccountInfo(int userid) {
        CoreNetRequest request = new CoreNetRequest("http://www.appserver.example/app/userView_getUserViewInfo.app",
                getBillistRequestListener);
        request.setMothed("post");
        request.put("id", userid);
        NetworkManager.getInstance().sendRequest(request, new TypeToken<User>() {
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
        // Dismissed here so the dialog does not stay up once the view is gone; a reply arriving
        // later finds it no longer showing and skips the dismiss.
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_touxiang:
                showListDialog();
                break;
            case R.id.btn_zhichu:
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                intent.putExtra("flag", "company");
                startActivity(intent);
                break;
            case R.id.rv_my_application:    //我的需求
                Intent intentRequire = new Intent(getActivity(), MyDemandList.class);
                if (mUserInfo != null)
                    intentRequire.putExtra("userInfo", mUserInfo);
                startActivity(intentRequire);
                break;
            case R.id.rv_my_job:
                Intent intentProtocal = new Intent(getActivity(), ProtocolActivity.class);
                if (mUserInfo != null)
                    intentProtocal.putExtra("userInfo", mUserInfo);
                startActivity(intentProtocal);
                break;
            case R.id.rv_my_ask:     //我的提问
                Intent intent1 = new Intent(getActivity(), MyAnswerList.class);
                intent1.putExtra("isAnswer", false);
                startActivity(intent1);
                break;
            case R.id.layout_my_favorite_expert: //我的收藏
                Intent intentFavoriteExpert = new Intent(getActivity(), MyFavoriteExpertListActivity.class);
                startActivity(intentFavoriteExpert);
                break;
            case R.id.layout_my_account_info: //基本信息
                Intent intentAccountInfo = new Intent(getActivity(), MyCompanyInfoDetail.class);
                if (mUserInfo != null)
                    intentAccountInfo.putExtra("userInfo", mUserInfo);
                startActivity(intentAccountInfo);
                break;
            case R.id.layout_my_setting:
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.rv_my_candidate:
                Intent intentCandidate = new Intent(getActivity(), JobCandidateActivity.class);
                startActivity(intentCandidate);
                break;
            case R.id.rv_my_comment:    //我的评论
                Intent intentComment = new Intent(getActivity(), MyRankListActivity.class);
                // The company id is joined with an empty string, so the id extra is a String; a
                // company id of 42 is sent as "42".
                if (mUserInfo != null)
                    intentComment.putExtra("id", mUserInfo.getCompanyId() + "");
                startActivity(intentComment);
                break;
        }
    }

    /**
     * Offers two items; index 0 starts the camera and index 1 the gallery picker.
     */
    public void showListDialog() {
        //需要定义一个数组来承载这个List里面的数据。
        final String[] list_data = {"拍照", "去图库"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setItems(list_data, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whic) {
                switch (whic) {
                    case 0:
                        // 调用相机拍照
                        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (FileUtil.isExistExternalStore()) {
                            // The output file is set only when external storage is available;
                            // without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns a small bitmap in
                            // the result data instead of writing a file.
                            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                        }
                        // Started through the activity, so the result with request code 201
                        // reaches the hosting activity's onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent_photo, 201);
                        break;
                    case 1:
                        Intent intent2Grally = new Intent(Intent.ACTION_PICK);
                        // 其实就是要选择image下面的内容
                        intent2Grally.setType("image/*");
                        // Routed the same way as the camera case but with request code 200, so the
                        // activity must tell the two codes apart.
                        getActivity().startActivityForResult(intent2Grally, 200);
                        break;
                }
            }

        });
        builder.create().show();
    }
}
