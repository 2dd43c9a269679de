/*
 * A dialog that lists SingleChoiceEntity items passed in its arguments under "list", along with
 * "title" and "isNew". Tapping an item returns it to the listener tagged with the title. When
 * "isNew" is true an add-new row is offered: its link swaps in a text field and an OK button. OK
 * with text returns isNew=true and the typed name tagged with TAG, while OK with empty text
 * collapses the field back to the link. The close button dismisses without a result.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseDialogFragment;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceFragmentDialog extends BaseDialogFragment implements View.OnClickListener{

    public static final String TAG = "SingleChoiceFragmentDialog";
    private ListView mListView;
    private SingleChoiceAdapter mAdapter;
    private List<SingleChoiceEntity> mList;
    private TextView mTitle;
    private TextView mAddNewTV;
    private String mTitleStr;
    private Button btn_ok;
    /**
     * Container of the add-new controls. It is visible only when the "isNew" argument is true.
     */
    private View rl_add_new_item;
    private EditText et_content;

    public static SingleChoiceFragmentDialog newInstance() {
        return new SingleChoiceFragmentDialog();
    }

    public SingleChoiceFragmentDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing "isNew" key reads as false, so the add-new row stays hidden.
        boolean mIsNew = bundle.getBoolean("isNew");
        View rootView = inflater.inflate(R.layout.dialog_single_choice, container,
                false);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rl_add_new_item = rootView.findViewById(R.id.rl_add_new_item);
        et_content = (EditText)rootView.findViewById(R.id.et_content);
        btn_ok = (Button)rootView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        mTitle = (TextView)rootView.findViewById(R.id.tv_title);
        mAddNewTV = (TextView)rootView.findViewById(R.id.tv_add_new_item);
        mAddNewTV.setOnClickListener(this);
        // Called after mAddNewTV and rl_add_new_item are assigned, because the helper does nothing
        // while mAddNewTV is null.
        setAddNewItemVisivility(mIsNew);
        mListView = (ListView)rootView.findViewById(R.id.delivery_lv);
        if(bundle != null) {
            mList = (List<SingleChoiceEntity>)bundle.getSerializable("list");
            mTitleStr = bundle.getString("title");
            if(!TextUtils.isEmpty(mTitleStr)){
                mTitle.setText(mTitleStr);
            }
            // With a missing or empty list the ListView gets no adapter or click listener, so only
            // the add-new row and close remain usable.
            if(mList != null && mList.size() > 0) {
                mAdapter = new SingleChoiceAdapter(getActivity(), mList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mOnItemClicklistener);
            }

        }



        return rootView;
    }

    /**
     * true switches to editing: field and OK shown, link hidden. false reverses it. The guard
     * checks only btn_ok and et_content.
     */
    private void setEditeContentVisivility(boolean value) {
        if(btn_ok != null && et_content != null) {
            et_content.setVisibility(value ? View.VISIBLE : View.GONE);
            btn_ok.setVisibility(value ? View.VISIBLE : View.GONE);
            mAddNewTV.setVisibility(value? View.GONE : View.VISIBLE);
        }
    }

    private void setAddNewItemVisivility(boolean value) {
        if(mAddNewTV != null) {
            mAddNewTV.setVisibility(value ? View.VISIBLE : View.GONE);
            rl_add_new_item.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // Empty text returns nothing and just collapses back to the link. The keyboard is
                // hidden in both branches.
                if(TextUtils.isEmpty(et_content.getText().toString())) {
                    setEditeContentVisivility(false);
                } else {
                    Bundle bundle = new Bundle();
                    // The tag TAG and isNew=true let the listener tell a typed name apart from a
                    // picked item, which is tagged with the title.
                    bundle.putBoolean("isNew", true);
                    bundle.putString("typeName", et_content.getText().toString());
                    mListener.OnActionTaken(bundle, TAG);
                    dismiss();
                }
                UIUtils.hideSoftInputMethod(mActivity, et_content, false);
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_add_new_item:
                setEditeContentVisivility(true);
                break;
        }
    }
    private AdapterView.OnItemClickListener mOnItemClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Looks the item up in the adapter by position. Nothing is returned or dismissed
            // unless both the item and mListener are non-null.
            SingleChoiceEntity info = mAdapter.getItem(position);
            if(info != null && mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", info);
                // Tagged with the title, so a caller that opens several such dialogs can tell them
                // apart by title.
                mListener.OnActionTaken(bundle, mTitleStr);
                dismiss();
            }
        }

    };

    /**
     * Serves the list passed into its constructor, which replaces the initial empty ArrayList.
     */
    private class SingleChoiceAdapter extends BaseAdapter {
        private Context mContext;
        List<SingleChoiceEntity> mList = new ArrayList<SingleChoiceEntity>();

        /**
         * A single holder field, reassigned on every getView call to the current row's holder.
         */
        ViewHolder holder;

        public SingleChoiceAdapter(Context context, List<SingleChoiceEntity> list) {
            mContext = context;
            mList = list;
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SingleChoiceEntity item = mList.get(position);
            // A null entry leaves the passed view unbound and returns it as is.
            if (item != null) {
                if(view == null) {
                    holder = new ViewHolder();
                    // Inflated with a null parent, and the holder is stored as the view's tag for
                    // reuse.
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_single_choice_listview, null);
                    holder.tv_item_postion = (TextView) view.findViewById(R.id.tv_item_postion);
                    view.setTag(holder);
                } else {
                    // A recycled row reuses the holder stored in its tag instead of looking up the
                    // TextView again.
                    holder = (ViewHolder) view.getTag();
                }
                holder.tv_item_postion.setText(item.getName());
            }
            return view;
        }
        class ViewHolder {
            public TextView tv_item_postion;
        }
    }
}
