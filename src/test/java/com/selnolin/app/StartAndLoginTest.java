package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start's version check (p0801), the update offer and the refused unsigned file. */
public class StartAndLoginTest extends AppTestBase {

	@Test
	public void offersANewVersionAndRefusesTheUnsignedFile() throws Exception {
		// The seed's versioncode is the app's own: no offer.
		start(LoginActivity.class);
		drainRequests();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.versions().get(0).put("versioncode", "2");
		LoginActivity login = start(LoginActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否升级", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定

		// The progress dialog closes once the whole file is in and openFile has judged it.
		waitUntil(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The finished download is reported half a second later, on the looper's clock.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !progress.isShowing();
		});
		assertFalse(new File(Environment.getExternalStorageDirectory(), "updata.apk").exists());
		for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}
	}

	/** Waits until every request queued so far has run and its reply has reached the screen. */
	private static void drainRequests() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
	}
}
