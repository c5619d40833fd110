package com.tallevia.baiyun.airportpass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.push.AirportpassIntentService;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test host: a fresh app state (privacy consent given, no stored user, no push client id, UserInfoUtil
 * forgetting the last test's application) and the stand-in backend on this machine's ports 443 and 80, started by
 * start() or launch() with {@link #seed} and stopped after the test.
 */
public class StandIn extends ExternalResource {
    public final JsonObject seed = StandInServer.defaultSeed();
    private StandInServer server;

    @Override
    protected void before() throws Exception {
        Field instance = UserInfoUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AirportpassIntentService.clientId = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("pianoVer", 1).commit();
    }

    @Override
    protected void after() {
        // a loading dialog still closing from a worker thread would break the next test's looper
        try {
            waitFor(() -> !loading());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (server != null) {
            server.stop();
        }
    }

    public StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start(seed, 443, 80);
        }
        return server;
    }

    /** Starts the backend and the launcher activity, as the app starts. */
    public MainActivity launch() throws Exception {
        start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Stores seed member {@code index} as the logged-in user with the given token, as login does. */
    public void logIn(int index, String token) {
        JsonObject member = seed.getAsJsonArray("members").get(index).getAsJsonObject().deepCopy();
        member.addProperty("token", token);
        member.addProperty("deviceId", "test-device");
        prefs("user_info").edit().putString("data", member.toString()).putString("token", token).commit();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile), 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Whether a loading dialog is showing. */
    public static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    /** Runs {@code start}, waits (5 s each at most) for the plain threads it started (the app's requests) to end, then runs the main looper. */
    public static void repliesAfter(Runnable start) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView {@code id} under {@code root}. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView {@code id}. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Selects the bottom-navigation item of the main screen, as a tap does, and runs the main looper. */
    public static void select(MainActivity main, int navItemId) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(navItemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's added fragment of that class (each tab's fragment is its own class). */
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " added");
    }

    /** Selects the tab (see {@link #select}) and returns its fragment of that class. */
    public static <T extends Fragment> T tab(MainActivity main, int navItemId, Class<T> type) {
        select(main, navItemId);
        return fragment(main, type);
    }

    /** The fragment on screen: the last added one that is not hidden. */
    public static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                visible = fragment;
            }
        }
        return visible;
    }

    /** Turns the banner to page {@code position} and returns that page now on screen (the one a tap hits). */
    public static View page(Banner banner, int position) {
        banner.setCurrentItem(position + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pages.getChildAt(i).getTag(com.youth.banner.R.id.banner_pos_key))) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("banner page " + position + " not shown");
    }
}
