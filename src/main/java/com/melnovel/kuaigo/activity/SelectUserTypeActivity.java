/*
 * Lets a new user choose personal or company registration. It opens RegisterActivity with an int
 * "userType" extra: 0 for the user button and 2 for the company button. onCreate finds the header
 * and both buttons, then addListeners makes this activity their click listener.
 */
package com.melnovel.kuaigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;

public class SelectUserTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTitleTextView;
	private Button btn_user;
	private Button btn_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_type);

		initActivity();
		addListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initActivity() {
		View backBtn = this.findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) this.findViewById(R.id.tv_header_title);
		// The header title is fixed here, since this screen has only one purpose.
		mTitleTextView.setText("用户注册");
		btn_user = (Button) this.findViewById(R.id.btn_user);
		btn_company = (Button) this.findViewById(R.id.btn_company);
	}

	private void addListeners() {
		btn_user.setOnClickListener(this);
		btn_company.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// The Intent is built on every click, including the back and default branches, which never
		// start it.
		Intent intent = new Intent(SelectUserTypeActivity.this,
				RegisterActivity.class);
		switch (v.getId()) {
		/*
		 * 返回按钮
		 */
		case R.id.btn_back:
			finish();
			break;
		/*
		 * 个人用户
		 */
		case R.id.btn_user:
			intent.putExtra("userType", 0);
			startActivity(intent);
			break;
		/*
		 * 公司用户
		 */
		case R.id.btn_company:
			// The company button sends 2 rather than 1; RegisterActivity receives the value
			// exactly as put here.
			intent.putExtra("userType", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
