/*
 * Runs a listen-and-choose game for a special topic as one activity with its own sound pool.
 * onCreate picks the mode colours and goal, loads every item's sound, and asks the first question.
 * next_question draws a random item, fills four pictures, and plays the item's sound. onClick
 * judges a touch and updates the progress and, in an exam, the lives. It then either schedules the
 * next question through next_question_later or calls finish_game. finish_game stores exam stars,
 * plays the result sound, and returns to Topics through back, but only while the screen is
 * resumed. estoy_dentro and fin_pendiente hand a pending end over to onResume.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Listen and choose for the special topics (alphabet, days of the week, months, seasons): each
 * question plays a random item of the topic and the player touches its picture among four. With
 * "exam" false ten right answers end the round; with "exam" true there are num_questions_exam
 * questions and three lives, and the stars are stored as Exam stores them.
 */
public class Minigame_special extends Activity implements View.OnClickListener {

    /**
     * type is the topic prefix of every string, drawable and raw resource name; the title is its
     * item 0.
     */
    private String type;
    /**
     * num_preguntas counts answered questions. In an exam both right and wrong answers count; in
     * practice only right ones do. num_fallos counts exam misses, and num_vidas stays 3.
     */
    private int num, num_word, goal, num_preguntas, num_fallos, num_vidas;
    private boolean exam;
    // True only between onResume and onPause; as in Exam, a game that ends while paused ends on
    // resume.
    public boolean estoy_dentro;
    /**
     * Set when the end timer fires while the screen is paused, so that onResume leaves instead.
     */
    private boolean fin_pendiente;
    private ProgressBar pBExp;
    private TextView tvExp, tv_head;
    private ImageView vida1, vida2, vida3;
    private ArrayList<ImageView> options;
    private Animation animation_wrong;
    private SharedPreferences prefs;
    private Tracker mTracker;

