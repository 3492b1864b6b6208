/*
 * A trophy exam screen. It builds a shuffled queue of words from the trophy's topics, skipping
 * those in Constantes.topics_minigame1, and a shuffled queue of question types 1 to 9, then shows
 * one question fragment at a time in fl_fragment_dinamico. Fragments report back through the
 * FragmentListener callbacks. Right and wrong answers both move a counter toward goal, a single
 * failure ends the run, and reaching goal marks the trophy complete in the Trophy table. Fragment
 * swaps and the ending run on delayed Handler posts gated on estoy_dentro, so one that falls due
 * while paused is replayed by onResume. The ending shows a loaded interstitial and then returns to
 * Topics through back(), which also releases the SoundPool holding word audio and cue sounds.
 */
package com.weltano.learnmexicanspanishfree.game;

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
import java.util.Random;

public class Exam_trophy extends FragmentActivity implements FragmentListener {
	public static String PACKAGE_NAME;
	
    private TextView tvExp,tv_head;
	private ProgressBar pBExp;
	private LinearLayout background_head, background_exam_trophy, background_pbexperience;
    /**
     * True once the shown fragment is the current question; false from the moment replace_fragment
     * is called until its delayed swap actually runs, which tells onResume to post it again.
     */
    public boolean replace_fragmentb;
	private ImageView trofeo;
	/**
	 * Number of answered questions that completes the trophy; also the progress bar maximum and
	 * the number of word sounds preloaded.
	 */
	private int goal;
	private SharedPreferences prefs;
	ArrayList<String> topics_minigame1;
	ArrayList<String> topics_name_bytrophy;
    ArrayList<String> topics_num_bytrophy;
    /**
     * Queue of question types, four shuffled runs of 1 to 9 (36 entries), read in a cycle by
     * next_pregunta through pos_cola_preguntas.
     */
    private ArrayList<Integer> listado_preguntas;
	private int pos_cola_preguntas,next_pregunta;;
	/**
	 * Each entry is {topic name, topic word count, word position}, all as strings; pos_cola is the
	 * read cursor.
	 */
	private ArrayList<ArrayList<String>> listado_palabras;
    /**
     * num_vidas is the number of failures that ends the run; onCreate sets it to 1.
     */
    private int num_preguntas,num_fallos,num_vidas;
	private int pos_cola;
	/**
	 * Shared three-slot buffer refilled by next_word; replace_fragment keeps a reference to this
	 * same array, not a copy.
	 */
	String[] next_word;
	private InterstitialAd interstitial;
	/**
	 * True between onResume and onPause; delayed swaps and endings act only while it is true.
	 */
	public boolean estoy_dentro;
	// Set when the round ended while paused; onResume then ends it.
	private boolean fin_pendiente;
	// Holds the pending fragment replacement, at most one.
	private final Handler handler_replace = new Handler();
	private Tracker mTracker;
	private String type_trophy;
	/**
	 * Delay in milliseconds between the vacio cue and the sound that follows it.
	 */
	private int wait_sound_vacio;
    /**
     * Written to the exit_app preference in onPause; set true by onResume and false by back() and
     * by each fragment swap.
     */
    public boolean close_app;


	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_trophy);  
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        
        // Obtain the shared Tracker instance for Google Analytics        
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        prefs = getSharedPreferences("MisPreferencias",MODE_PRIVATE);
        wait_sound_vacio = Constantes.wait_sound_vacio;
         
        //Recogemos el tipo de trofeo
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Any value other than "bronze" or "silver" is treated as gold here and in every later
        // branch on type_trophy.
        type_trophy = getIntent().getStringExtra("type");
         if(type_trophy.equals("bronze")) 
        	 goal = Constantes.num_questions_trophy_bronze;
         else if(type_trophy.equals("silver")) 
        	 goal = Constantes.num_questions_trophy_silver;
        	 else goal = Constantes.num_questions_trophy_gold;
         
        topics_minigame1 = new ArrayList<String>();
        for(int i=0; i < Constantes.topics_minigame1.length; i++){
        	topics_minigame1.add(Constantes.topics_minigame1[i]);
        }
        
        //Rellenamos la lista con los temas del trofeo que no están en el minijuego 1
        topics_name_bytrophy = new ArrayList<String>();
        topics_num_bytrophy = new ArrayList<String>();
        if(type_trophy.equals("bronze")){
        	 for(int i=0; i < Constantes.topics_bronze.length; i++){
        		 // Names and counts go into two parallel lists at the same index, so
        		 // topics_num_bytrophy.get(i) is the word count of topics_name_bytrophy.get(i).
        		 if(!topics_minigame1.contains(Constantes.topics_bronze[i])){
	        		 topics_name_bytrophy.add(Constantes.topics_bronze[i]);
	        		 topics_num_bytrophy.add(Constantes.topics_bronze_num[i]);
        		 }
        	 }
         }else if(type_trophy.equals("silver")){
        	 for(int i=0; i < Constantes.topics_silver.length; i++){
        		 if(!topics_minigame1.contains(Constantes.topics_silver[i])){
	        		 topics_name_bytrophy.add(Constantes.topics_silver[i]);
	        		 topics_num_bytrophy.add(Constantes.topics_silver_num[i]);
        		 }
        	 }
         }else {
        	 for(int i=0; i < Constantes.topics_gold.length; i++){
        		 if(!topics_minigame1.contains(Constantes.topics_gold[i])){
	        		 topics_name_bytrophy.add(Constantes.topics_gold[i]);
	        		 topics_num_bytrophy.add(Constantes.topics_gold_num[i]);
        		 }
        	 }
         }
         
        //Cargamos la lista de palabras a preguntar
        ArrayList<ArrayList<String>> listado = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado2 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado3 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado4 = new ArrayList<ArrayList<String>>();
        // Builds four rounds; each round has one entry per topic, and each entry picks a different
        // word position of that topic.
        for(int i=0; i <topics_name_bytrophy.size() ; i++){
        	ArrayList<String> sublista = new ArrayList<String>();
            ArrayList<String> sublista2 = new ArrayList<String>();
            ArrayList<String> sublista3 = new ArrayList<String>();
            ArrayList<String> sublista4 = new ArrayList<String>();
        	sublista.add(topics_name_bytrophy.get(i));sublista2.add(topics_name_bytrophy.get(i));sublista3.add(topics_name_bytrophy.get(i));sublista4.add(topics_name_bytrophy.get(i));
        	int num = Integer.parseInt(topics_num_bytrophy.get(i));
        	sublista.add(String.valueOf(num));sublista2.add(String.valueOf(num));sublista3.add(String.valueOf(num));sublista4.add(String.valueOf(num));
        		       			
        	//Para cada sublista es necesario escoger 4 números aleatorios
    		ArrayList<Integer> leidos = new ArrayList<Integer>();
    		Random random = new Random();
    		// nextInt(num-1+1)+1 is nextInt(num)+1, a position from 1 to num; with num = 20 the
    		// range is 1..20.
    		int posicion = random.nextInt(num-1+1)+1;
    		sublista.add(String.valueOf(posicion));
    		leidos.add(posicion);
    		
    		// Each draw repeats until it hits a position not in leidos, so the four positions of a
    		// topic are all different.
    		while(leidos.contains(posicion)){
    			posicion = random.nextInt(num-1+1)+1;
    		}
    		sublista2.add(String.valueOf(posicion));
    		leidos.add(posicion);
    		while(leidos.contains(posicion)){
    			posicion = random.nextInt(num-1+1)+1;
    		}
    		sublista3.add(String.valueOf(posicion));
    		leidos.add(posicion);
    		while(leidos.contains(posicion)){
    			posicion = random.nextInt(num-1+1)+1;
    		}
    		sublista4.add(String.valueOf(posicion));
    		listado.add(sublista);
    		listado2.add(sublista2);
    		listado3.add(sublista3);
    		listado4.add(sublista4);
        }
        
        //mezclamos la lista en cada una de las vueltas
        Collections.shuffle(listado);
        Collections.shuffle(listado2);
        Collections.shuffle(listado3);
        Collections.shuffle(listado4);
        
        //Añadimos las listas a la principal
        listado_palabras = new ArrayList<ArrayList<String>>();
        listado_palabras.addAll(listado);
        listado_palabras.addAll(listado2);
        listado_palabras.addAll(listado3);
        listado_palabras.addAll(listado4);
        
         //Quitamos las palabras de más de 10 caracteres o con más de un espacio
         int i=0;
         while(i < listado_palabras.size()){
        	 String type = listado_palabras.get(i).get(0);
         	 String num_word = listado_palabras.get(i).get(2);
             String nombre_palabra = getResources().getString(getResources().getIdentifier("@string/"+type+num_word, "string", getApplicationContext().getPackageName()));
    		 // lastIndexOf equals indexOf only when the text has no space (both -1) or exactly
    		 // one; a phrase with two spaces gives different indices and is removed.
    		 boolean max_un_espacio = (nombre_palabra.lastIndexOf(" "))==(nombre_palabra.indexOf(" "));
    		 if(nombre_palabra.length()>10 || max_un_espacio==false){
    			 // The index is not advanced after a removal, because the next entry has shifted
    			 // into position i and still needs checking.
    			 listado_palabras.remove(i);
    		 }else {
    			 i++;
    		 }
         }
        
        //Cargamos la lista de preguntas
        listado_preguntas = new ArrayList<Integer>();
        ArrayList<Integer> lista1 = new ArrayList<Integer>();
        ArrayList<Integer> lista2 = new ArrayList<Integer>();
        ArrayList<Integer> lista3 = new ArrayList<Integer>();
        ArrayList<Integer> lista4 = new ArrayList<Integer>();
        // Four separately shuffled runs of 1 to 9, so each question type comes up once in every
        // block of nine.
        for(int j=1; j <=9; j++){
        	lista1.add(j);
        }
        for(int j=1; j <=9; j++){
        	lista2.add(j);
        }
        for(int j=1; j <=9; j++){
        	lista3.add(j);
        }
        for(int j=1; j <=9; j++){
        	lista4.add(j);
        }
        //Mezclamos las listas
        Collections.shuffle(lista1);
        Collections.shuffle(lista2);
        Collections.shuffle(lista3);
        Collections.shuffle(lista4);
        //Levantamos todo
        listado_preguntas.addAll(lista1);
        listado_preguntas.addAll(lista2);
        listado_preguntas.addAll(lista3);
        listado_preguntas.addAll(lista4);
        
        //Las posiciones de las colas las inicializamos a 0
        pos_cola = 0;
        pos_cola_preguntas=0;
       //Cargamos EXPERIENCE BAR (progress bar) + TITLES
        pBExp = (ProgressBar) findViewById(R.id.pBExp);
        tvExp = (TextView) findViewById(R.id.tvExp);
        tv_head = (TextView) findViewById(R.id.tv_head);
        background_head = (LinearLayout) findViewById(R.id.background_head);
        background_exam_trophy = (LinearLayout) findViewById(R.id.background_exam_trophy);
        background_pbexperience = (LinearLayout) findViewById(R.id.background_pbexperience);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        // Text sizes are the screen diagonal in pixels times a constant factor, so text scales
        // with the physical screen size.
        double diagonal = obtainsize.getHypotenusePixels(this); //get diagonal for know dpi
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal * Constantes.textsize_medium)); //set textsize about diagonal
        tvExp.setTypeface(font);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal * Constantes.textsize_head)); //set textsize about diagonal
        tv_head.setTypeface(font);
        // The title string and both background drawables are looked up by name from type_trophy,
        // e.g. "shape_head_" + "silver".
        int etiqueta = getResources().getIdentifier("@string/"+type_trophy, "string", getApplicationContext().getPackageName());
        tv_head.setText(etiqueta);
        int useBackground = getResources().getIdentifier("@drawable/shape_head_"+type_trophy, "drawable", getApplicationContext().getPackageName());
        background_head.setBackgroundResource(useBackground);
        background_pbexperience.setBackgroundResource(useBackground);
        int useBackgroundExam = getResources().getIdentifier("@drawable/shape_background_"+type_trophy, "drawable", getApplicationContext().getPackageName());
        background_exam_trophy.setBackgroundResource(useBackgroundExam);
        View home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
        
        trofeo = (ImageView) findViewById(R.id.trophy);
        // Bronze, silver and gold get star_10, star_25 and star_50 and the matching progress bar
        // drawable.
        if(type_trophy.equals("bronze")) {
        	trofeo.setImageResource(getResources().getIdentifier("@drawable/star_10", "drawable", getApplicationContext().getPackageName()));
        	pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbbronze));}
        else if(type_trophy.equals("silver")) {
        	trofeo.setImageResource(getResources().getIdentifier("@drawable/star_25", "drawable", getApplicationContext().getPackageName()));
        	pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbsilver));}
        	else{
        		trofeo.setImageResource(getResources().getIdentifier("@drawable/star_50", "drawable", getApplicationContext().getPackageName()));
        	    pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgold));
        	}
        		trofeo.setVisibility(View.VISIBLE);

        //Cargamos el primer fragment
        next_word = new String[3];
        Bundle bundle = new Bundle();
        next_pregunta();
        next_word();
        Fragment fragmento_dinamico_cargado = pregunta_x(bundle, next_pregunta, next_word);
        // The first question is in place, so onResume must not post a replacement.
        replace_fragmentb = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_fragment_dinamico, fragmento_dinamico_cargado);
        ft.commit();
        
        //Inicializamos variables
        num_preguntas = 0;
        num_fallos = 0;
        num_vidas = 1;
        
        //Actalizamos la progress bar
        pBExp.setMax(goal);
        pB_update();
        
        //Mostramos ads desde el banner y cargamos interstitial
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner loads only when isPremium is false; the interstitial below is loaded either
        // way.
        if (!prefs.getBoolean("isPremium", false)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);} else mAdView.setVisibility(View.GONE);
        
        cargar_Interstitial();
        mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("Trophy")
        .setAction(type_trophy)
        .setLabel("Jugar")
        .build());
        //Cargamos los sonidos
        load_sounds();
    }
	
    /**
     * Shows answered questions over goal, e.g. "3/10", and sets the bar to the same count.
     */
    private void pB_update(){
    	pBExp.setProgress(num_preguntas);
        tvExp.setText(num_preguntas+"/"+goal);
    }
    
    private void vidas_update(){
    	if (num_fallos==1 || num_fallos==2){
    		}else if(num_fallos==3){

    		}
    	}
   
	public void sing_next_level(){
    }

	@Override
	public void isfragmentfinished(boolean respuesta) {
		// Only a true report counts as an answered question; false is ignored.
		if(respuesta == true){
			num_preguntas ++;
			pB_update();
			// Reaching goal ends the run as a win; otherwise the next question is queued.
			if(num_preguntas==goal){ //Terminamos el juego (consiguiendo el trofeo)
				mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Trophy")
                .setAction(type_trophy)
                .setLabel("Terminado")
                .build());
				// The trophy is marked complete before any sound or delay, so the record stands
				// even if the screen is left before the end runs.
				update_ddbb();
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				final Handler handler2 = new Handler();
				// Timeline from the last answer: vacio at once, well_done after 500 ms, and the
				// end after 2500 ms.
				handler2.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
				     }}, 500);
				
				final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         // While paused, the end is only flagged; onResume runs it.
				         if(estoy_dentro == true){
								terminar();} else fin_pendiente = true;
				     }}, 2500);
			}
			else {
				// Both queues advance now, and the new fragment replaces the current one 1500 ms
				// later.
				next_pregunta();
				next_word();
				replace_fragment (next_pregunta,next_word,1500);	
			}
		}
		
	}

	@Override
	public void acierto(boolean respuesta, int numero) {
		
	}

	@Override
	public void fallo(boolean respuesta) {
		if(respuesta == true){
			// A wrong answer also counts toward num_preguntas, so the progress bar advances on
			// failures too.
			num_fallos ++;
			num_preguntas ++;
			vidas_update();
			pB_update();
			// The loss test comes first, so a failure that would also reach goal still ends the
			// run as a loss.
			if(num_fallos==num_vidas){ //Has perdido
				mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Trophy")
                .setAction(type_trophy)
                .setLabel("Eliminado")
                .setValue(num_preguntas)
                .build());
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				final Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         soundPool.play(bam_wrong, 1, 1, 1, 0, 1);
				     }}, 500);
				final Handler handler4 = new Handler();
				handler4.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         if(estoy_dentro == true){
								terminar();} else fin_pendiente = true;
				     }}, 2000);
			} else if(num_preguntas==goal){
				mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Trophy")
                .setAction(type_trophy)
                .setLabel("Terminado")
                .setValue(1)
                .build());
				update_ddbb();
				soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
				// Here well_done waits wait_sound_vacio rather than the fixed 500 ms used in
				// isfragmentfinished.
				final Handler handler5 = new Handler();
				handler5.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
				     }}, wait_sound_vacio);
				
				final Handler handler6 = new Handler();
				handler6.postDelayed(new Runnable() {
				     @Override
				     public void run() {
				         if(estoy_dentro == true){
								terminar();
							} else fin_pendiente = true;
				     }}, 2500);
			}
			else {
				next_pregunta();
				next_word();
				replace_fragment (next_pregunta,next_word,1500);	
			}
		}
	}
	
	/**
	 * Opens the app database, sets complete=1 on the Trophy row whose trophy column equals
	 * type_trophy, and closes both the database and the helper.
	 */
	private void update_ddbb(){
		 SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		 SQLiteDatabase db = usdbh.getWritableDatabase();
		 // type_trophy is bound as an argument, not joined into the SQL text.
		 db.execSQL("UPDATE Trophy SET complete=1 where trophy=?", new Object[]{type_trophy});
		 db.close();
		 usdbh.close();
	}
	
	/**
	 * Schedules the swap to the given question after time ms; replace_fragmentb stays false until
	 * the swap actually runs.
	 */
	private void replace_fragment (final int pregunta_a_cargar, final String[] palabra_a_cargar, int time){
        replace_fragmentb = false;
        // A replacement still pending is dropped, so the one onResume posts does not run twice.
        handler_replace.removeCallbacksAndMessages(null);
        // palabra_a_cargar is the next_word array itself, so the fragment gets whatever the array
        // holds when the runnable runs.
        handler_replace.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When paused, nothing happens and replace_fragmentb stays false, so onResume
				// posts the swap again with the same queued values.
				if(estoy_dentro == true){
					replace_fragmentb = true;
					// The swap moment counts like a fresh screen for the exit_app preference
					// written in onPause.
					close_app = false;
					//Necesitamos cargar el nuevo fragment
					Bundle bundle = new Bundle();
					android.support.v4.app.Fragment fragmento_dinamico_cargado = pregunta_x(bundle, pregunta_a_cargar, palabra_a_cargar);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// replace removes the previous question fragment, so only one stays in the
					// container.
					ft.replace(R.id.fl_fragment_dinamico, fragmento_dinamico_cargado);
					ft.commit();
				}
			}
			
        	
        }, time);	
	}
	
    /**
     * Sound IDs returned by soundPool.load; sounds holds the word sounds in listado_palabras
     * order.
     */
    SoundPool soundPool;
    int well_done_sound, sound_vacio, bam_wrong, no;
    ArrayList<Integer> sounds = new ArrayList<Integer>();
    
	private void load_sounds(){
		// Up to 5 sounds can play at the same time on the music stream, the stream the volume keys
		// control on this screen.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		//Cargamos todos los sonidos (necesitamos un string+int, para ser convertido en un int para lanzarlo al soundpool
		for(int i=0; i<goal; i++){
			String type = listado_palabras.get(i).get(0);
       	 	String num_word = listado_palabras.get(i).get(2);
			int index = soundPool.load(this, getResources().getIdentifier("@raw/"+type+num_word, "raw", getApplicationContext().getPackageName()), 0);
			sounds.add(index);
		}
		sound_vacio = soundPool.load(this, R.raw.vacio, 0);
		well_done_sound = soundPool.load(this, R.raw.well_done, 0);
		bam_wrong = soundPool.load(this, R.raw.bam_wrong, 0);
		no = soundPool.load(this, R.raw.no_no, 0);
    }
    
    /**
     * Plays vacio, then the word sound after wait_sound_vacio ms; index is one-based, so index 1
     * plays the sound of entry 0.
     */
    public void sing_letter(final int index){
    	soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
    	  	
    	final Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
    	  @Override
    	  public void run() {
    	    soundPool.play(sounds.get(index-1), 1, 1, 1, 0, 1);
    	  }
    	}, wait_sound_vacio);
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
    
    
    public void cargar_Interstitial(){
		 interstitial = new InterstitialAd(this);
		 interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		 AdRequest adRequest = new AdRequest.Builder().build();
		 // Begin loading your interstitial.
		 interstitial.loadAd(adRequest);
    }
    
    /**
     * With no loaded ad it goes straight back; otherwise back() waits for the ad to close.
     */
    public void mostrar_interstitial(){
    	if (interstitial.isLoaded()) {
		    interstitial.show();}
		    else back();
    }

    /**
     * Ends the round: shows the interstitial and goes back when it closes, or at once with none.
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
    public void onBackPressed() {
    		// Back runs back() instead of the default, so the exit is logged and Topics is opened.
    		back();
    }
   
    /**
     * Copies the entry at pos_cola into next_word and moves the cursor on, wrapping at the end.
     */
    private void next_word(){
    	 next_word[0] = listado_palabras.get(pos_cola).get(0);
    	 next_word[1] = listado_palabras.get(pos_cola).get(1);
    	 next_word[2] = listado_palabras.get(pos_cola).get(2);
    	 
 		 pos_cola ++;
 		 // With 40 entries, pos_cola 39 reads entry 39 and then becomes 0.
 		 if(pos_cola==listado_palabras.size()){pos_cola = 0;	}
    }
    /**
     * Reads the next question type into next_pregunta and advances the cursor; after the 36th
     * entry it wraps to 0.
     */
    private void next_pregunta(){
 		int next = listado_preguntas.get(pos_cola_preguntas);
 		pos_cola_preguntas ++;
 		if(pos_cola_preguntas==listado_preguntas.size()){pos_cola_preguntas = 0;	}
 		next_pregunta = next;
    }
    
	/**
	 * Builds the fragment for question type pregunta. word holds the topic name, the topic word
	 * count and the word position, passed on as "type", "num" and "num_word".
	 */
	private Fragment pregunta_x(Bundle bundle,int pregunta, String[] word){
		Fragment fragment;
		// Types 1 to 3 use Minigame_1 at level 2 with difficult 1 to 3; 4 uses Minigame_2; 5 and 6
		// use Minigame_3; 7 to 9 use Minigame_5 with difficult 1 to 3.
		switch(pregunta){
		case 1: fragment = new Minigame_1_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2);
		bundle.putInt("difficult",1); break;
		case 2: fragment = new Minigame_1_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2);
		bundle.putInt("difficult",2); break;
		case 3: fragment = new Minigame_1_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2);
		bundle.putInt("difficult",3); break;
		case 4: fragment = new Minigame_2_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2);
		break;
		case 5: fragment = new Minigame_3_fragment();
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2);  
		break;
		case 6: fragment = new Minigame_3_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",2); 
		break;
		case 7: fragment = new Minigame_5_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("difficult",1); 
		break;
		case 8: fragment = new Minigame_5_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("difficult",2); 
		break;
		case 9: fragment = new Minigame_5_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("difficult",3); 
		break;

		// listado_preguntas holds only 1 to 9, so this class never reaches the default.
		default: fragment = new Minigame_3_fragment(); 
		bundle.putInt("num_word", Integer.valueOf(word[2]));
		bundle.putInt("level",1); 
		break;
		}
		
		// Extras shared by every type: trophy type, topic, word count, and the exam and trophy
		// flags.
		bundle.putString("type_trophy",type_trophy);
		bundle.putString("type", word[0]);
		bundle.putInt("num", Integer.valueOf(word[1]));
		bundle.putBoolean("exam", true); //ponemos en si estamos en el modo exam cuando lo cargamos
		bundle.putBoolean("trofeo", true); //indicamos que estamos en el modo trofeo
		// pos_cola has already been advanced by next_word, so this is one past the current word's
		// index; the first word (index 0) goes out as 1.
		bundle.putInt("posicion_array", pos_cola );
		fragment.setArguments(bundle);
		return fragment;
}
	
   /**
    * Logs the exit, releases the sounds, and replaces this screen with Topics, marking the launch
    * with envio = "exam_trophy".
    */
   private void back(){
	   // Send an event.
       mTracker.send(new HitBuilders.EventBuilder()
       .setCategory("Trophy")
       .setAction(type_trophy)
       .setLabel("Back")
       .build());
       // Sounds cannot be played after this; onDestroy's second release does nothing.
       soundPool.release();
       close_app = false;
       Intent intent = new Intent(Exam_trophy.this,Topics.class);
       intent.putExtra("envio","exam_trophy");
       startActivity(intent);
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
	protected void onPause(){
		super.onPause();
		 // exit_app is stored equal to close_app: true if paused since onResume with no swap or
		 // back in between, false otherwise.
		 if (close_app==false){
     		SharedPreferences.Editor editor = prefs.edit(); 
            editor.putBoolean("exit_app",false); 
            editor.commit(); }        		
	       else {SharedPreferences.Editor editor = prefs.edit(); 
           editor.putBoolean("exit_app",true); 
           editor.commit(); }
		 // From here on, delayed swaps and endings are held back until onResume.
		 estoy_dentro = false;
	}
	
	 @Override
	 public void onResume(){
	    	super.onResume();
        	// The screen is reported as package name plus class name, e.g. "….game" +
        	// ".Exam_trophy".
        	String nombre_clase = getClass().getSimpleName();
            mTracker.setScreenName("" + getPackageName() + "." + nombre_clase);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A swap held back while paused is posted again with the same queued question and word.
        if(replace_fragmentb==false) replace_fragment (next_pregunta,next_word,1500);	
        // exit_app is reset to false now; close_app true only changes what the next onPause
        // writes.
        close_app = true;
        SharedPreferences.Editor editor = prefs.edit(); 
        editor.putBoolean("exit_app",false); 
        editor.commit();
        // Set before the pending-end check, because terminar's back path and later posts depend on
        // the screen counting as shown.
        estoy_dentro = true;
        // An end that came while paused runs now, as its delayed step would have.
        if(fin_pendiente == true){
            fin_pendiente = false;
            terminar();
        }
	 }
}
