/*
 * Sends an empty message carrying only msgIndicator, so a task queued on another thread can signal
 * the Handler's thread without passing data.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.home;

import android.os.Handler;

public class EmptyRequest implements Runnable {
    private Handler mHandler;
    private int msgIndicator;

    public EmptyRequest(Handler mHandler, int msgIndicator){
        this.mHandler = mHandler;
        this.msgIndicator = msgIndicator;
    }

    @Override
    public void run() {
        try{
            mHandler.sendEmptyMessage(msgIndicator);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