    /**
     * The pool and its sound ids are shared by every play call, and back and onDestroy release the
     * pool.
     */
    SoundPool soundPool;
    int[] sounds;
    int sound_vacio, well_done_sound, bam_wrong, no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minigame_special);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        prefs = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        type = getIntent().getStringExtra("type");
        // The "num" extra is a string; a missing or non-numeric value makes parseInt throw.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        exam = getIntent().getBooleanExtra("exam", false);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(font);
        tvExp = (TextView) findViewById(R.id.tvExp);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        tvExp.setTypeface(font);

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The exam takes Exam's yellow and shows the lives; practice takes minigame 1's green.
        LinearLayout background_head = (LinearLayout) findViewById(R.id.background_head);
        LinearLayout background_pbexperience = (LinearLayout) findViewById(R.id.background_pbexperience);
        pBExp = (ProgressBar) findViewById(R.id.pBExp);
        if (exam) {
            background_head.setBackgroundResource(R.drawable.shape_head_yellow);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_yellow);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));
            findViewById(R.id.vidas).setVisibility(View.VISIBLE);
            // The exam's goal is num_questions_exam questions; practice needs 10 right answers.
            goal = Constantes.num_questions_exam;
        } else {
            background_head.setBackgroundResource(R.drawable.shape_head_green);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_green);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgreen));
            findViewById(R.id.background).setBackgroundResource(R.drawable.shape_background_green);
            goal = 10;
        }
        vida1 = (ImageView) findViewById(R.id.vida1);
        vida2 = (ImageView) findViewById(R.id.vida2);
        vida3 = (ImageView) findViewById(R.id.vida3);
        num_vidas = 3;

        options = new ArrayList<ImageView>();
        options.add((ImageView) findViewById(R.id.opcion1));
        options.add((ImageView) findViewById(R.id.opcion2));
        options.add((ImageView) findViewById(R.id.opcion3));
        options.add((ImageView) findViewById(R.id.opcion4));
        for (ImageView option : options) {
            option.setOnClickListener(this);
        }
        animation_wrong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.vibrate_wrong);

        pBExp.setMax(goal);
        pB_update();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Ads load unless the saved preference marks the user as premium, in which case the banner
        // is hidden.
        if (!prefs.getBoolean("isPremium", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);

        // The sounds are loaded before the first question, because next_question plays one.
        load_sounds();
        next_question();
    }

    private void load_sounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // sounds[i] is item i of the topic, 1..num.
        sounds = new int[num + 1];
        for (int i = 1; i < num + 1; i++) {
            sounds[i] = soundPool.load(this, getResources().getIdentifier("@raw/" + type + i, "raw", getApplicationContext().getPackageName()), 0);
        }
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
        well_done_sound = soundPool.load(this, R.raw.well_done, 0);
        bam_wrong = soundPool.load(this, R.raw.bam_wrong, 0);
        no = soundPool.load(this, R.raw.no_no, 0);
    }

    private void pB_update() {
        pBExp.setProgress(num_preguntas);
        tvExp.setText(num_preguntas + "/" + goal);
    }

    private void vidas_update() {
        if (num_fallos == 1) {
            vida1.setImageResource(R.drawable.star_gris);
        } else if (num_fallos == 2) {
            vida2.setImageResource(R.drawable.star_gris);
        } else if (num_fallos == 3) {
            vida3.setImageResource(R.drawable.star_gris);
        }
    }

    /**
     * Asks a random item among four different pictures of the topic.
     */
    private void next_question() {
        Random random = new Random();
        // Each pick is independent, so the same item can be asked twice in a row.
        num_word = random.nextInt(num) + 1;
        ArrayList<Integer> mala = new ArrayList<Integer>();
        for (int i = 1; i < num + 1; i++) {
            if (i != num_word) mala.add(i);
        }
        Collections.shuffle(mala);
        ArrayList<Integer> pregunta = new ArrayList<Integer>();
        pregunta.add(num_word);
        // Three wrong items are taken, one fewer than the options, so the topic needs at least 4
        // items.
        pregunta.addAll(mala.subList(0, options.size() - 1));
        Collections.shuffle(pregunta);

        for (int i = 0; i < options.size(); i++) {
            options.get(i).setTag(pregunta.get(i));
            options.get(i).setImageResource(getResources().getIdentifier("@drawable/" + type + pregunta.get(i), "drawable",
                    getApplicationContext().getPackageName()));
        }
        enable_options();
        sing_word(num_word);
    }

    private void sing_word(final int word) {
        // vacio plays first and the item follows wait_sound_vacio ms later.
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds[word], 1, 1, 1, 0, 1);
            }
        }, Constantes.wait_sound_vacio);
    }

    @Override
    public void onClick(View v) {
        ImageView option = (ImageView) v;
        // Every option is disabled first, so a second touch cannot count during the delays that
        // follow.
        for (ImageView o : options) {
            o.setEnabled(false);
        }
        if ((Integer) option.getTag() == num_word) {
            option.setBackgroundResource(R.drawable.shape_green_correct);
            sing_word(num_word);
            num_preguntas++;
            pB_update();
            // For example, in practice the tenth right answer ends the round with progress at
            // 10/10.
            if (num_preguntas == goal) {
                finish_game(true);
            } else {
                next_question_later();
            }
        } else {
            option.setBackgroundResource(R.drawable.shape_red_incorrect);
            option.startAnimation(animation_wrong);
            soundPool.play(no, 1, 1, 1, 0, 1);
            // A practice miss changes no counter: the red mark is cleared and the same question
            // stays after 500 ms.
            if (!exam) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enable_options();
                    }
                }, 500);
                return;
            }
            num_fallos++;
            // An exam miss still uses up a question. With a goal of 10 and 2 misses, reaching 10
            // answered questions passes.
            num_preguntas++;
            vidas_update();
            pB_update();
            // As in Exam, the lives are checked before the goal.
            if (num_fallos == num_vidas) {
                finish_game(false);
            } else if (num_preguntas == goal) {
                finish_game(true);
            } else {
                next_question_later();
            }
        }
    }

    private void next_question_later() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen already leaving builds no further question.
                if (!isFinishing()) next_question();
            }
        }, 1500);
    }

    /**
     * A passed exam stores its stars; then the well-done or, after a third miss, the bam sound
     * plays, and the screen goes back to Topics.
     */
    private void finish_game(boolean passed) {
        // Practice stores nothing; only a passed exam updates the statistics.
        if (passed && exam) {
            update_ddbb();
        }
        // A failed game can only come from the third exam miss.
        final int sound = passed ? well_done_sound : bam_wrong;
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sound, 1, 1, 1, 0, 1);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2.5 s after the end, a resumed screen returns to Topics; a paused one marks the
                // end as pending.
                if (!estoy_dentro) fin_pendiente = true;
                else if (!isFinishing()) back();
            }
        }, 2500);
    }

    /**
     * Exam.update_ddbb's rule: 0, 1 or 2 misses set 3, 2 or 1 stars. Stars are only ever set.
     */
    private void update_ddbb() {
        SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        // For example, 1 miss runs the first two updates and leaves star3 unchanged.
        if (num_fallos <= 2) {
            db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
        }
        if (num_fallos <= 1) {
            db.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});
        }
        if (num_fallos == 0) {
            db.execSQL("UPDATE Statistics SET star3=1 where topic=?", new Object[]{type});
        }
        db.close();
        usdbh.close();
    }

    /**
     * Re-enables the pictures in the mode colour, clearing any green or red mark.
     */
    private void enable_options() {
        for (ImageView option : options) {
            option.setEnabled(true);
            // Resetting the background clears the green or red mark of the previous answer.
            option.setBackgroundResource(exam ? R.drawable.shape_square_yellow_action : R.drawable.shape_square_green_action);
        }
    }

    private void back() {
        soundPool.release();
        Intent intent = new Intent(Minigame_special.this, Topics.class);
        // The "envio" extra tells Topics which screen it came back from.
        intent.putExtra("envio", "minigame_special");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, its pool is released; a second release does nothing.
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        estoy_dentro = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports a screen view named after the package and this class.
        mTracker.setScreenName(getPackageName() + "." + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        estoy_dentro = true;
        // An end that fired while paused finishes now.
        if (fin_pendiente) back();
    }
}
