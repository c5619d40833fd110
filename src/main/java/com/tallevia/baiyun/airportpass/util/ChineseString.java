/*
 * Holds fixed Chinese interface text as public static final String constants: tab titles for the
 * flight screens, short toast messages shown after user actions or failures, and link labels. The
 * class has no methods or state, and the values are inlined into callers at compile time.
 */
package com.tallevia.baiyun.airportpass.util;

/**
 * Constants类用来存储常用中文string
 */

public class ChineseString {

    /**
     * Tab_ values label the flight search, flight list and followed-flights tabs.
     */
    public static final String Tab_Flight ="航班查询";
    public static  final String Tab_FlightList ="航班列表";
    public static final String Tab_FlightAttention ="我的关注";
    /**
     * Toast_ values are one-line messages for empty input, follow or unfollow results, network and
     * login failures, and paging.
     */
    public static final String Toast_NOInputAirport = "未输入机场";
    public static final String Toast_NOInputFlightNumber ="未输入航班号";
    public static final String Toast_FocusOnSuccess = "关注成功";
    public static final String Toast_CancelTheAttention ="取消关注";
    public static final String Toast_NetworkOutage ="网络已断开，请稍后重试";
    public static final String Toast_LoadFail ="加载失败，请检查网络";
    public static final String Toast_LoginInvalid ="登录已失效，请重新登录";
    public static final String Toast_NOTelNumber ="您输入的号码有误，请重新输入";
    public static final String Toast_NOValidateCode ="图形验证码输入错误，注意区分大小写";
    public static final String Toast_NOCode ="您输入的验证码有误，请重新输入";
    public static final String Toast_LoginDialog ="该用户未进行注册，请关注【星河出行】公众号进行注册并绑定手机";
    public static final String Toast_PleaseLogin ="请先登录";
    public static final String Toast_LastPage ="已加载全部内容";
    public static final String Toast_SendingFailure ="短信发送失败，请稍后再试";
    public static final String Toast_NOFlightDetails ="暂无所选状态的航班的信息";

    public static final String TEXT_PROTOCOL = "用户协议";
    public static final String TEXT_PRIVATE = "隐私政策";

    /**
     * These upper-case TOAST_ names serve the same purpose as the Toast_ group.
     */
    public static final String TOAST_NO_FLT="查无此航班";
    public static final String TOAST_EYES_CANCELLED="已取消关注";
}
