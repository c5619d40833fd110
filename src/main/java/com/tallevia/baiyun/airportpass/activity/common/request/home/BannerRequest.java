/*
 * Loads a page of banner entries for one airport code and type id and sends the parsed "data"
 * object to the Handler under msgIndicator. It also keeps the raw reply in the text cache. A
 * failed attempt schedules a retry on the Handler three seconds later, which reruns this instance
 * on a new thread with the shared counter. After ten retries have failed, the last cached reply
 * for the same key is delivered instead.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import org.json.JSONObject;

public class BannerRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;
    private Context context;
    private String airportCode;
    private String typeId;
    /**
     * The check in run() lets counts 0 through 9 schedule a retry, so the failure at count 10 is
     * the one that falls back to the cache.
     */
    private int queryBanerTimes = 0;

    public BannerRequest(Handler mHandler, int msgIndicator, Context context,String airportCode,String typeId){
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.context = context;
        this.airportCode = airportCode;
        this.typeId = typeId;
    }

    @Override
    public void run() {
        try {
            runJob();
        }catch (Exception e){
            e.printStackTrace();
            if(queryBanerTimes <= 9){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A retry counts one attempt and runs the request again on a new thread,
                        // which either schedules another attempt or reads the cache.
                        queryBanerTimes++;
                        new Thread(BannerRequest.this).start();
                    }
                },3000);

            }else {
                //获取缓存
                getBannerFromCache();
            }
        }
    }

    /**
     * Any exception here propagates to run() and counts as a failed attempt, whether it comes from
     * the request, the JSON parsing or the cache write. The cache key joins both parameters, so
     * "CAN" and "3" give "CAN_3" and each airport and type pair keeps its own last reply.
     */
    private void runJob() throws Exception{
        String res = NetUtil.get("https://api.terminal-hub.example/pig-content/airportarticle/banner/page?airportCode=" + airportCode + "&typeId=" + typeId , 40, 40);
        JSONObject resObj = new JSONObject(res);
        JSONObject data = new JSONObject(resObj.getString("data"));
        Message msg = Message.obtain();
        msg.what = msgIndicator;
        msg.obj = data;
        mHandler.sendMessage(msg);
        //保存文件缓存
        CacheUtils.saveTextCache(context, airportCode + "_" + typeId, res);
    }

    /**
     * Reads the key that runJob wrote and unwraps "data" the same way. With an absent or empty
     * cache, no message is sent.
     */
    private void getBannerFromCache() {
        try{
            String cache = CacheUtils.getTextFromCache(context, airportCode + "_" + typeId);
            if(cache != null && !"".equals(cache)){
                JSONObject resObj = new JSONObject(cache);
                JSONObject data = new JSONObject(resObj.getString("data"));
                Message msg = Message.obtain();
                msg.what = msgIndicator;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
