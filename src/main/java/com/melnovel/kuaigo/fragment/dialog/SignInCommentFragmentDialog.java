/*
 * Sign-in note dialog on the shared comment layout: the title is built from the sign-in type and
 * any earlier note is prefilled. OK reports the trimmed text, and cancel closes without reporting.
 * Both buttons hide the soft keyboard before dismissing.
 */
package com.melnovel.kuaigo.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.util.UIUtils;

/**
 * 签到备注：Arguments "signinType" (上班 / 下班) and optional "comment" (the note being edited).
 * OK reports "isAgree" = true and "resultComment" (the typed text, never null); cancel just closes.
 */
public class SignInCommentFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText mCommentET;

    public SignInCommentFragmentDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_comment, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        mCommentET = (EditText) rootView.findViewById(R.id.et_comment);
        mCommentET.setHint("请输入备注");
        Bundle bundle = getArguments();
        // Missing arguments or type fall back to the plain title, e.g. type "上班" gives "上班签到" and
        // none gives "签到".
        String signinType = bundle != null ? bundle.getString("signinType") : null;
        title.setText(signinType != null ? signinType + "签到" : "签到");
        String comment = bundle != null ? bundle.getString("comment") : null;
        if (comment != null) {
            mCommentET.setText(comment);
            // Puts the cursor after the prefilled note so typing continues it.
            mCommentET.setSelection(comment.length());
        }
        Button okBtn = (Button) rootView.findViewById(R.id.btn_ok);
        okBtn.setText("确定");
        okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(this);
        // With the close button hidden, cancel is the only way out inside the dialog.
        rootView.findViewById(R.id.btn_close).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                UIUtils.hideSoftInputMethod(mActivity, mCommentET, false);
                if (mListener != null) {
                    Bundle bundle = new Bundle();
                    // Always true; these are the same keys ApplyFragmentDialog uses, so the result
                    // has the same shape.
                    bundle.putBoolean("isAgree", true);
                    // Trimmed, so a note of only spaces comes back as "".
                    bundle.putString("resultComment", mCommentET.getText().toString().trim());
                    // The fragment tag serves as the action; nothing is reported when no listener
                    // is set, though the dialog still closes.
                    mListener.OnActionTaken(bundle, getTag());
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                UIUtils.hideSoftInputMethod(mActivity, mCommentET, false);
                dismiss();
                break;
        }
    }
}
