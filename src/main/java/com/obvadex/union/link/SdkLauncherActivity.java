package com.obvadex.union.link;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: hands over to the configured splash plugin, which starts the splash and finishes
 * this activity.
 */
public class SdkLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkProxyApplication.getSplashPlugin().showSplash(this);
    }
}
