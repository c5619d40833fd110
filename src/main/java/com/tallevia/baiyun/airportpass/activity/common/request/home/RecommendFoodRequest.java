/*
 * Fetches a business list for an airport with type 2 and sends the parsed "data" object to the
 * Handler under msgIndicator. Afterwards it notifies a FinishListener whether the request
 * succeeded or not.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.os.Handler;
import android.os.Message;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public class RecommendFoodRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;
    private String airportCode;
    private FinishListener finishListener;
    private String terminal;

    public RecommendFoodRequest(Handler mHandler, int msgIndicator,String airportCode,String terminal){
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.airportCode = airportCode;
        this.terminal = terminal;
    }



    @Override
    public void run() {
        try {
            String url = "https://api.terminal-hub.example/airport-business/listForWechat?airportCode="+airportCode + "&terminal=" + terminal +"&type=2";
            // Only the code "CAN" keeps the terminal parameter. Any other code, including null,
            // uses a query without it, so terminal is then ignored.
            if(!"CAN".equals(airportCode)){
                url = "https://api.terminal-hub.example/airport-business/listForWechat?airportCode="+ airportCode + "&type=2";
            }
            String res = NetUtil.get(url, 40, 40);
            JSONObject resObj = new JSONObject(res);
            JSONObject data = new JSONObject(resObj.getString("data"));
            Message msg = Message.obtain();
            msg.what = msgIndicator;
            msg.obj = data;
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // This runs after success or failure and passes true either way, so the listener
            // learns only that the attempt ended. setFinishListener must be called before run(),
            // because a null listener throws here.
            finishListener.onFinish(true);
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * onFinish is called on the thread that ran run(), after any message has been queued.
     */
    public interface FinishListener {
        void onFinish(boolean finished);
    }
}
