/*
 * STAND-IN for the wallet's finance back ends: regular products, the 小财神 money fund, funds, MinSheng bank
 * products and bank card signing. XML operations (wcf3Action.action?operation=OP, request params in param_id order
 * 101101.., reply rows keyed 2011xx/3011xx/4011xx/5011xx) and JSON operations (wcfJJCSAction.action, JSONModel-shaped
 * bodies) are answered from in-memory state: a product catalogue, and per user the signed cards, holdings, the money
 * fund balance with its transactions, fund shares and orders, risk level and SMS codes. Amounts are in fen in the XML
 * protocol and in yuan in the JSON one; yields are percentages ("4.50"), or fractions for the JSON products ("0.045").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FinanceBackend implements StubServer.Backend {

    /** A bank the wallet can sign cards of: code, id, logo, name; single and daily limit in fen. */
    static final String[][] BANKS = {
            {"ICBC", "01020000", "icbc", "工商银行", "5000000", "20000000"},
            {"CCB", "01050000", "ccb", "建设银行", "5000000", "20000000"},
            {"ABC", "01030000", "abc", "农业银行", "2000000", "10000000"},
            {"CMB", "03080000", "cmb", "招商银行", "5000000", "50000000"}};
    /** Card number prefixes: prefix, bank code, card type (A01 debit, A02 credit). */
    static final String[][] BINS = {{"622202", "ICBC", "A01"}, {"621700", "CCB", "A01"}, {"622848", "ABC", "A01"},
            {"622588", "CMB", "A01"}, {"438088", "CCB", "A02"}};

    /** A product: regular (type 01), MinSheng (02) or fund. */
    public static final class Product {
        public final String id, name, type;
        public final String yield; // percent, e.g. "4.50"
        public final int days;
        public final long totalFen;
        public long remainFen;
        public final long minYuan, stepYuan;
        public final String needCode, inviteCode, riskLevel;
        public String saleStatus = "ONSALE";

        public Product(String id, String name, String type, String yield, int days, long totalFen, long minYuan, long stepYuan,
                String needCode, String inviteCode, String riskLevel) {
            this.id = id; this.name = name; this.type = type; this.yield = yield; this.days = days;
            this.totalFen = totalFen; this.remainFen = totalFen; this.minYuan = minYuan; this.stepYuan = stepYuan;
            this.needCode = needCode; this.inviteCode = inviteCode; this.riskLevel = riskLevel;
        }
    }

    /** A fund: code, name, type (货币型 money funds earn per 10 000 shares, 理财型 keep sub-shares), net value. */
    public static final class Fund {
        public final String code, name, type, riskLevel;
        public final double netValue, minBuy;

        Fund(String code, String name, String type, String riskLevel, double netValue, double minBuy) {
            this.code = code; this.name = name; this.type = type; this.riskLevel = riskLevel;
            this.netValue = netValue; this.minBuy = minBuy;
        }
    }

    public static final class Card {
        public String cardNo, bankId, bankCode, bankName, logo, cardType, protocolId, phone, realName, idNo;
    }

    public static final class Holding {
        public final Product product;
        public long amountFen;
        public final String date, orderNo;

        Holding(Product product, long amountFen, String date, String orderNo) {
            this.product = product; this.amountFen = amountFen; this.date = date; this.orderNo = orderNo;
        }
    }

    /** One money fund transaction: type 01 in, 02 out. */
    public static final class Trans {
        public final String time, type, jrnNo, bank;
        public final long amountFen;

        Trans(String time, String type, long amountFen, String jrnNo, String bank) {
            this.time = time; this.type = type; this.amountFen = amountFen; this.jrnNo = jrnNo; this.bank = bank;
        }
    }

    /** A fund order: business 022 purchase, 024 redeem; amount in yuan, vol in shares. */
    public static final class FundOrder {
        public final String serNo, fundCode, busin, time;
        public final double amount, vol;
        public String state = "0";

        public FundOrder(String serNo, String fundCode, String busin, double amount, double vol, String time) {
            this.serNo = serNo; this.fundCode = fundCode; this.busin = busin; this.amount = amount; this.vol = vol;
            this.time = time;
        }
    }

    public static final class User {
        public final String no;
        public final List<Card> cards = new ArrayList<Card>();
        public final List<Holding> holdings = new ArrayList<Holding>();
        public long mammonFen, mammonRevenueFen, yesterdayRevenueFen;
        public boolean mammonOpen;
        public final List<Trans> trans = new ArrayList<Trans>();
        /** fund code -> shares held (confirmed) */
        public final Map<String, Double> shares = new LinkedHashMap<String, Double>();
        public final List<FundOrder> fundOrders = new ArrayList<FundOrder>();
        public String riskLevel = "";
        public String bonusId = "B001", bonusName = "新人红包";
        public long bonusFen = 888;
        /** purpose -> SMS code sent to the user's bank phone */
        public final Map<String, String> sms = new LinkedHashMap<String, String>();
        public String minShengOpen = "0";

        User(String no) { this.no = no; }
    }

    public final Map<String, Product> products = new LinkedHashMap<String, Product>();
    public final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** The money fund (小财神): code, name, seven-day yield (percent), revenue per 10 000 shares (yuan). */
    public final String mammonCode = "000111", mammonName = "诺安货币A", mammonYield = "3.85", mammonPerMillion = "1.0523";
    public final List<String[]> requests = new ArrayList<String[]>();
    private final Random random = new Random();
    private int serial = 1000;

    public FinanceBackend() {
        reset();
    }

    /** Back to the starting catalogue with no users (each test starts from it). */
    public synchronized void reset() {
        users.clear();
        products.clear();
        add(new Product("P1001", "稳盈30天", "01", "4.50", 30, 1000000000L, 1000, 100, "2", "", "2"));
        add(new Product("P1002", "邀请专享90天", "01", "5.20", 90, 500000000L, 1000, 100, "1", "888888", "3"));
        add(new Product("M2001", "民生定活宝180天", "02", "4.80", 180, 2000000000L, 10000, 1000, "2", "", "2"));
        funds.put("110022", new Fund("110022", "易方达消费行业", "股票型", "4", 2.3456, 100));
        funds.put("000198", new Fund("000198", "天弘余额宝", "货币型", "1", 1.0, 1));
        funds.put("000539", new Fund("000539", "汇添富理财30天", "理财型", "2", 1.0, 1000));
        requests.clear();
    }

    private void add(Product p) { products.put(p.id, p); }

    public synchronized User user(String no) {
        String key = no == null ? "" : no;
        User u = users.get(key);
        if (u == null) users.put(key, u = new User(key));
        return u;
    }

    /** A holding the user bought earlier. */
    public synchronized Holding hold(String userNo, String productId, long fen) {
        Product p = products.get(productId);
        p.remainFen -= fen;
        Holding h = new Holding(p, fen, now("yyyyMMddHHmmss"), "O" + (++serial));
        user(userNo).holdings.add(h);
        return h;
    }

    /** The SMS code last sent to a user for a purpose (the op that sent it). */
    public synchronized String smsCode(String userNo, String purpose) { return user(userNo).sms.get(purpose); }

    @Override
    public boolean handle(StubServer.Request req, StubServer.Response res) {
        if (!req.path.startsWith("/wocaifu/")) return false;
        if (req.path.endsWith("/wcf3Action.action")) {
            String op = req.param("operation");
            List<String> p = params(req.bodyText());
            synchronized (this) {
                requests.add(new String[]{op, String.join("|", p)});
                String reply = xml(op, p);
                if (reply == null) return false;
                res.xml(reply);
            }
            return true;
        }
        if (req.path.endsWith("/wcfJJCSAction.action")) {
            JsonObject body = JsonParser.parseString(text(req.body)).getAsJsonObject();
            String op = str(body, "operation");
            Map<String, String> in = new LinkedHashMap<String, String>();
            if (body.has("appMap") && body.get("appMap").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("appMap").entrySet()) {
                    in.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
            int pageNo = body.has("pageNo") ? body.get("pageNo").getAsInt() : 1;
            int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 5;
            synchronized (this) {
                requests.add(new String[]{op, in.toString()});
                Map<String, Object> reply = json(op, in, pageNo, pageSize);
                if (reply == null) return false;
                // the program takes a reply with an empty appMap for a failure, lists included
                if (map(reply).isEmpty()) map(reply).put("totalCount", String.valueOf(list(reply).size()));
                res.json(new Gson().toJson(reply));
            }
            return true;
        }
        return false;
    }

    /** JSON bodies come as UTF-8 or as GB2312. */
    private static String text(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, Charset.forName("GB2312"));
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ------------------------------------------------------------------ XML operations

    private static final Pattern COL = Pattern.compile("<col[^>]*param_id\\s*=\\s*\"(\\d+)\"[^>]*>(.*?)</col>", Pattern.DOTALL);

    static List<String> params(String body) {
        List<String> out = new ArrayList<String>();
        Matcher m = COL.matcher(body);
        while (m.find()) {
            // the program's formatted fields (card numbers, codes) come with spaces
            out.add(m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                    .replace(" ", ""));
        }
        return out;
    }

    private static String at(List<String> p, int i) { return i < p.size() ? p.get(i) : ""; }

    /** One reply row: alternating param_id suffix-less keys and values, e.g. row(2011, "a", "b") → 201101=a, 201102=b. */
    static Map<String, String> row(int set, Object... values) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            r.put(String.valueOf(set * 100 + i + 1), values[i] == null ? "" : String.valueOf(values[i]));
        }
        return r;
    }

    static String reply(String code, String reason, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><outputdatas><resultinfo><resultcode>")
                .append(code).append("</resultcode><reason>").append(esc(reason)).append("</reason><resultpage/></resultinfo><results>");
        String open = null;
        for (Map<String, String> r : rows) {
            String set = r.keySet().iterator().next().substring(0, 3);
            if (!set.equals(open)) {
                if (open != null) sb.append("</result>");
                sb.append("<result set_id=\"").append(set).append("\">");
                open = set;
            }
            sb.append("<row>");
            for (Map.Entry<String, String> e : r.entrySet()) {
                sb.append("<col param_id=\"").append(e.getKey()).append("\">").append(esc(e.getValue())).append("</col>");
            }
            sb.append("</row>");
        }
        if (open != null) sb.append("</result>");
        return sb.append("</results></outputdatas>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String ok(List<Map<String, String>> rows) { return reply("0", "", rows); }

    static String fail(String reason) { return reply("-1", reason, new ArrayList<Map<String, String>>()); }

    @SafeVarargs
    static List<Map<String, String>> rows(Map<String, String>... r) { return new ArrayList<Map<String, String>>(Arrays.asList(r)); }

    private String xml(String op, List<String> p) {
        if (op == null) return null;
        switch (op) {
            case "CXA01": return productList(user(at(p, 0)), num(at(p, 1), 1), num(at(p, 2), 5));
            case "CXA02": return assets(user(at(p, 0)));
            case "CXA03": case "KBB01": return cardBin(at(p, 0));
            case "CXA04": return signedCards(user(at(p, 0)));
            case "CXA06": {
                Product pr = products.get(at(p, 0));
                return pr == null ? fail("产品不存在") : ok(rows(row(2011, pr.remainFen, now("yyyyMMddHHmmss"))));
            }
            case "CXB07": {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (String[] b : BANKS) {
                    rows.add(row(2011, b[0], b[1], b[2], b[3], "A01", "BP" + b[0], b[3] + "借记卡", "", b[4], b[5]));
                }
                return ok(rows);
            }
            case "CXHB01": {
                User u = user(at(p, 0));
                return ok(u.bonusFen > 0 ? rows(row(2011, u.bonusId, u.bonusName, u.bonusFen)) : rows());
            }
            case "DXA01": case "DXA02": case "QYB01": return sendSms(user(op.equals("QYB01") ? at(p, 1) : at(p, 0)), op);
            case "JSA01": {
                Product pr = products.get(at(p, 0));
                if (pr == null) return fail("产品不存在");
                long fen = num(at(p, 1), 0);
                return ok(rows(row(2011, Math.round(fen * Double.parseDouble(pr.yield) / 100 * pr.days / 365))));
            }
            case "YZA02": return buyProduct(user(at(p, 0)), at(p, 1), num(at(p, 2), 0), at(p, 3), at(p, 5), at(p, 6));
            case "YZA03": {
                Product pr = products.get(at(p, 0));
                if (pr == null) return fail("产品不存在");
                if ("0".equals(at(p, 3)) && "2".equals(pr.needCode) || pr.inviteCode.equals(at(p, 1))) {
                    return ok(rows(row(2011, pr.id, at(p, 1))));
                }
                return fail("邀请码错误");
            }
            case "QYB02": return signCard(p);
            case "CXB01": return mammonAccount(user(at(p, 0)));
            case "CXB03": return ok(rows(row(2011, mammonCode, mammonName, "小财神", mammonYield, mammonPerMillion, "XCS001")));
            case "CXB04": return mammonChart();
            case "CXB08": return mammonCards(user(at(p, 0)), false);
            case "CXB09": return mammonCards(user(at(p, 0)), true);
            case "CXB06": return mammonIn(user(at(p, 0)), at(p, 1), num(at(p, 2), 0), at(p, 6));
            case "CXB05": return mammonOut(user(at(p, 0)), at(p, 1), at(p, 3));
            case "SGB01": {
                User u = user(at(p, 0));
                if (u.bonusFen <= 0 || !u.bonusId.equals(at(p, 2))) return fail("红包已领取");
                if (card(u, at(p, 1)) == null) return fail("银行卡未签约");
                u.mammonOpen = true;
                long fen = u.bonusFen;
                u.bonusFen = 0;
                u.mammonFen += fen;
                u.trans.add(new Trans(now("yyyyMMddHHmmss"), "01", fen, "J" + (++serial), u.bonusName));
                return ok(rows(row(2011, fen, now("yyyyMMdd"))));
            }
            case "SHB01": {
                User u = user(at(p, 0));
                List<Map<String, String>> rows = rows(row(2011, u.mammonFen > 0 ? 7 : 0));
                if (u.mammonFen > 0) {
                    for (int d = 1; d <= 7; d++) rows.add(row(3011, day(-d, "yyyy-MM-dd"), u.mammonFen * 385 / 3650000));
                }
                return ok(rows);
            }
            case "SGB02": {
                User u = user(at(p, 0));
                List<Map<String, String>> rows = rows(row(2011, u.trans.size()));
                for (int i = u.trans.size() - 1; i >= 0; i--) {
                    Trans t = u.trans.get(i);
                    rows.add(row(3011, t.time, t.type, t.amountFen, "S", t.bank, t.jrnNo, day(1, "yyyy-MM-dd"),
                            System.currentTimeMillis() / 1000));
                }
                return ok(rows);
            }
            default: return null;
        }
    }

    private String productList(User u, long page, long size) {
        List<Product> regular = new ArrayList<Product>();
        for (Product pr : products.values()) if ("01".equals(pr.type)) regular.add(pr);
        long pages = Math.max(1, (regular.size() + size - 1) / size);
        if (page > pages) return ok(rows()); // a page past the last one has no rows
        List<Map<String, String>> rows = rows(row(2011, totalAssets(u)));
        for (int i = (int) ((page - 1) * size); i < regular.size() && i < page * size; i++) {
            Product pr = regular.get(i);
            rows.add(row(3011, pr.type, pr.id, pr.name, "", pr.yield, day(-1, "yyyyMMddHHmmss"), day(10, "yyyyMMdd"),
                    pr.days, day(1, "yyyyMMdd"), day(1 + pr.days, "yyyyMMdd"), pr.remainFen, pr.totalFen,
                    pr.remainFen > 0 ? "1" : "0", pr.saleStatus, "", pr.minYuan * 100, pr.stepYuan * 100, "",
                    "", pr.needCode, "", "", ""));
        }
        if (page == 1) {
            rows.add(row(4011, mammonCode, "小财神", mammonYield, day(0, "yyyyMMdd"), "", "", "http://203.0.113.10:8083/wocaifu/docs/invest.html",
                    "http://203.0.113.10:8083/wocaifu/docs/redeem.html", "http://203.0.113.10:8083/wocaifu/docs/xcs.html",
                    "http://203.0.113.10:8083/wocaifu/docs/kjxy.html"));
        }
        rows.add(row(5011, pages));
        return ok(rows);
    }

    private long totalAssets(User u) {
        long sum = u.mammonFen;
        for (Holding h : u.holdings) sum += h.amountFen;
        return sum;
    }

    private String assets(User u) {
        List<Map<String, String>> rows = rows(row(2011, totalAssets(u)));
        for (Holding h : u.holdings) {
            long revenue = Math.round(h.amountFen * Double.parseDouble(h.product.yield) / 100 * h.product.days / 365);
            rows.add(row(3011, h.product.type, h.amountFen, h.product.id, h.product.name, "C01", "沃财富", "",
                    h.product.yield, "", "", "", "", day(1 + h.product.days, "yyyyMMdd"), "", "", "", h.product.saleStatus, "", "",
                    "到期一次还本付息", "", "", "", revenue, 0));
        }
        rows.add(row(4011, mammonCode, "小财神", u.mammonFen, u.yesterdayRevenueFen));
        return ok(rows);
    }

    private String cardBin(String cardNo) {
        for (String[] bin : BINS) {
            if (cardNo.startsWith(bin[0])) {
                String[] b = bank(bin[1]);
                return ok(rows(row(2011, bin[2], b[1], b[3], b[2], b[4])));
            }
        }
        return fail("暂不支持该银行卡");
    }

    static String[] bank(String codeOrId) {
        for (String[] b : BANKS) if (b[0].equals(codeOrId) || b[1].equals(codeOrId)) return b;
        return null;
    }

    private String signedCards(User u) {
        List<Map<String, String>> rows = rows(row(2011, u.no, u.cards.size()));
        for (Card c : u.cards) rows.add(row(3011, c.cardType, c.bankId, last4(c), c.logo, c.bankName, c.protocolId,
                bank(c.bankId)[4], c.phone));
        return ok(rows);
    }

    private static String last4(Card c) { return c.cardNo.substring(Math.max(0, c.cardNo.length() - 4)); }

    private Card card(User u, String protocolId) {
        for (Card c : u.cards) if (c.protocolId.equals(protocolId)) return c;
        return null;
    }

    private String sendSms(User u, String purpose) {
        if (u.no.isEmpty()) return fail("用户未登录");
        String code = String.format("%06d", random.nextInt(1000000));
        u.sms.put(purpose, code);
        return ok(rows());
    }

    /** Checks and uses up the SMS code sent for purpose. */
    private boolean smsOk(User u, String purpose, String code) {
        String sent = u.sms.get(purpose);
        if (sent == null || !sent.equals(code)) return false;
        u.sms.remove(purpose);
        return true;
    }

    private String buyProduct(User u, String protocolId, long fen, String productId, String sms, String invite) {
        Product pr = products.get(productId);
        if (pr == null) return fail("产品不存在");
        if (!smsOk(u, "DXA02", sms)) return fail("短信验证码错误");
        if (card(u, protocolId) == null) return fail("银行卡未签约");
        if ("1".equals(pr.needCode) && !pr.inviteCode.equals(invite)) return fail("邀请码错误");
        if (fen < pr.minYuan * 100 || (fen - pr.minYuan * 100) % (pr.stepYuan * 100) != 0) return fail("购买金额不符合要求");
        if (fen > pr.remainFen) return fail("超出产品剩余额度");
        if (fen > Long.parseLong(bank(card(u, protocolId).bankId)[4])) return fail("超出银行卡单笔限额");
        pr.remainFen -= fen;
        String order = "O" + (++serial);
        u.holdings.add(new Holding(pr, fen, now("yyyyMMddHHmmss"), order));
        return ok(rows(row(2011, fen, day(1, "yyyyMMddHHmmss"), order)));
    }

    /** QYB02: fundCode, user, cardNo, bankId, bankName, phone, realName, idNo, bankProductId, type, sms. */
    private String signCard(List<String> p) {
        User u = user(at(p, 1));
        if (!smsOk(u, "QYB01", at(p, 10))) return fail("短信验证码错误");
        if (bank(at(p, 3)) == null) return fail("暂不支持该银行");
        Card c = sign(u.no, at(p, 2), at(p, 3), at(p, 5));
        c.realName = at(p, 6);
        c.idNo = at(p, 7);
        u.mammonOpen = true;
        return ok(rows(row(2011, c.protocolId)));
    }

    /** Signs a card of a supported bank (code or id) for the user, once per card number. */
    public synchronized Card sign(String userNo, String cardNo, String bank, String phone) {
        User u = user(userNo);
        for (Card c : u.cards) if (c.cardNo.equals(cardNo)) return c;
        String[] b = bank(bank);
        Card c = new Card();
        c.cardNo = cardNo; c.bankId = b[1]; c.bankCode = b[0]; c.bankName = b[3]; c.logo = b[2]; c.cardType = "A01";
        c.phone = phone; c.protocolId = "PT" + (++serial);
        u.cards.add(c);
        return c;
    }

    private String mammonAccount(User u) {
        String pct = mammonYield;
        return ok(rows(row(2011, u.yesterdayRevenueFen, u.mammonFen, u.mammonRevenueFen, u.mammonFen > 0 ? pct : "0",
                mammonCode, "105", u.mammonFen * 30 * 385 / 3650000, "1", u.mammonOpen ? "0" : "1",
                "http://203.0.113.10:8083/wocaifu/docs/xcs.html", "http://203.0.113.10:8083/wocaifu/docs/nafund.html")));
    }

    private String mammonChart() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int d = 1; d <= 7; d++) {
            rows.add(row(3011, day(-d, "yyyyMMdd"), String.format(Locale.ROOT, "%.4f", 1.05 - d * 0.002)));
            rows.add(row(4011, day(-d, "yyyyMMdd"), String.format(Locale.ROOT, "%.3f", 3.85 - d * 0.01)));
        }
        return ok(rows);
    }

    /** CXB08: all signed cards; CXB09: the card money goes out to (the first one). */
    private String mammonCards(User u, boolean redeemCard) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Card c : u.cards) {
            rows.add(row(2011, c.cardType, c.bankId, last4(c), c.logo, "", c.protocolId, bank(c.bankId)[4], c.phone,
                    c.bankName, "true", rows.isEmpty() ? "true" : "false"));
            if (redeemCard) break;
        }
        return ok(rows);
    }

    private String mammonIn(User u, String protocolId, long fen, String sms) {
        if (!smsOk(u, "DXA01", sms)) return fail("短信验证码错误");
        Card c = card(u, protocolId);
        if (c == null) return fail("银行卡未签约");
        if (fen <= 0) return fail("转入金额不正确");
        u.mammonOpen = true;
        u.mammonFen += fen;
        u.trans.add(new Trans(now("yyyyMMddHHmmss"), "01", fen, "J" + (++serial), c.bankName + " 尾号" + last4(c)));
        return ok(rows(row(2011, fen, now("yyyyMMdd"))));
    }

    /** CXB05: the amount comes in fen. */
    private String mammonOut(User u, String protocolId, String amountFen) {
        Card c = card(u, protocolId);
        if (c == null) return fail("银行卡未签约");
        long fen = num(amountFen, 0);
        if (fen <= 0 || fen > u.mammonFen) return fail("转出金额超过可用余额");
        u.mammonFen -= fen;
        u.trans.add(new Trans(now("yyyyMMddHHmmss"), "02", fen, "J" + (++serial), c.bankName + " 尾号" + last4(c)));
        return ok(rows(row(2011, fen, day(1, "yyyyMMdd"))));
    }

    // ------------------------------------------------------------------ JSON operations

    private Map<String, Object> model(String code, String reason) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("resultCode", code);
        m.put("reason", reason);
        m.put("appMap", new LinkedHashMap<String, String>());
        m.put("appList", new ArrayList<Map<String, String>>());
        m.put("appListList", new ArrayList<List<Map<String, String>>>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(Map<String, Object> m) { return (Map<String, String>) m.get("appMap"); }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> list(Map<String, Object> m) { return (List<Map<String, String>>) m.get("appList"); }

    private static Map<String, String> kv(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private Map<String, Object> json(String op, Map<String, String> in, int pageNo, int pageSize) {
        Map<String, Object> m = model("0", "");
        User u = user(in.get("userNo"));
        switch (op) {
            case "JJCSDQ19": {
                String type = in.containsKey("productType") ? in.get("productType") : "01";
                int i = 0;
                for (Product p : products.values()) {
                    if (!type.equals(p.type)) continue;
                    if (i++ < (pageNo - 1) * pageSize || list(m).size() >= pageSize) continue;
                    list(m).add(productMap(p));
                }
                return m;
            }
            case "JJCSDQ21": case "JJCSDQ22": {
                Product p = products.get(in.get("productNo"));
                if (p == null) return model("1", "产品不存在");
                map(m).putAll(productMap(p));
                return m;
            }
            case "JJCSDQ20": {
                String type = in.containsKey("productType") ? in.get("productType") : "01";
                for (Holding h : u.holdings) {
                    if (!type.equals(h.product.type)) continue;
                    Map<String, String> row = productMap(h.product);
                    long profit = Math.round(h.amountFen * Double.parseDouble(h.product.yield) / 100 * h.product.days / 365);
                    row.putAll(kv("accountBalance", yuan(h.amountFen), "accountVol", yuan(h.amountFen), "expectProfit",
                            yuan(profit), "accumulatedIncome", "0.00", "fpl", yuan(profit), "message", ""));
                    list(m).add(row);
                }
                return m;
            }
            case "JJCSDQ23": {
                if ("1".equals(in.get("type"))) u.minShengOpen = "1";
                map(m).putAll(kv("status", u.minShengOpen, "openProtocol",
                        "{\"proName\":\"民生银行直销银行电子账户服务协议\",\"proUrl\":\"http://203.0.113.10:8083/wocaifu/docs/ms_open.html\"}"));
                return m;
            }
            case "JJCS05": {
                if ("1".equals(in.get("useType"))) u.riskLevel = in.containsKey("grade") ? in.get("grade") : "";
                map(m).put("level", u.riskLevel);
                return m;
            }
            case "JJCS02": case "JJCS01": case "JJCS03": case "JJCS18": {
                Fund f = funds.get(in.get("productCode"));
                if (f == null) return model("1", "基金不存在");
                map(m).putAll(fundMap(f));
                if (op.equals("JJCS03")) {
                    map(m).putAll(kv("sgzt", "开放申购", "shzt", "开放赎回", "mgrexp", "1.50%", "trustexp", "0.25%"));
                    List<List<Map<String, String>>> ll = new ArrayList<List<Map<String, String>>>();
                    ll.add(Arrays.asList(kv("rate", "1.20%", "desc", "100万以下")));
                    ll.add(Arrays.asList(kv("rate", "1.50%", "desc", "100万以下"), kv("rate", "1000元/笔", "desc", "100万以上")));
                    ll.add(Arrays.asList(kv("rate", "0.50%", "desc", "持有不足1年")));
                    m.put("appListList", ll);
                } else if (op.equals("JJCS18")) {
                    list(m).add(kv("mgrname", "张坤", "education", "硕士", "fempdate", "2012-09-28", "resume", "基金经理"));
                }
                return m;
            }
            case "JJCS04": {
                String code = in.get("productCode");
                for (int i = 1; i <= 3; i++) {
                    list(m).add(kv("title", code + "基金公告" + i, "publishdate", day(-i * 10, "yyyy-MM-dd"),
                            "url", "http://203.0.113.10:8083/wocaifu/notice/" + code + "_" + i + ".html"));
                }
                return m;
            }
            case "JJCS23": {
                map(m).put("Content", "公告：" + in.get("URL"));
                return m;
            }
            case "JJCS07": {
                map(m).putAll(kv("title", "消费主题", "subTitle", "精选消费行业基金"));
                for (Fund f : funds.values()) list(m).add(fundMap(f));
                return m;
            }
            case "JJCS14": {
                for (Card c : u.cards) {
                    list(m).add(kv("bankName", c.bankName, "logo", c.logo, "bankcard4No", last4(c), "protocolNoEnc",
                            c.protocolId, "signStatus", "1", "userid", u.no, "bankAccountNo", c.cardNo, "agrPhoneNo",
                            c.phone, "cardTypeCode", c.cardType, "isMainCard", list(m).isEmpty() ? "1" : "0",
                            "bankNolimit", bank(c.bankId)[4], "canUse", "0", "canNotUseMsg", "",
                            "isFmCard", "0", "TTHelpUrl", "http://203.0.113.10:8083/wocaifu/docs/banklimit.html"));
                }
                return m;
            }
            case "JJCS06": {
                Card c = card(u, in.get("protocolNoEnc"));
                if (c == null) return model("1", "银行卡未签约");
                sendSms(u, "JJCS06");
                return m;
            }
            case "JJCS08": {
                Fund f = funds.get(in.get("productCode"));
                if (f == null) return model("1", "基金不存在");
                if (card(u, in.get("protocolNoEnc")) == null) return model("1", "银行卡未签约");
                if (!smsOk(u, "JJCS06", in.get("verificationCode"))) return model("1", "短信验证码错误");
                double amount = Double.parseDouble(in.get("amount"));
                if (amount < f.minBuy) return model("1", "购买金额低于起购金额");
                double vol = Math.round(amount / f.netValue * 100) / 100.0;
                FundOrder o = new FundOrder("S" + (++serial), f.code, "022", amount, vol, now("yyyy-MM-dd HH:mm:ss"));
                u.fundOrders.add(o);
                Double held = u.shares.get(f.code);
                u.shares.put(f.code, (held == null ? 0 : held) + vol);
                map(m).putAll(kv("vol", String.valueOf(vol), "finishTime", day(1, "yyyy-MM-dd"), "merOrderNo", o.serNo));
                return m;
            }
            case "JJCS10": {
                List<Map<String, String>> confirming = new ArrayList<Map<String, String>>(), confirmed = new ArrayList<Map<String, String>>();
                for (Map.Entry<String, Double> e : u.shares.entrySet()) {
                    Fund f = funds.get(e.getKey());
                    confirmed.add(holdingMap(f, e.getValue()));
                }
                List<List<Map<String, String>>> ll = new ArrayList<List<Map<String, String>>>();
                ll.add(confirming);
                ll.add(confirmed);
                m.put("appListList", ll);
                return m;
            }
            case "JJCS11": {
                Fund f = funds.get(in.get("productCode"));
                Double held = f == null ? null : u.shares.get(f.code);
                map(m).putAll(kv("shortName", f == null ? "" : f.name));
                // a sub-share for each purchase (022) of the fund, or one for all shares held when there is none
                List<Double> subs = new ArrayList<Double>();
                if (held != null && held > 0) {
                    for (FundOrder o : u.fundOrders) if (o.fundCode.equals(f.code) && o.busin.equals("022")) subs.add(o.vol);
                    if (subs.isEmpty()) subs.add(held);
                }
                for (int i = (pageNo - 1) * pageSize; i < subs.size() && i < pageNo * pageSize; i++) {
                    list(m).add(kv("subShareId", f.code + "-" + (i + 1), "beginDate", day(-30, "yyyy-MM-dd"), "endDate",
                            day(0, "yyyy-MM-dd"), "productCode", f.code, "redeemStatus", "1", "avAmt",
                            fmt(subs.get(i) * f.netValue), "avavol", fmt(subs.get(i)), "serNo", "S" + f.code, "rzdf", "0.01"));
                }
                return m;
            }
            case "JJCS15": {
                Fund f = funds.get(in.get("productCode"));
                Double held = f == null ? null : u.shares.get(f.code);
                if (held != null && !u.cards.isEmpty()) {
                    Card c = u.cards.get(0);
                    list(m).add(kv("bankName", c.bankName, "logo", c.logo, "bankcard4No", last4(c), "maxRedeem", fmt(held),
                            "minRedeem", "10", "avavol", fmt(held), "totalvol", fmt(held), "shareId", "SH" + f.code,
                            "subShareid", in.get("subShareId"), "TTHelpUrl", "http://203.0.113.10:8083/wocaifu/docs/redeem.html"));
                }
                return m;
            }
            case "JJCS12": {
                Fund f = funds.get(in.get("productCode"));
                Double held = f == null ? null : u.shares.get(f.code);
                double vol = Double.parseDouble(in.get("vol"));
                if (held == null || vol <= 0 || vol > held + 1e-9) return model("1", "赎回份额超过可用份额");
                u.shares.put(f.code, held - vol);
                FundOrder o = new FundOrder("S" + (++serial), f.code, "024", vol * f.netValue, vol, now("yyyy-MM-dd HH:mm:ss"));
                u.fundOrders.add(o);
                map(m).putAll(kv("vol", fmt(vol), "confirmDate", day(1, "yyyy-MM-dd"), "merOrderNo", o.serNo));
                return m;
            }
            case "JJCS09": {
                double fund = 0;
                for (Map.Entry<String, Double> e : u.shares.entrySet()) fund += e.getValue() * funds.get(e.getKey()).netValue;
                map(m).putAll(kv("totalAssets", fmt(fund + totalAssets(u) / 100.0), "totalProfit", yuan(u.mammonRevenueFen),
                        "MYXCS_URL", "http://203.0.113.10:8083/wocaifu/h5/mammon.html", "MYTYJ_URL", ""));
                return m;
            }
            case "JJCS13": {
                for (FundOrder o : u.fundOrders) {
                    list(m).add(kv("shortName", funds.get(o.fundCode).name, "productCode", o.fundCode, "serNo", o.serNo,
                            "applyTime", o.time, "fundCode", o.fundCode, "businType", o.busin, "applyAmount", fmt(o.amount),
                            "applyVol", fmt(o.vol), "state", o.state, "failReason", "", "bankShortName",
                            u.cards.isEmpty() ? "" : u.cards.get(0).bankName, "bankCard4No", u.cards.isEmpty() ? "" : last4(u.cards.get(0))));
                }
                return m;
            }
            case "JJCS16": {
                for (Trans t : u.trans) {
                    list(m).add(kv("fundSimpleName", "小财神", "fundCode", mammonCode, "jrnNo", t.jrnNo, "transDate", t.time,
                            "transType", t.type, "amount", yuan(t.amountFen), "status", "S", "bankName", t.bank, "bankCard4No", ""));
                }
                return m;
            }
            case "JJCS17": {
                String type = in.containsKey("productType") ? in.get("productType") : "01";
                for (Holding h : u.holdings) {
                    if (!type.equals(h.product.type)) continue;
                    list(m).add(kv("productName", h.product.name, "productCode", h.product.id, "orderNo", h.orderNo,
                            "orderCreateDate", h.date, "fundCode", "", "transType", "申购", "amount", yuan(h.amountFen),
                            "txStatus", "成功", "bankName", u.cards.isEmpty() ? "" : u.cards.get(0).bankName,
                            "bankCard4No", u.cards.isEmpty() ? "" : last4(u.cards.get(0))));
                }
                return m;
            }
            default: return null;
        }
    }

    private Map<String, String> productMap(Product p) {
        String fraction = new java.math.BigDecimal(p.yield).movePointLeft(2).stripTrailingZeros().toPlainString();
        return kv("productName", p.name, "productCode", p.id, "yield", fraction, "closeDays",
                String.valueOf(p.days), "collectAmount", yuan(p.totalFen), "effFlg", p.remainFen > 0 ? p.saleStatus : "SALEOUT",
                "collectStart", day(-1, "yyyyMMddHHmmss"), "collectEnd", day(10, "yyyyMMdd"), "valueDate", day(1, "yyyy-MM-dd"),
                "valueEnddate", day(1 + p.days, "yyyy-MM-dd"), "minAmount", String.valueOf(p.minYuan), "stepAmount",
                String.valueOf(p.stepYuan), "releaseableAmount", String.valueOf(p.remainFen / 100), "payAmountLimit", "",
                "productDescUrl", "http://203.0.113.10:8083/wocaifu/product/" + p.id + ".html", "isInvitationCode",
                p.needCode, "invitationcode", "", "riskAlertUrl", "http://203.0.113.10:8083/wocaifu/docs/risk.html",
                "noResponsibilityUrl", "http://203.0.113.10:8083/wocaifu/docs/declare.html", "protocolJson",
                "[{\"proType\":\"101\",\"proName\":\"产品服务协议\",\"proUrl\":\"http://203.0.113.10:8083/wocaifu/docs/p.html\"},"
                        + "{\"proType\":\"201\",\"proName\":\"风险揭示书\",\"proUrl\":\"http://203.0.113.10:8083/wocaifu/docs/r.html\"}]",
                "bz", "", "status", p.remainFen > 0 ? "1" : "0", "endPayType", "到期一次还本付息", "endPayTips", "到期后1个工作日到账",
                "productType1", "02".equals(p.type) ? "定期" : "理财", "companyName", "02".equals(p.type) ? "民生银行" : "沃财富",
                "risklevel", p.riskLevel, "sgfl", "0.00%", "navJsonArray", "[]", "trendJSON",
                "[{\"" + day(-2, "MM-dd") + "\":\"4.70\"},{\"" + day(-1, "MM-dd") + "\":\"4.80\"}]");
    }

    private Map<String, String> fundMap(Fund f) {
        return kv("productCode", f.code, "fundCode", f.code, "shortname", f.name, "fullname", f.name + "证券投资基金",
                "ftype", f.type, "risklevel", f.riskLevel, "riskName", new String[]{"", "低", "中低", "中", "中高", "高"}[Integer.parseInt(f.riskLevel)],
                "dwjz", String.valueOf(f.netValue), "minsg", fmt(f.minBuy), "sgs", "1", "discount", "4", "rate", "1.50",
                "sourcerate", "1.50", "merNo", "M001", "fsrq", day(-1, "yyyy-MM-dd"), "rzdf", "0.35", "rdmcfmdata", "T+1",
                "syi", "0.65", "syl1n", "12.30", "syl6y", "6.10", "sylY", "1.20", "sylJn", "8.80", "mrxz", "",
                "syinfoTitle", "近半年收益率", "syinfoValue", "6.10", "dividendMethod", "红利再投资", "estabdate", "2010-08-20",
                "endnav", "100亿元", "fegm", "50亿份", "jjgs", "基金管理有限公司", "tgyh", "托管银行", "jjjl", "张坤",
                "riskAlertUrl", "http://203.0.113.10:8083/wocaifu/docs/fundrisk.html",
                "noResponsibilityUrl", "http://203.0.113.10:8083/wocaifu/docs/declare.html",
                "protocolJson", "[{\"proType\":\"101\",\"proName\":\"基金合同\",\"proUrl\":\"http://203.0.113.10:8083/wocaifu/docs/contract.html\"},"
                        + "{\"proType\":\"201\",\"proName\":\"招募说明书\",\"proUrl\":\"http://203.0.113.10:8083/wocaifu/docs/prospectus.html\"}]",
                "trendJSON", "[[{\"" + day(-2, "MM-dd") + "\":\"" + f.netValue + "\"},{\"" + day(-1, "MM-dd") + "\":\"" + f.netValue
                        + "\"}],[{\"" + day(-2, "MM-dd") + "\":\"2.10\"},{\"" + day(-1, "MM-dd") + "\":\"2.20\"}]]");
    }

    private Map<String, String> holdingMap(Fund f, double vol) {
        Map<String, String> m = fundMap(f);
        m.putAll(kv("shortName", f.name, "applyamt", fmt(vol * f.netValue), "lastProfit", "0.00", "totalProfit", "0.00",
                "applyvol", fmt(vol), "totalvol", fmt(vol), "avavol", fmt(vol), "businType", "022",
                "totalAmt", fmt(vol * f.netValue), "applyTime", day(0, "yyyy-MM-dd")));
        return m;
    }

    // ------------------------------------------------------------------ helpers

    static String yuan(long fen) { return String.format(Locale.ROOT, "%.2f", fen / 100.0); }

    static String fmt(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String now(String pattern) { return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date()); }

    static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }
}
