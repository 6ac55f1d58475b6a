/*
 * On any broadcast it receives, asks the app repository singleton to schedule a load with the
 * given context; the intent itself is never read.
 */
package com.melnerix.ilockscreen.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppRepository;

public class LoadSuggestAppReceiver extends BroadcastReceiver {
    public LoadSuggestAppReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppRepository.getInstance().scheduleLoad(context);
    }
}
