/*
 * STAND-IN for the wallet's pay back end (coupons, pay codes, bills, bank cards, withdrawals), which can't be
 * had. It answers, under /payFront2/ on any host:
 * - XML operations (askAccount.action / recommend.action, body <inputdatas>..<operation>OP</operation>..<col
 *   param_id="101101">arg1</col>.., reply <outputdatas><resultinfo>..</resultinfo><results>..rows..</results>):
 *   DZJ01-08, DZJ10-16 (e-coupons and gift cards), YEZF01/04-11 (pay codes and their pay sources), MM15 (QR-pay password), CX12, CX13,
 *   CXCZ, CXTK, CXTX, CXZZ, DFCX (bills), TX01, TX03-06 (XML withdraw flow);
 * - COMMEN07 (wocaifu/wcfJJCSAction.action, plain JSON): the coupon home's promotion (the account's trial red packet);
 * - JSON operations (common.do, body "WOPAY" + Base64("F" + {"operation":..,"appMap":{..}}), reply a JSONModel):
 *   bank.* (cards and quick pay), security.cipherCode, withdraw.queryBindCards, withdraw.withdraw, money.smallMoney.
 * Everything is computed from the request and the in-memory accounts. Passwords come encrypted as the PassGuard
 * stand-in makes them: Base64(AES/ECB(MD5 hex of the password), key = first 16 bytes of SHA-256(cipher key)).
 * The methods a test calls stand for the other side of the counter: a till that charges a shown pay code or coupon
 * code (chargePayCode, chargeCouponCode), the SMS a user reads (lastSms) and a gift card bought earlier (giveGiftCard),
 * a card bound earlier (bindCard).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayBackend implements StubServer.Backend {

    /**
     * A bound bank card as the pay screens see it: one of WopayBackend's cards (its protocol is the card's serial
     * number here), with the debit/credit kind of its number and this back end's quick pay protocol ("" while off).
     */
    public static final class Card {
        public final WopayBackend.Card shared;
        public final String cardSn, cardNo, bankCode, bankName, dc, protocol;

        Card(WopayBackend.Card shared, String protocol) {
            this.shared = shared;
            this.cardSn = shared.protocol;
            this.cardNo = shared.cardNo;
            this.bankCode = shared.bankCode;
            this.bankName = shared.bankName;
            String[] bank = bank(shared.cardNo);
            this.dc = bank == null ? "D" : bank[3];
            this.protocol = protocol == null ? "" : protocol;
        }
    }

    /** One coupon (DZJ03), with the shops that take it (DZJ05). */
    public static final class Coupon {
        public final String id, name, code, start, end;
        public final List<String[]> shops = new ArrayList<>();

        Coupon(String id, String name, String code, String start, String end) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.start = start;
            this.end = end;
        }
    }

    /** A deal at a till: a coupon payment, a pay-code payment, or a gift card exchange. */
    public static final class Deal {
        public final String order, code, shop, time;
        public final long fen;
        public String state;

        public Deal(String order, String code, long fen, String shop, String time, String state) {
            this.order = order;
            this.code = code;
            this.fen = fen;
            this.shop = shop;
            this.time = time;
            this.state = state;
        }
    }

    /** A bill row of the CX12 family: kind is the op that lists it (CX12, CXCZ, CXTX, CXZZ, CXTK, DFCX, CX13). */
    public static final class Bill {
        public final String kind, time, title, order, amount, state, type;

        public Bill(String kind, String time, String title, String order, String amount, String state, String type) {
            this.kind = kind;
            this.time = time;
            this.title = title;
            this.order = order;
            this.amount = amount;
            this.state = state;
            this.type = type;
        }
    }

    /** A gift card bought with coupon balance; pending until its exchange order has been asked for twice. */
    public static final class GiftCard {
        public final String order, time, name, cardNo, password;
        public final long fen;
        public int polls;

        GiftCard(String order, String time, String name, long fen, String cardNo, String password) {
            this.order = order;
            this.time = time;
            this.name = name;
            this.fen = fen;
            this.cardNo = cardNo;
            this.password = password;
        }
    }

    /**
     * One wallet user, found under any of its ids (user number, user id, mobile). Its name, real-name level, pay
     * password and bound cards are the account back end's (WopayBackend, by mobile); the rest is kept here.
     * loggedOut stands for the user's session ending elsewhere: pay codes and bills are then refused with BAL99999.
     */
    public static final class Account {
        public final String mobile;
        public long balanceFen = 10000, couponFen = 20000;
        public String qrPassMd5 = "";
        public boolean couponActive, couponLocked, scanOpen = true, loggedOut;
        public String payType = "01", noPassState = "0", noPassLimit = "200";
        public int freeWithdrawals = 3;
        public final Map<String, String> quickPay = new HashMap<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Deal> couponDeals = new ArrayList<>(), payDeals = new ArrayList<>();
        public final Map<String, Deal> couponCodes = new LinkedHashMap<>(), payCodes = new LinkedHashMap<>();
        public final List<Bill> bills = new ArrayList<>();
        public final List<GiftCard> giftCards = new ArrayList<>();
        public final List<String> cipherKeys = new ArrayList<>();

        Account(String mobile) {
            this.mobile = mobile;
        }
    }

    /** Banks by card number prefix: prefix, code, name, D(ebit)/C(redit), quick pay supported. */
    private static final String[][] BANKS = {
            {"622202", "ICBC", "中国工商银行", "D", "1"}, {"621226", "ICBC", "中国工商银行", "D", "1"},
            {"621700", "CCB", "中国建设银行", "D", "1"}, {"622848", "ABC", "中国农业银行", "D", "1"},
            {"621483", "CMB", "招商银行", "D", "1"}, {"621661", "BOC", "中国银行", "D", "0"}, {"4", "CMB", "招商银行", "C", "1"}};
    /** Banks that take withdrawals (TX06): id, number, code, channel, name. */
    private static final String[][] WITHDRAW_BANKS = {
            {"1", "102", "ICBC", "01", "中国工商银行"}, {"2", "103", "ABC", "01", "中国农业银行"},
            {"3", "104", "BOC", "01", "中国银行"}, {"4", "105", "CCB", "01", "中国建设银行"}, {"5", "308", "CMB", "01", "招商银行"}};
    /** Gift cards coupon balance buys (DZJ16): product code, channel, exchange type, least, most, fixed values, name. */
    private static final String[][] PRODUCTS = {
            {"JD", "JD01", "0", "1", "1000", "", "京东E卡"}, {"SN", "SN01", "1", "50", "200", "50,100,200", "苏宁礼品卡"}};
    private static final String[] LIMITS = {"200", "500", "1000"};

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>();
    private final Random random = new Random(7);
    private int serial = 1000;

    // ---------------------------------------------------------------- test-side calls

    /** The account known under any of the given ids (created with all of them when none is known). */
    public synchronized Account account(String... ids) {
        Account found = null;
        for (String id : ids) if (id != null && !id.isEmpty() && accounts.containsKey(id)) found = accounts.get(id);
        if (found == null) {
            String mobile = "";
            for (String id : ids) if (id != null && id.matches("1\\d{10}")) mobile = id;
            for (String id : ids) if (mobile.isEmpty() && id != null && wopay().accountByUser(id) != null) mobile = wopay().accountByUser(id).mobile;
            found = new Account(mobile);
            seed(found);
        }
        for (String id : ids) if (id != null && !id.isEmpty()) accounts.put(id, found);
        return found;
    }

    /** The last SMS code sent to a mobile. */
    public synchronized String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** A till charges a shown pay code: fen from the pay source; a deal over the balance fails. */
    public synchronized void chargePayCode(String barCode, long fen, String shop) {
        for (Account a : new ArrayList<>(accounts.values())) {
            Deal d = a.payCodes.get(barCode);
            if (d == null || d.state != null) continue;
            Deal deal = new Deal(next("P"), barCode, fen, shop, now(), "S");
            if ("01".equals(a.payType) && fen > a.balanceFen) {
                deal.state = "F";
            } else if ("01".equals(a.payType)) {
                a.balanceFen -= fen;
                a.bills.add(new Bill("CX12", deal.time, "扫码付款-" + shop, deal.order, "-" + yuan(fen), "成功", "02A"));
            }
            d.state = deal.state;
            a.payDeals.add(0, deal);
            a.payCodes.put(barCode, deal);
        }
    }

    /** A till charges a shown coupon code: fen from the coupon balance; a deal over the balance fails. */
    public synchronized void chargeCouponCode(String couponCode, long fen, String shop) {
        for (Account a : new ArrayList<>(accounts.values())) {
            if (!a.couponCodes.containsKey(couponCode) || a.couponCodes.get(couponCode) != null) continue;
            Deal deal = new Deal(next("C"), couponCode, fen, shop, now(), fen > a.couponFen ? "F" : "S");
            if ("S".equals(deal.state)) a.couponFen -= fen;
            a.couponCodes.put(couponCode, deal);
            a.couponDeals.add(0, deal);
        }
    }

    /** A card the user bound earlier (debit or credit by its number's prefix), quick pay off. */
    public synchronized Card bindCard(Account a, String cardNo) {
        return addCard(a, cardNo, bank(cardNo)[1], a.mobile);
    }

    /** A gift card the user already holds (bought earlier with coupon balance), ready to use. */
    public synchronized GiftCard giveGiftCard(Account a, String productCode, long fen) {
        GiftCard g = new GiftCard(next("E"), now(), product(productCode)[6], fen, digits(16), digits(8));
        g.polls = 2;
        a.giftCards.add(0, g);
        return g;
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public synchronized boolean handle(StubServer.Request req, StubServer.Response res) throws IOException {
        if (req.path.endsWith("/wcfJJCSAction.action") && "COMMEN07".equals(req.param("operation"))) {
            JsonObject body = jsonBody(new String(req.body, "GB2312"));
            JsonObject appMap = body == null || !body.has("appMap") ? new JsonObject() : body.getAsJsonObject("appMap");
            Account acct = account(appMap.has("userNo") ? appMap.get("userNo").getAsString() : "",
                    appMap.has("phoneNo") ? appMap.get("phoneNo").getAsString() : "");
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(obj("ammount", "10", "redPacketNO", "RP" + acct.mobile, "hdUrl", "http://wallet.example/hd/tyj.html"));
            out.addProperty("resultCode", "0");
            out.addProperty("reason", "");
            out.add("appMap", new JsonObject());
            out.add("appList", list);
            res.json(out.toString());
            return true;
        }
        if (!req.path.startsWith("/payFront2/")) return false;
        if (req.path.endsWith("/common.do")) {
            JsonObject body = jsonBody(req.bodyText());
            if (body == null || !body.has("operation")) return false;
            String op = body.get("operation").getAsString();
            Map<String, String> in = new HashMap<>();
            if (body.has("appMap") && body.get("appMap").isJsonObject())
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("appMap").entrySet())
                    in.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            JsonObject out = json(op, in);
            if (out == null) return false;
            res.json(out.toString());
            return true;
        }
        if (!req.path.endsWith("askAccount.action") && !req.path.endsWith("recommend.action")) return false;
        String text = req.bodyText();
        Matcher m = Pattern.compile("<operation>([^<]*)</operation>").matcher(text);
        String op = m.find() ? m.group(1) : req.param("operation");
        List<String> args = new ArrayList<>();
        Matcher c = Pattern.compile("<col[^>]*>(.*?)</col>", Pattern.DOTALL).matcher(text);
        while (c.find()) args.add(unescape(c.group(1)));
        Reply r = xml(op, args);
        if (r == null) return false;
        res.xml(r.toString());
        return true;
    }

    private static JsonObject jsonBody(String text) {
        try {
            text = text.trim();
            if (text.startsWith("WOPAY")) {
                text = new String(Base64.getDecoder().decode(text.substring(5)), StandardCharsets.UTF_8);
                if (text.startsWith("F")) text = text.substring(1);
            }
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An XML reply: result code, reason, page flag and the rows of result sets 201 and 301. */
    private static final class Reply {
        String code = "0", reason = "ok", page = "";
        final List<Map<String, String>> rows = new ArrayList<>(), pageRows = new ArrayList<>();
        boolean noResults;

        Reply row(String... kv) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            rows.add(row);
            return this;
        }

        Reply fields(String... values) {
            String[] kv = new String[values.length * 2];
            for (int i = 0; i < values.length; i++) {
                kv[2 * i] = String.valueOf(201101 + i);
                kv[2 * i + 1] = values[i];
            }
            return row(kv);
        }

        static Reply fail(String code, String reason) {
            Reply r = new Reply();
            r.code = code;
            r.reason = reason;
            r.noResults = true;
            return r;
        }

        private static void set(StringBuilder sb, String id, List<Map<String, String>> rows) {
            sb.append("<result set_id=\"").append(id).append("\">");
            for (Map<String, String> row : rows) {
                sb.append("<row>");
                for (Map.Entry<String, String> e : row.entrySet())
                    sb.append("<col param_id=\"").append(e.getKey()).append("\">").append(escape(e.getValue())).append("</col>");
                sb.append("</row>");
            }
            sb.append("</result>");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><outputdatas><resultinfo><resultcode>")
                    .append(code).append("</resultcode><reason>").append(escape(reason)).append("</reason><resultpage>")
                    .append(page).append("</resultpage></resultinfo>");
            if (!noResults) {
                sb.append("<results>");
                set(sb, "201", rows);
                if (!pageRows.isEmpty()) set(sb, "301", pageRows);
                sb.append("</results>");
            }
            return sb.append("</outputdatas>").toString();
        }
    }

    // ---------------------------------------------------------------- XML operations

    private Reply xml(String op, List<String> a) {
        switch (op == null ? "" : op) {
            case "DZJ01":
            case "DZJ15": {
                Account acct = account(arg(a, 1), arg(a, 0));
                if (!acct.couponActive) return Reply.fail("DZJ00001", "电子券账户未激活");
                return new Reply().row("201105", acct.couponLocked ? "3" : "1", "201108", yuan(acct.couponFen), "201109", "20301231");
            }
            case "DZJ02": {
                account(arg(a, 0), arg(a, 1));
                sendSms(arg(a, 0), "DZJ:" + arg(a, 0));
                return new Reply();
            }
            case "DZJ07": {
                Account acct = account(arg(a, 0), arg(a, 1));
                String code = smsCodes.get("DZJ:" + arg(a, 0));
                if (code == null || !code.equals(arg(a, 3))) return Reply.fail("DZJ07001", "短信验证码错误");
                smsCodes.remove("DZJ:" + arg(a, 0));
                acct.couponActive = true;
                return new Reply();
            }
            case "DZJ03": {
                Account acct = account(arg(a, 6), arg(a, 0));
                int page = num(arg(a, 4), 1), size = num(arg(a, 5), 20);
                Reply r = new Reply();
                long left = acct.couponFen;
                for (int i = (page - 1) * size; i < Math.min(acct.coupons.size(), page * size); i++) {
                    Coupon c = acct.coupons.get(i);
                    r.fields(c.id, c.name, c.code, yuan(left), c.start, c.end, "1");
                }
                r.pageRows.add(pageRow(acct.coupons.size(), size));
                return r;
            }
            case "DZJ04": {
                Account acct = account(arg(a, 1), arg(a, 0));
                if (acct.couponLocked) return Reply.fail("DZJ04001", "电子券已锁定");
                String code = digits(18);
                acct.couponCodes.put(code, null);
                String sms = digits(6);
                lastSms.put(acct.mobile, sms);
                return new Reply().fields(sms, code);
            }
            case "DZJ08": {
                Account acct = account(arg(a, 1), arg(a, 0));
                if (!acct.couponCodes.containsKey(arg(a, 2))) return Reply.fail("MKM08001", "付款码无效");
                Deal d = acct.couponCodes.get(arg(a, 2));
                if (d == null) return new Reply().fields("", arg(a, 2), "", "0");
                return new Reply().fields("", d.code, d.order, d.state.toLowerCase(Locale.ROOT), "0", String.valueOf(d.fen),
                        yuan(acct.couponFen), d.shop, d.time, "0", "", "S".equals(d.state) ? "" : "电子券余额不足");
            }
            case "DZJ05": {
                Account acct = account(arg(a, 1));
                Reply r = new Reply();
                for (Coupon c : acct.coupons)
                    if (c.id.equals(arg(a, 0))) for (String[] s : c.shops) r.fields(s);
                return r;
            }
            case "DZJ06": {
                Account acct = account(arg(a, 7), arg(a, 0));
                List<String[]> rows = new ArrayList<>();
                for (Deal d : acct.couponDeals) {
                    String day = d.time.substring(0, 8);
                    if (day.compareTo(arg(a, 3)) >= 0 && day.compareTo(arg(a, 4)) <= 0)
                        rows.add(new String[]{d.order, day, d.time.substring(8), String.valueOf(d.fen), "1", d.shop,
                                "S".equals(d.state) ? "交易成功" : "交易失败", yuan(acct.couponFen)});
                }
                int page = num(arg(a, 5), 1), size = num(arg(a, 6), 20);
                if (rows.isEmpty() || (page - 1) * size >= rows.size()) return Reply.fail("MKM01014", "暂无交易记录");
                Reply r = new Reply();
                for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) r.fields(rows.get(i));
                return r;
            }
            case "DZJ16": {
                account(arg(a, 1), arg(a, 0));
                int page = Math.max(num(arg(a, 2), 1), 1), size = num(arg(a, 3), 5);
                Reply r = new Reply();
                for (int i = (page - 1) * size; i < Math.min(PRODUCTS.length, page * size); i++) {
                    String[] p = PRODUCTS[i];
                    r.fields(p[0], "0", p[1], p[2], "0", p[3], p[6], p[6], "http://wallet.example/dzj/" + p[0] + ".html", "999",
                            "http://wallet.example/dzj/" + p[0] + ".png", p[5], p[4]);
                }
                if (r.rows.isEmpty()) r.row();
                return r;
            }
            case "DZJ13": {
                Account acct = account(arg(a, 0), arg(a, 1));
                return new Reply().fields(arg(a, 2), "", yuan(acct.couponFen));
            }
            case "DZJ11": {
                Account acct = account(arg(a, 0), arg(a, 1));
                long fen = fen(arg(a, 3));
                String[] product = product(arg(a, 5));
                if (product == null) return Reply.fail("DZJ11002", "该礼品卡已下架");
                if (fen <= 0) return Reply.fail("DZJ11003", "兑换金额不正确");
                if (fen > acct.couponFen) return Reply.fail("DZJ11001", "可兑换余额不足");
                acct.couponFen -= fen;
                GiftCard g = new GiftCard(next("E"), now(), product[6], fen, digits(16), digits(8));
                acct.giftCards.add(0, g);
                acct.couponDeals.add(0, new Deal(g.order, "", fen, "电子券兑换-" + g.name, g.time, "S"));
                return new Reply().fields(g.order, g.time, g.cardNo);
            }
            case "DZJ12": {
                Account acct = account(arg(a, 0), arg(a, 1));
                GiftCard g = giftCard(acct, arg(a, 2));
                if (g == null) return Reply.fail("DZJ12001", "兑换订单不存在");
                g.polls++;
                return new Reply().fields(g.polls >= 2 ? "S" : "P", g.order, g.time, g.cardNo, "", "", "", "");
            }
            case "DZJ10": {
                Account acct = account(arg(a, 0));
                int page = num(arg(a, 3), 1), size = num(arg(a, 4), 10);
                Reply r = new Reply();
                for (int i = (page - 1) * size; i < Math.min(acct.giftCards.size(), page * size); i++) {
                    GiftCard g = acct.giftCards.get(i);
                    r.fields(g.order, g.time, "", g.name, "", "", yuan(g.fen), g.cardNo, g.polls >= 2 ? "已发放" : "制卡中", "20301231");
                }
                if (r.rows.isEmpty()) return Reply.fail("SCM60004", "暂无礼品卡");
                return r;
            }
            case "DZJ14": {
                Account acct = account(arg(a, 1), arg(a, 0));
                GiftCard g = giftCard(acct, arg(a, 2));
                if (g == null) return Reply.fail("DZJ14001", "礼品卡不存在");
                boolean ready = g.polls >= 2;
                return new Reply().fields(g.cardNo, ready ? g.password : "", "", "", "", "", "2030-12-31",
                        "登录商城，在结算页绑定礼品卡\\n卡内余额可直接抵扣", "", "", "http://wallet.example/ecard/use", "0", "");
            }
            case "YEZF01": {
                Account acct = account(arg(a, 0), arg(a, 2));
                if (!acct.scanOpen) return Reply.fail("YEZF0101", "扫码付款已暂停");
                return new Reply().fields(acct.payType, "", acct.noPassState, acct.noPassLimit);
            }
            case "YEZF04": {
                Account acct = account(arg(a, 0));
                if (acct.loggedOut) return Reply.fail("BAL99999", "登录已失效，请重新登录");
                if (!acct.scanOpen) return Reply.fail("YEZF0101", "扫码付款已暂停");
                String code = "28" + digits(16);
                acct.payCodes.put(code, new Deal("", code, 0, "", now(), null));
                return new Reply().fields(arg(a, 1), arg(a, 2), code);
            }
            case "YEZF06":
            case "YEZF09": {
                Account acct = account(arg(a, 0));
                Deal d = acct.payCodes.get(arg(a, 1));
                boolean wanted = d != null && ("YEZF09".equals(op) ? "S".equals(d.state) : "F".equals(d.state));
                if (!wanted) return Reply.fail("YEZF0601", "暂无交易");
                return new Reply().fields("", d.order, d.time, "01", acct.payType, d.state,
                        "S".equals(d.state) ? "交易成功" : "账户余额不足，付款失败", d.code, yuan(d.fen), d.shop, yuan(d.fen), "", "0.00");
            }
            case "YEZF05": {
                Account acct = account(arg(a, 0));
                int page = num(arg(a, 2), 1), size = num(arg(a, 3), 20);
                Reply r = new Reply();
                for (int i = (page - 1) * size; i < Math.min(acct.payDeals.size(), page * size); i++) {
                    Deal d = acct.payDeals.get(i);
                    String[] f = new String[27];
                    Arrays.fill(f, "");
                    f[0] = d.order;
                    f[1] = d.time.substring(0, 8);
                    f[2] = "01";
                    f[3] = d.state;
                    f[4] = yuan(d.fen);
                    f[5] = yuan(d.fen);
                    f[11] = acct.payType;
                    f[17] = d.shop;
                    f[21] = d.time.substring(8);
                    f[24] = d.code;
                    r.fields(f);
                }
                if (r.rows.isEmpty()) return Reply.fail("YEZF0501", "暂无交易记录");
                return r;
            }
            case "YEZF07": {
                account(arg(a, 0));
                Reply r = new Reply();
                for (int i = 0; i < LIMITS.length; i++) r.fields(String.valueOf(i + 1), LIMITS[i], "");
                return r;
            }
            case "YEZF08": {
                Account acct = account(arg(a, 0));
                if ("1".equals(arg(a, 1)) && !Arrays.asList(LIMITS).contains(arg(a, 2)))
                    return Reply.fail("YEZF0801", "免密额度不正确");
                acct.noPassState = "1".equals(arg(a, 1)) ? "1" : "0";
                if ("1".equals(acct.noPassState)) acct.noPassLimit = arg(a, 2);
                return new Reply().fields(acct.noPassState, acct.noPassLimit);
            }
            case "YEZF10": {
                Account acct = account(arg(a, 0));
                if ("01".equals(arg(a, 1))) {
                    acct.payType = "01";
                    return new Reply().fields("", "");
                }
                for (Card c : cards(acct))
                    if (c.cardNo.endsWith(arg(a, 2)) || c.bankCode.equals(arg(a, 2)) || c.cardSn.equals(arg(a, 2))) {
                        acct.payType = "02";
                        return new Reply().fields(c.bankName + ("C".equals(c.dc) ? "信用卡" : "储蓄卡") + "(" + last4(c.cardNo) + ")", c.bankCode);
                    }
                return Reply.fail("YEZF1001", "银行卡不存在");
            }
            case "YEZF11": {
                Account acct = account(arg(a, 0), arg(a, 4));
                acct.scanOpen = "1".equals(arg(a, 2));
                return new Reply().fields(arg(a, 2));
            }
            case "MM15": {
                Account acct = account(arg(a, 1), arg(a, 0));
                String old = decrypt(acct, arg(a, 6)), fresh = decrypt(acct, arg(a, 7));
                if (old == null || !(old.equals(shared(acct).payPwd) || old.equals(acct.qrPassMd5)))
                    return Reply.fail("MM15001", "原密码错误");
                if (fresh == null) return Reply.fail("MM15002", "新密码格式不正确");
                acct.qrPassMd5 = fresh;
                return new Reply();
            }
            case "CX12":
            case "CXCZ":
            case "CXTK":
            case "CXTX":
            case "CXZZ":
                return bills(account(arg(a, 0)), op, arg(a, 1), arg(a, 2), num(arg(a, 9), 1), num(arg(a, 8), 20));
            case "CX13":
                return bills(account(arg(a, 2), arg(a, 1)), op, arg(a, 3), arg(a, 4), num(arg(a, 10), 1), num(arg(a, 9), 20));
            case "DFCX":
                return bills(account(arg(a, 0)), op, arg(a, 2), arg(a, 3), 1, 100);
            case "TX01": {
                Account acct = account(arg(a, 0), arg(a, 2));
                Reply r = new Reply();
                for (Card c : cards(acct))
                    if ("D".equals(c.dc))
                        r.fields(c.shared.mobile, c.bankCode, c.bankName, c.shared.isDefault, c.cardNo, "",
                                c.bankCode, "1", shared(acct).realName, c.cardSn, c.dc);
                if (!r.rows.isEmpty() && !r.rows.get(0).containsValue("1")) r.rows.get(0).put("201104", "1");
                return r.row("202101", yuan(acct.balanceFen), "202102", String.valueOf(acct.freeWithdrawals), "202103", "100");
            }
            case "TX05": {
                Account acct = account(arg(a, 0));
                String fee = acct.freeWithdrawals > 0 ? "0.00" : "2.00";
                Reply r = new Reply().fields(fee, "2.00", String.valueOf(acct.freeWithdrawals));
                if (fen(arg(a, 2)) > acct.balanceFen) r.reason = "账户余额不足";
                return r;
            }
            case "TX04": {
                Account acct = account(arg(a, 0), arg(a, 1));
                String pass = decrypt(acct, arg(a, 8));
                if (pass == null || !pass.equals(shared(acct).payPwd)) {
                    Reply r = Reply.fail("TX04001", "支付密码错误");
                    r.page = "0";
                    return r;
                }
                return withdraw(acct, arg(a, 6), fen(arg(a, 7)));
            }
            case "TX03": {
                Account acct = account(arg(a, 0), arg(a, 3));
                if ("3".equals(arg(a, 1))) {
                    for (Card c : cards(acct))
                        if (c.cardNo.equals(arg(a, 6)) || c.cardNo.equals(arg(a, 5).replace(" ", ""))) {
                            removeCard(acct, c);
                            return new Reply();
                        }
                    return Reply.fail("TX03002", "银行卡不存在");
                }
                String cardNo = arg(a, 6);
                if (!cardNo.matches("\\d{16,19}")) return Reply.fail("TX03001", "银行卡号不正确");
                for (Card c : cards(acct)) if (c.cardNo.equals(cardNo)) return Reply.fail("TX03003", "该银行卡已绑定");
                String bankCode = null;
                for (String[] w : WITHDRAW_BANKS) if (w[1].equals(arg(a, 4))) bankCode = w[2];
                if (bankCode == null) return Reply.fail("TX03004", "暂不支持该银行");
                addCard(acct, cardNo, bankCode, arg(a, 3));
                return new Reply();
            }
            case "TX06": {
                account(arg(a, 0));
                Reply r = new Reply();
                for (String[] w : WITHDRAW_BANKS) r.fields(w);
                return r;
            }
            default:
                return null;
        }
    }

    private Reply bills(Account acct, String kind, String begin, String end, int page, int size) {
        if (acct.loggedOut) return Reply.fail("BAL99999", "登录已失效，请重新登录");
        List<Bill> list = new ArrayList<>();
        for (Bill b : acct.bills) {
            String day = b.time.substring(0, 8);
            if (b.kind.equals(kind) || ("CX12".equals(kind) && !"CX13".equals(b.kind) && !"DFCX".equals(b.kind)))
                if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) list.add(b);
        }
        Reply r = new Reply();
        for (int i = (Math.max(page, 1) - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Bill b = list.get(i);
            r.fields(b.time, b.title, b.order, b.amount, b.state, "", "", "", "", "", b.order, "", b.type);
        }
        return r;
    }

    private Reply withdraw(Account acct, String cardNo, long fen) {
        Card card = null;
        for (Card c : cards(acct)) if (c.cardNo.equals(cardNo) || c.cardSn.equals(cardNo)) card = c;
        if (card == null) return Reply.fail("TX04002", "提现银行卡不存在");
        if (fen < 100) return Reply.fail("TX04003", "单笔提现不能少于1.00元");
        long fee = acct.freeWithdrawals > 0 ? 0 : 200;
        if (fen + fee > acct.balanceFen) {
            Reply r = Reply.fail("TX04004", "账户余额不足");
            r.page = "1";
            return r;
        }
        acct.balanceFen -= fen + fee;
        if (acct.freeWithdrawals > 0) acct.freeWithdrawals--;
        acct.bills.add(0, new Bill("CXTX", now(), "提现到" + card.bankName + "(" + last4(card.cardNo) + ")", next("W"),
                "-" + yuan(fen), "处理中", "05A"));
        return new Reply().fields(yuan(acct.balanceFen));
    }

    // ---------------------------------------------------------------- JSON operations

    private JsonObject json(String op, Map<String, String> in) {
        JsonObject out = new JsonObject(), map = new JsonObject();
        JsonArray list = new JsonArray();
        out.addProperty("operation", op);
        out.addProperty("resultCode", "0");
        out.addProperty("reason", "");
        switch (op) {
            case "money.smallMoney": {
                Account a = account(in.get("userNo"));
                String level = shared(a).realNameLevel;
                put(map, "realNameLevel", level, "balanceValue", yuan(a.balanceFen), "userGro", "001",
                        "limitAmount", "3".equals(level) ? "1000" : "2".equals(level) ? "10000" : "200000",
                        "totalAmount", String.valueOf(spentFen(a) / 100));
                break;
            }
            case "security.cipherCode": {
                Account a = account(in.get("userNo"));
                String key = digits(16);
                a.cipherKeys.add(key);
                put(map, "cipherCodeValue", key);
                break;
            }
            case "withdraw.queryBindCards": {
                Account a = account(in.get("userNo"));
                put(map, "atmMin", "100", "balanceValue", String.valueOf(a.balanceFen), "leftWdQty", String.valueOf(a.freeWithdrawals));
                for (Card c : cards(a))
                    if ("D".equals(c.dc)) list.add(obj("bankCode", c.bankCode, "bankName", c.bankName, "procEnc", c.cardSn, "cardNo", c.cardNo));
                break;
            }
            case "withdraw.withdraw": {
                Account a = account(in.get("userNo"));
                String pass = decrypt(a, in.get("password"));
                if (pass == null || !pass.equals(shared(a).payPwd)) return fail(out, "APPFRONT10001", "支付密码错误");
                Reply r = withdraw(a, in.get("procEnc"), num(in.get("amount"), 0));
                if (!"0".equals(r.code)) return fail(out, "APPFRONT10002", r.reason);
                put(map, "balanceValue", String.valueOf(a.balanceFen));
                break;
            }
            case "bank.queryBindCard": {
                Account a = account(in.get("userNo"));
                for (Card c : cards(a))
                    list.add(obj("cardNo", c.cardNo, "createTime", "", "bankTypeCode", c.bankCode, "bankTypeName", c.bankName,
                            "quickpayEnc", c.protocol, "mobileNo", c.shared.mobile, "bcmcCardSn", c.cardSn, "DC", c.dc));
                break;
            }
            case "bank.isQuickpaySupported": {
                Card c = card(owner(in.get("cardSn")), in.get("cardSn"));
                if (c == null) return fail(out, "APPFRONT20001", "银行卡不存在");
                put(map, "isSupport", bank(c.cardNo) == null ? "0" : bank(c.cardNo)[4], "channelCode", "QP" + c.bankCode);
                break;
            }
            case "bank.sendVerCode": {
                String mobile = in.get("mobileNo");
                if (mobile == null || !mobile.matches("1\\d{10}")) return fail(out, "APPFRONT20002", "手机号码不正确");
                String[] bank = bank(in.get("cardNo"));
                if (bank == null) return fail(out, "APPFRONT20003", "暂不支持该银行卡");
                if ("C".equals(bank[3]) && (empty(in.get("cvv2")) || empty(in.get("expirateDate"))))
                    return fail(out, "APPFRONT20004", "请填写信用卡有效期和安全码");
                String cdKey = next("K"), paymentSn = next("PS");
                sendSms(mobile, cdKey + "/" + paymentSn);
                put(map, "cdKey", cdKey, "paymentSn", paymentSn);
                break;
            }
            case "bank.openQuickPayProtocol": {
                Account a = account(in.get("userNo"));
                Card c = card(a, in.get("cardSn"));
                if (c == null) return fail(out, "APPFRONT20001", "银行卡不存在");
                if (!smsOk(in.get("cdKey"), in.get("paymentSn"), in.get("verifyCode")))
                    return fail(out, "APPFRONT20005", "短信验证码错误");
                c.shared.mobile = in.get("mobileNo");
                a.quickPay.put(c.cardNo, next("QP"));
                break;
            }
            case "bank.removeQuickPayProtocol":
            case "bank.deleteBankCard": {
                Account a = account(in.get("userNo"));
                boolean delete = "bank.deleteBankCard".equals(op);
                Card c = card(a, in.get(delete ? "bcmcCardSn" : "cardSn"));
                if (c == null) return fail(out, "APPFRONT20001", "银行卡不存在");
                String pass = decrypt(a, in.get(delete ? "payPassword" : "tradePass"));
                if (pass == null || !pass.equals(shared(a).payPwd)) return fail(out, "APPFRONT10001", "支付密码错误");
                if (delete) removeCard(a, c);
                else a.quickPay.remove(c.cardNo);
                break;
            }
            case "bank.matchValidateFactorRules": {
                Account a = account(in.get("userNo"));
                String cardNo = in.get("cardNo");
                String[] bank = bank(cardNo);
                if (bank == null) return fail(out, "APPFRONT20003", "暂不支持该银行卡");
                for (Card c : cards(a))
                    if (c.cardNo.equals(cardNo)) {
                        put(map, "bankTypeName", c.bankName, "bankTypeCode", c.bankCode, "dc", c.dc, "mobileNo", c.shared.mobile,
                                "bcmcCardSn", c.cardSn, "createTime", "");
                        out.addProperty("resultCode", "APPFRONT20049");
                        out.addProperty("reason", "该银行卡已绑定");
                        out.add("appMap", map);
                        out.add("appList", list);
                        return out;
                    }
                list.add(obj("bankTypeName", bank[2], "bankTypeCode", bank[1], "dc", bank[3], "channelCode", "QP" + bank[1]));
                list.add(obj("phone_no", "ABC".equals(bank[1]) ? "" : "1"));
                break;
            }
            case "bank.bindBankCard": {
                Account a = account(in.get("userNo"));
                String cardNo = in.get("bankCardNo");
                String[] bank = bank(cardNo);
                if (bank == null) return fail(out, "APPFRONT20003", "暂不支持该银行卡");
                if (!empty(in.get("verCode")) || !"ABC".equals(bank[1]))
                    if (!smsOk(in.get("cdKey"), in.get("paymentSn"), in.get("verCode")))
                        return fail(out, "APPFRONT20005", "短信验证码错误");
                for (Card c : cards(a)) if (c.cardNo.equals(cardNo)) return fail(out, "APPFRONT20006", "该银行卡已绑定");
                Card card = addCard(a, cardNo, bank[1], empty(in.get("mobileNo")) ? a.mobile : in.get("mobileNo"));
                if (!empty(in.get("verCode"))) a.quickPay.put(cardNo, next("QP"));
                WopayBackend.Account s = shared(a);
                s.realName = new String(Base64.getDecoder().decode(in.get("userName")), StandardCharsets.UTF_8);
                s.idNumber = in.get("idCardNo").toUpperCase(Locale.ROOT);
                if (s.realNameLevel.compareTo("1") > 0) s.realNameLevel = "1"; // "1": verified by a bank card
                put(map, "athSta", s.realNameLevel, "bcmcCardSn", card.cardSn);
                break;
            }
            default:
                return null;
        }
        out.add("appMap", map);
        out.add("appList", list);
        return out;
    }

    private static JsonObject fail(JsonObject out, String code, String reason) {
        out.addProperty("resultCode", code);
        out.addProperty("reason", reason);
        out.add("appMap", new JsonObject());
        out.add("appList", new JsonArray());
        return out;
    }

    // ---------------------------------------------------------------- state helpers

    private void seed(Account a) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        Coupon c = new Coupon("CP" + (serial++), "沃钱包电子消费券", digits(12), today, "20301231");
        c.shops.add(new String[]{"联通营业厅(中关村店)", "海淀区中关村大街1号", "010-10010", "09:00-21:00", "北京", "海淀区", "SH1", ""});
        c.shops.add(new String[]{"便利蜂(知春路店)", "海淀区知春路2号", "010-10011", "00:00-24:00", "北京", "海淀区", "SH2", ""});
        a.coupons.add(c);
    }

    private static WopayBackend wopay() {
        return StubServer.start().backend(WopayBackend.class);
    }

    /** The account back end's account of this user (made, with pay password 123456, when it has none yet). */
    private static WopayBackend.Account shared(Account a) {
        WopayBackend.Account s = wopay().account(a.mobile);
        return s != null ? s : wopay().addAccount(a.mobile, null, "123456");
    }

    private static List<Card> cards(Account a) {
        List<Card> list = new ArrayList<>();
        for (WopayBackend.Card c : shared(a).cards) list.add(new Card(c, a.quickPay.get(c.cardNo)));
        return list;
    }

    private static Card addCard(Account a, String cardNo, String bankCode, String mobile) {
        WopayBackend.Card c = wopay().addCard(shared(a), cardNo, bankCode);
        c.mobile = mobile;
        return new Card(c, "");
    }

    private static void removeCard(Account a, Card c) {
        shared(a).cards.remove(c.shared);
        a.quickPay.remove(c.cardNo);
    }

    private Account owner(String cardSn) {
        for (Account a : accounts.values()) for (Card c : cards(a)) if (c.cardSn.equals(cardSn)) return a;
        return null;
    }

    private static Card card(Account a, String cardSn) {
        if (a != null) for (Card c : cards(a)) if (c.cardSn.equals(cardSn)) return c;
        return null;
    }

    private static GiftCard giftCard(Account a, String order) {
        for (GiftCard g : a.giftCards) if (g.order.equals(order)) return g;
        return null;
    }

    private static String[] product(String code) {
        for (String[] p : PRODUCTS) if (p[0].equals(code)) return p;
        return null;
    }

    private static String[] bank(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) return null;
        for (String[] b : BANKS) if (cardNo.startsWith(b[0])) return b;
        return null;
    }

    private static long spentFen(Account a) {
        long fen = 0;
        for (Deal d : a.payDeals) if ("S".equals(d.state)) fen += d.fen;
        return fen;
    }

    private void sendSms(String mobile, String key) {
        String code = digits(6);
        smsCodes.put(key, code);
        lastSms.put(mobile, code);
    }

    private boolean smsOk(String cdKey, String paymentSn, String code) {
        String sent = smsCodes.get(cdKey + "/" + paymentSn);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(cdKey + "/" + paymentSn);
        return true;
    }

    /** MD5 hex a PassGuard field sent, trying the cipher keys handed out here and by MM10 (WopayBackend), and none. */
    private String decrypt(Account a, String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        List<String> keys = new ArrayList<>(a.cipherKeys);
        keys.addAll(wopay().cipherKeys());
        keys.add("");
        for (String key : keys) {
            try {
                byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
                String plain = new String(c.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
                if (plain.matches("[0-9a-f]{32}")) return plain;
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    private Map<String, String> pageRow(int total, int size) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("301101", String.valueOf(total));
        row.put("301102", String.valueOf(size));
        row.put("301103", String.valueOf(Math.max(1, (total + size - 1) / size)));
        return row;
    }

    private String next(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + (serial++);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String last4(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String arg(List<String> a, int i) {
        return i < a.size() ? a.get(i) : "";
    }

    private static void put(JsonObject map, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) map.addProperty(kv[i], kv[i + 1]);
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        put(o, kv);
        return o;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
