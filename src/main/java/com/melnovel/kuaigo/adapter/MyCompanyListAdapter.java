package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 会计的企业列表：企业名称、服务期限、合同金额、服务状态。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyCompanyListAdapter extends TwoLineAdapter<MyCompanyInfo> {

	public MyCompanyListAdapter(Context context, List<MyCompanyInfo> list) {
		super(context, list);
	}

	/** The row's first line: the company's name. */
	protected String firstLine(MyCompanyInfo item) {
		return item.getCompanyName();
	}

	@Override
	protected String[] lines(MyCompanyInfo item) {
		// The state line is never null, so it is always shown: 服务中 when valid, else 已终止.
		return new String[] {
				firstLine(item),
				contractPeriod(item),
				item.getContractPrice() == null ? null
						: "合同金额：" + StringUtils.formatThousandDoubleToString(item.getContractPrice()) + "元",
				item.isIsValid() ? "服务中" : "已终止" };
	}

	/** 服务期限 start--end, or null when either date is missing. */
	private static String contractPeriod(MyCompanyInfo item) {
		// One missing date hides the whole period line rather than showing half of it.
		if (item.getStartTime() == null || item.getEndTime() == null) {
			return null;
		}
		return "服务期限：" + DateUtils.simpleDateFormat(item.getStartTime()) + "--"
				+ DateUtils.simpleDateFormat(item.getEndTime());
	}
}
