package com.obvadex.union.api;

/**
 * The game's pay callbacks, called on the UI thread.
 */
public interface OnPayListener {

    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCancel();
}
