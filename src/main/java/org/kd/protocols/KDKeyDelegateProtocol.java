package org.kd.protocols;

import android.view.KeyEvent;

/** Key delegates return false when they handled the key (dispatch stops there). */
public interface KDKeyDelegateProtocol {
	boolean kdKeyDown(int keyCode, KeyEvent event);

	boolean kdKeyUp(int keyCode, KeyEvent event);
}
