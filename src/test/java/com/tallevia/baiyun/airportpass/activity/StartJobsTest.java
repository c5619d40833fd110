package com.tallevia.baiyun.airportpass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C3 version check, C4 token check, C5 stored-user refresh: MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String MEMBER = "{\"openId\":\"oSTANDIN0000000000000000001\",\"unionId\":\"uSTANDIN0000000000000000001\","
            + "\"token\":\"%s\",\"bonus\":0,\"deviceId\":\"d1\"}";

    private StandInServer server;
    private JsonObject seed;
    private SharedPreferences userInfo;

    @Before
    public void setUp() throws Exception {
        Field instance = UserInfoUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("pianoVer", 1).commit();
        userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        seed = StandInServer.defaultSeed();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity start() throws Exception {
        server = StandInServer.start(seed, 443, 80);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private void logIn(String token) {
        userInfo.edit().putString("data", String.format(MEMBER, token)).putString("token", token).commit();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.update_ui_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void anOlderAppIsOfferedTheUpdate() throws Exception {
        start();
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.update_ui_title)).getText().toString());
        assertEquals("1. 优化航班查询\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_ui_content)).getText().toString());
    }

    @Test
    public void aCurrentAppShowsNoUpdate() throws Exception {
        seed.getAsJsonObject("appVersions").addProperty("latest", "1.0");
        start();
        waitFor(() -> updateDialog() != null);
        assertNull(updateDialog());
    }

    @Test
    public void aRejectedTokenLogsOut() throws Exception {
        logIn("expired-token");
        start();
        waitFor(() -> userInfo.getString("data", "").isEmpty());
        assertEquals("", userInfo.getString("data", ""));
        assertEquals("", userInfo.getString("token", ""));
    }

    @Test
    public void aValidTokenStaysAndTheStoredUserIsRefreshed() throws Exception {
        logIn("standin-token-0001");
        start();
        UserInfoUtil users = UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> users.getUserInfo().getBonus() == 500);
        assertEquals(500, users.getUserInfo().getBonus());
        assertEquals("standin-token-0001", userInfo.getString("token", ""));
    }
}
