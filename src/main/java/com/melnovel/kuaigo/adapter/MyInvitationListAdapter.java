/*
 * Turns each invitation into up to four lines of text for TwoLineAdapter to show in item_two_line.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.melnovel.kuaigo.pojo.MyInvitiionInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 我的工作邀请列表：企业名称、邀请时间、金额、状态。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyInvitationListAdapter extends TwoLineAdapter<MyInvitiionInfo> {

	public MyInvitationListAdapter(Context context, List<MyInvitiionInfo> list) {
		super(context, list);
	}

	@Override
	protected String[] lines(MyInvitiionInfo item) {
		// An empty or null time or state, or a null price, gives null, so TwoLineAdapter hides
		// that line; the price line carries no currency sign or unit.
		return new String[] {
				item.getCompanyName(),
				TextUtils.isEmpty(item.getInvitationTime()) ? null
						: "邀请时间：" + item.getInvitationTime(),
				item.getPrice() == null ? null
						: "金额：" + StringUtils.formatThousandDoubleToString(item.getPrice()),
				TextUtils.isEmpty(item.getInvitationState()) ? null
						: "状态：" + item.getInvitationState() };
	}
}
