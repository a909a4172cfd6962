package com.zaltavex.model;

/**
 * One entry of the video page's share sheet: the target's name, icon and package ("clipboard"
 * for the copy-link entry).
 */
public class ShareApps {
    /**
     * All fields start null; only the setters fill them.
     */
    private String appName;
    /**
     * Integer, so an entry with no icon set returns null, and unboxing that to int throws.
     */
    private Integer appIcon;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Integer appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
