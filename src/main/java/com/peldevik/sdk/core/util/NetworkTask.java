/*
 * Subclasses supply the activity, the background work and two UI callbacks; execute runs the work
 * on a new plain thread and posts the outcome back to the UI thread.
 */
package com.peldevik.sdk.core.util;

import android.app.Activity;

/**
 * 在后台线程执行网络请求, 结果回到界面线程处理
 */
public abstract class NetworkTask {

    public abstract Activity getActivity();

    protected abstract Object runInBackground();

    protected abstract void onResult(Object obj);

    protected abstract void onCancelled();

    /**
     * Nothing here stops the work once it has started; only the delivery changes, depending on
     * whether the activity is finishing.
     */
    public void execute() {
        new Thread() {
            @Override
            public void run() {
                final Object result = runInBackground();
                // getActivity is called after the background work finishes, so it must still
                // return a non-null activity at that point.
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity started finishing meanwhile, onCancelled runs instead of
                        // onResult, so the result is never applied to a closing screen.
                        if (activity.isFinishing()) {
                            onCancelled();
                        } else {
                            onResult(result);
                        }
                    }
                });
            }
        }.start();
    }
}
