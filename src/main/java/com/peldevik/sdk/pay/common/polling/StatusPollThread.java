/*
 * Records the order id locally, then reports a pay result for that order to the server on its own
 * thread, retrying on failure.
 */
package com.peldevik.sdk.pay.common.polling;

import android.content.Context;

import com.peldevik.sdk.core.entity.ResultResponse;
import com.peldevik.sdk.core.util.JsonUtil;
import com.peldevik.sdk.login.net.ApiClient;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.PayResult;

public class StatusPollThread extends Thread {

    private PayOrder payOrder;
    private PayResult payResult;
    private Context context;

    public StatusPollThread(Context context, PayOrder payOrder, PayResult payResult) {
        this.payOrder = payOrder;
        this.payResult = payResult;
        this.context = context;
    }

    @Override
    public void run() {
        int retries = 0;
        // Recording happens once, before the first report, so it takes place even when every
        // report fails.
        PayOrderRecorder.record(context, payOrder.getOrderId());

        boolean isReceived = false;

        // report the result, retrying every minute up to five times
        while (!isReceived) {
            ResultResponse payEndResult = (ResultResponse) JsonUtil.parseObject(
                    ResultResponse.class, ApiClient.getInstance(context).reportPayResult(payOrder, payResult));
            // An empty or unparsable reply yields null and counts as a failure.
            if (payEndResult != null && payEndResult.code == 0) {
                isReceived = true;
            } else {
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retries++;
                // Five failed attempts end the loop, each followed by a one-minute sleep, so the
                // thread can live about five minutes; an interrupt only cuts a sleep short and
                // still counts as a retry.
                if (retries == 5) {
                    isReceived = true;
                }
            }
        }
    }
}
