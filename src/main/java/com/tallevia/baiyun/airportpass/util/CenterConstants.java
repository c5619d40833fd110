/*
 * Holds the app's endpoint addresses as compile-time String constants, grouped by service: the
 * main portal and its web pages, the mobile site, outside partner pages, and a second API host
 * (FSURL) with its paths. Some entries are complete addresses, while others are bare paths with no
 * host that a caller must join to a base constant. Entries ending in "?", "=" or "/" expect a
 * query string or an id to follow. Every value is a static final String built only from literals
 * and other such constants, so the compiler folds and inlines them, and callers must be recompiled
 * when a value changes.
 */
package com.tallevia.baiyun.airportpass.util;

public class CenterConstants {
    /**
     * URL_RELEASE, URL and PORTAL_URL_RELEASE hold the same host with no trailing slash, so a path
     * joined to them, such as PRIVATE_URL, must start with "/".
     */
    public static final String URL_RELEASE = "https://www.hubportal.example";
    public static final String URL = "https://www.hubportal.example";
    public static final String PORTAL_URL_RELEASE = "https://www.hubportal.example";
    /**
     * RQURL and UPDATE_URL are separate literals with the same value, so editing one leaves the
     * other unchanged.
     */
    public static final String RQURL = "https://www.hubportal.example/byairport-inf/data";
    public static final String UPDATE_URL = "https://www.hubportal.example/byairport-inf/data";
    public static final String API_URL = "https://www.hubportal.example/jct-api";
    public static final String IMAURL = "https://www.hubportal.example/byairport-image/";
    /**
     * NEW_HTML_URL and HX_HTML end in "#/", so an appended route such as "luggage/search" (compare
     * NEW_LUGGAGE) lands in the fragment, which the page's client-side router reads and the
     * browser does not send to the server.
     */
    public static final String NEW_HTML_URL = "https://www.hubportal.example/jct-vue/#/";
    public static final String API_TOPNEWS_LIST_URL = "https://www.hubportal.example/jct-api/api/content/news";
    public static final String CHECKIN_URL = "https://www.hubportal.example/byairport-web/pecki_m";
    public static final String CHECKIN_URL_NO_LOGIN = "https://www.hubportal.example/byairport-web/pecki_m/tip";
    public static final String HTMLURL = "https://www.hubportal.example/byairport-web/";
    public static final String ADVICE_URL = "https://www.hubportal.example/byairport-web/page/guide?urlKey=feedback";
    public static final String CLIENT_VERSION_Req = "ClientVersionReq";
    /**
     * Same endpoint as API_TOPNEWS_LIST_URL with a fixed query: airport CAN, page 1, 5 items per
     * page.
     */
    public static final String API_FIRST_NEWS_URL = "https://www.hubportal.example/jct-api/api/content/news?airport=CAN&pageNo=1&pageSize=5";
    /**
     * Ends with "id=", so the news id is appended as is: for id 42 the address ends "&id=42".
     */
    public static final String API_FIRST_NEWS_DETAIL_URL = "https://www.hubportal.example/byairport-web/menu/index?urlKey=news&isapp=1&id=";
    public static final String HX_HTML = "https://www.hubportal.example/jct-vue/#/";
    /**
     * HX_HOST ends with "/" and HX_BOAR_PASS, HX_SEG_INFO and HX_MYCHECKINLIST have no leading
     * slash, so HX_HOST + HX_BOAR_PASS has exactly one slash between "jct-api" and "api". Their
     * trailing "?" expects query parameters after them.
     */
    public static final String HX_HOST = "https://www.hubportal.example/jct-api/";
    public static final String NEW_LUGGAGE = "https://www.hubportal.example/jct-vue/#/luggage/search";
    /**
     * Uses a numeric host, port 8080 and plain http, and no other constant here is built from it.
     */
    public static final String TEST_URL = "http://172.29.49.105:8080";

    /**
     * Path-only values that begin with "/", meant for a host constant without a trailing slash,
     * such as URL.
     */
    public static final String PRIVATE_URL = "/jct-vue/#/protocol/privacyPolicy";
    public static final String PROTOCOL_URL = "/jct-vue/#/protocol/userProtocol";


