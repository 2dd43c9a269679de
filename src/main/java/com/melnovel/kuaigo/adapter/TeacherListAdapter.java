/*
 * Binds teacher records to ListView rows showing the name, specialty and introduction, plus a
 * photo that Universal Image Loader fetches from the record's URL. Rows are reused through a
 * holder kept in the view tag. appendToList extends the caller's list in place and redraws.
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
 * 课程_讲师 展示列表
 */
public class TeacherListAdapter extends BaseAdapter {
	private Context mContext;
	List<TeacherInfo> mList;
	/**
	 * Reassigned on every getView call and read only within that call.
	 */
	ViewHolder holder;
	/**
	 * ImageLoader using Universal Image Loader
	 */
	public ImageLoader imageLoader;

	public TeacherListAdapter(Context context, List<TeacherInfo> list) {
		mContext = context;
		mList = list;
		// ImageLoader.getInstance() returns the library's shared singleton, so every adapter uses
		// the same loader and cache.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Appends to the list object given to the constructor; a null argument changes nothing and
	 * triggers no redraw.
	 */
	public void appendToList(List<TeacherInfo> list) {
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
	public TeacherInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherInfo info = mList.get(position);
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_course_teacher_listview, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_teacher_icon);
				holder.tv_teacher_name = (TextView) convertView
						.findViewById(R.id.tv_teacher_name);
				holder.tv_teacher_specialize = (TextView) convertView
						.findViewById(R.id.tv_teacher_specialize);
				holder.tv_teacher_introduction = (TextView) convertView
						.findViewById(R.id.tv_teacher_introduction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_teacher_name.setText(info.getTeacherName());
			holder.tv_teacher_specialize.setText(info.getSpecialize());
			holder.tv_teacher_introduction.setText(info.getIntroduction());

			String url = info.getTeacherPhoto();
			// displayImage runs on every bind, recycled rows included, so the image view is
			// pointed at this row's URL. Without that, the view would keep showing a previous
			// row's photo. user_touxiang is passed to the options builder as the default image.
			imageLoader.displayImage(url, holder.imageView,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView tv_teacher_name;
		public TextView tv_teacher_specialize;
		public TextView tv_teacher_introduction;
	}

}
