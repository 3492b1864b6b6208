/*
 * Runs a ten-answer practice round. The word numbers 1..num of the chosen topic are shuffled once
 * into a queue, and each correct answer the hosted fragment reports moves the queue on, fills the
 * progress bar and, after 2 s, swaps in the next question fragment. Questions alternate between
 * Minigame_3_fragment and Minigame_2_fragment, and they use level 2 after the fifth answer. The
 * estoy_dentro flag keeps delayed steps off the fragments while the screen is paused; onResume
 * replays a skipped swap or a pending end, which shows an interstitial if one is loaded and then
 * returns to Topics.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

public class Minigame_2 extends FragmentActivity implements FragmentListener {
    private String type;
    /**
     * Count of words in the topic, parsed from the string extra "num". Words are numbered 1..num.
     * Minigame_2_fragment needs at least 2 for a level-1 question and at least 4 for level 2,
     * since it draws one or three wrong choices from the other words.
     */
    private Integer num;
    private Minigame_2_fragment minigame_2_fragment;
    private TextView tvExp;
    private ProgressBar pBExp;
    /**
     * Sound ids from soundPool, kept in the same order as aleatorio: sounds.get(i) is the clip for
     * word aleatorio.get(i).
     */
    ArrayList<Integer> sounds = new ArrayList<Integer>();
    /**
     * Shuffled queue of the word numbers 1..num; pos_cola indexes the word being asked.
     */
    private ArrayList<Integer> aleatorio;
    int well_done_sound;
    int sound_vacio;
    int no;
    /**
     * Correct answers so far. It drives the progress bar, the switch to level 2 at 5, the choice
     * of fragment type and the end at goal.
     */
    private int num_aciertos;
    /**
     * False from the moment a replacement is posted until it runs while the screen is shown;
     * onResume reposts it while it is still false.
     */
    public boolean replace_fragmentb;
    /**
     * Index into aleatorio of the current word; it wraps to 0 after the last one, so with num 3 it
     * runs 0, 1, 2, 0 and so on.
     */
    private int pos_cola;
    /**
     * True between onResume and onPause; delayed steps check it before touching fragments.
     */
    public boolean estoy_dentro;
    // Set when the round ended while paused; onResume then ends it.
    private boolean fin_pendiente;
    // Holds the pending fragment replacement, at most one.
    private final Handler handler_replace = new Handler();
    private int level, goal;
    private InterstitialAd interstitial;
    private LinearLayout background_head;
    private LinearLayout background_pbexperience;
    SoundPool soundPool;
    /**
     * Delay in ms between the vacio clip and the clip played after it.
     */
    private int wait_sound_vacio;
    private TextView tv_head;
    private SharedPreferences prefs;
    private Tracker mTracker;
    public static String PACKAGE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minigame_2);

        overridePendingTransition(R.anim.entrada, R.anim.salida);

        //Analytics
        // Obtener el objeto Tracker para usar en la app
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        prefs = this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        type = getIntent().getStringExtra("type");
        // Integer.parseInt throws if the extra is missing or not a number, so the caller must pass
        // num as a decimal string.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        wait_sound_vacio = Constantes.wait_sound_vacio;
        // Volume buttons
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // True means no replacement is pending, so the first onResume after creation posts none.
        replace_fragmentb = true;

        //ProgressBar
        pBExp = (ProgressBar) findViewById(R.id.pBExp);
        background_head = (LinearLayout) findViewById(R.id.background_head);
        background_pbexperience = (LinearLayout) findViewById(R.id.background_pbexperience);
        pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbpurple));
        background_head.setBackgroundResource(R.drawable.shape_head_purple);
        background_pbexperience.setBackgroundResource(R.drawable.shape_head_purple);
        tvExp = (TextView) findViewById(R.id.tvExp);
        tv_head = (TextView) findViewById(R.id.tv_head);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);
        // Text sizes are in pixels, scaled by the value from getHypotenusePixels so they follow
        // the screen size.
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        tvExp.setTypeface(font);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(font);
        // The header is the string resource named by type with 0 appended, looked up by name at
        // run time.
        tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string",getApplicationContext().getPackageName()));
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }}
        );
        // A round needs 10 correct answers and starts at level 1.
        level = 1 ; goal = 10; num_aciertos = 0;
        pos_cola = 0;
        pBExp.setMax(goal);
        pB_update();

        aleatorio = new ArrayList<Integer>();
        for (int l = 1; l < num + 1; l++){
            aleatorio.add(l);
        }
        // Shuffled once per round. The order decides which word each question asks and which sound
        // slot each word gets in load_sounds.
        Collections.shuffle(aleatorio);

        minigame_2_fragment = new Minigame_2_fragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("type", type);
        args.putInt("num", num);
        // The first question asks aleatorio.get(0) at level 1. No exam argument is put, so the
        // fragment reads it as false.
        args.putInt("num_word", aleatorio.get(pos_cola));
        args.putInt("level", level);
        minigame_2_fragment.setArguments(args);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_dinamico, minigame_2_fragment);
        transaction.commit();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // si no es premium lo muestra, en caso contrario lo oculta
        if (!prefs.getBoolean("isPremium", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else mAdView.setVisibility(View.GONE);
        cargar_Interstitial();
        // Runs after aleatorio is built, because it loads the clips in queue order.
        load_sounds();
    }

    private void pB_update() {
        pBExp.setProgress(num_aciertos);
        tvExp.setText(num_aciertos + "/" + goal);
    }

    @Override
    public void acierto(boolean b, int position) {

    }

    @Override
    public void fallo(boolean b) {

    }

    @Override
    public void isfragmentfinished(boolean b) {
        // Only a correct answer (b true) moves the round on; false changes nothing here.
        if (b) {
            num_aciertos ++;
            // Once the fifth answer is counted, every later question is asked at level 2.
            if (num_aciertos == 5) {
                level = 2;
            }
            pos_cola ++;
            if (pos_cola == num) pos_cola = 0;
            pB_update();
            if (num_aciertos < goal){
                // After an odd count, type 3 is asked; after an even count, type 2. So answer 1 is
                // followed by a Minigame_3_fragment, answer 2 by a Minigame_2_fragment, and so on.
                if (num_aciertos % 2 == 1) {
                    replace_fragment(3, aleatorio.get(pos_cola), level);
                } else {
                    replace_fragment(2, aleatorio.get(pos_cola), level);
                }
            }else{
                // At the goal, the vacio clip plays, then well_done after wait_sound_vacio ms, and
                // the round ends after 2 s.
                soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
                    }
                }, wait_sound_vacio);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        // If the screen is paused when the 2 s pass, the end is deferred to
                        // onResume through fin_pendiente.
                        if (estoy_dentro){
                            terminar();
                        } else fin_pendiente = true;
                    }
                },2000);
            }
        }
    }

    private void replace_fragment(final int pregunta, final Integer num_word, final Integer level) {
        // Marks the replacement as pending before posting it, so a pause within the 2 s leaves it
        // for onResume to repost.
        replace_fragmentb = false;
        // A replacement still pending is dropped, so the one onResume posts does not run twice.
        handler_replace.removeCallbacksAndMessages(null);
        handler_replace.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While paused, the run does nothing and replace_fragmentb stays false. A fragment
                // transaction committed after the state is saved would throw.
                if (estoy_dentro) {
                    replace_fragmentb = true;
                    Fragment fragment;
                    // Type 2 builds a Minigame_2_fragment; any other value builds a
                    // Minigame_3_fragment.
                    switch (pregunta) {
                        case 2:
                            fragment = new Minigame_2_fragment();
                            break;
                        default:
                            fragment = new Minigame_3_fragment();
                    }

                    android.os.Bundle args = new android.os.Bundle();

                    args.putString("type", type);
                    args.putInt("num", num);
                    // With exam false, Minigame_2_fragment plays its sounds through this activity
                    // and re-enables its options after a wrong tap.
                    args.putBoolean("exam", false);
                    args.putInt("num_word", num_word);
                    args.putInt("level", level);
                    fragment.setArguments(args);
                    android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fl_fragment_dinamico, fragment);
                    transaction.commit();
                }
            }
        }, 2000);
    }

    private void load_sounds() {
        // Up to 5 streams can play at once.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // Loads one clip per word in queue order: with aleatorio [3,1,2], slot 0 holds the raw
        // resource type+3, slot 1 holds type+1 and slot 2 holds type+2.
        for (int i = 0; i < num; i++){
            sounds.add(soundPool.load(this,
                    getResources().getIdentifier("@raw/" + type + String.valueOf(aleatorio.get(i)), "raw", getApplicationContext().getPackageName()), 0));
        }
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
        well_done_sound = soundPool.load(this, R.raw.well_done, 0);
        no = soundPool.load(this, R.raw.no_no, 0);
    }

    /**
     * Finds the word's slot with aleatorio.indexOf: for word 1 with aleatorio [3,1,2], it plays
     * sounds.get(1). The vacio clip plays first and the word clip wait_sound_vacio ms later.
     */
    public void sing_letter(final int word) {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds.get(aleatorio.indexOf(word)), 1, 1, 1, 0, 1f);
            }
        }, wait_sound_vacio);
    }
    public void sing_next_level() {

    }
    public void sing_vacio() {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
    }
    public void sing_well_done() {
        soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
    }
    public void sing_no() {
        soundPool.play(no, 1, 1, 1, 0, 1f);
    }

    public void cargar_Interstitial(){
        // Loaded in onCreate so that it can be ready by the time the round ends.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    public void mostrar_interstitial(){
        // Without a loaded ad, the screen leaves at once.
        if (interstitial.isLoaded()){
            interstitial.show();
        } else {
            back();
        }
    }

    /**
     * Ends the round: shows the interstitial and goes back when it closes, or at once with none.
     */
    private void terminar(){
        mostrar_interstitial();
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Called from the home button, the back key and the end of the round. It releases the
        // pool, opens Topics with envio "exam1" and finishes this screen.
        soundPool.release();
        Intent i = new Intent(Minigame_2.this, Topics.class);
        i.putExtra("envio", "exam1");
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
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
        // From here on, delayed steps skip fragment work until onResume.
        estoy_dentro = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pon el nombre del Activity como nombre de pantalla utilizado por Analytics
        // Análisis interno utilizando Simple Name del Activity
        String nombre = this.getClass().getSimpleName();
        // Nombre del Package seguido del Simple Name
        mTracker.setScreenName(getPackageName() + "." + nombre);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A replacement skipped while paused is posted again, with the type chosen from the same
        // parity as in isfragmentfinished.
        if (!replace_fragmentb) {
            if (num_aciertos % 2 == 1) {
                replace_fragment(3, aleatorio.get(pos_cola), level);
            } else {
                replace_fragment(2, aleatorio.get(pos_cola), level);
            }
        }
        // Set after reposting; the reposted run still sees it, since it only runs 2 s later.
        estoy_dentro = true;
        // An end that came while paused runs now, as its delayed step would have.
        if (fin_pendiente){
            fin_pendiente = false;
            terminar();
        }
    }

}
