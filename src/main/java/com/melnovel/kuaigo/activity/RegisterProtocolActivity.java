package com.melnovel.kuaigo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;

/**
 * 
 * 注册协议页面
 */
public class RegisterProtocolActivity extends Activity {

	private RegisterProtocolActivity mContext;
	private TextView mTitleTextView;
	private WebView webview;

	/**
	 * 	注册协议页面-->protocol.html
	 * 	信用评定页面-->rank.htm
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_protocol);
		// The extra is read first but only used after initViews, because the branches below write
		// to the title view and WebView that initViews looks up.
		String from = getIntent().getStringExtra("from");
		initViews();
		// Only the four matching values assign a title and path, and each title is paired with its
		// own asset file.
		if (from.equals("register")) {
			mTitleTextView.setText("注册协议");
			path = "file:///android_asset/protocol.html";
		}else if (from.equals("rank")) {
			mTitleTextView.setText("信用评定");
			path = "file:///android_asset/rank.htm";
		}else if (from.equals("professional_grade")) {
			mTitleTextView.setText("专业等级");
			path = "file:///android_asset/professional_grade.htm";
		}else if (from.equals("floating_bid")) {
			mTitleTextView.setText("上浮报价");
			path = "file:///android_asset/floating_bid.htm";
		}
		webview.loadUrl(path);
	}

	private void initViews() {
		// mContext holds this activity so the anonymous click listener can call finish on it.
		mContext = this;
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		webview = (WebView) findViewById(R.id.content_protocol_reg);
		// This sets the encoding the WebView falls back to when a page declares none, so the
		// Chinese text in the asset pages decodes as UTF-8.
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setHorizontalScrollBarEnabled(false);
	}
}
