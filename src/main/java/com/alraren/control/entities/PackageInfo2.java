/*
 * Describes one launchable app entry by its label, icon Drawable, activity name and package name,
 * all set through setters. Equality and hashing use only the package name, so two entries for the
 * same package count as one in sets and lists.
 */
package com.alraren.control.entities;

import android.graphics.drawable.Drawable;

/**
 * 应用信息
 */
public class PackageInfo2 {

    /**
     * 轻应用名称
     */
    private String info;
    /**
     * 轻应用图标
     */
    private Drawable drawable;
    /** 
     * Activity 名称
     */
    private String activityName;
    /**
     * 包名
     */
    private String activityPackageName;
    
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityPackageName() {
        return activityPackageName;
    }

    public void setActivityPackageName(String activityPackageName) {
        this.activityPackageName = activityPackageName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a null argument gives false and a subclass instance can equal this
        // one.
        if (o instanceof PackageInfo2) {
            if (this.activityPackageName.equals(((PackageInfo2)o).getActivityPackageName())) {
                return true;
            } 
        } 
        return false;
    }

    @Override
    public int hashCode() {
        // A null package name hashes as 0 and any other uses String.hashCode, keeping equal
        // entries' hashes equal.
        return activityPackageName == null ? 0 : activityPackageName.hashCode();
    }

    @Override
    public String toString() {
        return "PackageInfo [info=" + info + ", drawable=" + drawable
                + ", ActivityInfoName=" + activityName
                + ", ActivityInfoPackageName=" + activityPackageName + "]";
    }
    
    
}
