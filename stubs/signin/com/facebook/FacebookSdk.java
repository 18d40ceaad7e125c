// Stand-in for the Facebook SDK (sign-in is not rebuilt here): only the members the app calls.
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

public final class FacebookSdk {
    private static Context applicationContext;
    private static JSONObject signedInAccount;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** Sets the account (id, name, email, gender, birthday) that signs in; null: nobody. Tests only. */
    public static void setSignedInAccount(JSONObject account) {
        signedInAccount = account;
    }

    static JSONObject getSignedInAccount() {
        return signedInAccount;
    }
}
