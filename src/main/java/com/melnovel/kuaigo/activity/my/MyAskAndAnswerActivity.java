/*
 * Shows a screen that only inflates activity_my_ask_and_answer when created, adding no behaviour
 * beyond BaseActivity.
 */
package com.melnovel.kuaigo.activity.my;

import android.os.Bundle;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;

/**
 * 我的问答MyAskAndAnswerActivity
 *
 */
public class MyAskAndAnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ask_and_answer);
	}

}
