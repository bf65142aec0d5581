/*
 * STAND-IN for the wallet's (com.unicom.wopay) account back end: the XML operations POSTed to
 * .../askAccount.action?operation=OP (request: <inputdatas>..<operation>OP</operation>..<col param_id="1011nn">arg</col>;
 * reply: <outputdatas><resultinfo><resultcode/><reason/></resultinfo><results><result set_id="201"><row><col param_id="2011nn">),
 * the JSON operation ZHT01 (JsonHttpClient) and the "common.do" JSON operations of NetWorkManager (body "WOPAY" + the
 * Bangcle stand-in's Base64 of "F" + JSON). State in memory: accounts (mobile, user number, login and pay password
 * hashes, real name, ID, real-name level, security question), bound cards, SMS codes, cipher keys, sessions.
 * Passwords arrive as the PassGuard stand-in gives them: MD5 hex, or MD5 hex encrypted with a cipher key MM10 handed out.
 * Other parts reach the same state through the public methods (account, accountByUser, cards, addAccount, addCard).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class WopayBackend implements StubServer.Backend {

    public static final class Account {
        public String mobile, userNumber, loginPwd = "", payPwd = "", realName = "", idNumber = "";
        public String realNameLevel = "3", userState = "1", questionId = "", question = "", answer = "";
        public String email = "", exUserId = "", agreementId = "", photoStatus = "", sex = "1";
        public final List<Card> cards = new ArrayList<>();
    }

    public static final class Card {
        public String cardNo, bankCode, bankName, cardType = "1", mobile, protocol, isDefault = "0";
    }

    /** One bank this stand-in supports: code, number, name, card types ("D" debit, "C" credit). */
    private static final String[][] BANKS = {
        {"ICBC", "102", "中国工商银行", "621226"}, {"ABC", "103", "中国农业银行", "622848"},
        {"BOC", "104", "中国银行", "621661"}, {"CCB", "105", "中国建设银行", "621700"},
        {"CMB", "308", "招商银行", "621483"}};

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> sms = new LinkedHashMap<>(); // mobile -> {index, code}
    private final Map<String, String[]> binding = new LinkedHashMap<>(); // KJCZ03 serial -> {mobile, name, id}
    private final List<String> cipherKeys = new ArrayList<>();
    private final Map<String, String> sessions = new LinkedHashMap<>(); // sessionId -> mobile
    private final List<String> ops = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private int serial = 1000;

    public WopayBackend() {
        Account a = addAccount("18612345678", "abc12345", "135790");
        a.realName = "张三";
        a.idNumber = "11010519491231002X";
        a.realNameLevel = "1";
        a.questionId = "1";
        a.question = "您母亲的姓名是？";
        a.answer = md5("李四");
        addCard(a, "6222020200112233445", "ICBC");
    }

    // ---------------------------------------------------------------- state other parts and tests use

    /** A new account with plain login and pay passwords (stored as MD5 hex, like the keyboard sends them). */
    public synchronized Account addAccount(String mobile, String loginPassword, String payPassword) {
        Account a = new Account();
        a.mobile = mobile;
        a.userNumber = "U" + mobile;
        a.loginPwd = loginPassword == null ? "" : md5(loginPassword);
        a.payPwd = payPassword == null ? "" : md5(payPassword);
        accounts.put(mobile, a);
        return a;
    }

    public synchronized Card addCard(Account a, String cardNo, String bankCode) {
        Card c = new Card();
        c.cardNo = cardNo;
        c.bankCode = bankCode;
        c.bankName = bank(bankCode)[2];
        c.mobile = a.mobile;
        c.protocol = "P" + (++serial);
        if (a.cards.isEmpty()) c.isDefault = "1";
        a.cards.add(c);
        return c;
    }

    public synchronized Account account(String mobile) {
        return mobile == null ? null : accounts.get(mobile.replace(" ", ""));
    }

    public synchronized Account accountByUser(String userNumber) {
        for (Account a : accounts.values()) if (a.userNumber.equals(userNumber)) return a;
        return null;
    }

    public synchronized List<Card> cards(String mobile) {
        Account a = account(mobile);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.cards);
    }

    /** The last SMS code sent to a mobile ({index, code}), as the user would read it. */
    public synchronized String[] sms(String mobile) {
        return sms.get(mobile.replace(" ", ""));
    }

    /** The cipher keys MM10 handed out (the keyboard encrypts passwords with them). */
    public synchronized List<String> cipherKeys() {
        return new ArrayList<>(cipherKeys);
    }

    /** Operations received, in order (e.g. "DL04", "account.queryRealNameStatus"). */
    public List<String> ops() {
        synchronized (ops) { return new ArrayList<>(ops); }
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public boolean handle(StubServer.Request req, StubServer.Response res) throws IOException {
        String path = req.path;
        String op = req.param("operation");
        if (path.endsWith("/payFront2/common.do")) {
            String text = new String(req.body, StandardCharsets.UTF_8).trim();
            if (!text.startsWith("WOPAY")) return false;
            String json = new String(Base64.getDecoder().decode(text.substring(5)), StandardCharsets.UTF_8);
            if (json.startsWith("F")) json = json.substring(1);
            JsonObject in = JsonParser.parseString(json).getAsJsonObject();
            String code = str(in, "operation");
            String reply;
            synchronized (this) { reply = common(code, map(in.getAsJsonObject("appMap"))); }
            if (reply == null) return false;
            ops.add(code);
            res.json(reply);
            return true;
        }
        if ("ZHT01".equals(op) && path.contains("ZhtService")) {
            JsonObject in = JsonParser.parseString(new String(req.body, Charset.forName("GB2312"))).getAsJsonObject();
            ops.add(op);
            synchronized (this) { res.json(zht01(map(in.getAsJsonObject("appMap")))); }
            return true;
        }
        if (op == null || !path.contains("askAccount.action")) return false;
        String head = new String(req.body, 0, Math.min(120, req.body.length), StandardCharsets.ISO_8859_1);
        String xml = new String(req.body, head.contains("GB2312") ? Charset.forName("GB2312") : StandardCharsets.UTF_8);
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("<col[^>]*>(.*?)</col>", Pattern.DOTALL).matcher(xml);
        while (m.find()) args.add(unescape(m.group(1)));
        String reply;
        synchronized (this) { reply = xml(op, args); }
        if (reply == null) return false;
        ops.add(op);
        if (head.contains("GB2312")) {
            res.contentType = "text/xml; charset=GB2312";
            res.body = reply.getBytes(Charset.forName("GB2312"));
        } else {
            res.xml(reply);
        }
        return true;
    }

    // ---------------------------------------------------------------- XML operations

    private String xml(String op, List<String> a) {
        Account acc;
        switch (op) {
            case "YZ07": { // register SMS: mobile, type ("zc" new wallet, "jh" activate a pre-registered one)
                acc = account(a.get(0));
                if ("zc".equals(arg(a, 1)) && acc != null && "1".equals(acc.userState)) return fail("-10520104", "该手机号已开通沃钱包");
                return ok(row("201101", sendSms(a.get(0)), "201102", a.get(0).replace(" ", "")));
            }
            case "YZ11": // SMS code: mobile, business type
                if (account(a.get(0)) == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", sendSms(a.get(0))));
            case "MM10": { // cipher key for the keyboard
                String key = Long.toHexString(random.nextLong() | 1L << 62);
                cipherKeys.add(key);
                return ok(row("201101", key));
            }
            case "JH01": { // open wallet: mobile, email, login pass, pay pass, name, id, -, servType, sms index, sms code
                String mobile = a.get(0).replace(" ", "");
                if (!smsOk(mobile, a.get(8), a.get(9))) return fail("-10510001", "短信验证码错误");
                acc = account(mobile);
                if (acc != null && "1".equals(acc.userState)) return fail("-10520104", "该手机号已开通沃钱包");
                if (acc == null) acc = addAccount(mobile, null, null);
                acc.loginPwd = pwd(a.get(2));
                acc.payPwd = pwd(a.get(3));
                acc.userState = "1";
                sms.remove(mobile);
                return ok(row("201101", acc.userNumber));
            }
            case "CX05": { // account by mobile ("2") or user number
                acc = "2".equals(a.get(0)) ? account(a.get(1)) : accountByUser(a.get(1));
                if (acc == null) acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", acc.userNumber, "201102", acc.realName, "201103", "0.00",
                        "201104", acc.mobile, "201107", acc.cards.isEmpty() ? "0" : "1"));
            }
            case "DL04": { // login: minType, passType, mobile, password, ...
                acc = account(a.get(2));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!acc.loginPwd.equals(pwd(a.get(3)))) return fail("-10520101", "登录密码错误");
                String session = "S" + (++serial), sso = "SSO" + serial;
                sessions.put(session, acc.mobile);
                String real = acc.realName.isEmpty() ? "0" : "1";
                Map<String, String> r1 = row("201101", acc.userNumber, "201102", acc.mobile, "201103", acc.realName,
                        "201104", acc.idNumber, "201105", "", "201106", acc.sex, "201107", "", "201108", session,
                        "201109", session, "201110", sso, "201111", real, "201112", "", "201113", acc.payPwd.isEmpty() ? "0" : "1",
                        "201114", real, "201115", acc.userState, "201116", mask(acc.mobile), "201117", acc.realNameLevel,
                        "201118", "", "201119", "", "201120", "A" + acc.userNumber, "201121", "0", "201122", "",
                        "201123", acc.email, "201124", "", "201125", "");
                return ok(r1, row("301101", "0", "301102", "0", "301103", "", "301104", "0", "301105", "0", "301110", ""));
            }
            case "CX03": { // security question: type, mobile
                acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", acc.mobile, "201102", acc.question, "201104", acc.questionId));
            }
            case "CX23": { // bank card bound: user number or mobile -> "1"/"0"
                acc = find(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", acc.cards.isEmpty() ? "0" : "1"));
            }
            case "KJSZ03": // bound mobile
                acc = account(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", acc.mobile));
            case "KJCZ08": { // bound cards for password retrieval: user number or mobile
                acc = find(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Card c : acc.cards)
                    rows.add(row("201101", c.cardType, "201102", tail(c.cardNo), "201103", c.bankCode, "201104", c.protocol, "201105", c.bankName));
                return ok(rows);
            }
            case "KJCZ09": { // does card belong to user: user number, card number -> "1"/"0"
                acc = find(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", card(acc, a.get(1)) != null ? "1" : "0"));
            }
            case "MM09": { // reset login password by question: type, mobile, question id, answer, new password
                acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!answerOk(acc, a.get(2), a.get(3))) return fail("-10530002", "安全问题答案错误");
                acc.loginPwd = pwd(a.get(4));
                return ok();
            }
            case "MM16": { // reset login password by SMS: mobile, user number, code, index, new password
                acc = account(a.get(0));
                if (acc == null) acc = accountByUser(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!smsOk(acc.mobile, a.get(3), a.get(2))) return fail("-10510001", "短信验证码错误");
                acc.loginPwd = pwd(a.get(4));
                sms.remove(acc.mobile);
                return ok();
            }
            case "MM18": { // reset login password by ID and card: mobile, user number, -, -, -, new password, id, -, name(b64), .., card
                acc = account(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!idCardOk(acc, a.get(6), a.get(13))) return fail("-10530003", "身份信息与银行卡不匹配");
                acc.loginPwd = pwd(a.get(5));
                return ok();
            }
            case "MM05": { // check security answer (+ SMS): type, mobile, question id, answer, code, index
                acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!arg(a, 4).isEmpty() && !smsOk(acc.mobile, arg(a, 5), arg(a, 4))) return fail("-10510001", "短信验证码错误");
                if (!answerOk(acc, a.get(2), a.get(3))) return fail("-10530002", "安全问题答案错误");
                return ok(row("201101", "1"));
            }
            case "MM04": { // reset pay password by question: type, mobile, question id, answer, new password
                acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!answerOk(acc, a.get(2), a.get(3))) return fail("-10530002", "安全问题答案错误");
                acc.payPwd = pwd(a.get(4));
                return ok();
            }
            case "MM17": { // reset pay password by ID and card: mobile, card, -, -, -, new password, id, user, name(b64), code, index, card
                acc = account(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                String cardNo = arg(a, 11).isEmpty() ? a.get(1) : a.get(11);
                if (!idCardOk(acc, a.get(6), cardNo)) return fail("-10530003", "身份信息与银行卡不匹配");
                acc.payPwd = pwd(a.get(5));
                return ok();
            }
            case "MM02": { // change password: "1" login / "2" pay, login name or account id, user id, old, new
                acc = find(a.get(2));
                if (acc == null) acc = find(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                boolean login = "1".equals(a.get(0));
                if (!(login ? acc.loginPwd : acc.payPwd).equals(pwd(a.get(3)))) return fail("-10520102", "原密码错误");
                if (login) acc.loginPwd = pwd(a.get(4)); else acc.payPwd = pwd(a.get(4));
                return ok();
            }
            case "CX19": { // account details after a password change
                acc = find(a.get(0));
                if (acc == null) return fail("-10520103", "用户不存在");
                return ok(row("201101", acc.mobile, "201102", acc.mobile, "201103", "联通", "201104", acc.realName,
                        "201105", acc.idNumber, "201106", acc.mobile, "201107", acc.email, "201108", "0", "201109", "1"));
            }
            case "MM07": { // change question: type, mobile, old id, old answer, new question id, new answer
                acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                if (!acc.answer.isEmpty() && !answerOk(acc, a.get(2), a.get(3))) return fail("-10530002", "原安全问题答案错误");
                if (!a.get(4).equals(acc.questionId)) acc.question = "";
                acc.questionId = a.get(4);
                acc.answer = a.get(5).matches("[0-9a-f]{32}") ? a.get(5) : md5(a.get(5));
                return ok();
            }
            case "KJCZ02": { // bound cards: user number, mobile, ...
                acc = find(a.get(0));
                if (acc == null) acc = account(a.get(1));
                if (acc == null) return fail("-10520103", "用户不存在");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Card c : acc.cards)
                    rows.add(row("201101", c.cardType, "201102", tail(c.cardNo), "201103", c.bankCode, "201104", c.protocol,
                            "201109", c.isDefault, "201110", acc.realName, "201111", acc.idNumber, "201115", "1",
                            "201116", c.bankName, "201117", bank(c.bankCode)[1]));
                return ok(rows);
            }
            case "KJJB": { // unbind: protocol, pay password
                for (Account x : accounts.values()) for (Card c : x.cards) if (c.protocol.equals(a.get(0))) {
                    if (!x.payPwd.equals(pwd(a.get(1)))) return fail("-10520105", "支付密码错误");
                    x.cards.remove(c);
                    if (!x.cards.isEmpty() && "1".equals(c.isDefault)) x.cards.get(0).isDefault = "1";
                    return ok();
                }
                return fail("-10540001", "银行卡不存在");
            }
            case "CX20": { // other wallets under one real name: name(b64), id, mobile
                String id = a.get(1).toUpperCase();
                List<Account> same = new ArrayList<>();
                for (Account x : accounts.values()) if (id.equalsIgnoreCase(x.idNumber) && !x.mobile.equals(a.get(2).replace(" ", ""))) same.add(x);
                if (same.isEmpty()) return ok(row("201101", "1"));
                List<Map<String, String>> rows = new ArrayList<>();
                rows.add(row("201101", String.valueOf(same.size()), "201102", "1"));
                for (Account x : same) rows.add(row("301101", x.userNumber, "301102", x.mobile));
                return ok(rows);
            }
            case "KJCZ06": { // card BIN: mobile, -, card number
                String[] b = bankOfCard(a.get(2));
                if (b == null) return fail("-10540002", "暂不支持该银行卡");
                return ok(row("201101", b[0], "201102", b[0], "201103", "A01", "201104", "KJ" + b[1], "201106", "2", "201107", b[2], "201108", b[1]));
            }
            case "KJCZ01": { // banks for quick pay
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] b : BANKS) {
                    rows.add(row("201101", b[1], "201102", "", "201103", "A01", "201104", b[2], "201105", b[0], "201106", "KJ" + b[1], "201107", b[0], "201108", "2"));
                    rows.add(row("201101", b[1], "201102", "", "201103", "A02", "201104", b[2], "201105", b[0], "201106", "KJ" + b[1], "201107", b[0], "201108", "3"));
                }
                return ok(rows);
            }
            case "KJSMS": { // SMS for binding a card: user number, user name, -, mobile, ...
                String mobile = a.get(3).replace(" ", "");
                return ok(row("201102", sendSms(mobile), "201103", "T" + (++serial), "201104", mobile));
            }
            case "KJCZ03": { // check the card and send the SMS for binding: bizType, name(b64), user, card, mobile, ...
                if (bankOfCard(a.get(3)) == null) return fail("-10540002", "暂不支持该银行卡");
                String index = sendSms(a.get(4)), t = "T" + (++serial);
                binding.put(t, new String[] {a.get(4).replace(" ", ""), b64(a.get(1)), a.get(5)});
                return ok(row("201102", index, "201103", t, "201104", a.get(4).replace(" ", "")));
            }
            case "KJCZ04": { // bind with SMS code: bizType, serial, user number, -, bank, pay password, sms, user, -, card, product
                acc = find(a.get(2));
                if (acc == null) return fail("-10520103", "用户不存在");
                String[] b = binding.get(a.get(1));
                if (b == null) return fail("-10510001", "短信验证码错误");
                return bind(acc, a.get(9), a.get(5), b[0], a.get(6), b[1], b[2]);
            }
            case "KJCZ05": { // sign: bizType, name(b64), user number, card, mobile, id, ..., sms(12), ..., pay password(17)
                acc = find(a.get(2));
                if (acc == null) return fail("-10520103", "用户不存在");
                return bind(acc, a.get(3), a.get(17), a.get(4), a.get(12), b64(a.get(1)), a.get(5));
            }
            case "XY10": { // banks for real name by card
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] b : BANKS)
                    rows.add(row("201101", "A01", "201102", b[0], "201104", b[2], "201105", b[0], "201106", b[2], "201108", "1"));
                rows.add(row("201101", "")); // the screen drops the last row
                return ok(rows);
            }
            case "XY11": { // does the card belong to the chosen bank: card, bank id -> "1", or "0" and a message
                String[] b = bankOfCard(a.get(0));
                if (b == null) return ok(row("201101", "0", "201102", "暂不支持该银行卡"));
                return b[0].equals(a.get(1)) ? ok(row("201101", "1")) : ok(row("201101", "0", "201102", "卡号与所选银行不符"));
            }
            case "XY09": { // real name by card (through CustomerHttpClient): name(b64), user, card, mobile, id, ...
                acc = find(a.get(1));
                if (acc == null) acc = account(a.get(3));
                if (acc == null) return fail("-10520103", "用户不存在");
                String id = a.get(4).toUpperCase();
                if (!id.matches("\\d{17}[\\dX]")) return ok(row("201101", "0", "201102", "身份证号码有误"));
                for (Account x : accounts.values())
                    if (x != acc && id.equals(x.idNumber)) return ok(row("201101", "0", "201102", "该身份证已认证其他账户"));
                acc.realName = b64(a.get(0));
                acc.idNumber = id;
                upgrade(acc, "1");
                if (card(acc, a.get(2)) == null) addCard(acc, a.get(2), bankOfCard(a.get(2)) == null ? "ICBC" : bankOfCard(a.get(2))[0]);
                return ok(row("201101", "1", "201102", "认证成功"));
            }
            case "BH01": // heartbeat: session, sso
                return sessions.containsKey(a.get(0)) ? ok(row("201101", "1")) : fail("-2100", "会话已失效");
            case "DC02": // logout: session
                sessions.remove(a.get(0));
                return ok();
            default:
                return null; // another part's operation
        }
    }

    /** Binds a card; the SMS code must be the one sent to the mobile the card was checked with. */
    private String bind(Account acc, String cardNo, String payPassword, String mobile, String smsCode, String name, String id) {
        if (!acc.payPwd.isEmpty() && !acc.payPwd.equals(pwd(payPassword))) return fail("-10520105", "支付密码错误");
        String[] code = sms.get(mobile.replace(" ", ""));
        if (code == null || !code[1].equals(smsCode)) return fail("-10510001", "短信验证码错误");
        String[] b = bankOfCard(cardNo);
        if (b == null) return fail("-10540002", "暂不支持该银行卡");
        if (card(acc, cardNo) != null) return fail("-10540003", "该银行卡已绑定");
        if (name != null && acc.realName.isEmpty()) { acc.realName = name; acc.idNumber = id.toUpperCase(); }
        if (acc.payPwd.isEmpty()) acc.payPwd = pwd(payPassword);
        addCard(acc, cardNo, b[0]);
        upgrade(acc, "1");
        return ok(row("201101", acc.userNumber, "201102", acc.realName, "201107", "1"));
    }

    // ---------------------------------------------------------------- JSON operations

    private String zht01(Map<String, String> in) { // bind the wallet to the calling program's user
        Account acc = accountByUser(in.get("userNo"));
        if (acc == null) {
            for (Account x : accounts.values()) if (x.exUserId.equals(in.get("externalUserId")) && !x.exUserId.isEmpty()) acc = x;
        }
        if (acc == null) return json("-10520103", "用户不存在", null, null);
        if (!acc.loginPwd.equals(pwd(in.get("loginPwd")))) return json("-10520101", "登录密码错误", null, null);
        if (!acc.agreementId.isEmpty() && acc.exUserId.equals(in.get("externalUserId"))) return json("WZF108", "已绑定", row(), null);
        acc.exUserId = in.get("externalUserId") == null ? "" : in.get("externalUserId");
        acc.agreementId = "AG" + (++serial);
        return json("0", "", row("agreementId", acc.agreementId), null);
    }

    private String common(String code, Map<String, String> in) {
        Account acc = accountByUser(in.get("userNo"));
        switch (code) {
            case "bank.querySupportedBank": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] b : BANKS) {
                    list.add(row("BankTypeCode", b[1], "DC", "D", "bankTypeName", b[2]));
                    list.add(row("BankTypeCode", b[1], "DC", "C", "bankTypeName", b[2]));
                }
                return json("0", "", row(), list);
            }
            case "account.queryRealNameStatus":
                if (acc == null) return json("-10520103", "用户不存在", null, null);
                return json("0", "", row("realNameLevel", acc.realNameLevel, "idntifiedPhotoStatus", acc.photoStatus,
                        "isHaveCust", acc.realName.isEmpty() ? "0" : "1", "realName", acc.realName, "idCardNo", acc.idNumber), null);
            case "account.realNamePreVerify": {
                if (acc == null) return json("-10520103", "用户不存在", null, null);
                String id = in.get("idCardNo");
                if (id != null) {
                    id = id.toUpperCase();
                    for (Account x : accounts.values())
                        if (x != acc && id.equals(x.idNumber)) return json("CIF17153", "该证件号下已有其他账户", row("realNameLevel", acc.realNameLevel), null);
                    if (!id.matches("\\d{17}[\\dX]")) return json("CIF10001", "证件号码有误", null, null);
                    acc.idNumber = id;
                    acc.realName = b64(in.get("custName"));
                    upgrade(acc, "2");
                }
                return json("0", "", row("realNameLevel", acc.realNameLevel), null);
            }
            case "account.QueryUserNum": {
                acc = accountByUser(in.get("userId"));
                List<Map<String, String>> list = new ArrayList<>();
                for (Account x : accounts.values())
                    if (x != acc && x.idNumber.equalsIgnoreCase(in.get("idNo"))) list.add(row("userId", x.userNumber, "loginId", x.mobile));
                if (list.size() >= 5) return json("APPFRONT20045", "用户数已达上限", row(), list);
                return json("0", "", row(), list);
            }
            case "account.customerMerge": {
                Account merged = accountByUser(in.get("mergedUserNo"));
                if (acc == null || merged == null) return json("-10520103", "用户不存在", null, null);
                if (!merged.payPwd.equals(pwd(in.get("payPassword")))) return json("-10520105", "支付密码错误", null, null);
                acc.realName = b64(in.get("userName"));
                acc.idNumber = in.get("idCardNo") == null ? acc.idNumber : in.get("idCardNo").toUpperCase();
                upgrade(acc, merged.realNameLevel);
                for (Card c : merged.cards) if (card(acc, c.cardNo) == null) acc.cards.add(c);
                merged.cards.clear();
                merged.idNumber = "";
                return json("0", "", row("realNameLevel", acc.realNameLevel), null);
            }
            case "account.idntifiedPhoto": {
                if (acc == null) return json("-10520103", "用户不存在", null, null);
                String front = in.get("frontPhoto"), back = in.get("backPhoto");
                for (Map.Entry<String, String> e : in.entrySet()) {
                    if (front == null && e.getKey().toLowerCase().contains("front")) front = e.getValue();
                    if (back == null && e.getKey().toLowerCase().contains("back")) back = e.getValue();
                }
                if (front == null || front.isEmpty() || back == null || back.isEmpty()) return json("CIF10002", "请上传身份证正反面照片", null, null);
                acc.photoStatus = "0";
                return json("0", "", row("idntifiedPhotoStatus", "0"), null);
            }
            default:
                return null; // another part's operation
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Real-name levels: "3" none, "2" name and ID, "1" bank card, "0" ID photos approved; lower is higher. */
    private static void upgrade(Account a, String level) {
        if (level.compareTo(a.realNameLevel) < 0) a.realNameLevel = level;
    }

    private Account find(String userOrMobile) {
        Account a = accountByUser(userOrMobile);
        return a != null ? a : account(userOrMobile);
    }

    private static Card card(Account a, String cardNo) {
        for (Card c : a.cards) if (c.cardNo.equals(cardNo.replace(" ", ""))) return c;
        return null;
    }

    private boolean idCardOk(Account a, String id, String cardNo) {
        return a.idNumber.equalsIgnoreCase(id) && card(a, cardNo) != null;
    }

    private static boolean answerOk(Account a, String questionId, String answer) {
        if (a.answer.isEmpty() || !a.questionId.equals(questionId) || answer == null) return false;
        return a.answer.equals(answer) || a.answer.equals(md5(answer));
    }

    private String sendSms(String mobile) {
        String index = String.valueOf(++serial);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile.replace(" ", ""), new String[] {index, code});
        return index;
    }

    private boolean smsOk(String mobile, String index, String code) {
        String[] s = sms.get(mobile.replace(" ", ""));
        return s != null && s[0].equals(index) && s[1].equals(code == null ? "" : code.replace(" ", ""));
    }

    /** A password as stored (MD5 hex): MD5 hex as sent, or decrypted with a cipher key handed out, or MD5 of plain text. */
    private String pwd(String given) {
        if (given == null) return "";
        if (given.matches("[0-9a-f]{32}")) return given;
        List<String> keys = new ArrayList<>(cipherKeys);
        keys.add("");
        for (String key : keys) {
            try {
                byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
                String plain = new String(c.doFinal(Base64.getDecoder().decode(given)), StandardCharsets.UTF_8);
                if (plain.matches("[0-9a-f]{32}")) return plain;
            } catch (Exception e) {
                // not this key
            }
        }
        return md5(given);
    }

    private static String[] bank(String code) {
        for (String[] b : BANKS) if (b[0].equals(code) || b[1].equals(code)) return b;
        return new String[] {code, "000", code, ""};
    }

    private static String[] bankOfCard(String cardNo) {
        String c = cardNo == null ? "" : cardNo.replace(" ", "");
        if (!c.matches("\\d{16,19}")) return null;
        for (String[] b : BANKS) if (c.startsWith(b[3])) return b;
        return BANKS[(c.charAt(c.length() - 1) - '0') % BANKS.length];
    }

    private static String b64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s == null ? "" : s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String arg(List<String> a, int i) {
        return i < a.size() && a.get(i) != null ? a.get(i) : "";
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    @SafeVarargs
    private static String ok(Map<String, String>... rows) {
        List<Map<String, String>> list = new ArrayList<>();
        Collections.addAll(list, rows);
        return ok(list);
    }

    private static String ok(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder(head("0", ""));
        sb.append("<results>");
        String set = null;
        for (Map<String, String> r : rows) {
            String s = r.isEmpty() ? "201" : r.keySet().iterator().next().substring(0, 3);
            if (!s.equals(set)) {
                if (set != null) sb.append("</result>");
                sb.append("<result set_id=\"").append(s).append("\">");
                set = s;
            }
            sb.append("<row>");
            for (Map.Entry<String, String> e : r.entrySet())
                sb.append("<col param_id=\"").append(e.getKey()).append("\">").append(escape(e.getValue())).append("</col>");
            sb.append("</row>");
        }
        if (set != null) sb.append("</result>");
        return sb.append("</results></outputdatas>").toString();
    }

    private static String fail(String code, String reason) {
        return head(code, reason) + "</outputdatas>";
    }

    private static String head(String code, String reason) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><outputdatas><resultinfo><resultcode>" + code
                + "</resultcode><reason>" + escape(reason) + "</reason><resultpage>1</resultpage></resultinfo>";
    }

    private static String json(String code, String reason, Map<String, String> appMap, List<Map<String, String>> appList) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("reason", reason);
        m.put("appMap", appMap);
        m.put("appList", appList == null ? new ArrayList<>() : appList);
        return new Gson().toJson(m);
    }

    private static Map<String, String> map(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        if (o != null) for (String k : o.keySet()) m.put(k, o.get(k).isJsonNull() ? null : o.get(k).getAsString());
        return m;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String hex(String alg, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
