/*
 * Robolectric tests for the Topics grid. They check each tile's picture from its stored stars, the
 * trophy unlock order, the extras each popup zone puts on the screen it opens, and the navigation
 * to Main with the saved grid position. Stars and trophies are set by SQL through `Play`, then a
 * new Topics is started so it reads them. The helpers build a cell from the grid adapter at the
 * topic's index in `Constantes.topics_name`. They give the resource entry name of the cell's
 * picture, and read the progress after a 2000 ms pause.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * A new cell view is built from the adapter, with no view reused.
     */
    private static View cell(Activity topics, String topic) {
        GridView grid = (GridView) topics.findViewById(R.id.gridview);
        int position = Arrays.asList(Constantes.topics_name).indexOf(topic);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String tile(Activity topics, String topic) {
        int id = shadowOf(((ImageView) cell(topics, topic).findViewById(R.id.iv)).getDrawable()).getCreatedFromResId();
        // The name returned is the drawable's resource entry name, such as "color0_1star".
        return topics.getResources().getResourceEntryName(id);
    }

    private static String progress(Activity topics) {
        // Time is moved on 2000 ms before the progress text is read.
        Ui.idle(2000);
        return ((TextView) topics.findViewById(R.id.tvExp)).getText().toString();
    }

    @Test
    public void gridShowsEachTopicWithItsStarsAndTheProgress() {
        Play.sql("UPDATE Statistics SET star1=1 WHERE topic='color'");
        Play.sql("UPDATE Statistics SET star1=1, star2=1 WHERE topic='food'");
        Play.sql("UPDATE Statistics SET star1=1, star2=1, star3=1 WHERE topic='tran'");
        Play.sql("UPDATE Trophy SET complete=1 WHERE trophy='bronze'");
        Activity topics = Ui.start(Topics.class, "envio", "main");
        // The grid has 45 cells, including empty filler cells such as "vacio3".
        assertEquals(45, ((GridView) topics.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("Topics", ((TextView) topics.findViewById(R.id.tv_head)).getText().toString());
        // Each tile's suffix follows its stored stars: 1 for color, 2 for food and 3 for tran.
        assertEquals("color0_1star", tile(topics, "color"));
        assertEquals("food0_2star", tile(topics, "food"));
        assertEquals("tran0_3star", tile(topics, "tran"));
        assertEquals("fruit0", tile(topics, "fruit"));
        assertEquals("Frutas", ((TextView) cell(topics, "fruit").findViewById(R.id.tv)).getText().toString());
        assertEquals(View.INVISIBLE, cell(topics, "vacio3").getVisibility());
        // With bronze complete, bronze shows its star, silver is open and gold is still shadowed.
        assertEquals("bronze_star", tile(topics, "bronze"));
        assertEquals("silver", tile(topics, "silver"));
        assertEquals("gold_shadow", tile(topics, "gold"));
        // 1 + 2 + 3 stars and the bronze bonus, out of 36 topics x 3 stars + 10 + 25 + 50.
        assertEquals("16/193", progress(topics));
    }

    @Test
    public void selectPopupOpensTheLearnScreenGamesAndExamWithTheirExtras() {
        Activity topics = Ui.start(Topics.class, "envio", "main");
        assertEquals("Frutas", ((TextView) Ui.openTopic(topics, "fruit").getContentView().findViewById(R.id.tv_topic_select)).getText().toString());
        // The learn button opens `Learn` with the topic's "type" and "num".
        Ui.tap(Ui.popup().getContentView().findViewById(R.id.learn));
        Intent learn = Ui.next(topics);
        assertEquals(Learn.class.getName(), learn.getComponent().getClassName());
        assertEquals("fruit", learn.getStringExtra("type"));
        assertEquals("12", learn.getStringExtra("num"));

        // Each row holds the touch point as fractions of the popup picture, the screen expected
        // and its "minigame" extra. Both middle points open `Exam` with no "minigame" extra.
        Object[][] zones = {{0.2f, 0.2f, Minigames.class, "1"}, {0.8f, 0.2f, Minigame_2.class, null},
                {0.2f, 0.8f, Minigames.class, "4"}, {0.8f, 0.8f, Minigames.class, "5"}, {0.4f, 0.4f, Exam.class, null},
                {0.6f, 0.6f, Exam.class, null}};
        for (Object[] zone : zones) {
            Intent game = Ui.touchTopic("fruit", (Float) zone[0], (Float) zone[1]);
            assertEquals(((Class<?>) zone[2]).getName(), game.getComponent().getClassName());
            assertEquals("fruit", game.getStringExtra("type"));
            assertEquals("12", game.getStringExtra("num"));
            // For `Minigame_2` and `Exam` this compares null with the absent extra.
            assertEquals(zone[3], game.getStringExtra("minigame"));
        }

        // A special topic opens `Minigame_special`: (0.2, 0.2) gives practice, (0.6, 0.4) gives
        // the exam and (0.8, 0.8) opens nothing.
        Intent special = Ui.touchTopic("daysweek", 0.2f, 0.2f);
        assertEquals(Minigame_special.class.getName(), special.getComponent().getClassName());
        assertFalse(special.getBooleanExtra("exam", true));
        assertEquals("7", special.getStringExtra("num"));
        assertTrue(Ui.touchTopic("daysweek", 0.6f, 0.4f).getBooleanExtra("exam", false));
        assertNull(Ui.touchTopic("daysweek", 0.8f, 0.8f));

        // A topic with no row in Statistics opens with no stars.
        Play.sql("DELETE FROM Statistics WHERE topic='fruit'");
        // With the topic's `Statistics` row deleted, the popup's minigames picture is
        // `popup_minigames0`.
        ImageView stars = (ImageView) Ui.openTopic(Ui.start(Topics.class, "envio", "main"), "fruit").getContentView().findViewById(R.id.minigames);
        assertEquals(R.drawable.popup_minigames0, shadowOf(stars.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachTrophyNeedsTheOnesBeforeIt() {
        Activity topics = Ui.start(Topics.class, "envio", "main");
        // With nothing complete the progress reads "0/193" and silver is shadowed.
        assertEquals("0/193", progress(topics));
        assertEquals("silver_shadow", tile(topics, "silver"));
        Ui.openTopic(topics, "silver");
        Ui.openTopic(topics, "gold");
        // Locked silver and gold start no screen, and each plays "no_no", hence two playbacks.
        assertNull(Ui.next(topics));
        assertEquals(2, shadowOf(((Topics) topics).soundPool).getResourcePlaybacks(R.raw.no_no).size());
        Ui.openTopic(topics, "bronze");
        assertEquals("bronze", Ui.next(topics).getStringExtra("type"));

        // Completing bronze unlocks silver but not gold.
        Play.sql("UPDATE Trophy SET complete=1 WHERE trophy='bronze'");
        topics = Ui.start(Topics.class, "envio", "main");
        Ui.openTopic(topics, "gold");
        assertNull(Ui.next(topics));
        Ui.openTopic(topics, "silver");
        assertEquals("silver", Ui.next(topics).getStringExtra("type"));

        Play.sql("UPDATE Trophy SET complete=1 WHERE trophy='silver'");
        topics = Ui.start(Topics.class, "envio", "main");
        assertEquals("gold", tile(topics, "gold"));
        Ui.openTopic(topics, "gold");
        // Completing silver unlocks gold, which starts `Exam_trophy`.
        assertEquals(Exam_trophy.class.getName(), Ui.next(topics).getComponent().getClassName());
    }

    @Test
    public void homeAndBackGoToMainAndTheGridKeepsItsPlace() {
        Topics topics = (Topics) Ui.start(Topics.class, "envio", "main");
        GridView grid = (GridView) topics.findViewById(R.id.gridview);
        // Selecting item 30 scrolls the grid, and the 100 ms pause lets it lay out so the first
        // visible position is past 0.
        grid.setSelection(30);
        Ui.idle(100);
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Home starts `Main` with "envio" set to "topics".
        Ui.tap(topics, R.id.home);
        Intent main = Ui.next(topics);
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals("topics", main.getStringExtra("envio"));
        // Pausing the screen is what stores the grid position that the new Topics reads back.
        Ui.pause(topics);

        Topics again = (Topics) Ui.start(Topics.class, "envio", "main");
        assertEquals(first, ((GridView) again.findViewById(R.id.gridview)).getFirstVisiblePosition());
        assertEquals(first, RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                .getInt("gv_position", -1));
        // Back also leads to `Main`.
        again.onBackPressed();
        assertEquals(Main.class.getName(), Ui.next(again).getComponent().getClassName());
    }
}
