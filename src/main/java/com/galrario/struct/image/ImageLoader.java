/*
 * getFromMemory answers from the LRU map only. load runs on a three-thread pool: it downloads the
 * file when absent, decodes it, stores the bitmap in memory and posts it to the main thread. There
 * the bitmap is set only if the view's tag still equals the URL, the tag ImageDisplay sets before
 * each call.
 */
package com.galrario.struct.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 + 磁盘缓存（cacheDir 下以 url 的 hash 命名的文件）+ 后台下载。
 * 由 ProjectApplication.onCreate 创建一次，ImageDisplay 通过它显示图片。
 */
public class ImageLoader {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> memoryCache;

	public ImageLoader() {
		// The limit is in bytes, matching sizeOf. For example, a 256 MB heap limit allows 32 MB of
		// bitmaps before the least recently used ones are evicted.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	Bitmap getFromMemory(String url) {
		return memoryCache.get(url);
	}

	/** 后台从磁盘缓存读取或下载图片，完成后若 imageView 仍在等这个 url 就显示 */
	void load(final ImageView imageView, final String url, final String cacheDir) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(cacheDir, String.valueOf(url.hashCode()));
				// download may fail and leave no file, so existence is checked again below; a file
				// that does not decode gives null, and then nothing is cached or shown.
				if (!file.exists()) {
					download(url, file);
				}
				final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				// Views may only be changed on the main thread, so the bitmap is posted there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void download(String url, File file) {
		HttpURLConnection conn = null;
		// Bytes go to a .tmp file that is renamed when complete, so a partial download never
		// appears under the final name, where load would take it as cached.
		File temp = new File(file.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			out.close();
			in.close();
			temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
