package com.elravik.Util;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): answer of a framework server
 * request, a JSON text or an error.
 */
public interface SdkHttpListener {
	public void onResponse(String response);

	public void onError();
}
