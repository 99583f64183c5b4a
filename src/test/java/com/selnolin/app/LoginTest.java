/*
 * Drives the login screen through an empty user name, an empty password and a wrong password, each
 * refused by toast without leaving the screen. It then logs in correctly, checks the user held by
 * UserInfoManager, and checks that a new login screen comes up prefilled.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selnolin.app.utils.UserInfoManager;

import org.junit.Test;

/** Log in (p0102), its refusals and the save-password box. */
public class LoginTest extends AppTestBase {

	@Test
	public void refusesBadInputThenLogsInAndKeepsTheSavedFields() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.loginlayout);
		waitToast("用户名不能为空");
		type(login, R.id.userName, PERSON);
		click(login, R.id.loginlayout);
		waitToast("密码不能为空");
		// Refused input starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password, "654321");
		click(login, R.id.loginlayout);
		waitToast("登录失败");
		assertNull(shadowOf(login).getNextStartedActivity());

		// The save-password box is ticked before the good login, so a later login screen must open
		// with the name and password filled in.
		click(login, R.id.savePwdBox);
		type(login, R.id.password, "123456");
		click(login, R.id.loginlayout);
		next(login, MainActivity.class);
		waitToast("登录成功");
		assertTrue(UserInfoManager.getInstance().isLogin);
		assertEquals("1", UserInfoManager.getInstance().info.userid);
		assertTrue(UserInfoManager.getInstance().isGeRen());

		LoginActivity again = start(LoginActivity.class);
		assertEquals(PERSON, ((TextView) again.findViewById(R.id.userName)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.password)).getText().toString());
	}
}
