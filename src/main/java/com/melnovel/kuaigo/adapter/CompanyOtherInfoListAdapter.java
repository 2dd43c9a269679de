package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.CompanyOtherInfo;

import java.util.List;

/**
 * 企业其他资料列表：每行一项资料名称（点击查看图片）。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class CompanyOtherInfoListAdapter extends TwoLineAdapter<CompanyOtherInfo> {

	public CompanyOtherInfoListAdapter(Context context, List<CompanyOtherInfo> list) {
		super(context, list);
	}

	@Override
	protected String[] lines(CompanyOtherInfo item) {
		// Only one line, so the second to fifth lines are hidden. A null name hides it as well.
		return new String[] { item.getOtherName() };
	}
}
