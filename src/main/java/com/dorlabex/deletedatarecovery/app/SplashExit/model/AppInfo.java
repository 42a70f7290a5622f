/*
 * Holds one app entry as three mutable strings: a name, an application link and an icon link.
 * SplashRepository.parseApps fills these from JSON fields, and the getters read them.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.model;

public class AppInfo {
    private String applicationLink;
    private String iconLink;
    private String applicationName;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
