/*
 * Hosts one of three quiz minigames as a fragment, chosen by the "minigame" intent extra, and
 * shows the player's correct answers against a goal in a header progress bar. The fragment calls
 * back through the FragmentListener methods: acierto refreshes the count, and isfragmentfinished
 * ends the game by showing an interstitial ad and then returning to Topics through back().
 * estoy_dentro and fin_pendiente hold back that ending until the activity is in the foreground.
 * close_app decides what onPause writes to the "exit_app" preference.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Minigames extends FragmentActivity implements FragmentListener {

	private InterstitialAd interstitial;
	private LinearLayout background;
	private LinearLayout background_head;
	private LinearLayout background_pbexperience;

	private android.app.ProgressDialog pd;
	/**
	 * Running total of correct answers reported by the fragment; starts at 0 and is shown against
	 * goal.
	 */
	private int num_aciertos;
	/**
	 * Target number of correct answers: 12 for minigame 4, otherwise 10. It is both the progress
	 * bar maximum and the value passed to the fragment.
	 */
	private int goal;
	private Integer num;
	private String type;
	int minigame;
	private Fragment minigame_fragment;
	public static String PACKAGE_NAME;
	private TextView tv_head, tvExp;
	private ProgressBar pBExp;

	/**
	 * close_app is set true by onResume and false by back(). onPause stores it as "exit_app", so
	 * that value is false only when the screen is left through back().
	 */
	public boolean estoy_dentro, close_app;
	// Set when the game finished while paused; onResume then ends it.
	private boolean fin_pendiente;
	private SharedPreferences prefs;
	private int wait_sound_vacio;
	/* variables para el soundpool */
	SoundPool soundPool;
	SoundPool.Builder soundPool21;
	int sound_vacio, no, well_done_sound;
	ArrayList<Integer> sounds = new ArrayList<>();

	/* Google Analytics */
	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minigames);
		overridePendingTransition(R.anim.entrada, R.anim.salida);

		// Obtain the shared Tracker instance.
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		wait_sound_vacio = Constantes.wait_sound_vacio;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/* obtenemos los datos del intent */
		type = getIntent().getStringExtra("type");
		// Integer.parseInt throws NumberFormatException if the "num" or "minigame" extra is
		// missing or not numeric, so callers must send both as decimal strings.
		num = Integer.parseInt(getIntent().getStringExtra("num"));

		minigame = Integer.parseInt(getIntent().getStringExtra("minigame"));

		num_aciertos = 0;
		if (minigame == 4)
			goal = 12;
		else
			goal = 10;

		background = (LinearLayout) findViewById(R.id.background);
		background_head = (LinearLayout) findViewById(R.id.background_head);
		background_pbexperience = (LinearLayout) findViewById(R.id.background_pbexperience);
		tv_head = (TextView) findViewById(R.id.tv_head);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
		/* le damos tamanyo al TextView */
		double hypotenuse = obtainsize.getHypotenusePixels(this);
		// Text size is a constant fraction of the screen diagonal in pixels, so the header scales
		// with the device.
		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
		tv_head.setTypeface(font);
		/* Le damos texto al textView de la head */
		tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
		pBExp = (ProgressBar) findViewById(R.id.pBExp);
		tvExp = (TextView) findViewById(R.id.tvExp);
		tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
		tvExp.setTypeface(font);

		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Each branch sets one colour theme and builds its fragment. Any minigame value other than
		// 1 or 4 falls through to minigame 5.
		if (minigame == 1) {
			/* si es el juego 1 */
			background_head.setBackgroundResource(R.drawable.shape_head_green);
			background_pbexperience.setBackgroundResource(R.drawable.shape_head_green);
			pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgreen));
			background.setBackgroundResource(R.drawable.shape_background_green);

			minigame_fragment = new Minigame_1_fragment();

			Bundle args = new Bundle();
			args.putString("type", type);
			args.putInt("num", num);
			args.putInt("goal", goal);
			args.putBoolean("exam", false);
			// The fragment reads type, num and goal from these arguments; exam is false because
			// this screen is practice.
			minigame_fragment.setArguments(args);
		} else if (minigame == 4) {
			/* si es el juego 4 */
			background_head.setBackgroundResource(R.drawable.shape_head_orange);
			background_pbexperience.setBackgroundResource(R.drawable.shape_head_orange);
			pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pborange));
			background.setBackgroundResource(R.drawable.shape_background_orange);

			minigame_fragment = new Minigame_4_fragment();

			Bundle args = new Bundle();
			args.putString("type", type);
			args.putInt("num", num);
			args.putInt("goal", 12);
			args.putBoolean("exam", false);
			minigame_fragment.setArguments(args);
		} else {
			/* si es el juego 5 */

			background_head.setBackgroundResource(R.drawable.shape_head_red);
			background_pbexperience.setBackgroundResource(R.drawable.shape_head_red);
			pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbred));
			background.setBackgroundResource(R.drawable.shape_background_red);

			minigame_fragment = new Minigame_5_fragment();

			Bundle args = new Bundle();
			args.putString("type", type);
			args.putInt("num", num);
			args.putInt("goal", 10);
			args.putBoolean("exam", false);
			minigame_fragment.setArguments(args);
		}

		// The maximum is set before pB_update so the bar and label start at 0 of goal.
		pBExp.setMax(goal);
		pB_update();
		/* metemos dinamicamente el fragment */
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fl_fragment_dinamico, minigame_fragment);
		// commit is asynchronous, so the fragment attaches after onCreate returns.
		ft.commit();

		/* Publicidad */
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Premium users get no banner; the interstitial below is still loaded.
		if (!prefs.getBoolean("isPremium", false)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		// The interstitial is loaded at start so it has the whole game to become ready before
		// isfragmentfinished shows it.
		cargar_Interstitial();
	}

	private void pB_update() {
		pBExp.setProgress(num_aciertos);
		// For example, 3 correct answers out of a goal of 10 reads "3/10".
		tvExp.setText(num_aciertos + "/" + goal);
	}

	@Override
	public void isfragmentfinished(boolean isfinished) {
		if (isfinished) {
			// estoy_dentro is true only between onResume and onPause, so a game that finishes
			// while the activity is in the background shows no ad and does not navigate until
			// onResume.
			if (estoy_dentro) {
				mostrar_interstitial();
				// When the ad was shown, closing it calls back(). When it was not ready,
				// mostrar_interstitial has already called back().
				interstitial.setAdListener(new AdListener() {
					public void onAdClosed() {
						back();
					}
				});
			} else
				fin_pendiente = true;
		}
	}

	@Override
	public void acierto(boolean derecha, int aciertos) {
		// Only correct answers change the display. aciertos is the fragment's total, not an
		// increment, so it replaces num_aciertos.
		if (derecha) {
			num_aciertos = aciertos;
			pB_update();
		}
	}

	/* funcion para definir el SoundPool */
	@TargetApi(21)
	@SuppressWarnings("deprecation")
	private void load_sounds() {
		// API 21 and later use the builder with game usage attributes; older versions use the
		// deprecated constructor. Both allow 5 simultaneous streams.
		if (Build.VERSION.SDK_INT >= 21) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_GAME).build();
			soundPool21 = new SoundPool.Builder();
			soundPool21.setMaxStreams(5);
			soundPool21.setAudioAttributes(audioAttributes);
			soundPool = soundPool21.build();
		} else {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}

		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (sampleId == num)
					Toast.makeText(getApplicationContext(), "Hemos cargado el ultimo sonido con exito", Toast.LENGTH_SHORT).show();
			}

		});

	}

	public void sing_letter(int indice) {
	}

	public void sing_next_level() {
	}

	public void sing_vacio() {
		// Plays at full left and right volume, priority 1, no loop, normal rate.
		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
	}

	public void sing_well_done() {
		soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
	}

	public void sing_no() {
		soundPool.play(no, 1, 1, 1, 0, 1);
	}

	public void cargar_Interstitial() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

	public void mostrar_interstitial() {
		// Show the ad if it's ready. Otherwise go back.
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			back();
		}
	}

	private void back() {
		// the sound pool is only created by load_sounds
		if (soundPool != null)
			soundPool.release();
		// Clearing close_app before finish() makes the coming onPause store "exit_app" as false.
		close_app = false;
		Intent myIntent = new Intent(Minigames.this, Topics.class);
		// The "envio" extra tells Topics which screen it is returning from.
		myIntent.putExtra("envio", "exam1");
		startActivity(myIntent);
		finish();
		// Applying the transition after finish() animates the switch to Topics with the same
		// animations used on entry.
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
		if (soundPool != null)
			soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the screen is left any way other than back(), close_app is still true from onResume
		// and "exit_app" is stored as true.
		if (!close_app) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", false);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", true);
			editor.commit();
		}
		// Cleared after the preference is written, so an isfragmentfinished call from now on is
		// deferred through fin_pendiente.
		estoy_dentro = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		/* Google Analytics */
		String name = this.getClass().getSimpleName();
		mTracker.setScreenName(this.getPackageName() + "." + name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// "exit_app" is reset to false on every return to the foreground.
		close_app = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit_app", false);
		editor.commit();
		estoy_dentro = true;
		// A game that finished while paused ends now.
		if (fin_pendiente) {
			fin_pendiente = false;
			// estoy_dentro is now true, so this call shows the ad and navigates instead of
			// deferring again.
			isfragmentfinished(true);
		}
	}

	@Override
	public void fallo(boolean fallo) {
	}
}
