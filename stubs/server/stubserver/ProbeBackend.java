/*
 * STAND-IN for the network probe's servers, which can't be had: the business server
 * (getserverinfo.fcgi: log-server address and account, traffic-coin check and flow; BusinessSvcV2Http.fcgi:
 * the probe's config and the log MD5 check), the traffic-coin server (:8999/jf/signLogin.action), the HTTP
 * speed-test page, and (FtpStandIn) the FTP speed-test and log servers. It keeps the config, the coin grants and
 * the received logs in memory and computes each reply from the request and that state. It points the probe's
 * FTP client and ping at this machine through the settings viki.ftp.host/port and viki.ping/viki.ping.host.
 */
package stubserver;

import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ProbeBackend implements StubServer.Backend {
    static final int SVRINFO_OK = 0x10A1011B, SVRINFO_FAIL = 0x10A1021B;
    static final int CONFIG_OK = 0x100110A0, CONFIG_FAIL = 0x100120A0;
    static final int DATA_EXIST = 0x20007, SERVICE_ACCEPT = 0x20004;

    public final FtpStandIn ftp;
    /** the probe config the business server hands out (HttpDeplaoy fields) */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** traffic-coin grants waiting to be received */
    public int coinGrants = 1;
    /** imeis whose coin receipt was reported */
    public final Map<String, Integer> flowReports = new LinkedHashMap<>();

    public ProbeBackend() {
        try {
            ftp = new FtpStandIn();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ftp.addAccount("ftpuser", "FTP_PASSWORD");
        ftp.addAccount("loguser", "LOG_PASSWORD");
        config.put("allowed", 1);
        config.put("app_data", 1);
        config.put("everyday_upload", 1);
        config.put("cs_24hour", "8;9;10;11;12;13;14;15;16;17;18");
        config.put("ps_24hour", "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23");
        config.put("idle_interval", 30);
        config.put("cs_interval", 5);
        config.put("ps_interval", 5);
        config.put("interval", 120);
        config.put("unit", 30);
        config.put("weak_cover_2g", -95);
        config.put("weak_cover_2g_last", 20);
        config.put("weak_cover_3g", -100);
        config.put("weak_cover_3g_last", 25);
        config.put("weak_cover_4g", -115);
        config.put("weak_cover_4g_last", 30);
        config.put("offline_2g", 10);
        config.put("offline_3g", 12);
        config.put("offline_4g", 14);
        config.put("offline_dedicated", 8);
        config.put("file_size", 200);
        pointProbeHere();
    }

    /** Points the probe's FTP client and ping at this machine's stand-ins. */
    public void pointProbeHere() {
        System.setProperty("viki.ftp.host", "127.0.0.1");
        System.setProperty("viki.ftp.port", String.valueOf(ftp.port()));
        System.setProperty("viki.ping.host", "127.0.0.1");
        String dir = new File(ProbeBackend.class.getClassLoader().getResource("stubserver/PingStandIn.class").getPath())
                .getParentFile().getParent();
        System.setProperty("viki.ping", System.getProperty("java.home") + "/bin/java -cp " + dir + " stubserver.PingStandIn");
    }

    @Override
    public boolean handle(StubServer.Request req, StubServer.Response res) {
        String action = req.param("action");
        if (req.path.equals("/cgi-bin/getserverinfo.fcgi")) {
            JsonObject o = new JsonObject();
            if ("getserver".equals(action)) {
                boolean ok = "4".equals(req.param("type"));
                o.addProperty("err_code", ok ? SVRINFO_OK : SVRINFO_FAIL);
                if (ok) {
                    o.addProperty("ipaddr", req.host);
                    o.addProperty("port", ftp.port());
                    o.addProperty("account", "loguser");
                    o.addProperty("password", "LOG_PASSWORD");
                }
            } else if ("getFlow".equals(action) || "check_log".equals(action)) {
                String imei = req.param("imei");
                boolean known = imei != null && !imei.isEmpty();
                if ("getFlow".equals(action) && known) flowReports.merge(imei, 1, Integer::sum);
                if ("getFlow".equals(action)) o.addProperty("success", known);
                else o.addProperty("err_code", known && coinGrants > 0 ? 0 : 1);
            } else {
                return false;
            }
            res.json(o.toString());
            return true;
        }
        if (req.path.equals("/cgi-bin/BusinessSvcV2Http.fcgi")) {
            JsonObject o = new JsonObject();
            if ("getParam".equals(action)) {
                String msisdn = req.param("msisdn"), ver = req.param("ver");
                boolean ok = msisdn != null && !msisdn.isEmpty() && ("4.2".equals(ver) || "4.3".equals(ver));
                o.addProperty("status", ok ? CONFIG_OK : CONFIG_FAIL);
                if (ok) {
                    for (Map.Entry<String, Object> e : config.entrySet()) {
                        if (e.getValue() instanceof Number) o.addProperty(e.getKey(), (Number) e.getValue());
                        else o.addProperty(e.getKey(), String.valueOf(e.getValue()));
                    }
                } else {
                    o.addProperty("err_code", 1);
                    o.addProperty("err_msg", "bad msisdn or version");
                }
            } else if ("bathCheckmd5".equals(action)) {
                String body = req.bodyText().trim().toUpperCase();
                StringBuilder held = new StringBuilder();
                for (int i = 0; i + 32 <= body.length(); i += 32) {
                    String md5 = body.substring(i, i + 32);
                    if (ftp.heldLogMd5.contains(md5)) held.append(md5);
                }
                o.addProperty("status", held.length() > 0 ? DATA_EXIST : SERVICE_ACCEPT);
                o.addProperty("md5", held.toString());
            } else {
                return false;
            }
            res.json(o.toString());
            return true;
        }
        if (req.path.equals("/jf/signLogin.action")) {
            JsonObject o = new JsonObject();
            o.addProperty("success", coinGrants > 0);
            if (coinGrants > 0) coinGrants--;
            res.json(o.toString());
            return true;
        }
        if (req.host.equals("203.0.113.11") && req.path.equals("/")) {
            StringBuilder page = new StringBuilder("<html><head><title>HTTP测速</title></head><body>");
            for (int i = 0; i < 500; i++) page.append("<p>网络测速页面 ").append(i).append("</p>");
            res.html(page.append("</body></html>").toString());
            return true;
        }
        return false;
    }
}
