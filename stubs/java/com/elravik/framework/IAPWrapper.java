package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.ElraVik;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): the pay side of the framework.
 * Order ids are made on this machine instead of the framework's server; pay results go to the
 * listener set on ElraVik.
 */
public class IAPWrapper {
	private static int sOrderCount = 0;

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		ElraVik.getInstance().onPayResult(plugin, code, msg);
	}

	/**
	 * Answers {"status":"ok","data":{"order_id":...}} for a request naming a product and an
	 * amount, {"status":"fail"} otherwise.
	 */
	public static void getPayOrderId(Context ctx, Hashtable<String, String> info, SdkHttpListener listener) {
		try {
			JSONObject answer = new JSONObject();
			if (info.get("product_id") != null && info.get("money") != null) {
				JSONObject data = new JSONObject();
				synchronized (IAPWrapper.class) {
					sOrderCount++;
					data.put("order_id", String.format("%d%04d", System.currentTimeMillis(), sOrderCount));
				}
				answer.put("status", "ok");
				answer.put("data", data);
			} else {
				answer.put("status", "fail");
			}
			listener.onResponse(answer.toString());
		} catch (JSONException e) {
			listener.onError();
		}
	}
}
