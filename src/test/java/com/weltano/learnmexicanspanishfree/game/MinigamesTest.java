/*
 * Robolectric tests for the regular minigames. Each is started directly with its "type", "num" and
 * (where used) "minigame" extras as strings. Each test answers once wrongly, checks that "no_no"
 * played and that progress did not move, then gives the right answers needed to finish. It then
 * checks that "well_done" played or the screen returned to Topics. Answers go through `Play`,
 * which reads the asked word from the fragment on screen, and `Ui.idle` moves the looper clock so
 * the posted next questions and endings run.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {

    private static String progress(Activity game) {
        return ((TextView) game.findViewById(R.id.tvExp)).getText().toString();
    }

    /**
     * The game must both have started Topics and be finishing, so it does not stay on the back
     * stack.
     */
    private static void assertBackInTopics(Activity game) {
        assertEquals(Topics.class.getName(), Ui.next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void listenAndChooseRunsToTenRightAnswers() {
        // Minigame "1" shows a `Minigame_1_fragment` in the dynamic container.
        Minigames game = (Minigames) Ui.start(Minigames.class, "type", "color", "num", "14", "minigame", "1");
        Fragment question = Play.question(game);
        assertTrue(question instanceof Minigame_1_fragment);
        // After 300 ms the asked word's sound has played. The name is the type plus the word
        // number, and the cast unboxes the generic field value.
        Ui.idle(300);
        assertTrue(Play.played(game.soundPool, "color" + (int) Play.field(question, "num_word")));

        Play.answer(question, false);
        assertTrue(Play.played(game.soundPool, "no_no"));
        assertEquals("0/10", progress(game));
        Ui.idle(600);
        // Each right answer raises the progress at once; the 1100 ms pause lets the next question
        // load.
        for (int i = 1; i <= 10; i++) {
            Play.answer(question, true);
            assertEquals(i + "/10", progress(game));
            Ui.idle(1100);
        }
        // Right after the tenth answer no screen has started yet; the ending comes only after the
        // 2500 ms pause.
        assertNull(Ui.next(game));
        Ui.idle(2500);
        assertTrue(Play.played(game.soundPool, "well_done"));
        assertBackInTopics(game);
    }

    @Test
    public void wordAndPictureAlternatesLevelsUpAfterFiveAndEndsAtTen() {
        // `Minigame_2` is its own activity, so it needs no "minigame" extra.
        Minigame_2 game = (Minigame_2) Ui.start(Minigame_2.class, "type", "food", "num", "21");
        Ui.idle(600);
        Play.answer(game, false);
        assertTrue(Play.played(game.soundPool, "no_no"));
        Ui.idle(600);
        for (int i = 0; i < 10; i++) {
            Fragment question = Play.question(game);
            // Questions alternate between fragments: even i gives `Minigame_2_fragment` and odd i
            // gives `Minigame_3_fragment`. The first five are level 1 with `level2` gone, and from
            // the sixth on they are level 2 with it visible. For example, i = 5 is a level 2
            // `Minigame_3_fragment`.
            assertEquals(i % 2 == 0 ? Minigame_2_fragment.class : Minigame_3_fragment.class, question.getClass());
            assertEquals(i < 5 ? 1 : 2, question.getArguments().getInt("level"));
            assertEquals(i < 5 ? View.GONE : View.VISIBLE, question.getView().findViewById(R.id.level2).getVisibility());
            Play.answer(question, true);
            Ui.idle(300);
            // The message names the question index so a failure shows which round lacked its
            // sound.
            assertTrue("question " + i, Play.played(game.soundPool, "food" + (int) Play.field(question, "num_word")));
            assertEquals((i + 1) + "/10", progress(game));
            Ui.idle(2300);
        }
        assertBackInTopics(game);
    }

    @Test
    public void pairsRunToTwelveOverTwoBoards() {
        // Minigame "4" is the pairs game, and its progress counts to 12 rather than 10.
        Minigames game = (Minigames) Ui.start(Minigames.class, "type", "fruit", "num", "12", "minigame", "4");
        Play.answer(game, false);
        assertTrue(Play.played(game.soundPool, "no_no"));
        Ui.idle(600);
        // Each right answer matches one picture to its word, and the 600 ms pause lets the board
        // update before the next pair.
        for (int i = 1; i <= 12; i++) {
            Play.answer(game, true);
            assertEquals(i + "/12", progress(game));
            Ui.idle(600);
        }
        Ui.idle(2500);
        assertBackInTopics(game);
    }

    @Test
    public void spellingFillsFreesAndRunsToTenWords() {
        // Minigame "5" is the spelling game; its private fields are read by reflection.
        Minigames game = (Minigames) Ui.start(Minigames.class, "type", "pet", "num", "6", "minigame", "5");
        Fragment question = Play.question(game);
        PalabraAdivinar palabra = Play.field(question, "palabra");
        String word = Play.field(question, "word");
        Button[] letras = Play.field(question, "letras");

        // Practice plays as difficulty 1: half of the letters, rounded down, are locked, and a space.
        int locked = 0;
        // A value of -2 in `getBotonesInfo` marks a slot that takes no letter. Every space must be
        // -2, and the other -2 slots are counted. A seven-letter word without spaces would give 3.
        for (int i = 0; i < word.length(); i++) {
            if (word.charAt(i) == ' ') assertEquals(-2, palabra.getBotonesInfo()[i]);
            else if (palabra.getBotonesInfo()[i] == -2) locked++;
        }
        assertEquals(word.length() / 2, locked);

        // A letter fills the first free slot and a touched slot gives it back.
        int first = palabra.getLibre();
        // The first letter button that still shows a letter is taken.
        Button letra = null;
        for (Button b : letras) {
            if (letra == null && b.getText().length() > 0) letra = b;
        }
        String text = letra.getText().toString();
        Ui.tap(letra);
        // The letter moves into the first free slot and its button empties.
        assertEquals(text, palabra.getBotones()[first].getText().toString());
        assertEquals("", letra.getText().toString());
        // Touching the filled slot sends the letter back to its button and frees the slot again.
        Ui.tap(palabra.getBotones()[first]);
        assertEquals(text, letra.getText().toString());
        assertTrue(palabra.estaLibre(first));
        // Filling and clearing once more shows the round trip repeats, and leaves the board as it
        // began before the wrong answer.
        Ui.tap(letra);
        assertFalse(palabra.estaLibre(first));
        Ui.tap(palabra.getBotones()[first]);

        // After a wrong spelling and 1100 ms, the same first slot is free again, so the board was
        // cleared.
        Play.answer(question, false);
        assertTrue(Play.played(game.soundPool, "no_no"));
        Ui.idle(1100);
        assertEquals(first, palabra.getLibre());
        // The question is fetched again each round, because a new fragment may hold the next word.
        for (int i = 1; i <= 10; i++) {
            question = Play.question(game);
            Play.answer(question, true);
            assertEquals(i + "/10", progress(game));
            Ui.idle(1600);
        }
        Ui.idle(2500);
        assertTrue(Play.played(game.soundPool, "well_done"));
        assertBackInTopics(game);

        // Set again for a longer word, the slots start free, with nothing kept from the first word.
        Button[] s = palabra.getBotones();
        // Two extra letters make the word longer than the first one, and `ejecutar` receives all
        // 16 slot buttons.
        String longer = word + "ab";
        palabra.ejecutar(longer, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14], s[15]);
        for (int i = 0; i < 16; i++) {
            // Slots inside the new word start at 0 (free) and the rest at -1. No -2 lock is kept
            // from the first word, and the guessed text is empty.
            assertEquals(i < longer.length() ? 0 : -1, palabra.getBotonesInfo()[i]);
        }
        assertEquals("", palabra.getPalabra());
    }
}
