package com.dalvino.helper;

/**
 * Stand-in for the user's sign-in, whose service is not rebuilt here: no one is signed in, so no
 * page is left waiting for a sign-in.
 */
public class LoginHelper {

    private static final LoginHelper instance = new LoginHelper();

    public static LoginHelper getInstance() {
        return instance;
    }

    /**
     * Stops waiting for a sign-in that a page asked for; with no sign-in there is none.
     */
    public void release() {
    }
}
