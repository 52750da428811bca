package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application plugin: SdkProxyApplication creates it by its configured class and forwards its
 * own Application calls to it.
 */
public interface ISdkApplication {

    void onApplicationPluginCreate(String sdkParams);

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
