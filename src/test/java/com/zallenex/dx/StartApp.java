/*
 * Reads the launcher activity from the manifest instead of naming it, so it follows whatever
 * activity the manifest marks. It does not call Host.start, so the backend must already answer at
 * the configured address.
 */
package com.zallenex.dx;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would (README: mvn -q test -Dtest=StartApp): the manifest's launcher
 * activity under Robolectric, against the backend stand-in at -Ddx.server.url (default
 * http://127.0.0.1:8090/); waits for its first answers and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zallenex.dx");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The result is ignored, so after fifteen seconds without text it still prints. The extra
		// half second lets later answers show.
		Host.settle(() -> Host.texts(activity).length() > 0);
		Host.settle(500);
		System.out.println("== " + launcher.getSimpleName() + " ==");
		System.out.println(Host.texts(activity));
	}
}
