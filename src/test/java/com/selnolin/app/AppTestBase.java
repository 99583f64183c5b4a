package com.selnolin.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.StandInServer;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.UserDetailsInfo;
import com.selnolin.app.utils.UserInfoManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		CommUtils.APPURL = server.url();
		UserInfoManager.getInstance().info = new UserDetailsInfo();
		UserInfoManager.getInstance().isLogin = false;
		ZKJApplication.smBaseListData = null;
	}

	@After
	public void stopServer() {
		server.stop();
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
}
