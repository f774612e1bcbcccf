/*
 * Runs the second stage of an SMS payment: in the background it builds a PayOrder and an
 * SmsPayInfo from the controller's current state and sends them through ApiClient.requestSmsPay.
 * On the result it either appends the server's commands to controller.smsCommands and resumes
 * sending, or hides loading, disarms the timeout and shows the SMS failure dialog. It reads and
 * writes controller fields directly, so it must run after the session, commands, order id and
 * payParams are set.
 */
package com.peldevik.sdk.pay.flow;

import android.app.Activity;

import com.peldevik.sdk.core.entity.NetworkUtil;
import com.peldevik.sdk.core.entity.ResultResponse;
import com.peldevik.sdk.core.util.JsonUtil;
import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.core.util.NetworkTask;
import com.peldevik.sdk.core.util.StringUtil;
import com.peldevik.sdk.login.net.ApiClient;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.sms.entity.SmsCommand;
import com.peldevik.sdk.pay.sms.entity.SmsFailDialog;
import com.peldevik.sdk.pay.sms.entity.SmsPayInfo;
import com.peldevik.sdk.pay.sms.entity.SmsQueryRequest;
import com.peldevik.sdk.utils.ResUtil;

class PayRequestTask extends NetworkTask {
    final SmsPayController controller;

    PayRequestTask(SmsPayController controller) {
        this.controller = controller;
    }

    @Override
    public Activity getActivity() {
        return controller.activity;
    }

    @Override
    protected void onResult(Object obj) {
        handleQueryResult((String) obj);
    }

    /**
     * Success requires a non-empty reply whose code is 0; a successful reply lacking pay info or
     * commands does nothing further here.
     */
    protected void handleQueryResult(String response) {
        if (!StringUtil.isEmpty(response)) {
            Logger.debug(response);
            ResultResponse payResult = (ResultResponse) JsonUtil.parseObject(
                    ResultResponse.class, response);
            if (payResult != null && payResult.code == 0) {
                controller.smsPayInfo = (SmsPayInfo) JsonUtil
                        .parseData(SmsPayInfo.class,
                                response);
                if (controller.smsPayInfo != null && controller.smsPayInfo.getCommands() != null) {
                    Logger.debug("before cmd list length: " + controller.smsCommands.length);
                    SmsCommand[] tempArray = controller.smsPayInfo.getCommands();
                    // Existing commands keep their indices and the new ones follow, e.g. 2 old
                    // plus 3 new gives 5 entries with the new ones at 2 to 4, so
                    // smsSession.sendCount still points at the next command to send.
                    SmsCommand[] combinedArray = new SmsCommand[tempArray.length + controller.smsCommands.length];
                    System.arraycopy(controller.smsCommands, 0,
                            combinedArray, 0, controller.smsCommands.length);
                    System.arraycopy(tempArray, 0, combinedArray,
                            controller.smsCommands.length, tempArray.length);
                    controller.smsCommands = combinedArray;
                    Logger.debug("after cmd list length: " + controller.smsCommands.length);
                    // The whole combined array is passed; sending resumes from the session's
                    // current count, not from index 0.
                    controller.sendSmsCommands(controller.activity,
                            controller.handler, controller.smsSession, controller.smsCommands);
                }
            } else {
                controller.hideLoading();
                // Disarming the timeout keeps it from later reporting -100 after this failure is
                // shown; the reference is dropped so other checks see no live timeout.
                if (controller.timeoutThread != null
                        && controller.timeoutThread.isAlive()) {
                    controller.timeoutThread.setNotifyOnTimeout(false);
                    controller.timeoutThread = null;
                }
                String baseDesc;
                // A non-null network hint is inserted between the start and end strings, followed
                // by a full-width comma; a null hint inserts nothing.
                if (NetworkUtil.getFailHint(controller.activity.getBaseContext()) == null) {
                    baseDesc = "";
                } else {
                    baseDesc = NetworkUtil.getFailHint(
                            controller.activity.getBaseContext())
                            + "，";
                }
                String errDesc = controller.activity
                        .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_start"))
                        + baseDesc
                        + controller.activity
                        .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_end"));
                SmsFailDialog.show(controller.activity, errDesc, controller.sendMode);

            }
        } else {
            // An empty reply takes the same failure path as a non-zero code.
            controller.hideLoading();
            if (controller.timeoutThread != null
                    && controller.timeoutThread.isAlive()) {
                controller.timeoutThread.setNotifyOnTimeout(false);
                controller.timeoutThread = null;
            }
            String baseDesc;
            if (NetworkUtil.getFailHint(controller.activity.getBaseContext()) == null) {
                baseDesc = "";
            } else {
                baseDesc = NetworkUtil.getFailHint(
                        controller.activity.getBaseContext())
                        + "，";
            }
            String errDesc = controller.activity
                    .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_start"))
                    + baseDesc
                    + controller.activity
                    .getString(ResUtil.getStringId(controller.activity, "cmge_pay_fail_sms_end"));
            SmsFailDialog.show(controller.activity, errDesc, controller.sendMode);

        }
    }

    @Override
    protected Object runInBackground() {
        return buildPayRequest();
    }

    @Override
    protected void onCancelled() {

    }

    protected String buildPayRequest() {
        if (controller.payOrder != null) {
            controller.payOrder = null;
        }
        // Each call replaces controller.payOrder with a fresh order; SmsPayHandler later passes
        // this object to StatusPollThread.
        controller.payOrder = new PayOrder();
        controller.payOrder.setOrderId(controller.orderId);
        controller.payOrder.setExtraData(controller.payParams.getExtraData());
        controller.payOrder.setPayType(controller.payType);
        controller.payOrder.setServerId(controller.payParams.getServerId());
        controller.payOrder.setRoleId(controller.payParams.getRoleId());
        controller.payOrder.setRoleName(controller.payParams.getRoleName());
        controller.payOrder.setProductName(controller.payParams.getProductName());
        // money comes from the controller field, which only the first constructor fills from
        // payParams.
        controller.payOrder.setMoney(controller.money);

        SmsPayInfo smsPayInfo = new SmsPayInfo();
        smsPayInfo.setSessionId(controller.smsSession.getSessionId());
        smsPayInfo.setCmdType(controller.smsSession.getCmdType());
        smsPayInfo.setChannelId(controller.smsSession.getChannelId());
        smsPayInfo.setPayPoint(controller.smsSession.getPayPoint());
        smsPayInfo.setExtraInfo(controller.smsSession.getExtraInfo());
        // Carries the commands sent so far together with the session's identifiers, so the request
        // describes the first stage's state.
        smsPayInfo.setCommands(controller.smsCommands);

        SmsQueryRequest smsQueryRequest = new SmsQueryRequest();
        smsQueryRequest.setOrderId(controller.orderId);

        return ApiClient.getInstance(controller.activity)
                .requestSmsPay(controller.payOrder, smsPayInfo, smsQueryRequest);
    }
}
