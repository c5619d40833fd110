/*
 * Drives LoginActivity under Robolectric against a StandInServer, covering SMS login from the me
 * tab, login from a stored WeChat code, phone-number checks and the hand-off to registration. Each
 * test launches the app or builds LoginActivity directly, fills the phone and code fields through
 * type, clicks a button, then polls with waitFor until the server, the user_info preferences or
 * the activity show the outcome. Toasts are read through toasted, which drains the main looper
 * first, and push alias binding is read from the server's private data object. Requests made
 * before standIn.start() fail, which the third test uses to reach the timeout toast.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.push.AirportpassIntentService;
import com.tallevia.baiyun.airportpass.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SMS login from the me tab, WeChat login from a stored code, registration hand-off; the phone check and error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The rule supplies launch, start, logIn and the prefs helpers every test here relies on.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * An empty code leaves the code field blank, which is what the get-code clicks need.
     */
    private static void type(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.login_et_tel)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_code)).setText(code);
    }

    private static boolean toasted(String text) {
        // Callbacks post their toasts to the main looper, so it must be idled before the latest
        // toast is read; only the most recent toast is compared, so a later toast hides an earlier
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The push alias binding that follows a login has bound the app's client id to the member. */
    private static boolean aliasBound(StandInServer server, String openId) {
        // The server keeps its state in a private field, read here by reflection and only under
        // that object's monitor.
        JsonObject data = ReflectionHelpers.getField(server, "data");
        synchronized (data) {
            // Aliases are keyed by the push client id; a missing entry means no binding yet, so
            // waitFor keeps polling until one appears.
            JsonElement member = data.getAsJsonObject("pushAliases").get(AirportpassIntentService.clientId);
            return member != null && openId.equals(member.getAsString());
        }
    }

    private static String hint(LoginActivity login) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following start; the result looks like ".activity.me.HintActivity /pages/login/index".
        Intent hint = shadowOf(login).getNextStartedActivity();
        return hint.getComponent().getShortClassName() + " " + hint.getStringExtra("path");
    }

    @Test
    public void theCodeSentToThePhoneLogsInFromTheMeTab() throws Exception {
        // The app is launched before the server starts, so nothing it does at startup depends on
        // the backend.
        MainActivity main = standIn.launch();
        StandInServer server = standIn.start();
        select(main, R.id.navigation_me);
        // Selecting the me tab while logged out starts LoginActivity for a result; this intent is
        // later handed back through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();

        type(login, "13800000001", "");
        login.findViewById(R.id.login_tv_getcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A code request with a valid number switches the button to its 60-second countdown text,
        // seen only after the looper is idled.
        assertEquals("60秒后重新获取", ((TextView) login.findViewById(R.id.login_tv_getcode)).getText().toString());
        // The server records the code it sends per phone; the test polls until it exists before
        // reading it.
        assertTrue(waitFor(() -> server.smsCode("13800000001") != null));
        String code = server.smsCode("13800000001");

        // A wrong code is whichever of 000000 and 111111 differs from the real one; if the server
        // sent 000000, the test types 111111.
        type(login, "13800000001", code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_tv_login).performClick();
        assertTrue(waitFor(() -> toasted("验证码错误")));

        type(login, "13800000001", code);
        login.findViewById(R.id.login_tv_login).performClick();
        // The correct code finishes the activity with result 200 and stores a token starting with
        // "standin-".
        assertTrue(waitFor(login::isFinishing));
        assertEquals(200, shadowOf(login).getResultCode());
        assertTrue(prefs("user_info").getString("token", "").startsWith("standin-"));
        // After a successful login the server no longer holds a code for this phone.
        assertNull(server.smsCode("13800000001"));
        // Alias binding is checked against this client id, so it must be set first.
        assertNotNull(AirportpassIntentService.clientId);
        assertTrue(waitFor(() -> aliasBound(server, "oSTANDIN0000000000000000001")));

        // Handing the login result back to MainActivity refreshes the me tab with the seeded
        // member's name and id 100001.
        shadowOf(main).receiveResult(asked.intent, 200, shadowOf(login).getResultIntent());
        assertTrue(waitFor(() -> "张三".equals(((TextView) main.findViewById(R.id.me_user_name)).getText().toString())));
        assertEquals("100001", ((TextView) main.findViewById(R.id.me_user_id)).getText().toString());
    }

    @Test
    public void aStoredWeChatCodeLogsInOnceOnResume() throws Exception {
        standIn.launch();
        StandInServer server = standIn.start();
        // Built directly, with no result request from MainActivity, as when the app returns from
        // WeChat.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.btn_weixin).performClick();   // SendAuth to the WeChat app, a host this machine lacks

        // The code is written as the WeChat callback would leave it; with TFRQ "0" the pause and
        // resume make the activity log in with it and set TFRQ to "1".
        prefs("user_info").edit().putString("code", "wx-code-standin-0002").putString("TFRQ", "0").commit();
        controller.pause().resume();
        assertEquals("1", prefs("user_info").getString("TFRQ", ""));
        assertTrue(waitFor(login::isFinishing));
        assertEquals(200, shadowOf(login).getResultCode());
        // The stored member JSON must carry the second member's name once the code login succeeds.
        assertTrue(prefs("user_info").getString("data", "").contains("\"clientName\":\"李四\""));
        assertTrue(waitFor(() -> aliasBound(server, "oSTANDIN0000000000000000002")));
    }

    /** Phone check, network error, an unknown phone and the register link go to the registration mini program. */
    @Test
    public void phoneCheckErrorsAndRegistration() throws Exception {
        // No server is started yet, so the phone checks below run without any backend.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number and a number starting with 154 are both rejected with the same toast.
        type(login, "1380000000", "");
        login.findViewById(R.id.login_tv_getcode).performClick();
        assertTrue(toasted("您输入的号码有误，请重新输入"));
        type(login, "15400000000", "");
        login.findViewById(R.id.login_tv_getcode).performClick();
        assertTrue(toasted("您输入的号码有误，请重新输入"));

        // Both fields are valid but no backend answers, so the login ends in the network timeout
        // toast.
        type(login, "13800000001", "123456");   // no backend yet
        login.findViewById(R.id.login_tv_login).performClick();
        assertTrue(waitFor(() -> toasted("网络请求超时")));

        StandInServer server = standIn.start();
        // Numbers starting with 170, 165 and 195 must all pass the check and reach the server.
        for (String phone : new String[]{"17012345678", "16512345678", "19512345678"}) {
            type(login, phone, "");
            // Clearing toasts stops the earlier rejection toast from failing the assertFalse
            // below.
            ShadowToast.reset();
            login.findViewById(R.id.login_tv_getcode).performClick();
            assertTrue(phone, waitFor(() -> server.smsCode(phone) != null));
            assertFalse(toasted("您输入的号码有误，请重新输入"));
            // A fresh activity per phone is needed because the first code request leaves the
            // button counting down.
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();   // the button counts down
        }
        // 19512345678 has a valid code but is no member, so login opens HintActivity with the
        // registration path instead of finishing.
        type(login, "19512345678", server.smsCode("19512345678"));
        login.findViewById(R.id.login_tv_login).performClick();
        // An effectively final copy, because login is reassigned in the loop and the lambda needs
        // a fixed reference.
        LoginActivity unknown = login;
        assertTrue(waitFor(() -> shadowOf(unknown).peekNextStartedActivity() != null));
        assertEquals(".activity.me.HintActivity /pages/login/index", hint(login));
        assertFalse(login.isFinishing());

        // The register link opens the same registration page directly, with no request.
        login.findViewById(R.id.login_tv_sgin).performClick();
        assertEquals(".activity.me.HintActivity /pages/login/index", hint(login));
    }
}
