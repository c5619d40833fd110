/*
 * Singleton that preloads the first news page (airport CAN, page 1, ten items) and stores the
 * response body in LocalCache under "local_topNews". getInstance is synchronized and builds the
 * shared CommonRequestService once. cacheTopNews sets the finish listener and then submits the
 * service to the network executor, so the listener runs on that executor's thread.
 */
package com.tallevia.baiyun.airportpass.activity.common.request;

import android.util.Log;

import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonRequestService;
import com.tallevia.baiyun.airportpass.activity.common.request.common.RequestMethod;
import com.tallevia.baiyun.airportpass.util.AppExecutor;
import com.tallevia.baiyun.airportpass.util.LocalCache;

/** 
 * @Description: 预加载：白云头条
 */
public final class TopNewsRequest {
	private static TopNewsRequest topNewsRequest;
	/**
	 * Only getInstance creates this; calling cacheTopNews on an instance before it exists gives a
	 * NullPointerException, which the outer catch prints.
	 */
	private static CommonRequestService commonRequestService;
	private TopNewsRequest(){}
	private static final String NEWS_URL="https://api.terminal.example/jct-api/api/content/news";

	public static synchronized TopNewsRequest getInstance(){
		if(topNewsRequest == null){
			topNewsRequest=new TopNewsRequest();
		}
		if(commonRequestService==null){
			commonRequestService = new CommonRequestService(NEWS_URL, "?airport=CAN&pageNo=1&pageSize=10", RequestMethod.GET);
		}
		return topNewsRequest;
	}

	public void cacheTopNews(){
		try {
			// Replaces the listener on the one shared service object each time, so overlapping
			// calls share a single listener and status.
			commonRequestService.setFinishListener(response -> {
					try {
						String res = response.getResponse();
						// Caches only a 200 response with a non-null, non-empty body; failure
						// codes leave the existing cache untouched.
						if(200 == response.getCode() && res != null && !"".equals(res)) {
							Log.d("预加载白云头条列表内容", res);
							LocalCache.put("local_topNews", res);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			
			AppExecutor.getInstance().getNetworkExecutor().execute(commonRequestService);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public CommonRequestService getRequestService() {
		return commonRequestService;
	}
}
