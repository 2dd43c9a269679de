package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.pojo.MyCompanyInfo;

import java.util.List;

/**
 * 企业的会计列表：会计姓名、服务期限、合同金额、服务状态; the rows of MyCompanyListAdapter with the
 * accountant's name first.
 */
public class MyCompanyAccountListAdapter extends MyCompanyListAdapter {

	public MyCompanyAccountListAdapter(Context context, List<MyCompanyInfo> list) {
		super(context, list);
	}

	@Override
	protected String firstLine(MyCompanyInfo item) {
		return item.getAccountantName();
	}
}
