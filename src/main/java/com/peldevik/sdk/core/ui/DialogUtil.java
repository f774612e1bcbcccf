/*
 * Helpers that open a cancelable progress dialog over an activity, and that dismiss a dialog only
 * while it is still showing.
 */
package com.peldevik.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class DialogUtil {

    public static ProgressDialog showProgress(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // The dialog is cancelable so the back key fires any OnCancelListener the caller sets;
        // PayActivity uses this to close itself.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