    /**
     * MOBILE_URL ends in "/", so the constants built from it append "?code=...&state=CAN#/route"
     * directly, and the route after "#" chooses the page.
     */
    public static final String MOBILE_URL = "https://mobile.hubmobile.example/";
    public static final String MOBILE_AIRPORT_CAE = MOBILE_URL + "?code=031Si01007nkFK173F100CcjlP3Si01m&state=CAN#/airportCar";
    /**
     * Route segments after "#/" here and in similar constants below are kept percent-encoded, as
     * written, so the whole value stays ASCII.
     */
    public static final String MOBILE_FINANICAL = MOBILE_URL + "?code=031Si01007nkFK173F100CcjlP3Si01m&state=CAN#/serviceDetail1/19/undefined/%E9%87%91%E8%9E%8D%E6%9C%8D%E5%8A%A1";
    /**
     * MOBILE_HOTEL and MOBILE_SIMULTANEOUS are built identically and hold the same value.
     */
    public static final String MOBILE_HOTEL = MOBILE_URL + "?code=051A6b000MA9GK1buw200cUgGE2A6b0N&state=CAN#/simultaneous";
    public static final String MOBILE_SIMULTANEOUS = MOBILE_URL + "?code=051A6b000MA9GK1buw200cUgGE2A6b0N&state=CAN#/simultaneous";

    public static final String HX_ALLMENULIST = "https://www.hubportal.example/jct-api/api/content/all-menu-list";
    public static final String HX_RECOMMENDMUNULIST = "https://www.hubportal.example/jct-api/api/content/recommend-menu-list";
    /**
     * A relative page path starting with "/", not a full address like its neighbours.
     */
    public static final String HX_AIRPORT_CENTER = "/terminal/t1/dep-traffic.html";
    public static final String HX_DESE = "https://www.hubportal.example/jct-api/api/content/services/desc";
    public static final String THREE_PARTY_FLT_MANAGER_NUMBER = "https://h5.133.cn/hangban/vue/member/promotion/goldBaiyun";
    /**
     * THREE_PARTY_PARK and THREE_PARTY_AIRPORT_PARK are identical literals.
     */
    public static final String THREE_PARTY_PARK = "https://parking.hubparking.example/weixin/html/uiHtml.do?act=discover&code=093uKP0w3zLvkV2Yhq1w3EFCNK3uKP0d&state=AKE#/discover/";
    public static final String THREE_PARTY_AIRPORT_PARK = "https://parking.hubparking.example/weixin/html/uiHtml.do?act=discover&code=093uKP0w3zLvkV2Yhq1w3EFCNK3uKP0d&state=AKE#/discover/";
    /**
     * THREE_PARTY_TAXI, the EMS and HOT_TEL pairs, THREE_PARTY_SUBWAY and FSGET_PASSENGERS_NOTICE
     * reuse the same code and state values and differ only in the route after "#".
     */
    public static final String THREE_PARTY_TAXI = MOBILE_URL + "?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/taxi";
    public static final String THREE_PARTY_BUS = "http://zc2portal.zhongchengbus.cn";
    /**
     * THREE_PARTY_BUS_PER and THREE_PARTY_BUS_CITY differ in the default parameter, 1 versus 2,
     * and in the extra parameters at the end of THREE_PARTY_BUS_PER.
     */
    public static final String THREE_PARTY_BUS_PER = "http://zc2portal.zhongchengbus.cn/app/index.php?i=6&c=entry&do=applogin&m=weticket_kgkx&id=101&endid=102&default=1&wxref=mp.weixin.qq.com#wechat_redirect";
    public static final String THREE_PARTY_BUS_CITY = "http://zc2portal.zhongchengbus.cn/app/index.php?i=6&c=entry&do=applogin&m=weticket_kgkx&id=101&endid=102&default=2";
    public static final String THREE_PARTY_CHARGE = "http://air.gdfanghui.com/";
    public static final String THREE_PARTY_TEMP_FLT_ORDER = MOBILE_URL + "?code=011abT1w3aukjV2uS01w3sQlZw0abT1p&state=CAN#/temporaryFlight";
    public static final String THREE_PARTY_SHEN_BAO = "https://shenbao.vendor.example/";
    /**
     * The T1 and T2 entries differ only in the terminal query parameter.
     */
    public static final String THREE_PARTY_AIRLINE_INFO_T1 = "https://www.hubportal.example/byairport-web/flight/airlines?urlKey=airlines&terminal=T1&isapp=1";
    public static final String THREE_PARTY_AIRLINE_INFO_T2 = "https://www.hubportal.example/byairport-web/flight/airlines?urlKey=airlines&terminal=T2&isapp=1";
    public static final String THREE_PARTY_HOTEL = "https://wechat.easy-boarding.com/wechat/hotel/index.html?appid=YOUR_APP_ID";
    public static final String THREE_PARTY_FENGHUANG = "https://fhh.bgy.com.cn/Wap/fhh/vipbenefits/fhh.aspx?channel=JCT#/";
    public static final String THREE_PARTY_INSURE = "https://m.ehanglian.com/CAN/Index.shtml";
    public static final String THREE_PARTY_SCENERY = "https://m.ly.com/scenery_1/home/?refid=1382944312";
    public static final String THREE_PARTY_THELOST = "https://found.hubmobile.example/lostFound/web/index.html#/publicity?isapp=1";
    public static final String THREE_PARTY_WIFI = "https://www.youbanban.com/ext/agentProducts/A00253/view";
    /**
     * 登机牌接口
     */
    public static final String HX_BOAR_PASS = "api/checkIn/getBoardPass?";
    /**
     * Written out in full on the same host as FSURL rather than built from it, as is
     * FSGET_DEL_USER, so changing FSURL leaves both unchanged.
     */
    public static final String EXCEPTION_BAG_REPORT_URL = "https://api.hubapi.example/flight-center/air/baggage/luggageInfo";
    public static final String HX_SEG_INFO = "api/checkIn/segInfo?";
    public static final String HX_MYCHECKINLIST = "api/checkIn/myCheckInList?";

