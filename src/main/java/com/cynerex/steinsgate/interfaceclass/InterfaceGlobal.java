/*
 * Maps an int to a boolean: zero is false, anything else true.
 */
package com.cynerex.steinsgate.interfaceclass;

public class InterfaceGlobal {
	public static boolean convertIntToBoolean(int nValue)
	{
		if(nValue == 0){
			return false;
		}else return true;
	}
}
