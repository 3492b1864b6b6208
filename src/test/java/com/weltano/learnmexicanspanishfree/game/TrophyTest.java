/*
 * Robolectric tests for the trophy exam screen. A full bronze run of ten right answers stores the
 * bronze trophy and returns to Topics. Silver and gold show 25 and 50 questions in their progress,
 * and one wrong answer ends the run with "bam_wrong" and stores nothing. Answers go through
 * `Play`, with looper pauses so each question appears and the ending runs.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrophyTest {

    private static String progress(Exam_trophy exam) {
        return ((TextView) exam.findViewById(R.id.tvExp)).getText().toString();
    }

    @Test
    public void aFullBronzeRunStoresTheTrophy() {
        Exam_trophy exam = (Exam_trophy) Ui.start(Exam_trophy.class, "type", "bronze");
        for (int i = 1; i <= 10; i++) {
            // The 700 ms pause lets the next question appear before it is answered.
            Ui.idle(700);
            Fragment question = Play.question(exam);
            Play.answer(question, true);
            Ui.idle(300);
            // The word heard is the one asked, from whichever topic it came.
            assertTrue(Play.played(exam.soundPool, question.getArguments().getString("type") + question.getArguments().getInt("num_word")));
            assertEquals(i + "/10", progress(exam));
            Ui.idle(1300);
        }
        // The last 3000 ms let the run end, store the trophy and start Topics.
        Ui.idle(3000);
        // Only bronze is stored; silver stays 0.
        assertEquals("1", Play.trophy("bronze"));
        assertEquals("0", Play.trophy("silver"));
        assertEquals(Topics.class.getName(), Ui.next(exam).getComponent().getClassName());
    }

    @Test
    public void silverAndGoldAskTwentyFiveAndFiftyAndOneMissEndsTheRun() {
        // The gold run is only checked for its total of 50.
        assertEquals("0/50", progress((Exam_trophy) Ui.start(Exam_trophy.class, "type", "gold")));
        Exam_trophy exam = (Exam_trophy) Ui.start(Exam_trophy.class, "type", "silver");
        assertEquals("0/25", progress(exam));
        Ui.idle(700);
        Play.answer(exam, true);
        Ui.idle(2300);
        // One wrong answer after a right one ends the silver run, with silver still 0.
        Play.answer(exam, false);
        Ui.idle(3000);
        assertTrue(Play.played(exam.soundPool, "bam_wrong"));
        assertEquals("0", Play.trophy("silver"));
        assertEquals(Topics.class.getName(), Ui.next(exam).getComponent().getClassName());
    }
}
