package com.lion.ccsdk;

/** Stand-in for the channel SDK (not served by any registry): only what the plugin calls. */
public interface SdkExitAppListener {

    void onExitApp();
}
