/*
 * Shows the replies to one topic as list rows with the replier's name, the answer text, the time,
 * an avatar and two status icons. It also decides, for each row, which action buttons the current
 * user may see. The topic poster's id and the signed-in user's id are read once in the
 * constructor. ctrBtnByUserType compares them with each reply's replier id to choose between the
 * take button, the recommend button or no buttons. Every button sends its clicks to this adapter's
 * onClick. That method reads the row position from the button's tag and passes the position and
 * item to the listener set with setOnListViewBtnClickListener.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.TopicReplyViewInfo;
import com.melnovel.kuaigo.pojo.TopicViewInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 问题回复列表
 */
public class TopicReplyListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;

	/**
	 * Keeps -1 when no user is signed in at construction time.
	 */
	private int mCurrentUserId = -1; // 当前用户 Id
	/**
	 * Keeps -1 when the constructor receives a null topic.
	 */
	private int mCurrentTopicPosterId = -1; // 当前问题 创建用户 Id
	/**
	 * The take button is offered only while this is false.
	 */
	private boolean mTopicIsAccepted; // 问题是否采纳

	List<TopicReplyViewInfo> mList;
	/**
	 * Reassigned on every getView call and read only within that call.
	 */
	ViewHolder holder;
	/**
	 * ImageLoader using Universal Image Loader
	 */
	public ImageLoader imageLoader;
	private OnListViewBtnClickListener mListener;

	public TopicReplyListAdapter(Context context, List<TopicReplyViewInfo> list, TopicViewInfo topicInfo) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
		if (topicInfo != null) {
			mCurrentTopicPosterId = topicInfo.getPosterId();
		}
		// The user is read only here, so a later sign-in or sign-out does not change which buttons
		// show until a new adapter is built.
		if (AppParams.getInstance().getUser() != null) {
			mCurrentUserId = AppParams.getInstance().getUser().getId();
		}
	}

	/**
	 * With no listener set, button clicks are logged and otherwise ignored.
	 */
	public void setOnListViewBtnClickListener(OnListViewBtnClickListener l) {
		this.mListener = l;
	}

	public void appendToList(List<TopicReplyViewInfo> list) {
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
	public TopicReplyViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicReplyViewInfo info = mList.get(position);
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_topic_answer_listview, null);
				holder.iv_expert_icon = (ImageView) convertView
						.findViewById(R.id.iv_expert_icon);
				holder.tv_topic_name = (TextView) convertView
						.findViewById(R.id.tv_topic_name);
				holder.tv_topic_content = (TextView) convertView
						.findViewById(R.id.tv_topic_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				// button
				holder.layout_item_btn = convertView.findViewById(R.id.layout_item_btn);
				holder.btn_recommend = (Button) convertView.findViewById(R.id.btn_recommend);
				holder.btn_ask = (Button) convertView.findViewById(R.id.btn_ask);
				holder.btn_take = (Button) convertView.findViewById(R.id.btn_take);

				holder.iv_iscaina = (ImageView) convertView
						.findViewById(R.id.iv_iscaina);
				holder.iv_istuijian = (ImageView) convertView
						.findViewById(R.id.iv_istuijian);

				// The adapter itself handles the clicks and is registered once per inflated row;
				// the row is identified later from the button's tag.
				holder.btn_recommend.setOnClickListener(this);
				holder.btn_ask.setOnClickListener(this);
				holder.btn_take.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_topic_name.setText(info.getReplyerName());
			holder.tv_topic_content.setText("答：" + info.getReplyContent());
			holder.tv_time.setText(DateUtils.simpleDateFormat2(info
					.getReplyTime()));

			String url = info.getReplyerHeadPortrait();
			imageLoader.displayImage(url, holder.iv_expert_icon,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());

			// Tags are reset on every bind so that a recycled button reports the position of the
			// row it now shows, not the row it was built for.
			holder.btn_recommend.setTag(position);
			holder.btn_ask.setTag(position);
			holder.btn_take.setTag(position);

			// Both branches set visibility, so a recycled row never keeps another reply's accepted
			// or recommended icon.
			if (info.isIsAccepted()) {
				holder.iv_iscaina.setVisibility(View.VISIBLE);
				holder.iv_iscaina
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.icon_cai));
			} else {
				holder.iv_iscaina.setVisibility(View.GONE);
			}

			if (info.isIsRecommand()) {
				holder.iv_istuijian.setVisibility(View.VISIBLE);
				holder.iv_istuijian
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.icon_jian));
			} else {
				holder.iv_istuijian.setVisibility(View.GONE);
			}

			ctrBtnByUserType(info, holder.btn_recommend, holder.btn_ask, holder.btn_take, holder.layout_item_btn);
		}
		return convertView;
	}

	/**
	 * 根据用户类型对按钮现实进行控制
	 * 
	 * @param info
	 * @param btn_recommend
	 * @param btn_ask
	 * @param btn_take
	 * @param layout_item_btn
	 */
	private void ctrBtnByUserType(TopicReplyViewInfo info,
			Button btn_recommend, Button btn_ask, Button btn_take, View layout_item_btn) {

		// The three ids are logged, then one case is picked. For example, if user 7 posted the
		// topic, user 9 wrote this reply and the topic is not accepted, the take case applies, and
		// the take button and its container show unless this reply is already accepted. An expert
		// who neither posted the topic nor wrote the reply gets the recommend case instead.
		// btn_ask is hidden on every path.
		CommonUtils.log("----------------------");
		CommonUtils.log("mCurrentUserId = " + mCurrentUserId);
		CommonUtils.log("mCurrentTopicPosterId = " + mCurrentTopicPosterId);
		CommonUtils.log("item.getReplyerId = " + info.getReplyerId());

		// 当前用户为问题创建用户时&&非问题回复创建用户 可进行采纳
		if ((mCurrentTopicPosterId == mCurrentUserId)
				&& (info.getReplyerId() != mCurrentUserId)
				&& !mTopicIsAccepted) {
			btn_recommend.setVisibility(View.GONE);
			btn_ask.setVisibility(View.GONE);
			if(info.isIsAccepted()){
				btn_take.setVisibility(View.GONE);
				layout_item_btn.setVisibility(View.GONE);
			}else{
				btn_take.setVisibility(View.VISIBLE);
				layout_item_btn.setVisibility(View.VISIBLE);
			}
		}
		// 当前用户为专家用户（非问题创建用户）&& 该问题非当前用户回复的问题时，可进行推荐
		else if ((UserType.isExpert())
				&& (mCurrentTopicPosterId != mCurrentUserId)
				&& (info.getReplyerId() != mCurrentUserId)) {
			// An already recommended reply hides the recommend button together with the whole
			// button container.
			if(info.isIsRecommand()){
				btn_recommend.setVisibility(View.GONE);
				layout_item_btn.setVisibility(View.GONE);
			}else{
				btn_recommend.setVisibility(View.VISIBLE);
				layout_item_btn.setVisibility(View.VISIBLE);
			}

			btn_ask.setVisibility(View.GONE);
			btn_take.setVisibility(View.GONE);
		} else {
			// Any other viewer, including the author of this reply, sees no buttons and no
			// container.
			btn_recommend.setVisibility(View.GONE);
			btn_ask.setVisibility(View.GONE);
			btn_take.setVisibility(View.GONE);
			layout_item_btn.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		public ImageView iv_expert_icon;
		public TextView tv_topic_name;
		public TextView tv_topic_content;
		public TextView tv_time;
		public Button btn_recommend;
		public Button btn_ask;
		public Button btn_take;
		public ImageView iv_iscaina;
		public ImageView iv_istuijian;
		public View layout_item_btn;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set while binding; the bounds check drops any click whose
		// position no longer falls inside the list.
		int position = (Integer) v.getTag();
		CommonUtils.log("onClick : " + position);
		if (position != -1 && position < getCount()) {
			if (mListener != null)
				mListener.onClick(v, position, getItem(position));
		}
	}
}
