package com.zalrinia.steinsgate.modify;

/**
 * DES helper by name. BaseApplication.checkDes only constructs it; nothing else is used.
 */
public class MeDes {
	public MeDes() {
	}
}
