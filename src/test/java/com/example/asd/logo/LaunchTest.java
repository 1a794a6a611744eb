/*
 * Checks the launcher's two buttons and the InternetActivity flow. A lost connection set through
 * setConnected sends both entry screens to it, and reconnecting closes it on resume. Its Back goes
 * to MainActivity or to SignUpInActivity, depending on MainActivity.flagconnection.
 */
package com.example.asd.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher and the no-internet screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherButtonsOpenLoginAndRegistration() {
        SignUpInActivity launcher = start(SignUpInActivity.class, null);
        View root = launcher.getWindow().getDecorView();
        // With the default connection nothing starts during creation; the launcher stays alive, so
        // both buttons can be clicked in turn.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Sign Up", text(root, R.id.btn_sign_up));

        click(root, R.id.btn_sign_up);
        follow(launcher, RegistrationActivity.class);
        click(root, R.id.btn_sign_in);
        follow(launcher, LoginActivity.class);
    }

    @Test
    public void launcherWithoutConnectionOpensInternetScreen() {
        setConnected(false);
        SignUpInActivity launcher = start(SignUpInActivity.class, null);
        InternetActivity internet = follow(launcher, InternetActivity.class);
        assertEquals(View.VISIBLE, internet.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void internetScreenConnectsAndClosesOnceConnected() {
        setConnected(false);
        ActivityController<InternetActivity> controller = Robolectric.buildActivity(InternetActivity.class).setup();
        InternetActivity internet = controller.get();
        click(internet.getWindow().getDecorView(), R.id.connect);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(internet).getAction());

        // Resuming while still offline leaves the screen open; only a resume after reconnecting
        // finishes it and hides the footer.
        controller.pause().resume();
        assertFalse(internet.isFinishing());
        setConnected(true);
        controller.pause().resume();
        assertTrue(internet.isFinishing());
        assertEquals(View.GONE, internet.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void internetScreenBackGoesToMainScreenOnlyWhenItCameFromThere() {
        setConnected(false);
        MainActivity main = start(MainActivity.class, null);
        // MainActivity set the static flag in onCreate because it found no connection; Back then
        // starts MainActivity and clears the flag.
        assertTrue(MainActivity.flagconnection);
        InternetActivity internet = follow(main, InternetActivity.class);
        internet.onBackPressed();
        Intent back = nextStarted(internet);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(MainActivity.flagconnection);

        // A second InternetActivity sees the cleared flag, so its Back goes to the launcher
        // instead.
        InternetActivity again = start(InternetActivity.class, null);
        again.onBackPressed();
        follow(again, SignUpInActivity.class);
    }
}
