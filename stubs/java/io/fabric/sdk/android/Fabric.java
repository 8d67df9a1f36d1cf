// Stand-in for Fabric (not served): the app hands it its kits; there is no Fabric service here.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs; Fabric's with starts each kit.
     */
    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "Stand-in: " + kits.length + " kits");
    }
}
