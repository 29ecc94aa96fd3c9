// Stand-in for the app's base framework com.fan.framework (not served): cache file paths.
package com.fan.framework.utils;

import android.content.Context;

import com.fan.framework.base.FFApplication;

import java.io.File;

public class FileUitl {

	/** Absolute path of the cache file name, in the external cache dir when there is one; its folder exists. */
	public static String getCacheFileWithCheck(String name) {
		Context ctx = FFApplication.appContext;
		File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}
}
