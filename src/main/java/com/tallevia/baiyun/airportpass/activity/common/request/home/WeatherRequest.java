/*
 * Asks for current weather for a city name by posting a JSON body with the location and type
 * "now". It logs the raw reply and sends the parsed "data" object to the Handler under
 * msgIndicator. Failures are only printed, so the Handler then gets no message.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public class WeatherRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;
    private String cityName;

    public WeatherRequest(Handler mHandler, int msgIndicator, String cityName) {
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.cityName = cityName;
    }

    @Override
    public void run() {
        try{
            JSONObject param = new JSONObject();
            param.put("locationName", cityName);
            param.put("type", "now");
            String res = NetUtil.post("https://api.terminal-hub.example/flight-center/common/getWeatherInfo", param.toString());
            Log.e("RQWeather", res);
            JSONObject resObj = new JSONObject(res);
            // "data" must be a JSON object. A missing field or an array throws and lands in the
            // generic catch.
            JSONObject data = new JSONObject(resObj.getString("data"));
            Message msg = Message.obtain();
            msg.what = msgIndicator;
            msg.obj = data;
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
