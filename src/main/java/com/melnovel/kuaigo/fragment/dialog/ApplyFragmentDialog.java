/*
 * Approval dialog on the shared comment layout, with the title and both buttons relabeled: 同意
 * reports agreement, 驳回 reports rejection, and the close button dismisses without reporting. Both
 * reports hide the soft keyboard first and carry the trimmed comment.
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
 * 审批申请：填写审批意见，同意或驳回。
 * Reports "isAgree" and "resultComment" (the typed text, "" when empty), with the fragment tag
 * as action.
 */
public class ApplyFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText mCommentET;

    public static ApplyFragmentDialog newInstance() {
        return new ApplyFragmentDialog();
    }

    public ApplyFragmentDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_comment, container, false);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("审批");
        mCommentET = (EditText) rootView.findViewById(R.id.et_comment);
        mCommentET.setHint("请输入审批意见");
        Button agreeBtn = (Button) rootView.findViewById(R.id.btn_ok);
        agreeBtn.setText("同意");
        agreeBtn.setOnClickListener(this);
        // The layout's cancel button serves as the reject action.
        Button refuseBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        refuseBtn.setText("驳回");
        refuseBtn.setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                sendResult(true);
                break;
            case R.id.btn_cancel:
                sendResult(false);
                break;
            case R.id.btn_close:
                // Hides the keyboard before dismissing so it is not left open once the dialog is
                // gone.
                UIUtils.hideSoftInputMethod(mActivity, mCommentET, false);
                dismiss();
                break;
        }
    }

    private void sendResult(boolean isAgree) {
        UIUtils.hideSoftInputMethod(mActivity, mCommentET, false);
        // Without a listener nothing is reported, but the dialog still closes.
        if (mListener != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAgree", isAgree);
            // Trimmed, so a comment of only spaces is reported as "".
            bundle.putString("resultComment", mCommentET.getText().toString().trim());
            // The fragment tag serves as the action, letting one listener tell this dialog's
            // result from others.
            mListener.OnActionTaken(bundle, getTag());
        }
        dismiss();
    }
}
