package com.evlato.sdk.core.account.model;

/**
 * A third-party account bound to the player: its login type code and name.
 */
public class ThirdAccountInfo {
    private final int accountId;
    private final String accountName;

    public ThirdAccountInfo(int accountId, String accountName) {
        this.accountId = accountId;
        this.accountName = accountName;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }
}
