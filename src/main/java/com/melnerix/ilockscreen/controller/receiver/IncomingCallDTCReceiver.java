/*
 * Relays phone-state broadcasts to the lock center service. A ringing state triggers its
 * incoming-call handling and an idle state its call-ended handling, and any other state is
 * ignored. Each call is posted to a Handler rather than run inline, and only happens while the
 * service reports it is running.
 */
package com.melnerix.ilockscreen.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;

public class IncomingCallDTCReceiver extends BroadcastReceiver {
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)){
            // IncomingCall

            new Handler().post(new Runnable() {
                // new Handler() binds to the looper of the thread running onReceive, so this
                // runnable runs on that thread after onReceive has returned.
                @Override
                public void run() {
                    // Any exception from getInstance(), isRunning() or the service call is caught
                    // and dropped, so a failure here ends silently.
                    try {
                        if (ILockCenterService.getInstance().isRunning()) {
                            ILockCenterService.getInstance().onIncomingCall();
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)){
            // CallFinished

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ILockCenterService.getInstance().isRunning()) {
                            ILockCenterService.getInstance().onCallEnded();
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }
    }
}
