/*
 * Reads the default display's metrics through an Activity and reports the screen size three ways:
 * width in pixels, diagonal in pixels, and diagonal in physical inches.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class obtainsize {

    public static double getWidthPixels(final Context c)
    {
        // The Context must be an Activity, here and in the two methods below; any other Context
        // fails this cast with a ClassCastException.
        WindowManager wm = ((Activity) c).getWindowManager();

        Display display = wm.getDefaultDisplay();

        DisplayMetrics m = new DisplayMetrics();

        display.getMetrics(m);

        return m.widthPixels;
    }

    public static double getHypotenusePixels(final Context c)
    {
        WindowManager wm = ((Activity) c).getWindowManager();

        Display display = wm.getDefaultDisplay();

        DisplayMetrics m = new DisplayMetrics();

        display.getMetrics(m);

        double widthPixel = m.widthPixels;
        double heightPixel = m.heightPixels;



        // Pythagorean diagonal: for 1080 by 1920 pixels, this gives about 2202.9 pixels.
        return Math.sqrt(Math.pow(widthPixel,2) + Math.pow(heightPixel,2));
    }

    public static double getinches(final Context c){
        WindowManager wm = ((Activity) c).getWindowManager();

        Display display = wm.getDefaultDisplay();

        DisplayMetrics m = new DisplayMetrics();

        display.getMetrics(m);

        double widthPixel = m.widthPixels;
        double heightPixel = m.heightPixels;

        // Each axis is converted to inches with its own density because xdpi and ydpi may differ;
        // for example, 1080 pixels at 432 xdpi is 2.5 inches.
        double x = Math.pow(widthPixel/m.xdpi,2);
        double y = Math.pow(heightPixel/m.ydpi,2);
        return Math.sqrt(x+y);
    }
}
