/*
 * Checks the consent flow of the launcher screen against the "MisPreferencias" store. A first
 * launch shows the message and waits for a tap, and only Continue records consent and opens Main.
 * A stored consent flag, or stars already stored, skips the message and moves on to Main after a
 * shorter or a longer wait. Each test reads the same preference flag that the screen writes.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {

    /**
     * Same preferences file the app reads, so tests can seed and check the consent flag and the
     * star count.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    private Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Starts whatever activity the manifest names as launcher, which the first test expects to
        // be ConsentEU.
        return Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void firstLaunchShowsTheMessageAndContinueOpensMain() {
        Activity splash = launch();
        assertTrue(splash instanceof ConsentEU);
        Ui.idle(4000);
        // The message is visible and no screen has been started yet, so the screen is waiting for
        // a tap.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertNull(Ui.next(splash));

        Ui.tap(splash, R.id.consent_moreinfo);
        Intent privacy = Ui.next(splash);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // More info opens the privacy page, and the next assertion checks that this does not
        // record consent.
        assertEquals(Constantes.link_privacy_webpage + "/index.html", privacy.getDataString());
        assertFalse(prefs().getBoolean("usuario_eumessage", false));

        Ui.tap(splash, R.id.consent_continue);
        // Continue is what stores the flag, and only then does Main open.
        assertTrue(prefs().getBoolean("usuario_eumessage", false));
        assertEquals(Main.class.getName(), Ui.next(splash).getComponent().getClassName());
    }

    @Test
    public void flaggedUserGoesToMainAfterTheShortWait() {
        prefs().edit().putBoolean("usuario_eumessage", true).commit();
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        // With the flag stored, nothing has started by 1100 after launch but Main has by 1300,
        // which bounds the wait between those two marks.
        Ui.idleUntil(start + 1100);
        assertNull(Ui.next(splash));
        Ui.idleUntil(start + 1300);
        assertEquals(Main.class.getName(), Ui.next(splash).getComponent().getClassName());
        // The message view stays hidden on this path.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.pantalla_eucontent).getVisibility());
    }

    @Test
    public void userWithStarsIsFlaggedAtOnceAndWaitsTheLongTime() {
        // Five stored stars make the screen set the consent flag during startup, as the next
        // assertion checks.
        prefs().edit().putInt("num_estrellas", 5).commit();
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        assertTrue(prefs().getBoolean("usuario_eumessage", false));
        // Here Main comes between 3900 and 4100 after launch, later than on the flagged path.
        Ui.idleUntil(start + 3900);
        assertNull(Ui.next(splash));
        Ui.idleUntil(start + 4100);
        assertEquals(Main.class.getName(), Ui.next(splash).getComponent().getClassName());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.pantalla_eucontent).getVisibility());
    }
}
