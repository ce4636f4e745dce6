/*
 * Stand-in for the AppUpdater library, which no registry here serves: only the one failure this
 * stand-in can meet is kept.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Why an update check failed.
 */
public enum AppUpdaterError {
    /**
     * The installed version could not be read from the package manager.
     */
    INSTALLED_VERSION_UNKNOWN
}
