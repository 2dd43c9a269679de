/*
 * Shows a spinner beside a text line in a white horizontal panel, built fully in the constructor
 * so the dialog can be shown at once.
 */
package com.melnovel.kuaigo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnovel.kuaigo.R;

/**
 * 加载中对话框：转圈 + 提示文字。
 */
public class LoadingProgressDialog extends Dialog {

	/**
	 * Kept so the text can change after construction, even while the dialog is showing.
	 */
	private TextView mMessageView;

	public LoadingProgressDialog(Context context) {
		super(context, R.style.FragmentDialog);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.BLACK);
		mMessageView.setPadding(padding, 0, 0, 0);
		// Default text until setMessageContent replaces it.
		mMessageView.setText("加载中...");
		layout.addView(mMessageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}

	public void setMessageContent(String message) {
		mMessageView.setText(message);
	}

	public boolean isLoading() {
		// Loading means only that the dialog is currently visible; no separate flag is kept.
		return isShowing();
	}
}
