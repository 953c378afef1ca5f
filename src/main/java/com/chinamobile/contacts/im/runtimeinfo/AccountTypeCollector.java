package com.chinamobile.contacts.im.runtimeinfo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountTypeCollector {

    private Context context;

    public AccountTypeCollector(Context context) {
        this.context = context;
    }

    /**
     * Account types are concatenated with no separator between them. No accounts gives an empty
     * string.
     */
    public String getAccountTypes() {
        AccountManager manager = AccountManager.get(this.context);
        Account[] accounts = manager.getAccounts();
        StringBuffer accountType = new StringBuffer();
        for (int i = 0; i < accounts.length; i++) {
            accountType.append(accounts[i].type);
        }

        return accountType.toString();
    }
}
