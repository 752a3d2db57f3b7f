package com.elravik.framework;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): result of a channel sign-in.
 */
public interface ILoginCallback {
	public void onSuccessed(int code, String msg);

	public void onFailed(int code, String msg);
}
