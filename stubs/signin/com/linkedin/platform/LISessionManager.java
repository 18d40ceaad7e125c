// Stand-in for the LinkedIn mobile SDK (sign-in is not rebuilt here): only the members the app calls.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

public class LISessionManager {
    private static final LISessionManager instance = new LISessionManager();
    private static JSONObject signedInAccount;

    public static LISessionManager getInstance(Context context) {
        return instance;
    }

    /** Sets the account the API returns after sign-in; null: nobody can sign in. Tests only. */
    public static void setSignedInAccount(JSONObject account) {
        signedInAccount = account;
    }

    static JSONObject getSignedInAccount() {
        return signedInAccount;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        if (signedInAccount != null) {
            callback.onAuthSuccess();
        } else {
            callback.onAuthError(new LIAuthError("no LinkedIn account signed in"));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
