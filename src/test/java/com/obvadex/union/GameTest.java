/*
 * Robolectric tests of the game activity against the configured SDK plugin. They check what the
 * channel SDK logs and what reaches the recording listeners. Each test builds a fresh
 * GameActivity, then replaces the pay listener it registered with an Events list. The click helper
 * presses a button by id, 1 to 4 in ACTIONS order, and idles the main looper so posted callbacks
 * have run before the assertions. ROLE is the role text the log is expected to carry for the
 * activity's role; its server name is 7 although the activity sets serverName empty.
 */
package com.obvadex.union;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.lion.ccpay.sdk.CCPaySdk;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.example.GameActivity;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.SdkProxyApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String ROLE = "server=7 serverName=7 role=r9 Ann level=12 ";
    /**
     * Records pay and exit results in the order they arrive, so a whole sequence can be compared
     * with one List.
     */
    private final Host.Events events = new Host.Events();
    private AbsSdkPlugin sdk;
    private GameActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = SdkProxyApplication.getSdkPlugin();
        sdk.setOnPayListener(events);
    }

    /**
     * Returns the whole channel log after the click, oldest first, so callers read its last
     * entries.
     */
    private List<String> click(int action) {
        game.findViewById(action).performClick();
        shadowOf(getMainLooper()).idle();
        return Host.sdkLog();
    }

    private void pay(String serverPayData) {
        PayInfo info = new PayInfo();
        info.setServerPayData(serverPayData);
        sdk.pay(game, info);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void payAsksSdkAndMapsResultCodes() {
        click(1);
        List<String> log = click(2);
        // Everything from levelUpTime on is cut off before comparing, so only the fields before it
        // are checked.
        assertEquals("pay4OLGame order=o-1 product= name=60 gems price=6 ext=e type=4 " + ROLE,
                log.get(log.size() - 1).replaceAll("levelUpTime.*", ""));
        // One code is set before each pay click; the finally block puts 201 back even if a click
        // throws, so later tests start from that code.
        int[] codes = {200, 202, 203, 204};
        try {
            for (int code : codes) {
                CCPaySdk.getInstance().setPayCode(code);
                click(2);
            }
        } finally {
            CCPaySdk.getInstance().setPayCode(201);
        }
        int calls = Host.sdkLog().size();
        pay("");
        // An empty serverPayData makes no call to the channel SDK, since the log length is
        // unchanged.
        assertEquals(calls, Host.sdkLog().size());
        pay("{oops");
        // The listener list covers every pay above in order, including the malformed "{oops".
        assertEquals(List.of("payFailed 支付失败.", "paySuccess", "payFailed 支付结果未知.", "payCancel", "payFailed 支付异常."), events);
    }

    @Test
    public void enterGameReportsRoleWithFallbacks() {
        List<String> log = click(1);
        assertTrue(log.get(log.size() - 1).startsWith("submitExtraData type=3 " + ROLE));
        RoleInfo later = new RoleInfo();
        later.setServerId("x");
        later.setRoleLevel("13");
        sdk.onEnterGame(later);
        log = Host.sdkLog();
        // The new role has only serverId "x" and level 13, yet the expected log keeps the first
        // role's server and names, and takes only the new level.
        assertTrue(log.get(log.size() - 1).startsWith("submitExtraData type=3 " + ROLE.replace("12", "13")));
    }

    @Test
    public void exitReportsRoleThenEndsGame() {
        click(1);
        RoleInfo bad = new RoleInfo();
        bad.setServerId("x");
        bad.setRoleLevel("30");
        // The bad role has server "x" and level 30, but the expected report still shows ROLE;
        // after it come the exit and kill lines, the activity must be finishing, the listener told
        // once, and the kill recorded.
        sdk.exit(game, bad, events);
        List<String> log = Host.sdkLog();
        assertTrue(log.get(log.size() - 3).startsWith("submitExtraData type=5 " + ROLE));
        assertEquals(List.of("exitApp true", "killApp " + game), log.subList(log.size() - 2, log.size()));
        assertTrue(game.isFinishing());
        assertEquals(List.of("exit"), events);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
