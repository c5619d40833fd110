/*
 * Runs a GET or POST like CommonRequest but reports through a FinishListener callback, called on
 * the thread that runs it, rather than through a Handler. The status field moves from 0 before the
 * run, to 1 during it, to 2 after it, whether the request succeeds or fails. The timeout is 50
 * unless given, and is passed as both NetUtil timeout arguments. A listener must be set before
 * run, since the finally block calls it without a null check. Codes are 200, 600 for a timeout,
 * 601 for a refused connection, 602 for an unknown host and 500 for anything else.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.common;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** 
 * @Description: 公共网络请求
 */
public class CommonRequestService implements Runnable{
	private FinishListener finishListener;
	//2-完成，1-进行中,0-未开始
	private int status;
	private String url;
    private String param;
	private int timeoutSec;
	private RequestMethod requestMethod;

	public CommonRequestService(String url, String param, RequestMethod requestMethod) {
		this.timeoutSec = 50;
		this.status = 0;
		this.url = url;
		this.param = param;
		this.requestMethod = requestMethod;
	}
	
	public CommonRequestService(String url, String param, RequestMethod requestMethod,int timeoutSec) {
		this.status = 0;
		this.url = url;
		this.param = param;
		this.requestMethod = requestMethod;
		this.timeoutSec = timeoutSec;
	}
	
	@Override
	public void run() {
		// Only GET takes the GET path; every other method goes to post().
		if (RequestMethod.GET.name().equalsIgnoreCase(requestMethod.name())) {
			get();
		}else {
			post();
		}
	}

	/** 

	 * @description  get异步请求调用
	 */
	private void get() {
		// A repeated run resets status to 1, so one instance can be reused.
		status = 1;
		CommonResponse response = new CommonResponse();
		try {
			// The param is appended directly to the URL, e.g. NEWS_URL +
			// "?airport=CAN&pageNo=1&pageSize=10".
			String result = NetUtil.get(url + param, this.timeoutSec, this.timeoutSec);
			response.setCode(200);
			response.setMsg("请求成功");
			response.setResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SocketTimeoutException) {
				response.setCode(600);
				response.setMsg("网络请求超时");
			} else if (e instanceof ConnectException) {
				response.setCode(601);
				response.setMsg("网络请求超时");
			} else if (e instanceof UnknownHostException) {
				response.setCode(602);
				response.setMsg("网络请求错误，请检查您的网络连接");
			} else {
				response.setCode(500);
				response.setMsg("服务器响应错误");
			}
		}finally {
			// Status becomes 2 before the listener runs, so the listener already sees getStatus()
			// == 2.
			status = 2;
			finishListener.onFinish(response);
		}
	}
	/** 
	 
	 * @description  post异步请求调用
	 */
	private void post(){
		status = 1;
		CommonResponse response = new CommonResponse();
		try {
			String result = NetUtil.post(url, param, this.timeoutSec, this.timeoutSec);
			response.setCode(200);
			response.setMsg("请求成功");
			response.setResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SocketTimeoutException) {
				response.setCode(600);
				response.setMsg("网络请求超时");
			} else if (e instanceof ConnectException) {
				response.setCode(601);
				response.setMsg("网络请求超时");
			} else if (e instanceof UnknownHostException) {
				response.setCode(602);
				response.setMsg("网络请求错误，请检查您的网络连接");
			} else {
				response.setCode(500);
				response.setMsg("服务器响应错误");
			}
		}finally {
			// Set before the callback, as in get().
			status = 2;
			finishListener.onFinish(response);
		}
	}
	/**
	 * Returns 0 before run, 1 while the request is in flight and 2 once it ends; 2 does not mean
	 * success.
	 */
	public int getStatus() {
		return status;
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/** 
	 
	 * @description  通过监听器的方式将处理结果返回给调用者 
	 */
	public interface FinishListener {
		void onFinish(CommonResponse response);
	}
}
