/*
 * Fetches the first page of five news items, sends the parsed "data" object to the Handler under
 * msgIndicator, and saves the raw reply in the text cache under "topNews". When run() fails, it
 * posts a retry to the Handler three seconds later. The retry starts this same instance on a new
 * thread, so every attempt shares one counter. Once the counter is past nine, the cached reply is
 * delivered instead.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import org.json.JSONObject;

public class BannerNewsRequest implements Runnable{
    private Handler mHandler;
    private int msgIndicator;
    private int queryArticleTimes = 0;
    private Context context;

    public BannerNewsRequest(Handler mHandler, int msgIndicator, Context context){
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            runJob();
        }catch (Exception e){
            e.printStackTrace();
            // Trace: attempts run with counts 0 through 10. That makes eleven network tries and
            // ten three-second delays before a failure at count 10 reads the cache.
            if(queryArticleTimes <= 9){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised and the whole request runs again on a new
                        // thread, so a failure posts the next retry or falls back to the cache.
                        queryArticleTimes++;
                        new Thread(BannerNewsRequest.this).start();
                    }
                },3000);

            }else {
                //查询缓存
                RQNewsFromCache();
            }
        }
    }

    /**
     * The body is parsed twice, first the outer object and then its "data" field read as text.
     * "data" must hold a JSON object, or this throws and counts as a failed attempt. The message
     * goes out before the cache write, so the cache only holds a reply that parsed.
     */
    private void runJob() throws Exception {
        String res = NetUtil.get("https://www.portal-api.example/jct-api/api/content/news?airport=CAN&pageNo=1&pageSize=5", 40, 40);
        JSONObject resObj = new JSONObject(res);
        JSONObject data = new JSONObject(resObj.getString("data"));
        Message msg = Message.obtain();
        msg.what = msgIndicator;
        msg.obj = data;
        mHandler.sendMessage(msg);
        //保存文件缓存
        CacheUtils.saveTextCache(context, "topNews", res);
    }

    /**
     * Only a non-empty cache produces a message. If every attempt failed and nothing was cached,
     * the Handler hears nothing. Parse errors are only printed.
     */
    private void RQNewsFromCache() {
        try{
            String cache = CacheUtils.getTextFromCache(context, "topNews");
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
