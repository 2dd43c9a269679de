/*
 * Binds a list of ReportViewInfo records to ListView rows. Each row shows the report name, its
 * category, its last-modified time, a file-type icon chosen from the file path and an icon chosen
 * from the type string. The list passed to the constructor is kept as the backing data and grows
 * through appendToList, which also redraws the list. Row views are reused through a ViewHolder
 * stored as each view's tag.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.ReportViewInfo;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.FileUtil;

import java.util.List;

/**
 * 报表列表
 */
public class ReportInfoListAdapter extends BaseAdapter {
	private Context mContext;
	List<ReportViewInfo> mList;
	/**
	 * Reassigned on every getView call and read only within that call, so it carries nothing from
	 * one row to the next.
	 */
	ViewHolder holder;

	public ReportInfoListAdapter(Context context, List<ReportViewInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Adds to the same list object the constructor received, so the caller's list grows too. A
	 * null argument changes nothing and triggers no redraw.
	 */
	public void appendToList(List<ReportViewInfo> list) {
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
	public ReportViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the list order rather than any field of the
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportViewInfo info = mList.get(position);
		// A null item skips all binding, and convertView is returned as passed in.
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating the layout and looking up the child views happens only for a new row;
				// a recycled row takes its holder from the tag instead.
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_reportinfos_listview, null);
				holder.iv_report_type = (ImageView) convertView
						.findViewById(R.id.iv_report_type);
				holder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);
				holder.tv_report_title = (TextView) convertView
						.findViewById(R.id.tv_report_title);
				holder.tv_report_type_name = (TextView) convertView
						.findViewById(R.id.tv_report_type_name);
				holder.tv_reprot_time = (TextView) convertView
						.findViewById(R.id.tv_reprot_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_report_title.setText(info.getReportName());
			holder.tv_report_type_name.setText("分类:" + info.getReportTypeName());
			holder.tv_reprot_time.setText(DateUtils.simpleDateFormat(info
					.getLastModified()));
			// Only XLS, XLSX and JPG set a background; a null type or any other type sets none on
			// this pass.
			FileUtil.Type filetype = FileUtil.getFileType(info.getFilePath());
			if (filetype != null) {
				switch (filetype) {
				case XLS:
				case XLSX:
					holder.iv_report_type
							.setBackgroundResource(R.drawable.icon_xls);
					break;
				case JPG:
					holder.iv_report_type
							.setBackgroundResource(R.drawable.icon_jpg);
					break;
				default:
					break;
				}
			}

			String type = info.getType();
			// Only the exact strings "企业" and "会计" pick an icon; an empty, null or other value
			// sets none.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("企业")) {
					holder.iv_type.setBackgroundResource(R.drawable.icon_company);
				} else if (type.equals("会计")) {
					holder.iv_type.setBackgroundResource(R.drawable.icon_account);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		/**
		 * 报表类型中文标识图片信息
		 */
		public ImageView iv_report_type;
		/**
		 * 报表类型 分会计报表和企业报表
		 */
		public ImageView iv_type;
		/**
		 * 报表类型 标题
		 */
		public TextView tv_report_title;
		/**
		 * 报表分类
		 */
		public TextView tv_report_type_name;
		/**
		 * 报表上传上传时间
		 */
		public TextView tv_reprot_time;
	}

}
