/*
 * Base class for a channel's SDK plugin. SdkProxyApplication builds the one configured subclass by
 * reflection with a Context, and the game calls it. A subclass supplies login, logout, pay, role
 * reports and exit. The helpers below give login a path: tokenVerify posts the channel's fields,
 * createUsdkUserInfo turns the answer into a UserInfo, setCurrentUser stores it, and the notify
 * methods report to the game. Each notify method posts to the main looper and reads the listener
 * only when the post runs, so the listener set at that moment is called, and a null one drops the
 * result without notice.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK plugin a channel implements and the game calls: login, pay, role reports, exit and the
 * game activity's lifecycle. It verifies the channel's login with the union server and passes
 * the results to the game's listeners on the UI thread.
 */
public abstract class AbsSdkPlugin {
    /**
     * SdkProxyApplication passes the Application itself here.
     */
    protected Context mContext;
    /**
     * Null until a subclass calls setCurrentUser; getCurrentUser returns it as stored.
     */
    private UserInfo currentUser;
    /**
     * Written by the setters and read inside the posted runnables, with no synchronisation;
     * GameActivity sets both on the UI thread.
     */
    private OnLoginListener loginListener;
    private OnPayListener payListener;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo info);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    /**
     * The game's activity forwards its lifecycle here; a channel overrides what its SDK needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void setOnLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        payListener = listener;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    protected String getSDKParams() {
        return SdkProxyApplication.getConfig("sdkParams");
    }

    /**
     * The union's key for a channel user: the configured channel and the channel's uid.
     */
    protected String createUniqueKey(String uid) {
        // For example, channel "ch" and uid "alice" give "ch_alice"; an empty channel still yields
        // "_alice".
        return SdkProxyApplication.getConfig("channel") + "_" + uid;
    }

    /**
     * Posts the map and the unique key as a form to the union server at verifyUrl and returns its
     * answer. Runs the network call on the calling thread, so it must not be the UI thread.
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userid, Map<String, Object> map) throws IOException, JSONException {
        // The unique key comes first. Each map entry is appended as key=value, and only the value
        // is URL-encoded, so keys must already be form-safe. For example, key "ch_1" and {token:
        // "a b"} give "unique_key=ch_1&token=a+b". A null value becomes the text "null".
        StringBuilder form = new StringBuilder("unique_key=").append(URLEncoder.encode(userid, "UTF-8"));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            form.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // verifyUrl is read on every call; an empty or malformed value throws
        // MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkProxyApplication.getConfig("verifyUrl")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The whole body is written and the stream closed before the response is read; a failed
        // connection surfaces here as an IOException to the caller.
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        try {
            // The "\\A" delimiter makes next() return the entire body as one token. An HTTP error
            // status makes getInputStream throw IOException. An empty body makes next() throw
            // NoSuchElementException, and a body that is not JSON throws JSONException.
            return new TokenVerifyResponse(new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
        } finally {
            // Runs whether parsing succeeds or throws.
            connection.disconnect();
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // A failed answer still yields a UserInfo, carrying empty strings, since the opt getters
        // return "" for missing keys.
        return new UserInfo(response.getUserId(), response.getUserName(), response.getToken());
    }

    protected void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void notifyLoginSuccess(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }
        });
    }

    protected void notifyLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onLoginFailed(msg);
                }
            }
        });
    }

    protected void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payListener != null) {
                    payListener.onPaySuccess();
                }
            }
        });
    }

    protected void notifyPayFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payListener != null) {
                    payListener.onPayFailed(msg);
                }
            }
        });
    }

    protected void notifyPayCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payListener != null) {
                    payListener.onPayCancel();
                }
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        // A new Handler is made for each call. post always queues, even on the UI thread, so the
        // runnable never runs inline; callers see results only after the main looper turns, which
        // is why the tests idle it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // The delay counts on the main looper's clock, which the tests advance with idleFor.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * The activity resumed last, kept by SdkProxyApplication.
     */
    protected Activity getCurrentActivity() {
        return SdkProxyApplication.getInstance().currentActivity;
    }

    public static void finishAllActivitys() {
        // Finishes each activity SdkProxyApplication has seen created and not yet destroyed.
        for (Activity activity : SdkProxyApplication.getInstance().activities) {
            activity.finish();
        }
    }

    public static void killProcess() {
        // Ends the current process. Under Robolectric the kill is only recorded, which the tests
        // check with ShadowProcess.wasKilled.
        Process.killProcess(Process.myPid());
    }

    /**
     * A resource of the app's own package by name; 0 when there is none.
     */
    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The union server's answer to tokenVerify.
     */
    public static class TokenVerifyResponse {
        private final JSONObject json;

        TokenVerifyResponse(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            // A missing success reads as false, so an answer without it counts as a failure.
            return json.optBoolean("success");
        }

        public String getRespMsg() {
            return json.optString("msg");
        }

        public String getUserId() {
            return json.optString("userId");
        }

        public String getUserName() {
            return json.optString("userName");
        }

        public String getToken() {
            return json.optString("token");
        }
    }
}
