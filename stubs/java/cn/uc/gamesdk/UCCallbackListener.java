package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK (which can't be had): the SDK's result callback.
 */
public interface UCCallbackListener<T> {
	public void callback(int statuscode, T data);
}
