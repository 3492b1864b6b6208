/*
 * Runs a picture-to-word matching round on a grid of twelve cells, where each cell has an
 * ImageView and a TextView and only one of the two is shown. The arguments give the resource
 * prefix, the item count and exam mode. load_minigame shuffles item indexes into per-level queues,
 * and load_level fills the grid with six pictures and the same six items as words. onClick pairs
 * one picture tap with one word tap and passes the pair to acierto or fallo. Both lock the grid,
 * and a 500 ms Handler callback restores it, while results and sounds go to the host activity
 * through FragmentListener and casts to Minigames, Exam or Exam_trophy.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Minigame_4_fragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private String type;
	private int num;
	/**
	 * Exam mode uses yellow cells, needs 6 matches instead of 12, loads no sounds, and reports a
	 * wrong pair to the host without unlocking the grid again.
	 */
	private Boolean exam;
	private double width;
	/**
	 * The picture selected now; the delayed callbacks in acierto and fallo read it and then set it
	 * back to null.
	 */
	private ImageView iv_selec;
	private TextView tv_selec;
	FragmentListener mCallback;
	/**
	 * True while a picture, or a word, is selected; a pair is judged as soon as the second of the
	 * two becomes true.
	 */
	private Boolean iv_pulsado,tv_pulsado;
	private ArrayList<ImageView> listIV;
	private ArrayList<TextView> listTV;
	/**
	 * Counts matches across both levels and is compared with goal and with half of num_casillas.
	 */
	private int num_aciertos;
	private int goal, num_casillas;
	/**
	 * When true, cells show a placeholder and reveal their picture or word only while selected;
	 * onCreateView sets it to false.
	 */
	private boolean memory;
	/**
	 * Shuffled item indexes 0..num-1; sounds are loaded in this order, so acierto finds an item's
	 * sound by its position here.
	 */
	ArrayList<Integer> aleatorio;
	/**
	 * Per-level queues: _1 for level 1 and _2 for level 2; the 2 lists feed pictures and the 3
	 * lists feed words, with the same items shuffled separately.
	 */
	ArrayList<Integer> aleatorio2_1,aleatorio3_1;
	ArrayList<Integer> aleatorio2_2,aleatorio3_2;
    /**
     * Reapplied after every background change, since setting a background drawable can replace the
     * view's padding.
     */
    private int pad_iv,pad_tv;
    private Animation animation_wrong;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message if the host does not implement
			// FragmentListener, rather than at the first callback.
			mCallback = (FragmentListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement FragmentListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.minigame_4_fragment, container, false);
		pad_iv = getResources().getDimensionPixelSize(R.dimen.padding_minigame4_iv);
		pad_tv = getResources().getDimensionPixelSize(R.dimen.padding_minigame4_tv);
		type = getArguments().getString("type");
		num = getArguments().getInt("num");
		exam = getArguments().getBoolean("exam");
		// A goal of 6 ends the round after level 1; a goal of 12 plays both levels.
		if (exam){goal=6;}
		else {goal=12;}
		Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/quicksand.otf");
		width = obtainsize.getWidthPixels(getActivity());
		
		num_casillas=12;
		listIV = new ArrayList<ImageView>();
		listTV = new ArrayList<TextView>();
		for(int i=0;i<num_casillas;i++){
			// Views are found by generated ids iv0..iv11 and tv0..tv11, so the layout must define
			// all twelve pairs with these names.
			ImageView iv = (ImageView) rootView.findViewById(
					getResources().getIdentifier("iv"+i, "id", getActivity().getPackageName()));
			listIV.add(iv);
			TextView tv = (TextView) rootView.findViewById(
					getResources().getIdentifier("tv"+i, "id", getActivity().getPackageName()));
			// Text size in pixels is 3.8% of width: 1080 gives about 41 px.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_grid*width));
			tv.setTypeface(typeFace);
			listTV.add(tv);
			if (exam){iv.setBackgroundResource(R.drawable.shape_square_yellow_action);tv.setBackgroundResource(R.drawable.shape_square_yellow_action);}
			else{iv.setBackgroundResource(R.drawable.shape_square_orange_action);tv.setBackgroundResource(R.drawable.shape_square_orange_action);}
		}
		// Resource animation
		animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);
		iv_pulsado=false;
		tv_pulsado=false;
		memory = false;
		load_minigame();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// A first picture tap selects it; if a word is already selected, the pair is judged at
		// once.
		if (listIV.contains(v)){
			ImageView iv = (ImageView) v;
			if (!iv_pulsado){
				iv_pulsado=true;
				iv_selec=iv;
				down_iv(iv_selec);
				if (memory){setImagen(iv_selec,(Integer) iv.getTag());}
				// Both highlights are cleared before judging, because acierto and fallo paint
				// their own colours.
				if(tv_pulsado){
					up_iv(iv_selec);
					up_tv(tv_selec);
					if (tv_selec.getTag().equals(iv_selec.getTag())){acierto();}
					else{fallo();}
				}
			}
			else{
				// A second picture while one is selected moves the selection: the old picture is
				// restored and the word selection is kept.
				up_iv(iv_selec);
				if (memory){setImagenInterrogante(iv_selec);}
				iv_selec=iv;
				down_iv(iv_selec);
				if (memory){setImagen(iv_selec,(Integer) iv.getTag());}
			}
		}
		else if (listTV.contains(v)){
			TextView tv = (TextView) v;
			if (!tv_pulsado){
				tv_pulsado=true;
				tv_selec=tv;
				down_tv(tv_selec);
				if (memory){setPalabra(tv_selec,(Integer) tv.getTag());}
				if(iv_pulsado){
					up_tv(tv_selec);
					up_iv(iv_selec);
					if (tv_selec.getTag().equals(iv_selec.getTag())){acierto();}
					else{fallo();}
				}
			}
			else{
				up_tv(tv_selec);
				if (memory){setPalabraInterrogante(tv_selec);}
				tv_selec=tv;
				down_tv(tv_selec);
				if (memory){setPalabra(tv_selec,(Integer) tv.getTag());}
			}
		}
		
	}
	
	private void load_minigame() {
		/* Loads random indexes for every tab. */
		// load random indexes
		aleatorio = new ArrayList<Integer>();
		// Indexes are 0-based; resource names use index+1 as the item number.
		for (int i=0;i<num;i++){
			aleatorio.add(i);
		}
		Collections.shuffle(aleatorio);
		
		if (!exam){
			// Load a Soundpool and add the sounds to it. Also add the sounds to an array.
			((Minigames) getActivity()).soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			// Appends one sound id per position, so sounds[i] holds the sound for item
			// aleatorio[i]+1.
			for (int i=0;i<num;i++){
				((Minigames) getActivity()).sounds.add(((Minigames) getActivity()).soundPool.load(getActivity(),
						getResources().getIdentifier("@raw/" + type + (aleatorio.get(i)+1), "raw",
								getActivity().getApplicationContext().getPackageName()),0));
			}
			((Minigames) getActivity()).sound_vacio = ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.vacio, 0);
			((Minigames) getActivity()).well_done_sound = ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.well_done, 0);
			((Minigames) getActivity()).no = ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.no_no, 0);
		}

		aleatorio2_1 = new ArrayList<Integer>();
		aleatorio3_1 = new ArrayList<Integer>();
		aleatorio2_2 = new ArrayList<Integer>();
		aleatorio3_2 = new ArrayList<Integer>();		
		// Cells 0-5 fill level 1 and cells 6-11 fill level 2; a position at or past num wraps back
		// by num. With num=8, level 2 gets aleatorio[6], aleatorio[7], then aleatorio[0..3],
		// repeating four level-1 items. The indexes stay in range only while num is at least 6.
		for (int i=0;i<num_casillas;i++){
			if (i<num_casillas /2){
				if (i<num){aleatorio2_1.add(aleatorio.get(i));aleatorio3_1.add(aleatorio.get(i));}
				else{aleatorio2_1.add(aleatorio.get(i-num));aleatorio3_1.add(aleatorio.get(i-num));}
			}
			else{
				if (i<num){aleatorio2_2.add(aleatorio.get(i));aleatorio3_2.add(aleatorio.get(i));}
				else{aleatorio2_2.add(aleatorio.get(i-num));aleatorio3_2.add(aleatorio.get(i-num));}
			}
		}
		// Picture and word queues get separate shuffles, so pictures and words do not share one
		// order on the grid.
		Collections.shuffle(aleatorio2_1);Collections.shuffle(aleatorio3_1);
		Collections.shuffle(aleatorio2_2);Collections.shuffle(aleatorio3_2);
		
		load_level(1);
	}
	
	private void load_level(int level){
		/* Clear the instances and reload them. */
		int num_word;
		ImageView iv;
		TextView tv;
		ArrayList<Integer> le2,le3;
		le2 = new ArrayList<Integer>();
		le3 = new ArrayList<Integer>();
		// le2 and le3 alias the stored lists, so the removals below empty them and each level's
		// queues serve one load.
		if (level == 1){le2=aleatorio2_1;le3=aleatorio3_1;}
		else {le2=aleatorio2_2;le3=aleatorio3_2;}
		
		// Every cell is reset, including cells dimmed and made unclickable by earlier matches.
		for (ImageView iv1: listIV){
			iv1.setVisibility(View.VISIBLE);
			iv1.setAlpha(1f);
			iv1.setClickable(true);
			iv1.setEnabled(true);
			if (exam){iv1.setBackgroundResource(R.drawable.shape_square_yellow_action);}
			else{iv1.setBackgroundResource(R.drawable.shape_square_orange_action);}
		}
		for (TextView tv1: listTV){
			tv1.setVisibility(View.VISIBLE);
			tv1.setAlpha(1f);
			tv1.setClickable(true);
			tv1.setEnabled(true);
			if (exam){tv1.setBackgroundResource(R.drawable.shape_square_yellow_action);}
			else{tv1.setBackgroundResource(R.drawable.shape_square_orange_action);}
		}
		// k is 0 or 1 and picks the parity that shows pictures: with k=1, cells 1,3,…,11 show
		// pictures and cells 0,2,…,10 show words.
		int k = new Random().nextInt(2)+0;
		for(int i=0;i<num_casillas;i++){
			iv=listIV.get(i);
			tv=listTV.get(i);
			if (i%2 == k){
				// Takes the head of the queue; the tag holds the 1-based item number, which
				// onClick compares between picture and word.
				num_word=le2.get(0)+1;le2.remove(0);
				iv.setTag(num_word);
				iv.setOnClickListener(this);
				// The cell's other view is hidden, so each cell shows exactly one kind.
				tv.setVisibility(View.GONE);
				if (!memory){setImagen(iv,num_word);}
				else{setImagenInterrogante(iv);}
				
			}
			else {
				num_word=le3.get(0)+1;le3.remove(0);
				tv.setTag(num_word);
				tv.setOnClickListener(this);
				iv.setVisibility(View.GONE);
				if (!memory){setPalabra(tv,num_word);}
				else{setPalabraInterrogante(tv);}

			}
			
		}

		
	}
	
	/**
	 * The drawable is named by the prefix in type plus the item number, so item 3 uses type
	 * followed by 3.
	 */
	private void setImagen(ImageView iv,int num_word) {
		iv.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(num_word), "drawable",
				getActivity().getApplicationContext().getPackageName()));
	}
	
	private void setImagenInterrogante(ImageView iv) {
		iv.setImageResource(getResources().getIdentifier("@drawable/interrogante_negro", "drawable",
				getActivity().getApplicationContext().getPackageName()));
	}
	
	private void setPalabra(TextView tv, int num_word) {
		tv.setText(getResources().getString(
				getResources().getIdentifier("@string/"+type+String.valueOf(num_word), "string",
				getActivity().getApplicationContext().getPackageName())));
		
	}
	
	private void setPalabraInterrogante(TextView tv) {
		tv.setText("____?____");		
	}
	
	/**
	 * The selected look is an orange fill.
	 */
	private void down_iv(ImageView iv_selec){
		iv_selec.setBackgroundResource(R.drawable.shape_orange);
		iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);
	}
	private void down_tv(TextView tv_selec){
		tv_selec.setBackgroundResource(R.drawable.shape_orange);
		tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
	}
	private void up_iv(ImageView iv_selec){
		if(exam){iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
		else{iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
		iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);
	}
	private void up_tv(TextView tv_selec){
		if(exam){tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
		else{tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
		tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
	}
	
	/**
	 * Paints both selected views red and shakes them while every cell is disabled.
	 */
	private void fallo(){
		disable();
		// Animation fail/wrong.
		tv_selec.startAnimation(animation_wrong);
		tv_selec.setBackgroundResource(R.drawable.shape_red_incorrect);
		tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
		iv_selec.startAnimation(animation_wrong);
		iv_selec.setBackgroundResource(R.drawable.shape_red_incorrect);
		iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);		
		
		if (exam){
			// The trofeo argument decides which host activity class plays the sound.
			if (getArguments().getBoolean("trofeo")){((Exam_trophy) getActivity()).sing_no();}
			else {((Exam) getActivity()).sing_no();}
			mCallback.fallo(true);
		}
		else{
			// Start a delayed runnable with duration of 500 ms; duration of the animation.
			((Minigames) getActivity()).sing_no();
		new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run(){

				if (exam){iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
				else{iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
				iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);
				if (memory){setImagenInterrogante(iv_selec);}
				if (exam){tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
				else{tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
				tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
				if (memory){setPalabraInterrogante(tv_selec);}
				
				// Clearing the selection lets the next tap start a new pair.
				tv_selec=null;iv_selec=null;
				iv_pulsado=false;tv_pulsado=false;
				enable();
		    }
		}, 500L);
		}
	}
	
	/**
	 * Counts the match, paints both views green, then plays the item and schedules the reset.
	 */
	private void acierto(){
		disable();
		num_aciertos++;
		tv_selec.setBackgroundResource(R.drawable.shape_green_correct);
		tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
		iv_selec.setBackgroundResource(R.drawable.shape_green_correct);
		iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);
		
		if (exam){
			// For Exam_trophy the host gets the posicion_array argument; for Exam it gets the
			// word's item number.
			if (getArguments().getBoolean("trofeo")){((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));}
			else {((Exam) getActivity()).sing_letter((Integer) tv_selec.getTag());}
		}
		else{
			((Minigames) getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf((Integer) tv_selec.getTag()-1)), 1.0f, 1.0f, 1, 0, 1.0f);
		}
		// Only outside exam mode is the host told of each match, along with the running count.
		if (!exam){mCallback.acierto(true,num_aciertos);}
		
		// Reset the selected views after 500 ms
		new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run(){
		    	// Restore the normal look of the selected views
				if (exam){iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
				else{iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
				iv_selec.setPadding(pad_iv,pad_iv,pad_iv,pad_iv);
				if (memory){setImagenInterrogante(iv_selec);}
				if (exam){tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);}
				else{tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);}
				tv_selec.setPadding(pad_tv,pad_tv,pad_tv,pad_tv);
				if (memory){setPalabraInterrogante(tv_selec);}
				
				// Dim and disable the matched views
				tv_selec.setEnabled(false);
				// Clickable false keeps matched views from reacting, since enable() below sets
				// every view enabled again.
				tv_selec.setClickable(false);
				tv_selec.setAlpha(0.4f);
				tv_selec.setBackgroundResource(R.drawable.shape_square_white_greyborder);
				tv_selec=null;
				iv_selec.setEnabled(false);
				iv_selec.setClickable(false);
				iv_selec.setAlpha(0.4f);
				iv_selec.setBackgroundResource(R.drawable.shape_square_white_greyborder);
				iv_selec=null;
				iv_pulsado=false;tv_pulsado=false;
				// Depending on number of right answers check, if game is finished
				if (num_aciertos == goal){finish_minigame();}
				// If half of the indexes, load second part of the minigame.
				else if (num_aciertos==num_casillas/2){
					load_level(2);
				}
				enable();
		    }
		}, 500L);

	}
	
	/**
	 * Locks all 24 views while a judged pair is shown.
	 */
	private void disable(){
		for (ImageView iv1: listIV){
			iv1.setEnabled(false);
		}
		for (TextView tv1: listTV){
			tv1.setEnabled(false);
		}
	}
	
	private void enable(){
		for (ImageView iv1: listIV){
			iv1.setEnabled(true);
		}
		for (TextView tv1: listTV){
			tv1.setEnabled(true);
		}
	}

	/**
	 * In exam mode the host is told at once; otherwise the host plays a sound, plays the well-done
	 * sound 500 ms later, and gets the finish callback after 2500 ms.
	 */
	private void finish_minigame() {
		if (exam) {
			mCallback.isfragmentfinished(true);
		} else {
			((Minigames) getActivity()).sing_vacio();
			// Play the well done sound after 500 ms
			new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run(){
			    	((Minigames) getActivity()).sing_well_done();
			    }
			}, 500L);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mCallback.isfragmentfinished(true);
					}
				}, 2500L);
		}
	}
	
	/**
	 * Opens the database, sets the minigame4 flag on the row whose topic equals type, passed as a
	 * bound argument, then closes the database and the helper.
	 */
	private void update_ddbb() {
		SQLiteHelper dbh = new SQLiteHelper(getActivity(), Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = dbh.getWritableDatabase();
		// Mark minigame 4 as done for this topic
		db.execSQL("UPDATE Statistics SET minigame4=1 where topic=?", new Object[]{type});
		db.close();
		dbh.close();
	}
}
