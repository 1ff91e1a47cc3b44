package weldefen.android.sdk.web;

/** A refusal of the platform server; the name is the server's text (null when the server was not reached). */
public class HServiceException extends Exception {

	public HServiceException(String name) {
		super(name);
	}

	public String getName() {
		return getMessage();
	}
}
