/*
 * Shows a screen of day-of-week pictures and plays a spoken sound for the title and for each
 * picture tapped; the launching Intent supplies the number of pictures and the sound-name prefix.
 * onCreate builds the header and binds each picture to this listener with a 1-based tag. It also
 * picks one random animation and queues the sounds into a SoundPool behind a spinner. When the
 * pool reports the filler sample loaded, the spinner closes and the title plays. A tap animates
 * the picture, plays the filler, then plays the picture's sound after a fixed delay. Home and Back
 * release the pool and return to Topics, and close_app decides what onPause stores under exit_app.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

public class Learn_Daysweek extends Activity implements View.OnClickListener{

    //controles
    private ArrayList<ImageView> listImageView = new ArrayList<ImageView>();
    private TextView tv_head;
    private SharedPreferences prefs;
    private ProgressDialog pd;
    private LinearLayout background_head;
    private ImageView home;

    //online analytics
    private Tracker mTracker;

    /**
     * Resource-name prefix from the Intent: type + "0" names the header string and the title
     * sound, and type + i names the sound for picture i.
     */
    private String type;
    /**
     * Count of pictures, parsed from a string extra; a missing or non-numeric extra makes
     * Integer.parseInt throw, and the activity fails in onCreate.
     */
    private int num;

    private ArrayList<Integer> listAnimation = new ArrayList<Integer>();
    private Animation animation_sound;
    /**
     * True while this screen is in front; set to false just before Home or Back leaves, so onPause
     * can tell an in-app exit from any other pause.
     */
    private Boolean close_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_daysweek);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // The spinner can't be cancelled, so the user waits until the load listener in load_sounds
        // dismisses it.
        showProgressDialog(Learn_Daysweek.this);
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        type = getIntent().getStringExtra("type");
        num = Integer.parseInt(getIntent().getStringExtra("num"));

        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);

        // Lets the hardware volume keys control the music stream, which is the stream the
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //creando fuentes
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

        //obteniendo hipotenusa de la pantalla
        double hypotenuse = obtainsize.getHypotenusePixels(Learn_Daysweek.this);

        //configurando el head
        tv_head = (TextView) findViewById(R.id.tv_head);
        // getIdentifier turns the name into a resource id at runtime, e.g. type "daysweek" looks
        // up the string daysweek0.
        tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string",getApplicationContext().getPackageName()));
        // The size is in raw pixels, scaled by the screen diagonal so the header keeps the same
        // proportion on any display.
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(font);

        background_head = (LinearLayout) findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);

        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        //configurando los ImageView para control de los dibujos, y creando los eventos con el listener
        for (int i=0; i<num;i++){
            // Views are found by name, day_1 up to day_num, so the layout must hold at least num
            // such ids.
            ImageView iv = (ImageView) findViewById(getResources().getIdentifier("day_"+(i+1), "id", getPackageName()));
            listImageView.add(iv);
            iv.setImageResource(getResources().getIdentifier("@drawable/daysweek"+(i+1),"drawable", getApplicationContext().getPackageName()));
            iv.setOnClickListener(this);
            // The tag is i + 1, not i, because sounds[0] is the title; the third picture (i = 2)
            // gets tag 3 and plays sounds[3].
            iv.setTag(i+1);
        }

        //agregando listas de animaciones o efectos visuales
        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        // After the shuffle, only the first entry is loaded, so one random animation is chosen
        // each time the screen is created and reused for every tap.
        Collections.shuffle(listAnimation);
        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));
        //evento para la animacion: bloquea los dibujos mientras dura
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling all pictures while one animates stops a second tap from restarting the
                // animation or overlapping sounds.
                disable_iv();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Pictures come back 100 ms after the animation ends rather than at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        enabled_iv();
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Premium users get the ad view removed from the layout; everyone else gets an ad request.
        boolean isPremium = prefs.getBoolean("isPremium", false);
        if (!isPremium){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }

        // Called last, because its load listener calls hideProgressDialog and sing_letter, which
        // use the dialog, the image list and the animation set up above.
        load_sounds();

    }

    @Override
    public void onBackPressed() {
        soundPool.release();
        // Cleared before finish(), so the onPause that follows writes exit_app = false.
        close_app = false;
        Intent i = new Intent(Learn_Daysweek.this, Topics.class);
        i.putExtra("envio", "learn");
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    public void onResume(){
        super.onResume();

        String className = this.getClass().getSimpleName();
        mTracker.setScreenName(getPackageName() +"."+ className);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Marks the screen as active and clears exit_app on every return to the foreground, so
        // only a pause without Home or Back leaves exit_app true.
        close_app = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner is closed while its window is still there, and a late call does nothing.
        hideProgressDialog();
        // However the screen ends, its pool is released; a second release does nothing.
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the inverse sense of an in-app exit: Home or Back leave false, and any other
        // pause (e.g. leaving the app) stores true.
        if (!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only registered pictures carry an Integer tag, so the cast happens only after this
        // membership check.
        if (listImageView.contains(v)){
            sing_letter((Integer) v.getTag());
        }
        else if(v.getId() == R.id.home){
            soundPool.release();
            close_app = false;
            Intent i = new Intent(Learn_Daysweek.this, Topics.class);
            i.putExtra("envio", "learn");
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.entrada, R.anim.salida);
        }
    }

    //esto es para cantar las letras una a una
    public void sing_letters() {
        disable_iv();
        // Ticks once a second for 27 seconds, playing one clip per tick through a fresh
        // MediaPlayer and moving a white highlight along the pictures.
        new CountDownTimer(27000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Turns elapsed time into a picture index: the first tick (about 27000 ms left)
                // gives 0, and the tick at 26000 ms left gives 1.
                int i = (int) ((27000 - millisUntilFinished) / 1000);

                MediaPlayer mediaPlayer = MediaPlayer.create(Learn_Daysweek.this, getResources().getIdentifier("@raw/daysweek"+(i+1),"raw", getApplicationContext().getPackageName()));
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each player frees itself when its clip ends, since nothing else keeps a
                        // reference to it.
                        mp.reset();
                        mp.release();
                    }
                });
                mediaPlayer.start();
                // Highlights the current picture and clears the one before, so only one picture is
                // white at a time.
                listImageView.get(i).setBackgroundColor(Color.WHITE);
                if(i != 0){
                    listImageView.get(i-1).setBackgroundColor(Color.TRANSPARENT);
                }
            }
            public void onFinish() {
                enabled_iv();
                // The final tick leaves the last picture white; this clears it.
                listImageView.get(num-1).setBackgroundColor(Color.TRANSPARENT);
            }
        }.start();
    }

    SoundPool soundPool;
    int sound_vacio;
    int[] sounds;

    private void load_sounds(){
        // Up to five sounds can play at once, so the filler and a picture sound can overlap.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // One slot more than pictures: slot 0 is the title and slots 1..num match the picture
        // tags.
        sounds = new int[num+1];

        for (int i=0; i<num+1;i++){
            sounds[i] =  soundPool.load(this, getResources().getIdentifier("@raw/"+type+i,"raw", getApplicationContext().getPackageName()), 0);
        }

        //metodo para saber cuando todos los audios estan cargado
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only the completion of the last sample queued, sound_vacio, hides the dialog
                // and plays the title; every other completion does nothing.
                if (sampleId == sound_vacio) {
                    hideProgressDialog();
                    sing_letter(0);
                }
            }
        });

        // Queued after the listener is set, and its id is the one the listener waits for before
        // playing the title.
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    //reproduciendo el sonido de un dibujo (0 es el titulo)
    private void sing_letter(final int i){
        // Index 0 is the title, which has no picture, so only values 1..num animate picture i - 1.
        if (i != 0){
            listImageView.get(i-1).startAnimation(animation_sound);
        }

        //audio para tranquilidad de animacion
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        // The real sound starts after Constantes.wait_sound_vacio ms; the Runnable reads soundPool
        // when it runs, after the filler has started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //audio para camtar
                soundPool.play(sounds[i], 1, 1, 1, 0, 1);

            }
        }, Constantes.wait_sound_vacio);
    }

    private void disable_iv(){
        // Only the first num entries are touched, which are all the entries the loop in onCreate
        // added.
        for (int i = 0; i < num; i++) {
            listImageView.get(i).setEnabled(false);
        }
    }

    private void enabled_iv(){
        for (int i = 0; i < num; i++) {
            listImageView.get(i).setEnabled(true);
        }
    }

    /**
     * Builds a plain-text send Intent whose text is the store listing address for this package
     * name.
     */
    private Intent createShareIntent(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    public void showProgressDialog(Context context) {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        // Back can't dismiss it, so the screen stays blocked until loading ends.
        pd.setCancelable(false);
        pd.show();
    }

    public void hideProgressDialog() {
        // Setting pd to null makes a repeat call do nothing.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
}
