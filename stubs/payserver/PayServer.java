/*
 * Stand-in for the pay server (a billing service, not rebuilt here): a plain in-process HTTP server on JDK's
 * com.sun.net.httpserver, for the tests and the start. It keeps its orders and reported results in memory and
 * never says by itself that an order is paid. Protocol: README.md, "The pay server".
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
    /** The pay list of charge style 1: two SMS channels and one item the SDK can't pay (payType 2). */
    static final String CHARGE_LIST = "[{\"id\":\"cmcc\",\"name\":\"中国移动短信支付\",\"payType\":1,\"number\":\"10658008\"},"
            + "{\"id\":\"unicom\",\"name\":\"中国联通短信支付\",\"payType\":1,\"number\":\"10655020\"},"
            + "{\"id\":\"card\",\"name\":\"充值卡支付\",\"payType\":2}]";
    /** Orders above this money are paid in two steps (cmdType 3), the others in one (cmdType 2). */
    static final double TWO_STEP_MONEY = 10;

    private static PayServer instance;
    /** order id -> the order's session, as answered */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** order id -> the last reported PayResult */
    public final Map<String, JSONObject> results = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    /** Starts the stand-in once, on the port of the given server address (string cmge_pay_server_url). */
    public static synchronized PayServer start(String serverUrl) throws IOException {
        if (instance == null) {
            PayServer server = new PayServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
            http.createContext("/", server::handle);
            http.start();
            instance = server;
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            answer = (path.endsWith("/chargeList") ? chargeList(request.optInt("chargeStyle"))
                    : path.endsWith("/smsPay") ? smsPay(request)
                    : path.endsWith("/payResult") ? payResult(request)
                    : refuse(404, "unknown request")).toString();
        } catch (JSONException e) {
            answer = "{\"code\":400,\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject chargeList(int chargeStyle) throws JSONException {
        if (chargeStyle != 1) {
            return refuse(1, "不支持的计费类型");
        }
        return ok(new JSONObject().put("chargeList", new JSONArray(CHARGE_LIST)).put("helpInfo", "客服邮箱 pay@peldevik.com"));
    }

    private JSONObject smsPay(JSONObject request) throws JSONException {
        JSONObject order = request.getJSONObject("PayOrder");
        String orderId = request.getJSONObject("SmsQueryRequest").optString("orderId", null);
        if (orderId != null) {
            JSONObject session = orders.get(orderId);
            if (session == null || session.getInt("cmdType") != 3) {
                return refuse(3, "订单不存在");
            }
            // the second step: confirm the order
            return ok(new JSONObject(session.toString()).put("commands", new JSONArray()
                    .put(command(session.getString("number"), "Y" + orderId, 0))));
        }
        JSONObject channel = channel(request.getJSONObject("SmsPayInfo").optString("channelId"));
        if (channel == null) {
            return refuse(2, "不支持的支付渠道");
        }
        orderId = "PD" + System.currentTimeMillis() + "-" + sequence.incrementAndGet();
        String number = channel.getString("number");
        double money = order.getDouble("money");
        boolean twoSteps = money > TWO_STEP_MONEY;
        JSONArray commands = twoSteps
                ? new JSONArray().put(command(number, "PD#" + orderId, 2))
                : new JSONArray().put(command(number, "PD#" + orderId + "#1", 1)).put(command(number, "PD#" + orderId + "#2", 0));
        JSONObject session = new JSONObject().put("orderId", orderId).put("sessionId", "S" + sequence.get())
                .put("cmdType", twoSteps ? 3 : 2).put("channelId", channel.getString("id"))
                .put("payPoint", String.valueOf(Math.round(money * 100))).put("extraInfo", order.optString("extraData"))
                .put("number", number);
        orders.put(orderId, session);
        return ok(new JSONObject(session.toString()).put("commands", commands));
    }

    private JSONObject payResult(JSONObject request) throws JSONException {
        JSONObject result = request.getJSONObject("PayResult");
        results.put(result.getString("orderId"), result);
        return ok(null);
    }

    private static JSONObject channel(String id) throws JSONException {
        JSONArray list = new JSONArray(CHARGE_LIST);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item.getString("id").equals(id) && item.has("number")) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject command(String number, String text, int delayType) throws JSONException {
        return new JSONObject().put("number", number).put("text", text).put("delayType", delayType).put("sendInterval", 0);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
