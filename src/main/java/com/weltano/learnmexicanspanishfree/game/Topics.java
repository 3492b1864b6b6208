/*
 * Shows the grid of learning topics with each topic's star level, plus the bronze, silver and gold
 * trophy cells, and a header bar that counts stars and trophy bonuses earned out of the maximum
 * possible. onCreate first calls update_statistics, which reads the Statistics and Trophy tables
 * and sets the trophy flags, then get_stars_topic, which fills topics_star; the grid adapter reads
 * both when it draws cells, so both must run before setAdapter. Tapping a topic opens a popup
 * whose learn button and touch-mapped minigame image launch the chosen activity. close_app is set
 * true in onResume and cleared by every navigation handler, and onPause saves it as exit_app. On
 * some visits onCreate also flips an ad flag or offers a rating popup at random.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltano.learnmexicanspanishfree.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnClickListener with an empty onClick; every tap this screen reacts to goes through
 * the anonymous listeners set up in onCreate and in the popups.
 */
public class Topics extends Activity implements OnClickListener {
	/**
	 * topics_name and topics_num are parallel arrays indexed by grid position; the adapter pairs
	 * them into each cell's tag, so they must stay the same length.
	 */
	String num_letters = Constantes.num_letters;
	String topics_name[] = Constantes.topics_name;
	String topics_num[] = Constantes.topics_num;
	/**
	 * Topics in this list use Minigame_special instead of the ordinary minigame and exam
	 * activities, and get the alternate popup images.
	 */
	ArrayList<String> topics_minigame1;
	private GridView gridview;

	/**
	 * True from onResume until a navigation handler here clears it, so onPause can tell whether
	 * leaving came from this screen's own buttons.
	 */
	private boolean close_app;

	private Typeface mFont;
	/**
	 * hypotenuse is the base for pixel text sizes, and inches chooses the grid cell's aspect ratio
	 * in MyAdapter.
	 */
	private double hypotenuse, inches;

	private SharedPreferences prefs;
	private ImageView home;

	private ProgressBar pBExp;
	private LinearLayout background_head, background_pbexperience;

	private Tracker mTracker;

	private ProgressDialog pd;
	private boolean windowfocuschanged;
	private InterstitialAd interstitial;
	/**
	 * Set on the first onPause so that the delayed rating popup does not open once the user has
	 * left this screen.
	 */
	private boolean close_activity;
	SoundPool soundPool;

	/**
	 * Sound id returned by SoundPool.load, played when a locked trophy cell is tapped.
	 */
	int no;

	/**
	 * Star level from 0 to 3 per grid position, written by get_stars_topic; it is sized from
	 * topics_name so its indexes match the adapter positions.
	 */
	int[] topics_star = new int[topics_name.length];

	/**
	 * Set by update_statistics from completed Trophy rows; they unlock the silver and gold cells
	 * and choose the trophy images.
	 */
	private boolean trophy_bronze, trophy_silver, trophy_gold;
	int num_trophies_ok, num_topics_okdb;

