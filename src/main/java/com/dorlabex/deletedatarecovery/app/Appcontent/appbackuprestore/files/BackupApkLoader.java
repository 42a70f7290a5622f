/*
 * Scans the backup directory for non-empty .apk files and uses them in two ways:
 * loadBackupPackages parses each archive through PackageManager into an AppRestoreInfo with its
 * icon, file and timestamp, while markInstalledPackages flags entries of an installed-app list
 * whose backup file exists. Both read the directory from BackupPaths.backupDir and keep no state
 * between calls.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppBackupInfo;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppRestoreInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupApkLoader {
	public static List<AppRestoreInfo> loadBackupPackages(Context context) {
		List<AppRestoreInfo> apkList = new ArrayList<AppRestoreInfo>();
		
		File backupDir = new File(BackupPaths.backupDir);
		// A missing directory, or a path that is not a directory, yields an empty list.
		if (backupDir.exists() && backupDir.isDirectory()) {
			for (File apk : backupDir.listFiles()) {
				if (apk.length() > 0 && apk.getPath().endsWith(".apk")) {
					
					// setPackageName receives the archive's full file path.
					String apkPath = apk.getPath();
					PackageManager pm = context.getPackageManager();
					// Archives the package manager cannot parse come back null and are left out.
					PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
					if (pi != null) {
						ApplicationInfo appInfo = pi.applicationInfo;
						// Point the archive's info at the file so its icon can be loaded
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							appInfo.sourceDir = apkPath;
							appInfo.publicSourceDir = apkPath;
						}
						Drawable packageIcon = appInfo.loadIcon(context.getPackageManager());
						
						AppRestoreInfo item = new AppRestoreInfo();
						item.setIcon(packageIcon);
						item.setFile(apk);
						item.setPackageName(apkPath);
						item.setVersion(apk.getName());
						item.setName(pi.versionName);	
						item.setLastModified(apk.lastModified());
						
			            
						apkList.add(item);
					}
					
				}
			}
			
		}
		
		return apkList;
	}
	
	public static List<AppBackupInfo> markInstalledPackages(List<AppBackupInfo> installedAppList, Context context) {
		File backupDir = new File(BackupPaths.backupDir);
		if (backupDir.exists() && backupDir.isDirectory()) {
			for (File apk : backupDir.listFiles()) {
				if (apk.length() > 0 && apk.getPath().endsWith(".apk")) {
					for (int i = 0; i < installedAppList.size(); i++) {
						String installedPackage = installedAppList.get(i).getName();
						String installedVersion = installedAppList.get(i).getVersion();
						
						// A file matches only on the exact name, underscore, version and .apk, for
						// example com.example.app_1.2.apk; after a match the loop moves on to the
						// next file. The list is changed in place and returned, and no flag is
						// ever cleared.
						if (apk.getName().equals(installedPackage + "_" + installedVersion + ".apk")) {
							installedAppList.get(i).setFlagged(true);
							break;
						}

					}
				}
			}			
		}
		return installedAppList;
	}	
}
