/*
 * Robolectric tests of the login path. Each test starts a local UnionLoginServer on the configured
 * verifyUrl and builds a GameActivity, whose onCreate already starts a login. It then swaps the
 * plugin's login listener for a recording Events list, and @After stops the server. Host fills in
 * and confirms the channel login dialog, and waitFor pumps the main looper because verification
 * runs off the UI thread. The cases are: a verified login followed by a second account, a refused
 * token, an SDK failure, a cancel, an unreachable server, logout from the game and from the SDK
 * with a restart, and the background dialog.
 */
package com.obvadex.union;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.union.example.GameActivity;
import com.obvadex.union.impl.LoginBgDialog;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.SdkLauncherActivity;
import com.obvadex.union.link.SdkProxyApplication;
import com.obvadex.union.server.UnionLoginServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Host.Events events = new Host.Events();
    private UnionLoginServer server;
    private AbsSdkPlugin sdk;
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        server = new UnionLoginServer(SdkProxyApplication.getConfig("verifyUrl"));
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = SdkProxyApplication.getSdkPlugin();
        sdk.setOnLoginListener(events);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * reduce keeps the last match, so this is the most recently shown LoginBgDialog; get() throws
     * if none was shown.
     */
    private LoginBgDialog background() {
        return (LoginBgDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginBgDialog).reduce((a, b) -> b).get();
    }

    private int showLoginDialog() {
        // -1 when the key was never written, so the checks for 0 and 1 prove the plugin stored the
        // value.
        return game.getSharedPreferences("ccpay_setting", Context.MODE_PRIVATE).getInt("showLoginDialog", -1);
    }

    private View floating() {
        ArrayList<View> found = new ArrayList<>();
        // The floating view is found by its text in the game's window; null means it is not there.
        game.getWindow().getDecorView().findViewsWithText(found, "注销", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void loginIsVerifiedByUnionServer() throws Exception {
        // Showing already, since GameActivity's onCreate started login.
        assertTrue(background().isShowing());
        Host.login("alice", "pw1");
        Host.waitFor(() -> !background().isShowing());
        // The user id is the configured channel joined to the account by an underscore, and the
        // token this server returns equals the password.
        assertEquals(List.of("login egamechongchong_alice alice pw1"), events);
        assertEquals("egamechongchong_alice", sdk.getCurrentUser().getUserId());
        assertTrue(floating().isShown());
        assertEquals(0, showLoginDialog());
        // A second login shows the dialog again, and the new account's result arrives as a second
        // event.
        sdk.login(game);
        Host.login("bob", "pw2");
        Host.waitFor(() -> events.size() == 2);
        assertEquals("login egamechongchong_bob bob pw2", events.get(1));
    }

    @Test
    public void refusalSdkFailureCancelAndErrorBranches() throws Exception {
        // An empty password is refused: the server's message reaches the listener and a toast, and
        // no current user is stored.
        Host.login("alice", "");
        Host.waitFor(() -> events.size() == 1);
        assertEquals("loginFailed token无效，请重新登录", events.get(0));
        assertEquals("token无效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(sdk.getCurrentUser());

        sdk.login(game);
        // An empty account fails too, with a message that begins with the same text as the
        // unreachable-server case below.
        Host.login("", "pw1");
        Host.waitFor(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("loginFailed 登录失败."));

        sdk.login(game);
        AlertDialog cancelled = Host.loginDialog();
        // Cancel reports nothing to the game; a new dialog replaces the cancelled one, so the
        // event count stays at 2.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog reopened = Host.loginDialog();
        assertNotSame(cancelled, reopened);
        assertTrue(reopened.isShowing());
        assertEquals(2, events.size());

        // With the server down the verify call fails. The wait needs both a third event and a
        // dialog other than the reopened one, and a fresh dialog is expected to be showing.
        server.stop();
        Host.login("carol", "pw3");
        Host.waitFor(() -> events.size() == 3 && Host.loginDialog() != reopened);
        assertEquals("loginFailed 登录失败.", events.get(2));
        assertTrue(Host.loginDialog().isShowing());
    }

    @Test
    public void gameLogoutAndSdkLogoutRestartGame() throws Exception {
        Host.login("alice", "pw1");
        Host.waitFor(() -> floating() != null);
        // Logout from the game clears the current user and shows a toast, while the floating view
        // stays for the next step.
        sdk.logout(game);
        shadowOf(getMainLooper()).idle();
        assertNull(sdk.getCurrentUser());
        assertEquals("账号已注销，请重新登录.", ShadowToast.getTextOfLatestToast());

        floating().performClick();
        // After 1400 ms the preference is 1 and the toast is shown but the process is not yet
        // killed; 100 ms more brings the launcher start, the finish and the kill.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(1, showLoginDialog());
        assertEquals("账号已注销，将重启游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SdkLauncherActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        sdk.login(game);
        List<String> log = Host.sdkLog();
        // After the restart, login asks the channel SDK with isAutoLogin=false.
        assertEquals("login isAutoLogin=false", log.get(log.size() - 1));
    }

    @Test
    public void loginBgDialogShowsLogoByOrientationAndDismisses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each orientation must pick its own logo drawable, fill the screen and show one button.
        // Portrait is dismissed by that button, and landscape by message 11 on the dialog's
        // handler once the looper idles.
        for (int orientation : new int[]{Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE}) {
            LoginBgDialog dialog = new LoginBgDialog(activity, orientation);
            dialog.show();
            String logo = orientation == Configuration.ORIENTATION_PORTRAIT ? "eg_game_logo_port" : "eg_game_logo_land";
            assertEquals(AbsSdkPlugin.getResId(logo, "drawable", activity),
                    shadowOf(shadowOf(dialog.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
            ViewGroup container = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            assertEquals(screen.widthPixels, container.getLayoutParams().width);
            assertEquals(screen.heightPixels, container.getLayoutParams().height);
            assertEquals("点击进入", ((android.widget.Button) container.getChildAt(0)).getText().toString());
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                container.getChildAt(0).performClick();
            } else {
                dialog.getmHandler().sendEmptyMessage(11);
                shadowOf(getMainLooper()).idle();
            }
            assertFalse(dialog.isShowing());
        }
    }
}
