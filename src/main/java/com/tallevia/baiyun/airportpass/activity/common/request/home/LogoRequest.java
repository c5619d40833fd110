/*
 * Requests an image list by posting a JSON envelope whose message name, transaction id, sender,
 * timestamp and album key are all fixed literals. The reply's "cont" field is passed on as text in
 * the message Bundle under "logo", not in msg.obj. Failures are only printed and send nothing.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public class LogoRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;
    public LogoRequest(Handler mHandler, int msgIndicator) {
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
    }

    @Override
    public void run() {
        try{
            JSONObject postJson = new JSONObject();
            postJson.put("msgname", "QryImageListReq");
            postJson.put("transactionid", "123456");
            postJson.put("msgsender", "android");
            postJson.put("timestamp", "20180725111700");
            JSONObject albumJason = new JSONObject();
            albumJason.put("albumKey", "airLine");
            postJson.put("cont", albumJason);
            String res = NetUtil.post("https://www.portal-api.example/byairport-inf/data", postJson.toString());
            JSONObject resObj = new JSONObject(res);
            // getString returns the field's text form, so "cont" may hold an object or an array
            // and the Handler must parse it itself.
            String jsonString = resObj.getString("cont");
            Message msg = Message.obtain();
            msg.what = msgIndicator;
            Bundle bundle = new Bundle();
            bundle.putString("logo", jsonString);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
