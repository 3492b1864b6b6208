/*
 * Helpers that read private fields by reflection, look up resource ids by name, check the
 * `SoundPool` shadow and query or change the app database. `answer` chooses its method by fragment
 * type: `Minigame_4_fragment` goes to `pair`, `Minigame_5_fragment` to `spell`, and any other
 * fragment to `choose` with its `num_word` field. Every database helper opens a new `SQLiteHelper`
 * with the app's database name and version and closes it before returning.
 */
package com.weltano.learnmexicanspanishfree.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helpers that play the games: they read the asked word from the question on screen and
 * touch a right or a wrong answer, as a player who knows the word would.
 */
final class Play {
    /**
     * These are the four option views `choose` scans, in this order.
     */
    private static final int[] OPTIONS = {R.id.opcion1, R.id.opcion2, R.id.opcion3, R.id.opcion4};

    private Play() {
    }

    static Fragment question(Activity activity) {
        // The question is whatever fragment sits in `fl_fragment_dinamico`; the cast means the
        // activity must be a `FragmentActivity`.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_dinamico);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) {
        // The class chain is walked upward, so fields declared in a parent are found. A subclass
        // field wins over a parent field of the same name.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Access failures become `AssertionError` so the test fails instead of needing
                // checked exceptions.
                throw new AssertionError(e);
            }
        }
        // This is reached only when no class in the chain declares the name.
        throw new AssertionError("No field " + name);
    }

    static int raw(String name) {
        // `getIdentifier` gives 0 when no raw resource has that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", RuntimeEnvironment.getApplication().getPackageName());
    }

    static boolean played(SoundPool pool, String rawName) {
        // This asks the shadow whether that raw id was recorded as played by this pool.
        return shadowOf(pool).wasResourcePlayed(raw(rawName));
    }

    /** Answers the question of the fragment on screen, rightly or wrongly. */
    static void answer(Fragment question, boolean right) {
        View root = question.getView();
        if (question instanceof Minigame_4_fragment) {
            pair(root, right);
        } else if (question instanceof Minigame_5_fragment) {
            spell(question, right);
        } else {
            choose(root, (Integer) field(question, "num_word"), right);
        }
    }

    static void answer(Activity activity, boolean right) {
        answer(question(activity), right);
    }

    /** Touches a shown option whose tag is, or is not, the asked word. */
    static void choose(View root, int word, boolean right) {
        for (int id : OPTIONS) {
            View option = root.findViewById(id);
            // An option qualifies when it is shown, carries a tag, and has tag equality with the
            // word matching `right`. A right answer thus takes the option tagged with the word,
            // and a wrong one takes the first shown option tagged otherwise.
            if (option.isShown() && option.getTag() != null && ((Integer) option.getTag() == word) == right) {
                Ui.tap(option);
                return;
            }
        }
        throw new AssertionError("No option to touch");
    }

    /** Touches a picture and then its word, or a word of another picture. */
    private static void pair(View root, boolean right) {
        // Pictures `iv0` to `iv11` are scanned against words `tv0` to `tv11`; hidden or
        // unclickable views are skipped.
        for (int i = 0; i < 12; i++) {
            View picture = root.findViewById(id("iv" + i));
            if (!picture.isShown() || !picture.isClickable()) continue;
            for (int j = 0; j < 12; j++) {
                View word = root.findViewById(id("tv" + j));
                // Equal tags make a pair, so a right answer needs equal tags and a wrong one needs
                // different tags.
                if (word.isShown() && word.isClickable() && word.getTag().equals(picture.getTag()) == right) {
                    Ui.tap(picture);
                    Ui.tap(word);
                    return;
                }
            }
        }
        throw new AssertionError("No pair to touch");
    }

    /** Fills the free slots in order; a wrong spelling starts with a letter the word lacks there. */
    private static void spell(Fragment question, boolean right) {
        PalabraAdivinar palabra = field(question, "palabra");
        // The word is uppercased so its letters compare with the text of the letter buttons.
        String word = ((String) field(question, "word")).toUpperCase();
        Button[] letras = field(question, "letras");
        // Only slots with value 0 are free to fill; slots marked -2 or -1 are skipped.
        int[] slots = palabra.getBotonesInfo();
        boolean first = true;
        // Slot i takes the word's letter at index i, so the slots line up with the word's
        // characters.
        for (int i = 0; i < 16; i++) {
            if (slots[i] != 0) continue;
            String need = String.valueOf(word.charAt(i));
            Button pick = null;
            for (Button letra : letras) {
                String text = letra.getText().toString();
                // A right spelling needs the exact letter. A wrong one needs, at the first free
                // slot only, a letter other than the needed one; later slots take any letter. If
                // slot 0 needs "A", a wrong spelling picks the first non-empty button that is not
                // "A".
                boolean fits = right ? text.equals(need) : !first || !text.equals(need);
                if (pick == null && !text.isEmpty() && fits) pick = letra;
            }
            if (pick == null) throw new AssertionError("No letter for slot " + i);
            first = false;
            // Tapping moves the letter into the slot and empties its button, so the same button is
            // not picked again.
            Ui.tap(pick);
        }
    }

    /** star1, star2 and star3 of the topic's row in Statistics. */
    static String stars(String topic) {
        // The three star columns are joined into one string; star1 alone set reads "100".
        return query("SELECT star1 || star2 || star3 FROM Statistics WHERE topic=?", topic);
    }

    static String trophy(String trophy) {
        return query("SELECT complete FROM Trophy WHERE trophy=?", trophy);
    }

    static void sql(String sql) {
        SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication(), Constantes.db_name, null, Constantes.db_version);
        helper.getWritableDatabase().execSQL(sql);
        helper.close();
    }

    private static String query(String sql, String value) {
        SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication(), Constantes.db_name, null, Constantes.db_version);
        // The query is bound with a parameter, and the first column of the first row is returned
        // as text.
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{value});
        cursor.moveToFirst();
        String result = cursor.getString(0);
        cursor.close();
        helper.close();
        return result;
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
