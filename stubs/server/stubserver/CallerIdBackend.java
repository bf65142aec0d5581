/*
 * STAND-IN for the caller-ID lookup service (com.velroto.reverselookup), which can't be had:
 * single lookup (resolvetel/), batch lookup of up to 30 numbers (batchresolvetel/, form field i = JSON),
 * user marks (flag/) on the lookup hosts, and the update check (chkupdate/) that reports how many numbers
 * were recognized. It keeps a small directory of shop numbers, number-segment locations and the marks it
 * receives in memory, and answers each number from them. Signatures are not checked (the secret is the
 * host's); a request without tel, apikey or sig gets an error status.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CallerIdBackend implements StubServer.Backend {

    private static final class Shop {
        final String id, name, desc, category;

        Shop(String id, String name, String desc, String category) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.category = category;
        }
    }

    private final Map<String, Shop> shops = new HashMap<>();
    private final Map<String, String> segments = new HashMap<>();
    /** number -> mark name -> how many users gave it */
    private final Map<String, Map<String, Integer>> marks = new HashMap<>();
    private long recognized;

    public CallerIdBackend() {
        shops.put("95000", new Shop("s95000", "城东银行", "客服电话", "银行"));
        shops.put("02088886666", new Shop("s20886", "顺达快递(天河营业部)", "电话", "快递物流"));
        shops.put("4008001234", new Shop("s40080", "安家房产", "热线", "房产中介"));
        segments.put("1380013", "北京 移动");
        segments.put("1391234", "上海 移动");
        segments.put("1861234", "广州 联通");
        segments.put("010", "北京");
        segments.put("020", "广州");
        segments.put("021", "上海");
    }

    /** How many marks with this name the number has received. */
    public synchronized int markCount(String tel, String flag) {
        Map<String, Integer> m = marks.get(tel);
        return m == null || !m.containsKey(flag) ? 0 : m.get(flag);
    }

    @Override
    public synchronized boolean handle(StubServer.Request req, StubServer.Response res) {
        if (req.host.endsWith("lookup.example")) {
            switch (req.path) {
                case "/resolvetel/": {
                    String tel = req.param("tel");
                    if (!signed(req) || empty(tel)) {
                        res.json("{\"status\":\"1001\"}");
                    } else {
                        JsonObject reply = lookup(tel);
                        reply.addProperty("status", "0");
                        res.json(reply.toString());
                    }
                    return true;
                }
                case "/batchresolvetel/": {
                    JsonObject in = req.param("i") == null ? null : JsonParser.parseString(req.param("i")).getAsJsonObject();
                    if (in == null || !in.has("tels") || !in.has("apikey") || !in.has("sig")) {
                        res.json("{\"status\":\"1001\"}");
                        return true;
                    }
                    JsonArray tels = in.getAsJsonArray("tels");
                    if (tels.size() > 30) {
                        res.json("{\"status\":\"1003\"}");
                        return true;
                    }
                    JsonArray results = new JsonArray();
                    for (JsonElement tel : tels) {
                        results.add(lookup(tel.getAsString()));
                    }
                    JsonObject reply = new JsonObject();
                    reply.addProperty("status", "0");
                    reply.add("results", results);
                    res.json(reply.toString());
                    return true;
                }
                case "/flag/": {
                    String tel = req.param("tel"), flag = req.param("flag");
                    if (!signed(req) || empty(tel) || empty(flag)) {
                        res.json("{\"status\":\"1002\"}");
                    } else {
                        marks.computeIfAbsent(tel, k -> new LinkedHashMap<>()).merge(flag, 1, Integer::sum);
                        res.json("{\"status\":\"0\"}");
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
        if (req.host.equals("apis.callinfo.example") && req.path.equals("/chkupdate/")) {
            if (empty(req.param("app"))) {
                res.json("{\"status\":\"1001\"}");
            } else {
                res.json("{\"status\":\"0\",\"params\":{\"recnum\":" + recognized + "}}");
            }
            return true;
        }
        return false;
    }

    /** What is known of a number; an empty object when nothing is. */
    private JsonObject lookup(String tel) {
        JsonObject o = new JsonObject();
        Shop shop = shops.get(tel);
        String loc = location(tel);
        Map<String, Integer> m = marks.get(tel);
        if (shop == null && loc == null && m == null) {
            return o;
        }
        recognized++;
        o.addProperty("telnum", tel);
        if (shop != null) {
            o.addProperty("id", shop.id);
            o.addProperty("name", shop.name);
            o.addProperty("teldesc", shop.desc);
            JsonArray names = new JsonArray();
            names.add(shop.category);
            o.add("catnames", names);
        }
        if (loc != null) {
            o.addProperty("telloc", loc);
        }
        if (m != null) {
            String top = null;
            int total = 0;
            for (Map.Entry<String, Integer> e : m.entrySet()) {
                total += e.getValue();
                if (top == null || e.getValue() > m.get(top)) {
                    top = e.getKey();
                }
            }
            JsonObject flag = new JsonObject();
            flag.addProperty("num", total);
            flag.addProperty("type", top);
            o.add("flag", flag);
        }
        return o;
    }

    private String location(String tel) {
        for (int n = Math.min(tel.length(), 7); n >= 3; n--) {
            String loc = segments.get(tel.substring(0, n));
            if (loc != null) {
                return loc;
            }
        }
        return null;
    }

    private static boolean signed(StubServer.Request req) {
        return !empty(req.param("apikey")) && !empty(req.param("sig"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
