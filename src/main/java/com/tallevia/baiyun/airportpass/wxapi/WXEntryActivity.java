/*
 * Activity that WeChat returns to after a request: it makes sure the shared API handle exists and
 * hands its launching intent to it, which calls back into onResp. Mini-program launch results are
 * logged. A successful login authorization stores the returned code in the user_info preferences
 * and sets TFRQ to zero. The activity finishes after every response.
 */
package com.tallevia.baiyun.airportpass.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only when null, so the handle set up here, with the check flag true, is shared
        // through WXConstants across later launches.
        if (WXConstants.wx_api == null) {
            WXConstants.wx_api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, true);
            WXConstants.wx_api.registerApp(WXConstants.APP_ID);
        }
        // Dispatches the intent's payload to onReq or onResp on this activity.
        WXConstants.wx_api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A mini-program launch response logs extMsg and calls finish, but finish does not return,
        // so the errCode switch below still runs.
        if (resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp response= (WXLaunchMiniProgram.Resp) resp;
            Log.i("wx","小程序=="+response.extMsg);

            finish();
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                //判断是哪一种操作类型
                if (resp instanceof SendAuth.Resp) {//登录状态的返回
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                    String code = resp1.code;
                    Log.i("WXTest", "onResp code received");

                    // Mode 0 is MODE_PRIVATE; commit writes synchronously before the activity
                    // finishes.
                    sp = getSharedPreferences("user_info", 0);
                    editor = sp.edit();
                    editor.putString("code",code);
                    editor.putString("TFRQ","0");
                    editor.commit();
                }
                break;
            default:
                Log.i("WXTest", "onResp default errCode "+ resp.errCode);
                break;
        }
        finish();
    }
}
