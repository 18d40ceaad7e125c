// Stand-in for the Facebook SDK (sign-in is not rebuilt here): only the members the app calls.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
