/*
 * Stand-in for the Crashlytics kit, which no registry here serves: it is only handed to
 * Fabric.with, so an empty class is enough.
 */
package com.crashlytics.android;

/**
 * The crash reporting kit. It reports nothing.
 */
public class Crashlytics {
}
