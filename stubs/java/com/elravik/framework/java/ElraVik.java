package com.elravik.framework.java;

import android.app.Activity;

import com.elravik.framework.IAPOnlineUC;
import com.elravik.framework.InterfaceIAP;

/**
 * Stand-in for the ElraVik plugin framework's entry (which can't be had). It holds the game's
 * activity, loads the pay plugin on first use and hands pay results to one listener. The only
 * pay plugin the game carries is IAPOnlineUC (UC channel), so that is the plugin it loads.
 */
public class ElraVik {
	/**
	 * Pay result codes as the plugin reports them: 0 paid, 5 plugin ready, others failed.
	 */
	public interface PayResultListener {
		public void onPayResult(int code, String msg);
	}

	private static ElraVik sInstance = null;
	private Activity mActivity = null;
	private InterfaceIAP mIAP = null;
	private PayResultListener mListener = null;

	public static synchronized ElraVik getInstance() {
		if (sInstance == null) {
			sInstance = new ElraVik();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public InterfaceIAP getIAPPlugin() {
		if (mIAP == null && mActivity != null) {
			mIAP = new IAPOnlineUC(mActivity);
		}
		return mIAP;
	}

	public void setPayResultListener(PayResultListener listener) {
		mListener = listener;
	}

	public void onPayResult(InterfaceIAP plugin, int code, String msg) {
		PayResultListener listener = mListener;
		if (listener != null) {
			listener.onPayResult(code, msg);
		}
	}

	public void release() {
		mIAP = null;
		mListener = null;
		mActivity = null;
	}
}
