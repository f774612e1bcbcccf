/*
 * Drives an SMS payment: it holds the session, the command array, the order and the timeout
 * thread, sends commands according to the session's cmdType, tallies send reports and posts
 * messages to its SmsPayHandler, which closes the flow. With cmdType 3 the flow has two steps:
 * step 1 sends the initial commands, MSG_NEXT_STEP then calls requestPayInfo, PayRequestTask
 * appends the server's commands and sending continues in step 2. Every outcome funnels through
 * notifySendResult, whose sendFinished flag lets only the first result through; startSending
 * clears it for a new attempt.
 */
package com.peldevik.sdk.pay.flow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.peldevik.sdk.core.constants.PayConstants;
import com.peldevik.sdk.core.entity.NetworkUtil;
import com.peldevik.sdk.core.ui.DialogUtil;
import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeInfo;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.PayParams;
import com.peldevik.sdk.pay.common.views.PayView;
import com.peldevik.sdk.pay.sms.entity.SmsCommand;
import com.peldevik.sdk.pay.sms.entity.SmsFailDialog;
import com.peldevik.sdk.pay.sms.entity.SmsPayInfo;
import com.peldevik.sdk.pay.sms.entity.SmsSender;
import com.peldevik.sdk.pay.sms.entity.SmsSession;
import com.peldevik.sdk.utils.ResUtil;

public class SmsPayController extends PayView {
    /**
     * Message codes handled by SmsPayHandler: FINISHED carries "success", "fail" or "unknown" in
     * obj, SEND_NEXT resumes sending, NEXT_STEP moves from step 1 to step 2.
     */
    public static final int MSG_SEND_FINISHED = 1001;
    public static final int MSG_SEND_NEXT = 1002;
    public static final int MSG_NEXT_STEP = 1003;
    /**
     * Overwritten by each constructor, so it refers to the most recently created controller.
     */
    public static SmsPayController instance;

    public int payType;
    public long startTime;
    public PayOrder payOrder;
    public SmsSession smsSession;
    public SmsCommand[] smsCommands;
    public ChargeInfo chargeInfo;
    public SmsPayInfo smsPayInfo;
    public String orderId;
    public double money;
    public ChargeListAdapter chargeListAdapter;
    /* 是否已发送标志, 避免重复消息发送 */
    public boolean sendFinished = false;
    /**
     * Set to null after being disarmed by SmsPayHandler and PayRequestTask; a non-null, live
     * thread that is still armed will report -100 when its delay ends.
     */
    public FlowTimeoutThread timeoutThread;
    public int sendMode;
    /* 消息处理句柄 */
    public Handler handler = new SmsPayHandler(this);

    public SmsPayController(int payType, PayActivity activity, PayParams payParams,
                            int sendMode) {
        super(activity, payType);
        this.payType = payType;
        this.activity = activity;
        this.payParams = payParams;
        this.sendMode = sendMode;
        this.money = payParams.getMoney();
        instance = this;
    }

    /**
     * Leaves money at 0.0 and does not assign payParams, which buildPayRequest reads, so both must
     * be set before requestPayInfo runs.
     */
    public SmsPayController(PayActivity activity, int payType, int sendMode) {
        super(activity, payType);
        this.payType = payType;
        this.sendMode = sendMode;
        instance = this;
    }

    /**
     * 短信发送回调通知
     *
     * @param result 0表示成功, -1表示失败, -100表示结果未知
     */
    public void notifySendResult(int result) {
        // Only the first call per attempt posts a message, so a late -100 from the timeout after a
        // success report is ignored. Setting smsSession.finished also stops MSG_SEND_NEXT and the
        // send loop. A result other than 0, -1 or -100 sets both flags yet posts nothing.
        if (!sendFinished) {
            Logger.debug("sendFinished: " + sendFinished);
            smsSession.finished = true;
            sendFinished = true;
            Message msg;
            if (result == 0) {
                msg = handler.obtainMessage(MSG_SEND_FINISHED);
                msg.obj = "success";
                msg.sendToTarget();
            } else if (result == -1) {
                msg = handler.obtainMessage(MSG_SEND_FINISHED);
                msg.obj = "fail";
                msg.sendToTarget();
            } else if (result == -100) {
                msg = handler.obtainMessage(MSG_SEND_FINISHED);
                msg.obj = "unknown";
                msg.sendToTarget();
            }
        }
    }

