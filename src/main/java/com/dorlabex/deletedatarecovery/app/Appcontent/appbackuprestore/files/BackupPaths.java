package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files;

import android.os.Environment;

import java.io.File;

public class BackupPaths {

	/**
	 * Write access to external storage is required because backupDir lies under storageRoot.
	 */
	public static String[] requiredPermissions = {
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE 
		};
	
	/**
	 * The full path of the external storage directory, ending with a separator.
	 */
	private static final String storageRoot = Environment.getExternalStorageDirectory().toString() + File.separator;
	
	/**
	 * The full path of the backup directory, ending with a separator.
	 */
	public static final String backupDir = storageRoot + "APPCOMAPNY_backup" + File.separator;

	
}
