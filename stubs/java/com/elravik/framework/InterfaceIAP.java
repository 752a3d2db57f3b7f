package com.elravik.framework;

import java.util.Hashtable;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): what an IAP (pay) plugin offers.
 */
public interface InterfaceIAP {
	public void payForProduct(Hashtable<String, String> productInfo);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();

	public String getPluginId();

	public String getOrderId();
}
