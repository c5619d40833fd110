/*
 * Fetches check-in segment information using the user's phone number and token. It logs the raw
 * reply and sends the whole parsed object to the Handler under msgIndicator. Any failure is only
 * printed, so no message is sent and nothing is retried.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public class CheckinAndKeepEyesRequest implements Runnable{
    private Handler mHandler;
    private int msgIndicator;
    private Data userInfo;

    public CheckinAndKeepEyesRequest(Handler mHandler, int msgIndicator, Data userInfo){
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.userInfo = userInfo;
    }


    @Override
    public void run() {
        try{

            // userInfo must be set before run(). A null getter result would be concatenated as the
            // text "null".
            String param = "mobile=" + userInfo.getClientPhone() + "&token=" + userInfo.getToken();
            String res = NetUtil.get("https://www.portal-api.example/jct-api/api/checkIn/segInfo?" + param);
            Log.d("值机列表", res);
            JSONObject resObject = new JSONObject(res);

            Message msg = Message.obtain();
            msg.what = msgIndicator;
            msg.obj =  resObject;
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
