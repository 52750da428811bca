/*
 * Forwards the proxied Application lifecycle calls to the CCPaySdk singleton. For attach, create
 * and configuration change, the matching Application superclass step runs first.
 */
package com.obvadex.union.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obvadex.union.link.ISdkApplication;
import com.lion.ccpay.sdk.CCPaySdk;

public class EGameChongChongApplicationPlugin extends Application implements ISdkApplication {

    /**
     * Ignores sdkParams; the SDK is set up only through the other proxy callbacks.
     */
    @Override
    public void onApplicationPluginCreate(String sdkParams) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        CCPaySdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
        CCPaySdk.getInstance().onCreate(this);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        CCPaySdk.getInstance().onTerminate();
    }

}
