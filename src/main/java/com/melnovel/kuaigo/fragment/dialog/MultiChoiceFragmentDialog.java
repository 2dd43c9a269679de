/*
 * onCreateView reads the title, the list and the earlier pick from the arguments, and builds a
 * MultiChoiceAdapter whose mChecked array starts true for items whose id appears in the earlier
 * pick. Tapping a row flips its flag. OK walks the list in order, collects the checked items into
 * a new ArrayList and reports it with the title as action before closing. The close button just
 * dismisses.
 */
package com.melnovel.kuaigo.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that picks several items of a serialized list. Arguments: "title", "list" and the
 * current pick "selectList" (may be null; its items are matched by id). OK reports the checked
 * items as an ArrayList under "list", with the title as tag.
 */
public class MultiChoiceFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "MultiChoiceFragmentDialog";
    private ListView mListView;
    private MultiChoiceAdapter mAdapter;
    /**
     * Stays null when there are no arguments or no list; in that case no adapter is made.
     */
    private List<SingleChoiceEntity> mList;
    /**
     * Used as the action when reporting, so it is null when no title argument was given.
     */
    private String mTitleStr;

    public static MultiChoiceFragmentDialog newInstance() {
        return new MultiChoiceFragmentDialog();
    }

    public MultiChoiceFragmentDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_multi_choice, container, false);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        mListView = (ListView) rootView.findViewById(R.id.lv_multi_choice);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitleStr = bundle.getString("title");
            if (!TextUtils.isEmpty(mTitleStr)) {
                title.setText(mTitleStr);
            }
            // The casts are unchecked; the arguments must hold lists of SingleChoiceEntity.
            mList = (List<SingleChoiceEntity>) bundle.getSerializable("list");
            List<SingleChoiceEntity> selectList = (List<SingleChoiceEntity>) bundle.getSerializable("selectList");
            // An empty or missing list leaves the dialog without rows, and OK then reports an
            // empty list.
            if (mList != null && mList.size() > 0) {
                mAdapter = new MultiChoiceAdapter(getActivity(), mList, selectList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mOnItemClicklistener);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mListener != null) {
                    ArrayList<SingleChoiceEntity> selected = new ArrayList<SingleChoiceEntity>();
                    if (mAdapter != null) {
                        // A non-null adapter means mList is set and mChecked has one flag per
                        // item, so the indexes line up.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mAdapter.mChecked[i]) {
                                selected.add(mList.get(i));
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", selected);
                    // The title doubles as the action, so two dialogs with the same title report
                    // under the same action.
                    mListener.OnActionTaken(bundle, mTitleStr);
                }
                dismiss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Flips the row's flag and redraws so the checkbox follows; e.g. tapping row 2 twice
            // returns it to its starting state.
            mAdapter.mChecked[position] = !mAdapter.mChecked[position];
            mAdapter.notifyDataSetChanged();
        }
    };

    private class MultiChoiceAdapter extends BaseAdapter {
        private Context mContext;
        private List<SingleChoiceEntity> mList;
        /**
         * One flag per list item, in list order; read by OK in the outer dialog.
         */
        boolean[] mChecked;

        public MultiChoiceAdapter(Context context, List<SingleChoiceEntity> list,
                                  List<SingleChoiceEntity> selectList) {
            mContext = context;
            mList = list;
            mChecked = new boolean[list.size()];
            if (selectList != null) {
                // Marks an item when any entry of the earlier pick has the same non-null id; e.g.
                // ids [a, b, c] with a pick of [c] give [false, false, true]. Each item scans the
                // whole pick, stopping at the first match.
                for (int i = 0; i < list.size(); i++) {
                    for (SingleChoiceEntity select : selectList) {
                        // Null entries and null ids in the pick are skipped rather than compared.
                        if (select != null && select.getId() != null
                                && select.getId().equals(list.get(i).getId())) {
                            mChecked[i] = true;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public SingleChoiceEntity getItem(int position) {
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
                view = LayoutInflater.from(mContext).inflate(R.layout.item_multi_choice_listview, null);
                holder.tv_item_postion = (TextView) view.findViewById(R.id.tv_item_postion);
                holder.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
                // The row click toggles the box.
                holder.cb_select.setClickable(false);
                // A focusable child in a ListView row keeps the row from getting item clicks,
                // which would stop the toggle.
                holder.cb_select.setFocusable(false);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_item_postion.setText(mList.get(position).getName());
            // Set on every bind so a recycled row does not keep the previous item's state.
            holder.cb_select.setChecked(mChecked[position]);
            return view;
        }

        class ViewHolder {
            public TextView tv_item_postion;
            public CheckBox cb_select;
        }
    }
}
