/*
 * Tests call start once per class, then settle to run the main looper while background answers
 * arrive, and texts to read what a screen shows.
 */
package com.zallenex.dx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The host's part in tests and in StartApp: the backend stand-in on a free port, and the main loop run while answers arrive. */
public final class Host {
	private Host() {
	}

	/** Starts the backend stand-in once per JVM and points Constant's setting at it. */
	public static synchronized void start() {
		// The property doubles as the started flag. If it was given on the command line, no server
		// is started and that address is used.
		if (System.getProperty("dx.server.url") == null) {
			// Port 0 lets the server pick a free port, which start returns.
			int port = server.BackendServer.start(0);
			System.setProperty("dx.server.url", "http://127.0.0.1:" + port + "/");
		}
	}

	/** Runs the main looper until the condition holds (or fifteen seconds pass); returns the condition. */
	public static boolean settle(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs every task queued on the main looper, which is where background threads
			// deliver their answers. The short sleep gives those threads time between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean() || System.currentTimeMillis() > end) {
				// The condition is read again after the deadline, so the return value tells
				// whether it finally held.
				return done.getAsBoolean();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the main looper for the given time, for answers that nothing waits on. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		settle(() -> System.currentTimeMillis() > end);
	}

	/** The texts the activity's window shows, in view order. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
