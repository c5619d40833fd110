package com.tallevia.baiyun.airportpass;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test host: a fresh app state (privacy consent given, no stored user, UserInfoUtil forgetting the
 * last test's application) and the stand-in backend on this machine's ports 443 and 80, started by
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
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("pianoVer", 1).commit();
    }

    @Override
    protected void after() {
        // a loading dialog still closing from a worker thread would break the next test's looper
        try {
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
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
}
