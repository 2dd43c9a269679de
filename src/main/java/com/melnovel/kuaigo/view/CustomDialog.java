/*
 * Builds a dialog whose view is assembled in code: a vertical white panel holding a title, a
 * message and a row of buttons. The Builder stores text and listeners, and create turns them into
 * a new CustomDialog on each call. Empty title or message views are hidden, and a button exists
 * only if its text was set.
 */
package com.melnovel.kuaigo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovel.kuaigo.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮，由 {@link Builder} 创建。
 * A button calls its listener with this dialog and does not close it by itself: the listener
 * dismisses it (UpdateSoftwareManager relies on this to keep the install dialog open).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		/**
		 * Drawable resource id for the positive button; 0 keeps the platform default background.
		 */
		private int positiveButtonBg;
		private String negativeButtonText;
		/**
		 * Either may be null; the matching button then just dismisses on click.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The id is resolved at once through the Builder's context.
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		/**
		 * @param background drawable of the button, e.g. R.drawable.orange_btn
		 */
		public Builder setPositiveButton(int background, String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonBg = background;
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Leaves any background set earlier in place, since only the text and listener change.
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so the button click listeners below can pass it to the callbacks.
			final CustomDialog dialog = new CustomDialog(context, R.style.FragmentDialog);
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(padding, padding, padding, padding);

			TextView titleView = new TextView(context);
			titleView.setTextSize(18);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(title);
			// Null and empty titles both hide the view so it takes no space.
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			layout.addView(titleView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView messageView = new TextView(context);
			messageView.setTextSize(16);
			messageView.setTextColor(Color.DKGRAY);
			messageView.setPadding(0, padding, 0, padding);
			messageView.setText(message);
			messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			layout.addView(messageView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// A null text skips the button, but an empty string still adds a blank one.
			if (positiveButtonText != null) {
				Button positiveButton = new Button(context);
				positiveButton.setText(positiveButtonText);
				if (positiveButtonBg != 0) {
					positiveButton.setBackgroundResource(positiveButtonBg);
				}
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							// The constant lets one listener object serve both buttons by checking
							// its which argument.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
				// Added first, so the positive button sits left of the negative one; each takes
				// weight 1, so a lone button fills the row.
				buttons.addView(positiveButton, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			if (negativeButtonText != null) {
				Button negativeButton = new Button(context);
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
				buttons.addView(negativeButton, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			// The button row is added even when empty, in which case it has no height.
			layout.addView(buttons, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The content is set before returning, so callers only need to call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
