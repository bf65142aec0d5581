/*
 * STAND-IN for the customer care chat server (com.garvalor.icc and its shop copy), which can't be had.
 * The clients POST to http://<server_host>/agent/agent/;jsessionid=<token> a gzip+Base64 body holding JSON
 * {action, token, message, UUID, version}; message is the URL-encoded XML of one JMsg
 * (<msg id="..."><cmd>..</cmd><record><line>..</line></record></msg>). The reply is the same envelope with the
 * answering msgs, plus whatever the server has queued for that visitor since (queue limits and position, the agent's
 * messages, member changes, rating requests). It keeps in memory: the visitors by token, one queue and one
 * simulated agent per department, the chat groups, stored leave messages and uploaded files (served again at
 * /agent/file?p=<name>), and the ratings. The agent and the robot answer from the request: the agent
 * acknowledges what the visitor sent and asks for a rating when the visitor says goodbye; the robot looks
 * the question up in a small table of answers.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class IccBackend implements StubServer.Backend {

    /** Departments: key, name. The first is the default department of the shop copy. */
    static final String[][] DEPTS = {
        {"ff8080813b704278013b7078c07200c5", "综合服务"},
        {"ff8080813b704278013b7078c0720011", "北京"},
        {"ff8080813b704278013b7078c0720031", "上海"},
        {"ff8080813b704278013b7078c0720013", "天津"},
        {"ff8080813b704278013b7078c0720034", "江苏"},
        {"ff8080813b704278013b7078c0720051", "广东"},
    };
    /** Robot answers: keyword, answer, related questions. */
    static final String[][] FAQ = {
        {"话费", "发送短信CXHF到10010可查询话费余额，也可在营业厅查询。", "如何充值", "话费账单"},
        {"充值", "您可以通过充值卡、网上营业厅或银行卡为号码充值。", "话费"},
        {"流量", "发送短信CXLL到10010可查询本月已用流量。", "流量套餐"},
        {"套餐", "当前在售套餐请在网上营业厅查看，办理后次月生效。", "流量套餐"},
        {"营业厅", "营业厅营业时间为每天9:00-18:00。", "话费"},
    };
    static final String LATEST_VERSION = "1.0";
    static final int MAX_QUEUE = 5;
    /** Longest wait in a department queue, in seconds (the server's setting; tests may shorten it). */
    public int maxQueueSeconds = 600;
    static final String FILE_PATH = "/agent/file";

    /** One visitor (by token). */
    static final class Visitor {
        final String token;
        String name = "", dept = "";
        Group group;
        final List<String> outbox = new ArrayList<>();

        Visitor(String token) { this.token = token; }
    }

    /** An open chat between a visitor and a department's agent. */
    static final class Group {
        final String id, recordId, agentId, agentName, dept;
        final List<String> messages = new ArrayList<>();

        Group(String id, String recordId, String agentId, String agentName, String dept) {
            this.id = id; this.recordId = recordId; this.agentId = agentId; this.agentName = agentName; this.dept = dept;
        }
    }

    private final Map<String, Visitor> visitors = new LinkedHashMap<>();
    private final Map<String, LinkedList<Visitor>> queues = new LinkedHashMap<>();
    /** dept -> visitor the agent serves, or absent when the agent is free */
    private final Map<String, Visitor> serving = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> leaveWords = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<JSONObject> ratings = new ArrayList<>();
    public final List<String> received = new ArrayList<>();
    private final Map<String, Integer> robotToTalk = new LinkedHashMap<>();
    private int nextId = 1;

    @Override
    public synchronized boolean handle(StubServer.Request req, StubServer.Response res) throws IOException {
        if (req.path.startsWith(FILE_PATH)) {
            byte[] data = files.get(req.param("p"));
            if (data == null) {
                res.status = 404;
                return true;
            }
            res.contentType = "image/jpeg";
            res.body = data;
            return true;
        }
        if (!req.path.startsWith("/agent/agent/")) return false;
        try {
            chat(req, res);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return true;
    }

    private void chat(StubServer.Request req, StubServer.Response res) throws Exception {
        JSONObject env = new JSONObject(unzip(req.bodyText()));
        String message = env.optString("message");
        if (!message.startsWith("<")) message = URLDecoder.decode(message, "UTF-8");
        String token = env.optString("token");
        Visitor v = visitors.computeIfAbsent(token, Visitor::new);
        StringBuilder reply = new StringBuilder();
        for (Element msg : elements(parse("<msgs>" + message + "</msgs>").getDocumentElement(), "msg")) {
            List<String> cmd = new ArrayList<>();
            for (Element c : elements(msg, "cmd")) cmd.add(c.getTextContent());
            String id = msg.getAttribute("id");
            received.add(id);
            reply.append(answer(req.host, env.optString("version"), v, id, cmd));
        }
        synchronized (v.outbox) {
            for (String m : v.outbox) reply.append(m);
            v.outbox.clear();
        }
        JSONObject out = new JSONObject();
        out.put("message", URLEncoder.encode(reply.toString(), "UTF-8"));
        out.put("token", token);
        res.send("text/plain; charset=utf-8", zip(out.toString()));
    }

    private String answer(String host, String version, Visitor v, String id, List<String> cmd) throws Exception {
        switch (id) {
            case "5000":
                v.name = arg(cmd, 1);
                if (!arg(cmd, 2).isEmpty()) v.dept = arg(cmd, 2);
                return msg("5000", URLEncoder.encode(config(host, version).toString(), "UTF-8"));
            case "5001":
                return "";
            case "5002":
                return robot(URLDecoder.decode(arg(cmd, 0), "UTF-8"), arg(cmd, 1), host.startsWith("shop."));
            case "5003":
                return leaveWordList(arg(cmd, 0));
            case "5004":
                return saveLeaveWord(new JSONObject(URLDecoder.decode(arg(cmd, 0), "UTF-8")), host);
            case "5006":
                for (List<JSONObject> list : leaveWords.values())
                    list.removeIf(o -> ("," + arg(cmd, 0) + ",").contains("," + o.optString("lwPK") + ","));
                return msg("5006");
            case "5007":
                files.put(arg(cmd, 0), unzipBytes(Base64.getMimeDecoder().decode(arg(cmd, 1))));
                return msg("5007", arg(cmd, 0));
            case "9008":
                robotToTalk.merge(arg(cmd, 1), 1, Integer::sum);
                return msg("9008", String.valueOf(robotToTalk.get(arg(cmd, 1))));
            case "9103":
                return openChat(v, arg(cmd, 2));
            case "9105":
                return chatMessage(v, URLDecoder.decode(arg(cmd, 4), "UTF-8"));
            case "9668":
                return "";
            case "9624":
                JSONObject rating = new JSONObject();
                rating.put("chatId", cmd.size() > 4 ? arg(cmd, 2) : arg(cmd, 0));
                rating.put("satisPk", cmd.size() > 4 ? arg(cmd, 6) : arg(cmd, 1));
                rating.put("solve", cmd.size() > 4 ? arg(cmd, 8) : arg(cmd, 3));
                ratings.add(rating);
                return msg("9624");
            case "9999":
                leave(v);
                return "";
            default:
                return msg("0000", "unknown " + id);
        }
    }

    /** The init reply: departments, rating options, service time, version, shop routing and timers. */
    private static JSONObject config(String host, String version) throws Exception {
        JSONObject o = new JSONObject();
        JSONArray deps = new JSONArray();
        StringBuilder pks = new StringBuilder();
        for (String[] d : DEPTS) {
            deps.put(new JSONObject().put("deId", d[0]).put("deName", d[1]));
            pks.append(d[0]).append(',');
        }
        o.put("dept", new JSONObject().put("depList", deps));
        o.put("satis", new JSONObject().put("satisList", new JSONArray()
            .put(new JSONObject().put("subId", "1").put("subName", "非常满意"))
            .put(new JSONObject().put("subId", "2").put("subName", "满意"))
            .put(new JSONObject().put("subId", "3").put("subName", "不满意").put("subList", new JSONArray()
                .put(new JSONObject().put("subId", "31").put("subName", "等待时间太长"))
                .put(new JSONObject().put("subId", "32").put("subName", "问题没有解决"))))));
        o.put("leavePage", new JSONObject().put("show", "1"));
        o.put("leaveType", new JSONObject().put("phoneRequired", "1"));
        o.put("serviceTime", new JSONObject().put("begin", "00:00").put("end", "24:00"));
        String current = version.replace("ANDROID ", "").trim();
        o.put("remoteVersion", new JSONObject().put("needUpdate", !LATEST_VERSION.equals(current))
            .put("version", LATEST_VERSION).put("url", "http://" + host + "/agent/client.apk"));
        o.put("ir", new JSONObject().put("departmentPk", pks.toString()).put("isToRobot", "false").put("isIROpen", "true"));
        o.put("mobile_off", new JSONObject().put("voice_off", "0").put("images_off", "0"));
        o.put("tips", new JSONObject().put("opWaitTimeWarning", "亲，您还在吗？").put("busyTip", "客服繁忙，请稍候。")
            .put("opWaitTimeOver", "由于您长时间未回复，本次会话已结束。"));
        o.put("basic", new JSONObject().put("maxOperWaitTime", "300").put("visitorWaitTime", "60"));
        return o;
    }

    /** The care copy reads the answer XML URL-encoded, the shop copy reads it as it is. */
    private String robot(String question, String dept, boolean shop) {
        if (question.startsWith("faqvote:")) {
            return msg("5002", "0", enc(question.startsWith("faqvote:1:") ? "感谢您的评价！"
                : "很抱歉没能解决您的问题，您可以转人工客服或留言。"));
        }
        for (String[] faq : FAQ) {
            if (question.contains(faq[0])) {
                String prefix = deptName(dept).isEmpty() ? "" : "【" + deptName(dept) + "】";
                String xml = "<robot><answer>" + esc(prefix + faq[1]) + "</answer><greeting>亲，这个回答解决了您的问题吗？</greeting>"
                    + "<faqvote1>faqvote:1:" + esc(faq[0]) + "</faqvote1><faqvote2>faqvote:0:" + esc(faq[0]) + "</faqvote2></robot>";
                List<String> members = new ArrayList<>();
                members.add("1");
                members.add(shop ? xml : enc(xml));
                for (int i = 2; i < faq.length; i++) members.add(enc(faq[i]));
                return msg("5002", members.toArray(new String[0]));
            }
        }
        return msg("5002", "0", enc("抱歉，没有找到“" + question + "”的答案，您可以转人工客服或留言。"));
    }

    private String openChat(Visitor v, String dept) {
        v.dept = dept;
        if (deptName(dept).isEmpty()) return msg("9103", "6");
        if (v.group != null) leave(v); // a new chat ends the one the client left open
        LinkedList<Visitor> queue = queues.computeIfAbsent(dept, k -> new LinkedList<>());
        if (!queue.contains(v)) {
            if (queue.size() >= MAX_QUEUE) return msg("9103", "7");
            queue.add(v);
        }
        String pos = msg("9114", String.valueOf(queue.size()), String.valueOf(maxQueueSeconds), String.valueOf(MAX_QUEUE))
            + msg("9055", String.valueOf(queue.indexOf(v)));
        assign(dept);
        return pos;
    }

    /** The department's agent takes the first visitor in the queue when free. */
    private void assign(String dept) {
        LinkedList<Visitor> queue = queues.computeIfAbsent(dept, k -> new LinkedList<>());
        if (serving.containsKey(dept) || queue.isEmpty()) return;
        Visitor v = queue.removeFirst();
        String agentId = String.format("%032x", (long) dept.hashCode() & 0xffffffffL);
        String agentName = deptName(dept) + "客服";
        v.group = new Group("G" + nextId++, "R" + nextId++, agentId, agentName, dept);
        serving.put(dept, v);
        List<String> members = new ArrayList<>();
        String[] head = {"0", v.group.id, v.token, "1", "", v.group.recordId, "3600", "300", dept, "", "1", "600", "0", "60",
            v.name, dept, "", "127.0.0.1", "", "", "1", ""};
        for (String h : head) members.add(h);
        push(v, msg("9112", members, Arrays.asList("PAGE" + v.token + "," + v.name, agentId + "," + agentName)));
        push(v, agentSays(v, "您好，" + agentName + "很高兴为您服务，请问有什么可以帮您？"));
        for (Visitor w : queue) push(w, msg("9055", String.valueOf(queue.indexOf(w))));
    }

    private String chatMessage(Visitor v, String xml) {
        if (v.group == null) return msg("0000", "no chat");
        v.group.messages.add(xml);
        String text = parse(xml).getDocumentElement().getTextContent().trim();
        if (xml.contains("<IMAGE") || xml.contains("<img")) {
            push(v, agentSays(v, "已收到您发送的图片，正在为您查看。"));
        } else if (xml.contains("<EMBED")) {
            push(v, agentSays(v, "已收到您的语音留言，正在为您处理。"));
        } else if (text.contains("再见") || text.contains("谢谢")) {
            push(v, agentSays(v, "感谢您的咨询，请对本次服务进行评价。"));
            push(v, msg("9623", v.group.id, v.group.recordId));
        } else {
            push(v, agentSays(v, "已收到您的问题“" + text + "”，正在为您查询。"));
        }
        return "";
    }

    private String agentSays(Visitor v, String text) {
        String body = "<span id=\"CMsg\" style=\"\">" + esc(text) + "</span>";
        return msg("9105", v.group.id, "0", v.group.agentId, "-1", enc(body));
    }

    private void leave(Visitor v) {
        for (LinkedList<Visitor> q : queues.values()) q.remove(v);
        if (v.group != null) {
            String dept = v.group.dept;
            v.group = null;
            serving.remove(dept);
            assign(dept);
        }
    }

    private String leaveWordList(String phone) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject o : leaveWords.getOrDefault(phone, new ArrayList<>())) list.put(o);
        if (list.length() == 0) return msg("5003", "");
        return msg("5003", URLEncoder.encode(new JSONObject().put("lwList", list).toString(), "UTF-8"));
    }

    private String saveLeaveWord(JSONObject lw, String host) throws Exception {
        String phone = lw.optString("lwPhone");
        if (lw.optString("lwMsg").isEmpty() || phone.isEmpty()) return msg("0000", "lwMsg and lwPhone are required");
        StringBuilder urls = new StringBuilder();
        for (String name : lw.optString("lwAttach").split(",")) {
            if (files.containsKey(name)) urls.append(urls.length() > 0 ? "," : "").append("http://" + host + FILE_PATH + "?p=" + name);
        }
        lw.put("lwPK", "LW" + nextId++);
        lw.put("lwAttach", urls.toString());
        lw.put("lwSendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        lw.put("lwReply", new JSONArray().put(new JSONObject().put("content", enc("您的留言已收到，我们会尽快处理。")).put("attach", "")));
        leaveWords.computeIfAbsent(phone, k -> new ArrayList<>()).add(lw);
        return msg("5004", lw.getString("lwPK"));
    }

    /** The stored leave messages of a phone number (for tests and the start command). */
    public synchronized List<JSONObject> leaveWords(String phone) {
        return new ArrayList<>(leaveWords.getOrDefault(phone, new ArrayList<>()));
    }

    private static void push(Visitor v, String msg) {
        synchronized (v.outbox) { v.outbox.add(msg); }
    }

    private static String deptName(String pk) {
        for (String[] d : DEPTS) if (d[0].equals(pk)) return d[1];
        return "";
    }

    private static String arg(List<String> cmd, int i) { return i < cmd.size() ? cmd.get(i) : ""; }

    private static String msg(String id, String... cmd) { return msg(id, Arrays.asList(cmd), null); }

    private static String msg(String id, List<String> cmd, List<String> record) {
        StringBuilder sb = new StringBuilder("<msg id=\"" + id + "\">");
        for (String c : cmd) sb.append("<cmd>").append(esc(c)).append("</cmd>");
        if (record != null) {
            sb.append("<record>");
            for (String line : record) sb.append("<line>").append(esc(line)).append("</line>");
            sb.append("</record>");
        }
        return sb.append("</msg>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static org.w3c.dom.Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad xml: " + xml, e);
        }
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof Element && tag.equals(nodes.item(i).getNodeName())) list.add((Element) nodes.item(i));
        return list;
    }

    private static String zip(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) { gz.write(s.getBytes(StandardCharsets.UTF_8)); }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String unzip(String s) throws IOException {
        return new String(unzipBytes(Base64.getMimeDecoder().decode(s.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] unzipBytes(byte[] b) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
