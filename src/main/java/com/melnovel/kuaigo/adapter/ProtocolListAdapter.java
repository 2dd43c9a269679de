/*
 * Fills rows for ProtocolInfo contracts through the shared CommonAdapter base, which supplies the
 * holder and the datas list. replaces writes the accountant name, the start--end period, the
 * contract price and a colored state label.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.ProtocolInfo;

import java.util.List;

public class ProtocolListAdapter extends CommonAdapter<ProtocolInfo> {

	public ProtocolListAdapter(Context context, List<ProtocolInfo> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void replaces(BaseViewHolder viewHolder, ProtocolInfo data) {
		// An empty name, or an empty start or end time, skips the setText, so the view keeps
		// whatever text it already had.
		if (!TextUtils.isEmpty(data.getAccountantName())) { 
			viewHolder.setText(R.id.item_protocol_name_tv, data.getAccountantName());
		}

		if (!TextUtils.isEmpty(data.getStartTime()) && !TextUtils.isEmpty(data.getEndTime())) {
			viewHolder.setText(R.id.item_protocol_time_tv,
					getDate(data.getStartTime())	+ "--"
							+ getDate(data.getEndTime()));
		}

		viewHolder.setText(R.id.item_protocol_cost_tv,data.getContractPrice() + "");

		boolean isValid = data.isIsValid();

		// A valid contract shows 已完成 on green, otherwise 进行中 on red. setTextBgColor returns the
		// holder, which lets setText chain.
		if (isValid) {
			viewHolder.setTextBgColor(R.id.item_protocol_state_tv,
					Color.GREEN).setText(R.id.item_protocol_state_tv, "已完成");
		} else {
			viewHolder.setTextBgColor(R.id.item_protocol_state_tv,
					Color.RED).setText(R.id.item_protocol_state_tv, "进行中");
		}

	}

	@Override
	public void appendToList(List<ProtocolInfo> to) {
		if (to != null) {
			datas.addAll(to);
			notifyDataSetChanged();
		}

	}
	
}
