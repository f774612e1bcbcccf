/*
 * Base of the pay tests: each test gets the application and the in-process pay server and launches
 * PayActivity with pay extras. It then polls the main looper until the flow's background threads
 * reach a given state, and reads what the flow posted back to the server.
 */
package com.peldevik.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.peldevik.sdk.R;
import com.peldevik.sdk.pay.common.entity.PayParams;
import com.peldevik.sdk.pay.flow.SmsPayController;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.function.BooleanSupplier;

import payserver.PayServer;

/** Starts the pay-server stand-in and PayActivity as a game does; waits for the pay flow's background work. */
abstract class PayTestSupport {
    Application app;
    PayServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port comes from the string resource that the SDK also uses as its server address, so
        // its requests land here; one server serves the whole run.
        server = PayServer.start(app.getString(R.string.cmge_pay_server_url));
    }

    PayActivity startPay(double money, int type, int chargeStyle) {
        Intent intent = new Intent(app, PayActivity.class)
                .putExtra(PayActivity.EXTRA_PAY_PARAMS, new PayParams(money, "元宝", "s1", "r1", "角色", "x"))
                .putExtra(PayActivity.EXTRA_TYPE, type)
                .putExtra(PayActivity.EXTRA_CHARGE_STYLE, chargeStyle);
        // setup() runs through create, start and resume, so the activity's start-up code has
        // already run when this returns.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Fails with "timed out" after 15 seconds; each round idles the main looper to run what
        // background threads posted, then sleeps 20 ms to let them go on.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity's SMS pay controller, once the pay list has been shown. */
    static SmsPayController controller(PayActivity activity) throws InterruptedException {
        // instance is static, so it may still hold a controller from an earlier test; only the one
        // bound to this activity counts.
        waitFor(() -> SmsPayController.instance != null && SmsPayController.instance.activity == activity);
        return SmsPayController.instance;
    }

    /** Waits until the flow has sent `count` texts; returns the last one. */
    static ShadowSmsManager.TextSmsParams waitForSms(SmsPayController controller, int count) throws InterruptedException {
        waitFor(() -> controller.smsSession != null && controller.smsSession.sendCount == count);
        // The count is checked on the session's sendCount, while the text itself is read from the
        // shadow SmsManager.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The radio's sent report for the last text. */
    void report(int resultCode) throws Exception {
        // Sending the sent PendingIntent with the code imitates the radio's result; the idle lets
        // its receiver run.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertReported(String orderId, String status, String resultCode) throws Exception {
        // server.results is filled by the flow's payResult request.
        waitFor(() -> server.results.containsKey(orderId));
        JSONObject reported = server.results.get(orderId);
        assertEquals(status, reported.getString("status"));
        assertEquals(resultCode, reported.getString("resultCode"));
    }

    static String failMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
