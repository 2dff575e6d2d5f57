// Stand-in for xUtils' HttpUtils: downloads a file over HTTP on a worker thread and reports
// to the callback on the main thread. Written for this project, not the original.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * download returns nothing, unlike xUtils, whose download returns an HttpHandler that can cancel
 * it.
 */
public class HttpUtils {

	// autoResume and autoRename are accepted and ignored: the whole file is always written to target
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					if (code / 100 != 2)
						throw new HttpException("HTTP " + code);
					final long total = conn.getContentLength();
					final File file = new File(target);
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0, last = 0;
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							// at most a few progress reports a second, and always the last one
							if (now - last >= 200 || current == total) {
								last = now;
								final long cur = current;
								main.post(new Runnable() {
									public void run() {
										callBack.onLoading(total, cur, false);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									e.getMessage());
						}
					});
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}
}
