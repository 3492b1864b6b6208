/*
 * Runs an exam of mixed minigames over one topic's words, with three stars standing for lives.
 * onCreate shuffles the word numbers 1..num and keeps the question kinds 1..10 in order.
 * next_pregunta and next_word pick the next pair, and pregunta_x turns it into a fragment that
 * reports back through isfragmentfinished or fallo. Reaching the goal or losing every life plays
 * sounds, may write stars to the Statistics table, and after a delay calls terminar, which leads
 * to back(). estoy_dentro is true between onResume and onPause and gates every delayed step;
 * replace_fragmentb and fin_pendiente let onResume redo a step that was skipped while paused.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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

public class Exam extends FragmentActivity implements FragmentListener{

	private String type;
	/**
	 * Number of words in the topic, parsed from the string extra "num"; words are numbered 1..num.
	 * Integer.parseInt throws NumberFormatException if the extra is missing or not a number.
	 */
	private Integer num ;
	/**
	 * num_preguntas counts answered questions, right and wrong alike; num_fallos counts only wrong
	 * ones; num_vidas is fixed at 3 and goal comes from Constantes.num_questions_exam.
	 */
	private int num_fallos, num_preguntas, num_vidas, goal;
	private LinearLayout background_head, background_pbexperience;
	private ProgressBar pBExp;
	private ImageView vida1, vida2, vida3;
	private LinearLayout vidas;
	private TextView tvExp, tv_head;
	/**
	 * Shuffled word numbers, read in a cycle through pos_cola.
	 */
	private ArrayList<Integer> listado_palabras;
	/**
	 * Question kinds 1..10, never shuffled, so kinds repeat in the same order through
	 * pos_cola_preguntas.
	 */
	private ArrayList<Integer> listado_preguntas;
	private int pos_cola, pos_cola_preguntas, wait_sound_vacio;
	private int next_word, next_pregunta;
	/**
	 * False from the moment a replacement is scheduled until it commits; onResume reposts the
	 * replacement while it is false.
	 */
	public boolean replace_fragmentb;
	/**
	 * Written to the preference exit_app on each pause; onResume sets it true, while back() and
	 * each committed replacement set it false.
	 */
	public boolean close_app;
	private SharedPreferences prefs;
	SoundPool soundPool;
	int sound_vacio;
	int no;
	int well_done_sound;
	int bam_wrong;
	/**
	 * Clip ids parallel to listado_palabras: sounds.get(i) plays word listado_palabras.get(i).
	 */
	ArrayList<Integer> sounds = new ArrayList<Integer>();
	private Tracker mTracker;
	public static String PACKAGE_NAME;
	public boolean estoy_dentro;
	// Set when the exam ended while paused; onResume then ends it.
	private boolean fin_pendiente;
	// Holds the pending fragment replacement, at most one.
	private final Handler handler_replace = new Handler();
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam);
		overridePendingTransition(R.anim.entrada,R.anim.salida);

		// Get tracker.
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		wait_sound_vacio=Constantes.wait_sound_vacio;
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 

		type = getIntent().getStringExtra("type");
		num = Integer.parseInt( getIntent().getStringExtra("num"));

		listado_palabras = new ArrayList<Integer>();
		for(int i=1;i<num+1;i++){
			listado_palabras.add(i);
		}
		Collections.shuffle(listado_palabras);
		
		listado_preguntas = new ArrayList<Integer>();
		for(int i=1;i<11;i++){
			listado_preguntas.add(i);
		}
		pos_cola=0;
		pos_cola_preguntas=0;

		background_head=(LinearLayout)findViewById(R.id.background_head);
		background_pbexperience=(LinearLayout)findViewById(R.id.background_pbexperience);

		pBExp = (ProgressBar) findViewById(R.id.pBExp);

		background_head.setBackgroundResource(R.drawable.shape_head_yellow);
		background_pbexperience.setBackgroundResource(R.drawable.shape_head_yellow);
		pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));

		tvExp = (TextView)findViewById(R.id.tvExp);
		tv_head = (TextView)findViewById(R.id.tv_head);
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/quicksand.otf");


		//Asigno el tamaño y la fuente 
		double hypotenuse = obtainsize.getHypotenusePixels(Exam.this);
		tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_medium));
		tvExp.setTypeface(font);

		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_head));
		tv_head.setTypeface(font);


		// Header text is the string resource named by type followed by 0.
		tv_head.setText(getResources().getIdentifier("@string/"+type+"0", "string", getApplicationContext().getPackageName()));

		findViewById(R.id.home).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		vidas=(LinearLayout)findViewById(R.id.vidas);

		vidas.setVisibility(View.VISIBLE);
		vida1=(ImageView)findViewById(R.id.vida1);
		vida2=(ImageView)findViewById(R.id.vida2);
		vida3=(ImageView)findViewById(R.id.vida3);


		Bundle argumentos = new Bundle();
		// Question kind comes first, then the word; the first question is kind 1 with the first
		// shuffled word that passes next_word's length filter.
		next_pregunta();
		next_word();
		Fragment pregunta_x = pregunta_x(argumentos,next_pregunta,next_word);

		// Añadimos el fragmento inicial a la activity
		replace_fragmentb=true;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// add, not replace, because the container is empty at creation.
		fragmentTransaction.add(R.id.fl_fragment_dinamico, pregunta_x);
		fragmentTransaction.commit();

		goal=Constantes.num_questions_exam;
		num_preguntas=0;
		num_fallos=0;
		num_vidas=3;
		// Progress max equals goal, so the bar is full once the last question is answered.
		pBExp.setMax(goal);
		pB_update();

		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Only the banner depends on isPremium; the interstitial is loaded either way.
		if(!prefs.getBoolean("isPremium", false)){
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		else mAdView.setVisibility(View.GONE);
		cargar_Interstitial();

		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("ui_action")
		.setAction("Examen")
		.setLabel("Jugar")
		.build());

		// Must follow the shuffle, since clips are loaded in listado_palabras order.
		load_sounds();
	}

	/**
	 * With 3 answered and a goal of 10 the label reads 3/10.
	 */
	private void pB_update() {
		pBExp.setProgress(num_preguntas);
		tvExp.setText(num_preguntas+"/"+goal);
	}

	/**
	 * Fault count 1 greys vida1, 2 greys vida2 and 3 greys vida3; other counts change nothing, and
	 * since the count rises by one per call each star is greyed once.
	 */
	private void vidas_update(){
		if (num_fallos==1){
			vida1.setImageResource(R.drawable.star_gris);
		}
		else if (num_fallos==2){
			vida2.setImageResource(R.drawable.star_gris);
		}
		else if (num_fallos==3){
			vida3.setImageResource(R.drawable.star_gris);
		}
	}

	/*
   *	Intefaz Fragment Listener.
   */
	public void isfragmentfinished(boolean value){
		// A false report is ignored and the same fragment stays.
		if(value){
			num_preguntas++;
			pB_update();
			if (num_preguntas==goal) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("Examen")
				.setLabel("Terminado")
				.build());
				// A correct last answer arrives here with fewer than three faults, so stars are
				// written before the closing sounds.
				update_ddbb();
				// The empty clip plays first, well_done follows at 500 ms, and the end waits until
				// 2500 ms so both can be heard.
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				 
				new Handler().postDelayed(new Runnable(){
				    public void run() {
						soundPool.play(well_done_sound, 1, 1, 1, 0, 1);

				    }
				}, 500);
				
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	//Controlo estar dentro por si ya se ha salido de la aplicacion no lance el anuncio
				    	if(estoy_dentro){
						    terminar();
				    	} else fin_pendiente=true;
				    }
				}, 2500);
			}
			else{
				next_pregunta();
				next_word();
				// The 1500 ms delay leaves the answered fragment on screen before the next one
				// replaces it.
				replace_fragment(next_pregunta,next_word,1500);
			}
		}
	}

	public void acierto(boolean value, int i){
	}

	/**
	 * A wrong answer also counts as an answered question, so progress moves on faults too. The
	 * lives check comes before the goal check, so a third fault on the last question ends as
	 * eliminated and writes no stars.
	 */
	public void fallo(boolean value){
		if(value){
			num_fallos++;
			num_preguntas++;
			vidas_update();
			pB_update();
			if (num_fallos==num_vidas) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("Examen")
				.setLabel("Eliminado")
				.setValue(num_preguntas)
				.build());
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				 
				new Handler().postDelayed(new Runnable(){
				    public void run() {
						soundPool.play(bam_wrong, 1, 1, 1, 0, 1);

				    }
				}, 500);
				
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	//Controlo estar dentro por si ya se ha salido de la aplicacion no lance el anuncio
				    	if(estoy_dentro){
						    terminar();
				    	} else fin_pendiente=true;
				    }
				}, 2000);

			}
			else if(num_preguntas==goal){
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("Examen")
				.setLabel("Terminado")
				.build());
				update_ddbb();
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				 
				new Handler().postDelayed(new Runnable(){
				    public void run() {
						soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
				    }
				}, wait_sound_vacio);
				
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	//Controlo estar dentro por si ya se ha salido de la aplicacion no lance el anuncio
				    	if(estoy_dentro){
						    terminar();
				    	} else fin_pendiente=true;
				    }
				}, 2500);
			}
			else{
				next_pregunta();
				next_word();
				replace_fragment(next_pregunta,next_word,1500);
			}
		}
	}

	/**
	 * Sets star columns to 1 for the Statistics row whose topic equals type: 0 faults sets star1
	 * to star3, 1 fault star1 and star2, 2 faults star1, 3 or more none. Columns are only ever set
	 * to 1, so a weaker result does not lower stars earned earlier.
	 */
	private void update_ddbb() {

		// A helper is opened for each call and both database and helper are closed at the end.
		SQLiteHelper usdbh =
				new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);

		SQLiteDatabase db = usdbh.getWritableDatabase();
		switch(num_fallos) {

		case 0:{
			db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
			db.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});
			db.execSQL("UPDATE Statistics SET star3=1 where topic=?", new Object[]{type});

			break;
		}
		case 1:{
			db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
			db.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});

			break;
		}
		case 2:{
			db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});

			break;
		}
		}

		db.close();
		usdbh.close();
	}

	/**
	 * Uses the stored next pair; if the runnable fires while paused nothing is committed and
	 * replace_fragmentb stays false, so onResume posts the same pair again.
	 */
	private void replace_fragment(int pregunta_next, Integer word_next, int delay) {

		replace_fragmentb=false;

		// A replacement still pending is dropped, so the one onResume posts does not run twice.
		handler_replace.removeCallbacksAndMessages(null);
		handler_replace.postDelayed(new Runnable(){
			public void run() {
				// Skipped while paused, since commit after the activity's state is saved throws
				// IllegalStateException.
				if(estoy_dentro){
				replace_fragmentb=true;
				close_app=false;
				Bundle argumentos = new Bundle();
				Fragment pregunta_x = pregunta_x(argumentos,pregunta_next,word_next);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fl_fragment_dinamico, pregunta_x);
				fragmentTransaction.commit();
				}

			}
		}, delay);
	}

	/*Funciones sonido*/
	private void load_sounds() {

		// Up to 5 clips can play at once on the music stream, the stream the volume keys control
		// here.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		for(int i=0;i<num;i++){
			// Each clip is the raw resource named by type plus the word number, taken in shuffled
			// order.
			sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/"+type+String.valueOf(listado_palabras.get(i)), "raw", getApplicationContext().getPackageName()), 0));
		}
		sound_vacio = soundPool.load(this,R.raw.vacio, 0);
		well_done_sound = soundPool.load(this,R.raw.well_done, 0);
		bam_wrong = soundPool.load(this,R.raw.bam_wrong, 0);
		no = soundPool.load(this,R.raw.no_no, 0);
	}

	/**
	 * Plays the empty clip, then after wait_sound_vacio the clip for word, found by its position
	 * in listado_palabras. A word outside 1..num gives index -1 and sounds.get throws.
	 */
	public void sing_letter(final int word){
		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
		new Handler().postDelayed(new Runnable(){
		    public void run() {
				soundPool.play(sounds.get(listado_palabras.indexOf(word)), 1, 1, 1, 0, 1);

		    }
		}, wait_sound_vacio);
		// 1 - Normal play rate, such as real time.
	}

	public void sing_vacio(){
		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
	}

	public void sing_well_done(){
		soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
	}

	public void sing_no(){
		soundPool.play(no, 1, 1, 1, 0, 1);
	}

	public void sing_next_level(){

	}

	/**
	 * Loaded once at creation, so it can be ready by the end of the exam.
	 */
	public void cargar_Interstitial(){
		interstitial = new InterstitialAd(Exam.this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
	}

	/**
	 * Without a loaded ad the screen goes back at once instead of waiting for onAdClosed.
	 */
	public void mostrar_interstitial(){

		if (interstitial.isLoaded()) {
			interstitial.show();
		}else{
			back();
		}
	}

	/**
	 * Ends the exam: shows the interstitial and goes back when it closes, or at once with none.
	 */
	private void terminar(){
		mostrar_interstitial();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				back();
			}
		});
	}

	@Override
	public void onBackPressed()  
	{
		// do something on back.
		back();
		return;
	}
	/**
	 * Takes the next shuffled number and advances the cursor, wrapping at num. Words over 10
	 * characters or with two or more spaces are skipped by recursion: for "a b c" indexOf is 1 and
	 * lastIndexOf 3, so it is skipped, while "a b" (1 and 1) and a word with no space (-1 and -1)
	 * are kept. At least one word must pass for the recursion to return.
	 */
	private void next_word(){
		int next = listado_palabras.get(pos_cola);
		pos_cola++;
		if(pos_cola==num)pos_cola=0;
		String word = getResources().getString(getResources().getIdentifier("@string/"+type+next, "string", getApplicationContext().getPackageName()));
		boolean max_un_espacio = (word.lastIndexOf(" ")!=word.indexOf(" ")?false:true);

		if(word.length() > 10 || !max_un_espacio) next_word();
		else next_word=next;
	}

	/**
	 * Cycles through 1..10 and wraps back to 1 after 10.
	 */
	private void next_pregunta(){
		int next = listado_preguntas.get(pos_cola_preguntas);
		pos_cola_preguntas++;
		if(pos_cola_preguntas==listado_preguntas.size())pos_cola_preguntas=0;
		next_pregunta=next;
	}

	/**
	 * Maps a question kind to a minigame fragment and its level or difficulty. Kind 7 gets no
	 * num_word; every kind gets type, num and exam=true, and any kind outside 1..10 falls back to
	 * the setup of kind 5.
	 */
	private Fragment pregunta_x(Bundle argumentos, int pregunta, int num_word){

		Fragment pregunta_x;

		switch (pregunta) {
		case 1:
			pregunta_x = new Minigame_1_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 1);
			argumentos.putInt("difficult", 1);
			break;
		case 2:
			pregunta_x = new Minigame_1_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 2);
			argumentos.putInt("difficult", 2);
			break;
		case 3:
			pregunta_x = new Minigame_1_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 2);
			argumentos.putInt("difficult", 3);
			break;
		case 4:
			pregunta_x = new Minigame_2_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 1);

			break;
		case 5:
			pregunta_x = new Minigame_3_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 1);

			break;
		case 6:
			pregunta_x = new Minigame_3_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("level", 2);

			break;
		case 7:
			pregunta_x = new Minigame_4_fragment();
			break;
		case 8:
			pregunta_x = new Minigame_5_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("difficult", 1);

			break;
		case 9:
			pregunta_x = new Minigame_5_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("difficult", 2);


			break;
		case 10:
			pregunta_x = new Minigame_5_fragment();
			argumentos.putInt("num_word", num_word);
			argumentos.putInt("difficult", 3);
			break;
			
			default:
				pregunta_x = new Minigame_3_fragment();
				argumentos.putInt("num_word", num_word);
				argumentos.putInt("level", 1);
				break;
		}

		argumentos.putString("type", type);
		argumentos.putInt("num",num);
		argumentos.putBoolean("exam", true);
		pregunta_x.setArguments(argumentos);

		return pregunta_x;
	}

	/**
	 * Releases the sound pool, opens Topics with envio "exam1" and finishes this screen.
	 */
	private void back() {

		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("ui_action")
		.setAction("Examen")
		.setLabel("Back")
		.build());
		soundPool.release();
		close_app=false;
		final Intent intent = new Intent(this, Topics.class);
		intent.putExtra("envio", "exam1");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.entrada,R.anim.salida);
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

		
		// exit_app is true only if this pause follows an onResume with neither back() nor a
		// committed replacement in between.
		if(!close_app){

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", false);
			editor.commit();

		}
		else{

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", true);
			editor.commit();

		}
		// Cleared last so delayed replacements and endings that fire while paused are deferred.
		estoy_dentro = false;
	}

	@Override
	public void onResume() {

		super.onResume();

		String nombre = getClass().getSimpleName();
		mTracker.setScreenName(getPackageName() + "." + nombre);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Reposts a replacement that was skipped or still pending while paused, with the same
		// question and word.
		if(!replace_fragmentb) replace_fragment(next_pregunta,next_word,1500);

		close_app=true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit_app", false);
		editor.commit();
		// Set before the pending end runs, so terminar and later delayed steps proceed.
		estoy_dentro = true;
		// An end that came while paused runs now, as its delayed step would have.
		if(fin_pendiente){
			fin_pendiente=false;
			terminar();
		}
	}


}
