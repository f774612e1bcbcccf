/*
 * Waits delaySeconds and then, unless disarmed, reports a send result of -100 to the controller,
 * which the controller treats as an unknown outcome.
 */
package com.peldevik.sdk.pay.flow;

import com.peldevik.sdk.core.util.Logger;

public class FlowTimeoutThread extends Thread {
    final SmsPayController controller;
    private int delaySeconds;
    /**
     * Volatile because other threads clear it through setNotifyOnTimeout while this thread sleeps;
     * clearing it before the sleep ends suppresses the notify.
     */
    private volatile boolean notifyOnTimeout;

    public void setNotifyOnTimeout(boolean notify) {
        notifyOnTimeout = notify;
    }

    public FlowTimeoutThread(SmsPayController ctrl, int delay, boolean notify) {
        controller = ctrl;
        delaySeconds = delay;
        notifyOnTimeout = notify;
        Logger.debug("*******************ctrl flow delay***********************************");
    }

    @Override
    public void run() {
        try {
            // An interrupt skips the notify entirely.
            Thread.sleep(delaySeconds * 1000);
            if (!notifyOnTimeout) {
                Logger.debug("--------------Thread set flag false----------------");
            } else {
                controller.notifySendResult(-100);
                Logger
                        .debug("----------------Thread notify send message finished--------------");
            }
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }
}
