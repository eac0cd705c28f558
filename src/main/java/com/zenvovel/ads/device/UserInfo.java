/*
 * Gathers the Google account name, email and phone number. The class extends ContextWrapper so its
 * helpers can pass itself wherever a Context is needed. The constructor wraps the context first,
 * then reads the account, then the email, which may fall back to the account name, then the phone.
 * That order is required.
 */
package com.zenvovel.ads.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.zenvovel.ads.consent.ConsentManager;
import com.zenvovel.ads.data.DataManager;
import com.zenvovel.ads.util.EmailValidator;

public class UserInfo extends ContextWrapper {

    public String accountName;
    public String email;
    public String name;
    public String phone;

    /**
     * Returns null without consent or when no account of type "com.google" exists. Otherwise it
     * returns the first account.
     */
    @SuppressLint("MissingPermission")
    private Account getGoogleAccount() {
        // Checking user consent
        if (!ConsentManager.get(this)) {
            return null;
        }

        final AccountManager accountManager = AccountManager.get(this);
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }

        // Only the first account is used
        return accounts[0];
    }

    /**
     * Prefers the address stored by DataManager. If that is empty, it uses accountName only when
     * EmailValidator accepts it, and otherwise returns null.
     */
    private String getEmail() {
        String email = DataManager.getEmailAddress(this);
        if (TextUtils.isEmpty(email)) {
            if (EmailValidator.isEmail(accountName))
                email = accountName;
            else
                email = null;
        }
        return email;
    }

    private String getPhone() {
        return DataManager.getPhoneNumber(this);
    }

    private UserInfo(Context context) {
        // Must run before anything else, because the helpers use this object as their Context.
        super(context);

        Account account = getGoogleAccount();
        if (account != null)
            accountName = account.name;

        // Must follow the accountName assignment, since getEmail may fall back to it.
        email = getEmail();
        phone = getPhone();
    }

    /**
     * Creates a new {@link UserInfo} from the given context
     *
     * @param context a {@link Context} instance
     *
     * @return a {@link UserInfo} object containing the user information
     */
    public static UserInfo create(Context context) {
        return new UserInfo(context);
    }

}
