/*
 * Renders a thread of AdvisoryDetailViewInfo entries as chat bubbles, placing each message in
 * either the left or the right half of item_tickets_user_list. showLeft picks the side from the
 * entry's answer flag and from whether the current user is an expert. That user type is read once
 * from UserType when the adapter is built. getView inflates a row once and keeps its views in a
 * local ViewHolder stored as the tag. It then shows one side's layout, name and text, hides the
 * other side, and hides both image views.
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
import com.melnovel.kuaigo.pojo.AdvisoryDetailViewInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpertTopicListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, which is held by reference and
	 * grown by appendToList.
	 */
	private List<AdvisoryDetailViewInfo> mList = new ArrayList<AdvisoryDetailViewInfo>();
	private boolean isExpert;
	public ImageLoader imageLoader;

	public ExpertTopicListAdapter(Context mContext, List<AdvisoryDetailViewInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
		// Cached for the adapter's lifetime, so a later change of user type has no effect until a
		// new adapter is created.
		isExpert = UserType.isExpert();
	}

	public void appendToList(List<AdvisoryDetailViewInfo> to) {
		if (to != null) {
			mList.addAll(to);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AdvisoryDetailViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvisoryDetailViewInfo info = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tickets_user_list, null);
			holder.layout_left = convertView.findViewById(R.id.layout_left);
			holder.layout_right = convertView.findViewById(R.id.layout_right);
			holder.ticketTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ticketContentL = (TextView) convertView.findViewById(R.id.tv_tickets_feedback_l);
			holder.ticketContentR = (TextView) convertView.findViewById(R.id.tv_tickets_feedback_r);
			holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
			holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
			holder.iv_tickets_feedback_l = (ImageView) convertView.findViewById(R.id.iv_tickets_feedback_l);
			holder.iv_tickets_feedback_r = (ImageView) convertView.findViewById(R.id.iv_tickets_feedback_r);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommonUtils.log("isExpert : " + isExpert);
		CommonUtils.log("item.isIsAnswer() : " + info.isIsAnswer());
		
		if (info != null) {
			
			// Both layouts get their visibility set on every bind, because a recycled row may have
			// last shown the opposite side.
			if(showLeft(info.isIsAnswer())) {
				holder.layout_left.setVisibility(View.VISIBLE);
				holder.layout_right.setVisibility(View.GONE);
				holder.tv_name_left.setText(info.getUsername());
			} else {
				holder.layout_left.setVisibility(View.GONE);
				holder.layout_right.setVisibility(View.VISIBLE);
				holder.tv_name_right.setText(info.getUsername());
			}
			
			String content = info.getAnswerContent();
			// Both image views are hidden on every bind; only the text content is shown.
			holder.iv_tickets_feedback_l.setVisibility(View.GONE);
			holder.iv_tickets_feedback_r.setVisibility(View.GONE);
			if(showLeft(info.isIsAnswer())) {
				holder.ticketContentL.setText(content);
				holder.ticketContentL.setVisibility(View.VISIBLE);
				holder.ticketContentR.setVisibility(View.GONE);
			} else {
				holder.ticketContentR.setText(content);
				holder.ticketContentL.setVisibility(View.GONE);
				holder.ticketContentR.setVisibility(View.VISIBLE);
			}
			// The time label is set outside the side choice, since the row has only one time view
			// for both sides.
			holder.ticketTime.setText(DateUtils.simpleDateFormat2(info.getDateAdded()));
		}
		return convertView;
	}
	
	/**
	 * Returns true when isTopic differs from isExpert. An answer shows left for a non-expert and
	 * right for an expert, while a question shows left for an expert and right for a non-expert.
	 * Example: isExpert true and isTopic false take the else branch and return true.
	 */
	private boolean showLeft(boolean isTopic) {
		boolean b = false;
		if (isTopic) {
			b = !isExpert;
		} else {
			b = isExpert;
		}
		return b;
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
