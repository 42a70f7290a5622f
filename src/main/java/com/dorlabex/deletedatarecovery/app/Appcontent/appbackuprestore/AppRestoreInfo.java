/*
 * Holds one restorable app entry's display data: name, version, package, icon, file and
 * modification time. It also holds a checked flag that AppRestoreAdapter uses for selection. The
 * size is derived from the file when setFile runs rather than set directly.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore;

import android.graphics.drawable.Drawable;

import java.io.File;

public class AppRestoreInfo {
    /**
     * Package-private, like lastModified, so same-package code can reach it directly.
     */
    String name;

    private Drawable icon;
    private File file;

    private long fileSize;
    long lastModified;

    private String packageName;
    private String version;


    /**
     * Defaults to false until the adapter's selection methods change it.
     */
    private boolean checked;

    private void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setFile(File file) {
        this.file = file;
        // The length is read once when the file is assigned. java.io.File.length returns 0 when
        // the file does not exist.
        setFileSize(this.file.length());
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }

    public  boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public File getFile() {
        return this.file;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return  this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
