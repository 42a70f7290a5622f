package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Data holder for one restore row; checked starts false and is driven by the adapter's selection
 * methods.
 */
public class AppRestoreInfo {
    String name;

    private Drawable icon;
    private File file;

    private long fileSize;
    /**
     * Epoch milliseconds; the adapter formats it through Date.
     */
    long lastModified;

    private String packageName;
    private String version;


    private boolean checked;

    private void setFileSize(long paramLong) {
        this.fileSize = paramLong;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setIcon(Drawable paramDrawable) {
        this.icon = paramDrawable;
    }

    /**
     * Size is read once from the file, so later changes are not reflected. A missing file gives 0
     * and a null file throws.
     */
    public void setFile(File paramFile) {
        this.file = paramFile;
        setFileSize(this.file.length());
    }

    public void setName(String paramString) {
        this.name = paramString;
    }
    public String getName() {
        return this.name;
    }

    public  boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean paramBoolean) {
        this.checked = paramBoolean;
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

    public void setPackageName(String paramString) {
        this.packageName = paramString;
    }

    public String getVersion() {
        return  this.version;
    }

    public void setVersion(String paramString) {
        this.version = paramString;
    }


}
