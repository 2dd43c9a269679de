/*
 * A dialog for editing a single number. It reads a "tag" string and a double "num" from its
 * arguments. It shows the number as an integer with the text preselected. On confirm it parses the
 * text back to a double and hands it, together with the saved tag, to the listener inherited from
 * BaseDialogFragment. Cancel and a successful confirm both hide the soft keyboard before
 * dismissing.
 */
package com.melnovel.kuaigo.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.util.UIUtils;

public class ChangeNumFragmentDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Returned unchanged with the result, so the listener can tell which caller opened this
     * dialog.
     */
    private String mTag;
    public static final String TAG = "ChangeNumFragmentDialog";
    private TextView mTitle;
    public static final String TAG_realProductNum = "realProductNum";

    private EditText remark_content;
    private String mTitleStr;
    public static ChangeNumFragmentDialog newInstance(Context context) {
        ChangeNumFragmentDialog remarkDialog = new ChangeNumFragmentDialog();
        return remarkDialog;
    }

    public ChangeNumFragmentDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mTag = bundle.getString("tag");
        View rootView = inflater.inflate(R.layout.change_num_dialog, container,
                false);

        remark_content = (EditText)rootView.findViewById(R.id.remark_content);
        mTitle = (TextView)rootView.findViewById(R.id.title);
        if(mTitleStr != null) {
            mTitle.setText(mTitleStr);
        }
        if(bundle != null) {
            double remarkContent = bundle.getDouble("num");
            // The (int) cast drops any fraction: 12.7 shows as "12". selectAll makes the first
            // keystroke replace the old value.
            remark_content.setText(String.valueOf((int)remarkContent));
            remark_content.selectAll();
        }
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.btn_ok:
                bundle = new Bundle();
                // Empty text shows a toast and returns without dismissing. Text that
                // Double.valueOf rejects, such as "1.2.3", lands in the catch and also leaves the
                // dialog open.
                if(remark_content.getText().toString() != null && !remark_content.getText().toString().equals("")) {
                    try {
                        double remarkContent = Double.valueOf(remark_content.getText().toString());
                        // The result stays a double, so typing "12.5" returns 12.5 even though the
                        // field was first filled with an integer.
                        bundle.putDouble("num", remarkContent);
                        // The listener runs before the keyboard is hidden and the dialog
                        // dismissed, so it sees the dialog still attached.
                        mListener.OnActionTaken(bundle, mTag);
                        UIUtils.hideSoftInputMethod(mActivity, remark_content, false);
                        dismiss();
                    } catch (NumberFormatException e){
                        UIUtils.showCommonShortToast(mActivity, "请输入有效金额");
                    }
                } else {
                    UIUtils.showCommonShortToast(mActivity, "请输入有效金额");
                    return;
                }

                break;
            case R.id.cancel:
                UIUtils.hideSoftInputMethod(mActivity, remark_content, false);
                dismiss();
                break;

        }

    }
}
