/*
 * STAND-IN for the back ends of the host's modules, which can't be had: business search (keyword
 * search, hot recommendations = the businesses searches found most, quick jump and the voice assistant's reply), the
 * business-hall finder (halls near a point, halls of a city by keyword, the queue booking page), place search
 * with its categories, the map geocoder (address -> point, point -> address) and the spam SMS report service
 * (count, check, report, history, remove). It keeps halls, places, search counts and reports in memory and
 * computes each reply from the request and that state; bad input gets the error codes the program checks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ModulesBackend implements StubServer.Backend {

    /** A business the search finds: name, page, whether it needs login, and how often searches found it. */
    private static final class Business {
        final String id, name, url, needLogin, keywords;
        int searched;

        Business(String id, String name, String url, String needLogin, String keywords) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.needLogin = needLogin;
            this.keywords = keywords;
        }
    }

    /** A city the geocoder knows: its centre and central district. */
    private static final class City {
        final String province, name, district, code;
        final double lat, lon;

        City(String province, String name, String district, String code, double lat, double lon) {
            this.province = province;
            this.name = name;
            this.district = district;
            this.code = code;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** A business hall or a shop (place search type "00" hall, "01" shop). */
    private static final class Place {
        final String id, name, address, phone, cityCode, type, category, hours;
        final double lat, lon;
        final boolean orderable;
        int queue;

        Place(String id, String type, String category, String name, String address, String phone, String cityCode,
                double lat, double lon, String hours, boolean orderable, int queue) {
            this.id = id;
            this.type = type;
            this.category = category;
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.cityCode = cityCode;
            this.lat = lat;
            this.lon = lon;
            this.hours = hours;
            this.orderable = orderable;
            this.queue = queue;
        }
    }

    /** One reported spam message. */
    private static final class Report {
        final String tranid, desmobile, phone, content, receiveTime;
        final long time;

        Report(String tranid, String desmobile, String phone, String content, String receiveTime, long time) {
            this.tranid = tranid;
            this.desmobile = desmobile;
            this.phone = phone;
            this.content = content;
            this.receiveTime = receiveTime;
            this.time = time;
        }
    }

    private final List<Business> businesses = new ArrayList<>();
    private final List<City> cities = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, String> spamCountCodes = new LinkedHashMap<>();
    private int nextTranid = 1;

    public ModulesBackend() {
        String page = "http://m.client.carrier.example/mobileService/";
        businesses.add(new Business("1", "话费查询", page + "query/fee.htm", "1", "话费 余额 账单"));
        businesses.add(new Business("2", "套餐余量查询", page + "query/package.htm", "1", "套餐 余量 流量"));
        businesses.add(new Business("3", "流量包订购", page + "handle/flow.htm", "1", "流量 订购"));
        businesses.add(new Business("4", "话费充值", page + "pay/recharge.htm", "0", "充值 缴费 话费"));
        businesses.add(new Business("5", "营业厅查询", page + "customerService/ehall.htm", "0", "营业厅 网点"));
        businesses.add(new Business("6", "积分兑换", page + "handle/points.htm", "1", "积分 兑换"));

        cities.add(new City("北京市", "北京市", "东城区", "110", 39.915, 116.404));
        cities.add(new City("上海市", "上海市", "黄浦区", "310", 31.230, 121.474));
        cities.add(new City("广东省", "广州市", "越秀区", "510", 23.129, 113.264));
        cities.add(new City("广东省", "深圳市", "福田区", "540", 22.543, 114.058));
        cities.add(new City("天津市", "天津市", "和平区", "130", 39.125, 117.190));

        places.add(new Place("h1001", "00", "营业厅", "东单营业厅", "北京市东城区东单北大街1号", "01065120001", "110",
                39.9151, 116.4177, "09:00-18:00", true, 3));
        places.add(new Place("h1002", "00", "营业厅", "王府井营业厅", "北京市东城区王府井大街88号", "01065120002", "110",
                39.9139, 116.4103, "09:00-21:00", true, 0));
        places.add(new Place("h1003", "00", "营业厅", "西单营业厅", "北京市西城区西单北大街120号", "01066010003", "110",
                39.9125, 116.3735, "09:00-21:00", false, 5));
        places.add(new Place("h1004", "00", "营业厅", "中关村营业厅", "北京市海淀区中关村大街27号", "01062510004", "110",
                39.9834, 116.3160, "09:00-18:00", true, 2));
        places.add(new Place("h2001", "00", "营业厅", "南京东路营业厅", "上海市黄浦区南京东路300号", "02163510001", "310",
                31.2385, 121.4817, "09:00-21:00", true, 1));
        places.add(new Place("h3001", "00", "营业厅", "北京路营业厅", "广州市越秀区北京路200号", "02083330001", "510",
                23.1255, 113.2689, "09:00-18:00", true, 4));
        places.add(new Place("s1001", "01", "手机维修", "东单手机维修中心", "北京市东城区东单三条5号", "01065128888", "110",
                39.9140, 116.4160, "10:00-20:00", false, 0));
        places.add(new Place("s1002", "01", "充值缴费", "王府井充值代办点", "北京市东城区王府井大街100号", "01065129999", "110",
                39.9145, 116.4110, "08:00-22:00", false, 0));
    }

    /** How many reports the service holds for this login token. */
    public synchronized int reportCount(String desmobile) {
        int n = 0;
        for (Report r : reports) if (r.desmobile.equals(desmobile)) n++;
        return n;
    }

    /** From now on the count query of this login token gets this reply code and no count (the service can't count). */
    public synchronized void answerSpamCount(String desmobile, String repCode) {
        spamCountCodes.put(desmobile, repCode);
    }

    /** The current queue of a hall. */
    public synchronized int queue(String hallId) {
        Place p = place(hallId);
        return p == null ? -1 : p.queue;
    }

    @Override
    public synchronized boolean handle(StubServer.Request req, StubServer.Response res) {
        String path = req.path;
        if (path.endsWith("/search/api.do")) {
            search(req, res);
        } else if (path.endsWith("/customerService/queryEhallMapInformaction.htm")) {
            nearbyHalls(req, res);
        } else if (path.endsWith("/customerService/queryEhallKPC.htm")) {
            cityHalls(req, res);
        } else if (path.endsWith("/customerService/ehallQueueOrder.htm")) {
            queueOrder(req, res);
        } else if (path.endsWith("/customerService/searchPoi.htm")) {
            searchPlaces(req, res);
        } else if (path.endsWith("/customerService/poiCategory.htm")) {
            categories(res);
        } else if ("api.map.baidu.com".equals(req.host) && path.equals("/geocoder")) {
            geocoder(req, res);
        } else if (path.endsWith("/customerService/querySpamCount.htm")) {
            spamCount(req, res);
        } else if (path.endsWith("/customerService/checkSpamReport.htm")) {
            spamCheck(req, res);
        } else if (path.endsWith("/customerService/reportSpam.htm")) {
            spamReport(req, res);
        } else if (path.endsWith("/customerService/querySpamHistory.htm")) {
            spamHistory(req, res);
        } else if (path.endsWith("/customerService/removeReport.htm")) {
            spamRemove(req, res);
        } else {
            return false;
        }
        return true;
    }

    // ---- business search: {"keyword":[..]} (+ "toResult" for an exact name), or {"hotRecommend":[..]};
    //      no match gives no list, which the program answers with the hot recommendations
    private void search(StubServer.Request req, StubServer.Response res) {
        String method = req.param("method"), text = trim(req.param("search"));
        JsonObject reply = new JsonObject();
        if ("hotRecommend".equals(method)) {
            List<Business> hot = new ArrayList<>(businesses);
            Collections.sort(hot, new Comparator<Business>() {
                @Override
                public int compare(Business a, Business b) { return b.searched - a.searched; }
            });
            reply.add("hotRecommend", list(hot.subList(0, Math.min(5, hot.size()))));
        } else if ("keyword".equals(method) && !text.isEmpty()) {
            List<Business> found = new ArrayList<>();
            for (Business b : businesses) {
                if (b.name.contains(text) || text.contains(b.name) || contains(b.keywords, text)) found.add(b);
            }
            for (Business b : found) {
                b.searched++;
                if (b.name.equals(text)) {
                    JsonArray jump = new JsonArray();
                    jump.add(item(b));
                    reply.add("toResult", jump);
                }
            }
            if (text.contains("几点") || text.contains("时间")) {
                JsonArray tag = new JsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("additionBody", "现在是" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
                tag.add(o);
                reply.add("tag", tag);
            }
            if (!found.isEmpty()) reply.add("keyword", list(found));
        } else {
            reply.addProperty("resultCode", "1");
            reply.addProperty("message", "参数错误");
        }
        res.json(reply.toString());
    }

    private static boolean contains(String keywords, String text) {
        for (String k : keywords.split(" ")) if (text.contains(k)) return true;
        return false;
    }

    private static JsonArray list(List<Business> list) {
        JsonArray a = new JsonArray();
        for (Business b : list) a.add(item(b));
        return a;
    }

    private static JsonObject item(Business b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("url", b.url);
        o.addProperty("needLogin", b.needLogin);
        o.addProperty("appTypeCode", "113000005");
        return o;
    }

    // ---- halls: {"list":[..]} nearest first; missing or bad parameters give {"repCode":"01"} without a list
    private void nearbyHalls(StubServer.Request req, StubServer.Response res) {
        double lat, lon, radius;
        try {
            lon = Double.parseDouble(req.param("mejd"));
            lat = Double.parseDouble(req.param("mewd"));
            radius = Double.parseDouble(req.param("fanwei"));
        } catch (RuntimeException e) {
            res.json(error("01", "参数错误"));
            return;
        }
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if ("00".equals(p.type) && distance(lat, lon, p.lat, p.lon) <= radius) found.add(p);
        }
        sortByDistance(found, lat, lon);
        res.json(halls(found));
    }

    private void cityHalls(StubServer.Request req, StubServer.Response res) {
        String area = trim(req.param("areaId")), key = trim(req.param("key"));
        if (area.isEmpty() || key.isEmpty()) {
            res.json(error("01", "参数错误"));
            return;
        }
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if ("00".equals(p.type) && area.equals(p.cityCode) && (p.name.contains(key) || p.address.contains(key))) found.add(p);
        }
        res.json(halls(found));
    }

    private static String halls(List<Place> list) {
        JsonArray a = new JsonArray();
        for (Place p : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("epName", p.name);
            o.addProperty("epAddress", p.address);
            o.addProperty("epLinkTelphone", p.phone);
            o.addProperty("epWeiDu", p.lat);
            o.addProperty("epJingDu", p.lon);
            o.addProperty("areaId", p.cityCode);
            o.addProperty("cityCode", p.cityCode);
            o.addProperty("proCode", p.cityCode.substring(0, 2) + "0");
            o.addProperty("businessNature", "自有营业厅");
            o.addProperty("epBusinessTime", p.hours);
            o.addProperty("orderFlag", p.orderable ? "1" : "0");
            o.addProperty("queueNum", String.valueOf(p.queue));
            o.addProperty("isLineUp", p.queue > 0 ? "1" : "0");
            o.addProperty("serviceItems", "业务办理、缴费、购机");
            o.addProperty("serviceType", "综合服务");
            a.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("repCode", "00");
        reply.add("list", a);
        return reply.toString();
    }

    /** Queue booking page: takes a number at the hall. */
    private void queueOrder(StubServer.Request req, StubServer.Response res) {
        Place p = place(req.param("id"));
        if (p == null || !p.orderable) {
            res.html("<html><body><p>该营业厅暂不支持排队预约</p></body></html>");
            return;
        }
        int ahead = p.queue++;
        res.html("<html><body><h3>" + p.name + "</h3><p>预约成功，您的排队号为 " + (ahead + 1) + "，前面还有 " + ahead
                + " 人</p></body></html>");
    }

    // ---- place search: {"data":[..]} of the city's halls and shops whose name, address or category has the key
    private void searchPlaces(StubServer.Request req, StubServer.Response res) {
        String city = trim(req.param("cityCode")), key = trim(req.param("key"));
        JsonArray data = new JsonArray();
        if (!key.isEmpty()) {
            for (Place p : places) {
                if (!p.cityCode.equals(city)) continue;
                if (!(p.name.contains(key) || p.address.contains(key) || p.category.contains(key))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("name", p.name);
                o.addProperty("time", "营业时间 " + p.hours);
                o.addProperty("address", p.address);
                o.addProperty("imageUrl", "");
                o.addProperty("type", p.type);
                o.addProperty("weidu", p.lat);
                o.addProperty("jingdu", p.lon);
                data.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        res.json(reply.toString());
    }

    /** the place categories, most places first */
    private void categories(StubServer.Response res) {
        final Map<String, Integer> count = new LinkedHashMap<>();
        for (Place p : places) count.merge(p.category, 1, Integer::sum);
        List<String> names = new ArrayList<>(count.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) { return count.get(b) - count.get(a); }
        });
        JsonArray data = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("name", n);
            data.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        res.json(reply.toString());
    }

    // ---- geocoder: location=lat,lng -> address of the nearest known city (within 80 km);
    //      address=.. -> the place with that name or address, else the city or district it names
    private void geocoder(StubServer.Request req, StubServer.Response res) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        String location = req.param("location"), address = trim(req.param("address"));
        if (location != null) {
            City best = null;
            try {
                String[] ll = location.split(",");
                double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]), bestD = 80000;
                for (City c : cities) {
                    double d = distance(lat, lon, c.lat, c.lon);
                    if (d < bestD) {
                        bestD = d;
                        best = c;
                    }
                }
            } catch (RuntimeException e) {
                best = null;
            }
            if (best == null) {
                res.json("{\"status\":\"NO_RESULT\"}");
                return;
            }
            JsonObject parts = new JsonObject();
            parts.addProperty("province", best.province);
            parts.addProperty("city", best.name);
            parts.addProperty("district", best.district);
            result.add("addressComponent", parts);
            result.addProperty("formatted_address", (best.province.equals(best.name) ? "" : best.province) + best.name + best.district);
        } else {
            double[] at = null;
            for (Place p : places) {
                if (at == null && !address.isEmpty() && (p.address.contains(address) || p.name.equals(address))) {
                    at = new double[] { p.lat, p.lon };
                }
            }
            for (City c : cities) {
                if (at == null && !address.isEmpty() && (address.startsWith(c.name.replace("市", "")) || address.equals(c.district))) {
                    at = new double[] { c.lat, c.lon };
                }
            }
            if (at == null) {
                res.json("{\"status\":\"NO_RESULT\"}");
                return;
            }
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", at[0]);
            loc.addProperty("lng", at[1]);
            result.add("location", loc);
        }
        reply.addProperty("status", "OK");
        reply.add("result", result);
        res.json(reply.toString());
    }

    // ---- spam SMS reports of the user whose login token is "desmobile"; no token: repCode "10" (log in again)
    private boolean loggedOut(StubServer.Request req, StubServer.Response res) {
        if (trim(req.param("desmobile")).isEmpty()) {
            res.json(error("10", "登录超时"));
            return true;
        }
        return false;
    }

    private void spamCount(StubServer.Request req, StubServer.Response res) {
        if (loggedOut(req, res)) return;
        if (spamCountCodes.containsKey(req.param("desmobile"))) {
            res.json(error(spamCountCodes.get(req.param("desmobile")), "系统繁忙"));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("repCode", "00");
        reply.addProperty("count", String.valueOf(reportCount(req.param("desmobile"))));
        res.json(reply.toString());
    }

    private Report findReport(String desmobile, String phone, String content, String receiveTime) {
        for (Report r : reports) {
            if (r.desmobile.equals(desmobile) && r.phone.equals(phone) && r.content.equals(content)
                    && r.receiveTime.equals(receiveTime)) return r;
        }
        return null;
    }

    private void spamCheck(StubServer.Request req, StubServer.Response res) {
        if (loggedOut(req, res)) return;
        boolean reported = findReport(req.param("desmobile"), trim(req.param("phone")), trim(req.param("content")),
                trim(req.param("receiveTime"))) != null;
        res.json("{\"repCode\":\"00\",\"reported\":\"" + (reported ? "1" : "0") + "\"}");
    }

    private void spamReport(StubServer.Request req, StubServer.Response res) {
        if (loggedOut(req, res)) return;
        String phone = trim(req.param("phone")), content = trim(req.param("content"));
        if (phone.isEmpty() || content.isEmpty()) {
            res.json(error("01", "举报内容不完整"));
            return;
        }
        Report r = findReport(req.param("desmobile"), phone, content, trim(req.param("receiveTime")));
        if (r == null) {
            r = new Report(String.valueOf(nextTranid++), req.param("desmobile"), phone, content, trim(req.param("receiveTime")),
                    System.currentTimeMillis());
            reports.add(r);
        }
        res.json("{\"repCode\":\"00\",\"tranid\":\"" + r.tranid + "\"}");
    }

    private void spamHistory(StubServer.Request req, StubServer.Response res) {
        if (loggedOut(req, res)) return;
        int start, count;
        try {
            start = Integer.parseInt(req.param("startIndex"));
            count = Integer.parseInt(req.param("pageCount"));
        } catch (RuntimeException e) {
            res.json(error("01", "参数错误"));
            return;
        }
        List<Report> mine = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) if (reports.get(i).desmobile.equals(req.param("desmobile"))) mine.add(reports.get(i));
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = Math.max(0, start - 1); i < mine.size() && i < start - 1 + count; i++) {
            Report r = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("tranid", r.tranid);
            o.addProperty("phone", r.phone);
            o.addProperty("content", r.content);
            o.addProperty("receiveTime", r.receiveTime);
            // a report is looked into for a day after it comes in
            boolean done = now - r.time > 24 * 3600 * 1000L;
            o.addProperty("status", done ? "已处理" : "已受理");
            o.addProperty("process", done ? "100" : "50");
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("repCode", "00");
        reply.add("list", list);
        res.json(reply.toString());
    }

    private void spamRemove(StubServer.Request req, StubServer.Response res) {
        if (loggedOut(req, res)) return;
        for (Report r : reports) {
            if (r.tranid.equals(req.param("tranid")) && r.desmobile.equals(req.param("desmobile"))) {
                reports.remove(r);
                res.json("{\"repCode\":\"00\"}");
                return;
            }
        }
        res.json(error("02", "记录不存在"));
    }

    // ---- helpers
    private Place place(String id) {
        for (Place p : places) if (p.id.equals(id)) return p;
        return null;
    }

    private static String error(String code, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("repCode", code);
        o.addProperty("repContent", content);
        return o.toString();
    }

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static void sortByDistance(List<Place> list, final double lat, final double lon) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon));
            }
        });
    }

    /** metres on the sphere */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
