/*
 * Shows a three-page swipe guide and, on the start button or back, records that it has been seen
 * and hands over to the main or login screen. onCreate inflates the three pages once into mPages,
 * and the inner adapter serves those same View objects to the pager; goOn is the single exit path
 * that both triggers share.
 */
package com.melnovel.kuaigo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.common.Constant;
import com.melnovel.kuaigo.manager.SharePreferencesManager;
import com.melnovel.kuaigo.pojo.AppParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页。StartActivity opens it while the "count" preference is 0. Leaving it (the
 * start button or back) sets "count" to 1, so it shows once per version, and goes on as
 * StartActivity would: to MainActivity when logged in, else to LoginActivity.
 */
public class LinkPageActivity extends Activity implements View.OnClickListener {

	private ViewPager mViewPager;
	private List<View> mPages;
	/**
	 * Set by the first goOn call, so a second trigger, such as a back press right after the button
	 * tap, cannot start the next screen twice.
	 */
	private boolean mLeaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link_page);

		LayoutInflater inflater = getLayoutInflater();
		mPages = new ArrayList<View>();
		// Each page is inflated once and kept; the adapter re-adds these same instances to the
		// pager rather than inflating new ones.
		mPages.add(inflater.inflate(R.layout.layout_link_page_1, null));
		mPages.add(inflater.inflate(R.layout.layout_link_page_2, null));
		mPages.add(inflater.inflate(R.layout.layout_link_page_3, null));

		mViewPager = (ViewPager) findViewById(R.id.vp_link_page);
		mViewPager.setAdapter(new LinkPageAdapter());
		findViewById(R.id.btn_link_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_link_start:
			goOn();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goOn();
	}

	private void goOn() {
		if (mLeaving) {
			return;
		}
		mLeaving = true;
		new SharePreferencesManager(this, Constant.REMEMBER_PREFERENCE).setInt("count", 1);

		Intent intent;
		if (AppParams.getInstance().isLogin()) {
			// MainActivity gets no extras; only the login path below adds "fromActivity".
			intent = new Intent(LinkPageActivity.this, MainActivity.class);
		} else {
			intent = new Intent(LinkPageActivity.this, LoginActivity.class);
			intent.putExtra("fromActivity", Constant.ACTIVITY_START);
		}
		startActivity(intent);
		// finish removes the guide from the back stack, so back on the next screen does not return
		// here.
		finish();
	}

	private class LinkPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
