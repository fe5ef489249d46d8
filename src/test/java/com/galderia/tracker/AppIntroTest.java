/*
 * Robolectric test of the intro slideshow on first run. With the first-run flag set, MainActivity
 * finishes and starts the intro. Pressing next walks the pager while frames are drawn. Done clears
 * the flag and starts MainActivity again, which then stays open.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galderia.tracker.activities.AppIntroActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The intro slideshow on the first start, once. */
@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {
    /**
     * Rule giving the context and signIn.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** Draws the window for a second of frames, as the display does while the pager scrolls. */
    private static void showFrames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    @Test
    public void firstRunShowsTheIntroAndDoneOpensTheApp() throws Exception {
        // signIn returns the Config whose first-run flag the test sets and later reads back.
        Config config = standIns.signIn();
        config.setAppIntroFirstRun(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());

        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class, intro).setup().get();
        ViewPager pager = activity.findViewById(R.id.appIntroPager);
        View next = activity.findViewById(R.id.btAppIntroNext), done = activity.findViewById(R.id.btAppIntroDone);
        assertEquals(View.GONE, done.getVisibility());
        // Clicks next one time fewer than the page count: with four pages, three clicks end on
        // page 3, as asserted.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            next.performClick();
            showFrames(activity);
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        // Done must clear the first-run flag, finish the intro and start MainActivity. That
        // MainActivity must not finish again, so the intro is shown only once.
        done.performClick();
        assertFalse(config.isAppIntroFirstRun());
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(MainActivity.class, started).setup().get().isFinishing());
    }
}
