package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import backend.StandInServer;

import com.selnolin.app.layout.Layout_Item_1x1;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.NetUtils;
import com.selnolin.app.utils.UserDetailsInfo;
import com.selnolin.app.utils.UserInfoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the tests: a fresh backend stand-in per test with CommUtils.APPURL pointed at it, a
 * logged-out user, and waits that let the app's background replies reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PERSON = "13800000001";
	public static final String AGENCY = "13800000002";

	protected StandInServer server;
	/** Runs the app's AsyncTasks one at a time, as AsyncTask.execute does, for this test only. */
	private final ExecutorService tasks = Executors.newSingleThreadExecutor();

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		server = StandInServer.start(0);
		CommUtils.APPURL = server.url();
		UserInfoManager.getInstance().info = new UserDetailsInfo();
		UserInfoManager.getInstance().isLogin = false;
		ZKJApplication.smBaseListData = null;
	}

	/** Lets the test's last requests end here, so that no late reply reaches the next test. */
	@After
	public void stopServer() throws InterruptedException {
		tasks.shutdown();
		server.stop();
		tasks.awaitTermination(30, TimeUnit.SECONDS);
	}

	/** Posts body to the stand-in as the app's protocols do, and asserts success. */
	protected void post(String code, String body) throws Exception {
		byte[] r = NetUtils.getHttpDataUsePost(server.url() + "/Interface/Info.ashx", body, 5000, 1, true,
				"i=" + code + "&v=1.0.1");
		JSONObject jo = new JSONObject(CommUtils.byteToString(r));
		assertEquals(jo.toString(), "0", jo.getString("code"));
	}

	/**
	 * Runs actions with the app's requests held back, then sends them in order and delivers their
	 * replies; returns how many requests the actions made.
	 */
	protected int requests(Runnable actions) throws Exception {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		actions.run();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		held.forEach(tasks::execute);
		tasks.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
		return held.size();
	}

	/** Two idle stops of a list at its end before any reply: the page requests they make. */
	protected int twoStops(AbsListView.OnScrollListener screen, AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return requests(() -> {
			screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		});
	}

	/** Idles the main looper until cond holds, for at most 10 seconds. */
	public static void waitUntil(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Waits until the latest toast is text and returns it. */
	public static String waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return text;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	/** Waits for from to start an activity of cls, then creates and shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			if (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
				shadowOf(from).getNextStartedActivity();
				return false;
			}
			return i != null && (found[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		assertNotNull(found[0]);
		return (T) Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** Logs in through LoginActivity and returns the MainActivity it opens. */
	public static MainActivity login(String mobile) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.userName, mobile);
		type(login, R.id.password, "123456");
		click(login, R.id.loginlayout);
		return next(login, MainActivity.class);
	}

	/** The row of the account or settings tab whose label is text, or null. */
	public static View findRow(View v, String text) {
		if (v instanceof Layout_Item_1x1) {
			return text.equals(text(v, R.id.item_0_text)) ? v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findRow(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps a row, waits for the option list it opens (cities load first) and picks option. */
	public static void choose(Activity a, int row, String option) {
		click(a, row);
		View[] found = new View[1];
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), option)) != null;
		});
		found[0].performClick();
	}

	/** The clickable view holding the text, as a user finds a row or an option. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A slow upward drag of the finger over the list, which then stops. */
	public static void drag(View list) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, action, 100, 300 - i * 50, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The system's media provider, which Android asks to turn the camera's file:// output of an app
	 * targeting SDK 22 into a content URI; this one hands the same file back. Register it with
	 * Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY).
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
