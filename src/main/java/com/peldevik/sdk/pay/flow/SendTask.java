/*
 * First step of an SMS payment. In the background it clears the order id, starts a fresh session
 * whose channel id is the chosen item's id, empties the command list and builds the request. On
 * the UI thread it reads a session and an order from the reply's data. When both parse, it stores
 * the server's order id on the controller and its payOrder, adopts the session, shows loading and
 * starts the flow timeout. The reply goes to handleQueryResult either way.
 */
package com.peldevik.sdk.pay.flow;

import com.peldevik.sdk.core.constants.PayConstants;
import com.peldevik.sdk.core.util.JsonUtil;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.sms.entity.SmsCommand;
import com.peldevik.sdk.pay.sms.entity.SmsSession;

/**
 * 第一步: 无订单号请求短信支付, 服务器开订单并给出会话与指令, 然后开始发送
 */
class SendTask extends PayRequestTask {

    SendTask(SmsPayController controller) {
        super(controller);
    }

    @Override
    protected Object runInBackground() {
        // Reset before building, so the request carries no order id and the server opens a new
        // order.
        controller.orderId = null;
        controller.smsSession = new SmsSession();
        controller.smsSession.setChannelId(controller.chargeInfo.id);
        // Replaces any commands left over from an earlier attempt with an empty array.
        controller.smsCommands = new SmsCommand[0];
        return buildPayRequest();
    }

    @Override
    protected void onResult(Object obj) {
        String response = (String) obj;
        // A null or data-less response makes both parses return null, so the order setup below is
        // skipped.
        SmsSession session = (SmsSession) JsonUtil.parseData(SmsSession.class, response);
        PayOrder order = (PayOrder) JsonUtil.parseData(PayOrder.class, response);
        if (session != null && order != null) {
            controller.orderId = order.getOrderId();
            controller.payOrder.setOrderId(controller.orderId);
            controller.smsSession = session;
            controller.showLoading();
            // SMS_FLOW_TIMEOUT is 60 seconds, counted from when the order and session are
            // accepted.
            controller.timeoutThread = new FlowTimeoutThread(controller, PayConstants.SMS_FLOW_TIMEOUT, true);
            controller.timeoutThread.start();
        }
        // 应答中的指令加入smsCommands并发送; 拒绝或无应答时提示失败
        handleQueryResult(response);
    }
}
