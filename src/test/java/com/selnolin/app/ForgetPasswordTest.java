/*
 * Walks ForgetPasswordActivity's steps against the test server: ask for a code for the phone,
 * check the code typed into the same editphone field, then set and confirm a new password. The
 * first test reads the issued code with server.lastCode, sets a new password, and logs in with it
 * through LoginActivity. The second steps through each refusal toast and checks that the stored
 * password stays 123456. user looks up the server's user record by mobile so that the saved
 * password can be read.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selnolin.app.utils.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;

public class ForgetPasswordTest extends AppTestBase {

	/** Login screen -> forgot password: code, check it, new password; the new one logs in. */
	@Test
	public void resetsPasswordThenLogsInWithIt() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgetlayout);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.editphone, PERSON);
		click(forget, R.id.getverify);
		waitToast("获取验证码成功");
		// On the second step the same editphone field takes the code, and the same getverify
		// button checks it.
		type(forget, R.id.editphone, server.lastCode(PERSON));
		click(forget, R.id.getverify);
		waitToast("校验验证码成功");
		// The password section is shown only once the code has been confirmed.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.passowrd_context).getVisibility());
		type(forget, R.id.first_password, "654321");
		type(forget, R.id.sec_password, "654321");
		click(forget, R.id.password_ok);
		waitToast("修改密码成功");
		assertTrue(forget.isFinishing());
		// The server now holds the new password for this mobile.
		assertEquals("654321", user(PERSON).getString("pwd"));

		LoginActivity again = start(LoginActivity.class);
		type(again, R.id.userName, PERSON);
		type(again, R.id.password, "654321");
		click(again, R.id.loginlayout);
		next(again, MainActivity.class);
		// PERSON is user 1 on the server.
		assertEquals("1", UserInfoManager.getInstance().info.userid);
	}

	/** The steps' checks: phone, unknown number, wrong code (stays on the code step), passwords. */
	@Test
	public void refusesBadPhoneWrongCodeAndMismatchedPasswords() throws Exception {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		click(forget, R.id.getverify);
		waitToast("输入的手机号不能为空");
		// Ten digits are refused on the screen itself, so no code is ever issued for that number.
		type(forget, R.id.editphone, "1380000000");
		click(forget, R.id.getverify);
		waitToast("请填写正确的手机号码");
		assertNull(server.lastCode("1380000000"));

		type(forget, R.id.editphone, "13800000009");
		click(forget, R.id.getverify);
		waitToast("获取验证码失败"); // not registered

		// After phone_input is clicked, the same field takes the registered number and a code is
		// issued.
		click(forget, R.id.phone_input);
		type(forget, R.id.editphone, PERSON);
		click(forget, R.id.getverify);
		waitToast("获取验证码成功");
		type(forget, R.id.editphone, "12345"); // the stand-in's codes have six digits
		click(forget, R.id.getverify);
		waitToast("校验验证码失败");
		assertEquals(View.GONE, forget.findViewById(R.id.passowrd_context).getVisibility());

		// password_text reaches the password step without a confirmed code. The screen's own
		// checks still run in order, and the server then refuses the change.
		click(forget, R.id.password_text);
		click(forget, R.id.password_ok);
		waitToast("输入密码不能为空");
		type(forget, R.id.first_password, "654321");
		click(forget, R.id.password_ok);
		waitToast("确认密码不能为空");
		type(forget, R.id.sec_password, "654320");
		click(forget, R.id.password_ok);
		waitToast("2次输入密码不一致，请重新输入");
		type(forget, R.id.sec_password, "654321");
		click(forget, R.id.password_ok);
		waitToast("修改密码失败"); // the code was never confirmed
		assertFalse(forget.isFinishing());
		assertEquals("123456", user(PERSON).getString("pwd"));
	}

	/**
	 * Throws instead of returning null, so a missing user fails the test at the lookup itself.
	 */
	private JSONObject user(String mobile) throws Exception {
		for (JSONObject u : server.users()) {
			if (u.getString("mobile").equals(mobile)) {
				return u;
			}
		}
		throw new AssertionError("no user " + mobile);
	}
}