    public static final String THREE_PARTY_EMS_T1 = MOBILE_URL + "?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/expressService?terminal=T1";
    public static final String THREE_PARTY_EMS_T2 = MOBILE_URL + "?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/expressService?terminal=T2";
    /**
     * The T1 and T2 values differ in the service number and the encoded label that follow the
     * route.
     */
    public static final String THREE_PARTY_BAGGE_T1 = MOBILE_URL + "?code=041kaWFa1Faa0A0mlsHa1GZcvG1kaWF7&state=CAN#/serviceDetail1/160/undefined/T1%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85";
    public static final String THREE_PARTY_BAGGE_T2 = MOBILE_URL + "?code=041kaWFa1Faa0A0mlsHa1GZcvG1kaWF7&state=CAN#/serviceDetail1/91/undefined/T2%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85";
    public static final String THREE_PARTY_HOT_TEL_T1 = MOBILE_URL + "?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceHotline?terminal=T1";
    public static final String THREE_PARTY_HOT_TEL_T2 = MOBILE_URL + "?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceHotline?terminal=T2";
    public static final String THREE_PARTY_PRIVATEBULER = MOBILE_URL + "?code=051X5Mkl2hsfV54BSQkl2hzQIQ1X5Mku&state=CAN#/privateButler";

    public static final String THREE_PARTY_FEICHANGZHUN = "https://app.variflight.com/html/activity/experiencesuper/index.html?channel=guangzhouairport";
    /**
     * 积分规则
     */
    public static final String FSGET_INTEGRAL_RULE = "/#/integralRule";
    /**
     * THREE_PARTY_NAVIGATION_T1 and MAP_T1 open the same map page with the same buildid and differ
     * in display parameters. The T2 pair likewise share one page with different routes.
     */
    public static final String THREE_PARTY_NAVIGATION_T1 = "http://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_MAP_KEY&buildid=863200010050100001&floor=f3&labelstyle=circle-point&openid=YOUR_OPEN_ID";
    public static final String THREE_PARTY_NAVIGATION_T2 = "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene/loading?sceneIndex=undefined";
    public static final String MAP_T1 = "https://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_MAP_KEY&labelstyle=circle-point&openid=&zoom=18&tipsflag=true&buildid=863200010050100001";
    public static final String MAP_T2 = "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene?positionId=0";
    /**
     * Ends with "/", so a merchant id is appended after the route.
     */
    public static final String THREE_PARTY_MERCHANT_DETAIL = "http://wx.hubapi.example/app/#/merchantDetail/";
    /**
     * Same value as THREE_PARTY_CHARGE. THREE_PARTY_SHENBAO and THREE_PARTY_LOST below repeat
     * THREE_PARTY_SHEN_BAO and THREE_PARTY_THELOST in the same way.
     */
    public static final String THREE_PARTY_GDFANGHUI = "http://air.gdfanghui.com/";
    public static final String THREE_PARTY_LUCKING = "https://m.luckincoffee.com/coupon/zhangzhen?invitationCode=MK20200831321";
    /**
     * Joins "#/imgPage" straight to MOBILE_URL, with no code or state query.
     */
    public static final String THREE_PARTY_LEVEL_DESC = MOBILE_URL + "#/imgPage";
    public static final String THREE_PARTY_SHENBAO = "https://shenbao.vendor.example/";
    public static final String THREE_PARTY_LOST = "https://found.hubmobile.example/lostFound/web/index.html#/publicity?isapp=1";
    public static final String THREE_PARTY_SUBWAY = MOBILE_URL+"?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/underground";
    /**
     * Shares API_URL's prefix but is a literal, so it does not follow changes to API_URL.
     */
    public static final String PUSH_BIND="https://www.hubportal.example/jct-api/api/push/bindAlias";




