/*
 * Holds one app-wide Volley queue and an image loader built on it, both set by init; get returns
 * null until init has run.
 */
package cn.gov.quanenex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列与图片加载（Application 中初始化）
 */
public class VolleyUtil {
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// 内存中最多缓存20张图片
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		// The cache just forwards to the LruCache under whatever key Volley's ImageLoader passes.
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static RequestQueue get() {
		return mRequestQueue;
	}

	public static void displayImage(String url, NetworkImageView view, int defaultRes, int errorRes) {
		view.setDefaultImageResId(defaultRes);
		view.setErrorImageResId(errorRes);
		// Defaults are set first because setImageUrl may start the load and show the default
		// straight away.
		view.setImageUrl(url, mImageLoader);
	}
}
