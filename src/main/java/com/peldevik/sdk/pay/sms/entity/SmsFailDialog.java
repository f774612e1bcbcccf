/*
 * Shows an alert with the failure text and a single OK button, and finishes the given activity
 * whenever the alert goes away.
 */
package com.peldevik.sdk.pay.sms.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SmsFailDialog {

    /**
     * 显示短信支付失败的提示, 关闭提示即关闭支付界面
     */
    public static void show(final Activity activity, String msg, int sendMode) {
        // The dismiss listener closes the activity, not the button, so OK, the back key and an
        // outside touch all end the pay screen.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }
}
