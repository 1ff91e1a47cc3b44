package com.dorrevik.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last account that logged in, with its password, kept in preferences.
 */
public class AccountStore {

    private final SharedPreferences preferences;

    private AccountStore(Context context) {
        preferences = context.getSharedPreferences("dorrevik_account", Context.MODE_PRIVATE);
    }

    /** The system shares the preferences, so each call may wrap them afresh. */
    public static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    public void save(String account, String password) {
        preferences.edit().putString("account", account).putString("password", password).apply();
    }

    public String getAccount() {
        return preferences.getString("account", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }
}
