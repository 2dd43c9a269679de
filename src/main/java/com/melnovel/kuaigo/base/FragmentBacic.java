/*
 * Base for frameless, transparent dialog fragments that logs its attach and listener calls.
 * onAttach stores the host activity and the input-method manager, and onCreate sets the
 * FragmentDialog theme with no frame. onCreateDialog builds a dialog that closes on an outside
 * touch and, while handleBack is false, on the back key. Its nested OnActionListener is a separate
 * type from the one in BaseDialogFragment, so a listener written for one cannot be passed to the
 * other.
 */
package com.melnovel.kuaigo.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.util.CommonUtils;

public class FragmentBacic extends DialogFragment
{
    public OnActionListener mListener;
    protected LayoutInflater layoutInflater;
    protected KuaiGoApplication application;
    /**
     * Checked only when onCreateDialog runs, so a subclass that wants the back key for itself must
     * set this to true before the dialog is created.
     */
    protected boolean handleBack = false;
    public Activity mActivity;
    protected InputMethodManager imm;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
        	CommonUtils.log("--------------FragmentBacic onAttach----------");
        	mActivity = activity;
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnActionListener");
        }
    }

    public void setOnActionListener(OnActionListener listener)
    {
    	CommonUtils.log("--------------FragmentBacic setOnActionListener----------");
        // The listener is held until replaced and remains null if never set; nothing in this class
        // calls it, so a subclass must check for null before calling OnActionTaken.
        mListener = listener;
    }

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater(savedInstanceState);
        application = KuaiGoApplication.getInstance();
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.FragmentDialog;
        // Must run before onCreateDialog builds the dialog, since the style and theme are read
        // when the dialog is created.
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        if (!handleBack)
        {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Every back key event is consumed and dismisses the fragment, which also
                    // removes it from its fragment manager.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        return dialog;
    }

    /**
     * Callback for a subclass to hand a result back, with the payload in the Bundle and a string
     * naming the action.
     */
    public interface OnActionListener
    {
        void OnActionTaken(Bundle data, String action);
    }
}
