/*
 * Robolectric tests of the jobs MainActivity runs on launch, each answered by the backend that the
 * StandIn rule seeds: the version check, the token check and the refresh of the stored user. Each
 * test adjusts the seed or the stored login first, then launches and polls with waitFor until the
 * job's effect appears. updateDialog() finds the update dialog among shown dialogs by a view only
 * its layout has.
 */
package com.tallevia.baiyun.airportpass.activity;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Version check, token check, stored-user refresh: MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The rule owns the seeded backend, reached through seed, launch and logIn below.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Scans every dialog shown so far and returns the one holding update_ui_title, or null when
     * none has appeared.
     */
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
        standIn.launch();
        // waitFor polls until the condition holds or it gives up, so the dialog may be read right
        // after.
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.update_ui_title)).getText().toString());
        assertEquals("1. 优化航班查询\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_ui_content)).getText().toString());
    }

    @Test
    public void aCurrentAppShowsNoUpdate() throws Exception {
        // Setting the seeded latest version to 1.0 makes the running app count as current.
        standIn.seed.getAsJsonObject("appVersions").addProperty("latest", "1.0");
        standIn.launch();
        // This condition should never hold, so waitFor runs out its whole wait, giving the version
        // check time to answer before absence is asserted.
        waitFor(() -> updateDialog() != null);
        assertNull(updateDialog());
    }

    @Test
    public void aRejectedTokenLogsOut() throws Exception {
        // Member 0 is stored with a token the backend rejects.
        standIn.logIn(0, "expired-token");
        standIn.launch();
        // The token check clears the stored user data; this waits for that.
        waitFor(() -> prefs("user_info").getString("data", "").isEmpty());
        assertEquals("", prefs("user_info").getString("data", ""));
        assertEquals("", prefs("user_info").getString("token", ""));
    }

    @Test
    public void aValidTokenStaysAndTheStoredUserIsRefreshed() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        // Rewrites the stored user's bonus from 500 to 0 so a refresh from the backend becomes
        // visible; if the stored JSON has no exact "bonus":500, nothing changes and the next
        // assertion fails.
        prefs("user_info").edit().putString("data", prefs("user_info").getString("data", "").replace("\"bonus\":500", "\"bonus\":0")).commit();
        UserInfoUtil users = UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, users.getUserInfo().getBonus());
        standIn.launch();
        waitFor(() -> users.getUserInfo().getBonus() == 500);
        assertEquals(500, users.getUserInfo().getBonus());
        // A valid token is kept as it was.
        assertEquals("standin-token-0001", prefs("user_info").getString("token", ""));
    }
}
