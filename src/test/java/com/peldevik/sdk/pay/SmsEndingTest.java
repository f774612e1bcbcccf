/*
 * Covers two SMS payments that end without success: one left unconfirmed until the flow's timeout,
 * reported as unknown, and one whose send fails outright, reported as fail with a dialog.
 */
package com.peldevik.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.peldevik.sdk.pay.flow.FlowTimeoutThread;
import com.peldevik.sdk.pay.flow.SmsPayController;
import com.peldevik.sdk.pay.sms.entity.SmsCommand;
import com.peldevik.sdk.pay.sms.entity.SmsSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsEndingTest extends PayTestSupport {

    /** A failed sent report is not counted; the flow's timeout then ends it as "unknown" (-100). */
    @Test
    public void timeoutEndsAsUnknown() throws Exception {
        // Money 30 is above the server's two-step limit of 10, and type 2 pays with the first item
        // at once, so no click is needed.
        PayActivity activity = startPay(30, 2, 1);
        SmsPayController controller = controller(activity);
        waitForSms(controller, 1);
        report(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        waitForSms(controller, 2);
        report(Activity.RESULT_OK);
        // Only the OK report counts, so the flow has not ended and the activity stays open.
        assertEquals(1, controller.smsSession.successCount);
        assertFalse(controller.sendFinished);
        assertFalse(activity.isFinishing());

        // The controller's own timer is kept from acting. A new one built with 0 is then called
        // through run(), so it executes on this thread and ends the flow now.
        controller.timeoutThread.setNotifyOnTimeout(false);
        new FlowTimeoutThread(controller, 0, true).run();
        waitFor(activity::isFinishing);
        // The result intent still carries statusCode 0 while the server is told unknown.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("statusCode", -1));
        assertReported(controller.orderId, "unknown", "-100");
    }

    /** A send that throws ends the flow as "fail" (-1); the fail dialog tells of the missing network. */
    @Test
    public void failedSendShowsTheFailDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fail message names the missing connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PayActivity activity = startPay(30, 2, 1);
        SmsPayController controller = controller(activity);
        waitForSms(controller, 1);

        // Sending an empty SmsCommand through the controller's handler and session fails and
        // returns false.
        assertFalse(SmsSender.send(activity, controller.handler, controller.smsSession, new SmsCommand(),
                controller.sendMode));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals("短信发送失败，网络连接不可用，请检查网络设置，请稍后重试", failMessage());
        assertReported(controller.orderId, "fail", "-1");

        // Dismissing the fail dialog finishes the activity with RESULT_CANCELED.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
