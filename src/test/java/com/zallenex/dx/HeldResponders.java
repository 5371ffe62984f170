/*
 * A Robolectric shadow on every AsyncHttpResponseHandler. Its constructor adds each handler to a
 * static synchronized set, which keeps the handler reachable, and onFinish removes it again.
 */
package com.zallenex.dx;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part for android-async-http: its responder is held only weakly while its answer waits
 * in the main loop, and Robolectric's heavy garbage collection can drop it there. This keeps each
 * responder until its finish message has been handled, as a device's prompt main loop does.
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class HeldResponders {
	static final Set<Object> HELD = Collections.synchronizedSet(new HashSet<Object>());

	@RealObject
	AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		HELD.add(real);
	}

	@Implementation
	public void onFinish() {
		// This replaces the handler's own onFinish. A subclass that overrides onFinish without
		// calling super therefore stays in the set.
		HELD.remove(real);
	}
}
