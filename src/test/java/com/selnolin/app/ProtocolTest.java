/*
 * Tests the reply path of protocol pages: each call to reply starts a request with refresh and
 * blocks until the main-looper handler has recorded one more message code, which the test compares
 * before reading the fields the page filled. The replies list is shared by the handler and reply.
 * Login cases run first against the base class's server, then against a local HttpServer whose
 * body is switched between requests. The version request goes to a port with nothing listening.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnolin.app.utils.GetVersionProtocol;
import com.selnolin.app.utils.LoginProtocol;
import com.selnolin.app.utils.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** BaseProtocolPage: success, server failure (msg kept), bad JSON (msg cleared) and no reply. */
public class ProtocolTest extends AppTestBase {

	private final List<Integer> replies = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only the what code is kept, since that is all the tests compare.
			replies.add(msg.what);
		}
	};

	@Test
	public void repliesReachTheHandler() throws Exception {
		LoginProtocol login = new LoginProtocol(server.url(), null, handler);
		assertEquals(LoginProtocol.MSG_WHAT_OK, (int) reply(login, user("123456")));
		assertEquals("1", login.detailsInfo.userid);
		assertEquals("1", login.detailsInfo.usertype);
		assertEquals(PERSON, login.detailsInfo.mobile);

		assertEquals(LoginProtocol.MSG_WHAT_FAIL, (int) reply(login, user("000000")));
		assertEquals("手机号码或密码错误", login.msg);

		// A server that answers with a failure, then with something that is not JSON.
		String[] body = { "{\"code\":\"1\",\"msg\":\"服务器繁忙\",\"info\":[]}" };
		// Port 0 lets the system choose a free loopback port, read back below through
		// getAddress().getPort().
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The body is read from the one-element array on every request, so assigning body[0]
		// changes the next reply without restarting the server.
		bad.createContext("/", ex -> {
			byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, because each Chinese
			// character takes three bytes.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		bad.start();
		try {
			LoginProtocol other = new LoginProtocol("http://127.0.0.1:" + bad.getAddress().getPort(), null, handler);
			assertEquals(LoginProtocol.MSG_WHAT_FAIL, (int) reply(other, user("123456")));
			assertEquals("服务器繁忙", other.msg);
			body[0] = "<html>502 Bad Gateway</html>";
			assertEquals(LoginProtocol.MSG_WHAT_FAIL, (int) reply(other, null));
			assertEquals("", other.msg);
		} finally {
			// Runs even when an assertion fails, and the delay of 0 stops the server at once.
			bad.stop(0);
		}

		int closed;
		// Binding port 0 and closing the socket when the try ends leaves a port with no listener,
		// so the request below is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		GetVersionProtocol version = new GetVersionProtocol("http://127.0.0.1:" + closed, null, handler);
		assertEquals(GetVersionProtocol.MSG_WHAT_FAIL, (int) reply(version, "versiontype=1"));
		assertEquals(0, version.mData.size());
	}

	private Integer reply(com.selnolin.app.utils.BaseProtocolPage page, Object param) {
		// The size is taken before refresh, so a reply that arrives quickly is still counted and
		// earlier replies are skipped.
		int before = replies.size();
		page.refresh(param);
		waitUntil(() -> replies.size() > before);
		return replies.get(before);
	}

	private static UserInfo user(String password) {
		UserInfo u = new UserInfo();
		u.phoneString = PERSON;
		u.passwordString = password;
		return u;
	}
}
