/*
 * Runs PayActivity against the local pay server: it checks the list shown for charge style 1, and
 * how the activity closes when the list can't be read or its loading dialog is cancelled.
 */
package com.peldevik.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.peldevik.sdk.pay.flow.SmsPayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends PayTestSupport {

    @Test
    public void showsTheSmsItemsOfThePayList() throws Exception {
        // Type 1 shows the list to choose from; of the server's three items, the card item
        // (payType 2, no number) is left out.
        PayActivity activity = startPay(6, 1, 1);
        assertEquals(activity.dialog, ShadowDialog.getLatestDialog());
        SmsPayController controller = controller(activity);

        // Once the list is shown, the loading dialog is closed and the list view is the content's
        // first child.
        assertFalse(activity.dialog.isShowing());
        assertEquals(2, controller.listView.getAdapter().getCount());
        assertEquals("中国移动短信支付", ((TextView) controller.listView.getAdapter().getView(0, null, null)).getText());
        assertEquals("中国联通短信支付", ((TextView) controller.listView.getAdapter().getView(1, null, null)).getText());
        assertEquals(controller.listView, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failsWithTheServersMessageOrClosesWhenCancelled() throws Exception {
        // The server refuses charge style 9 with code 1; its msg follows the fixed failure text in
        // the toast.
        PayActivity refused = startPay(6, 1, 9);
        waitFor(refused::isFinishing);
        assertEquals("获取支付列表失败, 不支持的计费类型", ShadowToast.getTextOfLatestToast());

        PayActivity bad = startPay(6, 1, 1);
        // Unparsable text handed straight to the callback shows the fixed text alone and still
        // finishes the activity.
        new ChargeListCallback(bad).handleResponse("{not json");
        assertEquals("获取支付列表失败", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());

        // Reset so the last check sees only toasts from the cancelled case.
        ShadowToast.reset();
        PayActivity cancelled = startPay(6, 1, 1);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isCancelDialog);
        assertTrue(cancelled.isFinishing());
        // An answer arriving after the cancel shows no toast.
        new ChargeListCallback(cancelled).handleResponse(null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
