/*
 * Stand-in for the AppUpdater library, which no registry here serves: only the source the app
 * names is kept.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Where the latest version is looked up.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
