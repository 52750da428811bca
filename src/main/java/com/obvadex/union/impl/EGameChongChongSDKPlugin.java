/*
 * Connects the game's plugin calls to CCPaySdk and turns the SDK callbacks into the notify results
 * of AbsSdkPlugin. The calls covered are login, logout, payment, exit, role reporting and activity
 * lifecycle. A successful SDK login is checked by tokenVerify on a new thread before the user is
 * stored and announced. The last known server and role values live in fields, which onEnterGame
 * and exit update and getPlayUserInfo packs into every report and payment. A ccpay_setting
 * preference records whether the last session ended through the SDK logout listener, and it
 * selects the login mode.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGameChongChongSDKPlugin extends AbsSdkPlugin {
    /**
     * Guards doOnCreate so that the SDK init and onCreate run once per plugin instance, even when
     * several activities are created.
     */
    private boolean isOnCreateInvoked = false;


    public EGameChongChongSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Registers the logout listener again and shows the background dialog when it is enabled. It
     * then reads showLoginDialog: the default 0 gives isAutoLogin true, while the 1 written by the
     * logout listener gives false until a later success writes 0 back.
     */
    @Override
    public void login(final Activity activity) {
        initCCpaySDKLoginOut();
        if (isNeedLoginBg) {
            dialog = new LoginBgDialog(activity, activity.getResources().getConfiguration().orientation);
            dialog.show();
        }
        SharedPreferences sp = mContext.getSharedPreferences("ccpay_setting", Activity.MODE_PRIVATE);
        boolean showLoginDialog = sp.getInt("showLoginDialog", 0) == 0;
        login(activity, showLoginDialog);
    }

    /**
     * Asks CCPaySdk for permissions with the value 2000. Only onSuccess starts a login; failure,
     * cancel and the tip callbacks just log.
     */
    private void requestPermission(final Activity activity, final boolean isAutoLogin) {
        CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener() {
            @Override
            public void onSuccess(int code) {
                Log.i("egsdk", "code = " + code);
                login(activity, isAutoLogin);
            }

            @Override
            public void onFail(int code) {
                Log.i("egsdk", "code = " + code);
            }

            @Override
            public void onCancel() {
                Log.i("egsdk", "onCancel ");
            }

            @Override
            public String getPermissionTip() {
                Log.i("egsdk", "getPermissionTip ");
                return null;
            }

            @Override
            public boolean onShowTipDialog() {
                Log.i("egsdk", "onCancel ");
                return true;
            }
        });
    }

    /**
     * On an SDK logout, this marks the next login as non-automatic and shows a toast on the UI
     * thread. After 1500 ms it starts the app's launch intent with CLEAR_TOP, finishes all
     * activities and kills the process, so the game starts over.
     */
    private void initCCpaySDKLoginOut() {
        CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {     // 登出回调，游戏自己处理登出相关逻辑
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences sp = mContext.getSharedPreferences("ccpay_setting", Activity.MODE_PRIVATE);
                        // commit() writes synchronously, so the flag is stored before killProcess
                        // ends the process.
                        sp.edit().putInt("showLoginDialog", 1).commit();
                        Toast.makeText(mContext, "账号已注销，将重启游戏", Toast.LENGTH_SHORT).show();
                        runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getCurrentActivity().startActivity(intent);
                                finishAllActivitys();
                                killProcess();
                            }
                        }, 1500);

                    }
                });
            }
        });
    }

    /**
     * Starts the SDK login. Success resets the flag and verifies the token on a new thread, and
     * failure is reported. Cancel starts another login in the same mode, so the login screen
     * returns until the user logs in or the login fails.
     */
    private void login(final Activity activity, boolean isAutoLogin) {
        CCPaySdk.getInstance().login(activity, isAutoLogin, new SdkLoginListener() {
            @Override
            public void onLoginSuccess(final SdkUser loginRet) {
                SharedPreferences sp = mContext.getSharedPreferences("ccpay_setting", Activity.MODE_PRIVATE);
                sp.edit().putInt("showLoginDialog", 0).commit();
                // The key derived from uid by createUniqueKey is passed to tokenVerify beside a
                // map holding the raw uid and token.
                final String userid = createUniqueKey(loginRet.uid);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Hashtable<String, Object> map = new Hashtable<String, Object>();
                        map.put("user_id", loginRet.uid);
                        map.put("token", loginRet.token);
                        try {
                            final Activity currentActivity = getCurrentActivity();
                            // Runs on the worker thread. A null response is reported as a failed
                            // login; an unsuccessful one shows and reports its own message.
                            TokenVerifyResponse response = tokenVerify(currentActivity, userid, map);
                            if (response != null) {
                                if (response.isSuccess()) {
                                    UserInfo userInfo = createUsdkUserInfo(response);
                                    setCurrentUser(userInfo);
                                    notifyLoginSuccess(userInfo);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CCPaySdk.getInstance().showFloating(currentActivity);
                                        }
                                    });
                                    // dialog exists only if isNeedLoginBg was true when
                                    // login(activity) ran. The message with what 11 goes to the
                                    // handler taken from that dialog.
                                    if (isNeedLoginBg) {
                                        mHandler = dialog.getmHandler();
                                        Message msg = new Message();
                                        msg.what = 11;
                                        mHandler.sendMessage(msg);
                                    }

                                } else {
                                    showMsg(response.getRespMsg());
                                    notifyLoginFailed(response.getRespMsg());
                                }
                            } else {
                                notifyLoginFailed("登录失败..");
                            }

                        } catch (Exception e) {
                            // Any exception from verification or the success steps reports a
                            // failure and then starts a new SDK login with the same isAutoLogin.
                            e.printStackTrace();
                            notifyLoginFailed("登录失败.");
                            login(activity, isAutoLogin);
                        }
                    }
                }).start();
            }

            @Override
            public void onLoginFail(String errorMsg) {
                notifyLoginFailed("登录失败." + errorMsg);
            }

            @Override
            public void onLoginCancel() {
                Log.i("egsdk", "登录取消~");
                login(activity, isAutoLogin);
            }
        });
    }

    /**
     * Unlike the SDK-driven logout listener, this leaves the showLoginDialog flag unchanged and
     * does not restart the game.
     */
    @Override
    public void logout(Activity activity) {
        CCPaySdk.getInstance().logout(activity);
        setCurrentUser(null);
        showMsg("账号已注销，请重新登录.");
    }

    /**
     * serverId, roleLevel and roleId start at 1 and are reported until onEnterGame or exit
     * supplies values; roleName and serverName start null.
     */
    private String roleName;
    private String serverName;
    private int serverId = 1;
    private int roleLevel = 1;
    private String roleId = "1";

    private LoginBgDialog dialog;
    private boolean isNeedLoginBg;
    private boolean flag;
    private Handler mHandler;

    @Override
    public void onApplicationCreate(Application application) {
        // A missing isNeedLoginBg key or malformed JSON throws JSONException, which is logged and
        // leaves isNeedLoginBg false.
        try {
            JSONObject sdkParams = new JSONObject(getSDKParams());

            isNeedLoginBg = sdkParams.getInt("isNeedLoginBg") != 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an online-game payment with a type 4 PlayUserInfo. If the server pay data is empty,
     * the method returns without calling any notify method.
     */
    @Override
    public void pay(Activity activity, PayInfo info) {
        String serverPayData = info.getServerPayData();
        if (!TextUtils.isEmpty(serverPayData)) {
            try {
                JSONObject payDataJson = new JSONObject(serverPayData);
                // optString turns missing keys into empty strings, so absent fields are passed on
                // as "" instead of throwing.
                final String orderId = payDataJson.optString("orderId", "");
                payDataJson.optString("productId", "");
                String price = payDataJson.optString("currentMoney", "");
                String extraInfo = payDataJson.optString("ext", "");
                String payName = payDataJson.optString("productName");

                PlayUserInfo playUserInfo = getPlayUserInfo(4);

                CCPaySdk.getInstance().pay4OLGame(activity, orderId, "", payName, price, extraInfo,
                        playUserInfo, new SdkPayListener() {
                            @Override
                            public void onPayResult(int payCode, String msg, String orderId) {
                                Log.i("egsdk", "code = " + payCode + "," + msg);
                                // 200 means success and 201 means failure. 202 is an unknown
                                // result and is also reported as failure, while 203 is a cancel.
                                // 204 and any other code are only logged, so the game gets no
                                // callback.
                                switch (payCode) {
                                    case 200: {
                                        notifyPaySuccess();
                                    }
                                    break;
                                    case 201: {
                                        notifyPayFailed("支付失败.");
                                    }
                                    break;
                                    case 202: {
                                        notifyPayFailed("支付结果未知.");
                                    }
                                    break;
                                    case 203: {
                                        notifyPayCancel();
                                    }
                                    break;
                                    case 204: {
                                        Log.i("egsdk", "CODE_CANCEL_USER_AUTH");
                                    }
                                    break;
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                notifyPayFailed("支付异常.");
            }
        }
    }

    /**
     * Stores the role data, reports it as type 5 and opens the SDK exit flow. Once the SDK
     * confirms, it kills the app, finishes activities, tells the listener and ends the process.
     */
    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
        try {
            // One try covers every update, so a non-numeric server id such as "s1" also skips
            // roleLevel, roleId and the names, and the older values are reported.
            serverId = Integer.valueOf(roleInfo.getServerId());
            roleLevel = Integer.valueOf(roleInfo.getRoleLevel());
            roleId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleId : roleInfo.getRoleId();
            // Falls back to the stored name, then to roleId. For example, an empty name, a null
            // stored name and roleId "7" give roleName "7".
            roleName = TextUtils.isEmpty(roleInfo.getRoleName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : roleInfo.getRoleName();
            serverName = TextUtils.isEmpty(roleInfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? ("" + serverId) : serverName) : roleInfo.getServerName();
        } catch (Exception e) {
        }
        CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(5));
        CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                CCPaySdk.getInstance().killApp(activity);
                finishAllActivitys();
                if (listener != null) {
                    listener.onSdkExit();
                }
                killProcess();
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        doOnCreate(activity);

    }

    /**
     * Each remaining lifecycle callback runs the superclass step, then hands the same activity to
     * the matching CCPaySdk method.
     */
    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        CCPaySdk.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        CCPaySdk.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        CCPaySdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        CCPaySdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        CCPaySdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        CCPaySdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        CCPaySdk.getInstance().handleIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        CCPaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * init runs before onCreate, and the flag is set only after both return, so an exception in
     * either leaves it false and the next onCreate tries again.
     */
    private void doOnCreate(Activity activity) {
        if (!isOnCreateInvoked) {
            CCPaySdk.getInstance().init(activity);
            CCPaySdk.getInstance().onCreate(activity);
            isOnCreateInvoked = true;
        }
    }

    // 上报进入游戏时的角色数据
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // Unlike exit, each number has its own try, so a bad server id keeps the old serverId but
        // roleLevel, roleId and the names still update before the type 3 report.
        try {
            serverId = Integer.valueOf(roleInfo.getServerId());
        } catch (Exception e) {
        }
        try {
            roleLevel = Integer.valueOf(roleInfo.getRoleLevel());
        } catch (Exception e) {
        }
        roleId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleId : roleInfo.getRoleId();
        roleName = TextUtils.isEmpty(roleInfo.getRoleName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : roleInfo.getRoleName();
        serverName = TextUtils.isEmpty(roleInfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? ("" + serverId) : serverName) : roleInfo.getServerName();
        CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(3));
    }

    /**
     * Every type gets the data type, serverId and serverName. Any type other than 1 also gets the
     * role fields, with constant money 500, creation time, gender 1 and VIP "1". The level-up time
     * is the current time in seconds, e.g. 12345 ms gives 12.
     */
    public PlayUserInfo getPlayUserInfo(int type) {
        PlayUserInfo playUserInfo = new PlayUserInfo();
        playUserInfo.setDataType(type);
        playUserInfo.setServerID(serverId);
        playUserInfo.setServerName(serverName);
        if (1 != type) {
            playUserInfo.setMoneyNum(500L);
            playUserInfo.setRoleCreateTime(1507531575L);
            playUserInfo.setRoleGender(1);
            playUserInfo.setRoleID(roleId);
            playUserInfo.setRoleLevel(roleLevel);
            playUserInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
            playUserInfo.setRoleName(roleName);
            playUserInfo.setVip("1");
        }
        return playUserInfo;
    }
}
