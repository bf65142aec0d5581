/*
 * STAND-IN for the host shell's back ends, which can't be had: the menu site map and the menus, adverts,
 * client version files, location by IP, login and the user centre (accounts, bound numbers, switching number,
 * account summary, avatar upload, group menus, logout), favourites sync, likes, share places, announcements, push
 * messages and push time, and the older menu pages' files (version plist, android.xml, notice and friends files).
 * It keeps accounts, sessions, favourites, pushed messages and the published versions in memory and computes each
 * reply from the request and that state; bad input gets the error codes the program checks. Pictures are small
 * PNGs drawn on request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class HostBackend implements StubServer.Backend {

    static final String BASE = "http://m.client.carrier.example/mobileService/";

    /** A number bound to an account: number, type ("02" fixed line), province code and name, area (city) code. */
    static final class Number {
        final String num, type, proCode, proName, areaCode;

        Number(String num, String type, String proCode, String proName, String areaCode) {
            this.num = num;
            this.type = type;
            this.proCode = proCode;
            this.proName = proName;
            this.areaCode = areaCode;
        }
    }

    /** An account: password, login type ("01" number, "05" mail), bound numbers, current number, avatar, group. */
    public static final class Account {
        final String name, password, type;
        final List<Number> numbers = new ArrayList<>();
        String current, headImg = "";
        final boolean group;
        final List<String> favourites = new ArrayList<>();

        Account(String name, String password, String type, boolean group) {
            this.name = name;
            this.password = password;
            this.type = type;
            this.group = group;
        }

        Number number(String num) {
            for (Number n : numbers) if (n.num.equals(num)) return n;
            return null;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** session cookie or desmobile -> account */
    final Map<String, Account> sessions = new LinkedHashMap<>();
    /** the site map version the server publishes */
    public volatile String menuVersion = "menu-1";
    /** the client versions the version file lists: version -> {type, desc, alert_desc, url}; type "0" none, "1" advised, "2" forced */
    public final Map<String, String[]> versions = new LinkedHashMap<>();
    /** pushed messages waiting for the next poll: [id, msgType, title, content, url] */
    public final List<String[]> pendingPush = new ArrayList<>();
    /** push messages the client reported opened */
    public final List<String> openedPush = new ArrayList<>();
    /** the push window the client last set: isOpen, begin, end */
    public volatile String[] pushTime;
    /** likes ("01") and dislikes ("02") per business */
    public final Map<String, int[]> likes = new LinkedHashMap<>();
    /** the location the IP lookup gives: name, province code, city code */
    public volatile String[] ipLocation = {"北京市", "011", "110"};
    /** the adverts requests answered so far */
    public final java.util.concurrent.atomic.AtomicInteger advertsAnswered = new java.util.concurrent.atomic.AtomicInteger();
    private int pushIds;

    public HostBackend() {
        Account phone = new Account("18600000000", "123456", "01", false);
        phone.numbers.add(new Number("18600000000", "01", "011", "北京", "110"));
        phone.current = "18600000000";
        accounts.put(phone.name, phone);
        Account mail = new Account("user@example.com", "123456", "05", true);
        mail.numbers.add(new Number("18600000001", "01", "031", "上海", "310"));
        mail.numbers.add(new Number("01012345678", "02", "011", "北京", "110"));
        mail.current = "18600000001";
        accounts.put(mail.name, mail);
        versions.put("android@3.0", new String[] {"0", "", "", ""});
    }

    @Override
    public boolean handle(StubServer.Request req, StubServer.Response res) throws IOException {
        String host = req.host, path = req.path;
        if (!host.endsWith(".example") || !path.startsWith("/mobileService/")) return false;
        if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            image(path, res);
        } else if (path.endsWith("/defaultSiteMap.htm")) {
            JsonObject o = new JsonObject();
            o.addProperty("filename", menuVersion);
            o.addProperty("menuurl", BASE + "templates/menu/" + menuVersion + ".json");
            res.json(o.toString());
        } else if (path.contains("/templates/menu/")) {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            res.json(menu(name.startsWith("user-") ? name.substring(5) : null).toString());
        } else if (path.endsWith("/activity/get_client_adv_a3.htm")) {
            res.json(adverts(req.param("provinceCode"), req.param("cityCode")).toString());
            advertsAnswered.incrementAndGet();
        } else if (path.endsWith("/andriod/version_control.json")) {
            // the older check: one flat entry, the newest client's version code
            String[] v = versions.values().iterator().next();
            JsonObject o = new JsonObject();
            o.addProperty("updateType", v[0]);
            o.addProperty("desc", v[1]);
            o.addProperty("version", "0".equals(v[0]) ? "1" : "2");
            o.addProperty("url", v[3]);
            res.json(o.toString());
        } else if (path.endsWith("/version_control_3a.json")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String[]> v : versions.entrySet()) {
                JsonObject e = new JsonObject();
                e.addProperty("type", v.getValue()[0]);
                e.addProperty("desc", v.getValue()[1]);
                e.addProperty("alert_desc", v.getValue()[2]);
                e.addProperty("url", v.getValue()[3]);
                o.add(v.getKey(), e);
            }
            res.json(o.toString());
        } else if (path.endsWith("/customerService/getLocateByIP.htm")) {
            JsonObject o = new JsonObject();
            o.addProperty("province_name", ipLocation[0]);
            o.addProperty("province_code", ipLocation[1]);
            o.addProperty("city_code", ipLocation[2]);
            res.json(o.toString());
        } else if (path.endsWith("/mobileService/login.htm")) {
            login(req, res);
        } else if (path.endsWith("/logout.htm")) {
            Account a = account(req);
            sessions.values().removeIf(x -> x == a);
            res.json("{\"code\":\"0\"}");
        } else if (path.endsWith("/customer/getCustomerCenter.htm")) {
            customerCenter(req, res);
        } else if (path.endsWith("/accountmanager/getbindmation.htm") || path.endsWith("/accountmanager/switch.htm")) {
            Account a = account(req);
            if (a == null) {
                res.json("{\"code\":\"2\",\"dsc\":\"登录已失效，请重新登录\"}");
            } else if (path.endsWith("switch.htm") && a.number(String.valueOf(req.param("mobile"))) == null) {
                res.json("{\"code\":\"1\",\"dsc\":\"该号码未绑定\"}");
            } else {
                if (path.endsWith("switch.htm")) a.current = req.param("mobile");
                res.json(loginReply(a, sessionOf(a)).toString());
            }
        } else if (path.endsWith("/accountmanager/upload.htm")) {
            Account a = account(req);
            if (a == null || req.body.length < 10) {
                res.json("{\"code\":\"fail\",\"head_img\":\"null\"}");
            } else {
                a.headImg = BASE + "head/" + a.name.hashCode() + "-" + req.body.length + ".png";
                res.json("{\"code\":\"success\",\"head_img\":\"" + a.headImg + "\"}");
            }
        } else if (path.endsWith("/customer/getunitnav.htm")) {
            Account a = account(req);
            JsonObject o = new JsonObject();
            JsonArray items = new JsonArray();
            if (a != null && a.group) items.add(item("unit-1", "集团通讯录", "http://m.client.carrier.example/mobileService/unit/contacts.htm", "0"));
            o.add("menuItems", items);
            res.json(o.toString());
        } else if (path.endsWith("/favorite/addFavorite.htm") || path.endsWith("/favorite/myFavorite.htm")) {
            Account a = account(req);
            if (a == null) {
                res.json("{\"status\":\"nologin\"}");
            } else if (path.endsWith("addFavorite.htm")) {
                a.favourites.clear();
                for (String id : String.valueOf(req.param("data")).split(",")) if (!id.isEmpty()) a.favourites.add(id);
                res.json("{\"status\":\"ok\"}");
            } else {
                res.json(a.favourites.isEmpty() ? "{\"status\":\"error\"}" : "{\"status\":\"ok\",\"data\":\"" + String.join(",", a.favourites) + "\"}");
            }
        } else if (path.endsWith("/customerService/addMicroblogComment.htm")) {
            String biz = req.param("bizNo"), type = req.param("likeType");
            if (biz == null || !("01".equals(type) || "02".equals(type))) {
                res.json("{\"code\":\"1\"}");
            } else {
                int[] n = likes.computeIfAbsent(biz, k -> new int[2]);
                n["01".equals(type) ? 0 : 1]++;
                res.json("{\"code\":\"0\",\"like\":" + n[0] + ",\"unlike\":" + n[1] + "}");
            }
        } else if (path.endsWith("/templates/htm/shareTo2_2.json")) {
            JsonObject o = new JsonObject();
            JsonArray items = new JsonArray();
            String[][] places = {{"新浪微博", "sinaweibo"}, {"腾讯微博", "tencentweibo"}, {"微信好友", "weixin"}, {"微信朋友圈", "weixinquan"}};
            for (String[] p : places) {
                JsonObject i = new JsonObject();
                i.addProperty("name", p[0]);
                i.addProperty("shareTo", p[1]);
                i.addProperty("image", "http://m.app.example/mobileService/view/client/images/share/" + p[1] + ".png");
                items.add(i);
            }
            o.add("shareItems", items);
            res.json(o.toString());
        } else if (path.endsWith("/activity/getClientAnnouncement.htm")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            String province = req.param("provinceCode");
            JsonObject n = new JsonObject();
            n.addProperty("imgSrc", "系统维护通知" + (province == null || province.isEmpty() ? "" : "（" + province + "）"));
            n.addProperty("targetUrl", BASE + "notice/maintain.htm");
            list.add(n);
            o.add("noticeCntList", list);
            res.json(o.toString());
        } else if (path.endsWith("/push/registrationclient.htm")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (pendingPush) {
                for (String[] m : pendingPush) {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", m[0]);
                    e.addProperty("msgType", m[1]);
                    e.addProperty("title", m[2]);
                    e.addProperty("content", m[3]);
                    e.addProperty("url", m[4]);
                    e.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    list.add(e);
                }
                pendingPush.clear();
            }
            o.addProperty("code", "0");
            o.add("list", list);
            res.json(o.toString());
        } else if (path.endsWith("/push/clientacceptcontents.htm")) {
            if (req.param("id") == null) {
                res.status = 400;
                res.json("{\"code\":\"1\"}");
            } else {
                openedPush.add(req.param("id"));
                res.json("{\"code\":\"0\"}");
            }
        } else if (path.endsWith("/push/setPushTime.htm")) {
            String b = req.param("beginTime"), e = req.param("endTime");
            boolean ok = b != null && e != null && b.matches("\\d{2}") && e.matches("\\d{2}") && Integer.parseInt(b) < 24 && Integer.parseInt(e) < 24;
            if (ok) pushTime = new String[] {req.param("isOpen"), b, e};
            res.json("{\"code\":\"" + (ok ? "0" : "1") + "\"}");
        } else if (path.endsWith("/templates/plist/version.plist")) {
            String[] v = versions.values().iterator().next();
            res.xml("<plist><dict><key>PlistVersion</key><string>1</string><key>VersionCode</key><string>"
                    + ("0".equals(v[0]) ? "1.0" : "3.1") + "</string><key>ApkURL</key><string>" + v[3] + "</string></dict></plist>");
        } else if (path.endsWith("/templates/xml/android.xml")) {
            res.xml(oldMenu());
        } else if (path.endsWith("/templates/xml/notice.xml")) {
            res.xml("<notice><string name=\"code\" content=\"1\"/><string name=\"version\" content=\"" + menuVersion
                    + "\"/><string name=\"content\" content=\"客户端已更新到" + menuVersion + "\"/></notice>");
        } else if (path.endsWith("/templates/xml/friends.xml")) {
            res.xml("<friends><string name=\"content\" content=\"推荐你使用手机营业厅客户端\"/></friends>");
        } else {
            return false;
        }
        return true;
    }

    /** the account of the request's session cookie or desmobile, or null */
    Account account(StubServer.Request req) {
        String cookie = req.header("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) {
                if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11))) return sessions.get(c.substring(11));
            }
        }
        String desmobile = req.param("desmobile");
        return desmobile == null ? null : sessions.get(desmobile);
    }

    private String sessionOf(Account a) {
        for (Map.Entry<String, Account> e : sessions.entrySet()) if (e.getValue() == a) return e.getKey();
        return null;
    }

    private void login(StubServer.Request req, StubServer.Response res) {
        String mobile = req.param("mobile"), password = req.param("password");
        Account a = mobile == null ? null : accounts.get(mobile);
        boolean old = "android".equals(req.param("version"));
        if (a == null || !a.password.equals(password)) {
            if (old) res.send("text/plain; charset=utf-8", "error" + (a == null ? "账号不存在" : "密码错误"));
            else res.json("{\"code\":\"1\",\"dsc\":\"" + (a == null ? "账号不存在" : "账号或密码错误") + "\"}");
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        String desmobile = "DES" + Integer.toHexString(a.name.hashCode()) + session.substring(0, 8);
        sessions.put(session, a);
        sessions.put(desmobile, a);
        // the code names one server under several placeholder hosts (*.example): the session holds for all of them
        res.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Domain=.example; Path=/");
        if (old) res.send("text/plain; charset=utf-8", desmobile);
        else res.json(loginReply(a, desmobile).toString());
    }

    private JsonObject loginReply(Account a, String desmobile) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("dsc", "登录成功");
        o.addProperty("desmobile", desmobile);
        o.addProperty("type", a.type);
        o.addProperty("filename", "user-" + a.current + "-" + menuVersion);
        o.addProperty("menuurl", BASE + "templates/menu/user-" + a.current + ".json");
        o.addProperty("head_img", a.headImg);
        o.addProperty("t3_token", tokenOf(a.name));
        o.addProperty("default", a.current);
        o.addProperty("pwd", "ENC" + Integer.toHexString(a.password.hashCode()));
        o.addProperty("keyVersion", "1");
        JsonArray list = new JsonArray();
        for (Number n : a.numbers) {
            JsonObject e = new JsonObject();
            e.addProperty("num", n.num);
            e.addProperty("type", n.type);
            e.addProperty("proCode", n.proCode);
            e.addProperty("proName", n.proName);
            e.addProperty("area_code", n.areaCode);
            list.add(e);
        }
        o.add("list", list);
        return o;
    }

    private void customerCenter(StubServer.Request req, StubServer.Response res) {
        Account a = account(req);
        if (a == null) {
            res.status = 401;
            res.json("{\"code\":\"2\",\"dsc\":\"请先登录\"}");
            return;
        }
        int seed = Math.abs(a.current.hashCode());
        String[][] values = {{"话费余额", (seed % 20000) / 100.0 + "元", "balance.htm"}, {"剩余流量", seed % 1024 + "MB", "flow.htm"},
                {"积分", String.valueOf(seed % 5000), "points.htm"}};
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (String[] v : values) {
            JsonObject e = new JsonObject();
            e.addProperty("name", v[0]);
            e.addProperty("value", v[1]);
            e.addProperty("url", BASE + "customer/" + v[2] + "?mobile=" + a.current);
            list.add(e);
        }
        o.add("list", list);
        res.json(o.toString());
    }

    private static JsonObject item(String id, String title, String url, String needLogin) {
        JsonObject i = new JsonObject();
        i.addProperty("id", id);
        i.addProperty("title", title);
        i.addProperty("iconUrl", BASE + "icons/" + id + ".png");
        i.addProperty("iconInCollection", BASE + "icons/" + id + "-c.png");
        i.addProperty("isNeedLogin", needLogin);
        i.addProperty("url", url);
        i.addProperty("backMode", "0");
        return i;
    }

    /** the site map: for a number (its own menus) or for everyone (null) */
    JsonObject menu(String number) {
        String[][] pages = {
            {"home", "首页", "hf:话费查询:1", "ll:流量查询:1", "jf:积分查询:1", "more:更多:0:LOCAL-HOME-MORE"},
            {"query", "查询", "hf:话费查询:1", "ll:流量查询:1", "xd:详单查询:1"},
            {"pay", "缴费", "czk:充值卡充值:0", "jfk:话费充值:0"},
            {"handle", "办理", "tc:套餐变更:1", "llb:流量包订购:1"},
            {"service_customerService", "客服", "zxkf:在线客服:0", "yyt:营业厅查询:0"},
            {"customerService", "客服", "zxkf:在线客服:0", "yyt:营业厅查询:0"},
            {"more", "更多", "gywm:关于我们:0"},
            {"live", "生活", "sdm:水电煤缴费:0"},
            {"bianminfuwu", "便民服务", "kd:快递查询:0", "jt:交通违章:0"},
            {"myUnicom", "我的", "wdtc:我的套餐:1", "wdzd:我的账单:1"},
            {"myUnicom_customerService", "客服", "zxkf:在线客服:0"},
            {"tongxunguanjia", "通讯管家", "ldsb:来电识别:0", "ljdx:垃圾短信拦截:0"},
            {"anquanzhongxin", "安全中心", "ssmm:手势密码:1"}};
        JsonObject o = new JsonObject();
        for (String[] page : pages) {
            JsonObject section = new JsonObject();
            section.addProperty("title", page[1]);
            JsonArray items = new JsonArray();
            for (int i = 2; i < page.length; i++) {
                String[] f = page[i].split(":");
                String url = f.length > 3 ? f[3] : BASE + "operationservice/" + f[0] + ".htm";
                items.add(item(page[0] + "-" + f[0], f[1], url, "1".equals(f[2]) ? "0" : "1"));
            }
            if (number != null && page[0].equals("myUnicom")) items.add(item("myUnicom-own", number + "的专属服务", BASE + "operationservice/own.htm", "0"));
            JsonObject wrap = new JsonObject();
            wrap.add("section", section);
            section.add("menuItems", items);
            JsonArray sections = new JsonArray();
            sections.add(wrap);
            JsonObject p = new JsonObject();
            p.add("sections", sections);
            o.add(page[0], p);
        }
        return o;
    }

    private static JsonObject advert(String title, String target, String image) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("targetUrl", target);
        a.addProperty("imageSrc", image);
        a.addProperty("targetType", "0");
        a.addProperty("isNeedLogin", "1");
        a.addProperty("backMode", "1");
        return a;
    }

    /** the adverts of a province: banners, business zone, template floors, shop floor and the pop-up */
    JsonObject adverts(String province, String city) {
        String where = province == null || province.isEmpty() ? "全国" : province + (city == null ? "" : "-" + city);
        JsonObject o = new JsonObject();
        JsonArray banners = new JsonArray();
        for (int i = 1; i <= 3; i++) banners.add(advert(where + "活动" + i, BASE + "activity/a" + i + ".htm", BASE + "adv/banner" + i + ".png"));
        JsonObject home = new JsonObject();
        home.add("advCntList", banners);
        o.add("home_adv", home);
        o.add("yewuzhuanqu_adv", templates(where, "yw", 1, "template_3", 2));
        o.add("louceng_adv", templates(where, "lc", 2, "template_8", 3));
        o.add("shop_adv", templates(where, "sp", 1, "template_1", 1));
        JsonObject drop = new JsonObject();
        JsonArray images = new JsonArray();
        JsonObject img = new JsonObject();
        img.addProperty("imgSrc", BASE + "adv/dropout.png");
        img.addProperty("repeatInterval", "1");
        images.add(img);
        drop.add("advCntList", images);
        JsonArray buttons = new JsonArray();
        JsonObject b = new JsonObject();
        b.addProperty("title", where + "特惠");
        b.addProperty("targetUrl", BASE + "activity/dropout.htm");
        b.addProperty("buttonUrl", BASE + "adv/dropout-button.png");
        buttons.add(b);
        drop.add("buttonList", buttons);
        o.add("dropout_adv", drop);
        return o;
    }

    private static JsonObject templates(String where, String key, int floors, String template, int images) {
        JsonArray list = new JsonArray();
        for (int f = 1; f <= floors; f++) {
            JsonObject t = new JsonObject();
            t.addProperty("template", template);
            t.addProperty("title", where + "精选" + f);
            t.addProperty("titleColor", String.valueOf(f));
            t.addProperty("space", "1");
            JsonArray imgs = new JsonArray();
            for (int i = 0; i < images; i++) {
                JsonObject a = advert(where + key + f + "-" + i, BASE + "activity/" + key + f + i + ".htm", BASE + "adv/" + key + f + i + ".png");
                a.addProperty("idx", String.valueOf(i));
                imgs.add(a);
            }
            t.add("images", imgs);
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("advCntList", list);
        return o;
    }

    /** the older pages' menu file */
    private String oldMenu() {
        StringBuilder x = new StringBuilder("<menus>");
        String[][] pages = {{"home", "1", "话费查询", "余额查询"}, {"query", "查询业务", "话费查询", "详单查询"},
                {"fill", "充值缴费", "话费充值", "充值记录"}, {"handle", "业务办理", "套餐变更", "流量包"}, {"more", "更多", "关于我们", "推荐给好友"}};
        for (String[] p : pages) {
            x.append("<page key=\"").append(p[0]).append("\"><group name=\"").append(p[1]).append("\">");
            for (int i = 2; i < p.length; i++) {
                String url = p[i].equals("关于我们") ? "about" : p[i].equals("推荐给好友") ? "sharetofriends" : BASE + "old/" + p[0] + i + ".htm";
                x.append("<item name=\"").append(p[i]).append("\" url=\"").append(url).append("\" icon=\"").append(BASE)
                        .append("old/icon").append(i).append(".png\" idx=\"").append(i - 2).append("\"/>");
            }
            x.append("</group></page>");
        }
        return x.append("</menus>").toString();
    }

    /** a 16x16 PNG of one colour (taken from the path), written by hand: no AWT in the server */
    private static void image(String path, StubServer.Response res) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        res.contentType = "image/png";
        res.body = png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** the favourites the cloud keeps for an account */
    public List<String> favouritesOf(String account) {
        return accounts.get(account).favourites;
    }

    /** the sign-in token an account's login gets now: made from the account and its current number */
    public String tokenOf(String account) {
        return "T3" + Integer.toHexString((account + accounts.get(account).current).hashCode());
    }

    /** test hook: queues a pushed message for the next poll */
    public synchronized void push(String msgType, String title, String content, String url) {
        synchronized (pendingPush) {
            pendingPush.add(new String[] {"p" + (++pushIds), msgType, title, content, url});
        }
    }
}
