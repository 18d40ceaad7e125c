// Stand-in for the Facebook SDK (sign-in is not rebuilt here): only the members the app calls.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject account;

    AccessToken(JSONObject account) {
        this.account = account;
    }

    /** The signed-in account's token. */
    public static AccessToken signIn() {
        JSONObject account = FacebookSdk.getSignedInAccount();
        return account == null ? null : new AccessToken(account);
    }
}
