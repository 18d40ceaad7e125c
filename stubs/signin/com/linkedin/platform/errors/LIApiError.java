// Stand-in for the LinkedIn mobile SDK (sign-in is not rebuilt here): only the members the app calls.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String message) {
        super(message);
    }
}
