package com.weltano.learnmexicanspanishfree.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helpers: start screens as the app starts them, let time pass, and touch views as a finger
 * does, so that disabled views ignore the touch.
 */
final class Ui {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private Ui() {
    }

    /** Starts the screen in touch mode, as a phone that is touched is. */
    static Activity start(Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses the screen, as leaving it does. */
    static void pause(Activity activity) {
        CONTROLLERS.get(activity).pause();
    }

    static Activity start(Class<? extends Activity> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(intent);
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass up to the given uptime; animations may already have moved the clock. */
    static void idleUntil(long uptime) {
        idle(Math.max(0, uptime - SystemClock.uptimeMillis()));
    }

    /** The next screen the activity started, or null. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Touches the view at a fraction of its size, then lets the posted click run. */
    static void touch(View v, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        idle(0);
    }

    static void tap(View v) {
        touch(v, 0.5f, 0.5f);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Touches the topic's cell in the grid and gives the select popup it opens. */
    static PopupWindow openTopic(Activity topics, String topic) {
        GridView grid = (GridView) topics.findViewById(R.id.gridview);
        int position = Arrays.asList(Constantes.topics_name).indexOf(topic);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(0);
        return popup();
    }

    /** Opens Topics, touches the topic's popup picture at (x, y), and gives the screen it opened, or null. */
    static Intent touchTopic(String topic, float x, float y) {
        Activity topics = start(Topics.class, "envio", "main");
        touch(openTopic(topics, topic).getContentView().findViewById(R.id.minigames), x, y);
        return next(topics);
    }

    /** The first view under root showing exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
