/*
 * Shows a lesson topic as a four-column grid of image-only cards and speaks each card when it is
 * tapped. onCreate reads the topic prefix and the card count from the intent, then posts a
 * 1.5-second timer that closes the spinner and speaks the topic. After that it builds the header
 * and the grid, and it queues the sounds last in load_sounds. A tap runs the shared animation,
 * which keeps the grid disabled until 100 ms after it ends, and plays the sound indexed by the
 * cell's tag. onResume and onPause keep exit_app in step with close_app.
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
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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

public class Learn_Abc extends Activity {

	private GridView gridview;

	private String type;
	private Animation animation_sound;


	/**
	 * Sample id of R.raw.vacio, played before each spoken sound.
	 */
	int sound_vacio;



	/**
	 * Card count from the "num" extra; sounds holds num+1 ids, with slot 0 for the topic sound.
	 */
	private int num;


	private TextView tv_head;

	private SharedPreferences prefs;

	/**
	 * True while the screen is showing, and cleared by the home button and the back key so onPause
	 * stores exit_app as false.
	 */
	private Boolean close_app;


	private ImageView home;

	/**
	 * Screen diagonal; the adapter makes cells square above 7 and 1.2 times taller than wide
	 * otherwise.
	 */
	private double inches;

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
		setContentView(R.layout.learn_abc);
		overridePendingTransition(R.anim.entrada, R.anim.salida);
		showProgressDialog(Learn_Abc.this);

		//delay1.5seg
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				hideProgressDialog();
				sing_topic();


			}
		},1500);

		//google analytics
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		//setup volumen
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//sharepreference
		prefs =getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		//INTENT
		Intent intent=getIntent();

		type=intent.getStringExtra("type");
		// Throws NumberFormatException if the extra is missing or not numeric.
		num=Integer.parseInt(intent.getStringExtra("num"));



		//FUENTE
		Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

		//SIZE
		double width=obtainsize.getWidthPixels(Learn_Abc.this);

		//WITHOUT INSETS
		DisplayMetrics metrics = new DisplayMetrics();

		// Cell width comes from the display metrics, while the header size uses obtainsize.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int items=4;
		double padd=0.9;

		// Four columns share 90%: a 1080-pixel display gives (1080 * 0.9) / 4 = 243 pixels per
		// cell, truncated to int.
		int width_icon=(int) ((metrics.widthPixels*padd)/items);

		inches=obtainsize.getinches(Learn_Abc.this);


		//HOME
		home=(ImageView)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Releases the sounds and clears close_app before returning to Topics with
				// envio=learn.
				soundPool.release();
				close_app=false;
				Intent intent2=new Intent(Learn_Abc.this,Topics.class);
				intent2.putExtra("envio", "learn");
				startActivity(intent2);
				finish();
				overridePendingTransition(R.anim.entrada, R.anim.salida);
			}
		});


		//HEADS
		tv_head=(TextView)findViewById(R.id.tv_head);
		// The header string is found by name as type plus "0", matching sounds[0].
		tv_head.setText(getResources().getIdentifier("@string/"+type+"0", "string", getApplicationContext().getPackageName()));

		//SIZE
		double hypotenuse=obtainsize.getHypotenusePixels(Learn_Abc.this);

		//SIZE
		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_head*hypotenuse));

		//FONT
		tv_head.setTypeface(myfont);

		//COLOR
		background_head=(LinearLayout) findViewById(R.id.background_head);

		background_head.setBackgroundResource(R.drawable.shape_head_blue);


		//GRIDVIEW
		gridview= (GridView)findViewById(R.id.gridview);


		//adaptador
		gridview.setAdapter(new MyAdapter(Learn_Abc.this,width_icon,width,myfont,num,type));

		//click son
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LinearLayout ll=(LinearLayout) arg1;
				// The clicked view is the cell root, whose tag holds its 1-based sound index.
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

		// One shuffled animation is loaded and then reused for every tap on this screen.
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

				// The 100 ms delay keeps taps disabled briefly after the animation ends.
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
		// Ads load unless isPremium was stored as true; otherwise the banner is hidden.
		if(!premium){
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		}else{
			adView.setVisibility(View.GONE);
		}

		load_sounds();

	}

	private void load_sounds(){
		//SOUND
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		//array sound
		sounds=new int[num+1];


		//carga en el array tantos sonidos como num+1
		for(int j=0;j<num+1;j++){
			// Raw names are type plus index: 0 is the topic sound, and 1..num match the cell tags.
			sounds[j]=soundPool.load(Learn_Abc.this,getResources().getIdentifier("@raw/"+type+j, "raw", getApplicationContext().getPackageName()), 0);
		}

		// No load listener is set here, so the 1500 ms timer alone decides when the topic plays.
		sound_vacio=soundPool.load(Learn_Abc.this,R.raw.vacio, 0);

	}


	/**
	 * Plays the animation and vacio at once, then the tagged cell sound after
	 * Constantes.wait_sound_vacio milliseconds.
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
	 * vacio first, then sounds[0] 500 ms later.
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
	 * Called when the animation starts, so further taps are ignored until enabled_iv runs.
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
		pd=new ProgressDialog(c);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		// The spinner cannot be dismissed by the user; only hideProgressDialog closes it.
		pd.setCancelable(false);
		pd.show();
	}

	//ocultar dialog
	public void hideProgressDialog() {
		// Nulling pd makes repeated calls from the timer and onDestroy harmless.
		if (pd != null) {
			pd.dismiss();
			pd=null;
		}
	}


	@Override
	public void onBackPressed() {
		// Same exit path as the home button.
		soundPool.release();
		close_app=false;
		Intent intent=new Intent(Learn_Abc.this,Topics.class);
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

		// exit_app becomes true only when the screen pauses with close_app still set, meaning it
		// was not left through home or back.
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

		// Rearms close_app and clears exit_app each time the screen returns.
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
			mContext = c;
			mywidth=width;
			mywidth_topic=width_topic;
			this.myFont=myFont;
			mynum=num;
			mytype=type;

			// With a 243-pixel cell: 243 x 243 above 7 inches, otherwise 243 x 291 (291.6
			// truncated).
			if(inches>7){
				lp = new LinearLayout.LayoutParams(mywidth_topic,mywidth_topic*1);
			}else{
				lp = new LinearLayout.LayoutParams(mywidth_topic,(int) (mywidth_topic*1.2));
			}


		}


		@Override
		public int getCount() {
			// num cells at positions 0..num-1.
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

				convertView=getLayoutInflater().inflate(R.layout.mygrid_abc, parent, false);
			}
			LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.llhijo);

			LinearLayout ll2=(LinearLayout)convertView.findViewById(R.id.llnieto);

			//LAYOUT PARAM
			ll2.setLayoutParams(lp);

			ImageView iv = (ImageView)convertView.findViewById(R.id.iv);

			// Images use 1-based names, so position 0 shows type1.
			iv.setImageResource(getResources().getIdentifier("@drawable/"+(mytype)+(position+1), "drawable", getApplicationContext().getPackageName()));

			// The tag position+1 is the index into sounds read by sing_letter.
			ll.setTag(position+1);

			return convertView;
		}

	}




}
