/*
 * Finds image folders, walks them on a background thread collecting .jpg, .jpeg and .png files
 * into the shared ImageFolders lists, then groups those files by parent folder name and opens
 * Main_Activity. onCreate asks ImageFolderFinder for start paths and launches FolderScanTask only
 * when that list is non-null. The task clears the shared collections and shows a non-cancelable
 * dialog before scanning. After the scan it fills ImageFolders.folderNames and folderFiles on the
 * UI thread. Five seconds later it starts Main_Activity, finishes this activity and dismisses the
 * dialog.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.FileSortComparator;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.ImageFolderFinder;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.ImageFolders;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.Main_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class ScanActivity extends AppCompatActivity {

    LinearLayout container;
    ScanActivity.FolderScanTask scanTask;
    private Context activityContext;
    ArrayList<String> folderPaths;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window paints its own status bar background instead of a
        // translucent one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_scan);

        activityContext = this;
        container = (LinearLayout) findViewById(R.id.lin2);

        folderPaths = ImageFolderFinder
                .getFolderPaths(this);

        // With a null path list no task starts, so no dialog appears and this screen stays open.
        if (folderPaths != null) {

            scanTask = new FolderScanTask(folderPaths, this, this);
            scanTask.execute();
        }
    }

public class FolderScanTask extends AsyncTask<Void, Integer, Void> {

    private ProgressDialog progressDialog;

    private String currentFileName;

    ArrayList<String> folders;
    Activity activity;
    Context appContext;

    public FolderScanTask(ArrayList<String> folderPaths, Activity activity,
                          Context context) {
        this.folders = folderPaths;
        this.activity = activity;
        this.appContext = context;

    }

    @Override
    protected Void doInBackground(Void... params) {

        // Each start folder is scanned in order with stopScanning false, so recursion into its
        // non-hidden subfolders is allowed.
        for (int i = 0; i < folders.size(); i++) {


            scanDirectory(folders.get(i), false);
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public void scanDirectory(String currentDirectoryPath,
                              boolean stopScanning) {

        File currentDirectory = new File(currentDirectoryPath);

        File[] files = currentDirectory.listFiles();
        // listFiles returns null for paths that are not readable directories, so those paths are
        // skipped.
        if (files == null){}
        else {
            // Builds the path of a .nomedia marker inside this directory.
            currentDirectoryPath += "/.nomedia";

            File f = new File(currentDirectoryPath);

            // This condition is used to stop indexing since .nomedia file was
            // present
            if (f.exists()) {


                stopScanning = true;

            }

            files = sortFiles(files);

            for (File file : files) {
                if (file.isFile()) {

                    currentFileName = file.getName();

                    // Names must end in .jpg, .jpeg or .png in any case, so photo.JPG passes too.
                    String lowerName = currentFileName.toLowerCase();
                    if ((lowerName.endsWith(".jpg")||lowerName.endsWith(".jpeg")||lowerName.endsWith(".png"))&& (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE).matcher(currentFileName).matches() || stopScanning)) {
                        // Directories can be visited more than once (see below), so this check
                        // keeps each file listed only once.
                        if (!(ImageFolders.imageFiles.contains(file))) {

                            ImageFolders.imageFiles.add(file);
                        }

                    }
                }

                // A subfolder whose name starts with a dot gets no recursion with false, and
                // neither does any subfolder once stopScanning is true.
                if (file.isDirectory()) {


                    if (Pattern.compile("(^\\.)(.*)",
                            Pattern.CASE_INSENSITIVE).matcher(file.getName()).matches()) {

                    } else {
                        if (!stopScanning)
                            scanDirectory(file.getAbsolutePath(), false);

                    }
                    // Every subfolder, hidden or not, is then scanned again with stopScanning
                    // true.
                    scanDirectory(file.getAbsolutePath(), true);

                }
            }

        }
    }

    /**
     * Called from onPostExecute on the UI thread; it groups the collected images by the name of
     * their immediate parent folder.
     */
    protected void groupFiles(Void result) {

        File[] files = new File[ImageFolders.imageFiles.size()];
        ImageFolders.imageFiles.toArray(files);

        files = sortFiles(files);

        for (int i = 0; i < files.length; i++) {
            String absolutePath = files[i].getAbsolutePath();
            String[] paths = absolutePath.split("/");
            // For /sdcard/DCIM/a.jpg the split gives ["", sdcard, DCIM, a.jpg], so the group key
            // is DCIM; folders with the same name in different places share one group.
            String parentDirectoryName = paths[paths.length - 2];

            if (ImageFolders.folderFiles.containsKey(parentDirectoryName)) {
                ImageFolders.folderFiles.get(parentDirectoryName).add(files[i]);
            } else {
                ArrayList<File> temp = new ArrayList<File>();
                temp.add(files[i]);
                // folderNames gets each key once, in the order its first file appears after
                // sorting.
                ImageFolders.folderNames.add(parentDirectoryName);
                ImageFolders.folderFiles.put(parentDirectoryName, temp);
            }

        }

        // The Handler binds to the UI thread that runs groupFiles, so the runnable can start
        // activities; it fires after 5000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ScanActivity.this, Main_Activity.class));
                finish();
                progressDialog.dismiss();
            }
        }, 5000);

    }

    protected void updateProgress(Integer... progresses) {

        super.onProgressUpdate(progresses);

    }

    /**
     * Copies the array into a list and sorts it; if the comparator throws, the stack trace is
     * printed and the unsorted input array is returned.
     */
    File[] sortFiles(File[] files) {

        List<File> fileList = new ArrayList<File>();

        for (File file : files) {
            fileList.add(file);
        }

        Comparator<? super File> comparator = new FileSortComparator();

        try {
        Collections.sort(fileList, comparator);
        } catch(Exception e) {
            e.printStackTrace();
            return files;
        }


        return fileList.toArray(new File[0]);

    }

    @Override
    protected void onPostExecute(Void result) {

        // Grouping and navigation happen here, on the UI thread, after doInBackground returns.
        groupFiles(result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new scan starts from empty lists, so a second scan lists each image once.
        ImageFolders.imageFiles.clear();
        ImageFolders.folderNames.clear();
        ImageFolders.folderFiles.clear();

        // The dialog is non-cancelable so the user cannot dismiss it while the scan runs; it
        // closes only in the delayed runnable.
        progressDialog = new ProgressDialog(ScanActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Searching Deleted Images...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Forwards to updateProgress, which calls the base AsyncTask handler.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

        updateProgress(values);
    }

}

    @Override
    protected void onResume() {
        super.onResume();
    }
}
