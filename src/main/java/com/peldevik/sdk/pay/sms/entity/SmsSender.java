/*
 * Sends one SMS command through SmsManager and listens for its sent report with a one-shot
 * receiver registered on the application context. The report becomes 0 for success or -1 otherwise
 * and goes to SmsPayController.onSendReport. An exception during sending is reported through
 * notifySendResult(-1) instead. Each send uses an action unique to the session id and send count,
 * and the count then increases.
 */
package com.peldevik.sdk.pay.sms.entity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.pay.flow.SmsPayController;

public class SmsSender {
    private static final String ACTION_SENT = "com.peldevik.sdk.SMS_SENT.";

    /**
     * 发送一条短信指令, 发送报告交给SmsPayController.onSendReport
     *
     * @return 是否已发送
     */
    public static boolean send(Activity activity, Handler handler, SmsSession smsSession,
                               SmsCommand smsCommand, int sendMode) {
        // Example: session id s1 with sendCount 2 gives the fixed prefix followed by "s1.2", so a
        // report from another send never matches this receiver's filter.
        String action = ACTION_SENT + smsSession.getSessionId() + "." + smsSession.sendCount;
        Logger.debug("send sms to " + smsCommand.number + ", sendMode: " + sendMode);
        try {
            // setPackage keeps the broadcast inside this app, and recent Android versions require
            // a mutability flag; request code 0 is enough because the action differs on every
            // send.
            PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0,
                    new Intent(action).setPackage(activity.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
            // No delivery intent is passed, so only the sent report is observed, never a delivery
            // receipt.
            SmsManager.getDefault().sendTextMessage(smsCommand.number, null, smsCommand.text,
                    sentIntent, null);
        } catch (Exception e) {
            Logger.log("send sms failed: " + e);
            // This depends on the static SmsPayController.instance being set while a send is in
            // progress.
            SmsPayController.instance.notifySendResult(-1);
            return false;
        }
        // The receiver is registered on the application context, so it is not tied to the
        // activity's lifetime.
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself first, so it handles only one report.
                context.unregisterReceiver(this);
                SmsPayController.instance.onSendReport(
                        getResultCode() == Activity.RESULT_OK ? 0 : -1);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        // The count increases only after a successful send, so a failed attempt leaves it
        // unchanged for the next try.
        smsSession.sendCount++;
        return true;
    }
}
