/*
 * STAND-IN for the SMS filter's servers (com.solsalix.extlib.smsfilter), which can't be had:
 * - the spam report service (hosts 203.0.113.10 and 203.0.113.58, /spamreport/spamService/): report a message,
 *   page through one's reports, remove one; a report needs the host's token and a hash of its fields;
 * - the filter SDK service (sdk.smsfilter.example/sdk/v1/): version check, incremental built-in black and white lists,
 *   rule file versions and downloads, behaviour statistics (with the daily sign-in) and the report copy.
 * State is kept in memory; the publish* methods stand for the operators who publish new list entries and rules.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SmsFilterBackend implements StubServer.Backend {

    /** One report of a spam message by a signed-in user; status "1" once handled. */
    public static final class Report {
        public final String id, num, content, time;
        public String status = "0";

        Report(String id, String num, String content, String time) {
            this.id = id;
            this.num = num;
            this.content = content;
            this.time = time;
        }
    }

    private static final class Change {
        final int version;
        final String number, name, action;

        Change(int version, String number, String name, String action) {
            this.version = version;
            this.number = number;
            this.name = name;
            this.action = action;
        }
    }

    private final Map<String, List<Report>> reports = new LinkedHashMap<>();
    private int nextReportId = 1;
    // the app ships list versions 8 (black), 16 (white) and rule version 6
    private int blackVersion = 8, whiteVersion = 16, ruleVersion = 6;
    private final List<Change> blackChanges = new ArrayList<>(), whiteChanges = new ArrayList<>();
    private final Map<Integer, String> ruleFiles = new LinkedHashMap<>();
    private final Map<String, Integer> actionCounts = new LinkedHashMap<>();
    private final List<String> reportCopies = new ArrayList<>();

    @Override
    public synchronized boolean handle(StubServer.Request req, StubServer.Response res) throws IOException {
        if ((req.host.equals("203.0.113.10") || req.host.equals("203.0.113.58"))
                && req.path.startsWith("/spamreport/spamService/")) {
            res.json(spamService(req.path.substring("/spamreport/spamService/".length()), req).toString());
            return true;
        }
        if (!req.host.equals("sdk.smsfilter.example") || !req.path.startsWith("/sdk/v1/")) return false;
        String path = req.path.substring("/sdk/v1/".length());
        if (path.startsWith("rulefile/")) {
            String rules = ruleFiles.get(Integer.valueOf(path.substring("rulefile/".length())));
            if (rules == null) {
                res.status = 404;
            } else {
                res.send("application/octet-stream", rules);
            }
            return true;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            res.json(error(-2, "JSON数据格式错误").toString());
            return true;
        }
        JsonObject reply;
        switch (path.replaceAll("/$", "")) {
            case "chkupdate": {
                JsonObject data = new JsonObject();
                data.addProperty("blackversion", blackVersion);
                data.addProperty("whiteversion", whiteVersion);
                data.addProperty("ruleversion", ruleVersion);
                data.addProperty("mobileversion", 0);
                data.addProperty("configversion", 0);
                reply = ok(data);
                break;
            }
            case "black":
            case "white": {
                if (!body.has("ver")) {
                    reply = error(-1, "缺少版本号");
                    break;
                }
                boolean black = path.startsWith("black");
                int ver = body.get("ver").getAsInt();
                JsonArray items = new JsonArray();
                for (Change c : black ? blackChanges : whiteChanges) {
                    if (c.version <= ver) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("number", c.number);
                    item.addProperty("name", c.name);
                    item.addProperty("action", c.action);
                    items.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("version", black ? blackVersion : whiteVersion);
                data.add("items", items);
                reply = ok(data);
                break;
            }
            case "rule": {
                JsonObject data = new JsonObject();
                data.addProperty("version", ruleVersion);
                if (body.has("ver") && body.get("ver").getAsInt() < ruleVersion && ruleFiles.containsKey(ruleVersion)) {
                    data.addProperty("url", "http://sdk.smsfilter.example/sdk/v1/rulefile/" + ruleVersion);
                    data.addProperty("description", "rule base " + ruleVersion);
                }
                reply = ok(data);
                break;
            }
            case "behavior": {
                if (!body.has("items")) {
                    reply = error(-1, "缺少数据");
                    break;
                }
                for (JsonElement item : body.getAsJsonArray("items")) {
                    for (JsonElement a : item.getAsJsonObject().getAsJsonArray("actionlist")) {
                        JsonObject action = a.getAsJsonObject();
                        actionCounts.merge(action.get("acname").getAsString(), action.get("count").getAsInt(), Integer::sum);
                    }
                }
                reply = ok(null);
                break;
            }
            case "reportmsg": {
                if (!body.has("msg") || !body.has("fnumber")) {
                    reply = error(-1, "短信内容不能为空");
                    break;
                }
                reportCopies.add(body.get("fnumber").getAsString() + ":" + body.get("msg").getAsString());
                reply = ok(null);
                break;
            }
            default:
                return false;
        }
        res.json(reply.toString());
        return true;
    }

    private JsonObject spamService(String page, StubServer.Request req) {
        String token = value(req, "token"), version = value(req, "version");
        if (token.isEmpty()) return rep("nologin", "用户未登录");
        List<Report> mine = reports.computeIfAbsent(token, k -> new ArrayList<>());
        switch (page) {
            case "report_spam_submit.htm": {
                String num = value(req, "num"), time = value(req, "time"), content;
                try {
                    content = URLDecoder.decode(value(req, "content"), "UTF-8");
                } catch (Exception e) {
                    return rep("paramerror", "参数错误");
                }
                if (num.isEmpty() || content.isEmpty()) return rep("paramerror", "参数错误");
                if (!md5(token + version + num + content + time).equals(value(req, "hash"))) {
                    return rep("hasherror", "签名错误");
                }
                for (Report r : mine) {
                    if (r.num.equals(num) && r.content.equals(content)) return rep("duplicate", "已举报过");
                }
                Report r = new Report(String.valueOf(nextReportId++), num, content, time);
                mine.add(0, r);
                JsonObject o = rep("success", "举报成功");
                o.addProperty("transid", r.id);
                return o;
            }
            case "query_spam_reports.htm": {
                String p = value(req, "page"), rows = value(req, "rows");
                if (!md5(token + version + p + rows).equals(value(req, "hash"))) return rep("hasherror", "签名错误");
                int from, n;
                try {
                    n = Integer.parseInt(rows);
                    from = (Integer.parseInt(p) - 1) * n;
                } catch (NumberFormatException e) {
                    return rep("paramerror", "参数错误");
                }
                if (from < 0 || n <= 0) return rep("paramerror", "参数错误");
                JsonArray list = new JsonArray();
                for (Report r : mine.subList(Math.min(from, mine.size()), Math.min(from + n, mine.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", r.id);
                    o.addProperty("num", r.num);
                    o.addProperty("content", r.content);
                    o.addProperty("status", r.status);
                    list.add(o);
                }
                JsonObject o = rep("success", "");
                o.addProperty("total", String.valueOf(mine.size()));
                o.add("rows", list);
                return o;
            }
            case "remove_report.htm": {
                String id = value(req, "id");
                if (!md5(token + version + id).equals(value(req, "hash"))) return rep("hasherror", "签名错误");
                if (!mine.removeIf(r -> r.id.equals(id))) return rep("notfound", "记录不存在");
                JsonObject o = rep("success", "删除成功");
                o.addProperty("count", String.valueOf(mine.size()));
                return o;
            }
            default:
                return rep("paramerror", "未知请求");
        }
    }

    /** Publishes a change of the built-in black (or white) list: action NEW, MOD or DEL; a new list version. */
    public synchronized void publishListChange(boolean black, String number, String name, String action) {
        int version = black ? ++blackVersion : ++whiteVersion;
        (black ? blackChanges : whiteChanges).add(new Change(version, number, name, action));
    }

    /** Publishes a new rule file (its keywords, one a line) as the next rule version. */
    public synchronized void publishRules(String rules) {
        ruleFiles.put(++ruleVersion, rules);
    }

    public synchronized List<Report> reports(String token) {
        return new ArrayList<>(reports.getOrDefault(token, new ArrayList<>()));
    }

    /** Times each behaviour action was uploaded, summed over all uploads. */
    public synchronized int actionCount(String action) {
        return actionCounts.getOrDefault(action, 0);
    }

    /** The report copies received, each as "number:message". */
    public synchronized List<String> reportCopies() {
        return new ArrayList<>(reportCopies);
    }

    private static String value(StubServer.Request req, String name) {
        String v = req.param(name);
        return v == null ? "" : v;
    }

    private static JsonObject rep(String code, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("repCode", code);
        o.addProperty("repContent", content);
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = error(0, "");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
