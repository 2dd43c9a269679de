/*
 * Shows a grid of photo tiles from a list of strings: the "add" entry gets the platform add icon,
 * and every other entry is Base64-decoded into a bitmap. getView reuses recycled tiles through a
 * ViewHolder kept in the view tag.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnovel.kuaigo.R;

import java.util.List;

/**
 * 上传票据的图片表格。Entries are Base64 strings of the chosen photos; the entry "add" is the
 * tile that opens the photo picker. The list is the caller's and is kept, not copied.
 */
public class UpdateBillImageListAdapter extends BaseAdapter {

	private static final String ADD = "add";

	private Context mContext;
	private List<String> mList;

	public UpdateBillImageListAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no tiles.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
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
			// Done only when a tile is first inflated; recycled tiles keep the checkbox hidden.
			convertView.findViewById(R.id.cb_select).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String item = mList.get(position);
		if (ADD.equals(item)) {
			holder.iv_image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			byte[] bytes = Base64.decode(item, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// decodeByteArray returns null when the bytes are not a decodable image, so such
			// entries show the default icon instead.
			if (bitmap != null) {
				holder.iv_image.setImageBitmap(bitmap);
			} else {
				holder.iv_image.setImageResource(R.drawable.icon_default);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_image;
	}
}
