/*
 * Stand-in for the Fabric SDK, which no registry here serves: crash reports have nowhere to go,
 * so starting Fabric does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts crash reporting kits. Here it does nothing with them.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
