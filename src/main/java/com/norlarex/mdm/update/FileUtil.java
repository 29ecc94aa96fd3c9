/*
 * Gives static file helpers for the update download: choosing and creating the download folder on
 * external storage or the app cache, building a file path from a URL, checking for and deleting
 * files, and formatting byte counts as text.
 */
package com.norlarex.mdm.update;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtil {
	/**
	 * Returns the text after the last slash, so "a/b.apk" gives "b.apk" and a trailing slash gives
	 * an empty string. With no slash, the current time as a Timestamp string is returned instead.
	 */
	public static String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1, pathandname.length());
		} else {
			return new Timestamp(System.currentTimeMillis()).toString();
		}
	}
	
	public static boolean FileIsExist(String filePath){
		File file =new File(filePath);
		return file.exists();
	}
	
	/**
	 * 检查sd卡是否存在
	 * @return
	 */
	
	public static boolean checkSDCard() {
		// Only the mounted state counts as usable; read-only and other states fall back to
		// internal storage.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 设置文件存放路径
	 * @param context
	 * @return
	 */
	public static String setMkdir(Context context) {
		// The folder is wanbu/downloads under external storage when mounted, otherwise under the
		// app's cache directory. The result of mkdirs is not checked, so the path is returned even
		// if creation failed.
		String filePath = "";
		// 有sd卡使用外部存储，否则使用内部缓存
		if (FileUtil.checkSDCard()) {
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "wanbu" + File.separator
					+"downloads";
		} else {
			filePath = context.getCacheDir().getAbsolutePath()
					+ File.separator + "wanbu" + File.separator
					+"downloads";
		}

		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
			Log.e("file", "目录不存在   创建目录    ");
		} else {
			Log.e("file", "目录存在");
		}
		return filePath;
	}
	
	public static String getPath(Context context, String url) {
		String filePath=null;
		try {
			// Everything after the URL's last slash becomes the file name, query text included;
			// for example ".../app.apk" gives "<folder>/app.apk". If this throws, for example on a
			// null url, null is returned.
			filePath = setMkdir(context) + File.separator
					+ url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {

			e.printStackTrace();

		}
		return filePath;

	}

	/**
	 * 格式化文件大小
	 * @param length1
	 * @return
	 */
	public static String FormetFileSize(int length1) {
		String fileSizeString;
		// The "#.00" pattern keeps two decimals and drops a leading zero, so 1536 gives "1.50K",
		// 512 gives "512.00B" and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		double length = length1;
		if (length < 1024) {
			fileSizeString = df.format(length) + "B";
		} else if (length < 1048576) {
			fileSizeString = df.format(length / 1024) + "K";
		} else if (length < 1073741824) {
			fileSizeString = df.format(length / 1048576) + "M";
		} else {
			fileSizeString = df.format(length / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	
	public static boolean deleteFile(String filePath,String fileName){
		// The two parts are joined with no separator, so filePath must end with one.
		if(FileIsExist(filePath+fileName)){
			File file =new File(filePath+fileName);
			return file.delete();
		}else{
			// A missing file counts as deleted, so both overloads return false only when an
			// existing file could not be removed.
			return true;
		}
	}
	
	public static boolean deleteFile(String absoluteFilePath){
		if(FileIsExist(absoluteFilePath)){
			File file =new File(absoluteFilePath);
			return file.delete();
		}else{
			return true;
		}
	}
	
}
