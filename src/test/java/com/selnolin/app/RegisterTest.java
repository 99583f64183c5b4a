/*
 * Drives registration through the real activities. The first test goes from the login screen
 * through the code request, the form, two camera captures and submit, then past the finish screen
 * to main. It then checks the user record the server stored and logs in with the new number. The
 * second test submits after filling one more field each time and expects each check's toast in
 * form order. The type, click, choose, next, waitToast and login helpers come from the base class.
 * takePhoto acts as the camera through the Robolectric activity shadow.
 */
package com.selnolin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnolin.app.utils.UserInfoManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class RegisterTest extends AppTestBase {

	/**
	 * Not among the seeded users, since the first test's submit creates a record with it rather
	 * than being refused as taken.
	 */
	private static final String NEW = "13800000009";

	/** Login screen -> register with code, choices and two camera photos -> finish -> main; then log in. */
	@Test
	public void registersWithPhotosThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.reglayout);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.editphone, NEW);
		click(reg, R.id.getverify);
		waitToast("获取验证码成功");
		// Reads the code the server issued for this number, so the submit passes the server's code
		// check.
		type(reg, R.id.editcode, server.lastCode(NEW));
		fill(reg);
		choose(reg, R.id.sexlayout, "女");
		byte[] front = "front of the ID card".getBytes(StandardCharsets.UTF_8);
		byte[] back = "back of the ID card".getBytes(StandardCharsets.UTF_8);
		takePhoto(reg, R.id.photo1, front);
		takePhoto(reg, R.id.photo2, back);
		click(reg, R.id.regsubmit);
		waitToast("注册成功");
		RegisterFinishActivity finish = next(reg, RegisterFinishActivity.class);
		click(finish, R.id.regeditlayout);
		next(finish, MainActivity.class);

		List<JSONObject> users = server.users();
		// The last record is the newest one, the user just registered.
		JSONObject u = users.get(users.size() - 1);
		assertEquals(NEW, u.getString("mobile"));
		assertEquals("123456", u.getString("pwd"));
		assertEquals("王五", u.getString("realname"));
		// A worked mapping: choosing 女 is stored as sex 1, 机构 as usertype 2, and 长安区 as province 1
		// and city 3.
		assertEquals("1", u.getString("sex"));
		assertEquals("130102199202023456", u.getString("idnumber"));
		assertEquals("2", u.getString("usertype"));
		assertEquals("1", u.getString("province"));
		assertEquals("3", u.getString("city"));
		assertEquals("示例公司", u.getString("companyname"));
		assertEquals("6222000000000009", u.getString("account"));
		// The record holds URLs of the uploaded photos, and fetching them must give back exactly
		// the bytes the camera wrote.
		assertArrayEquals(front, fetch(u.getString("imgfront")));
		assertArrayEquals(back, fetch(u.getString("imgback")));

		login(NEW);
		assertTrue(UserInfoManager.getInstance().isLogin);
		assertEquals("王五", UserInfoManager.getInstance().info.realname);
	}

	/** trySubmit's checks in form order, then the server's refusals: a wrong code and a taken number. */
	@Test
	public void refusesMissingFieldsWrongCodeAndTakenNumber() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		// Compared at the end to show that none of the refused submits added a user.
		int before = server.users().size();
		submit(reg, "输入的手机号不能为空");
		type(reg, R.id.editphone, "1380000000");
		submit(reg, "请填写正确的手机号码");
		type(reg, R.id.editphone, NEW);
		submit(reg, "请输入验证码");
		click(reg, R.id.getverify);
		waitToast("获取验证码成功");
		type(reg, R.id.editcode, "12345"); // the stand-in's codes have six digits
		submit(reg, "输入密码不能为空");
		type(reg, R.id.first_password, "123456");
		submit(reg, "确认密码不能为空");
		type(reg, R.id.sec_password, "654321");
		submit(reg, "2次输入密码不一致，请重新输入");
		type(reg, R.id.sec_password, "123456");
		submit(reg, "请输入真实姓名");
		type(reg, R.id.editName, "王五");
		submit(reg, "请输入身份证号");
		type(reg, R.id.editid, "13010219920202345");
		submit(reg, "请输入正确的身份证号位数");
		type(reg, R.id.editid, "130102199202023456");
		submit(reg, "请选择用户类型");
		choose(reg, R.id.usertypelayout, "个人");
		submit(reg, "请选择所在城市");
		choose(reg, R.id.citylayout, "长安区");
		// With every field passing the client checks, the server refuses the five-digit code.
		submit(reg, "注册失败，验证码错误");
		// The code is still wrong, yet a registered number gets the taken-number refusal, so the
		// server checks the number before the code.
		type(reg, R.id.editphone, PERSON);
		submit(reg, "注册失败，该手机号码已注册");
		assertEquals(before, server.users().size());
	}

	private static void submit(RegisterActivity reg, String toast) {
		click(reg, R.id.regsubmit);
		waitToast(toast);
	}

	private static void fill(RegisterActivity reg) {
		type(reg, R.id.first_password, "123456");
		type(reg, R.id.sec_password, "123456");
		type(reg, R.id.editName, "王五");
		type(reg, R.id.editid, "130102199202023456");
		type(reg, R.id.editcompany, "示例公司");
		type(reg, R.id.editaccount, "6222000000000009");
		choose(reg, R.id.usertypelayout, "机构");
		choose(reg, R.id.citylayout, "长安区");
	}

	/** Taps the photo row and plays the camera: writes data where it was asked to, returns OK. */
	private static void takePhoto(RegisterActivity reg, int row, byte[] data) throws Exception {
		// Registers the MediaScanner provider under the MediaStore authority before the tap, so
		// the activity's media calls resolve.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(reg, row);
		IntentForResult shot = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// Also drop it from the started list, where next() would take it for any activity.
		assertEquals(shot.intent, shadowOf(reg).getNextStartedActivity());
		// EXTRA_OUTPUT holds the file the activity asked the camera to fill, and its directory may
		// not exist yet in the test file system.
		File out = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), data);
		// No result data is needed, because with EXTRA_OUTPUT the picture travels through the
		// file.
		shadowOf(reg).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
