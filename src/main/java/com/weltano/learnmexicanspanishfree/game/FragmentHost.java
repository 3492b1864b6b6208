package com.weltano.learnmexicanspanishfree.game;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the question fragments share: the mode colour of the options of Minigame_1_fragment and
 * Minigame_3_fragment, and the sounds that Minigame_1_fragment, Minigame_3_fragment and
 * Minigame_5_fragment play through their host: Exam_trophy by "posicion_array" when "trofeo" is
 * set, Exam in exam mode, and in practice Minigame_2's own sounds, or the Minigames pool that the
 * fragment loads, as Minigame_4_fragment does.
 */
final class FragmentHost {

    private FragmentHost() {
    }

    /**
     * Practice only: loads the words of the queue, in its order, into the host's pool and sounds.
     */
    static void load(Fragment fragment, String type, ArrayList<Integer> aleatorio) {
        Minigames host = (Minigames) fragment.getActivity();
        host.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < aleatorio.size(); i++) {
            host.sounds.add(host.soundPool.load(host, fragment.getResources().getIdentifier("@raw/" + type + aleatorio.get(i),
                    "raw", host.getApplicationContext().getPackageName()), 0));
        }
        host.sound_vacio = host.soundPool.load(host, R.raw.vacio, 0);
        host.well_done_sound = host.soundPool.load(host, R.raw.well_done, 0);
        host.no = host.soundPool.load(host, R.raw.no_no, 0);
    }

    /**
     * Plays the asked word; in practice vacio first and the word wait_sound_vacio ms later.
     */
    static void sing_word(Fragment fragment, int num_word, ArrayList<Integer> aleatorio) {
        if (fragment.getArguments().getBoolean("exam")) {
            if (fragment.getArguments().getBoolean("trofeo")) {
                ((Exam_trophy) fragment.getActivity()).sing_letter(fragment.getArguments().getInt("posicion_array"));
            } else {
                ((Exam) fragment.getActivity()).sing_letter(num_word);
            }
        } else if (fragment.getActivity() instanceof Minigame_2) {
            ((Minigame_2) fragment.getActivity()).sing_letter(num_word);
        } else {
            final Minigames host = (Minigames) fragment.getActivity();
            final int sound = host.sounds.get(aleatorio.indexOf(num_word));
            host.sing_vacio();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.soundPool.play(sound, 1, 1, 1, 0, 1);
                }
            }, Constantes.wait_sound_vacio);
        }
    }

    static void sing_no(Fragment fragment) {
        if (fragment.getActivity() instanceof Minigame_2) {
            ((Minigame_2) fragment.getActivity()).sing_no();
        } else if (!fragment.getArguments().getBoolean("exam")) {
            ((Minigames) fragment.getActivity()).sing_no();
        } else if (fragment.getArguments().getBoolean("trofeo")) {
            ((Exam_trophy) fragment.getActivity()).sing_no();
        } else {
            ((Exam) fragment.getActivity()).sing_no();
        }
    }

    /**
     * The end of a practice round, as in Minigame_4_fragment: vacio, well done 500 ms later, and
     * the host is told 2 s after that.
     */
    static void finish_practice(Fragment fragment, final FragmentListener callback) {
        final Minigames host = (Minigames) fragment.getActivity();
        host.sing_vacio();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                host.sing_well_done();
            }
        }, 500L);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.isfragmentfinished(true);
            }
        }, 2500L);
    }

    static void disable_options(List<? extends View> options) {
        for (View option : options) {
            option.setEnabled(false);
        }
    }

    /**
     * Re-enables the options in the mode colour, clearing any green or red mark: the trophy's,
     * yellow for an exam, or the practice game's own.
     */
    static void enable_options(Fragment fragment, List<? extends View> options, int practice) {
        int background;
        if (fragment.getArguments().containsKey("type_trophy")) {
            background = fragment.getResources().getIdentifier("@drawable/shape_square_" + fragment.getArguments().getString("type_trophy")
                    + "_action", "drawable", fragment.getActivity().getApplicationContext().getPackageName());
        } else if (fragment.getArguments().getBoolean("exam")) {
            background = R.drawable.shape_square_yellow_action;
        } else {
            background = practice;
        }
        for (View option : options) {
            option.setEnabled(true);
            option.setBackgroundResource(background);
        }
    }
}
