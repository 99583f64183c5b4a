package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.selnolin.app.utils.UserInfoManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Enter as a guest; the study and account tabs, the add button and taking a bill are refused. */
public class GuestTest extends AppTestBase {

	@Test
	public void guestIsRefusedTabsAddAndTakingABill() throws Exception {
		handOverBill();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.playlayout);
		MainActivity main = next(login, MainActivity.class);
		assertTrue(UserInfoManager.getInstance().isYouKe());
		waitUntil(() -> main.findViewById(R.id.pool_get) != null);
		View take = main.findViewById(R.id.pool_get);
		assertFalse(take.isClickable());
		take.performClick();
		click(main, R.id.foot_add);
		waitToast("您的账号无法进行此操作");
		assertNull(shadowOf(main).getNextStartedActivity());

		RadioGroup tabs = main.findViewById(R.id.main_radiogroup);
		for (int tab : new int[] { R.id.main_tab_1, R.id.main_tab_3 }) {
			ShadowToast.reset();
			tap(main.findViewById(tab));
			waitToast("您的账号无法进行此操作");
			assertEquals(R.id.main_tab_0, tabs.getCheckedRadioButtonId());
		}
		tap(main.findViewById(R.id.main_tab_2)); // an open tab still switches
		assertEquals(R.id.main_tab_2, tabs.getCheckedRadioButtonId());
		assertTrue(server.takenBills().isEmpty());
	}

	/** A touch as a finger gives it, so the tab's touch listener sees it. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitUntil(() -> true);
	}

	/** The individual account hands a bill to the pool (p0201) before the guest looks at it. */
	private void handOverBill() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Interface/Info.ashx?i=p0201&v=1.0.1").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("userid=1&billdirection=1&customtype=1&monthaftertax=4&paymentway=2&customname=%E7%8E%8B%E4%BA%94&agenciesnumber=3&loanamount=10"
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		assertEquals(1, server.bills().size());
	}
}
