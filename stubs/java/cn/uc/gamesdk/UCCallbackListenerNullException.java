package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK (which can't be had): thrown when a call is given no callback.
 */
public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException(String msg) {
		super(msg);
	}
}
