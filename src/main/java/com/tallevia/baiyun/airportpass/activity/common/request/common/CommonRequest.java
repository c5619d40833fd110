/*
 * Runs the GET or POST described by a CommonRequestParam and reports to that param's Handler with
 * a Message whose what is msgIndicator. GET appends the param to the URL, while POST passes it to
 * NetUtil.post separately; both use timeouts of 20 and 20. Success gives code 200 with the body. A
 * timeout gives 600, a refused connection 601 and any other error 500 with no message set.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.common;

import android.os.Handler;
import android.os.Message;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/** 
 * @Description: 公共网络请求
 */
public class CommonRequest implements Runnable{
	private Handler mHandler;
	private CommonRequestParam requestParam;

	public CommonRequest(CommonRequestParam requestParam) {
		this.requestParam = requestParam;
		// The Handler is captured at construction; a Handler set on the param later is ignored.
		this.mHandler = requestParam.getHandler();
	}
	
	@Override
	public void run() {
		// Only GET takes the GET path; every other method value goes to post().
		if (RequestMethod.GET.name().equalsIgnoreCase(requestParam.getRequestMethod().name())) {
			get();
		}else {
			post();
		}
		
	}

	/** 

	 * @description  get异步请求调用
	 */
	private void get() {
		CommonResponse commonResponse = new CommonResponse();
		Message msg =Message.obtain();
		msg.what = requestParam.getMsgIndicator();
		try {
			// The param is appended directly, so it must carry its own "?" separator, e.g. "?a=1".
			String response = NetUtil.get(requestParam.getUrl() + requestParam.getParam(), 20, 20);
			commonResponse.setCode(200);
			commonResponse.setMsg("请求成功");
			commonResponse.setResponse(response);
			// obj is set on failure too, so the handler always receives a CommonResponse
			// carrying the code and message.
			msg.obj = commonResponse;
		}catch (Exception e){
			e.printStackTrace();
			msg.obj = commonResponse;
			if (e instanceof SocketTimeoutException){
				commonResponse.setCode(600);
				commonResponse.setMsg("网络请求超时");
			}else if (e instanceof ConnectException){
				commonResponse.setCode(601);
				// A refused connection gets the same timeout text as code 600; only the code tells
				// them apart.
				commonResponse.setMsg("网络请求超时");
			}else {
				commonResponse.setCode(500);
			}
		}finally {
			// Runs on success and failure alike, so each run sends exactly one message.
			mHandler.sendMessage(msg);
		}
	}
	/** 
	 
	 * @description  post异步请求调用
	 */
	private void post(){
		CommonResponse commonResponse = new CommonResponse();
		Message msg =Message.obtain();
		msg.what = requestParam.getMsgIndicator();
		try {
			String response = NetUtil.post(requestParam.getUrl(), requestParam.getParam(),20,20);
			commonResponse.setCode(200);
			commonResponse.setMsg("请求成功");
			commonResponse.setResponse(response);
			msg.obj = commonResponse;
		}catch (Exception e){
			e.printStackTrace();
			msg.obj = commonResponse;
			if (e instanceof SocketTimeoutException){
				commonResponse.setCode(600);
				commonResponse.setMsg("网络请求超时");
			}else if (e instanceof ConnectException){
				commonResponse.setCode(601);
				commonResponse.setMsg("网络请求超时");
			}else {
				commonResponse.setCode(500);
			}
		}finally {
			// As in get(), exactly one message is sent per run.
			mHandler.sendMessage(msg);
		}
	}
}
