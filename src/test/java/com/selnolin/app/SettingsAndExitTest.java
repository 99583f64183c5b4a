/*
 * Drives the settings screen from a logged-in main screen, and the exit dialog. The first test
 * finds settings rows by their shown text and opens the about and feedback screens. It checks that
 * blank feedback is refused on the client with nothing stored. Real text is stored under the
 * logged-in user's id and closes the screen. The second test presses back on the login screen and
 * declines. It then logs in and confirms exit from main, waiting until both activities are
 * finishing.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (about, feedback p0802) and exit. */
public class SettingsAndExitTest extends AppTestBase {

	@Test
	public void aboutShowsTheVersionAndFeedbackIsStored() {
		MainActivity main = login(PERSON);
		click(main, R.id.comm_setting);
		// The settings content appears asynchronously, so the title is read only after its row is
		// found.
		waitUntil(() -> find(main.getWindow().getDecorView(), "关于直客集") != null);
		assertEquals("设置", ((TextView) main.findViewById(R.id.comm_title)).getText().toString());

		find(main.getWindow().getDecorView(), "关于直客集").performClick();
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("直客集 v1.0.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		find(main.getWindow().getDecorView(), "意见反馈").performClick();
		FeekBackActivity feedback = next(main, FeekBackActivity.class);
		// Spaces only, so the empty check must trim before testing.
		type(feedback, R.id.feedback_text, "   ");
		click(feedback, R.id.feedback_send);
		waitToast("反馈内容不能为空");
		assertTrue(server.feedback().isEmpty());

		type(feedback, R.id.feedback_text, "希望增加按城市筛选");
		click(feedback, R.id.feedback_send);
		waitToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		JSONObject stored = server.feedback().get(0);
		assertEquals("1", stored.optString("userid"));
		assertEquals("希望增加按城市筛选", stored.optString("content"));
	}

	@Test
	public void exitAsksThenClosesEveryScreen() {
		LoginActivity login = start(LoginActivity.class);
		// Both the down and the up event are sent, as a real key press does.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出直客集？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		waitUntil(() -> !ask.isShowing());
		// Declining must leave the login screen open.
		assertFalse(login.isFinishing());

		type(login, R.id.userName, PERSON);
		type(login, R.id.password, "123456");
		click(login, R.id.loginlayout);
		MainActivity main = next(login, MainActivity.class);
		click(main, R.id.comm_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出直客集？", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
		// Exit closes the login screen still in the stack as well as main.
		waitUntil(() -> main.isFinishing() && login.isFinishing());
	}
}
