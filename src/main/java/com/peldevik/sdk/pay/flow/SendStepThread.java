/*
 * A Runnable that sleeps for the given seconds on whatever thread runs it, then posts message what
 * to the handler; an interrupt skips the message.
 */
package com.peldevik.sdk.pay.flow;

import android.os.Handler;

/**
 * 等待seconds秒后向handler发送消息what
 */
public class SendStepThread implements Runnable {
    private int seconds;
    private int what;
    private Handler handler;

    public SendStepThread(SmsPayController controller, int seconds, int what, Handler handler) {
        this.seconds = seconds;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Multiplying by 1000L keeps the product a long; for example, 3 seconds gives 3000 ms.
            Thread.sleep(seconds * 1000L);
            // The message is handled on the handler's own thread, not on this sleeping thread.
            handler.obtainMessage(what).sendToTarget();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
