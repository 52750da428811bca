package com.obvadex.union.link;

import android.app.Activity;
import android.content.Context;

/**
 * The splash plugin: SdkLauncherActivity hands itself to showSplash. The orientation and the
 * game's launch activity come from sdk_config.json.
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public abstract void showSplash(Activity activity);

    /**
     * "0" is landscape, anything else portrait.
     */
    public String getScreenOrientationString() {
        return SdkProxyApplication.getConfig("screenOrientation");
    }

    public String getGameLaunchActivityString() {
        return SdkProxyApplication.getConfig("launchActivity");
    }
}
