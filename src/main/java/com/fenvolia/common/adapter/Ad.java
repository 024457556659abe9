package com.fenvolia.common.adapter;

/**
 * One entry of Ads: an app's description, name, package and icon.
 */
public class Ad {
    private String desc;
    private String name;
    private String packageName;
    private String icon;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
