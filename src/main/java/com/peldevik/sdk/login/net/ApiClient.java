/*
 * Keeps one shared client whose base URL comes from a string resource, and posts JSON bodies to
 * that base URL plus a path such as "smsPay". The typed request methods wrap their entities into
 * one object keyed by each entity name. The string post then does blocking HTTP on the caller's
 * thread, so it must run off the UI thread, as in a NetworkTask background step. Any failure gives
 * null instead of an exception.
 */
package com.peldevik.sdk.login.net;

import android.content.Context;

import com.peldevik.sdk.core.entity.JsonEntity;
import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.PayResult;
import com.peldevik.sdk.pay.sms.entity.SmsPayInfo;
import com.peldevik.sdk.pay.sms.entity.SmsQueryRequest;
import com.peldevik.sdk.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付服务器的客户端: 以JSON提交请求(每个实体在其getEntityName()之下), 返回应答文本, 无应答时为null
 */
public class ApiClient {
    /**
     * This is a process-wide singleton, so the Context passed on the first call fixes serverUrl
     * for the rest of the process.
     */
    private static ApiClient instance;
    private final String serverUrl;

    private ApiClient(Context context) {
        // Paths are appended directly to this value, so the resource has to end with its own
        // separator.
        serverUrl = context.getString(ResUtil.getStringId(context, "cmge_pay_server_url"));
    }

    /**
     * synchronized so two threads calling at once cannot both create an instance.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public String requestChargeList(int chargeStyle) {
        // The body is built by hand; for example, chargeStyle 1 gives {"chargeStyle":1}.
        return post("chargeList", "{\"chargeStyle\":" + chargeStyle + "}");
    }

    public String requestSmsPay(PayOrder payOrder, SmsPayInfo smsPayInfo, SmsQueryRequest smsQueryRequest) {
        return post("smsPay", payOrder, smsPayInfo, smsQueryRequest);
    }

    public String reportPayResult(PayOrder payOrder, PayResult payResult) {
        return post("payResult", payOrder, payResult);
    }

    /**
     * Example: reportPayResult sends {"PayOrder":{...},"PayResult":{...}}. An entity whose name
     * repeats overwrites the earlier one.
     */
    private String post(String path, JsonEntity... entities) {
        JSONObject body = new JSONObject();
        try {
            for (JsonEntity entity : entities) {
                // org.json's put removes the key when the value is null, so an entity whose toJson
                // failed is silently left out of the body.
                body.put(entity.getEntityName(), entity.toJson());
            }
        } catch (JSONException e) {
            return null;
        }
        return post(path, body.toString());
    }

    private String post(String path, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            // 15 seconds for connecting and 15 seconds for each read; a stalled server ends in
            // null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // setDoOutput makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as no answer and gives
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            // read returns -1 at the end of the stream; the > 0 test ends the loop there and also
            // on a zero-byte read.
            for (int n; (n = in.read(bytes)) > 0; ) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            Logger.log("request " + path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
