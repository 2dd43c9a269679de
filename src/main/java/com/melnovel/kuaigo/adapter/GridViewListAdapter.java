/*
 * Fills a grid of teachers from TeacherInfo items, each cell showing the photo, name and
 * specialty. getView inflates item_expert_gridview only for new cells and keeps its views in a
 * ViewHolder tag. On every call it sets both texts and starts the photo load through the shared
 * ImageLoader, so recycled cells show the current teacher.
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
import com.melnovel.kuaigo.pojo.TeacherInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 名师表格：每格显示讲师照片、姓名和擅长领域。
 */
public class GridViewListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeacherInfo> mList;
	private ImageLoader imageLoader;

	public GridViewListAdapter(Context context, List<TeacherInfo> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TeacherInfo getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expert_gridview, null);
			holder.iv_teacher_icon = (ImageView) convertView.findViewById(R.id.iv_expert_icon);
			holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
			// tv_expert_type is hidden in the category grid that shares this layout; here it
			// carries the specialty.
			holder.tv_teacher_specialize = (TextView) convertView.findViewById(R.id.tv_expert_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherInfo item = mList.get(position);
		holder.tv_teacher_name.setText(item.getTeacherName());
		holder.tv_teacher_specialize.setText(item.getSpecialize());
		// user_touxiang is the placeholder drawable passed to the loader options, in place of the
		// icon_default used by the other image grids.
		imageLoader.displayImage(item.getTeacherPhoto(), holder.iv_teacher_icon,
				ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
				ImageLoaderUtil.getAnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_teacher_icon;
		public TextView tv_teacher_name;
		public TextView tv_teacher_specialize;
	}
}
