/*
 * Stand-in for the app's backend: no real service stands behind it. A small in-memory server that
 * answers the app's HTTP calls from a seed data file, computing each reply
 * from the request and the data it keeps.
 */
package com.tallevia.baiyun.airportpass.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS and plain HTTP on 127.0.0.1, routed by URL path only (the host is ignored). Every reply is
 * HTTP 200 with a JSON body; errors are told in the body. The data (a copy of the seed) lives in
 * {@link #data} and is read and changed under one lock.
 */
public class StandInServer {

    /** A REST path: the reply body computed from the request. */
    interface Route { JsonObject handle(Req req); }

    /** One msgname of the envelope protocol: the reply's {@code cont} computed from the request's. */
    interface Msg { JsonElement handle(JsonObject cont, Req req); }

    /** Thrown by a {@link Msg} to answer with {@code result.rspcode != "0"}. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String rspcode;
        Refusal(String rspcode, String rspdesc) { super(rspdesc); this.rspcode = rspcode; }
    }

    private static final String KEYSTORE = "stubs/server/standin-server.jks";
    private static final String DATA = "stubs/server/standin-data.json";
    private static final char[] PASSWORD = "standin".toCharArray();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Msg> msgs = new LinkedHashMap<>();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;
    /** The address the app's EngDNS points every host at. */
    static final String ADDRESS = System.getProperty("engdns.address", "127.0.0.1");

    private StandInServer(JsonObject seed) {
        this.data = seed.deepCopy();
        // Envelope protocol: three paths, dispatched on msgname
        route("/airport-inf/data", this::envelope);
        route("/byairport-inf/data", this::envelope);
        route("/inf/data", this::envelope);
        msg("JctVersionReq", this::jctVersion);
        msg("QryImageListReq", this::qryImageList);
        msg("flightFocusListReq", this::focusList);
        msg("flightFocusReq", this::focus);
        msg("flightUnfocusReq", this::unfocus);
        msg("CityWeatherTodayReq", this::cityWeatherToday);
        // /jct-api
        route("/jct-api/api/token/verifyToken", this::verifyToken);
        route("/jct-api/api/push/bindAlias", this::bindAlias);
        route("/jct-api/api/content/news", this::news);
        route("/jct-api/api/checkIn/segInfo", this::segInfo);
        route("/jct-api/api/checkIn/myCheckInList", this::myCheckInList);
        route("/jct-api/api/checkIn/getBoardPass", this::boardPass);
        route("/jct-api/api/messageCenter/queryUrgentNotice", this::urgentNotices);
        route("/jct-api/api/messageCenter/getUnreadMessageTotal", this::unreadTotal);
        route("/jct-api/api/messageCenter/clickUrgentNotice", this::clickNotice);
        route("/jct-api/api/messageCenter/clickPushMessage", this::clickMessage);
        route("/jct-api/api/messageCenter/queryPushMessage", this::pushMessages);      // MessageActivity
        route("/jct-api/api/content/all-menu-list", this::allMenu);
        route("/jct-api/api/content/recommend-menu-list", this::recommendMenu);
        route("/jct-api/api/content/services/desc", this::serviceDescs);
        // /flight-info and /flight-center
        route("/flight-info/queryDisplayScreen", this::displayScreen);
        route("/flight-info/customListForApp", this::customList);
        route("/flight-info/customFlightNo", this::customFlightNo);
        route("/flight-info/cancelFlightNo", this::cancelFlightNo);
        route("/flight-info/getFlightInfoList", this::flightInfoList);
        route("/flight-info/getFlightDetail", this::flightDetail);
        route("/flight-info/queryAirport", this::queryAirport);
        route("/flight-info/selectService", this::selectService);
        route("/flight-center/common/getWeatherInfo", this::weather);
        route("/flight-center/air/baggage/luggageInfo", this::luggageInfo);
        // Content and merchants
        route("/pig-content/airportarticle/banner/page", this::bannerPage);
        route("/airport-business/listForWechat", this::listForWechat);
        // Member (UserInfoUtil.updateUserInfo)
        route("/user-service/getWxClientInfoByUnionId", this::wxClientInfoByUnionId);
        route("/public-service/getServiceInfoForWeChat", this::serviceInfo);
        // Me: login, member, sign-in, points, orders, account
        route("/jct-api/api/user/sendSMS", this::sendSms);
        route("/jct-api/api/user/login", this::login);
        route("/jct-api/api/user/wxLogin", this::wxLogin);
        route("/member/activityTask/dailyAttendance", this::dailyAttendance);
        route("/oauth/oauth/access_token", this::accessToken);
        route("/account-service/wx/memberactivity/deleteUserByMobile", this::deleteUserByMobile);
        route("/user-service/updateUserCarCode", this::updateCarCodes);                // FSPOST_UPDATE_CAR_CHEPAI
        route("/airport-new-product/proIntegral/weGetList", this::integralClasses);
        route("/airport-new-product/proIntegral/weGetOthers", this::integralShelf);
        route("/airport-new-product/proIntegral/weGetById", this::integralProduct);
        route("/order-service/saveIntegralOrder", this::saveIntegralOrder);
        route("/order-service/myOrderList", this::myOrderList);
        route("/creditOperationRecord/listConsumeRecordForWx", this::consumeRecords);
        route("/creditOperationRecord/listIncreaseRecordForWx", this::increaseRecords);
        route("/user-service/userType", this::userType);
        // Play: merchants, products, cart price, coupons, lounges, orders
        route("/pig-mall/merchant/page", this::merchantPage);
        route("/pig-mall/mallproduct/merchantProductList", this::merchantProductList);
        route("/pig-mall/merchant/getByCode", this::merchantByCode);
        route("/pig-mall/merchant/getById", this::merchantCoupons);
        route("/pig-mall/couponorder/receiveCoupon", this::receiveCoupon);
        route("/pig-mall/mallproduct/getProductPrice", this::productPrice);
        route("/pig-mall/mallcoupon/findUserCouponPage", this::userCouponPage);
        route("/pig-mall/mallcoupon/findUserBenefitCouponList", this::benefitCoupons);
        route("/pig-mall/mallorder/createOrder", this::createOrder);
        // OneID: passport recognition, registration, unbinding
        route("/member/passport/auto/passport/domestic", this::passportDomestic);
        route("/member/passport/auto/passport/MLID", this::passportOther);
        route("/clientidcardinfo/passport/registerOneId", this::registerOneId);
        route("/clientidcardinfo/oneid/authorization/cancel", this::cancelOneId);
    }

    private void route(String path, Route r) { routes.put(path, r); }

    private void msg(String msgname, Msg m) { msgs.put(msgname, m); }

    // ---------------------------------------------------------------- envelope protocol

    private JsonObject envelope(Req req) {
        String msgname = str(req.body, "msgname");
        JsonObject reply = new JsonObject();
        reply.addProperty("msgname", msgname == null ? "" : msgname);
        reply.add("transactionid", req.body.has("transactionid") ? req.body.get("transactionid") : new JsonPrimitive(""));
        JsonObject cont = obj(req.body.get("cont"));
        Msg m = msgname == null ? null : msgs.get(msgname);
        JsonElement out;
        String code = "0", desc = "成功";
        if (m == null) {
            System.err.println("StandInServer: unknown msgname " + msgname + " on " + req.path);
            code = "1";
            desc = "unknown msgname";
            out = new JsonObject();
        } else {
            try {
                out = m.handle(cont, req);
            } catch (Refusal r) {
                code = r.rspcode;
                desc = r.getMessage();
                out = new JsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("rspcode", code);
        result.addProperty("rspdesc", desc);
        reply.add("result", result);
        reply.add("cont", out);
        return reply;
    }

    /** Version check: update = client older than appVersions.latest; upgrade (forced) = older than minSupported, or force. */
    private JsonElement jctVersion(JsonObject cont, Req req) {
        JsonObject v = data.getAsJsonObject("appVersions");
        String client = str(cont, "version");
        boolean update = compareVersions(client, str(v, "latest")) < 0;
        boolean upgrade = update && (compareVersions(client, str(v, "minSupported")) < 0
                || (v.has("force") && v.get("force").getAsBoolean()));
        JsonObject out = new JsonObject();
        out.addProperty("update", update);
        out.addProperty("upgrade", upgrade);
        if (update) {
            out.addProperty("version", str(v, "latest"));
            out.addProperty("downloadUrl", str(v, "downloadUrl"));
            out.addProperty("title", str(v, "title"));
            out.addProperty("message", str(v, "message"));
        }
        return out;
    }

    /** The album entries whose albumKey matches, as [{name, imageUrl}]. */
    private JsonElement qryImageList(JsonObject cont, Req req) {
        String key = str(cont, "albumKey");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("logoAlbum")) {
            JsonObject img = e.getAsJsonObject();
            if (key == null || !key.equals(str(img, "albumKey"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", str(img, "name"));
            item.addProperty("imageUrl", str(img, "imageUrl"));
            out.add(item);
        }
        return out;
    }

    /** The member's followed flights, soonest first: {list}. */
    private JsonElement focusList(JsonObject cont, Req req) {
        JsonObject out = new JsonObject();
        out.add("list", followedFlights(str(cont, "openId")));
        return out;
    }

    /** Follows the flight fid for openId. */
    private JsonElement focus(JsonObject cont, Req req) {
        String openId = blankToNull(str(cont, "openId"));
        JsonObject f = find("flights", "fid", str(cont, "fid"));
        if (openId == null) throw new Refusal("1", "请先登录");
        if (f == null) throw new Refusal("1", "航班不存在");
        if (followOf(openId, f) != null) throw new Refusal("1", "已关注该航班");
        addFollow(openId, f);
        return new JsonObject();
    }

    /** Drops openId's follow of the flight fid. */
    private JsonElement unfocus(JsonObject cont, Req req) {
        JsonObject follow = followOf(blankToNull(str(cont, "openId")), find("flights", "fid", str(cont, "fid")));
        if (follow == null) throw new Refusal("1", "未关注该航班");
        data.getAsJsonArray("follows").remove(follow);
        return new JsonObject();
    }

    /** Today's weather of a city given by airport code (airports table) or name: condDayCode, condDayCn, tmpMin, tmpMax. */
    private JsonElement cityWeatherToday(JsonObject cont, Req req) {
        String city = blankToNull(str(cont, "cityszm"));
        JsonObject airport = find("airports", "threeCode", city == null ? null : city.toUpperCase());
        if (airport != null) city = str(airport, "name");
        for (JsonObject w : rows("weather")) {
            String c = str(w, "city");
            if (city == null || !(city.startsWith(c) || c.startsWith(city))) continue;
            JsonObject out = new JsonObject();
            out.addProperty("condDayCode", w.get("icon").getAsInt());
            out.addProperty("condDayCn", str(w, "text"));
            out.addProperty("tmpMin", str(w, "tmpMin"));
            out.addProperty("tmpMax", str(w, "tmpMax"));
            return out;
        }
        throw new Refusal("1", "未找到该城市天气");
    }

    // ---------------------------------------------------------------- /jct-api

    /** Status 200 when the token is a live session of a member that is not deleted. */
    private JsonObject verifyToken(Req req) {
        return memberOfToken(req.p("token")) != null ? ok() : status(401, "token无效");
    }

    /** Push alias binding: pushAliases[clientId] = the openId of the token's member. */
    private JsonObject bindAlias(Req req) {
        JsonObject m = memberOfToken(req.p("token"));
        String clientId = req.p("clientId");
        if (m == null) return status(401, "token无效");
        if (clientId == null || "null".equals(clientId)) return status(400, "clientId为空");
        data.getAsJsonObject("pushAliases").addProperty(clientId, str(m, "openId"));
        return status(200, "绑定成功");
    }

    /** The airport's news, newest first, one page: data {total, list}. */
    private JsonObject news(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : rows("news")) {
            if (matches(n, "airport", req.p("airport"))) list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        list.replaceAll(n -> pick(n, "id", "title", "createTime", "updateTime", "content", "publishUser", "imgUrl"));
        return page(list, "list", intP(req, "pageNo", 1), intP(req, "pageSize", 10));
    }

    /** The member's check-ins still to land (type 0), else their followed flights still to land (type 1), soonest first. */
    private JsonObject segInfo(Req req) {
        JsonObject m = memberOfToken(req.p("token"));
        if (m == null) return status(401, "token无效");
        if (req.p("mobile") != null && !req.p("mobile").equals(str(m, "clientPhone"))) return status(403, "手机号与登录用户不符");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (int type = 0; type < 2 && out.size() == 0; type++) {
            List<JsonObject[]> hits = new ArrayList<>();   // {check-in or follow, flight}
            for (JsonObject r : rows(type == 0 ? "checkins" : "follows")) {
                JsonObject f = find("flights", "fid", str(r, "fid"));
                if (f != null && str(m, "openId").equals(str(r, "openId")) && arrMs(f) > now) hits.add(new JsonObject[]{r, f});
            }
            hits.sort(Comparator.comparingLong(h -> depMs(h[1])));
            for (JsonObject[] h : hits) {
                JsonObject f = h[1], o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("id", str(h[0], type == 0 ? "id" : "fid"));
                o.addProperty("flightNo", str(f, "flightNo"));
                o.addProperty("airName", str(f, "airlineChineseName"));
                o.addProperty("orgCity", str(f, "depCity"));
                o.addProperty("dstCity", str(f, "arrCity"));
                o.addProperty("depTerminal", str(f, "depTerminal"));
                o.addProperty("arrTerminal", str(f, "arrTerminal"));
                o.addProperty("flightDate", fmt(depMs(f), "yyyy-MM-dd"));
                o.addProperty("departureTime", fmt(depMs(f), "HH:mm"));
                o.addProperty("arrivalTime", fmt(arrMs(f), "HH:mm"));
                o.addProperty("flightState", flightState(f, now));
                o.addProperty("shareFlightNo", f.has("shareFlightNo") ? str(f, "shareFlightNo") : "");
                out.add(o);
            }
        }
        return ok(out);
    }

    /** All the token member's check-ins, soonest first; the boarding pass is offered until the flight departs. */
    private JsonObject myCheckInList(Req req) {
        JsonObject m = memberOfToken(req.p("token"));
        if (m == null) return status(401, "token无效");
        if (req.p("mobile") != null && !req.p("mobile").equals(str(m, "clientPhone"))) return status(403, "手机号与登录用户不符");
        List<JsonObject[]> hits = new ArrayList<>();
        for (JsonObject c : rows("checkins")) {
            JsonObject f = find("flights", "fid", str(c, "fid"));
            if (f != null && str(m, "openId").equals(str(c, "openId"))) hits.add(new JsonObject[]{c, f});
        }
        hits.sort(Comparator.comparingLong(h -> depMs(h[1])));
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject[] h : hits) {
            JsonObject f = h[1], o = new JsonObject();
            o.addProperty("id", Long.parseLong(str(h[0], "id")));
            o.addProperty("flightNo", str(f, "flightNo"));
            o.addProperty("flightDate", fmt(depMs(f), "yyyy-MM-dd"));
            o.addProperty("airName", str(f, "airlineChineseName"));
            o.addProperty("orgCity", str(f, "depCity"));
            o.addProperty("dstCity", str(f, "arrCity"));
            o.addProperty("seatNo", str(h[0], "seatNo"));
            o.addProperty("flightState", flightState(f, now));
            o.addProperty("showBoardingPass", depMs(f) > now);
            out.add(o);
        }
        return ok(out);
    }

    /** The boarding pass of one of the token member's check-ins, with a QR PNG of its BCBP string. */
    private JsonObject boardPass(Req req) {
        JsonObject m = memberOfToken(req.p("token")), c = find("checkins", "id", req.p("id"));
        JsonObject f = c == null ? null : find("flights", "fid", str(c, "fid"));
        JsonObject out = f == null ? status(404, "登机牌不存在")
                : m == null || !str(m, "openId").equals(str(c, "openId")) ? status(403, "无权查看该登机牌") : ok();
        if (!"200".equals(str(out, "status"))) {
            out.add("data", null);
            return out;
        }
        long dep = depMs(f);
        String gate = str(c, "gate") == null || str(c, "gate").isEmpty() ? str(f, "boardGate") : str(c, "gate");
        JsonObject d = new JsonObject();
        d.addProperty("flightNo", str(f, "flightNo"));
        d.addProperty("flightDate", fmt(dep, "yyyy-MM-dd"));
        d.addProperty("orgCityName", str(f, "depCity"));
        d.addProperty("dstCityName", str(f, "arrCity"));
        d.addProperty("psgCnName", str(c, "psgCnName"));
        d.addProperty("psgEnName", str(c, "psgEnName"));
        d.addProperty("seatNo", str(c, "seatNo"));
        d.addProperty("boardingTime", fmt(dep - 40 * 60000L, "HH:mm"));
        d.addProperty("boardingGate", gate == null ? "" : gate);
        String no = str(f, "flightNo");
        String bcbp = String.format("M1%-20sE%-7s%s%s%-3s%-5s%03d%s%4s%05d100", str(c, "psgEnName"), str(c, "pnr"),
                str(f, "depAirportCode"), str(f, "arrAirportCode"), no.substring(0, 2),
                String.format("%4s", no.substring(2)).replace(' ', '0'), LocalDate.parse(fmt(dep, "yyyy-MM-dd")).getDayOfYear(),
                "Y", String.format("%4s", str(c, "seatNo")).replace(' ', '0'), Long.parseLong(str(c, "id")) % 100000);
        d.addProperty("qrCode", qrPng(bcbp));
        out.add("data", d);
        return out;
    }

    /** The active urgent notices, newest first, one page, isRead from the device's and the member's read sets. */
    private JsonObject urgentNotices(Req req) {
        Set<String> read = readNotices(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : activeNotices()) {
            JsonObject o = pick(n, "id", "title", "message", "pushTime");
            o.addProperty("isRead", read.contains(str(n, "id")) ? 1 : 0);
            list.add(o);
        }
        return page(list, "list", intP(req, "currentPage", 1), intP(req, "pageSize", 10));
    }

    /** Unread active notices of the device (+ member), and the member's unread messages by type. */
    private JsonObject unreadTotal(Req req) {
        Set<String> read = readNotices(req);
        int[] byType = new int[5];
        for (JsonObject n : activeNotices()) {
            if (!read.contains(str(n, "id"))) byType[0]++;
        }
        JsonObject m = memberOfToken(req.p("token"));
        for (JsonObject msg : rows("messages")) {
            int type = msg.get("type").getAsInt();
            if (m != null && str(m, "openId").equals(str(msg, "openId")) && "0".equals(str(msg, "isRead"))
                    && type > 0 && type < 5) byType[type]++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("noticeUnreadNo", byType[0] + byType[1]);
        d.addProperty("flightUnreadNo", byType[2]);
        d.addProperty("orderUnreadNo", byType[4]);
        d.addProperty("integralUnreadNo", byType[3]);
        return ok(d);
    }

    /** Marks the notice read for the device and, with a valid token, for the member. */
    private JsonObject clickNotice(Req req) {
        JsonObject n = find("notices", "id", req.p("noticeId"));
        if (n == null) return status(404, "通知不存在");
        List<JsonArray> sets = readSets(req, true);
        if (sets.isEmpty()) return status(400, "缺少deviceId");
        for (JsonArray a : sets) {
            if (!a.contains(n.get("id"))) a.add(n.get("id"));
        }
        return ok();
    }

    /** Marks one of the token member's personal messages read, so the unread counts fall. */
    private JsonObject clickMessage(Req req) {
        JsonObject m = memberOfToken(req.p("token")), msg = find("messages", "id", req.p("messageId"));
        if (m == null) return status(401, "token无效");
        if (msg == null || !str(m, "openId").equals(str(msg, "openId"))) return status(404, "消息不存在");
        msg.addProperty("isRead", 1);
        return ok();
    }

    /** The token member's personal messages of that type (empty = all), newest first, one page: data {total, list}. */
    private JsonObject pushMessages(Req req) {
        JsonObject m = memberOfToken(req.p("token"));
        if (m == null) return status(401, "token无效");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : rows("messages")) {
            if (str(m, "openId").equals(str(msg, "openId")) && matches(msg, "type", req.p("type"))) list.add(msg);
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "pushTime")).reversed());
        list.replaceAll(n -> pick(n, "id", "title", "message", "pushTime", "content", "isRead"));
        return page(list, "list", intP(req, "currentPage", 1), intP(req, "pageSize", 10));
    }

    private static final String[] SCENES = {"depart", "transfer", "arrive"};
    private static final String[] TERMINALS = {"T1", "T2"};

    /** The menu groups, of one terminal when {@code terminal} is given: data [{terminal, tab, menuList}]. */
    private JsonObject allMenu(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement g : menus().getAsJsonArray("allMenu")) {
            if (matches(g.getAsJsonObject(), "terminal", req.p("terminal"))) out.add(g.deepCopy());
        }
        return ok(out);
    }

    /**
     * One group per scene item, T1 depart 0-3, transfer 0-1, arrive 0-2, then the same for T2 (18 with the seed);
     * each names items of that terminal's menu, sent whole: data [{menuList}].
     */
    private JsonObject recommendMenu(Req req) {
        JsonObject rec = menus().getAsJsonObject("recommend");
        JsonArray out = new JsonArray();
        for (String t : TERMINALS) {
            for (String scene : SCENES) {
                for (JsonElement names : rec.getAsJsonObject(t).getAsJsonArray(scene)) {
                    JsonArray items = new JsonArray();
                    for (JsonElement name : names.getAsJsonArray()) {
                        JsonObject item = menuItem(t, name.getAsString());
                        if (item != null) items.add(item);
                    }
                    JsonObject g = new JsonObject();
                    g.add("menuList", items);
                    out.add(g);
                }
            }
        }
        return ok(out);
    }

    /** Per scene, T1 then T2 (6 entries), each with one desc per scene item (4/4/2/2/3/3): data [{descs:[{voList}]}]. */
    private JsonObject serviceDescs(Req req) {
        JsonObject descs = menus().getAsJsonObject("descs");
        JsonArray out = new JsonArray();
        for (String scene : SCENES) {
            for (String t : TERMINALS) {
                JsonArray list = new JsonArray();
                for (JsonElement voList : descs.getAsJsonObject(t).getAsJsonArray(scene)) {
                    JsonObject d = new JsonObject();
                    d.add("voList", voList.deepCopy());
                    list.add(d);
                }
                JsonObject e = new JsonObject();
                e.add("descs", list);
                out.add(e);
            }
        }
        return ok(out);
    }

    JsonObject menus() { return data.getAsJsonObject("menus"); }

    /** A copy of the terminal's menu item with that serviceName, or null. */
    JsonObject menuItem(String terminal, String name) {
        for (JsonElement g : menus().getAsJsonArray("allMenu")) {
            if (!terminal.equals(str(g.getAsJsonObject(), "terminal"))) continue;
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("menuList")) {
                if (name.equals(str(i.getAsJsonObject(), "serviceName"))) return i.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- /flight-info and /flight-center

    /**
     * Today's departures from (toType 1) or arrivals at (toType 2) CAN at that terminal, by scheduled time,
     * from an hour ago on (but never fewer than a page while the day has them): data {total, rows}.
     */
    private JsonObject displayScreen(Req req) {
        boolean arrivals = "2".equals(req.p("toType"));
        String side = arrivals ? "arr" : "dep", today = LocalDate.now().toString();
        long now = System.currentTimeMillis();
        List<JsonObject> day = new ArrayList<>();
        for (JsonObject f : rows("flights")) {
            if ("CAN".equals(str(f, side + "AirportCode")) && matches(f, side + "Terminal", req.p("terminal"))
                    && fmt(arrivals ? arrMs(f) : depMs(f), "yyyy-MM-dd").equals(today)) day.add(f);
        }
        day.sort(Comparator.comparingLong(f -> arrivals ? arrMs(f) : depMs(f)));
        int size = intP(req, "rows", 8), from = 0;
        while (from < day.size() && (arrivals ? arrMs(day.get(from)) : depMs(day.get(from))) < now - 3600000L) from++;
        List<JsonObject> board = new ArrayList<>();
        for (JsonObject f : day.subList(Math.max(0, Math.min(from, day.size() - size)), day.size())) board.add(flight(f, now));
        return page(board, "rows", intP(req, "page", 1), size);
    }

    /** The followed flights of openId (query or body), soonest first, one page: data {total = list length, list}. */
    private JsonObject customList(Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : followedFlights(req.p("openId"))) all.add(e.getAsJsonObject());
        JsonObject out = page(all, "list", intP(req, "page", 1), intP(req, "rows", 100));
        JsonObject d = out.getAsJsonObject("data");
        d.addProperty("total", d.getAsJsonArray("list").size());
        if (req.p("openId") == null) {
            out.addProperty("status", 401);
            out.addProperty("msg", "请先登录");
        }
        return out;
    }

    /** Follows the flight of flightNo, depDate's day and the codes; adds a flight message. */
    private JsonObject customFlightNo(Req req) {
        String openId = req.p("openId");
        JsonObject f = flightOf(req);
        if (openId == null) return status(401, "请先登录");
        if (f == null) return status(404, "航班不存在");
        if (followOf(openId, f) != null) return status(409, "已关注该航班");
        addFollow(openId, f);
        return status(200, "关注成功");
    }

    /** Drops the follow of the flight of flightNo, depDate's day and the codes. */
    private JsonObject cancelFlightNo(Req req) {
        JsonObject follow = followOf(req.p("openId"), flightOf(req));
        if (follow == null) return status(404, "未关注该航班");
        data.getAsJsonArray("follows").remove(follow);
        return status(200, "取消成功");
    }

    /** The flights leaving on depDate with that number (share numbers too) and/or route, by departure: data {total, list}. */
    private JsonObject flightInfoList(Req req) {
        String no = req.p("flightNo"), date = req.p("depDate");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : rows("flights")) {
            if ((date == null || fmt(depMs(f), "yyyy-MM-dd").equals(date)) && (no == null || numberMatches(f, no))
                    && matches(f, "depAirportCode", req.p("depAirportCode")) && matches(f, "arrAirportCode", req.p("arrAirportCode"))) hits.add(f);
        }
        hits.sort(Comparator.comparingLong(StandInServer::depMs));
        long now = System.currentTimeMillis();
        hits.replaceAll(f -> flight(f, now));
        return page(hits, "list", 1, Math.max(1, hits.size()));
    }

    /** One flight by flightId (fid), or by flightNo, depDate's day and the codes: data F, or status 404 with data null. */
    private JsonObject flightDetail(Req req) {
        JsonObject f = req.p("flightId") != null ? find("flights", "fid", req.p("flightId")) : flightOf(req);
        JsonObject out = f == null ? status(404, "航班不存在") : ok();
        out.add("data", f == null ? null : flight(f, System.currentTimeMillis()));
        return out;
    }

    /** Airports of that around (1 domestic, 0 abroad) matching queryName, grouped by first pinyin letter; no data when none matches. */
    private JsonObject queryAirport(Req req) {
        String q = req.p("queryName");
        Map<String, JsonArray> groups = new TreeMap<>();
        List<JsonObject> all = rows("airports");
        all.sort(Comparator.comparing((JsonObject a) -> str(a, "pinyin")));
        for (JsonObject a : all) {
            if (!matches(a, "around", req.p("around"))) continue;
            if (q != null && !contains(a, q, "name", "threeCode", "pinyin")) continue;
            String letter = str(a, "pinyin").substring(0, 1).toUpperCase();
            JsonObject o = pick(a, "name", "threeCode", "country", "pinyin");
            o.addProperty("sort", letter);
            o.addProperty("firstWord", letter);
            groups.computeIfAbsent(letter, k -> new JsonArray()).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("sort", g.getKey());
            o.add("airportRailways", g.getValue());
            out.add(o);
        }
        return out.size() == 0 ? ok() : ok(out);
    }

    /** Today's flight numbers at the airport, its merchants and the services whose names contain the text. */
    private JsonObject selectService(Req req) {
        String q = req.p("data"), airport = req.p("airportCode");
        JsonArray flights = new JsonArray(), business = new JsonArray(), service = new JsonArray();
        if (q != null) {
            Set<String> seen = new LinkedHashSet<>();
            List<JsonObject> fl = rows("flights");
            fl.sort(Comparator.comparingLong(StandInServer::depMs));
            for (JsonObject f : fl) {
                boolean here = airport == null || airport.equalsIgnoreCase(str(f, "depAirportCode"))
                        || airport.equalsIgnoreCase(str(f, "arrAirportCode"));
                if (here && fmt(depMs(f), "yyyy-MM-dd").equals(LocalDate.now().toString())
                        && contains(f, q, "flightNo") && seen.add(str(f, "flightNo"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("flight_no", str(f, "flightNo"));
                    flights.add(o);
                }
            }
            for (JsonObject mc : rows("merchants")) {
                if (!matches(mc, "airportCode", airport) || !contains(mc, q, "merchantName")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("name", str(mc, "merchantName"));
                o.addProperty("mid", str(mc, "id"));
                o.addProperty("code", str(mc, "merchantNumber"));
                business.add(o);
            }
            for (JsonObject sv : rows("serviceItems")) {
                if (!contains(sv, q, "serviceName")) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"modeType", "isParent", "serviceMode", "id", "terminal", "serviceName"}) {
                    o.addProperty(k, str(sv, k));
                }
                service.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("flightNo", flights);
        d.add("business", business);
        d.add("service", service);
        return ok(d);
    }

    /** The weather row whose city is a prefix of locationName (or the reverse): data {now:{temp, icon, text}}. */
    private JsonObject weather(Req req) {
        String city = req.p("locationName");
        for (JsonObject w : rows("weather")) {
            String c = str(w, "city");
            if (city == null || !(city.startsWith(c) || c.startsWith(city))) continue;
            JsonObject d = new JsonObject();
            d.add("now", pick(w, "temp", "icon", "text"));
            return ok(d);
        }
        JsonObject o = status(404, "未找到该城市天气");
        o.add("data", null);
        return o;
    }

    /** The baggage declarations of the mobile, newest first: code 0 (an integer) and data [...]. */
    private JsonObject luggageInfo(Req req) {
        String mobile = req.p("mobile");
        JsonObject o = new JsonObject();
        if (mobile == null) {
            o.addProperty("code", 1);
            o.addProperty("msg", "手机号不能为空");
            return o;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows("baggageReports")) {
            if (mobile.equals(str(r, "mobile"))) list.add(r);
        }
        list.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : list) out.add(pick(r, "status", "reason_desc", "number", "describe", "customer", "flight"));
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", out);
        return o;
    }

    // ---------------------------------------------------------------- content and merchants

    /** Banners of that airport and typeId in sort order: data {total, records}. */
    private JsonObject bannerPage(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : rows("banners")) {
            if (matches(b, "airportCode", req.p("airportCode")) && matches(b, "typeId", req.p("typeId"))) list.add(b);
        }
        list.sort(Comparator.comparingInt((JsonObject b) -> b.get("sort").getAsInt()));
        list.replaceAll(b -> pick(b, "id", "imgUrl", "link", "linkType", "appid"));
        return page(list, "records", intP(req, "current", 1), intP(req, "size", 100));
    }

    /** Open merchants of that airport, terminal and type (empty = any): data {list}. */
    private JsonObject listForWechat(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject m : rows("merchants")) {
            if (matches(m, "airportCode", req.p("airportCode")) && matches(m, "terminal", req.p("terminal"))
                    && matches(m, "merchantType", req.p("type")) && !"0".equals(str(m, "state"))) list.add(merchant(m));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---------------------------------------------------------------- member

    /** The member with that unionId, without session fields. */
    private JsonObject wxClientInfoByUnionId(Req req) {
        JsonObject m = member("unionId", req.p("unionId"));
        if (m == null) return status(404, "用户不存在");
        JsonObject out = ok();
        out.add("data", publicMember(m));
        return out;
    }

    /** The HTML of a service (421 = city terminals) of the airport: data {serviceMode}. */
    private JsonObject serviceInfo(Req req) {
        JsonObject sv = obj(menus().getAsJsonObject("services").get(String.valueOf(req.p("serviceId"))));
        if (sv.size() == 0 || !matches(sv, "airportCode", req.p("airportCode"))) {
            JsonObject o = status(404, "服务不存在");
            o.add("data", null);
            return o;
        }
        return ok(pick(sv, "serviceName", "serviceMode"));
    }

    // ---------------------------------------------------------------- me: login, points, orders

    /** Points a daily sign-in adds. */
    static final int SIGN_IN_POINTS = 5;
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /** The SMS code last sent to a mobile and not yet used (what the phone would show), or null. */
    public String smsCode(String mobile) {
        synchronized (data) {
            return str(obj(data.getAsJsonObject("smsCodes").get(mobile)), "code");
        }
    }

    /** A fresh 6-digit code for the mobile, valid 5 minutes (also in data.code). */
    private JsonObject sendSms(Req req) {
        String mobile = req.p("mobile");
        if (mobile == null) return status(400, "手机号为空");
        JsonObject sms = new JsonObject();
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("expires", System.currentTimeMillis() + 300_000L);
        data.getAsJsonObject("smsCodes").add(mobile, sms);
        JsonObject d = new JsonObject();
        d.addProperty("expireSeconds", 300);
        d.addProperty("code", str(sms, "code"));
        JsonObject out = status(200, "发送成功");
        out.add("data", d);
        return out;
    }

    /** The code sent to the mobile logs its member in (the code is used up); a wrong or old code is refused. */
    private JsonObject login(Req req) {
        String mobile = req.p("mobile");
        JsonObject sms = mobile == null ? new JsonObject() : obj(data.getAsJsonObject("smsCodes").get(mobile));
        if (sms.size() == 0 || !str(sms, "code").equals(req.p("verifyCode"))
                || sms.get("expires").getAsLong() < System.currentTimeMillis()) return status(400, "验证码错误");
        data.getAsJsonObject("smsCodes").remove(mobile);
        return session(member("clientPhone", mobile), req.p("deviceId"));
    }

    /** A WeChat auth code (once) names a unionId, whose member is logged in. */
    private JsonObject wxLogin(Req req) {
        JsonElement unionId = req.p("code") == null ? null : data.getAsJsonObject("wxCodes").remove(req.p("code"));
        return session(unionId == null ? null : member("unionId", unionId.getAsString()), req.p("deviceId"));
    }

    /** A new session of the member: the member with its token and deviceId; no (or a deleted) member → 204. */
    private JsonObject session(JsonObject m, String deviceId) {
        if (m == null) return status(204, "未注册");
        String token = "standin-" + java.util.UUID.randomUUID();
        JsonObject s = new JsonObject();
        s.addProperty("openId", str(m, "openId"));
        s.addProperty("deviceId", deviceId);
        data.getAsJsonObject("sessions").add(token, s);
        JsonObject d = publicMember(m);
        d.addProperty("token", token);
        d.addProperty("deviceId", deviceId == null ? "" : deviceId);
        return ok(d);
    }

    /** One sign-in per member and day: +5 points and an increase record. */
    private JsonObject dailyAttendance(Req req) {
        JsonObject m = member("openId", req.p("openId"));
        if (m == null) return status(404, "用户不存在");
        String today = LocalDate.now().toString();
        for (JsonObject s : rows("signIns")) {
            if (str(m, "openId").equals(str(s, "openId")) && today.equals(str(s, "date"))) return status(400, "今日已签到");
        }
        JsonObject s = new JsonObject();
        s.addProperty("openId", str(m, "openId"));
        s.addProperty("date", today);
        data.getAsJsonArray("signIns").add(s);
        m.addProperty("bonus", m.get("bonus").getAsInt() + SIGN_IN_POINTS);
        addCreditRecord(m, "QD" + today.replace("-", "") + str(m, "wxClientId"), "每日签到", SIGN_IN_POINTS,
                System.currentTimeMillis(), "increase");
        return status(200, "签到成功");
    }

    /** An access token (2 h) for a client of oauthClients; else error invalid_grant. */
    private JsonObject accessToken(Req req) {
        for (JsonObject c : rows("oauthClients")) {
            boolean same = true;
            for (String k : new String[]{"username", "password", "client_id", "client_secret"}) same &= str(c, k).equals(req.p(k));
            if (same && "password".equals(req.p("grant_type"))) {
                String token = "standin-at-" + java.util.UUID.randomUUID();
                if (!data.has("accessTokens")) data.add("accessTokens", new JsonObject());
                data.getAsJsonObject("accessTokens").addProperty(token, System.currentTimeMillis() + 7_200_000L);
                JsonObject out = new JsonObject();
                out.addProperty("access_token", token);
                out.addProperty("token_type", "bearer");
                out.addProperty("expires_in", 7200);
                return out;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", "invalid_grant");
        out.addProperty("error_description", "Bad credentials");
        return out;
    }

    /** With a live access token, the member of that mobile is deleted with their sessions, follows and coupons. */
    private JsonObject deleteUserByMobile(Req req) {
        JsonObject tokens = obj(data.get("accessTokens"));
        String at = req.p("access_token");
        if (at == null || !tokens.has(at) || tokens.get(at).getAsLong() < System.currentTimeMillis()) return status(401, "access_token无效");
        JsonObject m = member("clientPhone", req.p("mobile"));
        if (m == null) return status(404, "用户不存在");
        m.addProperty("isDeleted", 1);
        String openId = str(m, "openId"), memberId = str(m, "wxClientId");
        data.getAsJsonObject("sessions").entrySet().removeIf(e -> openId.equals(str(obj(e.getValue()), "openId")));
        data.getAsJsonArray("follows").asList().removeIf(f -> openId.equals(str(f.getAsJsonObject(), "openId")));
        data.getAsJsonArray("userCoupons").asList().removeIf(c -> memberId.equals(str(c.getAsJsonObject(), "memberId")));
        return ok();
    }

    /** The token member's car plates (at most 3), as sent in carCodes. */
    private JsonObject updateCarCodes(Req req) {
        JsonObject m = memberOfToken(req.p("token"));
        if (m == null) return status(401, "token无效");
        JsonElement codes = req.body.get("carCodes");
        if (codes == null || !codes.isJsonArray() || codes.getAsJsonArray().size() > 3) return status(400, "最多绑定3个车牌");
        m.add("carCodes", codes.deepCopy());
        return ok();
    }

    /** The products in one of the states of {@code status} ("0,2"; empty = any), in seed order. */
    List<JsonObject> integralProducts(Req req) {
        String states = req.p("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows("integralProducts")) {
            if (states == null || java.util.Arrays.asList(states.split(",")).contains(str(p, "status"))) out.add(p);
        }
        return out;
    }

    static JsonObject integralRow(JsonObject p) {
        return pick(p, "otherId", "name", "className", "integral", "integralStock", "cashAndIntegral", "cashAndIntegralStock", "imgUrl");
    }

    /** The products of those states grouped by className: data [{className, rows}]. */
    private JsonObject integralClasses(Req req) {
        Map<String, JsonArray> classes = new LinkedHashMap<>();
        for (JsonObject p : integralProducts(req)) classes.computeIfAbsent(str(p, "className"), k -> new JsonArray()).add(integralRow(p));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : classes.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("className", e.getKey());
            c.add("rows", e.getValue());
            out.add(c);
        }
        return ok(out);
    }

    /** One shelf (otherClassId) of products in those states, one page: data {total, rows}. */
    private JsonObject integralShelf(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : integralProducts(req)) {
            if (matches(p, "otherClassId", req.p("otherClassId"))) list.add(integralRow(p));
        }
        return page(list, "rows", intP(req, "page", 1), intP(req, "rows", 100));
    }

    /** One product with its exchangeExplain. */
    private JsonObject integralProduct(Req req) {
        JsonObject p = find("integralProducts", "otherId", req.p("id"));
        if (p == null) return status(404, "商品不存在");
        JsonObject d = integralRow(p);
        d.add("exchangeExplain", p.get("exchangeExplain"));
        return ok(d);
    }

    /**
     * An integral order (orderType 9) of useNum items: the product's points (and cash, for "P+C") times useNum;
     * checks stock and bonus, deducts both, paid (1) when points only, else pending (0); adds a consume record and a message.
     */
    private JsonObject saveIntegralOrder(Req req) {
        JsonArray items = req.body.has("data") && req.body.get("data").isJsonArray() ? req.body.getAsJsonArray("data") : new JsonArray();
        if (items.size() == 0) return status(400, "订单参数有误");
        JsonObject order = obj(items.get(0).getAsJsonObject().get("order")), oi = obj(items.get(0).getAsJsonObject().get("orderIntegral"));
        JsonObject m = member("openId", str(order, "openId")), p = find("integralProducts", "otherId", str(oi, "proId"));
        if (m == null) return status(401, "用户不存在");
        if (p == null || !"0,2".contains(str(p, "status"))) return status(404, "商品不存在或已下架");
        int n = Math.max(1, oi.has("useNum") ? oi.get("useNum").getAsInt() : 1);
        boolean mixed = "-1".equals(str(p, "integral"));
        String stockKey = mixed ? "cashAndIntegralStock" : "integralStock";
        String[] price = mixed ? str(p, "cashAndIntegral").split("\\+") : new String[]{str(p, "integral"), "0"};
        int points = Integer.parseInt(price[0]) * n, stock = Integer.parseInt(str(p, stockKey));
        java.math.BigDecimal cash = new java.math.BigDecimal(price[1]).multiply(java.math.BigDecimal.valueOf(n));
        if (stock < n) return status(400, "库存不足");
        if (m.get("bonus").getAsInt() < points) return status(400, "积分不足");
        m.addProperty("bonus", m.get("bonus").getAsInt() - points);
        p.addProperty(stockKey, String.valueOf(stock - n));
        long now = System.currentTimeMillis();
        String orderNo = "IO" + fmt(now, "yyyyMMddHHmmss") + String.format("%04d", rows("mallOrders").size() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("openId", str(m, "openId"));
        o.addProperty("orderType", "9");
        o.addProperty("typeName", "积分");
        o.addProperty("proName", str(p, "name"));
        o.addProperty("loungeName", "");
        o.addProperty("img", str(p, "imgUrl"));
        o.addProperty("actualAmount", cash.stripTrailingZeros().toPlainString());
        o.addProperty("integral", points);
        o.addProperty("paymentMethod", mixed ? 3 : 2);
        o.addProperty("status", mixed ? 0 : 1);
        o.addProperty("useNum", n);
        o.addProperty("number", n);
        o.addProperty("GBStatus", 0);
        o.addProperty("doFlag", 0);
        o.addProperty("createTime", fmt(now, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("name", str(oi, "name"));
        o.addProperty("mobile", str(oi, "mobile"));
        o.addProperty("remarks", str(order, "remarks"));
        data.getAsJsonArray("mallOrders").add(o);
        addCreditRecord(m, orderNo, "兑换" + str(p, "name"), points, now, "consume");
        addMessage(m, 3, "积分变动", "您兑换" + str(p, "name") + "使用了" + points + "积分", "{}", now);
        return ordered(orderNo);
    }

    /** A creditRecords row of the member: kind "consume" or "increase". */
    void addCreditRecord(JsonObject m, String orderNo, String operationName, int value, long now, String kind) {
        JsonObject r = new JsonObject();
        r.addProperty("openId", str(m, "openId"));
        r.addProperty("orderNo", orderNo);
        r.addProperty("operationName", operationName);
        r.addProperty("scoreModifyValue", value);
        r.addProperty("createTime", now);
        r.addProperty("kind", kind);
        data.getAsJsonArray("creditRecords").add(r);
    }

    /** An unread personal message of the member (type 1-4, content as JSON text), numbered after the last. */
    void addMessage(JsonObject m, int type, String title, String message, String content, long now) {
        long id = 0;
        for (JsonObject msg : rows("messages")) id = Math.max(id, msg.get("id").getAsLong());
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id + 1);
        msg.addProperty("openId", str(m, "openId"));
        msg.addProperty("type", type);
        msg.addProperty("title", title);
        msg.addProperty("message", message);
        msg.addProperty("content", content);
        msg.addProperty("pushTime", fmt(now, "yyyy-MM-dd HH:mm:ss"));
        msg.addProperty("isRead", 0);
        data.getAsJsonArray("messages").add(msg);
    }

    /** The reply to an order creation: status 200 with data {orderNo}. */
    static JsonObject ordered(String orderNo) {
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", orderNo);
        JsonObject out = status(200, "下单成功");
        out.add("data", d);
        return out;
    }

    /** The live member whose openId or openIdEnc is the value, or null. */
    JsonObject memberOfEitherId(String id) {
        JsonObject m = member("openId", id);
        return m != null ? m : member("openIdEnc", id);
    }

    /** The member's orders (openId or openIdEnc), filtered by orderType and payFlag (-1 = status 2), newest first, one page. */
    private JsonObject myOrderList(Req req) {
        JsonObject m = memberOfEitherId(req.p("openId"));
        if (m == null) m = memberOfEitherId(req.p("openIdEnc"));
        String flag = req.p("payFlag");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows("mallOrders")) {
            if (m != null && str(m, "openId").equals(str(o, "openId")) && matches(o, "orderType", req.p("orderType"))
                    && matches(o, "status", "-1".equals(flag) ? "2" : flag)) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        list.replaceAll(o -> pick(o, "orderType", "img", "orderNo", "actualAmount", "typeName", "createTime", "proName", "loungeName",
                "GBStatus", "doFlag", "useNum", "integral", "paymentMethod", "status", "number"));
        return page(list, "rows", intP(req, "page", 1), intP(req, "rows", 10));
    }

    /** The member's records of that kind, newest first, one page: data {total, list} (empty for an unknown id). */
    private JsonObject creditRecords(Req req, String kind) {
        JsonObject m = memberOfEitherId(req.p("openId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows("creditRecords")) {
            if (m != null && str(m, "openId").equals(str(r, "openId")) && kind.equals(str(r, "kind"))) list.add(r);
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        list.replaceAll(r -> pick(r, "orderNo", "operationName", "scoreModifyValue", "openId", "createTime"));
        return page(list, "list", intP(req, "page", 1), intP(req, "rows", 10));
    }

    private JsonObject consumeRecords(Req req) { return creditRecords(req, "consume"); }

    private JsonObject increaseRecords(Req req) { return creditRecords(req, "increase"); }

    /** Data true when the member has no integral (orderType 9) orders. */
    private JsonObject userType(Req req) {
        JsonObject m = member("openId", req.p("openId"));
        if (m == null) return status(404, "用户不存在");
        for (JsonObject o : rows("mallOrders")) {
            if (str(m, "openId").equals(str(o, "openId")) && "9".equals(str(o, "orderType"))) return ok(new JsonPrimitive(false));
        }
        return ok(new JsonPrimitive(true));
    }

    // ---------------------------------------------------------------- play: merchants, cart, lounges

    /**
     * Merchants of the airport, state, type, terminal, flight type, security side and a name part (empty = any),
     * in seed order: data {total before paging, records of the page}.
     */
    private JsonObject merchantPage(Req req) {
        List<JsonObject> list = new ArrayList<>();
        String name = req.p("merchantName");
        for (JsonObject m : rows("merchants")) {
            if (matches(m, "airportCode", req.p("airportCode")) && matches(m, "state", req.p("state"))
                    && matches(m, "merchantType", req.p("merchantType")) && matches(m, "terminal", req.p("terminal"))
                    && matches(m, "depType", req.p("depType")) && matches(m, "isBeforeSecurity", req.p("isBeforeSecurity"))
                    && (name == null || contains(m, name, "merchantName"))) list.add(merchant(m));
        }
        return page(list, "records", intP(req, "current", 1), intP(req, "size", 10));
    }


    /** The merchant's categories and products; a merchant without products gets no products key (store tab only). */
    private JsonObject merchantProductList(Req req) {
        String code = req.p("businessCode");
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : catalogue("categories")) {
            if (code != null && code.equals(str(c, "merchantNumber"))) cats.add(c);
        }
        cats.sort(Comparator.comparingInt((JsonObject c) -> c.get("sort").getAsInt()));
        JsonArray category = new JsonArray();
        for (JsonObject c : cats) category.add(pick(c, "id", "cname"));
        JsonArray products = new JsonArray();
        for (JsonObject p : catalogue("products")) {
            if (code == null || !code.equals(str(p, "merchantNumber"))) continue;
            JsonArray specs = new JsonArray();
            for (JsonObject s : specsOf(str(p, "id"))) {
                JsonObject o = pick(s, "id", "productId", "price", "fixPrice", "inventory", "imgUrl", "sorder");
                o.addProperty("productName", str(p, "pname"));
                o.addProperty("productSpecs", s.get("productSpecs").toString());
                specs.add(o);
            }
            JsonObject o = pick(p, "id", "categoryId", "pname", "remark", "imgUrls", "takeType", "specType");
            JsonObject first = specs.get(0).getAsJsonObject();
            o.add("price", first.get("price"));
            o.add("fixPrice", first.get("fixPrice"));
            o.addProperty("specsConfig", p.get("specsConfig").toString());
            o.add("specs", specs);
            products.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("category", category);
        if (products.size() > 0) d.add("products", products);
        return ok(d);
    }

    /** The merchant of that merchantNumber: data {merchant}; unknown → 404 with data null. */
    private JsonObject merchantByCode(Req req) {
        JsonObject m = find("merchants", "merchantNumber", req.p("code"));
        if (m == null) {
            JsonObject o = status(404, "商户不存在");
            o.add("data", null);
            return o;
        }
        JsonObject merchant = pick(m, "id", "merchantNumber", "merchantName", "position", "phone", "freight", "introduce", "closingTime", "terminal");
        merchant.addProperty("notifyPhone", str(m, "phone"));
        JsonObject d = new JsonObject();
        d.add("merchant", merchant);
        return ok(d);
    }

    /** The merchant's open coupon activities that still have stock: data {couponActivityListZero}. */
    private JsonObject merchantCoupons(Req req) {
        JsonObject m = find("merchants", "id", req.p("id"));
        JsonArray list = new JsonArray();
        String now = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        for (JsonObject a : rows("couponActivities")) {
            if (m != null && str(m, "merchantNumber").equals(str(a, "merchantNumber")) && "1".equals(str(a, "state"))
                    && a.get("stock").getAsInt() > 0 && str(a, "endDate").compareTo(now) >= 0) {
                list.add(pick(a, "id", "price", "amount", "couponName", "imgUrl", "useWay"));
            }
        }
        JsonObject d = new JsonObject();
        d.add("couponActivityListZero", list);
        return ok(d);
    }

    /** The member (wxClientId) claims one coupon of the activity: a new unused userCoupon, one less in stock. */
    private JsonObject receiveCoupon(Req req) {
        JsonObject m = member("wxClientId", req.p("memberId"));
        JsonObject a = find("couponActivities", "id", req.p("couponActivityId"));
        if (m == null) return status(401, "用户不存在，请先登录");
        if (a == null || !"1".equals(str(a, "state")) || !str(a, "merchantNumber").equals(req.p("businessCode"))) {
            return status(404, "优惠券活动不存在");
        }
        for (JsonObject c : rows("userCoupons")) {
            if (str(m, "wxClientId").equals(str(c, "memberId")) && str(a, "id").equals(str(c, "couponActivityId"))) {
                return status(400, "您已领取过该优惠券");
            }
        }
        if (a.get("stock").getAsInt() <= 0) return status(400, "优惠券已领完");
        a.addProperty("stock", a.get("stock").getAsInt() - 1);
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("voucherNo", "V" + fmt(now, "yyyyMMddHHmmss") + (1000 + data.getAsJsonArray("userCoupons").size()));
        c.add("memberId", m.get("wxClientId"));
        c.add("couponActivityId", a.get("id"));
        for (String k : new String[]{"merchantNumber", "couponName", "amount", "limitMoney", "endDate"}) c.add(k, a.get(k));
        c.addProperty("startDate", fmt(now, "yyyy-MM-dd HH:mm:ss"));
        c.addProperty("status", 0);
        data.getAsJsonArray("userCoupons").add(c);
        return status(200, "领取成功");
    }

    /** Cart price: unit = the spec's price, total = unit × num, totalAmount = their sum; always with data (400 when stock is short). */
    private JsonObject productPrice(Req req) {
        JsonObject out = ok();
        JsonObject d = new JsonObject();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray specs = new JsonArray();
        for (JsonElement e : req.body.has("specs") ? req.body.getAsJsonArray("specs") : new JsonArray()) {
            JsonObject want = e.getAsJsonObject();
            JsonObject s = specOf(req.p("businessCode"), str(want, "id"));
            int n = want.has("num") ? want.get("num").getAsInt() : 0;
            if (s == null) {
                out = status(404, "商品规格不存在");
                continue;
            }
            if (n > s.get("inventory").getAsInt()) out = status(400, "库存不足");
            BigDecimal unit = s.get("price").getAsBigDecimal(), sum = unit.multiply(BigDecimal.valueOf(n));
            JsonObject o = pick(s, "id", "productId", "fixPrice");
            o.addProperty("num", n);
            o.add("unitPrice", amount(unit));
            o.add("totalPrice", amount(sum));
            specs.add(o);
            total = total.add(sum);
        }
        d.add("totalAmount", amount(total));
        d.add("specs", specs);
        out.add("data", d);
        return out;
    }

    /** The member's (userId = wxClientId) unused coupons of that merchant (id): data {total, records}. */
    private JsonObject userCouponPage(Req req) {
        JsonObject m = find("merchants", "id", req.p("merchantId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("userCoupons")) {
            if (m != null && str(c, "memberId").equals(req.p("userId")) && "0".equals(str(c, "status"))
                    && str(m, "merchantNumber").equals(str(c, "merchantNumber"))) list.add(userCoupon(c));
        }
        return page(list, "records", intP(req, "current", 1), intP(req, "size", 10));
    }

    /** The coupons of the member (openIdEnc) with that status: data {total, records}. */
    private JsonObject benefitCoupons(Req req) {
        JsonObject m = member("openIdEnc", req.p("openIdEnc"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("userCoupons")) {
            if (m != null && str(m, "wxClientId").equals(str(c, "memberId")) && matches(c, "status", req.p("couponStatus"))) {
                list.add(userCoupon(c));
            }
        }
        return page(list, "records", intP(req, "current", 1), intP(req, "size", 10));
    }

    /**
     * Prices the specs at the merchant (businessCode) and checks their stock, applies the voucher (the member's,
     * unused, of that merchant, in date, its limit reached; marked used), appends a mallOrders row (orderType "4" for a
     * lounge, else "mall"; status 1 when nothing is left to pay), takes the stock and adds an order message.
     */
    private JsonObject createOrder(Req req) {
        JsonObject m = member("wxClientId", req.p("memberId"));
        JsonObject shop = find("merchants", "merchantNumber", req.p("businessCode"));
        if (m == null) return refused(401, "用户不存在，请先登录");
        if (shop == null) return refused(404, "商户不存在");
        BigDecimal total = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        List<String> names = new ArrayList<>(), imgs = new ArrayList<>();
        int count = 0;
        for (JsonElement e : req.body.has("specs") ? req.body.getAsJsonArray("specs") : new JsonArray()) {
            JsonObject want = e.getAsJsonObject();
            JsonObject s = specOf(str(shop, "merchantNumber"), str(want, "id"));
            int n = want.has("num") ? want.get("num").getAsInt() : 0;
            if (s == null) return refused(404, "商品规格不存在");
            if (n <= 0) continue;
            if (n > s.get("inventory").getAsInt()) return refused(400, "库存不足");
            JsonObject p = product(str(s, "productId"));
            BigDecimal sum = s.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(n));
            JsonObject item = pick(s, "id", "productId", "productSpecs");
            item.addProperty("productName", str(p, "pname"));
            item.addProperty("num", n);
            item.add("unitPrice", amount(s.get("price").getAsBigDecimal()));
            item.add("totalPrice", amount(sum));
            items.add(item);
            if (!names.contains(str(p, "pname"))) names.add(str(p, "pname"));
            if (!imgs.contains(str(p, "imgUrls"))) imgs.add(str(p, "imgUrls"));
            total = total.add(sum);
            count += n;
        }
        if (items.size() == 0) return refused(400, "请选择商品数量");
        JsonObject voucher = null;
        String voucherNo = req.p("voucherNo");
        if (voucherNo != null) {
            voucher = find("userCoupons", "voucherNo", voucherNo);
            String now = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            if (voucher == null || !str(m, "wxClientId").equals(str(voucher, "memberId"))
                    || !str(shop, "merchantNumber").equals(str(voucher, "merchantNumber"))) return refused(400, "优惠券不可用");
            if (!"0".equals(str(voucher, "status"))) return refused(400, "优惠券已使用");
            if (str(voucher, "endDate").compareTo(now) < 0) return refused(400, "优惠券已过期");
            if (total.compareTo(voucher.get("limitMoney").getAsBigDecimal()) < 0) return refused(400, "未满足优惠券使用条件");
        }
        BigDecimal discount = voucher == null ? BigDecimal.ZERO : voucher.get("amount").getAsBigDecimal().min(total);
        BigDecimal actual = total.subtract(discount);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject(), s = specOf(str(shop, "merchantNumber"), str(item, "id"));
            s.addProperty("inventory", s.get("inventory").getAsInt() - item.get("num").getAsInt());
        }
        if (voucher != null) voucher.addProperty("status", 1);

        boolean lounge = "1".equals(str(shop, "merchantType")) || "8".equals(str(shop, "merchantType"));
        long now = System.currentTimeMillis();
        String orderNo = (lounge ? "LO" : "SO") + fmt(now, "yyyyMMddHHmmss") + (1000 + data.getAsJsonArray("mallOrders").size());
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("orderType", lounge ? "4" : "mall");
        o.addProperty("typeName", lounge ? "休息室" : "商城");
        o.addProperty("openId", str(m, "openId"));
        o.addProperty("openIdEnc", str(m, "openIdEnc"));
        o.add("memberId", m.get("wxClientId"));
        o.addProperty("businessCode", str(shop, "merchantNumber"));
        o.addProperty("merchantName", str(shop, "merchantName"));
        o.addProperty("loungeName", lounge ? str(shop, "merchantName") : "");
        o.addProperty("proName", String.join(",", names));
        o.addProperty("img", String.join(",", imgs));
        o.addProperty("createTime", fmt(now, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("totalAmount", amount(total).getAsString());
        o.addProperty("discountAmount", amount(discount).getAsString());
        o.addProperty("actualAmount", amount(actual).getAsString());
        o.addProperty("voucherNo", voucher == null ? "" : voucherNo);
        o.add("items", items);
        for (String k : new String[]{"userName", "mobile", "remark", "takeAddr"}) o.addProperty(k, req.p(k) == null ? "" : req.p(k));
        o.addProperty("takeType", intP(req, "takeType", 1));
        o.addProperty("GBStatus", 0);
        o.addProperty("doFlag", 0);
        o.addProperty("useNum", count);
        o.addProperty("number", count);
        o.addProperty("integral", 0);
        o.addProperty("paymentMethod", 1);
        o.addProperty("status", actual.signum() == 0 ? 1 : 0);
        data.getAsJsonArray("mallOrders").add(o);

        JsonObject content = new JsonObject();
        content.addProperty("orderType", str(o, "orderType"));
        content.addProperty("orderNo", orderNo);
        addMessage(m, 4, actual.signum() == 0 ? "订单支付成功" : "订单待支付",
                "您的" + (lounge ? "休息室" : "商城") + "订单" + orderNo + "已提交", content.toString(), now);
        return ordered(orderNo);
    }

    /** A refusal of an order creation: status and msg with data null. */
    static JsonObject refused(int status, String msg) {
        JsonObject o = status(status, msg);
        o.add("data", null);
        return o;
    }

    /** A catalogue part (categories, products, specs) as live rows. */
    List<JsonObject> catalogue(String part) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("catalogue").getAsJsonArray(part)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject product(String id) {
        for (JsonObject p : catalogue("products")) {
            if (str(p, "id").equals(id)) return p;
        }
        return null;
    }

    /** The specs of a product in sorder order. */
    List<JsonObject> specsOf(String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : catalogue("specs")) {
            if (str(s, "productId").equals(productId)) out.add(s);
        }
        out.sort(Comparator.comparingInt((JsonObject s) -> s.get("sorder").getAsInt()));
        return out;
    }

    /** The spec of that id when its product belongs to the merchant, or null. */
    JsonObject specOf(String merchantNumber, String specId) {
        for (JsonObject s : catalogue("specs")) {
            JsonObject p = product(str(s, "productId"));
            if (str(s, "id").equals(specId) && p != null && str(p, "merchantNumber").equals(merchantNumber)) return s;
        }
        return null;
    }

    /** A userCoupons row as the coupon lists show it. */
    static JsonObject userCoupon(JsonObject c) {
        return pick(c, "voucherNo", "couponName", "amount", "limitMoney", "startDate", "endDate", "status", "couponActivityId");
    }

    /** A money amount as a JSON number without trailing zeros or exponent (22, 34.5). */
    static JsonPrimitive amount(BigDecimal v) {
        return new JsonPrimitive(new BigDecimal(v.stripTrailingZeros().toPlainString()));
    }

    // ---------------------------------------------------------------- OneID

    /** A China passport's fields read from the photo: data {passportNo, birthDate, expiryDate} (yyyyMMdd). */
    private JsonObject passportDomestic(Req req) {
        String[] f = passportOfPhoto(req.p("imgBase64"));
        if (f == null) return noPassport();
        JsonObject d = new JsonObject();
        d.addProperty("passportNo", f[0]);
        d.addProperty("birthDate", fullDate(f[1], true));
        d.addProperty("expiryDate", fullDate(f[2], false));
        return ok(d);
    }

    /** Another passport's fields read from the photo: data {iD, dateOfBirth, dateOfExpiration} (yyMMdd). */
    private JsonObject passportOther(Req req) {
        String[] f = passportOfPhoto(req.p("imgBase64"));
        if (f == null) return noPassport();
        JsonObject d = new JsonObject();
        d.addProperty("iD", f[0]);
        d.addProperty("dateOfBirth", f[1]);
        d.addProperty("dateOfExpiration", f[2]);
        return ok(d);
    }

    private static JsonObject noPassport() {
        JsonObject o = status(404, "未识别到护照");
        o.add("data", null);
        return o;
    }

    /**
     * The photo's passport {number, birth yyMMdd, expiry yyMMdd}, read from the machine-readable zone the
     * photo carries as a code (its second line, 44 characters); null when the upload is no image or shows none.
     */
    static String[] passportOfPhoto(String base64) {
        if (base64 == null) return null;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (img == null) return null;
            int w = img.getWidth(), h = img.getHeight();
            LuminanceSource src = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
            String mrz = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText().trim();
            if (!mrz.matches("[A-Z0-9<]{9}[0-9][A-Z<]{3}[0-9]{6}[0-9<][MF<][0-9]{6}.*")) return null;
            return new String[]{mrz.substring(0, 9).replace("<", ""), mrz.substring(13, 19), mrz.substring(21, 27)};
        } catch (IOException | IllegalArgumentException | NotFoundException e) {
            return null;
        }
    }

    /** yyMMdd as yyyyMMdd: a birth date lies in the past, an expiry date in this century. */
    static String fullDate(String yyMMdd, boolean past) {
        int now = LocalDate.now().getYear(), year = now / 100 * 100 + Integer.parseInt(yyMMdd.substring(0, 2));
        return (past && year > now ? year - 100 : year) + yyMMdd.substring(2);
    }

    /** Registers the member's passport (certNo, expiry yyyy-MM-dd in the future); the member becomes verified. */
    private JsonObject registerOneId(Req req) {
        JsonObject m = member("wxClientId", req.p("wxClientId"));
        String certNo = req.p("certNo"), expiry = req.p("ppExpireDate");
        if (m == null) return status(404, "用户不存在");
        if (certNo == null || expiry == null || !expiry.matches("\\d{4}-\\d{2}-\\d{2}")
                || !LocalDate.parse(expiry).isAfter(LocalDate.now())) return status(400, "护照信息无效");
        for (JsonObject r : rows("oneidRegistrations")) {
            if (certNo.equals(str(r, "certNo"))) return status(409, "该护照已注册");
        }
        JsonObject r = pick(req.body, "wxClientId", "nameCn", "nameEn", "nation", "birthday", "gender", "certType",
                "certNo", "ppExpireDate", "certIssueOffice", "authIssueOffice");
        r.addProperty("hasImage", req.p("imageBase64") != null);
        data.getAsJsonArray("oneidRegistrations").add(r);
        m.addProperty("passportVerified", 1);
        m.addProperty("clientPassportNumber", certNo);
        return ok();
    }

    /** Deletes the member's registration of that passport; code "0" when there was one. */
    private JsonObject cancelOneId(Req req) {
        JsonArray regs = data.getAsJsonArray("oneidRegistrations");
        for (int i = 0; i < regs.size(); i++) {
            JsonObject r = regs.get(i).getAsJsonObject();
            if (matchesBoth(r, req.p("wxClientId"), req.p("idNum"))) {
                regs.remove(i);
                JsonObject m = member("wxClientId", req.p("wxClientId"));
                if (m != null) {
                    m.addProperty("passportVerified", 0);
                    m.addProperty("clientPassportNumber", "");
                }
                JsonObject o = new JsonObject();
                o.addProperty("code", "0");
                o.addProperty("msg", "解绑成功");
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "未找到绑定记录");
        return o;
    }

    private static boolean matchesBoth(JsonObject r, String wxClientId, String certNo) {
        return wxClientId != null && certNo != null && wxClientId.equals(str(r, "wxClientId")) && certNo.equals(str(r, "certNo"));
    }

    // ---------------------------------------------------------------- data helpers

    /** The rows of a table (a new list of the live objects). */
    List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first row whose field {@code key} equals {@code value} as text, or null. */
    JsonObject find(String table, String key, String value) {
        for (JsonObject r : rows(table)) {
            if (value != null && value.equals(str(r, key))) return r;
        }
        return null;
    }

    /** The active urgent notices, newest first. */
    List<JsonObject> activeNotices() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows("notices")) {
            if (n.get("active").getAsBoolean()) out.add(n);
        }
        out.sort(Comparator.comparing((JsonObject n) -> str(n, "pushTime")).reversed());
        return out;
    }

    /** The notice read sets of the request's deviceId and of its token's member (created when asked). */
    List<JsonArray> readSets(Req req, boolean create) {
        JsonObject m = memberOfToken(req.p("token"));
        String[][] keys = {{"devices", req.p("deviceId")}, {"memberNoticeReads", m == null ? null : str(m, "openId")}};
        List<JsonArray> out = new ArrayList<>();
        for (String[] k : keys) {
            JsonObject t = data.getAsJsonObject(k[0]);
            if (k[1] == null || "null".equals(k[1])) continue;
            if (create && !t.has(k[1])) t.add(k[1], new JsonArray());
            if (t.has(k[1])) out.add(t.getAsJsonArray(k[1]));
        }
        return out;
    }

    Set<String> readNotices(Req req) {
        Set<String> ids = new HashSet<>();
        for (JsonArray a : readSets(req, false)) {
            for (JsonElement e : a) ids.add(e.getAsString());
        }
        return ids;
    }

    /** The flights openId follows, soonest first, in the F shape. */
    JsonArray followedFlights(String openId) {
        List<JsonObject> fl = new ArrayList<>();
        for (JsonObject r : rows("follows")) {
            JsonObject f = find("flights", "fid", str(r, "fid"));
            if (f != null && openId != null && openId.equals(str(r, "openId"))) fl.add(f);
        }
        fl.sort(Comparator.comparingLong(StandInServer::depMs));
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject f : fl) out.add(flight(f, now));
        return out;
    }

    /** openId's follows row of the flight, or null. */
    JsonObject followOf(String openId, JsonObject f) {
        for (JsonObject r : rows("follows")) {
            if (f != null && openId != null && openId.equals(str(r, "openId")) && str(f, "fid").equals(str(r, "fid"))) return r;
        }
        return null;
    }

    /** Adds the follow and a flight message (type 2) for the member. */
    void addFollow(String openId, JsonObject f) {
        JsonObject follow = new JsonObject();
        follow.addProperty("openId", openId);
        follow.add("fid", f.get("fid"));
        data.getAsJsonArray("follows").add(follow);
        long id = 0;
        for (JsonObject m : rows("messages")) id = Math.max(id, m.get("id").getAsLong());
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id + 1);
        msg.addProperty("openId", openId);
        msg.addProperty("type", 2);
        msg.addProperty("title", "航班关注成功");
        msg.addProperty("message", "您已关注" + str(f, "flightNo") + "航班");
        msg.addProperty("content", "{\"flightId\":" + str(f, "fid") + "}");
        msg.addProperty("pushTime", fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        msg.addProperty("isRead", 0);
        data.getAsJsonArray("messages").add(msg);
    }

    /** The flight of flightNo (share numbers too), the day of depDate (its first 10 chars) and the codes given, or null. */
    JsonObject flightOf(Req req) {
        String no = req.p("flightNo"), date = req.p("depDate");
        for (JsonObject f : no == null ? new ArrayList<JsonObject>() : rows("flights")) {
            if (numberMatches(f, no) && (date == null || date.startsWith(fmt(depMs(f), "yyyy-MM-dd")))
                    && matches(f, "depAirportCode", req.p("depAirportCode")) && matches(f, "arrAirportCode", req.p("arrAirportCode"))) return f;
        }
        return null;
    }

    /** True when no names the flight or one of its share flights: spaces and case ignored, and the number's leading zeros. */
    static boolean numberMatches(JsonObject f, String no) {
        String share = str(f, "shareFlightNo");
        for (String n : ((share == null ? "" : share) + "," + str(f, "flightNo")).split(",")) {
            if (!n.trim().isEmpty() && flightKey(n).equals(flightKey(no))) return true;
        }
        return false;
    }

    /** A flight number as compared: no spaces, upper-case, the digits after the airline code without leading zeros. */
    static String flightKey(String no) {
        String s = no.replaceAll("\\s", "").toUpperCase();
        return s.length() < 3 ? s : s.substring(0, 2) + s.substring(2).replaceFirst("^0+(?=.)", "");
    }

    private static final Map<String, String> STATE_EN = new HashMap<>();
    static {
        String[] states = {"计划", "Scheduled", "正在值机", "Check-in", "催促登机", "Final Call", "登机结束", "Gate Closed",
                "起飞", "Departed", "到达", "Arrived", "延误", "Delayed", "取消", "Cancelled", "备降", "Diverted"};
        for (int i = 0; i < states.length; i += 2) STATE_EN.put(states[i], states[i + 1]);
    }

    /**
     * The F shape of a flights row at the time now. depDate is the scheduled departure; check-in at CAN opens
     * 3 h and closes 45 min before it. Optional keys are sent only when they hold something.
     */
    static JsonObject flight(JsonObject f, long now) {
        long dep = depMs(f);
        JsonObject o = pick(f, "fid", "flightNo", "airlineCode", "airlineChineseName", "depAirportCode", "depAirport", "depCity",
                "depCityEnglishName", "depTerminal", "arrAirportCode", "arrAirport", "arrCity", "arrCityEnglishName", "arrTerminal");
        String state = flightState(f, now);
        o.addProperty("flightState", state);
        o.addProperty("flightStateEn", STATE_EN.get(state));
        o.addProperty("depDate", dep);
        o.addProperty("depScheduledDate", dep);
        o.addProperty("arrScheduledDate", arrMs(f));
        if ("CAN".equals(str(f, "depAirportCode"))) {
            o.addProperty("startPermitTime", dep - 180 * 60000L);
            o.addProperty("endPermitTime", dep - 45 * 60000L);
        }
        for (String k : new String[]{"checkInCounter", "boardGate", "baggageCarousel", "arrGate", "transferCity", "shareFlightNo"}) {
            if (str(f, k) != null && !str(f, k).isEmpty()) o.addProperty(k, str(f, k));
        }
        o.addProperty("isShare", o.has("shareFlightNo") ? 1 : 0);
        return o;
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** A flight's scheduled departure: today + dayOffset at depTime, in ms. */
    static long depMs(JsonObject f) {
        return LocalDate.now().plusDays(f.get("dayOffset").getAsInt()).atTime(LocalTime.parse(str(f, "depTime")))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The scheduled arrival: depTime's day at arrTime, the next day when that is earlier. */
    static long arrMs(JsonObject f) {
        long dep = depMs(f), min = LocalTime.parse(str(f, "arrTime")).toSecondOfDay() / 60L
                - LocalTime.parse(str(f, "depTime")).toSecondOfDay() / 60L;
        return dep + (min < 0 ? min + 1440 : min) * 60000L;
    }

    /**
     * The state from the clock: 取消 when cancelled; 到达 (备降 when diverted) and 起飞 by the times, later by
     * delayMinutes; 延误 while a delayed flight waits; before a departure from CAN 登机结束/催促登机/正在值机; else 计划.
     */
    static String flightState(JsonObject f, long now) {
        boolean diverted = f.has("diverted") && f.get("diverted").getAsBoolean();
        long min = 60000L, delay = f.has("delayMinutes") ? f.get("delayMinutes").getAsLong() * min : 0;
        long dep = depMs(f) + delay;
        if (f.has("cancelled") && f.get("cancelled").getAsBoolean()) return "取消";
        if (now >= dep) return diverted ? "备降" : now >= arrMs(f) + delay ? "到达" : "起飞";
        if (delay > 0 && (now < dep - 30 * min || !"CAN".equals(str(f, "depAirportCode")))) return "延误";
        if (!"CAN".equals(str(f, "depAirportCode"))) return "计划";
        return now >= dep - 15 * min ? "登机结束" : now >= dep - 30 * min ? "催促登机" : now >= dep - 180 * min ? "正在值机" : "计划";
    }

    static String fmt(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /** A merchant record of a merchants row. */
    static JsonObject merchant(JsonObject m) {
        return pick(m, "id", "merchantNumber", "merchantName", "coverImg", "logoImg", "closingTime", "position", "terminal", "merchantType");
    }

    /** A copy of the keys present in o. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) c.add(k, o.get(k).deepCopy());
        }
        return c;
    }

    /** True when want is null (no filter) or equals the field as text, ignoring case. */
    static boolean matches(JsonObject o, String key, String want) {
        return want == null || want.equalsIgnoreCase(str(o, key));
    }

    /** True when one of the fields contains q, ignoring case. */
    static boolean contains(JsonObject o, String q, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null && v.toLowerCase().contains(q.toLowerCase())) return true;
        }
        return false;
    }

    /** The parameter as a positive int, or def. */
    static int intP(Req req, String name, int def) {
        try {
            return Math.max(1, Integer.parseInt(req.p(name)));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** ok() with data {total, key: the rows of that 1-based page}. */
    static JsonObject page(List<JsonObject> rows, String key, int page, int size) {
        JsonArray list = new JsonArray();
        for (long i = (page - 1L) * size; i < rows.size() && i < (long) page * size; i++) list.add(rows.get((int) i));
        JsonObject d = new JsonObject();
        d.addProperty("total", rows.size());
        d.add(key, list);
        return ok(d);
    }

    /** Base64 of a PNG holding a QR code of the text. */
    static String qrPng(String text) {
        try {
            BitMatrix bm = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bm.getWidth(); x++) {
                for (int y = 0; y < bm.getHeight(); y++) img.setRGB(x, y, bm.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException("cannot draw the QR code", e);
        }
    }

    /** The live (not deleted) member whose field {@code key} equals {@code value} as text, or null. */
    JsonObject member(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (value.equals(str(m, key)) && !deleted(m)) return m;
        }
        return null;
    }

    /** The live member of a session token, or null. */
    JsonObject memberOfToken(String token) {
        JsonObject s = token == null ? null : obj(data.getAsJsonObject("sessions").get(token));
        return s == null || s.size() == 0 ? null : member("openId", str(s, "openId"));
    }

    static boolean deleted(JsonObject m) {
        for (String k : new String[]{"deleted", "isDeleted"}) {
            String v = str(m, k);
            if ("1".equals(v) || "true".equals(v)) return true;
        }
        return false;
    }

    /** A copy of the member without the fields that belong to a login session. */
    static JsonObject publicMember(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("token");
        c.remove("deviceId");
        return c;
    }

    /** Dotted numeric compare ("1.10" > "1.9"); missing parts count as 0, non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok() { return status(200, "操作成功"); }

    /** ok() carrying {@code data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** A member's value as text (numbers as written), or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object, also from JSON text; anything else gives an empty object. */
    static JsonObject obj(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (e.isJsonPrimitive()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                if (p.isJsonObject()) return p.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- requests

    /** One request: path, parameters from the query and a JSON body (body values win), the body itself. */
    static class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();

        Req(String method, String path, String rawQuery, String bodyText) {
            this.method = method;
            this.path = path;
            if (rawQuery != null) {
                for (String seg : rawQuery.split("&")) {
                    if (seg.isEmpty()) continue;
                    int eq = seg.indexOf('=');
                    put(decode(eq < 0 ? seg : seg.substring(0, eq)), eq < 0 ? "" : decode(seg.substring(eq + 1)));
                }
            }
            if (bodyText != null && !bodyText.trim().isEmpty()) {
                try {
                    JsonElement b = JsonParser.parseString(bodyText);
                    if (b.isJsonObject()) body = b.getAsJsonObject();
                } catch (RuntimeException e) {
                    System.err.println("StandInServer: body of " + path + " is not JSON: " + bodyText);
                }
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) put(e.getKey(), e.getValue().getAsString());
            }
        }

        private void put(String k, String v) {
            v = v.trim();
            if (!v.isEmpty()) params.put(k.trim(), v);
        }

        /** The parameter's trimmed value, or null when absent or empty. */
        String p(String name) { return params.get(name); }

        /** Percent-decoding as UTF-8 ('+' stays '+'); a malformed escape is kept as it is. */
        static String decode(String s) {
            if (s.indexOf('%') < 0) return s;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int hi, lo;
                if (c == '%' && i + 2 < s.length() && (hi = Character.digit(s.charAt(i + 1), 16)) >= 0
                        && (lo = Character.digit(s.charAt(i + 2), 16)) >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // the path as sent (a "//x" start would parse as an authority), doubled slashes collapsed
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "")
                    .replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceAll("/{2,}", "/");
            if (path.isEmpty()) path = "/";
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body);
            Route r = routes.get(path);
            JsonObject reply;
            if (r == null) {
                System.err.println("StandInServer: no such path " + ex.getRequestMethod() + " " + path);
                reply = status(404, "no such path");
            } else {
                try {
                    synchronized (data) {
                        reply = r.handle(req);
                    }
                } catch (RuntimeException e) {
                    System.err.println("StandInServer: " + path + " failed: " + e);
                    e.printStackTrace();
                    reply = status(500, "stand-in error: " + e);
                }
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- start / stop

    /** The seed data file: system property standin.data, else stubs/server/standin-data.json. */
    public static JsonObject defaultSeed() {
        String file = System.getProperty("standin.data", DATA);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    /** Starts HTTPS and HTTP on the address EngDNS gives (127.0.0.1 by default); port 0 picks a free port. */
    public static StandInServer start(JsonObject seed, int httpsPort, int httpPort) throws IOException {
        StandInServer s = new StandInServer(seed);
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore", KEYSTORE)))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.executor = Executors.newCachedThreadPool();
            s.https = HttpsServer.create(new InetSocketAddress(ADDRESS, httpsPort), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.http = HttpServer.create(new InetSocketAddress(ADDRESS, httpPort), 0);
            for (HttpServer h : new HttpServer[]{s.https, s.http}) {
                h.createContext("/", s::serve);
                h.setExecutor(s.executor);
                h.start();
            }
            return s;
        } catch (IOException e) {
            s.stop();
            throw e;
        } catch (Exception e) {
            s.stop();
            throw new IOException("cannot start the stand-in: " + e, e);
        }
    }

    public int httpsPort() { return https.getAddress().getPort(); }

    public int httpPort() { return http.getAddress().getPort(); }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Start the stand-in alone: HTTPS 443 and HTTP 80 (or the two ports given) with the default seed. */
    public static void main(String[] args) throws IOException {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        StandInServer s = start(defaultSeed(), httpsPort, httpPort);
        System.out.println("StandInServer listening on https://" + ADDRESS + ":" + s.httpsPort()
                + " and http://" + ADDRESS + ":" + s.httpPort() + " (any host name; routed by path)");
    }
}
