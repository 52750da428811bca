/*
 * Robolectric tests that run the app's channel-SDK wiring and compare the SDK calls it makes
 * against the entries of Host.sdkLog(), whose strings match the messages the CCPaySdk stub logs.
 * The application proxy is checked first: it forwards base-context attachment, creation,
 * configuration change and termination, and its plugin shows the login background dialog. The
 * launch path goes from the launcher activity to the splash, then the privacy dialog, the
 * phone-state permission and finally GameActivity. The last two tests check lifecycle forwarding
 * from GameActivity and that every ResourceLookup id is set.
 */
package com.obvadex.union;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.union.example.GameActivity;
import com.obvadex.union.impl.EGameChongChongSplashActivity;
import com.obvadex.union.impl.LoginBgDialog;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.SdkLauncherActivity;
import com.obvadex.union.link.SdkProxyApplication;
import com.obvadex.union.resource.ResourceLookup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartForwardsApplicationToChannelSdk() {
        // The cast holds only while the manifest names SdkProxyApplication as the application
        // class. Otherwise Robolectric creates another class and the test fails with a
        // ClassCastException.
        SdkProxyApplication app = (SdkProxyApplication) RuntimeEnvironment.getApplication();
        // attachBaseContext has already run while Robolectric built the application before the
        // test body, so its entry is expected without any call here.
        assertTrue(Host.sdkLog().contains("attachBaseContext " + app.getBaseContext()));
        // The test compares only the prefix because the logged text ends with the object's default
        // toString, which includes an identity hash that changes from run to run.
        assertTrue(Host.sdkLog().stream().anyMatch(m -> m.startsWith("onCreate com.obvadex.union.impl.EGameChongChongApplicationPlugin")));
        // The current configuration is copied so that the one passed in differs only in
        // orientation.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onConfigurationChanged(landscape);
        app.onTerminate();
        // ORIENTATION_LANDSCAPE has the value 2, which is why the expected entry reads
        // "onConfigurationChanged 2".
        assertTrue(Host.sdkLog().containsAll(List.of("onConfigurationChanged 2", "onTerminate")));
        // sdkParams {"isNeedLoginBg":1} reached the SDK plugin: login puts up the background dialog
        SdkProxyApplication.getSdkPlugin().login(Robolectric.setupActivity(Activity.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginBgDialog);
    }

    /**
     * Drives one launch and returns the splash once its privacy dialog is showing. The launcher
     * must finish and forward to the splash, carrying the orientation string and the game
     * activity's class name, and the splash must show the portrait drawable.
     */
    private EGameChongChongSplashActivity launch() {
        Activity launcher = Robolectric.buildActivity(SdkLauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EGameChongChongSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("mScreenOrientationString"));
        assertEquals(GameActivity.class.getName(), intent.getStringExtra("LaunchActivity"));
        EGameChongChongSplashActivity splash = Robolectric.buildActivity(EGameChongChongSplashActivity.class, intent).setup().get();
        // The path is the content frame, then the splash's root view, then that view's first
        // child. Reordering the splash layout breaks this cast.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        int portrait = AbsSdkPlugin.getResId("eg_img_splash_port", "drawable", splash);
        // A 0 id is rejected before the comparison below.
        assertNotEquals(0, portrait);
        assertEquals(portrait, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Dialogs are compared by identity, not checked for null, because in a loop the previous
        // launch's dialog is still the latest one. With the clock at 900 ms nothing new has
        // appeared, and by 1000 ms the privacy dialog is showing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        return splash;
    }

    /**
     * Clicking only queues the listener's follow-up work on the main looper, and idle runs that
     * work before the caller checks its results.
     */
    private void answerPrivacy(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void splashAgreeAsksPermissionAndStartsGameDisagreeEndsAll() {
        // Both answers are expected to reach GameActivity, so denying READ_PHONE_STATE must not
        // block the game.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            EGameChongChongSplashActivity splash = launch();
            answerPrivacy(AlertDialog.BUTTON_POSITIVE);
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
            assertFalse(splash.isFinishing());
            // Robolectric records permission requests but never answers them, so the result is
            // delivered by hand.
            splash.onRequestPermissionsResult(2000, asked, new int[]{answer});
            assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        EGameChongChongSplashActivity splash = launch();
        // A second activity is opened so the test can show that disagreeing finishes more than the
        // splash itself.
        Activity other = Robolectric.setupActivity(Activity.class);
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertTrue(other.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameLifecycleReachesSdkAndInitRunsOnce() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The second instance is only created, and the counts below show that neither init nor the
        // SDK's onCreate runs again for it.
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(1, Host.sdkLog().stream().filter(m -> m.startsWith("init ")).count());
        assertEquals(1, Host.sdkLog().stream().filter(m -> m.startsWith("onCreate " + GameActivity.class.getName())).count());
        game.pause().newIntent(new Intent("open.from.push"));
        shadowOf(game.get()).callOnActivityResult(9, Activity.RESULT_OK, null);
        // The SDK messages end with a space and the activity's toString, so the suffix ties each
        // entry to this instance.
        String active = " " + game.get();
        // Intent.toString formats the pushed intent as shown. RESULT_OK is -1, and a null data
        // intent prints as "null".
        assertTrue(Host.sdkLog().containsAll(List.of("onStart" + active, "onResume" + active, "onPause" + active,
                "handleIntent Intent { act=open.from.push }", "onActivityResult 9 -1 null")));
    }

    @Test
    public void everyResourceLookupIdResolves() throws Exception {
        // getInt(null) works only on static int fields, so any other field in a nested class makes
        // the test throw. The message names the field whose id is 0.
        for (Class<?> nested : ResourceLookup.class.getDeclaredClasses()) {
            for (Field field : nested.getDeclaredFields()) {
                assertNotEquals(nested.getSimpleName() + "." + field.getName(), 0, field.getInt(null));
            }
        }
    }
}
