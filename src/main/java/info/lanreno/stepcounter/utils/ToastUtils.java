/*
 * Shows AHDownToast messages from any thread by posting the work to a Handler bound to the main
 * looper, so the toast is built and shown on the UI thread. Every overload funnels into one of two
 * posting methods, one that sets the blue style and one that does not. Both hold a shared lock
 * while building the toast and skip it when the context is null. Overloads without a context use
 * CustomAppliction.getContext().
 */
package info.lanreno.stepcounter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import info.lanreno.stepcounter.business.CustomAppliction;
import info.lanreno.stepcounter.business.common.view.AHDownToast;

import java.lang.ref.WeakReference;

public class ToastUtils {

	/**
	 * Created at class load and tied to the main looper, so posted runnables run on the UI thread
	 * whichever thread calls in.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by both posting methods, and each toast is built and shown while holding it.
	 */
	private static Object lock = new Object();

	@Deprecated
	public static void showMessage(final Context act, String msg, boolean isBlue) {
		showMessage( act,  msg,1, isBlue);
	}

	@Deprecated
	public static void showMessage(final Context act, int msgResId, boolean isBlue) {
		showMessage( act,  msgResId,1, isBlue);
	}

	@Deprecated
	public static void showMessage(final Context act, int msgResId, int len, boolean isBlue) {
		// act is dereferenced here, before posting, so this overload needs a non-null context even
		// though the posted code checks for null.
		showMessage( act,  act.getString(msgResId),len, isBlue);
	}

	@Deprecated
	public static void showMessage(final Context act, final String msg, final int len, final boolean isBlue) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {

				// The null check runs later on the main thread, so a null context is dropped
				// silently rather than failing the caller.
				if (act != null ) {
					// Only a weak reference to the context is handed to the toast.
					AHDownToast toast = new AHDownToast(new WeakReference<Context>(act), msg);
					toast.setBlue(isBlue);
					toast.show();
				}
				}
			}
		});
	}

	public static void showMessage(String msg, boolean isBlue) {
		showMessage(CustomAppliction.getContext(), msg, 1, isBlue);
	}

	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, 1);
	}

	public static void showMessageLong(Context act, String msg) {
		// Delegates to the same three-argument call as showMessage(Context, String), so both
		// produce identical toasts.
		showMessage(act, msg, 1);
	}

	public static Nothing showMessage(final Context act, final String msg, final int len) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
				if (act != null) {
					AHDownToast toast = new AHDownToast(new WeakReference<Context>(act), msg);
					toast.show();
				}
				}
			}
		});
        // Nothing is a non-static inner class, so a throwaway ToastUtils instance is needed to
        // create it. Its show() is empty, so callers can write showMessage(...).show() without
        // showing the toast twice.
        return new ToastUtils().new Nothing();
	}

	public static void showMessage(String msg) {
		showMessage(CustomAppliction.getContext(), msg);
	}

	public class Nothing {
		public void show() {

		}
	}
}
