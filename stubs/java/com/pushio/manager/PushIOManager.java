// Stand-in for the PushIO push service (not served): registering the app does nothing here.
package com.pushio.manager;

import android.content.Context;
import android.util.Log;

public class PushIOManager {
    private Context context;

    private PushIOManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new manager on each call; PushIO's is a singleton.
     */
    public static PushIOManager getInstance(Context context) {
        return new PushIOManager(context);
    }

    public void registerApp() {
        Log.i("PushIO", "Stand-in: " + context.getPackageName() + " registered");
    }
}
