/*
 * Shows a seasons learning screen: num tappable images with fixed season drawables, and a heading
 * string and sound clips named after the type extra. A spinner stays up until the SoundPool
 * reports the vacio sample loaded. At that point the heading clip plays and taps become useful.
 * Tapping an image animates it and plays vacio, then that item's clip. sing_letters can also step
 * through the images with a one-second timer, highlighting each one and playing a season clip
 * through a fresh MediaPlayer. close_app, onResume and onPause record in SharedPreferences whether
 * the screen was left through its own navigation.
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
import android.view.View.OnClickListener;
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

@SuppressWarnings("ALL")
public class Learn_Seasons extends Activity implements OnClickListener {

    private SharedPreferences prefs;
    private ProgressDialog pd;

    private ImageView home;
    private TextView tv_head;
    private LinearLayout background_head;

    /**
     * Set true on each resume and false just before home or back navigation. onPause writes it to
     * exit_app, so exit_app is true only for pauses that are not those exits.
     */
    private Boolean close_app;

    private Animation animation_sound;
    /**
     * Images in item order. Index k holds the image tagged k+1, which sing_letter and sing_letters
     * index into.
     */
    private ArrayList<ImageView> listImageView = new ArrayList<>();
    private ArrayList<Integer> listAnimation = new ArrayList<>();

    private int num;
    private String type;

    SoundPool soundPool;
    int [] sounds;
    int sound_vacio;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_seasons);
        overridePendingTransition(R.anim.entrada,R.anim.salida);

        // The spinner stays up until the load listener in load_sounds sees vacio, the last
        // sample, finish. That same event plays the heading clip.
        showProgressDialog(Learn_Seasons.this);

        // Get the Tracker.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        type = getIntent().getStringExtra("type");
        // num comes as a string extra. parseInt throws if it is missing or not numeric, and the
        // value bounds every loop over listImageView.
        num = Integer.parseInt(getIntent().getStringExtra("num"));

        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

        double hypotenuse = obtainsize.getHypotenusePixels(this);

        tv_head = (TextView)findViewById( R.id.tv_head);
        tv_head.setText(getResources().getIdentifier("@string/" + type + 0, "string", getApplicationContext().getPackageName()));
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(font);

        background_head = (LinearLayout) findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);

        prefs = getSharedPreferences("MisPreferencias",MODE_PRIVATE);

        ImageView iv;
        for (int i = 0; i < num; i++)  {
            // Image view ids (season_k) and drawables (seasonk) use fixed names. Only the heading
            // text and the SoundPool clips follow the type extra.
            iv = (ImageView) findViewById(getResources().getIdentifier( "season_" + (i + 1), "id", getPackageName()));
            listImageView.add(iv);
            iv.setImageResource(getResources().getIdentifier( "@drawable/" + "season" + (i + 1), "drawable", getApplicationContext().getPackageName()));
            iv.setOnClickListener(this);
            // For example, image season_2 gets tag 2, so a tap plays sounds[2] and animates
            // listImageView.get(1).
            iv.setTag(i + 1);
        }

        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        Collections.shuffle(listAnimation);

        // After shuffling, one animation is picked at random, and all images share this single
        // Animation instance.
        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));
        // Every image is disabled for the animation's run and re-enabled 100 ms after it ends, so
        // taps during playback are ignored.
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disable_iv();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);

        // Ads load only while isPremium is false. Premium users get the ad view removed from
        // layout.
        if(!prefs.getBoolean("isPremium",false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        load_sounds();
    }


    @Override
    public void onBackPressed() {

        // Leaves like the home button: close_app is cleared so onPause writes exit_app false, then
        // Topics opens with envio set to learn.
        soundPool.release();
        close_app = false;
        Intent intent = new Intent(Learn_Seasons.this, Topics.class);
        intent.putExtra("envio", "learn");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada,R.anim.salida);
    }

    @Override
    public void onResume(){
        super.onResume();

        String className = getClass().getSimpleName();
        mTracker.setScreenName(getPackageName()+"."+className);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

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
        if(!close_app)	{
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
        // List membership identifies an item image. Its Integer tag unboxes to the 1-based item
        // number.
        if (listImageView.contains(v)){
            sing_letter((int) v.getTag());
        } else if (v.getId() == R.id.home) {
            soundPool.release();
            close_app = false;
            Intent intent = new Intent(Learn_Seasons.this, Topics.class);
            intent.putExtra("envio", "learn");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.entrada, R.anim.salida);

        }
    }

    /**
     * Plays the images in sequence over 27 s, one per second, with every image disabled until the
     * timer finishes. The index grows by one per tick, so each tick index needs an image and a
     * seasonN clip.
     */
    public void sing_letters() {

        disable_iv();

        new CountDownTimer(27000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Index of the item for the current one-second tick
                int number = (int) ((27000-millisUntilFinished)/1000);

                // Each tick creates its own MediaPlayer, separate from the SoundPool. The
                // completion listener resets and releases it once its clip ends.
                MediaPlayer mp = MediaPlayer.create(Learn_Seasons.this, (getResources().getIdentifier( "@raw/" + "season" + (number + 1), "raw", getApplicationContext().getPackageName())));
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();

                // The current image turns white and the previous one is cleared, so only one image
                // is highlighted at a time.
                listImageView.get(number).setBackgroundColor(Color.WHITE);

                if (number != 0) {
                    listImageView.get(number - 1).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            public void onFinish() {

                enabled_iv();
                // The last image is cleared here, because no later tick clears it.
                listImageView.get(num - 1).setBackgroundColor(Color.TRANSPARENT);

            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    private void load_sounds() {

        // Up to 5 streams at once on the music stream, which the volume keys control.
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        sounds = new int[num+1];

        // With num 4 this queues type0 through type4 into sounds[0] to sounds[4]. Index 0 is the
        // heading clip.
        for(int i = 0; i < num + 1; i++) {
            sounds[i] = soundPool.load(this,
                    getResources().getIdentifier( "@raw/" + type + i, "raw", getApplicationContext().getPackageName()), 0);
        }

        // Fires once per loaded sample, including vacio. Only vacio, the last sample queued,
        // starts the screen.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only the sample id is compared and status is ignored, so vacio finishing with
                // any status hides the spinner and plays clip 0.
                if (sampleId==sound_vacio) {
                    hideProgressDialog();
                    sing_letter(0);
                }
            }
        });

        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    private void sing_letter(final int i) {


        if (i != 0) {
            listImageView.get(i - 1).startAnimation(animation_sound);
        }

        // vacio plays first, and the item clip follows Constantes.wait_sound_vacio ms later, at
        // full volume, priority 1, with no loop.
        soundPool.play(sound_vacio,1,1,1,0,1f);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundPool.play(sounds[i],1,1,1,0,1f);
            }
        }, Constantes.wait_sound_vacio);
    }

    private void disable_iv() {
        // Bounded by num, the count of images added in onCreate.
        for (int i=0;i< num ;i++) {
            listImageView.get(i).setEnabled(false);
        }
    }

    private void enabled_iv() {
        for (int i=0;i< num ;i++) {
            listImageView.get(i).setEnabled(true);
        }
    }

    /**
     * Builds a plain-text send intent whose text is the store listing address formed from this
     * app's package name.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=" + this.getPackageName());
        shareIntent.setType("text/plain");
        return shareIntent;
    }


    public void showProgressDialog(Context context){
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss the spinner before the vacio load completes.
        pd.setCancelable(false);
        pd.show();
    }

    public void hideProgressDialog(){
        // pd is nulled after dismissal, so the load listener and onDestroy can both call this in
        // any order.
        if(pd!=null){
            pd.dismiss();
            pd = null;

        }
    }

}
