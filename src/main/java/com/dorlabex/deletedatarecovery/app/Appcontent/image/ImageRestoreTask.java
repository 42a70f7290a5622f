/*
 * Runs restoreFiles off the UI thread through doInBackground, then onPostExecute on the UI thread
 * picks between the dialog and the error toast. The folder index picks a name from
 * ImageFolders.folderNames, that name keys ImageFolders.folderFiles, and each selected index picks
 * one File from that list. The failed flag is the only state carried from the background pass to
 * onPostExecute; a failing copy sets it and the loop goes on with the rest.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Copies the selected images of one folder into a fixed restore directory on a background thread,
 * registers each copy with MediaStore, then shows the completion dialog on the UI thread, or a
 * toast when any copy failed.
 */
public class ImageRestoreTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int folderIndex;
	ArrayList<Integer> selectedIndexes;
	Activity activity;
	/**
	 * Set only by a caught IOException in restoreFiles and never cleared, so one failure replaces
	 * the completion dialog with the error toast.
	 */
	boolean failed;

	ImageRestoreTask(Context c, int folderIndex, ArrayList<Integer> res, Activity act) {
		context = c;
		this.folderIndex = folderIndex;
		selectedIndexes = res;
		activity = act;
	}

	@Override
	protected Void doInBackground(Void... params) {
		restoreFiles();
		return null;
	}

	public void restoreFiles() {

		String folderName = ImageFolders.folderNames.get(folderIndex);

		//set file path
		String outpath = Environment.getExternalStorageDirectory().getPath() + "/PhotoVideoRestore/";
		File mDirectory = new File(outpath);
		if (!mDirectory.exists()) {
			mDirectory.mkdir();

		}
		
		for (int i = 0; i < selectedIndexes.size(); i++) {
			File n = ImageFolders.folderFiles.get(folderName)
					.get(selectedIndexes.get(i));
			String name = n.getName();
			
			int index = name.lastIndexOf(".");
			// Example: "Photo.JPG" gives index 5, extension ".jpg" and name "Photo", so the copy
			// is saved as Photo.jpg.
			String extension = name.substring(index).toLowerCase();
			name = name.substring(0, index);
			try {
				// FileOutputStream truncates any existing file of the same name in the restore
				// directory.
				copyFile(n, new File(outpath ,  name +extension));

				ContentResolver contentResolver = context.getContentResolver();
				ContentValues contentValues = new ContentValues();
				// The extension keeps its leading dot
				if (".jpg".equals(extension)) {


					contentValues.put(MediaColumns.MIME_TYPE, "image/jpeg");


				}

				// Other extensions, such as ".jpeg", are inserted without a MIME type.
				if (".png".equals(extension)) {

					contentValues.put(MediaColumns.MIME_TYPE, "image/png");


				}

				contentValues.put(Media.DATA, outpath
						+ ( name +extension));

				// Reached only after a successful copy, because an IOException jumps straight to
				// the catch.
				contentResolver.insert(
						Media.EXTERNAL_CONTENT_URI, contentValues);
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}

		}
	}

	public void copyFile(File src, File dst) throws IOException {
		try (FileInputStream inStream = new FileInputStream(src);
				FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			// Try-with-resources closes both streams, and with them their channels, even if the
			// transfer throws.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (failed) {
			Toast.makeText(context, "Some Images Could Not Be Restored !", Toast.LENGTH_LONG).show();
			return;
		}
		RecoverDialog recoverDialog = new RecoverDialog( activity);
		recoverDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		recoverDialog.show();
		Toast.makeText(context, "Restoring Completed Please Check your gallery !",
				Toast.LENGTH_LONG).show();
	}
}
