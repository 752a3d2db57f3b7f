package com.elravik.framework;

import java.util.Hashtable;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): the developer settings the
 * framework hands its plugins. The values are local placeholders; no server named here is
 * contacted (UserWrapper and IAPWrapper answer on this machine).
 */
public class Wrapper {
	public static Hashtable<String, String> getDeveloperInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("UCCpID", "0");
		info.put("UCGameID", "0");
		info.put("UCServerID", "0");
		info.put("UCLogLevel", "WARN");
		info.put("UCDebugMode", "false");
		info.put("uApiKey", "local");
		info.put("uApiSecret", "local");
		info.put("oauthLoginServer", "local");
		return info;
	}
}
