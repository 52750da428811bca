package com.obvadex.union;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The host's part in tests and the example run: a person's input, waiting, what the channel SDK logged. */
public final class Host {

    /** Runs the main looper until the condition holds: login verifies on a worker thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The channel's login dialog now showing. */
    public static AlertDialog loginDialog() {
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types account and password into the login dialog and presses 登录. */
    public static AlertDialog login(String account, String password) {
        AlertDialog dialog = loginDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** What the channel SDK stand-in logged, oldest first. */
    public static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("CCPaySdk").forEach(item -> messages.add(item.msg));
        return messages;
    }

    /** The game's listeners, recording what reaches them. */
    public static class Events extends ArrayList<String> implements OnLoginListener, OnPayListener, OnExitListener {
        public void onLoginSuccess(UserInfo user) {
            add("login " + user.getUserId() + " " + user.getUserName() + " " + user.getToken());
        }

        public void onLoginFailed(String msg) {
            add("loginFailed " + msg);
        }

        public void onPaySuccess() {
            add("paySuccess");
        }

        public void onPayFailed(String msg) {
            add("payFailed " + msg);
        }

        public void onPayCancel() {
            add("payCancel");
        }

        public void onSdkExit() {
            add("exit");
        }
    }
}
