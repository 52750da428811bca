package com.obvadex.union.api;

/**
 * The game's login callbacks, called on the UI thread.
 */
public interface OnLoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
