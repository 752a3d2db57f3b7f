package com.elravik.framework;

import android.content.Context;

import cn.uc.gamesdk.UCGameSDK;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): the sign-in token exchange. It
 * answers on this machine instead of the framework's server: a sid that the UC SDK stand-in
 * handed out gets "ok" and a user id made from it, anything else "error".
 */
public class UserWrapper {
	public static void getAccessToken(Context ctx, Hashtable<String, String> info, SdkHttpListener listener) {
		String sid = info.get("sid");
		try {
			JSONObject answer = new JSONObject();
			if (sid != null && sid.equals(UCGameSDK.defaultSDK().getSid())) {
				JSONObject data = new JSONObject();
				data.put("ucid", String.valueOf(Math.abs(sid.hashCode())));
				data.put("nickName", "player");
				answer.put("status", "ok");
				answer.put("data", data);
				answer.put("ext", "");
			} else {
				answer.put("status", "error");
				answer.put("data", new JSONObject());
			}
			listener.onResponse(answer.toString());
		} catch (JSONException e) {
			listener.onError();
		}
	}
}
