/*
 * A single shared instance keeps state between calls: the activity from init, which
 * requestPermission later checks and asks; the permission listener, stored only when asking; the
 * logout listener that the floating button calls; and the pay code. The privacy and login dialogs
 * are posted to the main looper, so their listeners fire only after that looper runs, while
 * pay4OLGame and exitApp answer on the caller's thread before returning. With the default code,
 * pay gives onPayResult(201, "code 201", orderId).
 */
package com.lion.ccpay.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

/**
 * Stand-in for the channel's SDK, a sign-in and billing service that no registry serves and that
 * is not rebuilt here. Only the members the plugin calls, with plain behaviour that lets every
 * branch run: the privacy agreement and the login are dialogs (account = uid, password = token),
 * the permission is asked of the activity given to init, the floating button "注销" calls the
 * logout listener, exitApp exits at once, and pay answers unpaid (201) unless a test sets the
 * code. Everything else only logs what it was given, under the tag "CCPaySdk".
 */
public class CCPaySdk {
    private static final String TAG = "CCPaySdk";
    private static final CCPaySdk INSTANCE = new CCPaySdk();

    private Activity activity;
    private OnPermissionsListener permissionsListener;
    private SdkLogoutListener logoutListener;
    private int payCode = 201;

    public static CCPaySdk getInstance() {
        return INSTANCE;
    }

    /**
     * For a test's own call only: the code pay answers from now on.
     */
    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void attachBaseContext(Application application, Context base) {
        Log.i(TAG, "attachBaseContext " + base);
    }

    public void onCreate(Application application) {
        Log.i(TAG, "onCreate " + application);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onTerminate() {
        Log.i(TAG, "onTerminate");
    }

    public void init(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "init " + activity);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public void handleIntent(Activity activity, Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void showDlgPrivacyAgreement(final Activity activity, final OnPrivacyAgreementListener listener) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("隐私协议").setMessage("请阅读并同意用户协议与隐私政策")
                        .setCancelable(false)
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onAgree();
                            }
                        })
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onDisagree();
                            }
                        }).show();
            }
        });
    }

    /**
     * Succeeds at once when READ_PHONE_STATE is held; else asks the init activity, whose
     * forwarded onRequestPermissionsResult answers the listener.
     */
    public void requestPermission(int requestCode, OnPermissionsListener listener) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(requestCode);
        } else {
            permissionsListener = listener;
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionsListener.onSuccess(requestCode);
        } else {
            permissionsListener.onFail(requestCode);
        }
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * A dialog with account and password on the UI thread, whatever thread calls.
     */
    public void login(final Activity activity, boolean isAutoLogin, final SdkLoginListener listener) {
        Log.i(TAG, "login isAutoLogin=" + isAutoLogin);
        onUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText account = new EditText(activity);
                account.setHint("账号");
                final EditText password = new EditText(activity);
                password.setHint("密码");
                LinearLayout form = new LinearLayout(activity);
                form.setOrientation(LinearLayout.VERTICAL);
                form.addView(account);
                form.addView(password);
                new AlertDialog.Builder(activity).setTitle("登录").setView(form).setCancelable(false)
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SdkUser user = new SdkUser();
                                user.uid = account.getText().toString();
                                user.token = password.getText().toString();
                                if (TextUtils.isEmpty(user.uid)) {
                                    listener.onLoginFail("账号不能为空");
                                } else {
                                    listener.onLoginSuccess(user);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onLoginCancel();
                            }
                        }).show();
            }
        });
    }

    public void showFloating(Activity activity) {
        Button button = new Button(activity);
        button.setText("注销");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutListener.onLoginOut();
            }
        });
        activity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout " + activity);
    }

    public void pay4OLGame(Activity activity, String orderId, String productId, String payName, String price,
                           String extraInfo, PlayUserInfo playUserInfo, SdkPayListener listener) {
        Log.i(TAG, "pay4OLGame order=" + orderId + " product=" + productId + " name=" + payName + " price=" + price
                + " ext=" + extraInfo + " " + playUserInfo);
        listener.onPayResult(payCode, "code " + payCode, orderId);
    }

    public void submitExtraData(PlayUserInfo playUserInfo) {
        Log.i(TAG, "submitExtraData " + playUserInfo);
    }

    public void exitApp(Activity activity, boolean showDialog, SdkExitAppListener listener) {
        Log.i(TAG, "exitApp " + showDialog);
        listener.onExitApp();
    }

    public void killApp(Activity activity) {
        Log.i(TAG, "killApp " + activity);
    }

    private void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
