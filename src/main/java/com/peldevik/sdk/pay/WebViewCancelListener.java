/*
 * Finishes the WebViewActivity whenever the dialog it is attached to is cancelled, so cancelling
 * that dialog closes the screen.
 */
package com.peldevik.sdk.pay;

import android.content.DialogInterface;

class WebViewCancelListener implements DialogInterface.OnCancelListener {
    final WebViewActivity activity;

    WebViewCancelListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
