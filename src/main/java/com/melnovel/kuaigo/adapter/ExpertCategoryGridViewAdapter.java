/*
 * Fills a grid of categories from ExpertCategoryItem items; each cell shows a name and an icon
 * loaded by URL through the shared ImageLoader, with icon_default as the placeholder. getView
 * inflates item_expert_gridview only for new cells and rebinds text and image on every call, so
 * recycled cells never keep an old category.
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
import com.melnovel.kuaigo.pojo.ExpertCategoryItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专家分类表格：每格一个分类图标和分类名称。
 */
public class ExpertCategoryGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpertCategoryItem> mList;
	private ImageLoader imageLoader;

	public ExpertCategoryGridViewAdapter(Context context, List<ExpertCategoryItem> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ExpertCategoryItem getItem(int position) {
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
			// The layout's expert ids are stored under category names in the holder.
			holder.iv_category_icon = (ImageView) convertView.findViewById(R.id.iv_expert_icon);
			holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
			// item_expert_gridview is also used for teachers, where tv_expert_type shows a
			// specialty; categories have no such line, so it is hidden once when the cell is
			// inflated.
			convertView.findViewById(R.id.tv_expert_type).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExpertCategoryItem item = mList.get(position);
		holder.tv_category_name.setText(item.getCategoryName());
		imageLoader.displayImage(item.getTypePicUrl(), holder.iv_category_icon,
				ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),
				ImageLoaderUtil.getAnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_category_icon;
		public TextView tv_category_name;
	}
}
