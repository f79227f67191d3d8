/*
 * File helpers that work on plain paths: timestamped image names, mount and existence checks,
 * rename, and delete. deleteDirectory walks the tree, deleting files through deleteFile and
 * subfolders through itself, and removes each folder last.
 */
package com.quadano.rotor.jingjing.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	@SuppressLint("SimpleDateFormat") public static String createImageFileName(){
		// The quotes keep IMG literal, giving IMG_ then the local date and time to the second,
		// plus .jpg; two calls in the same second give the same name.
		String timeStamp = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
		return timeStamp+".jpg";
	}
	
	public static boolean isSdCardMounted(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * False for an empty or null name and for a directory.
	 */
	public static boolean isFileExists(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file.exists() && file.isFile()) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean renameFile(String originName, String newName) {
		File file = new File(originName);
		File newFile = new File(newName);
		// File.renameTo reports failure by returning false rather than throwing.
		return file.renameTo(newFile);
	}
	
	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 *            要删除的文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		File file = new File(fileName);
		if (file.exists()) {
			if (file.isFile()) {
				return file.delete();
			}
			else
				Log.e("", "file delete failure  file is folder");
		}
		else
			Log.e("", "file delete failure  file is not exists");
		return false;
	}
	
	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param dirPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String dirPath) {
		File dirFile = new File(dirPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		// Stops at the first file that cannot be deleted and leaves the rest in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// File.delete fails on a folder that is not empty, so any child left behind makes the
		// result false.
		if (dirFile.delete()) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
