package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.ExpertToCompanyVewInfo;
import com.melnovel.kuaigo.util.DateUtils;

import java.util.List;

/**
 * 专家监管的企业列表：企业名称、监管期限。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyExpertToCompanyListAdapter extends TwoLineAdapter<ExpertToCompanyVewInfo> {

	public MyExpertToCompanyListAdapter(Context context, List<ExpertToCompanyVewInfo> list) {
		super(context, list);
	}

	@Override
	protected String[] lines(ExpertToCompanyVewInfo item) {
		// Two lines only. The period needs both dates; one missing date hides the line.
		return new String[] {
				item.getCompanyName(),
				item.getStartTime() == null || item.getEndTime() == null ? null
						: "监管期限：" + DateUtils.simpleDateFormat(item.getStartTime()) + "--"
								+ DateUtils.simpleDateFormat(item.getEndTime()) };
	}
}
