/*
 * Holds the WeChat app ID, mini-program IDs and mini-program page paths used when launching
 * mini-programs, plus a shared IWXAPI handle that WXEntryActivity creates lazily and then reuses.
 */
package com.tallevia.baiyun.airportpass.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXConstants {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String PAY_APP_ID = "YOUR_MEMBER_MINI_PROGRAM_ID";
    public static final String XCX_QR_CODE = "/pages/membershipCode/index.html";
    public static final String XCX_PATH_LOGIN = "/pages/login/index";
    public static final String XCX_EXPRESS = "/pages/index/index";
    public static final String XCX_PATH_BAGGAGE = "packages/baggage/query/index";
    public static final String XCX_PATH_BAGGAGE_EXCEPTION = "/packages/baggage/forms/index";
    public static final String XCX_USER = "/pages/index/index";
    public static final String XCX_PATH_ONEID = "/pages/oneId/index";
    public static final String XCX_USER_LEVEL_DESC = "/pages/levelDescription/index.html";
    public static final String XCX_PATH_ONEID_WITHOUT_H5 = "/packagesUser/oneId/index";
    /**
     * Ends with orderNo=, so the order number is concatenated straight onto this path to form the
     * page query.
     */
    public static final String PAY_PATH = "pages/pay/index?isApp=true&orderNo=";
    public static final String XCX_TRANSFER = "/packages/transit/home/index";
    public static final String XCX_INTEGRAL_TASK = "pages/integralTask/index.html";
    public static final String XCX_INTEGRAL_MARKET = "/pages/integralMall/index";
    /**
     * Likewise expects a product id appended after id=.
     */
    public static final String XCX_INTEGRAL_MARKET_PRODUCT = "/pages/integralDetail/index?id=";
    public static final String XCX_ID_QUERY = "YOUR_QUERY_MINI_PROGRAM_ID";
    public static final String XCX_ID_MEMBER = "YOUR_MEMBER_MINI_PROGRAM_ID";
    //安检路径
    public static final String XCX_PATH_SECURITY = "/pages/echeck/echeckOne";

    /**
     * Not final and null until first assigned; WXEntryActivity creates and registers it on first
     * use, and later launches reuse that instance.
     */
    public static IWXAPI wx_api;
    public static final String NAME_USER = "YOUR_QUERY_MINI_PROGRAM_ID";

}
