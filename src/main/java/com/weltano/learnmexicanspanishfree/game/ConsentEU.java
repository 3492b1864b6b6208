/*
 * Runs a launch screen that decides whether the EU consent message must be shown before Main
 * opens. onCreate sets up analytics, ads and preferences, starts a loader and calls consent_admob.
 * consent_admob either marks the user as done or asks the consent SDK for the user's region, then
 * schedules a runnable that shows the message or opens Main. The flags estoy_dentro and close_app,
 * kept by onResume and onPause, keep Main from opening while the screen is in the background and
 * open it on the next resume instead. Once usuario_eumessage is stored, later launches skip the
 * check.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ConsentEU extends Activity
{
    //Consent
    private int tiempo_espera=4000;
    private ImageView loading_circle;
    private SharedPreferences prefs;
    /**
     * close_app is raised by onPause so the next onResume forwards to Main; estoy_dentro is true
     * only between onResume and onPause, and the delayed runnable opens Main only while it holds.
     */
    private boolean close_app, estoy_dentro;
    /**
     * Pixel value from obtainsize.getHypotenusePixels; each text size on the consent layout is
     * this value times a factor from Constantes.
     */
    private double hypotenuse;
    /**
     * Raised only when the consent SDK reports an EEA or unknown location; while true, neither the
     * delayed runnable nor onResume sends the user to Main.
     */
    private boolean mostrar_mensaje=false;
    private Tracker mTracker;

    /**
     * Users with num_estrellas already stored are marked done with no request, while new users
     * start an asynchronous region lookup. Every path ends with the same delayed runnable, which
     * acts on whatever the lookup has set by the time it fires.
     */
    private void consent_admob ()
    {
        //is not a returning user
        if (!prefs.getBoolean("usuario_eumessage", false))
        {
            //if existing user, make consent and go to main
            if (prefs.contains("num_estrellas"))
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage", true);
                editor.commit();
            }
            //else make admob consent
            else
            {
                //Admob consent
                String[] publisherIds = {"YOUR_PUBLISHER_ID"};
                ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                // New users get 4000 ms before the runnable decides and returning users get 1200
                // ms further down; existing users keep the field's starting value, also 4000.
                tiempo_espera=4000;
                // The request is asynchronous: this method does not wait for the listener and
                // schedules the runnable at once.
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    // Outside the EEA no message is needed, so the user is marked done here; an
                    // EEA or unknown location raises mostrar_mensaje instead.
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        //if user is out of EU
                        if (!ConsentInformation.getInstance(ConsentEU.this).isRequestLocationInEeaOrUnknown())
                        {
                            //NO EU USER ANALYTICS
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("eu_consent")
                                    .setAction("region")
                                    .setLabel("NO_EU")
                                    .build());

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("usuario_eumessage", true);
                            editor.commit();
                        }
                        else
                        {
                            //EU USER ANALYTICS
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("eu_consent")
                                    .setAction("region")
                                    .setLabel("EU")
                                    .build());

                            mostrar_mensaje=true;
                        }
                    }

                    // On failure nothing is stored and mostrar_mensaje stays false, so the
                    // runnable sends the user on to Main and the lookup runs again on the next
                    // launch.
                    @Override
                    public void onFailedToUpdateConsentInfo(String s) {
                        // User's consent status failed to update.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("eu_consent")
                                .setAction("region")
                                .setLabel("failed")
                                .build());
                    }
                });
            }
        }
        else
        {
            tiempo_espera=1200;
        }

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The message is shown whether or not the screen is in front; Main opens only
                // while it is, and otherwise onResume opens it later.
                if (mostrar_mensaje){
                    initiateconsentEU();
                }
                else{
                    if(estoy_dentro)
                    {
                        Intent intent = new Intent(ConsentEU.this, Main.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, tiempo_espera);

    }

    /**
     * Swaps the loader for the consent layout, sizes its text and wires the two links; only the
     * continue link stores usuario_eumessage and leaves for Main.
     */
    public void initiateconsentEU()
    {
        LinearLayout pantalla = (LinearLayout) findViewById(R.id.pantalla_eucontent);
        LinearLayout pantalla_loading = (LinearLayout) findViewById(R.id.pantalla_loading);
        pantalla.setVisibility(View.VISIBLE);
        pantalla_loading.setVisibility(View.INVISIBLE);

        //TextViews
        TextView textview_consent1 = findViewById(R.id.consent1);
        TextView    textview_consent2 = findViewById(R.id.consent2);
        TextView    textview_moreinfo = findViewById(R.id.consent_moreinfo);
        TextView    textview_continue = findViewById(R.id.consent_continue);
        TextView    textview_company = findViewById(R.id.company);

        textview_consent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));
        textview_consent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));
        textview_moreinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_verysmall));
        textview_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_mediumbig));
        textview_company.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_verysmall));

        //SHOW MESSAGE ANALYTICS
        if (!prefs.getBoolean("evento_eumessage", false))
        {
            // Guarded by evento_eumessage, so show_message is sent once per install even if the
            // message appears on several launches.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("eu_consent")
                    .setAction("eu_message")
                    .setLabel("show_message")
                    .build());

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("evento_eumessage", true);
            editor.commit();
        }

        textview_moreinfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //MORE INFO ANALYTICS
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("eu_consent")
                        .setAction("eu_message")
                        .setLabel("more_info")
                        .build());

                // Because mostrar_mensaje is true here, onResume does not forward to Main when the
                // user comes back from the privacy page.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constantes.link_privacy_webpage+"/index.html"));
                startActivity(i);
            }
        });

        textview_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //CONTINUE ANALYTICS
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("eu_consent")
                        .setAction("eu_message")
                        .setLabel("continue")
                        .build());

                // From now on consent_admob takes the 1200 ms branch on every launch and the
                // message is not shown again.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage", true);
                editor.commit();
                Intent intent = new Intent(ConsentEU.this, Main.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consenteu);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        MobileAds.initialize(this, Constantes.admob_app_id);

        //Preferences
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        close_app=false;

        hypotenuse = obtainsize.getHypotenusePixels(this);

        loading_circle=findViewById(R.id.loading_circle);
        animation_loading();

        consent_admob();

    }

    /**
     * rotate_loading is used until usuario_eumessage is stored and rotate_loading2 after, matching
     * the long and short delays chosen in consent_admob.
     */
    private void animation_loading()
    {
        if (!prefs.getBoolean("usuario_eumessage", false))
        {
            Animation loading_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading);
            loading_circle.startAnimation(loading_animation);
        }
        else{
            Animation loading_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading2);
            loading_circle.startAnimation(loading_animation);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Set screen name.
        String className = getClass().getSimpleName();
        mTracker.setScreenName(getPackageName() + "." + className);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        estoy_dentro=true;

        // close_app is true only after a pause; Main then opens here unless the consent message is
        // pending or showing.
        if (close_app)
        {
            close_app=false;
            if (!mostrar_mensaje)
            {
                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed()
    {
        //NOTHING
    }

    @Override
    protected void onPause (){
        super.onPause();
        // Stops the delayed runnable from opening Main while the screen is in the background, and
        // arms onResume to do it later.
        estoy_dentro=false;
        close_app=true;
    }

}