    // -----fs--------------------


    public static final String FSURL = "https://api.hubapi.example";
    //口碑域名
    public static final String FSURL_HTML = "https://mobile.hubmobile.example/?";
    /**
     * FSURL_HTML ends in "?", so FSGET_PASSENGERS_NOTICE and FSGET_ONCKECKIN continue with "code="
     * and no "?". FSURL_HTML_URL has neither "?" nor a trailing slash, so its suffixes begin with
     * "/".
     */
    public static final String FSURL_HTML_URL = "https://mobile.hubmobile.example";
    //wx域名
    public static final String FSURL_WX_URL_HTTPS = "https://wx.hubapi.example";


    /**
     * 会员认证2银燕
     */
    public static final String FSPOST_PASSPORT_CHINA = FSURL + "/member/passport/auto/passport/domestic";

    /**
     * Constants written as FSURL + path are complete endpoints. Bare paths such as FSGET_QPON
     * below carry no host, so a caller must prefix one.
     */
    public static final String FSPOST_PASSPORT_OTHER = FSURL + "/member/passport/auto/passport/MLID";
    /**
     * 优惠券联念钻
     */
    public static final String FSGET_QPON = "/pig-mall/mallcoupon/findUserBenefitCouponList";
    /**
     * 优惠券预定
     */
    public static final String FSPOST_BOOK_QPON_URL = FSURL + "/pig-mall/couponorder/receiveCoupon";

    /**
     * Same route as MOBILE_SIMULTANEOUS, but without the code and state query.
     */
    public static final String FSGET_SIMULTANEOUS = FSURL_HTML_URL + "/#/simultaneous";

    public static final String FSGET_CATE = FSURL_HTML_URL + "/?code=031nMUll2s2x1647ZVkl27nzFi1nMUlh&state=CAN#/mallIndex/2";
    //优惠券详情
    public static final String FSGET_QPON_LIST_URL = FSURL + "/pig-mall/merchant/getById";
    //收藏商户
    public static final String FSGET_PLAY = "/pig-mall/merchant/page?";
    /**
     * FSGET_CATE's route without its code and state query.
     */
    public static final String FSGET_GET_MORE_STORE = FSURL_HTML_URL + "/#/mallIndex/2";
    /**
     * 首页轮播
     */
    public static final String FSGET_ARTICLE_FOR_WECHAT = "/pig-content/airportarticle/banner/page?";
    /**
     * 时间轮
     */
    public static final String FSGET_EYES_ON_FLT_LIST = "/flight-info/customListForApp";
    /**
     * These match FSGET_CUSTOM_LIST_FOR_APP and FSGET_CANCEL_FLIGHT_NO below without the trailing
     * "?", so a caller must add "?" itself before any query.
     */
    public static final String FSGET_EYES_ON_FLT_CANCEL = "/flight-info/cancelFlightNo";


