/*
 * Lists the work areas passed in under the argument key "workAreaInfoList" and reports a tapped
 * item to the listener. The item goes in a Bundle under "workAreaInfo" with the action name
 * "SelectWorkAreaFragment". The list stays invisible until a non-empty list is bound.
 * changeCityStore swaps in a new list once the view exists. A listener must be set before any tap,
 * since the click handler calls it directly.
 */
package com.melnovel.kuaigo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.StoresListAdapter;
import com.melnovel.kuaigo.base.FragmentBacic;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;

import java.util.List;

public class SelectWorkAreaFragment extends Fragment {
	
	public static final String TAG = "SelectWorkAreaFragment";
	private ListView mListView;
	private List<WorkAreaInfo> mWorkAreaInfoList;
	private WorkAreaInfo mSelectWorkAreaInfo;
	private StoresListAdapter mAdapter;
	
	private FragmentBacic.OnActionListener mListener;
	public void setOnActionListener(FragmentBacic.OnActionListener listener){
		mListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is created; the value is cast unchecked to a
		// list of WorkAreaInfo.
		mWorkAreaInfoList = (List<WorkAreaInfo>) getArguments().get("workAreaInfoList");
		
	}
	
	@SuppressLint("CutPasteId") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stores_list, null);
		mListView = (ListView) view.findViewById(R.id.lv_store_activity);
		// The list starts invisible and stays that way when the arguments held a null or empty
		// list.
		showView(false);
		if(mWorkAreaInfoList != null && mWorkAreaInfoList.size() >0) {
			initData();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	


	/**
	 * Each call builds a new adapter from the current field, replacing any earlier one.
	 */
	private void initData() {
		showView(true);
		mAdapter = new StoresListAdapter(getActivity(), mWorkAreaInfoList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listener);
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter, which holds whichever list was bound last.
			mSelectWorkAreaInfo = mAdapter.getItem(position);
			if(mSelectWorkAreaInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("workAreaInfo", mSelectWorkAreaInfo);
				mListener.OnActionTaken(bundle, "SelectWorkAreaFragment");
			}
		}
	};

	public void changeCityStore(List<WorkAreaInfo> list) {
		if(list != null && list.size()>0) {
			// Replaces the field, and initData builds a new adapter from the new list. That call
			// needs onCreateView to have run, since it uses mListView.
			mWorkAreaInfoList = list;
			initData();
		}
	}
	
	
	/**
	 * INVISIBLE, unlike GONE, keeps the list's layout space while it is hidden.
	 */
	private void showView(boolean isShow) {
		if(isShow) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
		}
	}
	

}
