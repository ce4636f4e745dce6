/*
 * Stand-in for the Fabric SDK, which no registry here serves: crash reports have nowhere to go,
 * so starting Fabric only keeps the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts crash reporting kits. Here it does nothing beyond keeping them.
 */
public class Fabric {

    private static volatile Fabric instance;

    private final Context context;
    private final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(context, kits);
        return instance;
    }
}
