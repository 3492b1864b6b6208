/*
 * Shows a learning screen of numbered items: for each of num items it fills a text label, an image
 * and a tappable row from resources named after the type extra plus the item number. Tapping a row
 * animates it and plays a lead-in sample followed by that item's clip from a shared SoundPool. The
 * heading clip plays once, 1500 ms after start, when the spinner is removed. onResume and onPause
 * share the close_app flag to record in SharedPreferences whether the screen was left through its
 * own navigation or paused some other way.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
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

public class Learn_Numbers extends Activity implements OnClickListener {

    private SharedPreferences prefs;
    private ProgressDialog pd;

    private ImageView home;
    private LinearLayout background_head;
    private TextView tv_head;

    private String type;
    private int num;

    /**
     * Set true on each resume and false just before leaving through home or back. onPause copies
     * it into exit_app, so exit_app ends up true only when the screen pauses without one of those
     * two exits.
     */
    private Boolean close_app;

    private Animation animation_sound;
    /**
     * Rows in item order. Index k holds the row tagged k+1, which is how sing_letter finds the row
     * to animate.
     */
    private ArrayList<LinearLayout> listLinearLayout = new ArrayList<>();
    private ArrayList<Integer> listAnimation = new ArrayList<>();

    SoundPool soundPool;
    /**
     * Sample ids by clip number. Index 0 is the heading clip and 1 to num are the items, hence
     * num+1 slots.
     */
    int [] sounds;
    int sound_vacio;

    private Tracker mTracker;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_numbers);
		overridePendingTransition(R.anim.entrada,R.anim.salida);

        // The non-cancelable spinner covers the first 1500 ms. The runnable then removes it and
        // plays clip 0, the heading, without animating any row.
        showProgressDialog(Learn_Numbers.this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideProgressDialog();
                sing_letter(0);
            }
        }, 1500);

        // Get the Tracker.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        type = getIntent().getStringExtra("type");
        // num arrives as a string extra. parseInt throws if it is absent or not numeric. Its value
        // sets how many rows, images, strings and clips are looked up.
        num = Integer.parseInt(getIntent().getStringExtra("num"));

        prefs = getSharedPreferences("MisPreferencias",MODE_PRIVATE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

        double hypotenuse = obtainsize.getHypotenusePixels(this);

		tv_head = (TextView)findViewById( R.id.tv_head);
      	// Resource names are type plus a number: 0 names the heading and 1 to num name the items.
      	// Each name must exist, because getIdentifier returns 0 for an unknown name.
      	tv_head.setText(getResources().getIdentifier( "@string/" + type +  0, "string", getApplicationContext().getPackageName()));
        // Sizes are in pixels, proportional to the screen diagonal, so a screen with twice the
        // diagonal gets text twice as large.
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
		tv_head.setTypeface(font);

		background_head = (LinearLayout) findViewById(R.id.background_head);
		background_head.setBackgroundResource(R.drawable.shape_head_blue);

        TextView tv;
        ImageView iv;
        LinearLayout ll;
        int id_tv;
        int id_iv;
        int id_ll;
        for (int i=0 ; i < num ;i++) {
            id_tv = getResources().getIdentifier("tv" + (i + 1), "id", getPackageName());
            tv = (TextView) findViewById(id_tv);
            tv.setText(getResources().getIdentifier("@string/" + type +  (i+1), "string", getApplicationContext().getPackageName()));
            tv.setTypeface(font);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_verysmall* hypotenuse));

            id_iv = getResources().getIdentifier("iv" + (i + 1), "id", getPackageName());
            iv = (ImageView) findViewById(id_iv);
            iv.setImageResource(getResources().getIdentifier("@drawable/" + type +  (i + 1), "drawable", getApplicationContext().getPackageName()));

            id_ll = getResources().getIdentifier("ll" + (i + 1), "id", getPackageName());
            ll = (LinearLayout) findViewById(id_ll);

            ll.setOnClickListener(this);
            // The tag carries the 1-based item number. For example, row ll3 gets tag 3, and a tap
            // calls sing_letter(3), which animates listLinearLayout.get(2) and plays sounds[3].
            ll.setTag(i + 1);

            listLinearLayout.add(ll);
        }

        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        // Only the first entry after shuffling is used, so each visit picks one random animation,
        // and every row shares that same Animation object.
        Collections.shuffle(listAnimation);

        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));
        // Every row is disabled while the animation runs and re-enabled 100 ms after it ends, so
        // taps during playback are ignored. Clip 0 starts no animation and therefore locks
        // nothing.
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

        // Ads load only when the isPremium preference is false. Otherwise the ad view is removed
        // from layout.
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
		
		// Back leaves the same way as the home button. close_app is cleared first so onPause
		// writes exit_app false, then Topics opens with envio set to learn.
		soundPool.release();
		
		close_app = false;
		Intent intent = new Intent(Learn_Numbers.this, Topics.class);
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
        if(!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
    }

	@SuppressWarnings("deprecation")
	private void load_sounds() {
		
		// Up to 5 streams can play at once on the music stream, which the volume keys control
		// through setVolumeControlStream.
		soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		sounds = new int[num+1];
		
		// With num 3 this loads type0 through type3 into sounds[0] to sounds[3]. vacio is loaded
		// separately.
		for(int i = 0; i < num + 1; i++) {
			sounds[i] = soundPool.load(this, 
					getResources().getIdentifier( "@raw/" + type + i, "raw", getApplicationContext().getPackageName()), 0);
		}

        sound_vacio = soundPool.load(this, R.raw.vacio, 0);

	}

	private void sing_letter(final int i) {

        if (i != 0) {
            listLinearLayout.get(i - 1).startAnimation(animation_sound);
        }

        // The vacio sample plays at once and the item clip follows after
        // Constantes.wait_sound_vacio ms. Both play at full volume, priority 1, with no loop and
        // normal rate.
        soundPool.play(sound_vacio,1,1,1,0,1f);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundPool.play(sounds[i],1,1,1,0,1f);
            }
        }, Constantes.wait_sound_vacio);
	}

    private void disable_iv() {
        // Bounded by num, which matches the number of rows added in onCreate.
        for (int i=0;i< num ;i++) {
            listLinearLayout.get(i).setEnabled(false);
        }
    }

    private void enabled_iv() {
        for (int i=0;i< num ;i++) {
            listLinearLayout.get(i).setEnabled(true);
        }
    }

    public void showProgressDialog(Context context){
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
	    pd.setCancelable(false);
        pd.show();
    }

    public void hideProgressDialog(){
        // Clearing pd after dismissing it lets the delayed runnable and onDestroy both call this
        // without touching a dismissed dialog twice.
        if(pd!=null){
            pd.dismiss();
            pd = null;
        }
    }

    @Override
	public void onClick(View v) {

        // A tapped item row is found by membership in the row list, and its Integer tag is unboxed
        // to the item number.
        if (listLinearLayout.contains(v)){
            sing_letter((int) v.getTag());
        } else if (v.getId() == R.id.home) {
            soundPool.release();

            close_app = false;
            Intent intent = new Intent(Learn_Numbers.this, Topics.class);
            intent.putExtra("envio", "learn");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.entrada,R.anim.salida);

        }

	}

}
