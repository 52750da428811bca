package com.obvadex.union.api;

/**
 * Told once the SDK has ended the game, before the process is killed.
 */
public interface OnExitListener {

    void onSdkExit();
}
