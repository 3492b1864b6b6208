/*
 * Shows one lesson topic as a grid of picture cards and speaks each card when it is tapped.
 * onCreate reads the topic prefix and the card count from the launching intent and builds the
 * header and the grid. load_sounds then queues one SoundPool sample per card plus a topic sample,
 * and when the vacio sample finishes loading the spinner closes and the topic name is spoken. A
 * tap runs the shared animation, which keeps the grid disabled until shortly after it ends, and
 * plays the sound whose index is stored in the tapped cell's tag. onResume and onPause keep the
 * exit_app preference in step with close_app.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

public class Learn extends Activity {

	private GridView gridview;

	private String type;
	private Animation animation_sound;


	/**
	 * SoundPool sample id of R.raw.vacio; it is played before every spoken sound, and its load
	 * callback is the signal that loading is done.
	 */
	int sound_vacio;
	
	
	
	/**
	 * Card count from the "num" extra; the grid has num cells and sounds holds num+1 ids, with
	 * index 0 for the topic sound.
	 */
	private int num;


	private TextView tv_head;

	private SharedPreferences prefs;

	/**
	 * Set true in onResume and cleared only by the home button and the back key, so onPause can
	 * tell leaving for Topics apart from other ways of leaving.
	 */
	private Boolean close_app;


	private ImageView home;
	
	/**
	 * Screen diagonal from obtainsize; above 7 the adapter makes cells square, otherwise 1.2 times
	 * taller than wide.
	 */
	private double inches;
	private double hypotenuse;

	/**
	 * Candidate tap animations; after shuffling, only the first is loaded, so a screen uses one
	 * animation for every tap.
	 */
	private ArrayList<Integer> listAnimation=new ArrayList<Integer>();
	
	
	private LinearLayout background_head;
	
	private ProgressDialog pd;
	
	//google analytics
	private Tracker mTracker;
	
	//SOUND
	SoundPool soundPool;
	int[] sounds;


	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);
		overridePendingTransition(R.anim.entrada, R.anim.salida);
		showProgressDialog(Learn.this);
		
		
		//google analytics
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		//setup volumen
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//sharepreference
		prefs =getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		//INTENT
		Intent intent=this.getIntent();

		type=intent.getStringExtra("type");
		// Integer.parseInt throws NumberFormatException if the extra is absent or not a whole
		// number, so callers must send it as a numeric string.
		num=Integer.parseInt(intent.getStringExtra("num"));


		
		//FUENTE
		Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
		
		//SIZE
		double width=obtainsize.getWidthPixels(Learn.this);
		hypotenuse=obtainsize.getHypotenusePixels(Learn.this);
		inches=obtainsize.getinches(Learn.this);
		
		
		//HOME
		home=(ImageView)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pool is released before leaving, and close_app is cleared so the following
				// onPause stores exit_app as false.
				soundPool.release();
				close_app=false;
				Intent intent2=new Intent(Learn.this,Topics.class);
				intent2.putExtra("envio", "learn");
				startActivity(intent2);
				finish();
				overridePendingTransition(R.anim.entrada, R.anim.salida);
			}
		});

		
		//HEADS
		tv_head=(TextView)findViewById(R.id.tv_head);
		// The header string is looked up by name as type plus "0", the same index 0 whose sound
		// sing_topic plays.
		tv_head.setText(getResources().getIdentifier("@string/"+type+"0", "string", getApplicationContext().getPackageName()));

		//SIZE
		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_head*hypotenuse));

		//FONT
		tv_head.setTypeface(myfont);

		//COLOR
		background_head=(LinearLayout) findViewById(R.id.background_head);

		background_head.setBackgroundResource(R.drawable.shape_head_blue);

		
		
		//GRIDVIEW
		gridview= (GridView)findViewById(R.id.gridview);


		//calcule width son
		double width_icon=0.95*width;
		// Three columns share 95% of the width: a 1080-pixel screen gives 1026 / 3 = 342 pixels
		// per cell.
		width_icon/=3;


		//adaptador
		gridview.setAdapter(new MyAdapter(Learn.this,(int) width_icon,width,myfont,num,type));

		//click son
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LinearLayout ll=(LinearLayout) arg1;
				// The clicked view is the inflated cell root, which getView tagged with its
				// 1-based sound index.
				sing_letter(ll);
			}
		});

		//ANIMATION
		//listAnimation
		listAnimation.add(R.anim.vibrate2);
		listAnimation.add(R.anim.bounce);
		listAnimation.add(R.anim.rotate);
		listAnimation.add(R.anim.together);
		listAnimation.add(R.anim.salida);
		listAnimation.add(R.anim.in_out);
		listAnimation.add(R.anim.in_out2);

		Collections.shuffle(listAnimation);

		//cargar animacion
		animation_sound =AnimationUtils.loadAnimation(getApplicationContext(),listAnimation.get(0)); 


		animation_sound.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				//desativar
				disable_iv();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The grid is re-enabled 100 ms after the animation ends, so a tap in that gap is
				// not taken.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//activar
						enabled_iv();
					}
				}, 100);
			}
		});
		
		//admob
		AdView adView = (AdView) findViewById(R.id.adView);

		//verify premium
		boolean premium=prefs.getBoolean("isPremium", false);
		// isPremium defaults to false, so ads load unless true was stored; otherwise the banner is
		// removed from the layout.
		if(!premium){
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		}else{
			adView.setVisibility(View.GONE);
		}
		
		// Loading starts last; its completion callback hides the spinner shown at the top of
		// onCreate.
		load_sounds();

	}
	
	private void load_sounds(){
		//SOUND
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		//array sound
		sounds=new int[num+1];


		//carga en el array tantos sonidos como num+1
		for(int j=0;j<num+1;j++){
			// Raw resources are named type plus index: j = 0 is the topic sound and j = 1..num
			// match the grid tags; each load returns its sample id at once.
			sounds[j]=soundPool.load(Learn.this,getResources().getIdentifier("@raw/"+type+j, "raw", getApplicationContext().getPackageName()), 0);
		}

		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				
				// Only the last sample queued, sound_vacio, hides the dialog and plays the topic
				// sound; all other completions are ignored.
				if(sampleId==sound_vacio){
					//ocultar progress
					hideProgressDialog();
					sing_topic();
				}
				
			}
		});

		// Queued after the listener is registered, so its completion callback cannot be missed.
		sound_vacio=soundPool.load(Learn.this,R.raw.vacio, 0);
	}


	/**
	 * Runs the shared animation on the cell, plays vacio at once, then after
	 * Constantes.wait_sound_vacio milliseconds plays the cell's sound through the tag set in
	 * getView.
	 */
	private void sing_letter(final LinearLayout ll){
		ll.startAnimation(animation_sound);

		//reproducir sonido vacio
		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				//reproducir sonido
				soundPool.play(sounds[(Integer)ll.getTag()] , 1, 1, 1, 0, 1);

			}
		},Constantes.wait_sound_vacio);

	}


	/**
	 * Same two-step playback as sing_letter, but with a fixed 500 ms gap and sounds[0], the topic
	 * sound.
	 */
	private void sing_topic(){

		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				//reproducir sonido
				soundPool.play(sounds[0] , 1, 1, 1, 0, 1);

			}
		},500);


	}

	/**
	 * Called from onAnimationStart so that taps are ignored while the shared animation runs.
	 */
	private void disable_iv(){
		gridview.setEnabled(false);
		gridview.setClickable(false);
	}


	private void enabled_iv(){
		gridview.setEnabled(true);
		gridview.setClickable(true);
	}

	//mostrar dialog
	public void showProgressDialog(Context c) { 
		// Not cancelable, so the spinner stays until hideProgressDialog runs from the load
		// callback or from onDestroy.
		pd=new ProgressDialog(c);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();
	}
	
	//ocultar dialog
	public void hideProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd=null;
		}
	}


	@Override
	public void onBackPressed() {
		soundPool.release();
		close_app=false;
		Intent intent=new Intent(Learn.this,Topics.class);
		//envio=learn
		intent.putExtra("envio", "learn");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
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

		// exit_app ends up true only when the screen pauses without passing through home or back;
		// commit writes synchronously.
		if(!close_app){
			Editor editor1=prefs.edit();
			editor1.putBoolean("exit_app", false);
			editor1.commit();

		}else{
			Editor editor=prefs.edit();
			editor.putBoolean("exit_app", true);
			editor.commit();

		}

	}

	@Override
	public void onResume(){
		super.onResume();
		//Set screen name.
		mTracker.setScreenName(getPackageName()+"."+getClass().getSimpleName());

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Each return to the screen rearms close_app and resets exit_app to false.
		close_app=true;
		Editor editor=prefs.edit();
		editor.putBoolean("exit_app", false);
		editor.commit();

	}


	//MYADAPTER
	@SuppressWarnings("deprecation")
	public class MyAdapter extends BaseAdapter {

		private Context mContext;
		private Typeface myFont;
		private Integer mynum;
		private String mytype;
		private Double mywidth;
		private int mywidth_topic;
		private  LinearLayout.LayoutParams lp;
		

		public MyAdapter(Context c,int width_topic,Double width,Typeface myFont,Integer num,String type) {
			this.mContext = c;
			this.mywidth=width;
			this.mywidth_topic=width_topic;
			this.myFont=myFont;
			this.mynum=num;
			this.mytype=type;
			
			// With a 342-pixel cell, above 7 inches the inner layout is 342 x 342, otherwise 342 x
			// 410 (410.4 truncated).
			if(inches>7){
				lp = new LinearLayout.LayoutParams(mywidth_topic,mywidth_topic*1);
			}else{
				lp = new LinearLayout.LayoutParams(mywidth_topic,(int) (mywidth_topic*1.2));
			}

			
		}


		@Override
		public int getCount() {
			// Cells occupy positions 0..num-1; getItem and getItemId just return the position.
			return mynum;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = new View(mContext);

				convertView=getLayoutInflater().inflate(R.layout.mygrid, parent, false);
			}
			LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.llhijo);

			LinearLayout ll2=(LinearLayout)convertView.findViewById(R.id.llnieto);

			//LAYOUT PARAM
			ll2.setLayoutParams(lp);
			
			ImageView iv = (ImageView)convertView.findViewById(R.id.iv);
			TextView tv = (TextView)convertView.findViewById(R.id.tv);



			// Drawables and strings use 1-based names, so position 0 shows type1, and index 0
			// stays with the header.
			iv.setImageResource(getResources().getIdentifier("@drawable/"+(mytype)+(position+1), "drawable", getApplicationContext().getPackageName()));
			tv.setText(getResources().getIdentifier("@string/"+(mytype)+(position+1), "string", getApplicationContext().getPackageName()));

			// Tag position+1 lines up with sounds, whose slot 0 holds the topic sound.
			ll.setTag(position+1);

			//font
			tv.setTypeface(myFont);

			// The pixel text size scales with the full screen width, not with the cell width.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_grid*mywidth)); 

			return convertView;
		}

	}




}
