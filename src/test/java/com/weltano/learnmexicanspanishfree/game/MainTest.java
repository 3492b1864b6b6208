/*
 * Checks the buttons and popups of the main screen by the intents it starts and the flags it
 * stores in "MisPreferencias". It covers the ways into Topics, sharing, the rating popup, the info
 * popup, the list of other apps and the one-time link to the Castilian app. The last test checks
 * that a direct launch sends the star count to analytics. It also checks that returning from
 * Topics brings up the rating popup after a delay until an answer is stored.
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
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    private static String opened(Activity activity) {
        Intent next = Ui.next(activity);
        // External targets carry no component, so their URI is returned; explicit intents give
        // their class name.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private static PopupWindow popup(Activity main, int button) {
        Ui.tap(main, button);
        // Returns the popup that the tap just opened.
        return Ui.popup();
    }

    @Test
    public void playAndBothTitlesOpenTopics() {
        for (int id : new int[]{R.id.play, R.id.titulo, R.id.titulo2}) {
            Activity main = Ui.start(Main.class);
            Ui.tap(main, id);
            Intent topics = Ui.next(main);
            assertEquals(Topics.class.getName(), topics.getComponent().getClassName());
            assertEquals("main", topics.getStringExtra("envio"));
            // Main finishes itself when it opens Topics.
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void shareOffersTheAppNameAndItsStoreLink() {
        Activity main = Ui.start(Main.class);
        Ui.tap(main, R.id.share);
        Intent chooser = Ui.next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(main.getString(R.string.app_name)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.weltano.learnmexicanspanishfree.game"));
    }

    @Test
    public void ratePopupStoresTheAnswerOnlyForOkAndNo() {
        Activity main = Ui.start(Main.class);
        // Later and close dismiss the popup without storing an answer, so the rating can be asked
        // again.
        for (int id : new int[]{R.id.button_later, R.id.close}) {
            PopupWindow rate = popup(main, R.id.star);
            Ui.tap(rate.getContentView().findViewById(id));
            assertFalse(rate.isShowing());
            assertFalse(prefs().getBoolean("rate_googlePlay", false));
        }
        Ui.tap(popup(main, R.id.star).getContentView().findViewById(R.id.button_no));
        assertTrue(prefs().getBoolean("rate_googlePlay", false));
        // No is stored as an answer but opens no store page.
        assertNull(Ui.next(main));

        // Preferences are cleared so that the Rate button's own write is what the next check sees.
        prefs().edit().clear().commit();
        Ui.tap(popup(main, R.id.star).getContentView().findViewById(R.id.button_rate));
        assertTrue(prefs().getBoolean("rate_googlePlay", false));
        assertEquals("market://details?id=com.weltano.learnmexicanspanishfree.game", opened(main));
    }

    @Test
    public void infoPopupMailsOpensThePrivacyPageAndCloses() {
        Activity main = Ui.start(Main.class);
        PopupWindow info = popup(main, R.id.info);
        Ui.tap(info.getContentView().findViewById(R.id.info3));
        // The mail goes through a chooser, and the wrapped SENDTO intent holds the recipient.
        Intent mail = ((Intent) Ui.next(main).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@studio.example", mail.getData().getSchemeSpecificPart());
        Ui.tap(info.getContentView().findViewById(R.id.info6));
        assertTrue(opened(main).startsWith("http://www.studio.example/privacy"));
        Ui.tap(info.getContentView().findViewById(R.id.close));
        assertFalse(info.isShowing());
    }

    @Test
    public void otherAppsLeaveThisAppOutAndOpenTheirStorePages() {
        Activity main = Ui.start(Main.class);
        Ui.tap(main, R.id.more_apps);
        assertEquals("market://search?q=pub:weltano", opened(main));

        Set<String> pages = new HashSet<>();
        Set<String> names = new HashSet<>();
        // Each of the seven entries must open a distinct page and show a distinct name.
        for (int i = 1; i <= 7; i++) {
            Ui.tap(main.findViewById(Play.id("moreapps_button" + i)));
            pages.add(opened(main));
            names.add(((TextView) main.findViewById(Play.id("moreapps_tv" + i))).getText().toString());
        }
        assertEquals(7, pages.size());
        assertEquals(7, names.size());
        // This app itself must not be among them, while the Castilian app must.
        assertFalse(pages.contains("market://details?id=com.weltano.learnmexicanspanishfree.game"));
        assertFalse(names.contains(main.getString(R.string.learnspanishmex)));
        assertTrue(pages.contains("market://details?id=com.weltano.learnspanish"));
    }

    @Test
    public void castilianLinkStaysHiddenOnceUsed() {
        Activity main = Ui.start(Main.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.link_espanol_castellano).getVisibility());
        Ui.tap(main, R.id.link_espanol_castellano);
        assertEquals("market://details?id=com.weltano.learnspanish", opened(main));
        // A fresh Main hides the link, so the tap's effect outlasts the activity.
        assertEquals(View.INVISIBLE, Ui.start(Main.class).findViewById(R.id.link_espanol_castellano).getVisibility());
    }

    @Test
    public void directLaunchSendsTheStarsAndReturnFromTopicsOffersRatingUntilAnswered() {
        // Sets two stars on the pet topic; the log check then expects a num_estrellas event that
        // carries label=2.
        Play.sql("UPDATE Statistics SET star1=1, star2=1 WHERE topic='pet'");
        Ui.start(Main.class);
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.TAG)) {
            sent |= item.msg.contains("category=num_estrellas") && item.msg.contains("label=2");
        }
        assertTrue(sent);
        // A direct launch opens no rating popup.
        assertNull(Ui.popup());

        Ui.start(Main.class, "envio", "topics");
        // Coming from Topics, the popup is not up after the 2400 idle but is up after a further
        // 200.
        Ui.idle(2400);
        assertNull(Ui.popup());
        Ui.idle(200);
        PopupWindow rate = Ui.popup();
        assertTrue(rate.isShowing());
        Ui.tap(rate.getContentView().findViewById(R.id.button_no));

        Ui.start(Main.class, "envio", "topics");
        Ui.idle(3000);
        // With No stored, the last popup seen is still the earlier one, so no new rating popup
        // opened.
        assertEquals(rate, Ui.popup());
    }
}
