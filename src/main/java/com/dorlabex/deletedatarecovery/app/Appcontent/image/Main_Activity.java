/*
 * Two-level browser over the static scan results: a folder list and an image grid share the
 * screen, and showFolders swaps which one is visible. openFolder records the chosen folder index
 * and resets the selection. Taps on the grid toggle positions in selectedIndexes, which the
 * adapter reads to draw the checkboxes. The restore button passes the folder index and a copy of
 * the selection to ImageRestoreTask. Back returns from the grid to the folder list before it
 * leaves the screen.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mixedup.deletedfilerecover.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the folders found by the last scan. Picking one shows its images; the checked ones are
 * restored by ImageRestoreTask.
 */
public class Main_Activity extends AppCompatActivity {

    ListView folderList;
    GridView imageGrid;
    View restoreButton;
    /**
     * -1 until a folder is opened; it indexes folderNames.
     */
    int folderIndex = -1;
    /**
     * Grid positions of the checked images in the open folder; emptied whenever another folder
     * opens.
     */
    ArrayList<Integer> selectedIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_main);
        folderList = (ListView) findViewById(R.id.lv_folders);
        imageGrid = (GridView) findViewById(R.id.gv_images);
        restoreButton = findViewById(R.id.btn_restore);

        ArrayList<String> labels = new ArrayList<>();
        for (String name : ImageFolders.folderNames) {
            // Each label is the folder name with its image count, such as "DCIM (12)".
            labels.add(name + " (" + ImageFolders.folderFiles.get(name).size() + ")");
        }
        folderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFolder(position);
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Boxed with Integer.valueOf so that remove(Object) runs and deletes the value
                // rather than the entry at that index. A false result means the position was not
                // checked, so it is added.
                if (!selectedIndexes.remove(Integer.valueOf(position))) {
                    selectedIndexes.add(position);
                }
                ((BaseAdapter) imageGrid.getAdapter()).notifyDataSetChanged();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedIndexes.isEmpty()) {
                    // A copy is passed so that later taps on the grid cannot change the list the
                    // task works on.
                    new ImageRestoreTask(Main_Activity.this, folderIndex, new ArrayList<>(selectedIndexes), Main_Activity.this).execute();
                }
            }
        });
    }

    void openFolder(int position) {
        folderIndex = position;
        selectedIndexes.clear();
        imageGrid.setAdapter(new ImageAdapter(ImageFolders.folderFiles.get(ImageFolders.folderNames.get(position))));
        showFolders(false);
    }

    void showFolders(boolean show) {
        folderList.setVisibility(show ? View.VISIBLE : View.GONE);
        imageGrid.setVisibility(show ? View.GONE : View.VISIBLE);
        restoreButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the folder list; only from the list does it leave the
        // screen.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            showFolders(true);
        } else {
            super.onBackPressed();
        }
    }

    class ImageAdapter extends BaseAdapter {
        final ArrayList<File> files;

        ImageAdapter(ArrayList<File> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.image_item, parent, false);
            }
            // Decoded at about 200 px on the longer edge, so large photos fit in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            String path = files.get(position).getPath();
            BitmapFactory.decodeFile(path, options);
            // A 4000x3000 photo gives 4000/200 = 20. An image under 400 px on its longer side
            // gives 0 or 1, kept at 1. If the bounds pass fails, outWidth and outHeight are -1 and
            // the result is also 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
            options.inJustDecodeBounds = false;
            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(selectedIndexes.contains(position));
            return view;
        }
    }
}
