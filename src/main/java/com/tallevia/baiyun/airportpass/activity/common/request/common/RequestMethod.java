/*
 * Lists the GET and POST methods; getMethod returns the name of its argument rather than of this
 * constant.
 */
package com.tallevia.baiyun.airportpass.activity.common.request.common;

/** 
 * @Description: 请求方法枚举
 */
public enum RequestMethod {
	GET,POST;
	public String getMethod(RequestMethod requestMethod){
		return requestMethod.name();
	}
}
