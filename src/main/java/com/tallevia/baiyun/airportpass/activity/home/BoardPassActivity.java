/*
 * Shows one boarding pass fetched from the server. onCreate binds the views, reads the pass id and
 * token from the launching intent and starts RQGetBoarPass. Its worker thread downloads the pass,
 * keeps the "data" object in boardPassJSON and posts message 0 to mHandler. The handler runs on
 * the main thread, turns that JSON into a BoardPassBean and fills the texts, the airline logo and
 * the QR image. boardPassJSON is the state the two threads share, and it is written before the
 * message is sent; a network or JSON failure is only printed and leaves the screen unfilled.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.BoardPassBean;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONException;

//我的登机牌
public class BoardPassActivity extends AppCompatActivity implements View.OnClickListener {

    //控件
    private ImageView    ivLogo;
    private ImageView    ivCode;
    private ImageView    goBack; //返回
    private TextView     tvAirName;
    private TextView     tvFlightNo;
    private TextView     tvFlightDate;
    private TextView     tvOrgCityName;
    private TextView     tvDstCityName;
    private TextView     tvPsgCnName;
    private TextView     tvPsgEnName;
    private TextView     tvSeatNo;
    private TextView     tvBoardingTime;
    private TextView     tvBoardingGate;//登机口
    private TextView     tvBoardingGate2;//登机口
    private org.json.JSONObject boardPassJSON;//请求得到的数据
    private BoardPassBean boardPassBean;
    private int           id;
    private String        token;

    /**
     * Decodes the Base64 text to bytes and then to a bitmap; Base64.decode throws
     * IllegalArgumentException on malformed input, and BitmapFactory returns null when the bytes
     * are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String base64String) {
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }//base64转bitmap对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_pass);

        init();//初始化控件

        Intent intent = this.getIntent();
        // With no "id" extra the pass id is 0, and with no "token" extra the token is null.
        id    = intent.getIntExtra("id",0);
        token = intent.getStringExtra("token");

        // Called after init so that the handler later finds every view already bound.
        RQGetBoarPass();//调用请求登机牌数据方法
    }

    //退出界面的动画
    @Override
    public void finish() {
        super.finish();
        // On finish the enter animation applies to the screen underneath, so that screen fades in
        // while this one leaves with no animation of its own.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    //初始化控件
    private void init() {
        tvAirName = (TextView) findViewById(R.id.board_tv_airName);
        tvFlightNo = (TextView) findViewById(R.id.board_tv_flightNo);
        tvFlightDate = (TextView) findViewById(R.id.board_tv_flightDate);
        tvOrgCityName = (TextView) findViewById(R.id.board_tv_orgCityName);
        tvDstCityName = (TextView) findViewById(R.id.board_tv_dstCityName);
        tvPsgCnName = (TextView) findViewById(R.id.board_tv_psgCnName);
        tvPsgEnName = (TextView) findViewById(R.id.board_tv_psgEnName);
        tvSeatNo = (TextView) findViewById(R.id.board_tv_seatNo);
        tvBoardingTime = (TextView) findViewById(R.id.board_tv_boardingTime);
        tvBoardingGate = (TextView) findViewById(R.id.board_tv_boardingGate);
        tvBoardingGate2 = (TextView) findViewById(R.id.board_tv_boardingGate2);

        ivLogo = (ImageView) findViewById(R.id.board_iv_logo);
        ivCode = (ImageView) findViewById(R.id.board_iv_code);
        goBack = (ImageView) findViewById(R.id.board_iv_goback);
        // The activity itself is the listener, and onClick tells the back button apart by its view
        // id.
        goBack.setOnClickListener(BoardPassActivity.this);
    }

    //请求登机牌数据
    private void RQGetBoarPass() {
        // The request runs off the main thread because blocking network I/O is not allowed there,
        // and results reach the UI only through mHandler.
        new Thread(){
            @Override
            public void run() {
                try {
                    String boardPassUrl = "https://airport.example/jct-api/api/checkIn/getBoardPass?";
                    String params = "";
                    // With id 12 and token "abc" the request ends in "?id=12&token=abc".
                    params += "id=" + id + "&token=" + token;
                    String boardJsonString= NetUtil.get(boardPassUrl + params);//请求网络数据

                    //解析返回的数据
                    org.json.JSONObject jsonObject = new org.json.JSONObject(boardJsonString);
                    // The "data" member is read as text and parsed again into its own object. If
                    // it is missing, getString throws JSONException, which is caught below, and no
                    // message is posted.
                    boardPassJSON = new org.json.JSONObject(jsonObject.getString("data"));

                    Message message = Message.obtain();//从消息池获取消息
                    message.what = 0;//不同消息通过what来区分
                    // what 0 is the only code the handler's switch acts on.
                    mHandler.sendMessage(message);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }//end-请求登机牌数据

    //消息队列
    private Handler mHandler = new Handler(){
        // The no-argument constructor ran while the activity was being constructed, so this
        // handler is bound to the main thread's looper and handleMessage may touch views.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen closed is dropped: Glide refuses a destroyed
            // activity.
            if (isDestroyed()) return;
            switch (msg.what){
                case 0:
                    //解析为json对象
                    String boardPassStr = boardPassJSON.toString();
                    // fastjson cannot read an org.json object directly, so the object is
                    // serialized to a string and reparsed as a fastjson JSON before it is mapped
                    // onto the bean.
                    JSON json = (JSON)JSON.parse(boardPassStr);

                    //实例化一个登机牌模型对象
                    boardPassBean = new BoardPassBean();
                    boardPassBean = JSONObject.toJavaObject(json, BoardPassBean.class);//json转model

                    //调用工具类获取航空公司信息
                    GetJson tools = new GetJson();
                    // The airline code is the flight number's first two characters, so "CZ3101"
                    // gives "CZ"; a flight number shorter than two characters makes substring
                    // throw.
                    String cityCode = boardPassBean.getFlightNo().substring(0,2);//航空公司两位代码
                    // Element 0 of the returned array is the airline name shown below, and element
                    // 1 is the value getLogoUrl turns into the logo address.
                    String[] arrTemp = tools.GetAirline(cityCode,BoardPassActivity.this);

                    String url = tools.getLogoUrl(arrTemp[1],BoardPassActivity.this);//航空公司LOGO地址
                    Glide.with(BoardPassActivity.this).load(url).dontAnimate().into(ivLogo);

                    //航空公司名
                    tvAirName.setText(arrTemp[0]);

                    tvFlightNo.setText (boardPassBean.getFlightNo());
                    tvFlightDate.setText(boardPassBean.getFlightDate());
                    tvOrgCityName.setText( boardPassBean.getOrgCityName());
                    tvDstCityName.setText(boardPassBean.getDstCityName());
                    tvPsgCnName.setText(boardPassBean.getPsgCnName());
                    tvPsgEnName.setText(boardPassBean.getPsgEnName());
                    tvSeatNo.setText(boardPassBean.getSeatNo());
                    tvBoardingTime.setText(boardPassBean.getBoardingTime());
                    // A null or empty gate shows "-" in both gate views, which always show the
                    // same value.
                    if(boardPassBean.getBoardingGate() == null || boardPassBean.getBoardingGate().isEmpty()){
                        tvBoardingGate.setText("-");
                        tvBoardingGate2.setText("-");
                    } else {
                        tvBoardingGate.setText(boardPassBean.getBoardingGate());
                        tvBoardingGate2.setText(boardPassBean.getBoardingGate());
                    }

                    //二维码png数据解析显示
                    Bitmap bitmap = base64ToBitmap(boardPassBean.getQrCode());//base64转bitmap
                    // Glide loads the decoded bitmap into the QR view without a fade.
                    Glide.with(BoardPassActivity.this).load(bitmap).dontAnimate().into(ivCode);

                    break;
            }
        }
    };//end-消息队列

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.board_iv_goback:
                BoardPassActivity.this.finish();
                break;
        }
    }
}
