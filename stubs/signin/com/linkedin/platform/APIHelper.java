// Stand-in for the LinkedIn mobile SDK (sign-in is not rebuilt here): only the members the app calls.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

public class APIHelper {
    private static final APIHelper instance = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return instance;
    }

    /** Answers with the signed-in member's profile. */
    public void getRequest(Context context, String url, ApiListener apiListener) {
        if (LISessionManager.getSignedInAccount() != null) {
            apiListener.onApiSuccess(new ApiResponse(LISessionManager.getSignedInAccount()));
        } else {
            apiListener.onApiError(new LIApiError("not signed in"));
        }
    }
}
