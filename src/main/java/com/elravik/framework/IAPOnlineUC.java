/*
 * Drives an in-app purchase through the UC game SDK. The constructor starts SDK initialisation,
 * and payForProduct later runs a chain of steps: it checks init, network and login state, asks a
 * pay server for an order id (getOrderId), then opens the SDK pay screen with that id
 * (addPayment). Every outcome is sent to IAPWrapper.onPayResult through payResult, using the last
 * constructed instance. State is held in static fields, so all instances share one context, one
 * current order id and one pay flag.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineUC implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineUC";
    /**
     * Sent as the notify URL on every PaymentInfo built in addPayment.
     */
    private static final String NOTIFY_RUL = "http://pay.payplatform.example/v5/UcPayNotice/ucPayNotice/";

    /**
     * Static and overwritten by each constructor, so the most recently created adapter's Activity
     * is used for every SDK and network call.
     */
    static Activity mContext = null;
    /**
     * Every payResult report names this instance as its source, whichever instance started the
     * request.
     */
    private static IAPOnlineUC mAdapter = null;
    private static boolean bDebug = false;
    /**
     * Replaced only when the pay server answers "ok"; after a failed request it still holds the
     * previous order's id, which getOrderId keeps returning.
     */
    private static String mOrderId = null;
    /**
     * Shared between addPayment, which clears it before each pay, and the pay callback, which sets
     * or clears it and reads it when the final code arrives.
     */
    static boolean paySuccess = false;

    /**
     * Output appears only after setDebugMode(true).
     */
    protected static void LogE(String msg, Exception e) {
        if (bDebug) {
            Log.e(LOG_TAG, msg, e);
            e.printStackTrace();
        }
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * The cast throws ClassCastException unless the context is an Activity; SDK initialisation is
     * started as soon as the object exists.
     */
    public IAPOnlineUC(Context context) {
        mContext = (Activity) context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> curInfo) {
        final Hashtable<String, String> curDInfo = curInfo;
        // Init is posted to the main thread, so it finishes after the constructor returns.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UCWrapper.initSDK(mContext, curDInfo, new UCCallbackListener<String>() {
                            @Override
                            public void callback(int statuscode, String data) {
                                LogD("statuscode:" + statuscode + ",data" + data);
                                // The busy flag is cleared before reporting, so a payForProduct
                                // started from the result handler is not rejected as "initSDK
                                // doing".
                                UCWrapper.setIniting(false);
                                switch (statuscode) {
                                    case 0:
                                        // Only status 0 marks the SDK as inited; every other
                                        // status, including the -100 that UCWrapper sends for bad
                                        // developer info, is reported as 6 with the SDK's data
                                        // text.
                                        payResult(5, "");
                                        UCWrapper.setInited(true);
                                        break;
                                    case -100:
                                        payResult(6, data);
                                        break;
                                    default:
                                        payResult(6, data);
                                        break;
                                }
                            }
                        }
                );
            }
        });
    }

    @Override
    public void payForProduct(Hashtable<String, String> productInfo) {
        final Hashtable<String, String> curInfo = productInfo;
        // Logged with Log.e directly, so it appears even when debug mode is off.
        Log.e("" + mAdapter, "pay for product");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checks run in a fixed order and stop at the first failure: init pending, init
                // not done, no network, null product info, then login.
                if(UCWrapper.isIniting()){
                    payResult(6, "initSDK doing");
                    Log.d(LOG_TAG, "is initing");
                    return;
                }

                if (!UCWrapper.isInited()) {
                    payResult(6, "initSDK fail");
                    return;
                }
                if (!UCWrapper.networkReachable(mContext)) {
                    payResult(1, "Network not available!");
                    return;
                }
                if (null == curInfo) {
                    payResult(1, "ProductInfo error!");
                    return;
                }
                // When not logged in, the order is requested only from the login success callback;
                // a failed login is reported as 1 with the login message and no order is created.
                if (!UCWrapper.isLogined()) {
                    UCWrapper.userLogin(mContext, new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String msg) {
                            getOrderId(curInfo);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, msg);
                        }
                    });
                }else{
                    getOrderId(curInfo);
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return UCWrapper.getSDKVersion();
    }

    /**
     * Reports first, then logs, so the debug line follows the delivered result.
     */
    static void payResult(int ret, String msg) {
        IAPWrapper.onPayResult(mAdapter, ret, msg);
        LogD("IAPOnlineUC result : " + ret + " msg : " + msg);
    }

    @Override
    public String getPluginVersion() {
        return UCWrapper.getPluginVersion();
    }

    private static void getOrderId(Hashtable<String, String> productInfo) {

        String productId = productInfo.get("Product_Id");
        String productName = productInfo.get("Product_Name");
        String productPrice = productInfo.get("Product_Price");
        String productCount = productInfo.get("Product_Count");
        String roleId = productInfo.get("Role_Id");
        String roleName = productInfo.get("Role_Name");
        String serverId = productInfo.get("Server_Id");
        String roleGrade = productInfo.get("Role_Grade");

        // Role_Grade and EXT are the only looked-up keys that may be absent; any other missing key
        // ends the purchase with code 4.
        if (null == productId || null == productName || null == productPrice || null == productCount
                || null == roleId || null == roleName || null == serverId) {
            payResult(4, "something is null");
            return;
        }

        String ext = productInfo.get("EXT");

        // Total is unit price times count, with counts below 1 treated as 1: price "6.0" and count
        // "3" give 18.0, count "0" gives 6.0.
        final float money = Float.parseFloat(productPrice) * ((Integer.parseInt(productCount) >= 1) ? Integer.parseInt(productCount) : 1);

        Hashtable<String, String> orderStateInfo = new Hashtable<String, String>();

        // The user_id comes from the UC login, so this request must follow a successful userLogin.
        orderStateInfo.put("uapi_key", UCWrapper.getUapiKey());
        orderStateInfo.put("uapi_secret", UCWrapper.getUapiSecret());
        orderStateInfo.put("order_type", "98");
        orderStateInfo.put("money", String.valueOf(money));
        orderStateInfo.put("game_user_id", roleId);
        orderStateInfo.put("game_server_id", serverId);
        orderStateInfo.put("product_id", productId);
        orderStateInfo.put("user_id", UCWrapper.getUserId());
        orderStateInfo.put("product_name", productName);

        if (null != ext){
            orderStateInfo.put("private_data", ext);
        }

        // An "ok" status stores the returned order id and opens payment; any other status or
        // unparsable JSON gives code 1, and a transport error gives code 3.
        IAPWrapper.getPayOrderId(mContext, orderStateInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String jsonStr) {
                LogD(jsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    if (status != null && status.equals("ok")) {
                        JSONObject dataobj = jsonObj.getJSONObject("data");
                        mOrderId = dataobj.getString("order_id");

                        addPayment(money, roleName, roleId, roleGrade, mOrderId);

                    } else {
                        payResult(1, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payResult(1, null);
                }
            }

            @Override
            public void onError() {
                //Here you need to deal with the request error,for example,
                //you can to display some error messages or to inform the user the results.
                payResult(3, null);
            }
        });
    }

    /**
     * The order id from the pay server travels as customInfo, linking the SDK payment to the
     * server order.
     */
    private static void addPayment(final float money, String roleName, String roleId, String roleGrade, String customInfo) {
        // 应用可根据自己的需求设置支付参数,若不设置使用默认设置即可
        PaymentInfo payInfo = new PaymentInfo();

        payInfo.setCustomInfo(customInfo);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        // The server id comes from the value parsed during init, not from the Server_Id in the
        // product info, which went only to the order request.
        payInfo.setServerId(UCWrapper.getServerId());
        payInfo.setAmount(money);
        payInfo.setGrade(roleGrade);
        payInfo.setNotifyUrl(NOTIFY_RUL);

        // Cleared so a success flag left from an earlier payment cannot carry over into this one.
        paySuccess = false;
        final PaymentInfo curpayInfo = payInfo;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().pay(mContext, curpayInfo,
                            new UCCallbackListener<OrderInfo>() {
                                @Override
                                public void callback(int statusCode, OrderInfo data) {
                                    Log.d("callback", String.valueOf(statusCode));
                                    // the result is reported only when code -500 arrives
                                    switch (statusCode) {
                                        case -500:
                                            if (paySuccess) {
                                                payResult(0, "");
                                            } else {
                                                payResult(1, "");
                                            }
                                            break;
                                        case 0:
                                            paySuccess = true;
                                            break;
                                        default:
                                            paySuccess = false;
                                            break;
                                    }
                                }
                            }
                    );
                } catch (UCCallbackListenerNullException e) {
                    payResult(1, "Unknown Error");
                }
            }
        });
    }

    @Override
    public String getPluginId() {
        return UCWrapper.getPluginId();
    }

    /**
     * Id of the latest order the pay server created, or null before the first one.
     */
    @Override
    public String getOrderId() {
        return mOrderId;
    }

}
