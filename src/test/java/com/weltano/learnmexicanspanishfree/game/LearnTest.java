/*
 * Opens each learn screen through the select popup in Topics and checks what it shows. That covers
 * item counts for words, letters and numbers, and one picture per item for days, months and
 * seasons. It also checks that tapping item k plays that item's clip and neither neighbour's.
 * Sounds are checked through each screen's SoundPool, which some tests first mark as loaded clip
 * by clip. Every test ends by pressing back and expecting Topics to start.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /** Opens the topic's learn screen from the select popup in Topics. */
    private static Activity open(String topic, Class<?> screen) {
        // Started with envio=main, the extra that Main puts on its intent to Topics.
        Activity topics = Ui.start(Topics.class, "envio", "main");
        Ui.tap(Ui.openTopic(topics, topic).getContentView().findViewById(R.id.learn));
        Intent intent = Ui.next(topics);
        // Fails early if the topic opens a different learn screen class than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Ui.start(intent);
    }

    /** Tells the pool that every clip loaded, as a device would, and lets the topic sound play. */
    private static void loaded(SoundPool pool, String topic, int num) {
        // Marks clips topic0 to topicnum as loaded, num+1 of them: for example color0 to color14
        // for 14 words. R.raw.vacio is marked as well.
        for (int i = 0; i <= num; i++) {
            shadowOf(pool).notifyResourceLoaded(Play.raw(topic + i), true);
        }
        shadowOf(pool).notifyResourceLoaded(R.raw.vacio, true);
        Ui.idle(600);
    }

    /** Item k plays its own word, not its neighbours', and back returns to Topics. */
    private static void tapPlaysItsWordAndBackGoesToTopics(Activity screen, SoundPool pool, String topic, int k, Runnable tap) {
        // Clip topic0 must already have played when the screen opened, before any tap.
        assertTrue(Play.played(pool, topic + "0"));
        tap.run();
        Ui.idle(300);
        assertTrue(Play.played(pool, topic + k));
        // Both neighbours are checked so that an off-by-one between position and clip number
        // fails.
        assertFalse(Play.played(pool, topic + (k - 1)));
        assertFalse(Play.played(pool, topic + (k + 1)));
        screen.onBackPressed();
        assertEquals(Topics.class.getName(), Ui.next(screen).getComponent().getClassName());
    }

    private static void tapCell(final GridView grid, final int position) {
        // Grid positions are 0-based and clips are 1-based, so callers pass k-1: position 2 plays
        // color3.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void learnShowsTheTopicsWordsAndPlaysTheTappedOne() {
        final Learn learn = (Learn) open("color", Learn.class);
        final GridView grid = (GridView) learn.findViewById(R.id.gridview);
        assertEquals(14, grid.getAdapter().getCount());
        // The third cell, at position 2, shows string color3.
        assertEquals(learn.getString(R.string.color3), ((TextView) grid.getChildAt(2).findViewById(R.id.tv)).getText().toString());
        assertEquals("Colores", ((TextView) learn.findViewById(R.id.tv_head)).getText().toString());
        loaded(learn.soundPool, "color", 14);
        tapPlaysItsWordAndBackGoesToTopics(learn, learn.soundPool, "color", 3, new Runnable() {
            public void run() {
                tapCell(grid, 2);
            }
        });
        // The same screen for food holds 21 words, so the count follows the topic.
        assertEquals(21, ((GridView) open("food", Learn.class).findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void alphabetShowsTwentySevenLetters() {
        final Learn_Abc abc = (Learn_Abc) open("letter_", Learn_Abc.class);
        final GridView grid = (GridView) abc.findViewById(R.id.gridview);
        assertEquals(27, grid.getAdapter().getCount());
        Ui.idle(2100);
        tapPlaysItsWordAndBackGoesToTopics(abc, abc.soundPool, "letter_", 2, new Runnable() {
            public void run() {
                // The cell at position 1 should play letter_2.
                tapCell(grid, 1);
            }
        });
    }

    @Test
    public void numbersShowTheirWords() {
        final Learn_Numbers numbers = (Learn_Numbers) open("numero", Learn_Numbers.class);
        // Numbers use 37 row layouts rather than a grid, with views found by the names tv37 and
        // ll5.
        assertEquals(37, ((List<?>) Play.field(numbers, "listLinearLayout")).size());
        assertEquals(numbers.getString(R.string.numero37), ((TextView) numbers.findViewById(Play.id("tv37"))).getText().toString());
        Ui.idle(2100);
        tapPlaysItsWordAndBackGoesToTopics(numbers, numbers.soundPool, "numero", 5, new Runnable() {
            public void run() {
                Ui.tap(numbers.findViewById(Play.id("ll5")));
            }
        });
    }

    /** Days, months and seasons show one picture per item under ids prefix1..prefixN. */
    private static void pictures(String topic, Class<?> screen, String prefix, int num) {
        final Activity activity = open(topic, screen);
        SoundPool pool = Play.field(activity, "soundPool");
        for (int i = 1; i <= num; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(Play.id(prefix + i)).getVisibility());
            // Picture i must come from the drawable named topic plus i, e.g. month3 under month_3.
            assertEquals(activity.getResources().getIdentifier(topic + i, "drawable", activity.getPackageName()),
                    shadowOf(((ImageView) activity.findViewById(Play.id(prefix + i))).getDrawable()).getCreatedFromResId());
        }
        // No id prefix(num+1) exists, e.g. season_5, so the number of pictured items is exact.
        assertEquals(0, Play.id(prefix + (num + 1)));
        loaded(pool, topic, num);
        // Middle item by integer division: 3 for days, 6 for months, 2 for seasons.
        final int k = num / 2;
        tapPlaysItsWordAndBackGoesToTopics(activity, pool, topic, k, new Runnable() {
            public void run() {
                Ui.tap(activity.findViewById(Play.id(prefix + k)));
            }
        });
    }

    @Test
    public void daysMonthsAndSeasonsShowTheirPictures() {
        pictures("daysweek", Learn_Daysweek.class, "day_", 7);
        pictures("month", Learn_Months.class, "month_", 12);
        pictures("season", Learn_Seasons.class, "season_", 4);
    }
}
