/*
 * Runs the app's start menu. It keeps the music stream audible, wires the menu icons to share,
 * rate, info, store pages and analytics events, and opens the topics screen from the play button
 * or either title image. onCreate branches on the "envio" extra. Coming back from topics without a
 * recorded rating schedules the rate popup after 2500 ms; with no extra at all, it animates the
 * play button and reports the star total. close_activity, set in onPause, suppresses delayed work
 * once the screen is paused. close_app decides what onPause writes to the "exit_app" preference.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

public class Main extends Activity implements OnTouchListener{

	
	/**
	 * Preferences file "MisPreferencias", opened in onCreate; the click handlers and lifecycle
	 * methods read and write flags in it and commit each change synchronously.
	 */
	private SharedPreferences prefs;
	/**
	 * Size in pixels of the main layout, read when play is pressed and saved to preferences under
	 * the same names.
	 */
	private int altura_ll_principal,anchura_ll_principal;


	private ImageView info,star,more_apps,share,play,link_espanol_castellano,landscape_portrait,titulo,titulo2,more;
	
	/**
	 * close_app is true from onResume until a navigation to topics clears it; onPause stores it as
	 * "exit_app". close_activity is false from onCreate until onPause, and the delayed runnables
	 * check it before acting.
	 */
	private boolean close_app,close_activity;

	Point p;

	/**
	 * Animation resource ids, filled and shuffled by animation_play; only the first entry after
	 * the shuffle is played.
	 */
	private ArrayList<Integer> listAnimation = new ArrayList<Integer>();

	/**
	 * Value from obtainsize.getHypotenusePixels, used as the base for text sizes: each size is
	 * this times a factor, so 1000 times 0.035 gives 35 px.
	 */
	private double hypotenuse;
	/**
	 * Analytics tracker taken from the application object; most click handlers send a ui_action
	 * event through it before acting.
	 */
	private Tracker mTracker;

	private void test(){
		

		Editor editor = prefs.edit();
	}

     
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Called right after setContentView so the entry and exit animations apply to the
        // transition into this screen.
        overridePendingTransition(R.anim.entrada,R.anim.salida);
        
        //Get the tracker instance to send your analytics(screen,events) to Google Analytics account.
        mTracker = ((MyApplication)getApplication()).getDefaultTracker();
        
		
		prefs = getSharedPreferences("MisPreferencias",MODE_PRIVATE);
		
		//       ---    Configuramos el minimo volumen con el que se aprende         ----
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		Integer maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// A muted music stream is raised to half its maximum using integer division, so a maximum
		// of 15 becomes 7; any nonzero volume is left as it is.
		if (currentVolume<1){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);		    
		}

	    // Identificamos los objetos
		LinearLayout ll_titulo = (LinearLayout) findViewById (R.id.ll_titulo);


		link_espanol_castellano=(ImageView)findViewById(R.id.link_espanol_castellano);
		
		// The link is hidden when the other package has a launch intent or the flag was already
		// saved. Saving the flag here keeps the link hidden on later launches even if that app is
		// removed.
		if(isAppInstalled("com.weltano.learnspanish")==true||prefs.getBoolean("download_spanish_castellano", false)==true){
			link_espanol_castellano.setVisibility(View.INVISIBLE);
			
			Editor editor = prefs.edit();
			editor.putBoolean("download_spanish_castellano", true);
			editor.commit();     
			
		}else{		

			link_espanol_castellano.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Records the flag before opening the store page, so the link is hidden the
					// next time this screen is created.
					Editor editor = prefs.edit();
					editor.putBoolean("download_spanish_castellano", true);
					editor.commit(); 

					//---  Tracker static event in google analytics
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("ui_action")
					.setAction("button_press")
					.setLabel("button_link_castellano")
					.build());

					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.weltano.learnspanish"));
					startActivity(goToMarket);
				}
			});
		}



		share=(ImageView)findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//---  Tracker static event in google analytics
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_share")
				.build());
				// The chooser gets an empty title and lets the user pick any app that accepts
				// plain text.
				startActivity(Intent.createChooser(createShareIntent(), ""));				
			}
		});
		star=(ImageView)findViewById(R.id.star);
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//---  Tracker static event in google analytics
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_rate")
				.build());
				initiatePopupRate ();				
			}
		});
		more_apps=(ImageView)findViewById(R.id.more_apps);
		more_apps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

				//---  Tracker static event in google analytics
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_moreapps")
				.build());

				Intent intent = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://search?q=pub:weltano"));
				startActivity(intent);				
			}
		});

		info=(ImageView)findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//---  Tracker static event in google analytics
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_info")
				.build());
				initiatePopupInfo ();
			}
		});

		play=(ImageView)findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//identificamos la tabla contenedora de toda la aplicacion.
				
		    		
			    LinearLayout ll_principal = (LinearLayout)findViewById(R.id.llPrincipal);

				
				
				//   ---      Guardamos la altura y anchura de la distribucion principal de la aplicacion
				altura_ll_principal = ll_principal.getHeight();
				anchura_ll_principal = ll_principal.getWidth();
				
				Editor editor= prefs.edit();
				editor.putInt("altura_ll_principal", altura_ll_principal);
				editor.putInt("anchura_ll_principal", anchura_ll_principal);
				editor.commit();
				
				
				//Para que el evento onPause sea diferente y no tenga en cuenta la aplicacion. 
				   close_app=false;   
				   
		   		Intent i = new Intent(Main.this,Topics.class);
		   		// The "main" extra tells topics that the start menu launched it.
		   		i.putExtra("envio", "main");//Para decir que llego desde el menu y asignar un nivel diferente
				startActivity(i);						   
				// Finishing removes the menu from the back stack; topics passes "envio" back when
				// it reopens it.
				finish();
		    	
		    }		    
		});
		
		titulo=(ImageView)findViewById(R.id.titulo);
		// Both title images use this activity's onTouch, which behaves like the play button
		// without saving the layout size.
		titulo.setOnTouchListener(this);
		
		titulo2=(ImageView)findViewById(R.id.titulo2);
		titulo2.setOnTouchListener(this);
		
		// Must be set before links_other_apps and the popups, because every text size they apply
		// is derived from it.
		hypotenuse = obtainsize.getHypotenusePixels(this);
		
		//       ---     Cambiamos el  tipo de letra para toda la aplicacion      ---
		Typeface.createFromAsset(getAssets(),"fonts/quicksand.otf");


		
		
		
		
		links_other_apps();
		
		
		// Reset on each creation so runnables posted below can run until the next pause.
		close_activity=false;
		
		 //Si tiene envio distinto de null significa que llego desde un nivel superior		
        if (getIntent().getStringExtra("envio")!=null){
    		
    		String envio = getIntent().getStringExtra("envio");
    	
    		//Llego desde topics
    		if (envio.equals("topics")&&!prefs.getBoolean("rate_googlePlay", false)){
    			
    				Handler handler = new Handler();
    				// Runs on the main thread after 2500 ms; if the screen was paused in that
    				// interval, the popup is not shown.
    				handler.postDelayed(new Runnable(){
    					public void run(){
    						if (!close_activity){
    							initiatePopupRate();
    							
    						}
    						
    					}
    				}, 2500);
    			
    		} 
        	
        	
        	
        }else{
        	
        	// No extra means a fresh launch, so the play button gets an animation and the star
        	// total is reported once.
        	animation_play();
        	send_num_estrellas_analytics();
        }
        
        //Acotamos los estudios premium
        if(prefs.getBoolean("isPremium", false)){
			titulo2.setImageResource(R.drawable.titulo2); 
		}else{
			titulo2.setImageResource(R.drawable.titulo2);
		}
        
        
        checkupdate();
    }


	/**
	 * Navigation fires on ACTION_DOWN, not on release. Returning true consumes every touch event,
	 * so these views never handle the touch themselves.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		
		case R.id.titulo:
				
			
			if (event.getAction()==MotionEvent.ACTION_DOWN){
				
				close_app=false; 
				
		   		Intent i = new Intent(Main.this,Topics.class);
		   		i.putExtra("envio", "main");//Para decir que llego desde el menu y asignar un nivel diferente
				startActivity(i);						   
				finish();
					
					
			}
			break;
		case R.id.titulo2:
			if (event.getAction()==MotionEvent.ACTION_DOWN){
				
				close_app=false; 
				
		   		Intent i = new Intent(Main.this,Topics.class);
		   		i.putExtra("envio", "main");//Para decir que llego desde el menu y asignar un nivel diferente
				startActivity(i);						   
				finish();
					
					
			}
			break;
		default:
			break;
		}
		
		return true;
		
	}
	
		
	/**
	 * Builds a plain-text share message: the app name between smileys, a newline, then the store
	 * page address formed from this app's package name.
	 */
	private Intent createShareIntent(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		String sAux = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
		sAux =  ":-)  " + getResources().getString(R.string.app_name) + "  (-:\n" + sAux;
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
		shareIntent.setType("text/plain");

		return shareIntent;

	}
	
	
	/**
	 * ACTION_SENDTO with a mailto URI limits the choices to mail apps; the subject is the app
	 * name.
	 */
	private Intent createMailIntent(){
		Intent Email = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto","contact@studio.example", null));
        Email.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        Email.putExtra(android.content.Intent.EXTRA_TEXT,
  		      "Hi contact@studio.example , " + "\n" + ".....");
        
        Email.putExtra(android.content.Intent.EXTRA_EMAIL, "contact@studio.example");  
		return Email;

	}
	
	/**
	 * Counts a package as installed only if it has a launch intent, so an installed package with
	 * no launcher activity reads as absent.
	 */
	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = getApplicationContext().getPackageManager();
	    Intent mIntent = pm.getLaunchIntentForPackage(packageName);
	    if (mIntent != null) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	
	/**
	 * Fills the cross-promotion tiles. Each entry holds a package name, a drawable name and a
	 * string name. The current app's package is removed, the rest are shuffled, and the first
	 * seven fill the seven tiles used. With this app's package in the list of eight, exactly seven
	 * remain.
	 */
	@SuppressWarnings("unchecked")
	private void links_other_apps(){
		
        //    ---  Funcion necesaria para poder cargar la font y posteriormente aplicarla a todos los tv y b de este layout.  Lo hacemos mediante for.   ---
    	Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/quicksand.otf");
        
		//---  Creamos layouts
		LinearLayout ll_learnenglish = (LinearLayout) findViewById(R.id.learnusenglish_button);
	    TextView text_learnenglish = (TextView) findViewById(R.id.learnusenglish_tv);
	    text_learnenglish.setTypeface(tf);
		// Smallest text factor, applied to the same base as every other label on the screen.
		text_learnenglish.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_veryverysmall));
		ll_learnenglish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//---  Tracker static event in google analytics
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_exit_learnusenglish")
				.build());

				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=com.weltano.learnamericanenglish.forkidsandbeginners"));
				startActivity(goToMarket);
			}
		});	
		
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.moreapps_button1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.moreapps_button2);
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.moreapps_button3);
		LinearLayout ll4 = (LinearLayout) findViewById(R.id.moreapps_button4);
		LinearLayout ll5 = (LinearLayout) findViewById(R.id.moreapps_button5);
		LinearLayout ll6 = (LinearLayout) findViewById(R.id.moreapps_button6);
		LinearLayout ll7 = (LinearLayout) findViewById(R.id.moreapps_button7);
		LinearLayout ll8 = (LinearLayout) findViewById(R.id.moreapps_button8);
		
		ImageView iv1 = (ImageView) findViewById(R.id.moreapps_iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.moreapps_iv2);
		ImageView iv3 = (ImageView) findViewById(R.id.moreapps_iv3);
		ImageView iv4 = (ImageView) findViewById(R.id.moreapps_iv4);
		ImageView iv5 = (ImageView) findViewById(R.id.moreapps_iv5);
		ImageView iv6 = (ImageView) findViewById(R.id.moreapps_iv6);
		ImageView iv7 = (ImageView) findViewById(R.id.moreapps_iv7);
		ImageView iv8 = (ImageView) findViewById(R.id.moreapps_iv8);
		
		TextView text1 = (TextView) findViewById(R.id.moreapps_tv1);
		TextView text2 = (TextView) findViewById(R.id.moreapps_tv2);
		TextView text3 = (TextView) findViewById(R.id.moreapps_tv3);
		TextView text4 = (TextView) findViewById(R.id.moreapps_tv4);
		TextView text5 = (TextView) findViewById(R.id.moreapps_tv5);
		TextView text6 = (TextView) findViewById(R.id.moreapps_tv6);
		TextView text7 = (TextView) findViewById(R.id.moreapps_tv7);
		TextView text8 = (TextView) findViewById(R.id.moreapps_tv8);
		
		
		LinearLayout[] arrayLL = new LinearLayout[] {ll1,ll2,ll3,ll4,ll5,ll6,ll7};
		ImageView[] arrayIV = new ImageView[] {iv1,iv2,iv3,iv4,iv5,iv6,iv7};
		TextView[] arrayTV = new TextView[] {text1,text2,text3,text4,text5,text6,text7};
		
		final String[] array_spanish={"com.weltano.learnspanish","ic_launcher_learnspanish","learnspanish"};
		final String[] array_learnenglish={"com.weltano.english.kids.learn.game","ic_launcher_learnenglish","learnenglish"};
		final String[] array_learnspanishmex={"com.weltano.learnmexicanspanishfree.game","ic_launcher_learnspanishmex","learnspanishmex"};
		final String[] array_italian={"com.weltano.italian.kids.learn.game","ic_launcher_learnitalian","learnitalian"};
		final String[] array_portuguese={"com.weltano.learnportuguesefree.game","ic_launcher_learnportuguese","learnportuguese"};
		final String[] array_french={"com.weltano.learnfrenchfree.game","ic_launcher_learnfrench","learnfrench"};
		final String[] array_german={"com.weltano.learngerman","ic_launcher_learngerman","learngerman"};
		final String[] array_chinese={"com.weltano.learnchineseforbeginners","ic_launcher_learnchinese","learnchinese"};
		ArrayList<String[]> listMoreAppPackage = new ArrayList<String[]>();
		listMoreAppPackage.add(array_learnenglish);
		listMoreAppPackage.add(array_german);
		listMoreAppPackage.add(array_italian);
		listMoreAppPackage.add(array_spanish);
		listMoreAppPackage.add(array_learnspanishmex);
		listMoreAppPackage.add(array_french);
		listMoreAppPackage.add(array_portuguese);
		listMoreAppPackage.add(array_chinese);
		
		//  --- remove the package app
		for(int i=0;i<listMoreAppPackage.size();i++){
			// Removing an entry shifts later indexes, so the loop stops after the first match.
			if ( listMoreAppPackage.get(i)[0].equals(this.getPackageName()) ){
				listMoreAppPackage.remove(i);
				break;
			}
		}
		
		
		// A new random order on each creation changes which apps appear and in which slot.
		Collections.shuffle(listMoreAppPackage);
		

		for(int i=0; i<arrayIV.length; i++) {
			
			ImageView iv=arrayIV[i];
			TextView tv=arrayTV[i];
			
			// Index 1 is the drawable name and index 2 the string name; both are resolved at
			// runtime through getIdentifier in this app's package.
			String str_iv = listMoreAppPackage.get(i)[1];
			String str_iv_name = listMoreAppPackage.get(i)[2];
			
			iv.setImageResource(getResources().getIdentifier("@drawable/"+str_iv, "drawable", getApplicationContext().getPackageName()));
			tv.setText(getResources().getIdentifier("@string/"+str_iv_name, "string", getApplicationContext().getPackageName())); 
			tv.setTypeface(tf);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_veryverysmall));
			
		}
		
		for(int i=0; i<arrayLL.length; i++) {
		
			LinearLayout ll=arrayLL[i];
			String package_name = listMoreAppPackage.get(i)[0];
			// The package name is stored as the view tag so one listener body can read back which
			// app the tile points to.
			ll.setTag(package_name);

			ll.setOnClickListener(new View.OnClickListener() {		
				
				@Override
				public void onClick(View v) {
					//---  Tracker static event in google analytics
					String name_analytics=" ";
					// The analytics label comes from the first substring that matches, checked in
					// this order; a tag containing "italian" gives "button_exit_learnitalian", and
					// no match leaves a single space.
					if(v.getTag().toString().contains("italian")){
						name_analytics="learnitalian";
					}else if(v.getTag().toString().contains("spanish")){
						name_analytics="learnspanish";
					}else if(v.getTag().toString().contains("english.kids")){
						name_analytics="learnenglish";
					}else if(v.getTag().toString().contains("german")){
						name_analytics="learngerman";
					}else if(v.getTag().toString().contains("french")){
						name_analytics="learnfrench";
					}else if(v.getTag().toString().contains("portuguese")){
						name_analytics="learnportuguese";
					}else if(v.getTag().toString().contains("chinese")){
						name_analytics="learnchinese";
					}else if(v.getTag().toString().contains("mexican")){
						name_analytics="learnspanishmex";
					}
					
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("ui_action")
					.setAction("button_press")
					.setLabel("button_exit_"+name_analytics)
					.build());
					
					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=" + v.getTag().toString()));
					startActivity(goToMarket);
				}
			});
			 
			
			
		}
		
	}
	
	
	
    /**
     * Shows the full-screen rating popup over the decor view. OK and NO both record
     * "rate_googlePlay" true, which stops the delayed popup when the user returns from topics.
     * LATER and close only dismiss it, so it can appear again.
     */
    private void initiatePopupRate() {
        LayoutInflater li = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_rate, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // color de fondo semitransparente
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
        // Focusable lets the popup take key input, such as back, while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        
        TextView tv=(TextView)popupView.findViewById(R.id.rate_googleplay_tv);
        
		//    ---  Establecemos las fuentes de texto            ---
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/quicksand.otf");
		tv.setTypeface(tf);
		
		// Each label in the popup gets its own factor of the same base size; the two smaller
		// buttons use a literal 0.035.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_medium));
		
		TextView tv2=(TextView)popupView.findViewById(R.id.button_rate);
		tv2.setTypeface(tf);
		
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_verybig));
		
		TextView tv3=(TextView)popupView.findViewById(R.id.button_no);
		tv3.setTypeface(tf);
		
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*0.035));
		
		TextView tv4=(TextView)popupView.findViewById(R.id.button_later);
		tv4.setTypeface(tf);
		
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*0.035));




		//---  Tracker al llegar al pop up de rate
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("ui_action")
		.setAction("show_popup_rate")
		.setLabel("main")
		.build());
        
        tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View go) {
				//---  Tracker al dar al boton OK en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_rateOK")
				.build());
				
				// Committed before leaving for the store so the rating flag survives even if the
				// app is closed there.
				Editor editor = prefs.edit();
				editor.putBoolean("rate_googlePlay", true);
				editor.commit();     				

				

				Intent goToMarket = new Intent(Intent.ACTION_VIEW).
						setData(Uri.parse("market://details?id=" + getPackageName()));				
				startActivity(goToMarket);

				// Dismissed after startActivity so the popup is gone when the user comes back.
				popupWindow.dismiss();
				
			}
		});
        tv3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View NO) {
				//---  Tracker al dar al boton NO en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_rateNO")
				.build());
				// Declining stores the same flag as rating, so neither answer leads to the popup
				// being scheduled again.
				Editor editor = prefs.edit();
				editor.putBoolean("rate_googlePlay", true);
				editor.commit();
			    
				popupWindow.dismiss();
			}
		});
        tv4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View LATER) {
				//---  Tracker al dar al boton LATER en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_rateLATER")
				.build());
				
				
				popupWindow.dismiss();
			}
		});
        
        ImageView close=(ImageView)popupView.findViewById(R.id.close);
        
        close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View close) {
				//---  Tracker al dar al boton close en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_rateCLOSE")
				.build());
				
				
				popupWindow.dismiss();
			}
		});
        // Centered on the decor view; the popup fills the screen because of the MATCH_PARENT
        // sizes.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);         
    }
    
    /**
     * Shows the full-screen info popup with eight labels in one font and size. The third label
     * opens a mail chooser, the sixth opens the privacy page in a browser, and the close image
     * dismisses the popup.
     */
    private void initiatePopupInfo() {
        LayoutInflater li = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_info, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // color de fondo semitransparente
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        
        TextView tv1 = (TextView)popupView.findViewById(R.id.info1);
        TextView tv2 = (TextView)popupView.findViewById(R.id.info2);
        TextView tv3 = (TextView)popupView.findViewById(R.id.info3);
        TextView tv4 = (TextView)popupView.findViewById(R.id.info4);
        TextView tv5 = (TextView)popupView.findViewById(R.id.info5);
        TextView tv6 = (TextView)popupView.findViewById(R.id.info6);
        TextView tv7 = (TextView)popupView.findViewById(R.id.info7);
        TextView tv8 = (TextView)popupView.findViewById(R.id.info8);

		//    ---  Establecemos las fuentes de texto            ---
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/quicksand.otf");
		tv1.setTypeface(tf);
		tv2.setTypeface(tf);
		tv3.setTypeface(tf);
		tv4.setTypeface(tf);
		tv5.setTypeface(tf);
		tv6.setTypeface(tf);
		tv7.setTypeface(tf);
		tv8.setTypeface(tf);
		

		
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
		tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
       
        tv3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Goes through a chooser, so the user picks the mail app.
				startActivity(Intent.createChooser(createMailIntent (), ""));
				
			}
		}); 

        tv4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        tv6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//---  Tracker al dar al boton privacy en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_privacypolicy")
				.build());
				
				
				// A plain ACTION_VIEW on a web address opens it in whatever app handles it.
				Intent i = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("http://www.studio.example/privacy/index.html"));
				startActivity(i);
				
			}
		});
        
        
        ImageView close=(ImageView)popupView.findViewById(R.id.close);        
        
        close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//---  Tracker al dar al boton close en el popup
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("button_press")
				.setLabel("button_infoCLOSE")
				.build());
				
				
				popupWindow.dismiss();
			}
		});
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);        
    }


    //Envia a analytics el numero total de estrellas conseguidas
	private void send_num_estrellas_analytics(){
		SQLiteHelper usdbh =
    			new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);


        SQLiteDatabase db = usdbh.getWritableDatabase();	   

		Cursor cursor1 = db.rawQuery("SELECT * FROM Statistics WHERE star1=1 ", null);
		Cursor cursor2 = db.rawQuery("SELECT * FROM Statistics WHERE star2=1 ", null);
		Cursor cursor3 = db.rawQuery("SELECT * FROM Statistics WHERE star3=1 ", null);
		int num_estrellas = 0;

		// getCount does not depend on cursor position, so the short-circuit only gates the sum; if
		// all three cursors are empty the total stays 0.
		if(cursor1.moveToFirst()||cursor2.moveToFirst()||cursor3.moveToFirst()){

			num_estrellas = cursor1.getCount() + cursor2.getCount() + cursor3.getCount();
		}
		
		// Cursors and the database are closed before anything is sent, so no handle outlives this
		// method.
		cursor1.close();
		cursor2.close();
		cursor3.close();
		db.close();
		usdbh.close();

		//---  Tracker static event in google analytics

		
		if(num_estrellas==0){
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("num_estrellas")
			.setAction("0")
			.setLabel("0")
			.setValue(1)
			.build());
		}else{
			// The action is the total divided by 10 with "1" appended, and the label is the exact
			// total. For example, 25 stars give action "21" and label "25", and 7 stars give
			// action "01".
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("num_estrellas")
			.setAction(String.valueOf(num_estrellas/10)+"1")
			.setLabel(String.valueOf(num_estrellas))
			.setValue(1)
			.build());
		}
		

	
	}
     
	/**
	 * Appends seven animation ids, shuffles them and loads the first with the application context,
	 * then starts it on the play button after 1000 ms unless the screen was paused in between.
	 */
	private void animation_play(){

    	listAnimation.add(R.anim.vibrate2);listAnimation.add(R.anim.bounce);
    	listAnimation.add(R.anim.rotate);listAnimation.add(R.anim.together);
    	listAnimation.add(R.anim.salida);
    	listAnimation.add(R.anim.in_out);
    	listAnimation.add(R.anim.in_out2);

		//---  we randomize the animations
		Collections.shuffle(listAnimation);

		final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run(){
				if (!close_activity){
					play.startAnimation(animation);
				}

			}
		}, 1000);
	}
    
    /**
     * Reports a screen view named after the package plus this class's simple name. It also marks
     * the app as not exited and arms close_app for the next pause.
     */
    @Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    String className = this.getClass().getSimpleName();
    	mTracker.setScreenName(this.getPackageName()+"."+className);
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	    close_app=true;
	    Editor editor = prefs.edit();
		editor.putBoolean("exit_app", false);		
		editor.commit();
		
	   
	}
    
    
    	
	
	/**
	 * Any pause not preceded by a navigation to topics writes "exit_app" true; that includes going
	 * home and opening the store or a chooser. A pause after play or a title tap writes false.
	 */
	@Override
	protected void onPause() {
	    super.onPause();  // Always call the superclass method first
	    
	    // Set before the branch so runnables still waiting on the handler skip their work from now
	    // on.
	    close_activity=true;
	    
	    
	    if (!close_app){
	    
	    	Editor editor = prefs.edit();
			editor.putBoolean("exit_app", false);		
			editor.commit();
	    	
	    }else{
	    	
	    	Editor editor = prefs.edit();
			editor.putBoolean("exit_app", true);		
			editor.commit();
	    }

	}
	
	
	public void checkupdate(){
	}
}
