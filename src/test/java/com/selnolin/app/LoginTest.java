package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolin.app.utils.UserInfoManager;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void logsInAsTheUser() {
		MainActivity main = login(AGENCY);
		assertEquals("2", UserInfoManager.getInstance().info.usertype);
		assertTrue(UserInfoManager.getInstance().isLogin);
		waitToast("登录成功");
	}
}
