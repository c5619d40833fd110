/*
 * Holds the display labels for the app's menu entries and service pages as static strings, so code
 * that builds or matches menu items can refer to one shared field instead of repeating the literal
 * text.
 */
package com.tallevia.baiyun.airportpass.util;

/**
 * The fields are static but not final, so an assignment anywhere changes the label every later
 * reader sees. They are also not compile-time constants, so they cannot be used as switch case
 * labels.
 */
public class MenuNameString {
    public static String INSURE = "航空保险";
    public static String FCZ = "飞常准超级会员";
    public static String KEFU = "在线客服";
    public static String CHARGE = "货币兑换";
    public static String FINANICAL = "金融服务";
    public static String TAXI = "出租车";
    public static String SUBWAY = "地铁";
    public static String BUS_PER = "省内大巴";
    public static String BUS_CITY = "市区大巴";
    public static String EMS = "快递服务";
    public static String STORE_STORE = "零售便利";
    public static String FREE_TAX = "免税购物";
    public static String BEAT_FOOD = "美食餐饮";
    public static String PRIVATEBULER = "接机服务";
    public static String RELAX_ROOM = "休息室";
    public static String HOTEL = "酒店预订";
    public static String WIFI_OUT = "境外WIFI";
    public static String SPECIAL_SERVICE = "特殊旅客服务";
    public static String NAVIGATION_T1 = "室内导航T1";
    public static String NAVIGATION_T2 = "室内导航T2";
    public static String HOT_TEL_T1 = "T1热线服务";
    public static String HOT_TEL_T2 = "T2热线服务";
    public static String ORDER_DETAIL = "订单详情";
    public static String NEWS_DETAIL = "白云头条";
    public static String SCENERY = "热门景点";
    public static String LOST = "失物招领";
    public static String PASSENGERS_NOTICE = "旅客须知";
    public static String FLT_MANAGE_NUMBER = "航班管家会员";
    /**
     * VIP_RELAX_ROOM holds the same text as RELAX_ROOM, so a lookup by label cannot tell the two
     * entries apart. The same holds for STORE and STORE_STORE, and for FREE_TAX_SHOPPING and
     * FREE_TAX.
     */
    public static String VIP_RELAX_ROOM = "休息室";
    public static String VIP_RELAX = "贵宾休息";
    public static String LEVEL_DESC = "等级说明";
    public static String STORE = "零售便利";
    public static String AIR_TICKET = "机票预订";
    public static String TEMP_FLT_ORDER = "临时乘机证明";
    public static String FOOD = "餐饮";
    public static String CHECKIN = "在线值机";
    public static String SHENBAO = "健康申报";
    public static String LUGGAGE_SEARCH = "行李查询";
    public static String BAGGE_T1 = "T1行李打包";
    public static String BAGGE_T2 = "T2行李打包";
    public static String AIRPORT_PARK = "停车场";
    public static String PARK = "停车指南";
    public static String SPECIAL_TRANFER = "中转服务";
    public static String AIRPORT_CAE = "机场专车";
    public static String FREE_PARK = "免费停车";
    public static String WISH_CARD = "凤凰心愿卡";
    public static String MORE_STORE = "餐厅";
    public static String AIRLINE_INFO = "航空公司";
    public static String FREE_TAX_SHOPPING = "免税购物";
    public static String SPECIAL_EPRESS = "机场物流";
    public static String ADVICE_URL = "意见反馈";
    public static String SERVICE_DETAIL = "服务详情";
    public static String STORE_DETAIL = "商家详情";
}
