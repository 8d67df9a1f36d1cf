/*
 * Starts the download service whenever the refresh alarm fires. The service re-arms the alarm
 * after each run, which keeps the cycle going.
 */
package com.torreren.cl.service.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The refresh alarm: downloads the feed again.
 */
public class AlarmBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DownLoadMainFeedService.class));
    }
}
