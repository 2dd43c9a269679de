package com.melnovel.kuaigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Steps shared by the workspace tests: the way in, tabs, list clicks and picked photos. */
final class Workspace {

	/**
	 * Holds only static helpers; never instantiated.
	 */
	private Workspace() {
	}

	/** Logs in, opens the home "云工作台" tab, the first client/accountant, and its cloud workspace. */
	static MyCompanyWorkSpaceActivity open(String mobile) {
		MainActivity main = AppDriver.login(mobile);
		clickText(main.getWindow().getDecorView(), "云工作台");
		final ListView companies = (ListView) main.findViewById(R.id.lv_company);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return companies.getAdapter() != null && companies.getAdapter().getCount() > 0;
			}
		});
		clickItem(companies, 0);
		MyCompanyDetailActivity detail = AppDriver.follow(main, MyCompanyDetailActivity.class);
		// The dialog showing right after the detail screen opens is waited on; none counts as
		// nothing to wait for.
		final Dialog loading = ShadowDialog.getLatestDialog();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading == null || !loading.isShowing();
			}
		});
		AppDriver.tap(detail.findViewById(R.id.btn_goto_workspace));
		return AppDriver.follow(detail, MyCompanyWorkSpaceActivity.class);
	}

	/** Opens a workspace tab by its title and returns that page's root (the tabs share view ids). */
	static View tab(Activity ws, String title, int uniqueId) {
		clickText(ws.getWindow().getDecorView(), title);
		View v = ws.findViewById(uniqueId);
		// Climbs to the child of the ViewPager, so lookups under the returned page stay within
		// this tab. uniqueId must sit inside a ViewPager page.
		while (!(v.getParent() instanceof android.support.v4.view.ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Clicks the first view under root that shows exactly this text (a tab, a button). */
	static void clickText(View root, String text) {
		// Depth-first; the first visible TextView with exactly this text wins. Only the matching
		// view's own visibility is checked.
		View v = findText(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		AppDriver.tap(v);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.getVisibility() == View.VISIBLE) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the row at this position of the list's adapter (header rows included), as a tap does. */
	static void clickItem(AdapterView<?> list, int position) {
		AppDriver.tapRow(list, position);
	}

	/** Waits until the adapter view shows at least n rows. */
	static void waitRows(final AdapterView<?> list, final int n) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	/** Waits until a dialog holding this view shows, and returns its content. */
	static View dialogWith(final int id) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		// Returns the decor view, so every id in the dialog can be found under it.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Picks a year and month in view.wheel.SelectYmdView and confirms. */
	static void pickMonth(int year, int month) {
		View d = dialogWith(R.id.np_year);
		((android.widget.NumberPicker) d.findViewById(R.id.np_year)).setValue(year);
		((android.widget.NumberPicker) d.findViewById(R.id.np_month)).setValue(month);
		AppDriver.tap(d.findViewById(R.id.btn_ok));
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	/** Waits until the screen closes itself. */
	static void waitFinish(final Activity activity) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until a toast with this text has shown. */
	static void waitToast(final String text) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/**
	 * Answers CropImageManager's gallery pick and crop with a real small picture: the gallery gives
	 * a file's Uri, the crop gives the cropped bitmap as "data", as the system screens do.
	 */
	static void pickPhoto(Activity activity, int color) {
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		// The gallery must have been started with ACTION_PICK; anything else fails with the intent
		// that did start.
		if (gallery == null || !Intent.ACTION_PICK.equals(gallery.getAction())) {
			throw new AssertionError("the gallery did not open: " + gallery);
		}
		// A 48x48 picture, written as JPEG at quality 90 under a nanoTime name, so repeated picks
		// do not share a file.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		// The crop request must follow the gallery result.
		if (crop == null || !"com.android.camera.action.CROP".equals(crop.getAction())) {
			throw new AssertionError("the crop screen did not open: " + crop);
		}
		Bitmap cropped = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// Color 0 is transparent, so gray is used to keep the cropped picture visible.
		cropped.eraseColor(color == 0 ? Color.GRAY : color);
		// The cropped bitmap is returned in the "data" extra.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** All texts a row shows, joined by "|". */
	static String row(AdapterView<?> list, int i) {
		// Each visible text is followed by "|": texts "A" and "B" give "A|B|".
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(i, null, list), sb);
		return sb.toString();
	}

	/** The first row index whose texts contain the given text, or -1. */
	static int rowWith(AdapterView<?> list, String text) {
		// A list without an adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (row(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static void texts(View v, StringBuilder sb) {
		// A hidden or gone view is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Hands a finished screen's result back to the screen that started it, as Android does. */
	static void finishInto(Activity child, Activity parent) {
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not close");
		}
		// The child's own starting intent serves as the request the result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	/** True when the address serves a JPEG picture (what the app's image views load). */
	static boolean servesJpeg(String address) {
		try {
			java.io.InputStream in = new java.net.URL(address).openStream();
			int a = in.read();
			int b = in.read();
			in.close();
			// A JPEG starts with the bytes FF D8. A shorter stream reads -1, and any read failure
			// gives false.
			return a == 0xFF && b == 0xD8;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Waits until a row shows the text; returns its position. */
	static int waitRow(final AdapterView<?> list, final String text) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowWith(list, text) >= 0;
			}
		});
		// Looked up again, so the position is the one shown now.
		return rowWith(list, text);
	}

	/** Waits until the screen's view shows the text. */
	static void waitText(final Activity a, final int id, final String text) {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
