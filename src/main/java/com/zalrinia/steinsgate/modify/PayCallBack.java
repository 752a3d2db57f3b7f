/*
 * Callback interface that receives a single boolean status for a payment.
 */
package com.zalrinia.steinsgate.modify;

public interface PayCallBack {

	public void payStatusCallBack(boolean status);

}
