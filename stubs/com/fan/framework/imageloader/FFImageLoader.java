// Stand-in for the app's base framework com.fan.framework (not served): loads pictures by URL or path, with memory and disk caches.
package com.fan.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fan.framework.R;
import com.fan.framework.base.FFActivity;
import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFHttp;
import com.fan.framework.utils.FFImageUtil;
import com.fan.framework.utils.FFLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FFImageLoader {

	/** Decoded pictures by url (or path) and size; used from the main thread. */
	public static Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	/**
	 * Shows the picture at url (http or a local path) in iv, at most maxW x maxH (-1: full size), round when
	 * round is set; defaultRes (0: none) shows meanwhile. callBack, when given, hears the progress and the picture.
	 */
	public static void load_base(FFActivity activity, final String url, final ImageView iv, boolean fade, final int maxW,
			final int maxH, int defaultRes, final boolean round, final FFImageCallBack callBack) {
		if (defaultRes != 0) {
			iv.setImageResource(defaultRes);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		final String key = url + maxW + "#" + maxH + (round ? "#round" : "");
		iv.setTag(R.id.ff_image_url, key);
		final Handler main = new Handler(Looper.getMainLooper());
		if (map.get(key) != null) {
			show(iv, key, map.get(key), callBack, url);
			return;
		}
		FFHttp.pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					File file = url.startsWith("http") ? getFile(url) : new File(url);
					if (!file.exists()) {
						download(url, file, callBack, main);
					}
					bmp = FFImageUtil.bitmapFromPath(file.getAbsolutePath(), maxW, maxH);
					if (bmp != null && round) {
						bmp = round(bmp);
					}
				} catch (Exception e) {
					FFLogUtil.e("FFImageLoader", url + ": " + e);
				}
				final Bitmap loaded = bmp;
				if (loaded != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							map.put(key, loaded);
							show(iv, key, loaded, callBack, url);
						}
					});
				}
			}
		});
	}

	private static void show(ImageView iv, String key, Bitmap bmp, FFImageCallBack callBack, String url) {
		if (key.equals(iv.getTag(R.id.ff_image_url))) {
			iv.setImageBitmap(bmp);
		}
		if (callBack != null) {
			callBack.imageLoaded(bmp, url);
		}
	}

	private static void download(String url, File file, final FFImageCallBack callBack, Handler main) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(FFHttp.url(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		final int total = conn.getContentLength();
		File part = File.createTempFile("ff_", ".part", file.getParentFile());
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[16384];
			int done = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (callBack != null) {
					final int now = done;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onDownLoadProgress(now, total > 0 ? total : now);
						}
					});
				}
			}
			out.close();
			in.close();
			part.renameTo(file);
		} finally {
			part.delete();
			conn.disconnect();
		}
	}

	private static Bitmap round(Bitmap bmp) {
		int d = Math.min(bmp.getWidth(), bmp.getHeight());
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		m.setTranslate(-(bmp.getWidth() - d) / 2f, -(bmp.getHeight() - d) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
		return out;
	}

	/** Empties the memory cache; the disk cache stays. */
	public static void cleanCache() {
		map.clear();
	}

	/** Deletes the oldest disk-cache files until at most maxBytes remain; returns the bytes freed. */
	public static int trimToSize(int maxBytes) {
		File[] files = dir().listFiles();
		if (files == null) {
			return 0;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		int freed = 0;
		for (int i = 0; i < files.length && size > maxBytes; i++) {
			long length = files[i].length();
			if (files[i].delete()) {
				size -= length;
				freed += length;
			}
		}
		return freed;
	}

	/** The disk-cache file of url; it exists once the picture is downloaded. */
	public static File getFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir(), String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static File dir() {
		File dir = new File(FFApplication.appContext.getCacheDir(), "ff_images");
		dir.mkdirs();
		return dir;
	}
}
