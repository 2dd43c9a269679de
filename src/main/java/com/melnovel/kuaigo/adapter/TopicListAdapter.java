package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.TopicViewInfo;
import com.melnovel.kuaigo.util.DateUtils;

import java.util.List;

/**
 * 话题列表：标题、发帖人、发帖时间。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class TopicListAdapter extends TwoLineAdapter<TopicViewInfo> {

	public TopicListAdapter(Context context, List<TopicViewInfo> list) {
		super(context, list);
	}

	@Override
	protected String[] lines(TopicViewInfo item) {
		// Three lines; the poster's name has no label. A null title, name or post time hides that
		// line.
		return new String[] {
				item.getMessageTitle(),
				item.getUsername(),
				item.getPostTime() == null ? null : DateUtils.simpleDateFormat2(item.getPostTime()) };
	}
}
