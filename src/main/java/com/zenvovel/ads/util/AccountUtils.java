package com.zenvovel.ads.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AccountUtils {

    // Names of the device's Google accounts; callers read them only with consent
    @SuppressLint("MissingPermission")
    public static List<String> getAccounts(Context context) {
        final List<String> result = new ArrayList<>();

        for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
            result.add(account.name);

        return result;
    }

}
