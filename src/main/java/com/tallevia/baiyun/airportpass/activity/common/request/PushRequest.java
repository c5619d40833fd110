/*
 * Fetches a user's check-in segment list on whatever thread runs it. It builds a GET URL from the
 * user's phone and token, parses the body as JSON, and posts it to the Handler with what set to
 * msgIndicator. On any failure it only prints the stack trace and sends no message.
 */
package com.tallevia.baiyun.airportpass.activity.common.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public class PushRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;
    private Data userInfo;
    public PushRequest(Handler mHandler, int msgIndicator, Data userInfo) {
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        try {
            String param = "mobile="+userInfo.getClientPhone()+"&token="+userInfo.getToken();
            String url1 = "https://api.terminal.example/jct-api/api/checkIn/segInfo?"+param;
            String s = NetUtil.get(url1);
            Log.d("值机列表",s);
            // A body that is not a JSON object throws here and is caught below, so no message goes
            // out.
            JSONObject jsonObject = new JSONObject(s);
            Message msg = Message.obtain();
            msg.what = msgIndicator;
            msg.obj = jsonObject;
            // Delivers the JSONObject on the Handler's own thread.
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
