package com.cynerex.steinsgate.purchase;

/**
 * Purchase constants. PurchaseDatabase stores a PurchaseState as its ordinal, so the order of the
 * constants below is the meaning of the saved rows.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * An ordinal outside the constants gives CANCELED, so an unknown row never counts as bought.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}
}
