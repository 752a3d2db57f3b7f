package com.tendcloud.tenddata;

/**
 * Stand-in for the TalkingData game analytics SDK (which can't be had): the player account.
 */
public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS
	}

	private String mAccountId;
	private AccountType mAccountType;

	private TDGAAccount(String accountId) {
		mAccountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		mAccountType = type;
	}
}
