/*
 * Static lists, so every screen in the process sees the same results until they are replaced or
 * cleared.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Results of the last image scan: every image found, the names of the folders holding them in
 * first-seen order, and each folder's images.
 */
public class ImageFolders {
    public static ArrayList<File> imageFiles = new ArrayList<>();
    public static ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Main_Activity looks up every entry of folderNames here, so each name needs a list.
     */
    public static HashMap<String, ArrayList<File>> folderFiles = new HashMap<>();
}
