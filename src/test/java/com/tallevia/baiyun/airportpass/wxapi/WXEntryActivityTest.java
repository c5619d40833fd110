/*
 * Feeds WXEntryActivity a hand-built SendAuth.Resp and checks the user_info preferences and that
 * the activity finishes. answer only creates the activity and then calls onResp directly, so no
 * intent is involved. An ERR_OK answer must store its code and TFRQ "0". ERR_USER_CANCEL must
 * leave code unset. Both answers must finish the activity.
 */
package com.tallevia.baiyun.airportpass.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat app hands its login answer to WXEntryActivity, which stores the code for the WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void successfulLoginStoresTheCodeAndFinishes() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        SharedPreferences sp = activity.getSharedPreferences("user_info", 0);
        assertEquals("wx-code-1", sp.getString("code", null));
        assertEquals("0", sp.getString("TFRQ", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLoginStoresNothing() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL, "ignored");
        // The null default tells an unset key apart from a stored empty code.
        assertEquals(null, activity.getSharedPreferences("user_info", 0).getString("code", null));
        assertTrue(activity.isFinishing());
    }
}
