/*
 * Runs the SMS payment's steps on the thread whose looper was current when the handler was
 * created, which is the thread that builds the controller, since it is made in a field
 * initializer. MSG_SEND_FINISHED closes the attempt: it hides loading, disarms the timeout, tells
 * the activity the outcome and starts StatusPollThread to report it. MSG_SEND_NEXT resumes sending
 * while the session is open, and MSG_NEXT_STEP starts step 2 by requesting more pay info.
 */
package com.peldevik.sdk.pay.flow;

import android.os.Handler;
import android.os.Message;

import com.peldevik.sdk.core.entity.NetworkUtil;
import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.pay.common.entity.PayResult;
import com.peldevik.sdk.pay.common.polling.StatusPollThread;
import com.peldevik.sdk.pay.sms.entity.SmsFailDialog;
import com.peldevik.sdk.utils.ResUtil;

class SmsPayHandler extends Handler {
    final SmsPayController controller;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case SmsPayController.MSG_SEND_FINISHED:
                controller.hideLoading();
                // Disarms a still-running timeout so it makes no further notifySendResult call
                // once the attempt is closed.
                if (controller.timeoutThread != null
                        && controller.timeoutThread.isAlive()) {
                    Logger.debug("---------------thread time out arrived------------");
                    controller.timeoutThread.setNotifyOnTimeout(false);
                    controller.timeoutThread = null;
                }
                Logger.logObject(message.obj.toString());
                PayResult payResult = new PayResult();
                payResult.setOrderId(controller.orderId);
                payResult.setPayType(controller.payType);
                // status comes from notifySendResult's obj; any other value matches no branch
                // below but is still reported.
                String status = message.obj.toString();
                payResult.setStatus(status);
                // "success" and "unknown" both give the activity a callback with statusCode 0 and
                // the success text; they differ only in the reported result code, "0" versus
                // "-100".
                if (status.equalsIgnoreCase("success")) {
                    payResult.setResultCode("0");
                    PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                    payCallbackInfo.statusCode = 0;
                    payCallbackInfo.money = controller.money;
                    payCallbackInfo.desc = controller.activity.getResources()
                            .getString(
                                    ResUtil.getStringId(controller.activity, "cmge_pay_success_des"));
                    if (controller.activity != null) {
                        controller.activity.callback(payCallbackInfo);
                    }
                } else if (status.equalsIgnoreCase("fail")) {
                    // A failure gives the activity no callback; the user sees the SMS failure
                    // dialog instead, with the message built the same way as in PayRequestTask.
                    Logger.debug("fail sms result");
                    payResult.setResultCode("-1");
                    String baseDesc;
                    if (NetworkUtil.getFailHint(controller.activity
                            .getBaseContext()) == null) {
                        baseDesc = "";
                    } else {
                        baseDesc = NetworkUtil.getFailHint(
                                controller.activity
                                        .getBaseContext())
                                + "，";
                    }
                    String errDesc = controller.activity
                            .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_start"))
                            + baseDesc
                            + controller.activity
                            .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_end"));
                    SmsFailDialog.show(controller.activity, errDesc, controller.sendMode);
                } else if (status.equalsIgnoreCase("unknown")) {
                    Logger.debug("unknown sms result");
                    payResult.setResultCode("-100");
                    PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                    payCallbackInfo.statusCode = 0;
                    payCallbackInfo.money = controller.money;
                    payCallbackInfo.desc = controller.activity.getResources()
                            .getString(
                                    ResUtil.getStringId(controller.activity, "cmge_pay_success_des"));
                    if (controller.activity != null) {
                        controller.activity.callback(payCallbackInfo);
                    }
                }
                // Every outcome, fail included, is reported to the server with
                // controller.payOrder, retried in the background.
                new StatusPollThread(controller.activity, controller.payOrder,
                        payResult).start();
                break;
            case SmsPayController.MSG_SEND_NEXT:
                // Once a result has been reported the session is finished and pending sends are
                // dropped.
                if (!controller.smsSession.finished) {
                    controller.sendSmsCommands(controller.activity,
                            controller.handler, controller.smsSession, controller.smsCommands);
                }
                break;
            case SmsPayController.MSG_NEXT_STEP:
                // Only step 1 advances; setting step 2 before the request means a second
                // MSG_NEXT_STEP, which sendSmsCommands and onSendReport can both post, does
                // nothing.
                if (controller.smsSession.curStep == 1) {
                    controller.smsSession.curStep = 2;
                    controller.requestPayInfo();
                }
                break;
            default:
                break;
        }
    }

    SmsPayHandler(SmsPayController controller) {
        this.controller = controller;
    }
}
