/*
 * Fills a grid of image cells from ApplyViewInfo items and loads each cell's picture with the
 * shared ImageLoader. getView inflates item_image_gridview only for new cells, keeps the ImageView
 * in a ViewHolder tag and binds the picture on every call.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.ApplyViewInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 申请详情的图片表格：每格显示一条申请的附图。
 */
public class ApplyDetailListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApplyViewInfo> mList;
	private ImageLoader imageLoader;

	public ApplyDetailListAdapter(Context context, List<ApplyViewInfo> list) {
		mContext = context;
		mList = list;
		// The Universal Image Loader singleton must be initialised with a configuration before the
		// first displayImage call, or that call throws.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ApplyViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_gridview, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			((CheckBox) convertView.findViewById(R.id.cb_select)).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ApplyViewInfo item = mList.get(position);
		imageLoader.displayImage(item.getApplyPic(), holder.iv_image,
				ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),
				ImageLoaderUtil.getAnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_image;
	}
}
