/*
 * Runs App.onCreate with each stored theme and checks the default night mode it sets, and that it
 * resets the session time to 0.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import com.galderia.tracker.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startAppliesTheSelectedTheme() {
        App app = (App) RuntimeEnvironment.getApplication();
        Config config = new Config(app);
        // Set to a non-zero value so that the reset by onCreate shows as 0.
        config.setCurrentSessionTimeMillis(5000);

        config.setSelectedTheme(Config.THEME_NIGHT);
        // onCreate is called directly so it reads the theme stored just before.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0, config.getCurrentSessionTimeMillis());

        config.setSelectedTheme(Config.THEME_DAY);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
