// Stand-in for the app's base framework com.fan.framework (not served): the HTTP calls behind post and upload.
package com.fan.framework.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fan.framework.base.FFApplication;
import com.fan.framework.utils.FFLogUtil;
import com.fan.framework.utils.FFThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FFHttp {

	public static final ExecutorService pool = new FFThreadPool(4, 4, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	/** url with its scheme, host and port replaced by the system property mdm.server when that is set. */
	public static String url(String url) {
		String server = System.getProperty("mdm.server");
		int i = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || i < 0) {
			return url;
		}
		int path = url.indexOf('/', i + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * POSTs the key/value pairs kv (a form, or multipart with files) off the main thread, parses the answer
	 * into clazz and calls cb on the main thread. words != null shows a progress dialog on act meanwhile.
	 */
	public static <T> void request(final Activity act, String url, String words, final Class<T> clazz,
			final FFNetWorkCallBack<T> cb, final File[] files, final Object... kv) {
		final String target = url(url);
		final ProgressDialog dialog = words == null || act == null ? null : ProgressDialog.show(act, null, words);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = JSON.parseObject(send(target, files, kv), clazz);
				} catch (Exception e) {
					FFLogUtil.e("FFHttp", target + ": " + e);
				}
				final T response = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing() && !act.isFinishing()) {
							dialog.dismiss();
						}
						if (response != null && (!(response instanceof FFBaseBean) || ((FFBaseBean) response).judge())) {
							cb.onSuccess(response);
						} else if (!cb.onFail(response)) {
							String msg = response == null ? "网络连接失败，请检查网络" : ((FFBaseBean) response).getErrorMessage();
							FFApplication.showToast(msg == null || msg.length() == 0 ? null : msg, null);
						}
					}
				});
			}
		});
	}

	private static String send(String url, File[] files, Object[] kv) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (files == null) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(kv[i]), "UTF-8")).append('=')
						.append(kv[i + 1] == null ? "" : URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		} else {
			String boundary = "----FFBoundary" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n"
						+ (kv[i + 1] == null ? "" : kv[i + 1]) + "\r\n").getBytes("UTF-8"));
			}
			for (int i = 0; i < files.length; i++) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + (i == 0 ? "" : i)
						+ "\"; filename=\"" + files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(files[i]);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		if (conn.getResponseCode() >= 400) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(conn.getInputStream(), body);
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
