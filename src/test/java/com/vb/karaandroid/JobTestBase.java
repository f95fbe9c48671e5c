package com.vb.karaandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.datasource.repository.DataRepository;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.example.datasource.source.remote.ApiClient;
import com.example.datasource.source.remote.RemoteDataSource;
import com.vb.karaandroid.ConnectData.BaseService;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the backend stand-in, resets its state before each test, and drives the app's
 * own screens as a user would (open, type, click), running the main looper while background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StubServer server;
    /**
     * Records a crash from any thread; cleared before each test and checked by waitFor and idle.
     */
    private static final AtomicReference<Throwable> crash = new AtomicReference<>();

    @BeforeClass
    public static void startServer() {
        // Started once per test class and shared by all of its tests.
        server = StubServer.start();
    }

    /** Each test starts as a fresh process: the app keeps views, its player, dialog and clients in statics. */
    @Before
    public void freshProcess() throws Exception {
        // Server data goes back to its seeded state, so tests never see each other's users or
        // sessions.
        server.store.reset();
        crash.set(null);
        FragmentMain.view = null;
        BaseFragment.listView.clear();
        BaseFragmentPager2.clearAllPage();
        MyMediaPlayer.reLeaseIntance();
        Util.util = null;
        // Frames wait for the clock, which waitFor and idle move on: endless animations can't stall the looper.
        ShadowChoreographer.setPaused(true);
        // The singletons are cleared through reflection, so their first use in this test builds
        // them again; renaming an INSTANCE field makes this throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{ApiClient.class, RemoteDataSource.class, DataRepository.class}) {
            Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The second client is cleared the same way, so no token carries over from the last test.
        Field tokenClient = ApiClient.class.getDeclaredField("TOKEN_INSTANCE");
        tokenClient.setAccessible(true);
        tokenClient.set(null, null);
    }

    /** The requests a test started answer within it, as they would before the user moves on. */
    @After
    public void answerRequests() throws Exception {
        Field client = BaseService.class.getDeclaredField("client");
        client.setAccessible(true);
        // BaseService's static client; its dispatcher counts the calls still in flight.
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor("requests answered", () -> dispatcher.runningCallsCount() == 0);
        // Lets answers already posted to the main looper be handled before the next test resets
        // statics.
        tick(100);
    }

    /** Opens an activity as the launcher or an intent would; a crash on another thread fails the test. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // BaseActivity's handler calls System.exit, which would end the test run: record the crash instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        // Gives the first background calls time to land.
        idle(100);
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue; a second call returns the next intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, intent);
    }

    /** Runs the main looper, its clock moving on, until the condition holds, while requests run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Real time, not looper time: the test fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper runs first, so work already posted counts toward the condition.
            tick(100);
            // A crash fails the test even when the condition would already hold.
            if (crash.get() != null) throw new AssertionError("crashed while waiting for " + what, crash.get());
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Gives request threads time to answer.
            sleep(20);
        }
    }

    /** Runs the main looper for a while, its clock moving with real time, letting background calls finish. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // At least one tick, even for 0 ms.
        do {
            tick(20);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // Crashes are checked only once the wait ends.
        if (crash.get() != null) throw new AssertionError("crashed", crash.get());
    }

    /** Moves the main looper's clock on, running what falls due (Robolectric's clock stands still otherwise). */
    protected static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sets the text without running the looper; watchers fire, but posted work waits for the next
     * idle.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
        // Lets handlers and quick calls started by the click run.
        idle(50);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Acts on the stand-in as another user's app would; the answer must succeed, and its result is returned. */
    protected static JsonElement api(String method, String path, String token, String body) throws IOException {
        // Goes through HttpURLConnection, not the app's clients, so the app's own state is
        // untouched. The body must not be null.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", token);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonParser().parse(new String(connection.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Anything but errorCode 0 fails, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("errorCode").getAsInt());
        return answer.get("result");
    }

    /** The fragment shown in the activity's container. */
    protected static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The text of BaseActivity's message bar (showTSMessage). */
    protected static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtContent)).getText().toString();
    }

    /** Signs in through the app's own Service.login and stores the user as FragmentLogin does. */
    protected static User signIn(String email, String password) {
        // Holds the User on success or the error text on failure; written from the callback's
        // thread.
        final AtomicReference<Object> result = new AtomicReference<>();
        Service.getInstance().login(RuntimeEnvironment.getApplication(), email, password, new CreateCallback() {
            @Override
            public void onSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onFail(String errorMessage) {
                result.set(errorMessage);
            }
        });
        waitFor("login", () -> result.get() != null);
        if (!(result.get() instanceof User)) fail("login failed: " + result.get());
        CustomSharedPreferences preferences = new CustomSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.setObject("user", result.get());
        // "isLogin" picks the screen LoginActivity opens with; tests set "edit" or "genres" to
        // start at that step.
        preferences.setString("isLogin", "MainActivity");
        return (User) result.get();
    }
}
