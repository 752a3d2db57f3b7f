package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK (which can't be had): init, a local sign-in that hands out a
 * session id, and a pay screen that the user always closes unpaid. Codes as the callers read
 * them: init 0 ok / -100 failed; login 0 ok; pay 0 paid, then -500 when the pay screen closes.
 */
public class UCGameSDK {
	/**
	 * Set only by test code: true makes a pay request answer paid. Nothing else sets it, so the
	 * game's pay requests always end unpaid.
	 */
	public static boolean testPaid = false;

	private static UCGameSDK sDefault = null;
	private boolean mInited = false;
	private String mSid = null;
	private UCOrientation mOrientation = null;

	public static synchronized UCGameSDK defaultSDK() {
		if (sDefault == null) {
			sDefault = new UCGameSDK();
		}
		return sDefault;
	}

	public void setOrientation(UCOrientation orientation) {
		mOrientation = orientation;
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("initSDK");
		}
		if (activity == null || gameParamInfo == null) {
			listener.callback(-100, "init failed");
			return;
		}
		mInited = true;
		listener.callback(0, "init ok");
	}

	/**
	 * Signs in at once and answers with a new session id (the sid that getSid returns).
	 */
	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("login");
		}
		if (!mInited) {
			listener.callback(-10, "not inited");
			return;
		}
		mSid = UUID.randomUUID().toString();
		listener.callback(0, mSid);
	}

	public String getSid() {
		return mSid;
	}

	public void logout() {
		mSid = null;
	}

	/**
	 * The pay screen: answers 0 (paid) only when a test has set testPaid, then -500 as the screen
	 * closes.
	 */
	public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("pay");
		}
		if (testPaid && mSid != null) {
			listener.callback(0, new OrderInfo(paymentInfo.getCustomInfo(), paymentInfo.getAmount()));
		}
		listener.callback(-500, null);
	}
}
