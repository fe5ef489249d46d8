package com.galderia.tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.IconDbHelper;
import com.galderia.tracker.connections.LanguageDbHelper;
import com.galderia.tracker.connections.MacAddressCacheDbHelper;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.connections.VersionDbHelper;
import com.galderia.tracker.database.DbAdapter;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.fcm.IkolFcmListenerService;
import com.galderia.tracker.utils.Config;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.FleetServer;

/**
 * Test rule: the fleet stand-in on this machine with the app pointed at it, as on a fresh start of
 * the app's process, and helpers to sign in and to wait for the app's background work.
 */
public class StandIns extends ExternalResource {
    public static final String EMAIL = "anna.nowak@galderia.example";
    public static final String PASSWORD = "Tracker-2024";

    public FleetServer server;
    public final Context context = RuntimeEnvironment.getApplication();

    @Override
    protected void before() throws Exception {
        encodeSpacesAsAndroidDoes();
        freshProcess();
        server = FleetServer.start(0, "stubs/server/fleet-seed.json");
        Data.url_host = "http://127.0.0.1:" + server.port() + "/";
        Data.url_dashcam_IP = "127.0.0.1";
        new Config(context).setAppIntroFirstRun(false);
    }

    @Override
    protected void after() {
        // Tasks the test queued finish before the next test's app starts.
        try {
            queuedTasks().await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        server.stop();
    }

    /** Counts down once the AsyncTasks queued so far, which run one after another, have run. */
    private static CountDownLatch queuedTasks() {
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        return queued;
    }

    /**
     * Lets the AsyncTasks queued so far finish and hand their results to the screen, so none is
     * left to reach a later test's stand-in.
     */
    public static void finishQueuedTasks() {
        CountDownLatch queued = queuedTasks();
        waitFor(() -> queued.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the seeded main user in, as SignInAsyncTask does, without the login screens. */
    public Config signIn() throws Exception {
        SigningConnection.loginSession(context, EMAIL, PASSWORD, null, null, null);
        Data.getOperatorDetails(context);
        return new Config(context);
    }

    /** Runs the main looper, letting AsyncTasks work on their threads, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the last toast, which the app shows with its own view (IkolAlerter.showToast). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    /** Hands a push of the fleet stand-in to the app's messaging service, as FCM delivers it. */
    public static void receive(JSONObject push) throws JSONException {
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, push.getString(key));
        }
        Robolectric.setupService(IkolFcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("100000000001@fcm.googleapis.com").setData(data).build());
    }

    /**
     * The app puts query values into its URLs as they are. Android's HTTP stack sends a space in a
     * URL as %20; the JVM's sends it raw, which cuts the request line short.
     */
    private static void encodeSpacesAsAndroidDoes() throws IOException {
        URL jvmHttp = new URL("http://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(jvmHttp, url.toString().replace(" ", "%20")).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier test of this JVM.
        }
    }

    /**
     * Robolectric keeps the app's classes loaded from test to test, but gives each test a new data
     * directory and a new Application: the table handles, caches and the broadcast manager the app
     * keeps in static fields for its process start again, as in a new process.
     */
    private static void freshProcess() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Class<?> holder : new Class<?>[]{Data.class, FcmUtils.class, IconDbHelper.class, LanguageDbHelper.class,
                MacAddressCacheDbHelper.class, VersionDbHelper.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof DbAdapter) {
                    field.set(null, value.getClass().getDeclaredConstructor().newInstance());
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (field.getType() == long.class && !Modifier.isFinal(field.getModifiers())) {
                    field.setLong(null, 0);
                } else if (value != null && !(value instanceof String) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(null, null);
                }
            }
        }
    }
}
