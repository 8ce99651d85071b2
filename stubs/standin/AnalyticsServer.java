/*
 * Stand-in for the analytics SDK's server (its login, geo and upload endpoints), not rebuilt here:
 * a loopback HTTP server on the JDK's com.sun.net.httpserver. start() points the SDK's HttpUtils
 * at it through the system property HttpUtils.SERVER_PROPERTY ("analytics.server"), so the
 * vendor's https hosts and the fixed address 203.0.113.10 all arrive here, their own host in the
 * X-Forwarded-Host header. Settings: analytics.geo.cty (the country the geo request answers),
 * analytics.status (the HTTP status every request gets, 200 by default) and
 * analytics.status.<host> (the same for one original host, e.g. analytics.status.203.0.113.10).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.protobuf.CodedOutputStream;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class AnalyticsServer {
    private static String baseUrl;

    private AnalyticsServer() {
    }

    /** Starts the server once, points HttpUtils at it and returns its base URL. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", AnalyticsServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "AnalyticsServer");
                    thread.setDaemon(true);
                    return thread;
                }));
                // started from a daemon thread, so that its dispatcher thread is one too and a run can end
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("analytics server not started", e);
            }
        }
        System.setProperty(HttpUtils.SERVER_PROPERTY, baseUrl);
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            if (host == null) {
                host = "127.0.0.1";
            }
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = Integer.parseInt(StandIn.get("analytics.status." + host, StandIn.get("analytics.status", "200")).trim());
            byte[] answer;
            String told;
            if (path.endsWith("/user/login")) {
                String did = new JSONObject(body).optString("did");
                String fid = EncryptUtils.encryptMD5(did).substring(0, 16);
                JSONObject json = new JSONObject().put("code", String.valueOf(status));
                if (status == 200) {
                    json.put("data", new JSONObject().put("fid", fid));
                }
                answer = json.toString().getBytes(StandardCharsets.UTF_8);
                told = "login did=" + did + (status == 200 ? ", fid " + fid : "");
            } else if (path.endsWith("/getgeo")) {
                String cty = StandIn.get("analytics.geo.cty", "");
                ByteArrayOutputStream geo = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(geo);
                out.writeString(1, cty);
                out.flush();
                answer = geo.toByteArray();
                told = "geo, cty " + cty;
            } else if (path.contains("/track/")) {
                StringBuilder records = new StringBuilder();
                JSONArray list = body.trim().startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
                boolean signed = true;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject record = list.getJSONObject(i);
                    String sign = EncryptUtils.encryptMD5(record.optString("__appid") + "#"
                            + record.optString("__sdk_send_time") + "#" + record.optString("__none_id"));
                    signed &= sign.equals(record.optString("sign"));
                    String type = record.optString("__data_type");
                    records.append(i == 0 ? "" : "; ")
                            .append(type.isEmpty() ? record.optString("__event_name") : type)
                            .append(' ').append(record.optJSONObject("props"));
                }
                if (!signed && status == 200) {
                    status = 400;
                    records.append(" (bad sign)");
                }
                answer = "{}".getBytes(StandardCharsets.UTF_8);
                told = records.toString();
            } else {
                status = 404;
                answer = new byte[0];
                told = "unknown path";
            }
            StandIn.print("analytics server: " + exchange.getRequestMethod() + " " + host + path + " -> " + status + ": " + told);
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            StandIn.print("analytics server: bad request " + exchange.getRequestURI() + ": " + e);
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
