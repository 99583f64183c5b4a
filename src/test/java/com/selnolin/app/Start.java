/*
 * Starts a server on a free port, points CommUtils.APPURL at it, and takes the launcher activity
 * from the package manager's launch intent. It builds that activity with the same intent. It then
 * idles the main looper twenty times with 50 ms sleeps, about one second, so replies from
 * background requests can post back. After that it prints the visible text depth-first and stops
 * the server.
 */
package com.selnolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import backend.StandInServer;

import com.selnolin.app.utils.CommUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the app as its host does, under Robolectric, against the
 * backend stand-in, and prints what the launcher screen shows. The test run does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		// Set before the activity is built, so its first requests go to this server.
		CommUtils.APPURL = server.url();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + context.getClass().getSimpleName() + " / " + activity.getClass().getSimpleName()
				+ " at " + server.url() + " ==");
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field falls back to its hint, so blank inputs still show what they ask for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("[" + shown + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
