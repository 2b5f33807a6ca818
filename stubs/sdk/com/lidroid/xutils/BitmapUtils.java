// Stand-in for the xUtils image library (BitmapUtils), a small working replacement.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the xUtils image library (BitmapUtils), a small working replacement: display()
 * downloads the image over HttpURLConnection on a worker thread, decodes it with the configured
 * Bitmap.Config and shows it on the main thread (or hands it to the callback). Bitmaps are kept in
 * an LruCache of the given byte size. No disk cache is kept: the disk path and size are not used.
 * display() must be called on the main thread. A later display() on the same view wins: an older
 * request's bitmap is cached but not shown.
 */
public class BitmapUtils {
	private final Context context;
	private final LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The latest request of each view (main thread only). */
	private final WeakHashMap<View, Object> latestRequest = new WeakHashMap<View, Object>();
	private ExecutorService executor = newPool(3);
	private boolean memoryCacheEnabled = true;
	private Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;
	private int defaultLoadingImage;
	private Animation defaultLoadAnimation;

	/**
	 * The xUtils library's BitmapUtils also stores downloaded images in a disk cache under
	 * diskCachePath, so they survive a new instance or process; this class refetches them over the
	 * network instead.
	 */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context.getApplicationContext();
		memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	private static ExecutorService newPool(int size) {
		return Executors.newFixedThreadPool(size, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "BitmapUtils");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public BitmapUtils configThreadPoolSize(int size) {
		executor.shutdown();
		executor = newPool(size);
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultBitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultLoadingImage = resId;
		return this;
	}

	/** Started on the view when a downloaded bitmap is shown without a callback. */
	public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
		defaultLoadAnimation = animation;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig(defaultBitmapConfig,
				defaultLoadingImage, defaultLoadAnimation);
		final Object request = new Object();
		latestRequest.put(container, request);
		Bitmap cached = memoryCacheEnabled && uri != null ? memoryCache.get(uri) : null;
		if (cached != null) {
			show(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		// Resource 0 clears the view, so a recycled row shows no stale picture.
		if (container instanceof ImageView) {
			((ImageView) container).setImageResource(config.loadingImage);
		} else {
			container.setBackgroundResource(config.loadingImage);
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = download(container, uri, config, callBack, request);
				} catch (Exception e) {
					Log.w("BitmapUtils", "load failed: " + uri + " " + e);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						if (result != null && memoryCacheEnabled) {
							memoryCache.put(uri, result);
						}
						if (latestRequest.get(container) != request) {
							return;
						}
						latestRequest.remove(container);
						if (result != null) {
							show(container, uri, result, config, BitmapLoadFrom.URI, callBack);
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}

	/** Worker thread: fetches and decodes the image, reporting progress to the callback. */
	private <T extends View> Bitmap download(final T container, final String uri,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack, final Object request)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (callBack != null) {
					final long done = current;
					mainHandler.post(new Runnable() {
						public void run() {
							if (latestRequest.get(container) == request) {
								callBack.onLoading(container, uri, config, total, done);
							}
						}
					});
				}
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config.bitmapConfig;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} finally {
			conn.disconnect();
		}
	}

	private <T extends View> void show(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
		if (from == BitmapLoadFrom.URI && config.loadAnimation != null) {
			container.startAnimation(config.loadAnimation);
		}
	}

	/** Empties every cache this replacement keeps (the memory cache). */
	public void clearCache() {
		clearMemoryCache();
	}

	/** No disk cache is kept, so there is nothing to delete. */
	public void clearDiskCache() {
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}
}
