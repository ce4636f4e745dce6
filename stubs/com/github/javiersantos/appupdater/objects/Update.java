/*
 * Stand-in for the AppUpdater library, which no registry here serves: an update here only holds
 * the store's latest version.
 */
package com.github.javiersantos.appupdater.objects;

/**
 * The result of an update check: the latest version the store offers.
 */
public class Update {

    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
