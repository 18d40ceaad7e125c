// Stand-in for the LinkedIn mobile SDK (sign-in is not rebuilt here): only the members the app calls.
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
