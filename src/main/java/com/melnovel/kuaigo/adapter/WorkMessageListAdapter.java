/*
 * Shows work-order messages as a two-sided conversation. A message goes on the left when
 * getIsCompany is TRUE and on the right otherwise, with the sender's name and the message time.
 * Each message is either an image, whose content string is passed to the image loader as a URL, or
 * text, which is written into the text view on the sender's side. The row view is inflated and
 * tagged before the item is checked for null, and the holder is a local variable, so no binding
 * state outlives a single call. appendToList grows the caller's list in place and redraws.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.WorkMessage;
import com.melnovel.kuaigo.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表
 */
public class WorkMessageListAdapter extends BaseAdapter {
	/**
	 * The empty ArrayList is replaced by the constructor's argument, so the adapter works on the
	 * caller's list object.
	 */
	private List<WorkMessage> mList = new ArrayList<WorkMessage>();
	private Context mContext;

	/**
	 * ImageLoader using Universal Image Loader
	 */
	public ImageLoader imageLoader;

	public WorkMessageListAdapter(Context context, List<WorkMessage> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * A null argument changes nothing and triggers no redraw.
	 */
	public void appendToList(List<WorkMessage> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// getItem reads the list directly, so the position must be within 0 and getCount() - 1.
		WorkMessage workMessage = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tickets_user_list, null);
			holder.layout_left = convertView.findViewById(R.id.layout_left);
			holder.layout_right = convertView.findViewById(R.id.layout_right);
			holder.ticketTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ticketContentL = (TextView) convertView
					.findViewById(R.id.tv_tickets_feedback_l);
			holder.ticketContentR = (TextView) convertView
					.findViewById(R.id.tv_tickets_feedback_r);

			holder.tv_name_right = (TextView) convertView
					.findViewById(R.id.tv_name_right);
			holder.tv_name_left = (TextView) convertView
					.findViewById(R.id.tv_name_left);

			holder.iv_tickets_feedback_l = (ImageView) convertView
					.findViewById(R.id.iv_tickets_feedback_l);
			holder.iv_tickets_feedback_r = (ImageView) convertView
					.findViewById(R.id.iv_tickets_feedback_r);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (workMessage != null) {

			// A null getIsCompany counts as false, so such a message goes to the right side.
			if (workMessage.getIsCompany() != null && workMessage.getIsCompany()) {
				holder.layout_left.setVisibility(View.VISIBLE);
				holder.layout_right.setVisibility(View.GONE);
				holder.tv_name_left.setText(workMessage.getUsername());

			} else {

				holder.layout_left.setVisibility(View.GONE);
				holder.layout_right.setVisibility(View.VISIBLE);
				holder.tv_name_right.setText(workMessage.getUsername());

			}

			String content = workMessage.getMessageContent();
			// The type is compared with exact strings. A type other than "图片" or "文本" leaves the
			// content views' visibility and text as they were.
			if (workMessage.getMessageType().equals("图片")) {
				// All four content views get their visibility set, on the left and the right
				// alike, but only the image view on the sender's side receives this image.
				holder.ticketContentL.setVisibility(View.GONE);
				holder.ticketContentR.setVisibility(View.GONE);
				holder.iv_tickets_feedback_l.setVisibility(View.VISIBLE);
				holder.iv_tickets_feedback_r.setVisibility(View.VISIBLE);

				imageLoader
						.displayImage(
								content,
								Boolean.TRUE.equals(workMessage.getIsCompany()) ? holder.iv_tickets_feedback_l
										: holder.iv_tickets_feedback_r,
								ImageLoaderUtil.getInstants()
										.getDisplayImageOptions(false,
												R.drawable.icon_default),
								ImageLoaderUtil.getAnimateFirstDisplayListener());
			} else if (workMessage.getMessageType().equals("文本")) {
				holder.ticketContentL.setVisibility(View.VISIBLE);
				holder.ticketContentR.setVisibility(View.VISIBLE);
				holder.iv_tickets_feedback_l.setVisibility(View.GONE);
				holder.iv_tickets_feedback_r.setVisibility(View.GONE);

				// Only the text view on the sender's side receives this message's text; the view
				// on the other side is not written.
				if (Boolean.TRUE.equals(workMessage.getIsCompany()))
					holder.ticketContentL.setText(content);
				else
					holder.ticketContentR.setText(content);
			}
			// The time is set for every non-null message, whatever its type.
			holder.ticketTime.setText(DateUtils.simpleDateFormat2(workMessage
					.getMessageTime()));
		}
		return convertView;
	}

	class ViewHolder {
		public View layout_left;
		public View layout_right;
		public TextView ticketTime;
		public TextView ticketContentL;
		public TextView ticketContentR;
		public TextView tv_name_right;
		public TextView tv_name_left;
		public ImageView iv_tickets_feedback_l;
		public ImageView iv_tickets_feedback_r;
	}

}
