/*
 * The Application that Android creates. attachBaseContext sets the static instance, loads
 * sdk_config.json, creates the application plugin and gives it the base context. onCreate then
 * initialises that plugin with sdkParams, sets the resource context, registers for activity
 * callbacks, creates the SDK and splash plugins by reflection, and only then lets the SDK plugin
 * see the application. The static getters all go through the instance, so calling them before
 * attachBaseContext throws NullPointerException. The activity list and the resumed activity change
 * only in lifecycle callbacks, and AbsSdkPlugin reads both.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvadex.union.resource.ResourceLookup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The application Android creates. It reads assets/sdk_config.json, creates the configured
 * application, SDK and splash plugins and forwards its Application calls to the application
 * plugin. It also keeps the live activities and the resumed one for AbsSdkPlugin.
 */
public class SdkProxyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so plugins and activities can reach the config and plugins without a Context.
     */
    private static SdkProxyApplication instance;

    private JSONObject config;
    private ISdkApplication applicationPlugin;
    private AbsSdkPlugin sdkPlugin;
    private AbsSplashPlugin splashPlugin;
    /**
     * An activity is added on create and removed on destroy; registration happens in onCreate,
     * before any activity can exist.
     */
    final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Not cleared on pause or destroy, so it can still point to an activity that has finished.
     */
    Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        try {
            // The whole asset is read as one token. A missing file, bad JSON, an unknown class, a
            // class without a public no-argument constructor, or one that is not an
            // ISdkApplication all end in IllegalStateException, which stops the app at startup.
            config = new JSONObject(new Scanner(base.getAssets().open("sdk_config.json"), "UTF-8").useDelimiter("\\A").next());
            applicationPlugin = (ISdkApplication) Class.forName(config.getString("applicationPlugin")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("sdk_config.json", e);
        }
        applicationPlugin.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationPlugin.onApplicationPluginCreate(getConfig("sdkParams"));
        applicationPlugin.onProxyCreate();
        ResourceLookup.setContext(this);
        registerActivityLifecycleCallbacks(this);
        // Each of these classes needs a public constructor taking a Context; any failure is
        // rethrown with the config key as its message.
        sdkPlugin = (AbsSdkPlugin) createPlugin("sdkPlugin");
        splashPlugin = (AbsSplashPlugin) createPlugin("splashPlugin");
        sdkPlugin.onApplicationCreate(this);
    }

    private Object createPlugin(String key) {
        try {
            return Class.forName(getConfig(key)).getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException(key, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationPlugin.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationPlugin.onTerminate();
    }

    /**
     * A value of sdk_config.json as text; an object such as sdkParams comes as its JSON.
     */
    public static String getConfig(String key) {
        // optString returns "" for a missing key, so an absent value shows up only where it is
        // used, for example as a bad verifyUrl.
        return instance.config.optString(key);
    }

    public static AbsSdkPlugin getSdkPlugin() {
        return instance.sdkPlugin;
    }

    public static AbsSplashPlugin getSplashPlugin() {
        return instance.splashPlugin;
    }

    static SdkProxyApplication getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
