/*
 * Replays the app's start in one Robolectric test. A local login server listens on the configured
 * verifyUrl, the launcher is built, and each later screen is built from the intent the one before
 * it started: launcher, then splash, then game. The host's steps run in order: the main looper
 * clock moves one second so delayed posts run, the latest alert dialog is accepted,
 * READ_PHONE_STATE is granted for request 2000, and the login dialog is filled in. The game's
 * screen is then printed line by line, and the finally block stops the server even when a step
 * throws.
 */
package com.obvadex.union.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.union.Host;
import com.obvadex.union.impl.EGameChongChongSplashActivity;
import com.obvadex.union.link.SdkLauncherActivity;
import com.obvadex.union.link.SdkProxyApplication;
import com.obvadex.union.server.UnionLoginServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric from its launcher with the union server stand-in, plays the
 * host's part (agree, the permission answer, typing alice / pw1) and prints the game screen.
 * Run it with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        UnionLoginServer server = new UnionLoginServer(SdkProxyApplication.getConfig("verifyUrl"));
        try {
            Activity launcher = Robolectric.buildActivity(SdkLauncherActivity.class).setup().get();
            Activity splash = Robolectric.buildActivity(EGameChongChongSplashActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            splash.onRequestPermissionsResult(2000, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            GameActivity game = Robolectric.buildActivity(GameActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            Host.login("alice", "pw1");
            // Verification answers off the UI thread, so waitFor keeps pumping the main looper
            // until a login callback has written text into status.
            Host.waitFor(() -> game.status.getText().length() > 0);
            ViewGroup screen = (ViewGroup) game.status.getParent();
            // Button extends TextView, so the cast holds for the values line, the status line and
            // every action button.
            for (int i = 0; i < screen.getChildCount(); i++) {
                System.out.println(((TextView) screen.getChildAt(i)).getText());
            }
        } finally {
            server.stop();
        }
    }
}