    //礼包商品
    public static final String EKE_MALLPRODUCT = FSURL + "/pig-mall/mallproduct/merchantProductList";
    /**
     * 代驾
     */
    public static final String FSGET_FREECAR_NORMAL = FSURL_HTML_URL + "/#/parkingRightsThree";
    /**
     * FSGET_FOOD, FSGET_STORE, FSGET_VIP_RELAX_ROOM and FSGET_FREE_TAX share one app address and
     * differ only in the type value: 2, 3, 1 and 4.
     */
    public static final String FSGET_FOOD = "https://wx.hubapi.example/app/?type=2";
    public static final String FSGET_FREECAR_VIP = FSURL_HTML_URL + "/#/parkingRightsOne";
    public static final String FSGET_MERCHANT = "/airport-business/listForWechat?";
    /**
     * Same value as API_URL, held as a separate literal.
     */
    public static final String API_JCT_URL = "https://www.hubportal.example/jct-api";

    /**
     * 口碑添加userOpenId
     */
    public static final String FSGET_RELAX_ROOM = "https://wx.hubapi.example/app/#/lounge-benefit?unionId=";
    /**
     * FSGET_RELAX_ROOM and FSGET_ORDERS end with "unionId=", so the id is appended directly, and
     * an empty id leaves the parameter blank.
     */
    public static final String FSGET_ORDERS = "https://wx.hubapi.example/app/#/my-order?unionId=";
    public static final String FSGET_STORE = "https://wx.hubapi.example/app/?type=3";
    public static final String FSGET_SPECIAL_SERVICE = FSURL_HTML_URL + "/#/specialPassenger";
    //私密VIP通道
    public static final String FSGET_VIP_RELAX_ROOM = "https://wx.hubapi.example/app/?type=1";
    public static final String FSGET_STORE_DETAIL = "https://wx.hubapi.example/app/#/merchantDetail";
    /**
     * Carries an explicit port, 8228, unlike the other https addresses.
     */
    public static final String FSGET_KEFU = "https://kf.hubmobile.example:8228/FS_WEB_IM214/index_websocket.html";


    public static final String FSGET_INSURANCE = "https://m.ehanglian.com/CAN/Index.shtml";
    public static final String FSGET_RELAX_ROOM_BOOKING = FSURL + "/order-service/saveLoungeOrder";
    /**
     * FSGET_RELAXROOME and FSGET_USERINFO hold the same path.
     */
    public static final String FSGET_RELAXROOME = "/user-service/getWxClientInfoByUnionId";
    public static final String FSGET_USERINFO = "/user-service/getWxClientInfoByUnionId";


    //优惠券二维码入口
    public static final String FSGET_QPONS = FSURL_HTML_URL + "/app/#/coupon?openIdEnc=";
    //优惠券核销
    public static final String FSGET_QPON_VALID = "/pig-mall/mallcoupon/findUserCouponPage";
    /**
     * Route fragments ending in "/" for an order id, as are FSGET_ORDER_RELAXROOM_DETAIL and
     * FSGETL_ORDER_INTEGRA_DETAIL. They carry no host and need a page base such as FSURL_HTML_URL.
     */
    public static final String FSGET_ORDER_PRO_DETAIL = "/#/mallOrderDetail/";
    public static final String FSGET_ORDER_VIP_DETAIL = "/#/privateOrderDetail/";
    public static final String FSGET_PASSENGERS_NOTICE = FSURL_HTML + "code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5";
    public static final String FSGET_ONCKECKIN = FSURL_HTML + "code=05151oFa11Cq0A0zz7Ga1L2RQC351oFa&state=CAN#/onCheckIn";
    public static final String FSGET_CHECK_USER_OLD_NEW = FSURL + "/user-service/userType";

    /**
     * 线下兑换
     */
    public static final String FSGET_ORDER_RELAXROOM_DETAIL = "/#/loungeOrderDetail/";
    public static final String FSGET_GET_WEATHERINFO = "/flight-center/common/getWeatherInfo";

