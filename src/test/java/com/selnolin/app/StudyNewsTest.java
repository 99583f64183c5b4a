package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import backend.StandInServer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class StudyNewsTest extends AppTestBase {

	/**
	 * Robolectric refuses a non-standard public directory from SDK 29 on; the platform only for
	 * apps targeting 29 or more or without legacy storage (this app targets 22). Runs the platform's code.
	 */
	@Implements(DownloadManager.Request.class)
	public static class PlatformRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request real;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			return reflector(Platform.class, real).setDestinationInExternalPublicDir(dirType, subPath);
		}

		@ForType(DownloadManager.Request.class)
		interface Platform {
			@Direct
			DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
		}
	}

	/** Adds items 第from条 to 第to条 to the stand-in's learn or news list (the seed has one page, no request adds). */
	@SuppressWarnings("unchecked")
	private void addItems(String field, int from, int to) throws Exception {
		Field f = StandInServer.class.getDeclaredField(field);
		f.setAccessible(true);
		synchronized (server) {
			List<JSONObject> items = (List<JSONObject>) f.get(server);
			for (int i = from; i <= to; i++) {
				items.add(new JSONObject(items.get(0).toString()).put("libraryid", "10" + i).put("title", "第" + i + "条"));
			}
		}
	}

	/** Opens a tab and waits for its list to show rows data rows. */
	private static ListView tab(MainActivity main, int tab, int listId, int rows) {
		click(main, tab);
		waitUntil(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getCount() == rows + 2);
		return main.findViewById(listId);
	}

	/** Drags until the list holds rows data rows. */
	private static void scrollTo(ListView list, int rows) {
		waitUntil(() -> {
			drag(list);
			return list.getCount() == rows + 2;
		});
	}

	/** Taps the list's first data row and returns the WebActivity it opens. */
	private static WebActivity openFirst(MainActivity main, ListView list) {
		list.performItemClick(list.getChildAt(1), 1, 0);
		return next(main, WebActivity.class);
	}

	@Test
	@Config(shadows = PlatformRequest.class)
	public void studyTab() throws Exception {
		addItems("learn", 1, 10);
		MainActivity main = login(PERSON);
		ListView list = tab(main, R.id.main_tab_1, R.id.study_listview, 10);
		View first = list.getChildAt(1);
		assertEquals("信用贷款基础知识", text(first, R.id.item_study_title));
		assertEquals("第7条", text(list.getAdapter().getView(10, null, list), R.id.item_study_title));

		// the download button: refused without storage, else handed to the system download manager
		View down = first.findViewById(R.id.item_study_download);
		assertEquals(View.VISIBLE, down.getVisibility());
		assertEquals("下载", text(first, R.id.item_study_download));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		down.performClick();
		waitToast("下载失败");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		down.performClick();
		waitToast("开始下载");
		ShadowDownloadManager dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		assertEquals(server.url() + "/files/learn1.txt", shadowOf(dm.getRequest(0)).getUri().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载中", text(list.getChildAt(1), R.id.item_study_download));

		// an item opens its detail page
		WebActivity web = openFirst(main, list);
		assertEquals("信用贷款基础知识", text(web.getWindow().getDecorView(), R.id.title));
		assertEquals("2015-06-01 10:00:00", text(web.getWindow().getDecorView(), R.id.subTitle));
		assertEquals("详情", web.mTitleText.getText().toString());
		assertEquals(server.url() + "/learn/1.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// a picture the page asks for reaches it
		Uri[] picked = new Uri[1];
		shadowOf((WebView) web.findViewById(R.id.webView)).getWebChromeClient().openFileChooser(u -> picked[0] = u, "image/*", "");
		Uri image = Uri.parse("content://media/external/images/media/1");
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(image));
		assertEquals(image, picked[0]);

		// scrolling to the bottom appends page 2, and two stops before a reply ask for one page
		scrollTo(list, 13);
		assertEquals("第10条", text(list.getAdapter().getView(13, null, list), R.id.item_study_title));
		assertEquals(1, twoStops(screen(main), list));
		assertEquals(15, list.getCount());
	}

	/** The shown tab's fragment, which pages its list. */
	private static AbsListView.OnScrollListener screen(MainActivity main) {
		return (AbsListView.OnScrollListener) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment);
	}

	@Test
	public void newsTab() throws Exception {
		addItems("news", 1, 10);
		MainActivity main = login(AGENCY);
		ListView list = tab(main, R.id.main_tab_2, R.id.news_listview, 10);
		assertEquals("直客集单池上线", text(list.getChildAt(1), R.id.item_news_title));

		WebActivity web = openFirst(main, list);
		assertEquals("直客集单池上线", text(web.getWindow().getDecorView(), R.id.title));
		assertEquals(server.url() + "/news/1.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		scrollTo(list, 13);
		assertEquals("第10条", text(list.getAdapter().getView(13, null, list), R.id.item_news_title));
		// two stops before the reply ask for one page; past the last page the request fails and
		// the page number steps back, so items added later arrive as page 3 (第18条 to 第20条)
		assertEquals(1, twoStops(screen(main), list));
		addItems("news", 11, 20);
		scrollTo(list, 16);
		assertEquals("第20条", text(list.getAdapter().getView(16, null, list), R.id.item_news_title));
	}

	@Test
	public void blacklist() {
		MainActivity main = login(PERSON);
		click(main, R.id.main_tab_3);
		waitUntil(() -> main.findViewById(R.id.account_list) != null);
		ViewGroup rows = main.findViewById(R.id.account_list);
		View row = rows.getChildAt(rows.getChildCount() - 2);
		assertEquals("贷款黑名单", text(row, R.id.item_0_text));
		waitUntil(() -> {
			row.performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		WebActivity web = next(main, WebActivity.class);
		assertEquals("贷款黑名单", web.mTitleText.getText().toString());
		assertEquals(View.GONE, web.findViewById(R.id.title).getVisibility());
		assertEquals(server.url() + "/blacklist.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
