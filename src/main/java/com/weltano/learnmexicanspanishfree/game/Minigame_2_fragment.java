/*
 * Shows one picture question. The word num_word from the arguments is named in tv_word, and two
 * options (level 1) or four (level 2) are offered: one is the right word and the rest are drawn at
 * random from the other words 1..num. A tap compares the option's tag with num_word, plays the
 * result through the host activity and reports it through FragmentListener. The arguments exam,
 * trofeo and type_trophy pick the host (Exam, Exam_trophy or Minigame_2) and the option colours.
 * Options stay disabled while the word animates and after each answer until they are re-enabled.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Minigame_2_fragment extends Fragment implements View.OnTouchListener {

    private String type;
    private int num;
    private TextView tv_word;
    private Animation animation_tv1;
    private Animation animation_wrong;
    /**
     * False when absent from the arguments; in that case the host must be Minigame_2.
     */
    private boolean exam;
    private double inches;
    /**
     * Number of the word asked, in 1..num; every option's tag is compared with it.
     */
    private int num_word;
    private View rootView;
    /**
     * Level 1 gives two options; any other value gives four.
     */
    private int level;
    private LinearLayout option1, option2, option3, option4, level2;
    private ImageView option1_iv, option2_iv, option3_iv, option4_iv, vacio1, vacio2;

    // The activity that creates an instance of this fragment must
    // implement this interface in order to receive event callbacks.
    FragmentListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that the host activity has implemented the callback
        // interface.  If not, it throws an exception.
        try {
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minigame_2_fragment, container, false);

        // Cargamos los argumentos del fragment
        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        num_word = getArguments().getInt("num_word");
        level = getArguments().getInt("level");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
        // Used to scale the word's text size in pixels to the screen.
        double hypotenuse = obtainsize.getHypotenusePixels(getActivity());


        // Layouts de las opciones
        option1 = (LinearLayout) rootView.findViewById(R.id.opcion1);
        option1.setOnTouchListener(this);
        option2 = (LinearLayout) rootView.findViewById(R.id.opcion2);
        option2.setOnTouchListener(this);
        option3 = (LinearLayout) rootView.findViewById(R.id.opcion3);
        option3.setOnTouchListener(this);
        option4 = (LinearLayout) rootView.findViewById(R.id.opcion4);
        option4.setOnTouchListener(this);
        // Imágenes (ImageView) dentro de los layouts de las opciones
        option1_iv = (ImageView) rootView.findViewById(R.id.opcion1_iv);
        option2_iv = (ImageView) rootView.findViewById(R.id.opcion2_iv);
        option3_iv = (ImageView) rootView.findViewById(R.id.opcion3_iv);
        option4_iv = (ImageView) rootView.findViewById(R.id.opcion4_iv);
        // Layout de las opciones del nivel 2
        level2 = (LinearLayout) rootView.findViewById(R.id.level2);
        // Los (2) vacios
        vacio1 = (ImageView) rootView.findViewById(R.id.vacio1);
        vacio2 = (ImageView) rootView.findViewById(R.id.vacio2);

        tv_word = (TextView) rootView.findViewById(R.id.tv_word);
        tv_word.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse *Constantes.textsize_big));
        tv_word.setTypeface(font);

        // type_trophy picks the option drawable by name, shape_square_<type_trophy>_action.
        // Otherwise exam gives yellow, and with neither the layout's own background stays.
        if (getArguments().containsKey("type_trophy")) {
            String trofeo = getArguments().getString("type_trophy");

            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+ trofeo +"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));

        }else if (exam){
            option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        }

        //Cargar la animación
        animation_tv1 = AnimationUtils.loadAnimation(getActivity().getApplicationContext() , R.anim.up_down);
        // The word appears as the animation starts, and the options stay blocked until 100 ms
        // after it ends, so no tap can land before the word is shown.
        animation_tv1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is the string resource named type followed by num_word: type t with
                // num_word 3 looks up t3.
                tv_word.setText(getResources().getIdentifier("@string/" + type + num_word, "string", getActivity().getApplicationContext().getPackageName()));
                disable_iv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                }, 100);
            }
        });
        //Cargar la animación si hay error.
        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext() , R.anim.vibrate_wrong);

        load_minigame();
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN answers, and returning true consumes every event on the options. A
        // disabled view does not pass touches to its OnTouchListener, which is how disable_iv
        // blocks taps.
        switch (v.getId()) {
            case R.id.opcion1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option1);
                }
                break;
            case R.id.opcion2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option2);
                }
                break;
            case R.id.opcion3:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option3);
                }
                break;
            case R.id.opcion4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option4);
                }
                break;
        }
        return true;
    }

    private void load_minigame() {

        // The wrong choices are every word 1..num except num_word, shuffled, so the first one or
        // three are distinct random distractors. Level 1 needs num of at least 2 and level 2 at
        // least 4, or get throws IndexOutOfBoundsException.
        ArrayList<Integer> mala = new ArrayList<Integer>();
        for (int l = 1; l < num+1; l++){
            if (l != num_word) mala.add(l);
        }
        Collections.shuffle(mala);

        // Level 1 hides level2 and fills only option1 and option2; option3 and option4 get no tag.
        if (level == 1){
            level2.setVisibility(View.GONE);
            ArrayList<Integer> pregunta = new ArrayList<Integer>();
            pregunta.add(num_word);
            pregunta.add(mala.get(0));
            // Shuffling puts the right answer in either slot.
            Collections.shuffle(pregunta);
            tv_word.startAnimation(animation_tv1);
            //[[[[[[[[[[[[[[[                 Preguntas                           ]]]]]]]]]]]]]]]
            option1.setTag(pregunta.get(0));
            option1_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(0), "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(pregunta.get(1));
            option2_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(1), "drawable", getActivity().getApplicationContext().getPackageName()));
        }else {
            // Level 2 hides both vacio images and fills all four options from the shuffled right
            // answer and three distractors.
            vacio1.setVisibility(View.GONE);
            vacio2.setVisibility(View.GONE);
            ArrayList<Integer> pregunta = new ArrayList<Integer>();
            pregunta.add(num_word);
            pregunta.add(mala.get(0));
            pregunta.add(mala.get(1));
            pregunta.add(mala.get(2));
            Collections.shuffle(pregunta);
            tv_word.startAnimation(animation_tv1);
            //[[[[[[[[[[[[[[[                 Preguntas                           ]]]]]]]]]]]]]]]
            option1.setTag(pregunta.get(0));
            option1_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(0), "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(pregunta.get(1));
            option2_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(1), "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setTag(pregunta.get(2));
            option3_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(2), "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setTag(pregunta.get(3));
            option4_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(3), "drawable", getActivity().getApplicationContext().getPackageName()));

        }

    }

    private void check_sound(LinearLayout s) {
        // The tag is unboxed, so this compares word numbers rather than objects.
        if (num_word == (Integer)s.getTag()) {
            if (exam) {
                // In exam mode, trofeo picks the host: Exam_trophy plays by posicion_array and
                // Exam by num_word.
                if (getArguments().getBoolean("trofeo")){
                    ((Exam_trophy)getActivity()).sing_letter(getArguments().getInt("posicion_array"));                }else {
                    ((Exam)getActivity()).sing_letter(num_word);
                }
            } else {
                ((Minigame_2)getActivity()).sing_letter(num_word);
            }
            // On a right answer, the option turns green, all options are blocked and the host is
            // told the question is done. This fragment does not re-enable them afterwards.
            s.setBackgroundResource(R.drawable.shape_green_correct);
            disable_iv();
            mCallback.isfragmentfinished(true);
        } else {
            // On a wrong answer, all options are blocked at once, before the sound and the shake.
            disable_iv();
            if (exam) {
                if (getArguments().getBoolean("trofeo")){
                    ((Exam_trophy)getActivity()).sing_no();
                }else {
                    ((Exam)getActivity()).sing_no();
                }
            } else {
                ((Minigame_2)getActivity()).sing_no();
            }
            s.startAnimation(animation_wrong);
            s.setBackgroundResource(R.drawable.shape_red_incorrect);
            // Exam hosts get fallo(true). Elsewhere the options return after 400 ms, and
            // enabled_iv also clears the red background.
            if (exam) {
                mCallback.fallo(true);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                }, 400);
            }
        }
    }

    /**
     * Disables all four options; together with onTouch, this blocks every answer until enabled_iv
     * runs.
     */
    private void disable_iv() {
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);
    }

    /**
     * Re-enables the options and resets each background to the neutral one for the mode: the
     * type_trophy drawable, yellow for exam, purple otherwise. This wipes the red mark left by a
     * wrong tap.
     */
    private void enabled_iv() {
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);
        if (getArguments().containsKey("type_trophy")) {
            String trofeo = getArguments().getString("type_trophy");
            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+ trofeo +"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trofeo + "_action",  "drawable", getActivity().getApplicationContext().getPackageName()));
        }else if (exam){
            option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        } else {
            option1.setBackgroundResource(R.drawable.shape_square_purple_action);
            option2.setBackgroundResource(R.drawable.shape_square_purple_action);
            option3.setBackgroundResource(R.drawable.shape_square_purple_action);
            option4.setBackgroundResource(R.drawable.shape_square_purple_action);
        }
    }

}
