/*
 * Thin wrappers over Toast, the soft keyboard, a clear-button view and AlertDialog, so screens
 * share one place for these calls. Every public toast method goes through showToast, which skips
 * null contexts and empty messages.
 */
package com.melnovel.kuaigo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 界面相关工具类
 */
public class UIUtils {

	public static void showCommonShortToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showCommonToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Same duration as showCommonShortToast; only the name differs.
	 */
	public static void successToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * @param isLong true 长时间显示
	 */
	public static void showToastMessage(Context context, String message, boolean isLong) {
		showToast(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	private static void showToast(Context context, String message, int duration) {
		// A null or empty message shows nothing instead of a blank toast.
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 输入框获取焦点并弹出软键盘
	 */
	public static void setFocusForView(EditText editText) {
		// The focusable flags are set first because requestFocus does nothing on a view that
		// cannot take focus, and the keyboard is only offered to a focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 光标定位到输入框文字末尾
	 */
	public static void localEditCursor(EditText editText) {
		editText.requestFocus();
		// The selection index equals the text length, so for "abc" the cursor lands after the
		// third character.
		editText.setSelection(editText.getText().length());
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param isShow true 时改为弹出软键盘
	 */
	public static void hideSoftInputMethod(Activity activity, EditText editText, boolean isShow) {
		if (activity == null || editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (isShow) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// The keyboard is hidden through this field's window token; the field need not have
			// focus.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 有文字时显示清除按钮
	 */
	public static void showOrHideClearButton(String text, ImageView clearBtn) {
		if (clearBtn == null) {
			return;
		}
		// Null and empty text both hide the button, and GONE frees its space.
		clearBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public static Dialog createDialog(Context context, String title, String message, String negativeText,
			DialogInterface.OnClickListener negativeListener, String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(negativeText, negativeListener);
		builder.setPositiveButton(positiveText, positiveListener);
		// AlertDialog closes itself after either button's listener runs, and a null listener just
		// closes it.
		return builder.create();
	}
}