    /**
     * 按短信会话的命令类型发送短信指令
     *
     * @return 是否已发送
     */
    public boolean sendSmsCommands(Activity activity,
                                   Handler handler, SmsSession smsSession, SmsCommand[] smsCmdArgs) {
        int sendInterval = 0;
        int sendSmsMode = smsSession.getCmdType();
        Logger.debugWithTag("***************", "send multi message one time, cmdType: "
                + sendSmsMode + " size: " + smsCmdArgs.length);
        boolean needSendNextMsg = false;
        boolean sended = false;
        int nextMsg = MSG_SEND_NEXT;

        // A missing session or command list shows the SMS failure dialog and returns false without
        // sending.
        if (null == smsSession || null == smsCmdArgs
                || 0 == smsCmdArgs.length) {
            String baseDesc;
            if (NetworkUtil.getFailHint(activity.getBaseContext()) == null) {
                baseDesc = "";
            } else {
                baseDesc = NetworkUtil.getFailHint(
                        activity.getBaseContext()) + "，";
            }
            String errDesc = activity.getString(ResUtil.getStringId(activity, "cmge_pay_fail_sms_start")) + baseDesc
                    + activity.getString(ResUtil.getStringId(activity, "cmge_pay_fail_sms_end"));
            SmsFailDialog.show(activity, errDesc, sendMode);
            return sended;
        }
        int cmdSize = smsCmdArgs.length;
        // cmdType 0 and 1 count as sent without sending anything here; only 2 and 3 walk the
        // command array.
        switch (sendSmsMode) {
            case 0:
            case 1:
                return true;
            case 2:
            case 3: {
                int sendCntNum = smsSession.sendCount;
                Logger.debugWithTag("+++++++++++", "sendCntNum: " + sendCntNum + " curStep: "
                        + smsSession.curStep);
                // Mode 3, step 1, all commands handed off: the next message becomes MSG_NEXT_STEP,
                // timed by the last command's delay (0 immediate, 2 left to onSendReport). sended
                // stays false on this path, so the scheduling block below posts nothing and false
                // is returned.
                if (sendSmsMode == 3 && sendCntNum >= cmdSize && 1 == smsSession.curStep) {
                    nextMsg = MSG_NEXT_STEP;
                    int delayType = smsCommands[sendCntNum - 1].getDelayType();
                    sendInterval = smsCommands[sendCntNum - 1].getSendInterval();
                    if (delayType != 2) {
                        needSendNextMsg = true;
                        if (delayType == 0) {
                            sendInterval = 0;
                        }
                    }
                    break;
                }

                if (sendCntNum > 0 && sendCntNum < cmdSize) {
                    if (3 == sendSmsMode) {
                        // The previous command's sent flag is set before sending index sendCount,
                        // so a repeat call at the same count returns true without sending that
                        // command twice.
                        if (smsCmdArgs[sendCntNum - 1].sent) {
                            return true;
                        }
                        smsCmdArgs[sendCntNum - 1].sent = true;
                        sended = SmsSender.send(activity, handler,
                                smsSession, smsCmdArgs[sendCntNum], sendMode);
                    } else {
                        Logger.debug("sending message ..........");
                        sended = SmsSender.send(activity, handler,
                                smsSession, smsCmdArgs[sendCntNum], sendMode);
                    }
                }
                // Each pass reads sendCount again and uses the delay type of the last handed-off
                // command: 0 sends the next one in this same loop, 1 to 3 stop the loop and
                // schedule MSG_SEND_NEXT. With sendCount 0 the delay type is 0, so the first
                // command goes out at once. The loop relies on SmsSender.send advancing sendCount
                // between passes.
                do {
                    sendCntNum = smsSession.sendCount;
                    int delayType = 0;
                    sendInterval = 0;
                    if (sendCntNum > 0) {
                        delayType = smsCmdArgs[sendCntNum - 1].getDelayType();
                        sendInterval = smsCmdArgs[sendCntNum - 1].getSendInterval();
                    }
                    if (3 == sendSmsMode
                            && sendCntNum >= cmdSize
                            && 1 == smsSession.curStep) {
                        nextMsg = MSG_NEXT_STEP;
                        if (delayType != 2) {
                            needSendNextMsg = true;
                            if (delayType == 0) {
                                sendInterval = 0;
                            }
                        }
                        break;
                    }
                    // All commands handed off outside step 1 of mode 3: leave without scheduling
                    // anything.
                    if (sendCntNum >= cmdSize) {
                        break;
                    }
                    switch (delayType) {
                        case 0: {
                            SmsCommand smsCmd = smsCmdArgs[sendCntNum];
                            if (null != smsCmd) {
                                Logger.debug("loop sending message ..........");
                                // A result has already been reported, so stop sending and report
                                // true.
                                if (smsSession.finished) {
                                    return true;
                                }

                                sended = SmsSender.send(activity,
                                        handler, smsSession, smsCmd, sendMode);
                            }
                            break;
                        }
                        case 1: {
                            needSendNextMsg = true;
                            nextMsg = MSG_SEND_NEXT;
                            break;
                        }
                        case 2: {
                            needSendNextMsg = true;
                            nextMsg = MSG_SEND_NEXT;
                            break;
                        }
                        case 3: {
                            needSendNextMsg = true;
                            nextMsg = MSG_SEND_NEXT;
                            break;
                        }
                        default:
                            break;
                    }
                } while (!needSendNextMsg);
                break;
            }
            default:
                break;
        }
        // Scheduling happens only if this call sent something. Mode 2 always waits
        // PayConstants.SMS_STEP_INTERVAL; mode 3 uses the last command's sendInterval, posting at
        // once when it is 0, e.g. interval 5 starts a SendStepThread with 5 and MSG_SEND_NEXT.
        if (sended) {
            Logger.debugWithTag("------display next step ----------", "nextstep: " + nextMsg);
            if (needSendNextMsg) {
                if (sendSmsMode == 2) {
                    new Thread(new SendStepThread(this,
                            PayConstants.SMS_STEP_INTERVAL, nextMsg, handler)).start();
                } else {
                    if (0 == sendInterval) {
                        handler.obtainMessage(nextMsg).sendToTarget();
                    } else {
                        new Thread(new SendStepThread(this, sendInterval, nextMsg, handler))
                                .start();
                    }
                }
            }
        }
        return sended;
    }

