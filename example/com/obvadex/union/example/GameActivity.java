/*
 * A sample game screen built in code: a text of the role and order values, a status line, and one
 * button for each ACTIONS entry. Once the layout is set, the activity hands itself to the SDK
 * plugin, registers itself for login and pay results, and starts login straight away. Clicks are
 * dispatched by view id to enter-game, pay, logout or exit, and every SDK callback writes into
 * status. Each lifecycle call is forwarded to the plugin after the super call. The plugin is
 * fetched when the activity is constructed, so SdkProxyApplication must have created it by then.
 */
package com.obvadex.union.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.SdkProxyApplication;

/**
 * The game's part, outside the SDK (sdk_config.json's launchActivity): forwards its lifecycle to
 * the SDK plugin, logs in, and offers enter-game, pay, logout and exit with the values it shows.
 */
public class GameActivity extends Activity implements OnLoginListener, OnPayListener, View.OnClickListener {
    /**
     * Sent as serverPayData on every pay click and shown verbatim in the values line.
     */
    static final String PAY_DATA = "{\"orderId\":\"o-1\",\"productId\":\"p1\",\"currentMoney\":\"6\",\"ext\":\"e\",\"productName\":\"60 gems\"}";
    static final String[] ACTIONS = {"进入游戏", "支付", "退出登录", "退出游戏"};

    /**
     * Fetched when the field is initialised, which is before onCreate runs.
     */
    private final AbsSdkPlugin sdk = SdkProxyApplication.getSdkPlugin();
    private final RoleInfo role = new RoleInfo();
    /**
     * Package-visible so ExampleRun can wait on its text and reach the layout through its parent.
     */
    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role.setServerId("7");
        role.setServerName("");
        role.setRoleId("r9");
        role.setRoleName("Ann");
        role.setRoleLevel("12");
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView values = new TextView(this);
        values.setText("角色 Ann (r9) 12级, 服务器 7\n订单 " + PAY_DATA);
        screen.addView(values);
        status = new TextView(this);
        screen.addView(status);
        for (int i = 0; i < ACTIONS.length; i++) {
            Button button = new Button(this);
            // Ids start at 1, so the id is the ACTIONS index plus 1; for example, the second entry
            // gets id 2, which onClick sends to pay. The tests click the buttons by these ids.
            button.setId(i + 1);
            button.setText(ACTIONS[i]);
            button.setOnClickListener(this);
            screen.addView(button);
        }
        setContentView(screen);
        // The plugin receives onCreate before login is started, and both listeners are set first,
        // so the results of this login come back to this activity.
        sdk.onCreate(this);
        sdk.setOnLoginListener(this);
        sdk.setOnPayListener(this);
        // Login starts as soon as the screen exists, with no button press.
        sdk.login(this);
    }

    @Override
    public void onClick(View view) {
        // The ids here are the ones assigned in the button loop above.
        switch (view.getId()) {
            case 1:
                sdk.onEnterGame(role);
                status.setText("已进入游戏");
                break;
            case 2:
                PayInfo payInfo = new PayInfo();
                payInfo.setServerPayData(PAY_DATA);
                sdk.pay(this, payInfo);
                break;
            case 3:
                // status is set at once, without waiting on any result from the plugin.
                sdk.logout(this);
                status.setText("未登录");
                break;
            // Any id other than 1 to 3, which here is the fourth button, ends the game through
            // exit with the current role.
            default:
                sdk.exit(this, role, new OnExitListener() {
                    @Override
                    public void onSdkExit() {
                        status.setText("已退出");
                    }
                });
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        status.setText("已登录: " + userInfo.getUserName() + " (" + userInfo.getUserId() + ")");
    }

    @Override
    public void onLoginFailed(String msg) {
        // The message is shown as the plugin passes it, for example the union server's msg.
        status.setText(msg);
    }

    @Override
    public void onPaySuccess() {
        status.setText("支付成功");
    }

    @Override
    public void onPayFailed(String msg) {
        status.setText(msg);
    }

    @Override
    public void onPayCancel() {
        status.setText("支付取消");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }
}
