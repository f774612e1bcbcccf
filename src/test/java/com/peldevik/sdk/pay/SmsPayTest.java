/*
 * Pays by SMS through the local server end to end. Money up to 10 gives a one-step order of two
 * texts; more gives a two-step order whose confirming text comes after the first report. A refused
 * second step ends in the fail dialog. Each payment must finish with RESULT_OK, report success to
 * the server and keep the order id in the recorder's preferences.
 */
package com.peldevik.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.peldevik.sdk.pay.common.polling.PayOrderRecorder;
import com.peldevik.sdk.pay.flow.SmsPayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest extends PayTestSupport {

    /** cmdType 2: the first text waits SMS_STEP_INTERVAL (SendStepThread) before the second is sent. */
    @Test
    public void paysInOneStep() throws Exception {
        PayActivity activity = startPay(6, 1, 1);
        SmsPayController controller = controller(activity);
        // The second row is the channel with number 10655020.
        controller.listView.getAdapter().getView(1, null, null).performClick();

        ShadowSmsManager.TextSmsParams first = waitForSms(controller, 1);
        assertEquals(2, controller.smsSession.getCmdType());
        assertEquals("10655020", first.getDestinationAddress());
        // The texts carry the order id the server gave, ending in #1 and #2.
        assertEquals("PD#" + controller.orderId + "#1", first.getText());
        report(Activity.RESULT_OK);
        // One second after the OK report the second text has still not gone out, so it waits
        // longer than that.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.smsSession.sendCount);

        // waitForSms then allows up to 15 seconds for it.
        assertEquals("PD#" + controller.orderId + "#2", waitForSms(controller, 2).getText());
        report(Activity.RESULT_OK);
        assertPaid(activity, controller, 6);
    }

    /** cmdType 3, started with type 2 (pay with the first item at once): the second step follows the first report. */
    @Test
    public void paysInTwoSteps() throws Exception {
        PayActivity activity = startPay(30, 2, 1);
        SmsPayController controller = controller(activity);

        ShadowSmsManager.TextSmsParams first = waitForSms(controller, 1);
        assertEquals(3, controller.smsSession.getCmdType());
        // With type 2, the first item (number 10658008) was used without a click.
        assertEquals("10658008", first.getDestinationAddress());
        assertEquals("PD#" + controller.orderId, first.getText());
        report(Activity.RESULT_OK);
        // The confirming text, Y plus the order id, comes from a second smsPay request that names
        // the order.
        assertEquals("Y" + controller.orderId, waitForSms(controller, 2).getText());
        assertEquals(2, controller.smsSession.curStep);
        report(Activity.RESULT_OK);
        assertPaid(activity, controller, 30);
    }

    @Test
    public void refusedSecondStepShowsTheFailDialog() throws Exception {
        PayActivity activity = startPay(30, 2, 1);
        SmsPayController controller = controller(activity);
        waitForSms(controller, 1);
        // With an order id the server never issued, the second-step request names an unknown order
        // and is refused with code 3.
        controller.orderId = "PD-unknown";
        report(Activity.RESULT_OK);

        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("短信发送失败，请稍后重试", failMessage());
        // No second text went out and the flow stays unfinished; the dialog shows the general fail
        // message.
        assertEquals(1, controller.smsSession.sendCount);
        assertFalse(controller.sendFinished);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void assertPaid(PayActivity activity, SmsPayController controller, double money) throws Exception {
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, result.getIntExtra("statusCode", -1));
        assertEquals(money, result.getDoubleExtra("money", 0), 0);
        assertEquals("支付请求已提交，请留意到账情况", result.getStringExtra("desc"));

        assertReported(controller.orderId, "success", "0");
        // The recorder keeps the paid order's id as a key in its SharedPreferences.
        assertTrue(app.getSharedPreferences(PayOrderRecorder.PREFS_NAME, 0).contains(controller.orderId));
    }
}