    /**
     * 发送报告回调
     *
     * @param sendResult 0表示发送成功
     */
    public void onSendReport(int sendResult) {
        Logger.debug("send message report");
        int sendSmsMode = smsSession.getCmdType();
        int sendCntNum;
        int sendSuccessNum;
        int curStep;
        // 0: all messages sent successfully, notify the result
        int errorType = 0;
        // Nothing is tallied without items and a non-empty command array; only modes 2 and 3 are
        // counted, and successCount grows only for a report of 0.
        if (null != items && null != smsCommands
                && 0 != smsCommands.length) {
            sendCntNum = smsSession.sendCount;
            switch (sendSmsMode) {
                case 3:
                case 2:
                    if (sendResult == 0) {
                        smsSession.successCount++;
                    }
                    sendSuccessNum = smsSession.successCount;
                    curStep = smsSession.curStep;
                    Logger.debug("notify current send step: " + curStep);
                    if (3 == sendSmsMode
                            && 1 == curStep) {
                        Logger.debugWithTag("sms test@@@@@@@@@@", "cmd type is 3, send multi message ");
                        Logger.debug("send sucess num: " + sendSuccessNum + " send num: " + sendCntNum);
                        // Step 1 is complete once every command was sent or succeeded;
                        // MSG_NEXT_STEP is posted here only for delay types 2 and 3, the others
                        // having been scheduled by sendSmsCommands, and the break skips
                        // notifySendResult.
                        if (smsCommands.length <= sendSuccessNum
                                || smsCommands.length <= sendCntNum) {
                            if (sendCntNum > 0) {
                                int delayType = smsCommands[sendCntNum - 1].getDelayType();
                                if (2 == delayType || 3 == delayType) {
                                    handler.obtainMessage(MSG_NEXT_STEP).sendToTarget();
                                }
                            }
                            break;
                        }
                        // Delay types 2 and 3 wait for this report before sending the next
                        // command, so sending resumes here; any other case sets errorType, so step
                        // 1 never reports a result itself.
                        if (sendCntNum > 0 && sendCntNum < smsCommands.length) {
                            int delayType = smsCommands[sendCntNum - 1].getDelayType();
                            if (delayType == 2) {
                                sendSmsCommands(activity, handler, smsSession, smsCommands);
                                break;
                            } else if (delayType == 3) {
                                sendSmsCommands(activity, handler, smsSession, smsCommands);
                                break;
                            }
                        }
                        errorType = 1;
                    } else {
                        Logger.debug(
                                "send sucess num: " + sendSuccessNum + " send num: "
                                        + sendCntNum);
                        // Same resume rule for mode 2 and for step 2 of mode 3.
                        if (sendCntNum < smsCommands.length && sendCntNum > 0) {
                            int delayType = smsCommands[sendCntNum - 1].getDelayType();

                            if (2 == delayType) {
                                Logger.debug("notify delaytype is 2");
                                sendSmsCommands(activity, handler, smsSession, smsCommands);
                                break;
                            } else if (3 == delayType) {
                                Logger.debug("notify delaytype is 3");
                                sendSmsCommands(activity, handler, smsSession, smsCommands);
                                break;
                            } else {
                                Logger.debug("notify delaytype is other");
                            }

                        }

                        // Success is reported only when successes reach the command count, e.g. 3
                        // commands and 3 successes call notifySendResult(0), while 2 successes
                        // report nothing here.
                        if (smsCommands.length <= sendSuccessNum) {
                            Logger.debug("---------------send successfully num go -------------------");
                        } else {
                            errorType = 1;
                        }

                    }
                    if (errorType == 0) {
                        notifySendResult(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView() {
        initAdapter();
    }

    public void initAdapter() {
        // Builds the adapter from PayView's items and attaches it to PayView's listView, so items
        // must be filled before initView runs.
        chargeListAdapter = new ChargeListAdapter(this, activity, items);
        listView.setAdapter(chargeListAdapter);
    }

    public void startSending() {
        // Clearing sendFinished re-arms notifySendResult so this attempt can report its own
        // result.
        sendFinished = false;
        new SendTask(this).execute();
    }

    /**
     * 显示进度栏
     */
    public void showLoading() {
        // The dialog is kept in loadingDialog so hideLoading can dismiss it.
        loadingDialog = DialogUtil.showProgress(activity);
    }

    /**
     * 隐藏进度栏
     */
    public void hideLoading() {
        DialogUtil.dismiss(loadingDialog);
    }

    public void requestPayInfo() {
        new PayRequestTask(this).execute();
        // Step 2 stops the step-1 branches in sendSmsCommands and onSendReport from firing again,
        // so the appended commands are handled as a regular batch.
        smsSession.curStep = 2;
    }
}
