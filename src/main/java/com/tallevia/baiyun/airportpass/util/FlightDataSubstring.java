/*
 * Trims airport names and timestamp strings from flight records for display. It also colours a
 * flight-status TextView by status category and then sets the status as its text. The methods are
 * independent helpers with no shared state; callers pass the raw string, or the target view and
 * Context, on each call.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

public class FlightDataSubstring {
	/**
	 * @return 返回处理过的机场
	 */
	public String getAirport(String str) {
		// The checks run longest phrase first, so "国际机场" loses four characters rather than only
		// the two of "机场". For example, "广州白云国际机场" (8 characters) becomes "广州白云". When a phrase is
		// found, the last 4 or 2 characters are cut.
		String flightAirport = str;
		int n = flightAirport.length();
		if (flightAirport.contains("国家机场")) {
			n = n - 4;
			flightAirport = flightAirport.substring(0, n);
		} else if (flightAirport.contains("国际机场")) {
			n = n - 4;
			flightAirport = flightAirport.substring(0, n);
		} else if (flightAirport.contains("机场")) {
			n = n - 2;
			flightAirport = flightAirport.substring(0, n);
		}
		return flightAirport;
	}
	/**
	 * @return 返回处理过的日期
	 */
	public String getDate(String date) {
		try{
			if (!date.equals("") && date != null) {
				// Keeps the first 10 characters, the yyyy-MM-dd part of a timestamp. Shorter input
				// throws inside the try and is returned unchanged.
				date = date.substring(0, 10);
			}
		} catch (Exception ex) {

		}
		return date;
	}
	/**
	 * @return 返回处理过的时间
	 */
	public String getTime(String time) {
		try{
			if (!time.equals("") && time != null) {
				// Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" string are its HH:mm part. Input
				// too short for that is returned unchanged because the exception is swallowed.
				time = time.substring(11, 16);
			}
		} catch (Exception ex) {

		}
		return time;
	}

	/**
	 * 设置航班信息颜色
	 */
	public void setTextColor(String status, TextView tv_string, Context mContext) {
		// Arrived or departed is green. Diverted, cancelled, delayed or boarding closed is red.
		// Check-in open or final boarding call is orange, and anything else is black. In every
		// branch the colour is set before the text.
		if (status.equals("到达") || status.equals("起飞")) {// 航班状态已经是到达或起飞
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.flight_green));
		} else if (status.equals("备降") || status.equals("取消")
				|| status.equals("延误") || status.equals("登机结束")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.red));
		} else if (status.equals("正在值机") || status.equals("催促登机")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.orange));
		} else {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		tv_string.setText(status);
	}
	/**
	 * 设置航班信息颜色
	 */
	public void setTextColor(String status, TextView tv_string,Context mContext,int blank) {
		// Same mapping as the three-argument version, but the fallback colour is the colour
		// resource id passed in blank.
		if (status.equals("到达") || status.equals("起飞")) {// 航班状态已经是到达或起飞
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.flight_green));
		} else if (status.equals("备降") || status.equals("取消")
				|| status.equals("延误") || status.equals("登机结束")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.red));
		} else if (status.equals("正在值机") || status.equals("催促登机")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.orange));
		} else {
			tv_string.setTextColor(mContext.getResources().getColor(
					blank));
		}
		tv_string.setText(status);
	}
	/**
	 * 设置航班信息颜色
	 */
	public void setTextColor(String status, TextView tv_string,Context mContext,String blank) {
		if (status.equals("到达") || status.equals("起飞")) {// 航班状态已经是到达或起飞
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.flight_green));
		} else if (status.equals("备降") || status.equals("取消")
				|| status.equals("延误") || status.equals("登机结束")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.red));
		} else if (status.equals("正在值机") || status.equals("催促登机")) {
			tv_string.setTextColor(mContext.getResources().getColor(
					R.color.orange));
		} else {
			// blank must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
			// throws IllegalArgumentException before the text is set.
			tv_string.setTextColor(Color.parseColor(blank));
		}
		tv_string.setText(status);
	}
}
