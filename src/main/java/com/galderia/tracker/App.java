/*
 * Application subclass that prepares process-wide state before any activity runs: MultiDex is
 * installed when the base context is attached, then onCreate updates the security provider,
 * publishes itself through the static context and instance fields, loads the icon font from assets
 * and applies the night mode stored in Config. Other code reads these statics and the tuning
 * constants directly, so they are only valid after onCreate has run. Any failure while reading
 * Config is swallowed, leaving the default night mode.
 */
package com.galderia.tracker;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.galderia.tracker.utils.Config;

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext returns null for any caller that runs before the
     * application is created.
     */
    private static Context context;
    /** The running application; null until onCreate. */
    public static App instance;

    public static Context getContext() {
        return context;
    }

    /**
     * Starts false and changes only through setEnabledLogcat.
     */
    private static boolean enabledLogcat;

    public static boolean isEnabledLogcat() {
        return enabledLogcat;
    }

    public static void setEnabledLogcat(boolean enabledLogcat) {
        App.enabledLogcat = enabledLogcat;
    }

    /**
     * Created once in onCreate from the bundled font asset; null until then.
     */
    public static Typeface font_awesome;

    public static final boolean REMOVE_TRIPS_CACHE = false;

    /**
     * Sign out user if token is changed
     */
    public static boolean SIGN_OUT_AFTER_TOKEN_CHANGE = false;

    /**
     * Sign out user after update
     */
    public static final boolean SIGN_OUT_AFTER_UPDATE = false;

    public static final boolean SYNAPSES_ENABLED = true;

    public static final long MIN_RATING_CURRENT_SESSION = 30000;
    public static final long MIN_RATING_TIME = 600000;
    /**
     * Ask for rating app when launch count reach this value
     */
    public static final int MIN_RATING_LAUNCH_COUNT = 10;

    public static int AVATAR_SIZE = 300;

    public static int PHOTO_MAX_RESOLUTION = 1600;

    public static final int OSM_DURATION_MINUTES = 15;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes in secondary dex files loadable by the
        // code onCreate runs.
        MultiDex.install(this);
    }

    static {
        // Runs when the class loads, so compat vector loading is enabled before any activity
        // inflates resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Update security provider
        try {
            // Failures are only printed, and startup continues with whatever provider the device
            // already has.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        context = this;
        instance = this;
        font_awesome = Typeface.createFromAsset(this.getAssets(), "fa-solid-900.ttf");

        try {
            Config config = new Config(this);
            // Set night mode from the selected theme setting
            switch (config.getSelectedTheme()) {
                // Theme values other than 0, 1 and 2 match no case and leave the default night
                // mode unchanged.
                case 0:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case 1:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
            // Reset current session time
            config.setCurrentSessionTimeMillis(0);
        } catch (Exception ignore) {
        }
    }
}
