/*
 * Single-pick dialog for work areas: onCreateView reads the tag and list from the arguments,
 * titles the dialog from the tag and fills the list. Tapping a row reports that WorkAreaInfo under
 * the tag and closes. The close button dismisses without reporting, and the "add new item" row of
 * the shared single-choice layout is hidden.
 */
package com.melnovel.kuaigo.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;

import java.util.List;

/**
 * Dialog that picks one work area (province, city or district) of a serialized list. Arguments:
 * "tag" ("Provincial" / "Urban" / "Areas") and "list". The picked area is reported under "item",
 * with the tag as action.
 */
public class WorkAreaChoiceFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    private ListView mListView;
    private WorkAreaAdapter mAdapter;
    private List<WorkAreaInfo> mList;
    /**
     * Both picks the title and names the action, so a listener can tell a province pick from a
     * city or district pick.
     */
    private String mTag;

    public static WorkAreaChoiceFragmentDialog newInstance() {
        return new WorkAreaChoiceFragmentDialog();
    }

    public WorkAreaChoiceFragmentDialog() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_single_choice, container, false);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        // No "add new item" row for areas.
        rootView.findViewById(R.id.rl_add_new_item).setVisibility(View.GONE);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        mListView = (ListView) rootView.findViewById(R.id.delivery_lv);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
            title.setText(getTitle(mTag));
            mList = (List<WorkAreaInfo>) bundle.getSerializable("list");
            // With a missing or empty list no adapter is set, so only the close button does
            // anything.
            if (mList != null && mList.size() > 0) {
                mAdapter = new WorkAreaAdapter(getActivity(), mList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mOnItemClicklistener);
            }
        }
        return rootView;
    }

    /**
     * Maps Provincial, Urban and Areas to the province, city and district prompts; any other
     * value, null included, gets the generic 请选择. Calling equals on the literal keeps a null tag
     * from throwing.
     */
    private String getTitle(String tag) {
        if ("Provincial".equals(tag)) {
            return "请选择省份";
        } else if ("Urban".equals(tag)) {
            return "请选择城市";
        } else if ("Areas".equals(tag)) {
            return "请选择区县";
        }
        return "请选择";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            WorkAreaInfo info = mAdapter.getItem(position);
            // Without a listener, or for a null list entry, a tap does nothing and the dialog
            // stays open.
            if (info != null && mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", info);
                // Reported under the tag read from the arguments, which is null if none was given.
                mListener.OnActionTaken(bundle, mTag);
                // Closes only when a result was reported.
                dismiss();
            }
        }
    };

    /**
     * Plain list adapter over the areas, showing each area's name in one row; recycled rows keep
     * their TextView in a ViewHolder tag.
     */
    private class WorkAreaAdapter extends BaseAdapter {
        private Context mContext;
        private List<WorkAreaInfo> mList;

        public WorkAreaAdapter(Context context, List<WorkAreaInfo> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public WorkAreaInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_single_choice_listview, null);
                holder.tv_item_postion = (TextView) view.findViewById(R.id.tv_item_postion);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rebound on every call, so a recycled row always shows the current area's name.
            holder.tv_item_postion.setText(mList.get(position).getAreaName());
            return view;
        }

        class ViewHolder {
            public TextView tv_item_postion;
        }
    }
}
