/*
 * Helpers for Android activities: one pair pins the screen to its current orientation and releases
 * it again, the other wraps an interface implementation in a dynamic proxy whose interface calls
 * run later on the thread that built the proxy, through a Handler bound to that thread's Looper,
 * so getProxy must be called on a thread that has a Looper.
 */
package com.ixmeto.rtd.enabler.common.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ixmeto.rtd.enabler.common.OtherUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.logging.Logger;

public final class OrientationProxy {

	public static <T> T getProxy(Class<T> clazz, T instance) {
		if (clazz == null) {
			throw new NullPointerException("Class parameter cannot be null");
		}
		if (instance == null) {
			throw new NullPointerException("Instance cannot be null");
		}
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, new ThreadDispatchHandler<T>(clazz, instance)));
	}

	@SuppressLint("WrongConstant")
	public static void lockOrientation(Activity activity) {
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		// Zero doubles as the not-yet-chosen marker and as SCREEN_ORIENTATION_LANDSCAPE, so
		// landscape at rotation 0 or 90, or any other configuration orientation, locks to plain
		// landscape.
		int requested = 0;
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			requested = (rotation == Surface.ROTATION_0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : requested;
			// Portrait at rotation 270 also maps to portrait, while 90 or 180 map to reverse
			// portrait.
			requested = (requested == 0) ? ((rotation == Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) : requested;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			requested = ((requested == 0) && ((rotation == Surface.ROTATION_180) || (rotation == Surface.ROTATION_270))) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : requested;
			break;
		}
		activity.setRequestedOrientation(requested);
	}

	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	static final class ThreadDispatchHandler<T> implements InvocationHandler {

		private final Class<T> type;
		final T target;
		private final Handler handler = new Handler();
		static final Logger log = Logger.getLogger(ThreadDispatchHandler.class.getName());

		private ThreadDispatchHandler(Class<T> type, T target) {
			this.type = type;
			this.target = target;
		}

		@Override
		public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			// Only methods declared by the proxied interface are posted; others reaching this
			// handler, such as equals, hashCode and toString, run synchronously on the caller's
			// thread.
			if (Arrays.asList(type.getMethods()).contains(method)) {
				handler.post(new Runnable() {
					@Override
					public final void run() {
						try {
							method.invoke(target, args);
						} catch (Exception e) {
							log.severe("Error invoking callback method");
							log.severe(OtherUtils.getStackTrace(e));
						}
					}
				});
				// The caller gets null straight away, before the target has run.
				return null;
			} else {
				return method.invoke(target, args);
			}
		}

	}

}
