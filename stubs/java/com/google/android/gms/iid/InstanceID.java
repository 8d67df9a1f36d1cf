// Stand-in for GCM's instance id (not served): the device token is made here, the same for one app
// and sender, instead of by Google's servers.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Never throws, unlike GCM's getToken, which can fail with IOException.
     */
    public String getToken(String authorizedEntity, String scope) {
        return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + authorizedEntity + "/" + scope).getBytes()).toString();
    }
}
