package com.weltano.learnmexicanspanishfree.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity under Robolectric, runs the app's own
 * timers, follows each screen the app starts, prints what shows and writes a PNG of it under
 * target/screens. Run it with: mvn -q test -Dtest=LaunchApp
 * Optional -Dtaps="a,b,..." touches views in turn, each named by its id or its visible text;
 * "name@x:y" touches at that fraction of the view, which the topic popup's picture needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LaunchApp {
    private int shot;

    @Test
    public void launch() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = follow(Ui.start(intent));
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            String[] at = tap.split("@");
            PopupWindow popup = Ui.popup();
            View root = popup != null && popup.isShowing() ? popup.getContentView() : activity.getWindow().getDecorView();
            int id = app.getResources().getIdentifier(at[0], "id", app.getPackageName());
            View view = id != 0 ? root.findViewById(id) : null;
            System.out.println("== tap " + tap);
            if (view == null && item(root, at[0])) {
                Ui.idle(0);
            } else if ((view = view != null ? view : Ui.withText(root, at[0])) == null) {
                throw new AssertionError("Nothing to tap: " + at[0]);
            } else if (at.length > 1) {
                String[] xy = at[1].split(":");
                Ui.touch(view, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (!cell(view)) {
                Ui.tap(view);
            }
            activity = follow(activity);
        }
    }

    /** Touches the grid item named so (a topic such as "bronze"), if a grid holds one. */
    private boolean item(View root, String name) {
        if (root instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) root;
            for (int position = 0; position < grid.getCount(); position++) {
                if (name.equals(String.valueOf(grid.getItemAtPosition(position)))) {
                    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (item(((ViewGroup) root).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    /** Touches the grid cell that holds the view, if it stands in a grid. */
    private boolean cell(View view) {
        View cell = view;
        while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        if (!(cell.getParent() instanceof AdapterView)) return false;
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        Ui.idle(0);
        return true;
    }

    /** Lets time pass, goes on to any screen the app started, and prints the one that shows. */
    private Activity follow(Activity activity) throws Exception {
        while (true) {
            Ui.idle(5000);
            Intent next = Ui.next(activity);
            if (next != null && next.getComponent() != null) {
                activity = Ui.start(next);
                continue;
            }
            if (next != null) System.out.println("-> outside the app: " + next);
            PopupWindow popup = Ui.popup();
            print(activity, popup != null && popup.isShowing() ? popup.getContentView() : activity.getWindow().getDecorView());
            return activity;
        }
    }

    private void print(Activity activity, View root) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(root == activity.getWindow().getDecorView() ? Color.WHITE : 0xff303030);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