	/**
	 * Order matters here: update_statistics and get_stars_topic must fill the trophy flags and
	 * topics_star before the adapter is attached, and the sound pool used by the click handlers is
	 * created at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics);
		overridePendingTransition(R.anim.entrada, R.anim.salida);
		mTracker = ((MyApplication) getApplication()).getDefaultTracker();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		// Get Fonts
		mFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

		// Get screen measurements
		double width = obtainsize.getWidthPixels(this);

		// Each grid cell gets a third of 95% of the screen width; for example, 1080 px gives 1026
		// / 3 = 342 px.
		int mywidth_topic = (int) ((width * 0.95) / 3);
		hypotenuse = obtainsize.getHypotenusePixels(this);
		inches = obtainsize.getinches(this);

		// ---------------------------------------CASTS
		// ----------------------------------------
		background_head = (LinearLayout) findViewById(R.id.background_head);
		background_pbexperience = (LinearLayout) findViewById(R.id.background_pbexperience);
		pBExp = (ProgressBar) findViewById(R.id.pBExp);

		// ---------------------------------------BACKGROUNDS
		// ----------------------------------------
		background_head.setBackgroundResource(R.drawable.shape_head_blue);
		background_pbexperience.setBackgroundResource(R.drawable.shape_head_blue);

		pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));

		// ---------------------------------------HOME
		// ----------------------------------------
		home = (ImageView) findViewById(R.id.home);
		// Releases the sound pool and clears close_app so onPause records this as in-app
		// navigation, then returns to Main with envio set to "topics".
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.release();
				close_app = false;
				Intent intento = new Intent(Topics.this, Main.class);
				intento.putExtra("envio", "topics");
				startActivity(intento);
				finish();
				overridePendingTransition(R.anim.entrada, R.anim.salida);
			}
		});

		topics_minigame1 = new ArrayList<String>();
		for (int i = 0; i < Constantes.topics_minigame1.length; i++) {
			topics_minigame1.add(Constantes.topics_minigame1[i]);
		}

		// Must run before the adapter is built, because the adapter reads the trophy flags this
		// sets.
		update_statistics(width);

		// ---------------------------------------TITLE
		// ----------------------------------------
		TextView title = (TextView) findViewById(R.id.tv_head);
		title.setTypeface(mFont);
		// Title height is 3.5% of the screen diagonal in pixels; a 2000 px diagonal gives 70 px
		// text.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * 0.035));
		String identifier = "@string/topics_text";
		int stringResource = getResources().getIdentifier(identifier, "string", getApplicationContext().getPackageName());
		title.setText(stringResource);

		// Fills topics_star so the first getView calls already pick the right star images.
		get_stars_topic();

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MyAdapter(this, mywidth_topic, width, mFont));
		// Restores the scroll position saved in onPause; with no saved value it falls back to the
		// fresh grid's first visible position.
		gridview.setSelection(prefs.getInt("gv_position", gridview.getFirstVisiblePosition()));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				LinearLayout llgrid = (LinearLayout) v;

				// Each cell's tag is a two-element array holding the topic name and its entry from
				// topics_num, set in MyAdapter.getView.
				String[] tag = (String[]) llgrid.getTag();

				// Trophies unlock in sequence: bronze always opens Exam_trophy, silver needs
				// bronze, and gold needs both bronze and silver; a locked cell only plays the "no"
				// sound.
				if (tag[0].equals("bronze")) {
					Intent intent = new Intent(Topics.this, Exam_trophy.class);
					intent.putExtra("type", "bronze");
					showProgressBar(Topics.this);
					close_app = false;
					startActivity(intent);
					finish();

				} else if (tag[0].equals("silver")) {
					if (trophy_bronze) {
						Intent intent = new Intent(Topics.this, Exam_trophy.class);
						intent.putExtra("type", "silver");
						showProgressBar(Topics.this);
						close_app = false;
						startActivity(intent);
						finish();

					} else
						soundPool.play(no, 1, 1, 1, 0, 1);

				} else if (tag[0].equals("gold")) {
					if (trophy_bronze && trophy_silver) {
						Intent intent = new Intent(Topics.this, Exam_trophy.class);
						intent.putExtra("type", "gold");
						showProgressBar(Topics.this);
						close_app = false;
						startActivity(intent);
						finish();

					} else
						soundPool.play(no, 1, 1, 1, 0, 1);

				} else {
					// Any other tagged cell is a topic, so the mode popup opens with its name and
					// number.
					initiatePopupType(tag[0], tag[1]);
				}
			}
		});

		// This runs only when the screen is reached with an envio extra other than "main". If
		// show_ad is false, a 1-in-3 roll sets it true; otherwise it is reset to false, so a true
		// value always lasts one visit. On the other 2-in-3 rolls, if the rating was never
		// answered, a further 1-in-6 roll schedules the rating popup, giving 2/3 × 1/6 = 1/9 per
		// eligible visit.
		if (getIntent().getStringExtra("envio") != null) {
			if (!getIntent().getStringExtra("envio").equals("main")) {
				if (!prefs.getBoolean("show_ad", false)) {
					Random rnd = new Random();
					int mostrar_ad = rnd.nextInt(3) + 1;

					if (mostrar_ad == 1) {
						Editor e = prefs.edit();
						e.putBoolean("show_ad", true);
						e.commit();

						boolean isPremium = prefs.getBoolean("isPremium", false);

					} else {
						if (!prefs.getBoolean("rate_googlePlay", false)) {
							// nextInt(6) returns 0 to 5, so adding 1 gives 1 to 6 and only the
							// value 1 shows the popup.
							int numero = rnd.nextInt(6) + 1;

							if (numero == 1) {
								Handler handlerPopupRate = new Handler();
								handlerPopupRate.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The popup is posted 2.5 seconds later; this check skips
										// it if onPause has run in the meantime.
										if (!close_activity)
											initiatePopupRate();
									}
								}, 2500L);
							}

						}
					}

				} else {
					Editor e = prefs.edit();
					e.putBoolean("show_ad", false);
					e.commit();
				}

			}
		}

		// Look for your AdView in the layout
		AdView adView = (AdView) findViewById(R.id.adView);
		// Premium users get no banner request, and the view is removed from the layout with GONE.
		if (!prefs.getBoolean("isPremium", false)) {
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}

		load_sounds();
	}

	/**
	 * Shows a full-screen rating prompt and logs its display. The rate and "no" buttons both set
	 * rate_googlePlay, which stops onCreate from offering the prompt again. "Later" and the close
	 * icon only dismiss the popup, so it can appear again on a later visit. Each button logs its
	 * own event label.
	 */
	private void initiatePopupRate() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent because the PopupWindow provides its own window.
		final View popupView = layoutInflater.inflate(R.layout.popup_rate, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		TextView tv_rate = (TextView) popupView.findViewById(R.id.rate_googleplay_tv);
		tv_rate.setTypeface(mFont);
		tv_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));

		TextView tv_rateOK = (TextView) popupView.findViewById(R.id.button_rate);
		tv_rateOK.setTypeface(mFont);
		tv_rateOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_verybig));

		TextView tv_rate_no = (TextView) popupView.findViewById(R.id.button_no);
		tv_rate_no.setTypeface(mFont);
		tv_rate_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * 0.035));

		TextView tv_rate_later = (TextView) popupView.findViewById(R.id.button_later);
		tv_rate_later.setTypeface(mFont);
		tv_rate_later.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * 0.035));

		mTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("show_popup_rate")
				.setLabel("topics").build());

		// Marks the rating as answered before leaving for the store, so onCreate does not roll for
		// the prompt again.
		tv_rateOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Log the event
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
						.setLabel("button_rateOK_topics").build());

				Editor e = prefs.edit();
				e.putBoolean("rate_googlePlay", true);
				e.commit();

				// A market: URI with this app's own package name opens the app's store listing.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(goToMarket);
				popupWindow.dismiss();
			}
		});

		// Answering "no" also sets rate_googlePlay, so the prompt is suppressed exactly as if the
		// user had rated.
		tv_rate_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Log the event
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
						.setLabel("button_rateNO_topics").build());

				Editor e = prefs.edit();
				e.putBoolean("rate_googlePlay", true);
				e.commit();

				popupWindow.dismiss();
			}
		});

		// Only dismisses without touching rate_googlePlay, so the random roll in onCreate can show
		// the prompt again.
		tv_rate_later.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Log the event
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
						.setLabel("button_rateLATER_topics").build());

				popupWindow.dismiss();
			}
		});

		ImageView close = (ImageView) popupView.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Log the event
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
						.setLabel("button_rateCLOSE_topics").build());

				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the intents for every mode up front, each carrying the topic name as "type" and its
	 * number as "num". It then reads the topic's three star flags to pick the minigames image,
	 * with topics in topics_minigame1 using the _2 variants. The image's touch listener maps the
	 * tap position to exam or minigame, and the learn button opens the topic's learn screen.
	 */
	private void initiatePopupType(final String topic, final String num) {
		final Intent intento_minigame = new Intent(Topics.this, Minigames.class);
		final Intent intento_minigame2 = new Intent(Topics.this, Minigame_2.class);
		final Intent intento_exam = new Intent(Topics.this, Exam.class);
		final Intent intento_especial = new Intent(Topics.this, Minigame_special.class);
		final Intent intento;

		// Five topic names have their own learn screens; every other topic uses the generic Learn
		// activity.
		if (topic.equals("letter_")) {
			intento = new Intent(Topics.this, Learn_Abc.class);
		} else if (topic.equals("numero")) {
			intento = new Intent(Topics.this, Learn_Numbers.class);
		} else if (topic.equals("daysweek")) {
			intento = new Intent(Topics.this, Learn_Daysweek.class);
		} else if (topic.equals("month")) {
			intento = new Intent(Topics.this, Learn_Months.class);
		} else if (topic.equals("season")) {
			intento = new Intent(Topics.this, Learn_Seasons.class);
		} else {
			intento = new Intent(Topics.this, Learn.class);
		}

		intento.putExtra("type", topic);
		intento.putExtra("num", num);

		intento_minigame.putExtra("type", topic);
		intento_minigame2.putExtra("type", topic);
		intento_exam.putExtra("type", topic);

		intento_minigame.putExtra("num", num);
		intento_minigame2.putExtra("num", num);
		intento_exam.putExtra("num", num);

		intento_especial.putExtra("type", topic);
		intento_especial.putExtra("num", num);

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupViewtype = layoutInflater.inflate(R.layout.popup_select, null);
		final PopupWindow popupWindowtype = new PopupWindow(popupViewtype, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindowtype.setBackgroundDrawable(new ColorDrawable(0xdf000000));
		popupWindowtype.setFocusable(true);
		popupWindowtype.setOutsideTouchable(true);

		// The database is opened for each popup and closed once the star flags are read.
		SQLiteHelper helper = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = helper.getWritableDatabase();

		// All three queries use the same WHERE clause on the same table, so they return the same
		// number of rows.
		Cursor star1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[] { topic });
		Cursor star2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[] { topic });
		Cursor star3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[] { topic });

		final ImageView minigames = (ImageView) popupViewtype.findViewById(R.id.minigames);

		if (topics_minigame1.contains(topic)) {
			// When the topic has a row, all three cursors are moved onto it. When it has none, the
			// getCount check below picks the zero-star image before any getInt is reached. The
			// checks run from star3 down to star1, so the highest star set wins.
			if (star3.moveToFirst() && star2.moveToFirst()) {
				star1.moveToFirst();
			}

			// A topic with no Statistics row has no stars.
			if (star1.getCount() == 0)
				minigames.setImageResource(R.drawable.popup_minigames0_2);
			else if (star3.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames3_2);
			else if (star2.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames2_2);
			else if (star1.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames1_2);
			else
				minigames.setImageResource(R.drawable.popup_minigames0_2);

		} else {
			// Same star selection as above, but using the image set for ordinary topics.
			if (star3.moveToFirst() && star2.moveToFirst()) {
				star1.moveToFirst();
			}

			// A topic with no Statistics row has no stars.
			if (star1.getCount() == 0)
				minigames.setImageResource(R.drawable.popup_minigames0);
			else if (star3.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames3);
			else if (star2.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames2);
			else if (star1.getInt(0) == 1)
				minigames.setImageResource(R.drawable.popup_minigames1);
			else
				minigames.setImageResource(R.drawable.popup_minigames0);
		}

		// Cursors, database and helper are all closed before the popup is shown, because only the
		// chosen image is needed afterwards.
		star1.close();
		star2.close();
		star3.close();
		db.close();
		helper.close();

		TextView tvtype = (TextView) popupViewtype.findViewById(R.id.tv_topic_select);
		// The popup title uses the string named after the topic plus "0"; for example, topic
		// "month" reads @string/month0.
		String identifier = "@string/" + topic + "0";
		int stringResource = getResources().getIdentifier(identifier, "string", getApplicationContext().getPackageName());
		tvtype.setText(stringResource);

		tvtype.setTypeface(mFont);
		tvtype.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));

		ImageView learn = (ImageView) popupViewtype.findViewById(R.id.learn);
		// Shows the spinner and clears close_app before leaving, so onPause saves exit_app as
		// false.
		learn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar(Topics.this);
				close_app = false;
				enviar_evento("learn", topic);
				startActivity(intento);
				popupWindowtype.dismiss();
				finish();
			}
		});

		// The image is split into quadrants for the minigames, with the exam in the centre
		minigames.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Width and height are read at touch time, when the image has already been laid
				// out.
				int width = minigames.getWidth();
				int height = minigames.getHeight();

				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// With integer division on a 300 × 300 image, the halves split at 150 and the
					// centre band covers 100 to 200 on each axis. A tap at (120, 130) falls in the
					// top-left quadrant but inside the band, so it opens the exam; a tap at (50,
					// 50) opens minigame 1. A tap exactly on a half line, where x or y equals 150,
					// matches no quadrant and does nothing.
					if (x < width / 2 && y < height / 2) {
						if (x >= (width / 3) && y >= (height / 3)) {
							showProgressBar(Topics.this);
							close_app = false;
							enviar_evento("exam", topic);

							if (topics_minigame1.contains(topic)) {
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							} else {
								startActivity(intento_exam);
							}

							popupWindowtype.dismiss();
							finish();
						} else {
							showProgressBar(Topics.this);
							close_app = false;

							if (topics_minigame1.contains(topic)) {
								intento_especial.putExtra("exam", false);
								startActivity(intento_especial);
							} else {
								intento_minigame.putExtra("minigame", "1");
								startActivity(intento_minigame);
							}

							enviar_evento("minigame_1", topic);

							popupWindowtype.dismiss();
							finish();
						}

					} else if (x > width / 2 && y < height / 2) {
						// The top-right exam zone runs from the centre line to two thirds of the
						// width and from one third of the height down to the middle.
						if (x <= (2 * width / 3) && y >= (height / 3)) {
							showProgressBar(Topics.this);
							close_app = false;
							enviar_evento("exam", topic);

							if (topics_minigame1.contains(topic)) {
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							} else {
								startActivity(intento_exam);
							}

							popupWindowtype.dismiss();
							finish();
						} else if (!topics_minigame1.contains(topic)) {
							showProgressBar(Topics.this);
							close_app = false;
							enviar_evento("minigame_2", topic);
							startActivity(intento_minigame2);
							popupWindowtype.dismiss();
							finish();
						}

					} else if (x < width / 2 && y > height / 2) {
						if (x >= (width / 3) && y <= (2 * height / 3)) {
							showProgressBar(Topics.this);
							close_app = false;
							enviar_evento("exam", topic);

							if (topics_minigame1.contains(topic)) {
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							} else {
								startActivity(intento_exam);
							}

							popupWindowtype.dismiss();
							finish();
						} else if (!topics_minigame1.contains(topic)) {
							showProgressBar(Topics.this);
							close_app = false;
							intento_minigame.putExtra("minigame", "4");
							enviar_evento("minigame_3", topic);
							startActivity(intento_minigame);
							popupWindowtype.dismiss();
							finish();
						}

					} else if (x > width / 2 && y > height / 2) {
						if (x <= (2 * width / 3) && y <= (2 * height / 3)) {
							showProgressBar(Topics.this);
							close_app = false;
							enviar_evento("exam", topic);

							if (topics_minigame1.contains(topic)) {
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							} else {
								startActivity(intento_exam);
							}

							popupWindowtype.dismiss();
							finish();
						} else if (!topics_minigame1.contains(topic)) {
							showProgressBar(Topics.this);
							close_app = false;
							intento_minigame.putExtra("minigame", "5");
							enviar_evento("minigame_4", topic);
							startActivity(intento_minigame);
							popupWindowtype.dismiss();
							finish();
						}
					}
					// Calls performClick on ACTION_UP, as a touch listener that handles taps
					// itself is expected to do.
					v.performClick();
					break;

				}
				// Returning true for every event, including ACTION_DOWN, keeps the gesture on this
				// view, so ACTION_UP is delivered here.
				return true;
			}

		});

		ImageView close = (ImageView) popupViewtype.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowtype.dismiss();
			}
		});
		popupWindowtype.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Sends one analytics event in category ui_action, using the mode as the action and the topic
	 * as the label.
	 */
	private void enviar_evento(String action, String label){
		mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("ui_action")
        .setAction(action)
        .setLabel(label)
        .build());
	}
	private void test(){
	}
	/**
	 * For ordinary topics, checks the strings topic1 to topicN, where N is veces, and prints every
	 * one longer than num_caracteres that contains no space. For example, veces 3 checks month1,
	 * month2 and month3 for topic "month".
	 */
	private void palabras_mas_largas(String topic, int veces, int num_caracteres){
		if (!topics_minigame1.contains(topic)){
			int vocabulary_vs;
			
			for (int i=0; i<veces; i++){
				vocabulary_vs = i+1;
				
				String identifier = "@string/"  + topic + vocabulary_vs;
				int stringResource = getResources().getIdentifier(identifier, "string", getApplicationContext().getPackageName());
				String palabra = getResources().getString(stringResource);
				
				if (palabra.length()>num_caracteres){
					if (!palabra.contains(" ")){
						System.out.println("Palabra de longitud mayor que "+num_caracteres+": " + palabra);
					}
				}
			}
		}
	}

	/**
	 * Allows up to five streams on the music stream, matching the volume stream set in onCreate;
	 * the returned id is kept in no for later play calls.
	 */
	private void load_sounds() {
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		no = soundPool.load(this, R.raw.no_no, 0);
	}

	private void show_toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}

	// method show progressbar: call showProgressBar(this);
	public void showProgressBar(Context context) {
		// The dialog is kept in pd so that hideProgressDialog, called from onDestroy after finish,
		// can dismiss it.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * The null check and reset make repeated calls do nothing after the first.
	 */
	public void hideProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}

	}

	/**
	 * Dismisses any spinner still showing and releases the sound pool; the home and back handlers
	 * also release it before finishing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		soundPool.release();
	}

	/**
	 * Does not call super, so back always returns to Main with envio "topics" instead of just
	 * closing this screen.
	 */
	@Override
	public void onBackPressed() {
		soundPool.release();
		close_app = false;
		Intent intento = new Intent(Topics.this, Main.class);
		intento.putExtra("envio", "topics");
		startActivity(intento);
		Topics.this.finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);

	}

	/**
	 * Saves the grid scroll position for the next onCreate, marks close_activity for the delayed
	 * rating popup, and stores close_app as exit_app. exit_app becomes true only when the pause
	 * did not follow one of this screen's navigation handlers.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Editor e = prefs.edit();
		e.putInt("gv_position", gridview.getFirstVisiblePosition());
		e.commit();
		close_activity = true;

		if (!close_app) {
			Editor ed = prefs.edit();
			ed.putBoolean("exit_app", false);
			ed.commit();
		} else {
			Editor ed = prefs.edit();
			ed.putBoolean("exit_app", true);
			ed.commit();
		}

	}

	/**
	 * Reports a screen view named after this package and class, then marks close_app true and
	 * resets exit_app, so a later pause counts as leaving the app unless a handler clears
	 * close_app.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String name = this.getClass().getSimpleName();
		mTracker.setScreenName(this.getPackageName() + "." + name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		close_app = true;
		Editor e = prefs.edit();
		e.putBoolean("exit_app", false);
		e.commit();
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, fills only the size fields in
	 * options, and the second decodes the pixels using the sample size computed from those sizes.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	// ESTO SIRVE PARA OBTENER UNA IMAGEN DE TAMANO REDUCIDO SI NO DA ERROR DE MEMORIA (NO CABE)
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		// The loop starts from half the raw size and doubles the sample while both halved
		// dimensions divided by it still exceed the request. For 2000 × 2000 requested at 300 ×
		// 300, the halves are 1000: 1000 > 300 gives 2, then 500 > 300 gives 4, then 250 stops the
		// loop, so the result is 4 and the image decodes at 500 × 500. The result is always a
		// power of two, and it is 1 when the image already fits both limits.
		final int width = options.outWidth;
		int inSampleSize = 1;
		System.out.println("EL options.outHeight es: " + height);

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			while (((heightRatio / inSampleSize) > reqHeight) && ((widthRatio / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Sorts topics into disjoint lists by their highest star flag: a topic goes in star3 if star3
	 * is set, in star2 if only star2 is set, and in star1 otherwise. It then writes 1, 2, 3 or 0
	 * into topics_star for each name in topics_name; a name with no flagged row gets 0.
	 */
	private void get_stars_topic() {
		ArrayList<String> star1 = new ArrayList<String>();
		ArrayList<String> star2 = new ArrayList<String>();
		ArrayList<String> star3 = new ArrayList<String>();

		SQLiteHelper helper = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cstar1 = db.rawQuery("SELECT topic FROM Statistics WHERE star1=1 ", null);
		Cursor cstar2 = db.rawQuery("SELECT topic FROM Statistics WHERE star2=1 ", null);
		Cursor cstar3 = db.rawQuery("SELECT topic FROM Statistics WHERE star3=1 ", null);

		// Reads the first row after moveToFirst, then every remaining row through moveToNext, so
		// an empty cursor adds nothing.
		if (cstar3.moveToFirst()) {
			star3.add(cstar3.getString(0));
			while (cstar3.moveToNext()) {
				star3.add(cstar3.getString(0));
			}
		}

		if (cstar2.moveToFirst()) {
			// Skipping topics already in star3 keeps the lists disjoint, so each topic is counted
			// only at its highest level.
			if (!star3.contains(cstar2.getString(0))) {
				star2.add(cstar2.getString(0));
			}

			while (cstar2.moveToNext()) {
				if (!star3.contains(cstar2.getString(0))) {
					star2.add(cstar2.getString(0));
				}
			}
		}

		if (cstar1.moveToFirst()) {
			if (!star2.contains(cstar1.getString(0)) && !star3.contains(cstar1.getString(0))) {
				star1.add(cstar1.getString(0));
			}

			while (cstar1.moveToNext()) {
				if (!star2.contains(cstar1.getString(0)) && !star3.contains(cstar1.getString(0))) {
					star1.add(cstar1.getString(0));
				}
			}
		}

		cstar1.close();
		cstar2.close();
		cstar3.close();
		db.close();
		helper.close();

		// Because the lists are disjoint, at most one branch can match each name, whatever the
		// order of the checks.
		for (int i = 0; i < topics_name.length; i++) {
			if (star1.contains(topics_name[i])) {
				topics_star[i] = 1;
			} else if (star2.contains(topics_name[i])) {
				topics_star[i] = 2;
			} else if (star3.contains(topics_name[i])) {
				topics_star[i] = 3;
			} else {
				topics_star[i] = 0;
			}
		}
	}

	// ---------------------------------------MY-ADAPTER
	// ----------------------------------------
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private int mywidth_topic;
		private Double mywidth;
		private LinearLayout.LayoutParams lp;
		private Typeface myFont;

		/**
		 * Holds the cell size and font; getView reuses the single LayoutParams built here for
		 * every cell.
		 */
		public MyAdapter(Context context, int mywidth_topic, Double mywidth, Typeface myFont) {
			mContext = context;
			this.mywidth = mywidth;
			this.mywidth_topic = mywidth_topic;
			this.myFont = myFont;

			// Screens over 7 inches get square cells; smaller screens get cells 1.2 times taller
			// than wide, so 342 px wide becomes 410 px tall.
			if (inches > 7) {
				lp = new LinearLayout.LayoutParams(mywidth_topic, mywidth_topic * 1);
			} else {
				lp = new LinearLayout.LayoutParams(mywidth_topic, (int) (mywidth_topic * 1.2));
			}
		}

		@Override
		public int getCount() {
			return topics_name.length;
		}

		@Override
		public Object getItem(int position) {
			return topics_name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cell views are recycled, so visibility is reset to visible before branching; otherwise a
		 * reused placeholder cell would stay hidden. Trophy cells show an image only, placeholder
		 * cells hide their content and get no tag, and topic cells get an image, a title and a
		 * tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout llhijo;
			LinearLayout llnieto;
			ImageView iv;
			TextView tv;

			if (convertView == null) { // if it's not recycled, initialize some attributes
				convertView = getLayoutInflater().inflate(R.layout.mygrid, parent, false);
			}

			llhijo = (LinearLayout) convertView.findViewById(R.id.llhijo);
			llnieto = (LinearLayout) convertView.findViewById(R.id.llnieto);
			llnieto.setLayoutParams(lp);
			iv = (ImageView) convertView.findViewById(R.id.iv);
			tv = (TextView) convertView.findViewById(R.id.tv);

			// This pair becomes the tag the grid click handler reads back.
			String[] info = new String[] { topics_name[position], topics_num[position] };

			llhijo.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);

			// Placeholder names keep their grid slot but draw nothing.
			if (topics_name[position].equals("vacio1") || topics_name[position].equals("vacio2")
					|| topics_name[position].equals("vacio3") || topics_name[position].equals("vacio4")
					|| topics_name[position].equals("vacio5") || topics_name[position].equals("vacio6")) {
				llhijo.setVisibility(View.INVISIBLE);

			} else if (topics_name[position].equals("bronze")) {
				if (trophy_bronze) {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/bronze_star", "drawable", getApplicationContext().getPackageName()));
				} else {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/bronze", "drawable", getApplicationContext().getPackageName()));
				}

				tv.setVisibility(View.GONE);

				llhijo.setTag(info);

			} else if (topics_name[position].equals("silver")) {
				if (trophy_silver) {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/silver_star", "drawable", getApplicationContext().getPackageName()));
				} else if (trophy_bronze) {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/silver", "drawable", getApplicationContext().getPackageName()));
				} else {
					iv.setImageResource(getResources().getIdentifier("@drawable/silver_shadow", "drawable",
							getApplicationContext().getPackageName()));
				}

				tv.setVisibility(View.GONE);

				llhijo.setTag(info);

			} else if (topics_name[position].equals("gold")) {
				if (trophy_gold) {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/gold_star", "drawable", getApplicationContext().getPackageName()));
				} else if (trophy_bronze && trophy_silver) {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/gold", "drawable", getApplicationContext().getPackageName()));
				} else {
					iv.setImageResource(
							getResources().getIdentifier("@drawable/gold_shadow", "drawable", getApplicationContext().getPackageName()));
				}

				tv.setVisibility(View.GONE);

				llhijo.setTag(info);

			} else {
				// The drawable name is the topic name plus "0" plus a star suffix; for example,
				// "month" with 2 stars becomes month0_2star, and with 0 stars stays month0.
				String nombre_drawable = topics_name[position] + "0";

				if (topics_star[position] == 1) {
					nombre_drawable += "_1star";
				} else if (topics_star[position] == 2) {
					nombre_drawable += "_2star";
				} else if (topics_star[position] == 3) {
					nombre_drawable += "_3star";
				}

				iv.setImageResource(
						getResources().getIdentifier("@drawable/" + nombre_drawable, "drawable", getApplicationContext().getPackageName()));

				String identifier = "@string/" + topics_name[position] + "0";
				int stringResource = getResources().getIdentifier(identifier, "string",
						getApplicationContext().getPackageName());
				tv.setText(stringResource);
				llhijo.setTag(info);

				tv.setTypeface(myFont);
				// Grid text scales with screen width rather than the diagonal used elsewhere, so
				// it tracks the column width.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mywidth * Constantes.textsize_grid));
			}

			return convertView;
		}
	}

	/**
	 * Counts every Statistics row as a topic worth 3 stars, and adds the set star1, star2 and
	 * star3 flags across all rows. Each completed trophy adds its bonus, and the maximum always
	 * includes all three trophy bonuses. The result drives the header bar and counter, and the
	 * total is passed on to analytics.
	 */
	@SuppressLint("NewApi")
	private void update_statistics(double w) {
		SQLiteHelper helper = new SQLiteHelper(Topics.this, Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cstatistics = db.rawQuery("SELECT * FROM Statistics", null);
		Cursor cstar1 = db.rawQuery("SELECT * FROM Statistics WHERE star1=1 ", null);
		Cursor cstar2 = db.rawQuery("SELECT * FROM Statistics WHERE star2=1 ", null);
		Cursor cstar3 = db.rawQuery("SELECT * FROM Statistics WHERE star3=1 ", null);
		Cursor ctrophy = db.rawQuery("SELECT trophy FROM Trophy WHERE complete=1 ", null);

		int num_topics_ok = 0;
		int num_estrellas = 0;

		// get num of topics
		if (cstatistics.moveToFirst()) {
			num_topics_ok = cstatistics.getCount();
		}
		// total stars earned in all topics
		if (cstar1.moveToFirst() || cstar2.moveToFirst() || cstar3.moveToFirst()) {
			num_estrellas = cstar1.getCount() + cstar2.getCount() + cstar3.getCount();
		}

		
		// The flags are cleared before scanning so that only completed Trophy rows set them.
		trophy_bronze = false;
		trophy_silver = false;
		trophy_gold = false;

		// Each completed trophy row sets its flag and adds its bonus; names other than the three
		// trophies are ignored.
		if (ctrophy.moveToFirst()) {
			System.out.println(ctrophy.getString(0));

			if (ctrophy.getString(0).equals("bronze")) {
				trophy_bronze = true;
				num_estrellas += Constantes.bronze_stars;
			} else if (ctrophy.getString(0).equals("silver")) {
				trophy_silver = true;
				num_estrellas += Constantes.silver_stars;
			} else if (ctrophy.getString(0).equals("gold")) {
				trophy_gold = true;
				num_estrellas += Constantes.gold_stars;
			}

			while (ctrophy.moveToNext()) {
				System.out.println(ctrophy.getString(0));

				if (ctrophy.getString(0).equals("bronze")) {
					trophy_bronze = true;
					num_estrellas += Constantes.bronze_stars;
				} else if (ctrophy.getString(0).equals("silver")) {
					trophy_silver = true;
					num_estrellas += Constantes.silver_stars;
				} else if (ctrophy.getString(0).equals("gold")) {
					trophy_gold = true;
					num_estrellas += Constantes.gold_stars;
				}
			}
		}

		cstatistics.close();
		cstar1.close();
		cstar2.close();
		cstar3.close();
		ctrophy.close();
		db.close();
		helper.close();
		
		ImageView star = (ImageView) findViewById(R.id.star);
		star.setVisibility(View.VISIBLE);
		final TextView tvExp;

		tvExp = (TextView) findViewById(R.id.tvExp);

		tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
		tvExp.setTypeface(mFont);

		// For example, 10 topics give 30 topic stars, plus the three trophy bonuses.
		final int puntuacion_maxima = (num_topics_ok * 3) + Constantes.bronze_stars + Constantes.silver_stars + Constantes.gold_stars;
		// The count-up takes 20 ms per star, so 45 stars animate over 900 ms, after a 1-second
		// delay.
		final int animation_duration = num_estrellas * 20;
		pBExp.setMax(puntuacion_maxima);

		// Animators are used only from API 11; older devices get the final values set directly.
		if (Build.VERSION.SDK_INT >= 11) {
			ValueAnimator animation1 = new ValueAnimator();
			animation1.setObjectValues(0, num_estrellas);
			animation1.setDuration(animation_duration);
			animation1.setInterpolator(new LinearInterpolator());
			animation1.setStartDelay(1000);

			animation1.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				@SuppressLint("NewApi")
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated value climbs from 0 to the total and is shown as "current/max".
					tvExp.setText(animation.getAnimatedValue() + "/" + puntuacion_maxima);
				}
			});

			animation1.start();

			// Given a single target value, ofInt starts from the bar's current progress, so the
			// bar and the text climb together over the same duration.
			ObjectAnimator animation2 = ObjectAnimator.ofInt(pBExp, "progress", num_estrellas);
			animation2.setDuration(animation_duration);
			animation2.setInterpolator(new LinearInterpolator());
			animation2.setStartDelay(1000);

			animation2.start();
		} else {
			pBExp.setProgress(num_estrellas);
			tvExp.setText(num_estrellas + "/" + puntuacion_maxima);
		}

		send_num_estrellas_analytics(num_estrellas);
	}

	/**
	 * Reports only increases: if 40 stars are stored and 45 are earned now, it sends 5 and stores
	 * 45. A lower total sends nothing and leaves the stored value unchanged.
	 */
	private void send_num_estrellas_analytics(int num_estrellas) {
		int num_estrellas_sp = prefs.getInt("num_estrellas", 0);

		if (num_estrellas > num_estrellas_sp) {
			Editor editor = prefs.edit();
			editor.putInt("num_estrellas", num_estrellas);
			editor.commit();

			mTracker.send(new HitBuilders.EventBuilder().setCategory("num_estrellas").setAction("bolsa_estrellas")
					.setLabel("bolsa_estrellas").setValue(num_estrellas - num_estrellas_sp).build());
		}
	}
}
