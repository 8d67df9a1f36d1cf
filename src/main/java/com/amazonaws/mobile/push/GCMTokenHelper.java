/*
 * Fetches the GCM token for the sender id on a new background thread and delivers it to every
 * observer registered at that moment. Observers therefore have to be added before init() runs, or
 * they miss this token. If the fetch fails, the error is only logged and no observer is called.
 */
package com.amazonaws.mobile.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gets the device token for the sender id and hands it to its observers.
 */
public class GCMTokenHelper {
    private static final String LOG_TAG = GCMTokenHelper.class.getSimpleName();

    public interface GCMTokenUpdateObserver {
        void onGCMTokenUpdate(String gcmToken);
    }

    private Context context;
    private String senderId;
    /**
     * Copy-on-write, so an observer added while the background loop iterates neither throws nor
     * disturbs that loop.
     */
    private List<GCMTokenUpdateObserver> observers = new CopyOnWriteArrayList<>();

    public GCMTokenHelper(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    public void addTokenUpdateObserver(GCMTokenUpdateObserver observer) {
        observers.add(observer);
    }

    /**
     * The token is fetched off the main thread.
     */
    public void init() {
        new Thread(() -> {
            try {
                // getToken blocks on the network. Observers are called on this new thread, not on
                // the main one.
                String token = InstanceID.getInstance(context).getToken(senderId, "GCM");
                for (GCMTokenUpdateObserver observer : observers)
                    observer.onGCMTokenUpdate(token);
            } catch (Exception e) {
                Log.e(LOG_TAG, "No device token", e);
            }
        }).start();
    }
}
