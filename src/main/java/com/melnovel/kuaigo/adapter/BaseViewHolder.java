package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Row holder for {@link CommonAdapter}: inflates the row layout once, keeps it as the row's tag
 * and caches the views looked up by id. Setters return the holder so calls can be chained.
 */
public class BaseViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;

	private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		// The parent is passed but the row is not attached to it (false); the list attaches the
		// row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again on a recycled row.
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder of a recycled row, or a new one for a fresh row.
	 */
	public static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled row tagged with anything else gets a fresh row instead of a failed cast.
		// layoutId is not checked, so one adapter should use one layout.
		if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
			return new BaseViewHolder(context, parent, layoutId);
		}
		return (BaseViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// Only the first lookup of an id searches the row. An id not in the row stays null and is
		// searched again each time.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * viewId must name a TextView, or the cast throws.
	 */
	public BaseViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public BaseViewHolder setTextBgColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
		return this;
	}

	@SuppressWarnings("deprecation")
	public BaseViewHolder setTextBgDrawable(int viewId, Drawable drawable) {
		getView(viewId).setBackgroundDrawable(drawable);
		return this;
	}

	public BaseViewHolder setVisible(int viewId, boolean visible) {
		// Hidden views use GONE, so they take no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseViewHolder setImage(int viewId, Bitmap bitmap) {
		((ImageView) getView(viewId)).setImageBitmap(bitmap);
		return this;
	}

	public BaseViewHolder setRatingBar(int viewId, int rating) {
		((RatingBar) getView(viewId)).setRating(rating);
		return this;
	}
}
