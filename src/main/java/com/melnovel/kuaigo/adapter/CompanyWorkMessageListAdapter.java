/*
 * Shows a conversation of WorkMessage items as chat rows, with company messages on the right and
 * all other messages on the left. Every row from item_tickets_user_list contains both halves;
 * getView shows one half and hides the other based on getIsCompany. The message type then decides
 * whether the content is a text or an image URL, which is loaded through Universal Image Loader.
 * appendToList extends the list passed to the constructor and redraws.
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

public class CompanyWorkMessageListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list created here is replaced by the constructor argument, so later appends go to
	 * the caller's list.
	 */
	private List<WorkMessage> mList = new ArrayList<WorkMessage>();
	/**
	 * This holds the Universal Image Loader singleton obtained in the constructor. That library
	 * expects its init to have run before displayImage is called.
	 */
	public ImageLoader imageLoader ;
	public CompanyWorkMessageListAdapter(Context context,List<WorkMessage> list) {
		this.mContext = context;
		this.mList = list;
		imageLoader = ImageLoader.getInstance();
	}
	public void appendToList(List<WorkMessage> nlist) {
		if (nlist != null) {
			mList.addAll(nlist);
			this.notifyDataSetChanged();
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
		// Here the holder is a local variable and is taken from the recycled row's tag when a row
		// is reused.
		ViewHolder holder;
		WorkMessage item = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tickets_user_list, null);
			holder.layout_left = convertView.findViewById(R.id.layout_left);
			holder.layout_right = convertView.findViewById(R.id.layout_right);
			
			holder.ticketTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
			holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
			holder.ticketContentL = (TextView) convertView.findViewById(R.id.tv_tickets_feedback_l);
			holder.ticketContentR = (TextView) convertView.findViewById(R.id.tv_tickets_feedback_r);
			holder.iv_tickets_feedback_l = (ImageView) convertView.findViewById(R.id.iv_tickets_feedback_l);
			holder.iv_tickets_feedback_r = (ImageView) convertView.findViewById(R.id.iv_tickets_feedback_r);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item returns the row without rebinding it, so a recycled view keeps its earlier
		// content.
		if(item != null){
			// Sender side: a non-company message shows the left layout with its name, and a
			// company message shows the right layout instead. Only the visible side's name is
			// updated.
			if(!item.getIsCompany()){
				holder.layout_left.setVisibility(View.VISIBLE);
				holder.tv_name_left.setText(item.getUsername());
				holder.layout_right.setVisibility(View.GONE);
			}else{
				holder.layout_left.setVisibility(View.GONE);
				holder.layout_right.setVisibility(View.VISIBLE);
				holder.tv_name_right.setText(item.getUsername());
			}

			// Depending on getMessageType, the content is either an image URL or plain text.
			String content = item.getMessageContent();
			// For "图片" both text views are hidden and both image views are made visible. The image
			// is loaded only into the view on the sender's side, and the other one sits in the
			// hidden layout.
			if(item.getMessageType().equals("图片")){
				holder.ticketContentL.setVisibility(View.GONE);
				holder.ticketContentR.setVisibility(View.GONE);
				holder.iv_tickets_feedback_l.setVisibility(View.VISIBLE);
				holder.iv_tickets_feedback_r.setVisibility(View.VISIBLE);
				// The display options come from ImageLoaderUtil with icon_default as the default
				// drawable, and a listener is added for the first-display animation.
				imageLoader.displayImage(content, (!item.getIsCompany()) ? holder.iv_tickets_feedback_l:holder.iv_tickets_feedback_r,ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default), ImageLoaderUtil.getAnimateFirstDisplayListener());
			}else if(item.getMessageType().equals("文本")){
				holder.ticketContentL.setVisibility(View.VISIBLE);
				holder.ticketContentR.setVisibility(View.VISIBLE);
				holder.iv_tickets_feedback_l.setVisibility(View.GONE);
				holder.iv_tickets_feedback_r.setVisibility(View.GONE);
				if(!item.getIsCompany()){
					holder.ticketContentL.setText(content);
				}else{
					holder.ticketContentR.setText(content);
				}
			}
			// The time is formatted with DateUtils.simpleDateFormat2 for every non-null item,
			// whatever its type.
			holder.ticketTime.setText(DateUtils.simpleDateFormat2(item.getMessageTime()));
		}
		
		
		
		
		return convertView;
	}
	
	
	/**
	 * Holds both halves of a chat row, so a recycled row can switch sides by changing visibility
	 * alone.
	 */
	class ViewHolder {
		public TextView ticketTime;
		public TextView ticketContentL;
		public TextView ticketContentR;
		public TextView tv_name_left;
		public TextView tv_name_right;
		public View layout_left;
		public View layout_right;
		public ImageView iv_tickets_feedback_l;
		public ImageView iv_tickets_feedback_r;
	}
}
