/*
 * Sorts file lists, reading each file's modification time from disk on every comparison.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import java.io.File;
import java.util.Comparator;

/**
 * Newest first by last-modified time; files of the same time are ordered by path.
 */
public class FileSortComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        // Swapped arguments put later times first: with first at 100 and second at 200 the result
        // is 1, so first sorts after second.
        int byTime = Long.compare(second.lastModified(), first.lastModified());
        return byTime != 0 ? byTime : first.getPath().compareTo(second.getPath());
    }
}