    /**
     * 航信和口碑
     */
    //航班信息
    public static final String FSGET_CUSTOM_LIST_FOR_APP = "/flight-info/customListForApp?";
    //本城探索
    public static final String FSGET_CITY_TERMINAL = FSURL + "/public-service/getServiceInfoForWeChat?serviceId=421&airportCode=CAN&openId=null";
    public static final String FSGET_FREE_TAX = "https://wx.hubapi.example/app/?type=4";
    public static final String FSGET_CANCEL_FLIGHT_NO = "/flight-info/cancelFlightNo?";
    public static final String FSGET_SELECT_SEVICE = "/flight-info/selectService";
    public static final String FSGET_AIR_TICKET = "https://wechat2.easy-boarding.com/wechat/pages/flight/flight_index.html?appid=YOUR_APP_ID&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
    //优惠券领取
    public static final String FSGET_RECEIVECOUPON = "/pig-mall/mallcoupon/receiveCoupon";
    //获取验证码
    public static final String FSGET_SEND_VAKUDATE_CODE = "/user-service/sendValidateCode?";
    //用户注册、登录
    public static final String FSGET_USER_LOGIN = "/user-service/userLogin?";
    //触屏端接口
    public static final String FSGET_FLT_BIG_SCREEN = "/flight-info/queryDisplayScreen";
    /**
     * Both paths end with "?", so parameters follow them directly.
     */
    public static final String FSGET_GET_FLIGHT_INFO_LIST = "/flight-info/getFlightInfoList?";
    public static final String FSGET_GET_FLIGHT_DETAIL = "/flight-info/getFlightDetail?";

    //注销用户
    public static final String FSGET_DEL_USER = "https://api.hubapi.example/account-service/wx/memberactivity/deleteUserByMobile";
    /**
     * These paths have no trailing "?", so any query must be added by the caller.
     */
    public static final String FSGET_INTEGRAL_MARKET = "/airport-new-product/proIntegral/weGetList";
    public static final String FSGET_INTEGRAL_MARKET_SUB = "/airport-new-product/proIntegral/weGetOthers";
    public static final String FSGET_INTEGRAL_PRO = "/airport-new-product/proIntegral/weGetById";
    public static final String FSGET_CUSTOM_FLIGHT_NO = "/flight-info/customFlightNo?";
    public static final String FSGETL_ORDER_INTEGRA_DETAIL = "/#/integralOrder/";
    public static final String FSGET_INTEGRAL_BOOKING = "/order-service/saveIntegralOrder";
    public static final String FSGET_INTEGRAL_CHARGE_lIST = "/creditOperationRecord/listConsumeRecordForWx";
    public static final String FSGET_INTEGRAL_CHARGE_SUMARRY_lIST = "/creditOperationRecord/listIncreaseRecordForWx";
    /**
     * FSGET_PRODUCTPRICE and FSGET_CREATEORDER are complete, while FSGET_QUERPRODUCYINFO between
     * them is a bare path ending in "?".
     */
    public static final String FSGET_PRODUCTPRICE = FSURL + "/pig-mall/mallproduct/getProductPrice";
    public static final String FSGET_QUERPRODUCYINFO = "/airport-by-product/queryProductInfo?";
    public static final String FSGET_CREATEORDER = FSURL + "/pig-mall/mallorder/createOrder";
    //绑定车牌
    public static final String FSPOST_UPDATE_CAR_CHEPAI = FSURL + "/user-service/updateUserCarCode";
    //查询机场
    public static final String FSGET_AIRPORT = "/flight-info/queryAirport?";
    public static final String FSGET_ORDER_LIST = "/order-service/myOrderList";
    /**
     * 触屏版h5udid绑定
     **/
    //获取口碑token
    public static final String FSPOST_ACCESS_TOKEN = FSURL + "/oauth/oauth/access_token";
    //注册udid
    public static final String FSPOST_ONDID_REGIST = FSURL + "/clientidcardinfo/passport/registerOneId";
    //注销ongid
    public static final String FSPOST_ONDID_REGIST_CANCLE = FSURL + "/clientidcardinfo/oneid/authorization/cancel";
    //签到
    public static final String SIGN_IN_URL = FSURL+"/member/activityTask/dailyAttendance";
    /**
     * A bare path with no host. EKE_MERCHANTCODE next is complete and ends in "?" for the merchant
     * code query.
     */
    public static final String FSGET_QPON_RELAX_ROOM = "/market-center/wxGetVoucherOwnerId";
    public static final String EKE_MERCHANTCODE = FSURL+"/pig-mall/merchant/getByCode?";
    /**
     * A complete address whose query fixes the banner type, airport CAN and type 3.
     */
    public static final String BANNERR_USER_CENTER = FSURL+"/airport-article/getArticleForWeChat?bannerType=APP会员中心轮播图&airportCode=CAN&type=3";

}
