/*
 * Tests the me tab's account flows for a logged-in seeded member: logout, the profile screen and
 * its masking, car plate editing and account deletion, plus IdCardUtil's age calculation. meTab
 * logs member 0 in, caches an avatar and opens the me tab; open clicks a view and builds the
 * activity it started for a result; backToMeTab passes that activity's result to MainActivity and
 * checks that the app restarts on tab 0 with login data and avatar cleared. Tests change
 * standIn.seed before logging in so the server and the profile see the changed member. The logout,
 * exit and deletion results all end in that same restart.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.IdCardUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logout, profile, car plates, account deletion; the age and masking rules of the profile. */
@RunWith(RobolectricTestRunner.class)
public class MeAccountTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Set by meTab and read by backToMeTab, so backToMeTab must only follow a test that called
     * meTab.
     */
    private MainActivity main;

    /** The me tab of member 0, logged in, with an avatar cached. */
    private MainActivity meTab() throws Exception {
        // Logging in before launch lets the me tab find the stored login when it first starts; the
        // avatar value is cached so backToMeTab can see it cleared.
        standIn.logIn(0, "standin-token-0001");
        prefs("userImage").edit().putString("image", "iVBORw0KGgo=").commit();
        main = standIn.launch();
        select(main, R.id.navigation_me);
        return main;
    }

    /** Taps the view and builds the activity it started for a result. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type, int requestCode) {
        // The click must start the activity for a result; a requestCode of 0 skips the request
        // code check, while profile-to-plates passes 100.
        from.findViewById(id).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        if (requestCode != 0) assertEquals(requestCode, asked.requestCode);
        // Building from the started intent makes the new activity's getIntent match what the
        // caller asked for, which backToMeTab passes back.
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** The result reaches the me tab, which (logged out) restarts the app on the home tab. */
    private void backToMeTab(Activity done) {
        // Hands the finished activity's own intent, result code and result data to MainActivity,
        // as returning from it would.
        shadowOf(main).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart must target MainActivity with fragmentId 0; the -1 default makes a missing
        // extra fail rather than pass.
        assertEquals(MainActivity.class.getName() + " 0", restart.getComponent().getClassName() + " " + restart.getIntExtra("fragmentId", -1));
        // The default "x" makes a missing key fail: logout must leave the login data as an empty
        // string, not merely remove it.
        assertEquals("", prefs("user_info").getString("data", "x"));
        assertEquals("", prefs("userImage").getString("image", ""));
    }

    @Test
    public void logoutClearsTheLoginAndTheAvatar() throws Exception {
        // The settings entry opens LogoutActivity; its request code is not checked.
        LogoutActivity logout = open(meTab(), R.id.fm_setting, LogoutActivity.class, 0);
        logout.findViewById(R.id.me_logout_btn).performClick();
        // Logout sets result 400 at once, with no request to wait for.
        assertEquals(400, shadowOf(logout).getResultCode());
        backToMeTab(logout);
    }

    @Test
    public void theProfileShowsTheMemberMaskedAndExits() throws Exception {
        // Seed edits come before meTab so the logged-in member carries a passport number and
        // exactly one plate.
        JsonObject member = standIn.seed.getAsJsonArray("members").get(0).getAsJsonObject();
        member.addProperty("clientPassportNumber", "E12345678");
        JsonArray plates = new JsonArray();
        plates.add("粤A12345");
        member.add("carCodes", plates);
        MeUserInfoActivity profile = open(meTab(), R.id.me_user_img, MeUserInfoActivity.class, 0);
        assertEquals("张三", text(profile, R.id.user_name));
        assertEquals("男", text(profile, R.id.user_sex));
        // The expected age comes from the same utility rather than a fixed number, so it stays
        // right as years pass.
        assertEquals(String.valueOf(IdCardUtil.evaluateAge("440111199001010011")), text(profile, R.id.user_age));
        assertEquals("广州市白云区", text(profile, R.id.user_address));
        // Masking keeps the first three and last four digits of the phone, the first six and last
        // four of the ID number, and the first five characters of the passport; E12345678 becomes
        // E1234****.
        assertEquals("138****0001", text(profile, R.id.user_tel));
        assertEquals("440111********0011", text(profile, R.id.user_id));
        assertEquals("E1234****", text(profile, R.id.user_passport));
        assertEquals("粤A12345", text(profile, R.id.member_chepai1_text));
        // With one plate stored, the second plate row stays hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.member_Chepai2_layout).getVisibility());
        profile.findViewById(R.id.member_user_phone_layout).performClick();
        // Tapping the phone row must show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        profile.findViewById(R.id.user_btn_exit).performClick();
        // The exit button returns 300, which still leads to the logged-out restart.
        assertEquals(300, shadowOf(profile).getResultCode());
        backToMeTab(profile);
    }

    /** Age in whole years from the birth date of an 18- or 15-character ID number; sex 0 男, 1 女, else 未识别. */
    @Test
    public void ageFromTheIdNumberAndSex() throws Exception {
        LocalDate today = LocalDate.now();
        // Dates come from today, so the birthday boundary holds on any run: born exactly 30 years
        // ago gives 30, born a day later gives 29 because that birthday is still ahead.
        String born = today.minusYears(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        String tomorrow30 = today.minusYears(30).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(30, IdCardUtil.evaluateAge("440111" + born + "0011"));
        assertEquals(29, IdCardUtil.evaluateAge("440111" + tomorrow30 + "0011"));
        // The 15-character number carries 850505 after the six-digit region, read as 5 May 1985;
        // before 5 May this year the expected age is one less.
        assertEquals(today.getYear() - 1985 - (today.isBefore(LocalDate.of(today.getYear(), 5, 5)) ? 1 : 0),
                IdCardUtil.evaluateAge("440106850505002"));
        // A number too short for a birth date gives age 0.
        assertEquals(0, IdCardUtil.evaluateAge("4401061985"));

        for (int sex = 0; sex < 3; sex++) {
            // Sex codes 0, 1 and 2 map to 男, 女 and 未识别; logIn follows each seed change so the new
            // profile reads the new value.
            standIn.seed.getAsJsonArray("members").get(1).getAsJsonObject().addProperty("clientSex", sex);
            standIn.logIn(1, "standin-token-0002");
            MeUserInfoActivity profile = Robolectric.buildActivity(MeUserInfoActivity.class).setup().get();
            assertEquals(new String[]{"男", "女", "未识别"}[sex], text(profile, R.id.user_sex));
        }
    }

    @Test
    public void carPlatesAreSavedAndShown() throws Exception {
        MeUserInfoActivity profile = open(meTab(), R.id.me_user_img, MeUserInfoActivity.class, 0);
        // The plate editor must be started with request code 100, the code it also returns as its
        // result.
        MeUserChepaiActivity plates = open(profile, R.id.update_user_btn, MeUserChepaiActivity.class, 100);
        EditText first = plates.findViewById(R.id.member_chepai_code1), second = plates.findViewById(R.id.member_chepai_code2);
        first.setText("粤A1234");
        plates.findViewById(R.id.member_chepai_save).performClick();
        // A seven-character plate is refused, and the toast names the bad plate.
        assertEquals("车牌号格式有误：粤A1234", ShadowToast.getTextOfLatestToast());
        first.setText("粤A12345");
        // Lowercase and spaces are accepted: "粤b 54321" is returned as "粤B54321" in the code2
        // extra.
        second.setText("粤b 54321");
        plates.findViewById(R.id.member_chepai_save).performClick();
        assertTrue(waitFor(plates::isFinishing));
        assertEquals(100, shadowOf(plates).getResultCode());
        assertEquals("粤B54321", shadowOf(plates).getResultIntent().getStringExtra("code2"));

        // Returning the plate result to the profile fills the second plate row and makes it
        // visible once the looper runs.
        shadowOf(profile).receiveResult(plates.getIntent(), 100, shadowOf(plates).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("粤B54321", text(profile, R.id.member_chepai2_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.member_Chepai2_layout).getVisibility());
        // the member is read again from the backend, which keeps the plates
        assertTrue(waitFor(() -> prefs("user_info").getString("data", "").contains("[\"粤A12345\",\"粤B54321\"]")));
    }

    @Test
    public void aDeletedAccountCanNoLongerLogIn() throws Exception {
        MeUserInfoActivity profile = open(meTab(), R.id.me_user_img, MeUserInfoActivity.class, 0);
        profile.findViewById(R.id.user_delete_btn).performClick();
        // Deletion needs the confirm button inside the dialog, not just the delete button.
        ShadowDialog.getLatestDialog().findViewById(R.id.member_del_btn).performClick();
        assertTrue(waitFor(profile::isFinishing));
        // A successful deletion finishes with 400, the same code as logout, so backToMeTab checks
        // the same restart.
        assertEquals(400, shadowOf(profile).getResultCode());
        backToMeTab(profile);

        StandInServer server = standIn.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_tel)).setText("13800000001");
        login.findViewById(R.id.login_tv_getcode).performClick();
        assertTrue(waitFor(() -> server.smsCode("13800000001") != null));
        ((EditText) login.findViewById(R.id.login_et_code)).setText(server.smsCode("13800000001"));
        while (shadowOf(login).getNextStartedActivity() != null) ;   // what opened before
        login.findViewById(R.id.login_tv_login).performClick();
        // peek leaves the intent queued for the assertion on the next line.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals("/pages/login/index", shadowOf(login).getNextStartedActivity().getStringExtra("path"));   // 204: not registered
    }

    /** A deletion that fails (no backend) says so on the screen and keeps the login. */
    @Test
    public void aFailedDeletionIsToasted() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MeUserInfoActivity profile = Robolectric.buildActivity(MeUserInfoActivity.class).setup().get();
        profile.findViewById(R.id.user_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.member_del_btn).performClick();
        // The toast carries the HTTP status of the failed delete call.
        assertTrue(waitFor(() -> "注销失败. status: 503".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(profile.isFinishing());
        // A failed deletion leaves the activity open and the stored member data in place.
        assertFalse(prefs("user_info").getString("data", "").isEmpty());
    }
}
