package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.CompanyInvestorsInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 企业投资人列表：投资人、投资金额、持股比例。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyCompanyInvestorsInfoAdapter extends TwoLineAdapter<CompanyInvestorsInfo> {

	public MyCompanyInvestorsInfoAdapter(Context context, List<CompanyInvestorsInfo> list) {
		super(context, list);
	}

	@Override
	protected String[] lines(CompanyInvestorsInfo item) {
		// At most three lines, so the fourth and fifth are hidden. A null amount or percentage
		// hides its line; the percentage is formatted and then followed by %.
		return new String[] {
				item.getInvestorName(),
				item.getInvestorAmount() == null ? null
						: "投资金额：" + StringUtils.formatThousandDoubleToString(item.getInvestorAmount()) + "元",
				item.getPercentage() == null ? null
						: "持股比例：" + StringUtils.formatMoneyWithoutRMB(item.getPercentage()) + "%" };
	}
}
