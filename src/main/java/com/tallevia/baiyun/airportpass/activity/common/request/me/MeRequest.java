/*
 * Runs the order count, "qpon" count, integral data and sign-in calls, each as a
 * CommonRequestService queued on the network executor from AppExecutor. Each method builds its
 * query from the current userInfo and registers a listener that turns the reply into one Handler
 * message. A 200 code yields the caller's msgIndicator, and any other code yields what 500 with
 * the whole response as obj.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.me;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonRequestService;
import com.tallevia.baiyun.airportpass.activity.common.request.common.RequestMethod;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.AppExecutor;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public class MeRequest{
    private Handler mHandler;
    private Executor networkExecutor;
    private Data userInfo;

    public MeRequest(Handler mHandler,Data userInfo){
        this.mHandler = mHandler;
        this.userInfo = userInfo;
        this.networkExecutor = AppExecutor.getInstance().getNetworkExecutor();
    }

    //加载订单数量
    public void processOrderCount(int msgIndicator) {
        try {
            // Only one row is requested, because the listener reads just the "total" field.
            CommonRequestService requestService = new CommonRequestService("https://api.terminal-hub.example/order-service/myOrderList", "?rows=1&page=1&openId=" + userInfo.getOpenId() + "&openIdEnc=" + userInfo.getOpenIdEnc(), RequestMethod.GET);
            requestService.setFinishListener(commonResponse -> {
                try {
                    String res = commonResponse.getResponse();
                    Message msg = Message.obtain();
                    // With code 200 but an empty body or no "total", msg.what stays 0 and the
                    // message is still sent. A what of 0 therefore means no count was found.
                    if(200 == commonResponse.getCode()){
                        if(res != null && !"".equals(res)){
                            JSONObject dataObject = new JSONObject(res);
                            JSONObject jsonObject = dataObject.getJSONObject("data");
                            String total = jsonObject.optString("total");
                            if(total != null && !"".equals(total)){
                                msg.what = msgIndicator;
                                // Example: total "3" becomes arg1 3. A non-numeric total throws,
                                // is printed, and no message is sent.
                                msg.arg1 = Integer.parseInt(total);
                            }
                            Log.d("根据orderUrl获取信息", res);
                        }
                    }else{
                        // All four methods report a non-200 code as what 500. The Handler cannot
                        // tell from what which call failed, and a msgIndicator of 500 would look
                        // like a failure.
                        msg.what = 500;
                        msg.obj = commonResponse;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            networkExecutor.execute(requestService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载qpon数量
    public void processQponCount(int msgIndicator){
        try{
            // Asks for up to 10000 coupons with status 0 in one page, and again only "total" is
            // used.
            CommonRequestService requestService = new CommonRequestService("https://api.terminal-hub.example/pig-mall/mallcoupon/findUserBenefitCouponList", "?current=1&size=10000&openIdEnc=" + userInfo.getOpenIdEnc() + "&couponStatus=0", RequestMethod.GET);
            requestService.setFinishListener(commonResponse -> {
                try {
                    String res = commonResponse.getResponse();
                    Message msg = Message.obtain();
                    if(200 == commonResponse.getCode()){
                        Log.d("根据qpon获取信息",res);
                        if(res != null && !"".equals(res)){
                            JSONObject dataObject = new JSONObject(res);
                            JSONObject jsonObject = dataObject.getJSONObject("data");
                            String total = jsonObject.optString("total");
                            if(total != null && !"".equals(total)){
                                msg.what = msgIndicator;
                                // Unlike the order count, the total stays a String in obj, so the
                                // Handler must parse it.
                                msg.obj = total;
                            }
                        }
                    }else{
                        msg.what = 500;
                        msg.obj = commonResponse;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            networkExecutor.execute(requestService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //加载小积分数据
    public void loadIntegralData(int msgIndicator) {
        try{
            // The query reads no user fields, so this call does not depend on userInfo.
            CommonRequestService requestService = new CommonRequestService("https://api.terminal-hub.example/airport-new-product/proIntegral/weGetOthers", "?page=1&rows=100&status=0,2&otherClassId=0", RequestMethod.GET);
            requestService.setFinishListener(commonResponse -> {
                try {
                    String res = commonResponse.getResponse();
                    Message msg = Message.obtain();
                    if(200 == commonResponse.getCode()){
                        Log.d("加载小积分大优惠商品",res);
                        // The body is parsed only for code 200. An empty or non-JSON body then
                        // throws and sends nothing.
                        JSONObject dataObject = new JSONObject(res);
                        msg.obj = dataObject;
                        msg.what = msgIndicator;
                    }else{
                        msg.what = 500;
                        msg.obj = commonResponse;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            networkExecutor.execute(requestService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //签到
    public void signIn(int msgIndicator) {
        try{
            CommonRequestService requestService = new CommonRequestService("https://api.terminal-hub.example/member/activityTask/dailyAttendance", "?openId=" + userInfo.getOpenId(), RequestMethod.GET);
            requestService.setFinishListener(commonResponse -> {
                try {
                    String res = commonResponse.getResponse();
                    // Here the body is parsed before the status check. A non-JSON body on an error
                    // code throws, and the 500 message is not sent either.
                    JSONObject jsonObject = new JSONObject(res);
                    Message msg = Message.obtain();
                    if(200 == commonResponse.getCode()){
                        msg.what = msgIndicator;
                        msg.obj = jsonObject;
                    }else{
                        msg.what = 500;
                        msg.obj = commonResponse;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            networkExecutor.execute(requestService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Affects only calls made afterwards, since each method builds its query string when it runs.
     */
    public void setUserInfo(Data userInfo) {
        this.userInfo = userInfo;
    }


}
