/*
 * Runs one listen-and-choose question, or a whole practice round of them. In practice, load_sounds
 * builds a shuffled queue of the topic's words and has FragmentHost load their sounds into the
 * host. load_question then fills the picture options from the current num_word and plays the word
 * through FragmentHost. A touch goes through onClick to right or wrong, which report to the host
 * through mCallback: isfragmentfinished or fallo in an exam, and acierto in practice. In practice
 * the next question is built from the queue until goal right answers, and FragmentHost also sets
 * the options' mode colour.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listen and choose: the word's sound plays and the player touches its picture among 2 (level 1)
 * or 4 (other levels) options. Exam and Exam_trophy host one question; Minigames hosts a practice
 * round that asks question after question until goal right answers.
 */
public class Minigame_1_fragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String type;
    /**
     * num is how many words the topic has. num_word is the asked word: in an exam it comes from
     * the arguments, in practice from the queue. goal is the number of right answers that ends a
     * practice round.
     */
    private int num, num_word, level, difficult, goal;
    private boolean exam;
    private TextView tv_word;
    private LinearLayout level2;
    private ArrayList<ImageView> options;
    private Animation animation_wrong;
    // Practice only: the shuffled word queue, whose order the host's sounds follow.
    private ArrayList<Integer> aleatorio;
    /**
     * pos_cola indexes aleatorio; num_aciertos counts this round's right answers.
     */
    private int pos_cola, num_aciertos;

    FragmentListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a FragmentListener fails here, with a message that names the
            // activity.
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minigame_1_fragment, container, false);

        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        num_word = getArguments().getInt("num_word");
        level = getArguments().getInt("level");
        difficult = getArguments().getInt("difficult");
        goal = getArguments().getInt("goal");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(getActivity());

        tv_word = (TextView) rootView.findViewById(R.id.tv_word);
        // The text size is a fraction of the screen diagonal in pixels, so it scales with the
        // screen.
        tv_word.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        tv_word.setTypeface(font);
        // Only difficulty 1 shows the written word beside the sound.
        if (difficult == 1) {
            tv_word.setVisibility(View.VISIBLE);
        }
        level2 = (LinearLayout) rootView.findViewById(R.id.level2);

        // All four options are collected, but level 1 fills only the first two and hides the row
        // holding the others.
        options = new ArrayList<ImageView>();
        options.add((ImageView) rootView.findViewById(R.id.opcion1));
        options.add((ImageView) rootView.findViewById(R.id.opcion2));
        options.add((ImageView) rootView.findViewById(R.id.opcion3));
        options.add((ImageView) rootView.findViewById(R.id.opcion4));
        for (ImageView option : options) {
            option.setOnClickListener(this);
        }
        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);

        // In an exam aleatorio stays null; FragmentHost.sing_word reads it only in the Minigames
        // practice branch.
        if (!exam) {
            load_sounds();
        }
        load_question();
        return rootView;
    }

    /**
     * Practice only: a shuffled queue of the topic's words, whose sounds go into the host's pool.
     */
    private void load_sounds() {
        aleatorio = new ArrayList<Integer>();
        // The queue holds 1..num. For example, num 5 might shuffle to [3,1,5,2,4], and 3 is asked
        // first.
        for (int i = 1; i < num + 1; i++) {
            aleatorio.add(i);
        }
        Collections.shuffle(aleatorio);
        FragmentHost.load(this, type, aleatorio);
        pos_cola = 0;
        num_word = aleatorio.get(pos_cola);
    }

    private void load_question() {
        // The wrong options are other words of the topic, all different.
        ArrayList<Integer> mala = new ArrayList<Integer>();
        // Level 1 needs num of at least 2 and other levels at least 4, or mala.get throws
        // IndexOutOfBoundsException.
        for (int l = 1; l < num + 1; l++) {
            if (l != num_word) mala.add(l);
        }
        Collections.shuffle(mala);

        ArrayList<Integer> pregunta = new ArrayList<Integer>();
        pregunta.add(num_word);
        pregunta.add(mala.get(0));
        if (level == 1) {
            level2.setVisibility(View.GONE);
        } else {
            pregunta.add(mala.get(1));
            pregunta.add(mala.get(2));
        }
        // Shuffling moves the right picture to a random option.
        Collections.shuffle(pregunta);

        // At level 1 only opcion1 and opcion2 get a tag and picture; the hidden ones are never
        // touched.
        for (int i = 0; i < pregunta.size(); i++) {
            options.get(i).setTag(pregunta.get(i));
            options.get(i).setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(i), "drawable",
                    getActivity().getApplicationContext().getPackageName()));
        }
        if (difficult == 1) {
            tv_word.setText(getResources().getIdentifier("@string/" + type + num_word, "string",
                    getActivity().getApplicationContext().getPackageName()));
        }
        // Enabling before the sound also clears the green or red mark left by the previous
        // question.
        enabled_iv();
        FragmentHost.sing_word(this, num_word, aleatorio);
    }

    @Override
    public void onClick(View v) {
        ImageView option = (ImageView) v;
        if (num_word == (Integer) option.getTag()) {
            right(option);
        } else {
            wrong(option);
        }
    }

    private void right(ImageView option) {
        disable_iv();
        option.setBackgroundResource(R.drawable.shape_green_correct);
        // In an exam the word is sung again and the host is told right away; the options stay
        // disabled.
        if (exam) {
            FragmentHost.sing_word(this, num_word, aleatorio);
            mCallback.isfragmentfinished(true);
        } else {
            num_aciertos++;
            // The host gets the running count after every right answer, including the last.
            mCallback.acierto(true, num_aciertos);
            // For example, with goal 5 the fifth right answer ends the round instead of queuing
            // another question.
            if (num_aciertos == goal) {
                FragmentHost.finish_practice(this, mCallback);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed during the 1 s wait; then nothing is
                        // built.
                        if (isAdded()) {
                            pos_cola++;
                            // The queue wraps. With num 5, the sixth question goes back to index 0
                            // and repeats the same order.
                            if (pos_cola == num) pos_cola = 0;
                            num_word = aleatorio.get(pos_cola);
                            load_question();
                        }
                    }
                }, 1000);
            }
        }
    }

    private void wrong(ImageView option) {
        disable_iv();
        option.startAnimation(animation_wrong);
        option.setBackgroundResource(R.drawable.shape_red_incorrect);
        FragmentHost.sing_no(this);
        if (exam) {
            // In an exam the miss is reported and the options stay disabled.
            mCallback.fallo(true);
        } else {
            // The pictures come back, with the red mark cleared, after the shake.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) enabled_iv();
                }
            }, 500);
        }
    }

    private void disable_iv() {
        FragmentHost.disable_options(options);
    }

    private void enabled_iv() {
        // Green is the practice colour.
        FragmentHost.enable_options(this, options, R.drawable.shape_square_green_action);
    }
}
