/*
 * Robolectric tests for the special minigame screen, reached through the Topics select popup just
 * as a player reaches it. `open` touches the topic's popup picture and starts the screen it
 * opened. `play` answers a set number of questions, missing the chosen ones, and moves the main
 * looper clock on between them. Each test then checks the progress text in `tvExp`, the sounds
 * recorded by the `SoundPool` shadow, the stars stored in `Statistics` and the screen opened next.
 * The touch point picks the mode: (0.4, 0.4) gives an exam and (0.2, 0.2) gives practice.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinigameSpecialTest {

    /** Opens the topic's select popup in Topics and touches its picture at (x, y). */
    private static Minigame_special open(String topic, float x, float y) {
        // The touch point decides which screen opens and whether the intent carries the "exam"
        // extra.
        Intent intent = Ui.touchTopic(topic, x, y);
        assertEquals(topic, intent.getStringExtra("type"));
        return (Minigame_special) Ui.start(intent);
    }

    /** Answers the questions in turn, missing those whose numbers (from 1) are given. */
    private static void play(Minigame_special game, int questions, Integer... misses) {
        List<Integer> missed = Arrays.asList(misses);
        for (int q = 1; q <= questions; q++) {
            // The asked word is read again each round, because every answer brings a new question.
            int word = Play.field(game, "num_word");
            // The option touched is right unless q is one of the given misses.
            Play.choose(game.getWindow().getDecorView(), word, !missed.contains(q));
            // After 300 ms the answer sound has played: "no_no" for a miss, otherwise the raw
            // resource named by the type plus the word number, such as "season3".
            Ui.idle(300);
            assertTrue(Play.played(game.soundPool, missed.contains(q) ? "no_no" : game.getIntent().getStringExtra("type") + word));
            // The 1300 ms pause lets the next question appear before the next round touches
            // anything.
            Ui.idle(1300);
        }
        // The last 3000 ms let the end of the game run, which stores the stars and starts the next
        // screen.
        Ui.idle(3000);
    }

    private static String progress(Activity game) {
        return ((TextView) game.findViewById(R.id.tvExp)).getText().toString();
    }

    @Test
    public void examWithTwoMissesStoresOneStarThatTheGridShows() {
        Minigame_special game = open("season", 0.4f, 0.4f);
        assertTrue(game.getIntent().getBooleanExtra("exam", false));
        // Ten questions with misses at 2 and 5 leave eight right, and the star columns then read
        // "100": star1 is set and star2 and star3 are not.
        play(game, 10, 2, 5);
        assertEquals("100", Play.stars("season"));

        // The screen the game started next is Topics, so starting it lets the test check the grid.
        Activity topics = Ui.start(Ui.next(game));
        GridView grid = (GridView) topics.findViewById(R.id.gridview);
        // A topic's grid position is its index in `Constantes.topics_name`.
        int position = Arrays.asList(Constantes.topics_name).indexOf("season");
        ImageView tile = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv);
        assertEquals(topics.getResources().getIdentifier("season0_1star", "drawable", topics.getPackageName()),
                shadowOf(tile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void examEndsAtTheThirdMissWithNoStars() {
        Minigame_special game = open("letter_", 0.4f, 0.4f);
        // Misses at questions 1, 3 and 4 end the exam after its fourth question. The progress
        // reads "4/10", so in an exam it counts questions asked, not right answers.
        play(game, 4, 1, 3, 4);
        assertEquals("4/10", progress(game));
        assertTrue(Play.played(game.soundPool, "bam_wrong"));
        // A failed exam leaves all three star columns at 0.
        assertEquals("000", Play.stars("letter_"));
        assertEquals(Topics.class.getName(), Ui.next(game).getComponent().getClassName());
    }

    @Test
    public void practiceEndsAfterTenRightAnswers() {
        Minigame_special game = open("month", 0.2f, 0.2f);
        assertTrue(!game.getIntent().getBooleanExtra("exam", true));
        // In practice one miss leaves the progress at "0/10", so only right answers count.
        play(game, 1, 1);
        assertEquals("0/10", progress(game));
        play(game, 10);
        assertEquals("10/10", progress(game));
        assertTrue(Play.played(game.soundPool, "well_done"));
        // Even a full practice run of ten right answers stores no stars.
        assertEquals("000", Play.stars("month"));
        assertEquals(Topics.class.getName(), Ui.next(game).getComponent().getClassName());
    }
}
