/*
 * Lists AdvisoryInfo consultations in item_my_answer_listview rows, showing a name and avatar,
 * last reply time, question text, status and reply count. The isAnswer flag given at construction
 * decides whose name and avatar appear: the accountant's when true, the expert's when false. The
 * adapter also serves as a click listener: it resolves a clicked view's position tag to its item
 * and passes both to an optional OnListViewBtnClickListener.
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
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.pojo.AdvisoryInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAnswerListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	List<AdvisoryInfo> mList;
	ViewHolder holder;
	public ImageLoader imageLoader;
	/**
	 * Fixed at construction; both the name text and the avatar URL are chosen with it, so they
	 * refer to the same person.
	 */
	private boolean mIsAnswer;
    
    /**
     * Optional; clicks are dropped while it is null.
     */
    private OnListViewBtnClickListener mListener;

	public MyAnswerListAdapter(Context mContext, List<AdvisoryInfo> mList,
			boolean isAnswer) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
		this.mIsAnswer = isAnswer;
	}

	public void setOnListViewBtnClickListener(
			OnListViewBtnClickListener mListener) {
		this.mListener = mListener;
	}

	public void appendToList(List<AdvisoryInfo> to) {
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
	public AdvisoryInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvisoryInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_answer_listview, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
				holder.tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_questionContent = (TextView) convertView.findViewById(R.id.tv_questionContent);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_expert_name.setText(mIsAnswer ? item.getAccountantName(): item.getExpertName());
			// Shows the time of the last reply, formatted by DateUtils.simpleDateFormat2.
			holder.tv_time.setText(DateUtils.simpleDateFormat2(item.getLastReplyTime()));
			holder.tv_questionContent.setText(item.getQuestionContent());
			holder.tv_status.setText("状态:" + item.getStatus());
			// Example: a reply count of 3 gets the prefix 问答： and the suffix 条, giving 问答：3条.
			holder.tv_reply_count.setText("问答："+ item.getReplyCount() + "条");

			String s = mIsAnswer ? item.getAccountantHeadPortrait():item.getExpertHeadPortrait();
			// 设置头像
			imageLoader.displayImage(s, holder.imageView,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false,
							R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());

		}
		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView tv_expert_name;
		public TextView tv_time;
		public TextView tv_questionContent;
		public TextView tv_status;
		public TextView tv_reply_count;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer position. A -1, or an index at or past
		// getCount, is ignored, so a stale tag from a row that no longer exists is not forwarded.
		int position = (Integer) v.getTag();
		CommonUtils.log("onClick : " + position);

		if (position != -1 && position<getCount()) {
			if(mListener != null) {
				mListener.onClick(v, position, getItem(position));
			}
		}
	}
}
