/*
 * Loads the URL extra into a full-screen WebView and keeps a cancelable progress dialog up until a
 * page finishes loading.
 */
package com.peldevik.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.sdk.core.ui.DialogUtil;

/**
 * 显示Intent中EXTRA_URL所指的网页, 加载中显示可取消的进度框, 取消即关闭
 */
public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        final Dialog dialog = DialogUtil.showProgress(this);
        // Cancel handling is delegated to WebViewCancelListener, which is given this activity.
        dialog.setOnCancelListener(new WebViewCancelListener(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example after redirects; dismiss
                // acts only while the dialog is showing, so repeat calls do nothing.
                DialogUtil.dismiss(dialog);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
