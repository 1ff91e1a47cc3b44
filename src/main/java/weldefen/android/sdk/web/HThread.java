package weldefen.android.sdk.web;

/** A thread whose work can be given up: destroy() marks it, the work checks isDestory(). */
public class HThread extends Thread {

	private volatile boolean destroyed;

	public void destroy() {
		destroyed = true;
	}

	public boolean isDestory() {
		return destroyed;
	}
}
