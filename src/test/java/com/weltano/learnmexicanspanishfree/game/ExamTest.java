/*
 * Drives the colours exam through its ten questions, answering each one right or wrong by its
 * 1-based index. At each step it checks the question kind, the hint letters, the sounds, the lost
 * lives and the progress counter. At the end it checks the stars stored for the topic. Three
 * misses end the exam early, fewer misses give one, two or three stars, and a later, worse run
 * leaves stars already earned in place.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * Expected fragment class of each question in order: index 0 holds question 1.
     */
    private static final List<Class<?>> KINDS = Arrays.<Class<?>>asList(Minigame_1_fragment.class, Minigame_1_fragment.class,
            Minigame_1_fragment.class, Minigame_2_fragment.class, Minigame_3_fragment.class, Minigame_3_fragment.class,
            Minigame_4_fragment.class, Minigame_5_fragment.class, Minigame_5_fragment.class, Minigame_5_fragment.class);

    /** Runs the colours exam as Topics opens it, missing the questions of the given kinds (1..10). */
    private static Exam run(Integer... misses) {
        List<Integer> missed = Arrays.asList(misses);
        Exam exam = (Exam) Ui.start(Exam.class, "type", "color", "num", "14");
        int lives = 3;
        // The loop stops once lives reach zero, so a third miss skips the remaining questions.
        for (int kind = 1; kind <= 10 && lives > 0; kind++) {
            Ui.idle(700);
            Fragment question = Play.question(exam);
            assertEquals(KINDS.get(kind - 1), question.getClass());
            boolean right = !missed.contains(kind);
            if (question instanceof Minigame_5_fragment) {
                int locked = 0;
                // Counts word-puzzle letters in state -2: question 8 expects half the word length
                // by integer division (5 for an 11-letter word), question 9 exactly one and
                // question 10 none.
                for (int state : ((PalabraAdivinar) Play.field(question, "palabra")).getBotonesInfo()) {
                    if (state == -2) locked++;
                }
                int length = ((String) Play.field(question, "word")).length();
                assertEquals(kind == 8 ? length / 2 : kind == 9 ? 1 : 0, locked);
            }
            // A right answer to the matching question takes six correct picks, one per pair, each
            // followed by a pause, while a miss is a single wrong pick.
            if (question instanceof Minigame_4_fragment && right) {
                for (int pair = 0; pair < 6; pair++) {
                    Play.answer(question, true);
                    Ui.idle(600);
                }
            } else {
                Play.answer(question, right);
            }
            Ui.idle(300);
            if (right) {
                if (!(question instanceof Minigame_4_fragment)) {
                    // The matching question is left out here; for the others, the clip named color
                    // plus the question's num_word argument must have played.
                    assertTrue(Play.played(exam.soundPool, "color" + question.getArguments().getInt("num_word")));
                }
            } else {
                assertTrue(Play.played(exam.soundPool, "no_no"));
                lives--;
                // Going from 3 to 2 lives greys vida1, from 2 to 1 vida2, and from 1 to 0 vida3:
                // the index is 2 - lives, taken after the decrement.
                int life = new int[]{R.id.vida1, R.id.vida2, R.id.vida3}[2 - lives];
                assertEquals(R.drawable.star_gris, shadowOf(((ImageView) exam.findViewById(life)).getDrawable()).getCreatedFromResId());
            }
            // The counter shows the question's number over ten, e.g. 4/10 after question 4,
            // whether right or wrong.
            assertEquals(kind + "/10", ((TextView) exam.findViewById(R.id.tvExp)).getText().toString());
            Ui.idle(1300);
        }
        Ui.idle(3000);
        // Whether the run ended early or finished, the exam goes back to Topics.
        assertEquals(Topics.class.getName(), Ui.next(exam).getComponent().getClassName());
        return exam;
    }

    @Test
    public void aThirdMissEndsTheExamWithNoStars() {
        // Misses at questions 1, 4 and 8 end the exam at question 8 with the failure sound and no
        // stars.
        Exam exam = run(1, 4, 8);
        assertTrue(Play.played(exam.soundPool, "bam_wrong"));
        assertEquals("000", Play.stars("color"));
    }

    @Test
    public void missesGiveThreeTwoOrOneStarsAndStarsAreOnlyEverSet() {
        // Two misses earn the first star, one miss the second and a full run the third; the final
        // two-miss run keeps 111, so stars are never cleared.
        run(5, 7);
        assertEquals("100", Play.stars("color"));
        run(9);
        assertEquals("110", Play.stars("color"));
        Exam exam = run();
        assertTrue(Play.played(exam.soundPool, "well_done"));
        assertEquals("111", Play.stars("color"));
        run(2, 6);
        assertEquals("111", Play.stars("color"));
    }
}
