/*
 * Static fan-out of login outcomes. Each listener given to add receives every onLoginSuccess,
 * onLoginCancle and onLoginError call, in registration order, until clear empties the list.
 */
package weldefen.android.sdk.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HLoginEvent {

	public interface LoginListener {
		void onSuccessed(HLoginInfo loginInfo);
		void onCancle();
		void onError(Exception ex);
	}

	/**
	 * A CopyOnWriteArrayList lets a listener call add or clear during dispatch without a
	 * ConcurrentModificationException, because the loop keeps iterating its snapshot.
	 */
	private static final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

	public static void add(LoginListener listener) {
		listeners.add(listener);
	}

	public static void clear() {
		listeners.clear();
	}

	public static void onLoginSuccess(HLoginInfo loginInfo) {
		for (LoginListener l : listeners) l.onSuccessed(loginInfo);
	}

	public static void onLoginCancle() {
		for (LoginListener l : listeners) l.onCancle();
	}

	public static void onLoginError(Exception ex) {
		for (LoginListener l : listeners) l.onError(ex);
	}
}
