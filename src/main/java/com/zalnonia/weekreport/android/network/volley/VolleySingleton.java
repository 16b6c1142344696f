/*
 * Keeps one process-wide pair of request queues and an image loader, created lazily from the
 * application context on the first getInstance call. The main queue comes from
 * Volley.newRequestQueue and serves both ordinary requests and the ImageLoader. The upload queue
 * runs separately, with no cache and an HttpURLConnection stack.
 */
package com.zalnonia.weekreport.android.network.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.zalnonia.weekreport.android.MyApplication;

/**
 * 全局的 Volley 请求队列（普通请求与图片一个队列，上传一个队列）和图片加载器，使用应用的 Context。
 */
public class VolleySingleton {

	private static VolleySingleton instance;

	private final RequestQueue requestQueue;
	private final RequestQueue uploadQueue;
	private final ImageLoader imageLoader;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		// 上传结果不缓存
		uploadQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		// A queue built by hand does not dispatch anything until it is started.
		// Volley.newRequestQueue starts its own queue.
		uploadQueue.start();
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
	}

	/**
	 * The method is synchronized so that two threads calling it at once still create only one
	 * instance.
	 */
	public static synchronized VolleySingleton getInstance() {
		if (instance == null) {
			instance = new VolleySingleton(MyApplication.getContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public RequestQueue getUploadQueue() {
		return uploadQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 图片内存缓存，最多占可用内存的八分之一
	 */
	private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// Capacity is counted in kilobytes. Example: a 64 MB heap is 65536 KB, and 65536 / 8
			// gives 8192 KB.
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Entry size must use the same kilobyte unit as the capacity. Example: a 100x100
			// ARGB_8888 bitmap has 400 bytes per row, so 40000 bytes / 1024 counts as 39 KB.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
