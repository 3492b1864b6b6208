/*
 * Shows one picture and asks for its written word among 2 or 4 text options. onCreateView reads
 * the arguments, styles the options and sets the animation listener. load_minigame then builds the
 * options and starts the picture's animation, whose listener keeps the options disabled until
 * shortly after it ends. onClick judges a touch, plays the word or the miss sound through
 * FragmentHost, and reports to the host through mCallback. It tells the host isfragmentfinished
 * after a right answer, and fallo after a miss in an exam.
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
 * The mirror of Minigame_2_fragment: one question shows the picture of num_word and 2 (level 1)
 * or 4 (other levels) written words. Touching the word whose tag equals num_word counts as
 * correct. Minigame_2, Exam and Exam_trophy can all host it.
 */
public class Minigame_3_fragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String type;
    /**
     * num is the topic's word count, num_word the asked word, and level picks 2 or 4 options.
     */
    private int num, num_word, level;
    private boolean exam;
    private ImageView iv_word;
    private LinearLayout level2;
    private ArrayList<TextView> options;
    /**
     * animation_iv moves the picture; animation_wrong shakes a wrong option.
     */
    private Animation animation_iv, animation_wrong;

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
        rootView = inflater.inflate(R.layout.minigame_3_fragment, container, false);

        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        num_word = getArguments().getInt("num_word");
        level = getArguments().getInt("level");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(getActivity());

        iv_word = (ImageView) rootView.findViewById(R.id.iv_word);
        level2 = (LinearLayout) rootView.findViewById(R.id.level2);
        options = new ArrayList<TextView>();
        options.add((TextView) rootView.findViewById(R.id.opcion1));
        options.add((TextView) rootView.findViewById(R.id.opcion2));
        options.add((TextView) rootView.findViewById(R.id.opcion3));
        options.add((TextView) rootView.findViewById(R.id.opcion4));
        for (TextView option : options) {
            option.setOnClickListener(this);
            // The size is 3.5% of the screen diagonal; for example, a 2000 px diagonal gives 70 px
            // text.
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * 0.035));
            option.setTypeface(font);
        }
        // An exam sets the yellow or trophy colour at once. In practice the options first get
        // their colour when the picture's animation ends.
        if (exam) {
            enabled_iv();
        }

        // The options stay disabled while the picture animates and for 100 ms after.
        animation_iv = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.up_down);
        animation_iv.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disable_iv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) enabled_iv();
                    }
                }, 100);
            }
        });
        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);

        load_minigame();
        return rootView;
    }

    private void load_minigame() {
        ArrayList<Integer> mala = new ArrayList<Integer>();
        // The wrong words are the other words of the topic. Level 1 needs num of at least 2 and
        // other levels at least 4, or mala.get throws.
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
        // Shuffling moves the right word to a random option.
        Collections.shuffle(pregunta);

        iv_word.setImageResource(getResources().getIdentifier("@drawable/" + type + num_word, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        // Starting the animation triggers the listener, which disables the options until 100 ms
        // after it ends.
        iv_word.startAnimation(animation_iv);
        // At level 1 only the first two options get text and a tag; the row holding the others is
        // hidden.
        for (int i = 0; i < pregunta.size(); i++) {
            options.get(i).setTag(pregunta.get(i));
            options.get(i).setText(getResources().getIdentifier("@string/" + type + pregunta.get(i), "string",
                    getActivity().getApplicationContext().getPackageName()));
        }
    }

    @Override
    public void onClick(View v) {
        TextView s = (TextView) v;
        // The tag was set to a word number, so it is compared with num_word after unboxing.
        if (num_word == (Integer) s.getTag()) {
            // aleatorio is read only in FragmentHost's Minigames branch, so null serves for the
            // hosts that reach this fragment.
            FragmentHost.sing_word(this, num_word, null);
            s.setBackgroundResource(R.drawable.shape_green_correct);
            // Disabling after a right answer leaves the green mark in place and blocks further
            // touches, while the host takes over.
            disable_iv();
            mCallback.isfragmentfinished(true);
        } else {
            disable_iv();
            // sing_no checks for a Minigame_2 host before the exam flag, so that host plays its
            // own miss sound.
            FragmentHost.sing_no(this);
            s.startAnimation(animation_wrong);
            s.setBackgroundResource(R.drawable.shape_red_incorrect);
            // In an exam the miss is reported and the options stay disabled; in practice they
            // come back after 400 ms, which also clears the red mark.
            if (exam) {
                mCallback.fallo(true);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) enabled_iv();
                    }
                }, 400);
            }
        }
    }

    private void disable_iv() {
        FragmentHost.disable_options(options);
    }

    private void enabled_iv() {
        // Purple is the practice colour.
        FragmentHost.enable_options(this, options, R.drawable.shape_square_purple_action);
    }
}
