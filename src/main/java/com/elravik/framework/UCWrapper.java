/*
 * Keeps the UC game SDK's static state and wraps its init, login, logout and network check for the
 * IAP plugin. initSDK reads developer keys from a table, validates and parses them, and hands the
 * caller's listener to the SDK; the caller marks success through setInited. userLogin runs the SDK
 * login, then exchanges the SDK session id for an access token through UserWrapper, storing the
 * user id and nickname on success. The static fields are read by IAPOnlineUC when it builds order
 * and payment requests.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UCWrapper {
    /**
     * Filled from developer info in initSDK and sent with both the token exchange in userLogin and
     * the order request in IAPOnlineUC.
     */
    static String mUApiKey = "";
    static String mUApiSecret = "";
    static String mOauthLoginServer = "";
    /**
     * initSDK never sets this true; only a caller's setInited does, which IAPOnlineUC does on
     * status 0.
     */
    private static boolean isInited = false;
    /**
     * Set from the token exchange response; stays "" until a login succeeds.
     */
    static String mUCId = "";
    static String mUCNickName = "";
    static boolean mLogined = false;
    private static boolean isIniting = false;
    /**
     * Parsed from UCServerID during init and used for both the SDK game params and each
     * PaymentInfo.
     */
    private static int mServerId;

    public static void initSDK(Context context, Hashtable<String, String> developerInfo, UCCallbackListener<String> callbackListener) {

        // A repeated call while init is pending or done returns without invoking the listener, so
        // the caller gets no callback for it.
        if (isInited || isIniting) {
            return;
        }
        isIniting = true;

        try {
            String ccId = developerInfo.get("UCCpID");
            String gameId = developerInfo.get("UCGameID");
            String serverId = developerInfo.get("UCServerID");
            String logLevel = developerInfo.get("UCLogLevel");
            String debug = developerInfo.get("UCDebugMode");

            mUApiKey = developerInfo.get("uApiKey");
            mUApiSecret = developerInfo.get("uApiSecret");
            mOauthLoginServer = developerInfo.get("oauthLoginServer");

            // UCLogLevel is not in this required list; when present it is matched only by suffix
            // below.
            if (ccId == null || gameId == null || serverId == null || debug == null
                    || mUApiKey == null || mUApiSecret == null || mOauthLoginServer == null) {
                Log.e("initSDK", "getDeveloperInfo error!");
                isIniting = false;
                callbackListener.callback(-100, "getDeveloperInfo error!");
                return;
            }

            // Matched by suffix with WARN as fallback: "SDK_DEBUG" gives DEBUG, "VERBOSE" stays
            // WARN.
            UCLogLevel uCLogLevel = UCLogLevel.WARN;
            if (logLevel.endsWith("DEBUG")) {
                uCLogLevel = UCLogLevel.DEBUG;
            } else if (logLevel.endsWith("WARN")) {
                uCLogLevel = UCLogLevel.WARN;
            } else if (logLevel.endsWith("ERROR")) {
                uCLogLevel = UCLogLevel.ERROR;
            }

            // A non-numeric id throws NumberFormatException, caught below and reported as -100.
            int CpId = Integer.parseInt(ccId);
            int GameId = Integer.parseInt(gameId);
            mServerId = Integer.parseInt(serverId);
            boolean debugMode = Boolean.parseBoolean(debug);

            GameParamInfo gameParamInfo = new GameParamInfo();
            gameParamInfo.setCpId(CpId);
            gameParamInfo.setGameId(GameId);
            gameParamInfo.setServerId(mServerId);

            // Orientation is set before init; a portrait or undefined orientation leaves the SDK's
            // own default.
            if (isLandscape(context)) {
                UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            }
            // The listener is handed to the SDK, which reports completion; isIniting stays true
            // until that callback clears it.
            UCGameSDK.defaultSDK().initSDK((Activity) context, uCLogLevel, debugMode, gameParamInfo, callbackListener);
        } catch (Exception e) {
            // Any failure during parsing or the SDK call clears both flags, so a later initSDK
            // call can try again.
            isInited = false;
            isIniting = false;
            callbackListener.callback(-100, e.toString());
        }
    }

    public static String getUapiKey() {
        return mUApiKey;
    }

    public static String getUapiSecret() {
        return mUApiSecret;
    }

    public static int getServerId() {
        return mServerId;
    }

    public static boolean isInited() {
        return isInited;
    }

    public static boolean isIniting() {
        return isIniting;
    }

    public static void setInited(boolean inited) {
        isInited = inited;
    }

    public static void setIniting(boolean initing) {
        isIniting = initing;
    }

    public static String getUserId() {
        return mUCId;
    }

    public static String getUserName() {
        return mUCNickName;
    }

    public static String getPluginVersion() {
        return "2.0.7";
    }

    /**
     * Undefined or other orientations are treated as portrait.
     */
    public static boolean isLandscape(Context ctx) {
        Configuration config = ctx.getResources().getConfiguration();
        int ori = config.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            ori = Configuration.ORIENTATION_PORTRAIT;
            return false;
        }
    }

    public static String getSDKVersion() {
        return "3.4.4.1";
    }

    /**
     * Login is two-stage: the SDK login must return 0, then the pay platform must accept the
     * session id before the listener hears of success.
     */
    public static void userLogin(Context ctx, ILoginCallback listener) {
        final Context curCtx = ctx;
        final ILoginCallback curListener = listener;
        try {
            UCGameSDK.defaultSDK().login((Activity) ctx,
                    new UCCallbackListener<String>() {

                        @Override
                        public void callback(int code, String msg) {
                            final int curCode = code;
                            switch (curCode) {
                                case 0:
                                    Hashtable<String, String> codeInfo = new Hashtable<String, String>();
                                    codeInfo.put("channel", "uc");
                                    codeInfo.put("server_url", UCWrapper.mOauthLoginServer);
                                    // The session id is fetched only after the SDK reports login
                                    // code 0.
                                    codeInfo.put("sid", UCGameSDK.defaultSDK().getSid());
                                    codeInfo.put("uapi_key", UCWrapper.mUApiKey);
                                    codeInfo.put("uapi_secret", UCWrapper.mUApiSecret);

                                    UserWrapper.getAccessToken(curCtx, codeInfo, new SdkHttpListener() {
                                        @Override
                                        public void onResponse(String jsonStr) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(jsonStr);
                                                String status = jsonObj.getString("status");
                                                // The data object is read before the status check,
                                                // so a response without it fails as a JSONException
                                                // whatever its status.
                                                JSONObject dataJsonObj = jsonObj.getJSONObject("data");
                                                if (status != null && status.equals("ok")) {
                                                    mLogined = true;
                                                    mUCId = dataJsonObj.getString("ucid");
                                                    mUCNickName = dataJsonObj.getString("nickName");
                                                    String ext = jsonObj.optString("ext");
                                                    if (null == ext){
                                                        ext = "";
                                                    }
                                                    // The success callback receives the SDK's code 0 and
                                                    // the response's ext text, or "" when ext is absent.
                                                    curListener.onSuccessed(curCode, ext);

                                                } else {
                                                    mLogined = false;
                                                    curListener.onFailed(curCode, status);
                                                }
                                            } catch (JSONException e) {
                                                mLogined = false;
                                                curListener.onFailed(curCode, e.toString());
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            mLogined = false;
                                            curListener.onFailed(curCode, "");
                                        }

                                    });
                                    break;
                                // Any non-zero SDK login code is passed straight to onFailed with
                                // the SDK's message.
                                default:
                                    mLogined = false;
                                    curListener.onFailed(curCode, msg);
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions from the login call itself are reported with the fixed code -2.
            mLogined = false;
            listener.onFailed(-2, "Login Failed");
        }
    }

    public static void userLogout() {
        try {
            UCGameSDK.defaultSDK().logout();
            // The login flag is cleared only when logout returns without throwing.
            mLogined = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no network is active or the lookup throws, and otherwise the active
     * network's availability.
     */
    public static boolean networkReachable(Context ctx) {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public static boolean isLogined() {
        return mLogined;
    }

    /**
     * Lets other code override the login flag without running the SDK login or logout.
     */
    public static void setLoginState(boolean isLogined){
        mLogined = isLogined;
    }

    public static String getPluginId() {
        return "000255";
    }
}
