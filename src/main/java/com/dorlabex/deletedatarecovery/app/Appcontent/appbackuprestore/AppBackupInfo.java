/*
 * Holds one backup entry's display data: name, version, package, icon, file and modification time.
 * It also carries UI flags such as checked, which AppBackupAdapter reads and writes to track
 * selection. The file size is never set directly. It is taken from the file when setFile is
 * called.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore;

import android.graphics.drawable.Drawable;

import java.io.File;

public class AppBackupInfo {

    /**
     * Package-private, so same-package code can set it without the setter. The adapter formats it
     * as a millisecond timestamp.
     */
    long lastModified;
    private String name;
    private String version;
    private String packageName;
    private Drawable icon;
    private File file;
    private long fileSize;
    private int versionCode;



    /**
     * Starts unchecked. AppBackupAdapter's checkAll, uncheckAll and setItemChecked change it
     * through setChecked.
     */
    private boolean checked = false;
    private boolean flagged = false;

    /**
     * Private so that the size can only come from setFile, which keeps it matched to the stored
     * file.
     */
    private void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }


    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setFile(File file) {
        this.file = file;
        // Reads the length once, at the moment of the call. If the file later changes on disk the
        // stored size goes out of date. java.io.File.length gives 0 for a missing file.
        setFileSize(this.file.length());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getName() {
        return this.name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public File getFile() {
        return this.file;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public long getFileSize() {
        return this.fileSize;
    }


    public Drawable getIcon() {
        return this.icon;
    }



    public String getVersion() {
        return this.version;
    }

    public String getPackageName() {
        return this.packageName;
    }



}
