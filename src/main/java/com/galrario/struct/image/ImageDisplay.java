/*
 * Shows a bitmap that is already in memory at once; otherwise it puts the default image in place
 * and hands the view to ImageLoader.
 */
package com.galrario.struct.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galrario.struct.ProjectApplication;

/**
 * 显示网络图片：先显示默认图，再显示磁盘缓存里的或下载下来的图片。
 */
public class ImageDisplay {

	public static void display(ImageView imageView, String url, String cacheDir, int defaultResId) {
		// Tagging first, even for an empty URL, makes a slower load for an earlier URL fail its
		// tag check and leave this view alone.
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		Bitmap bitmap = ProjectApplication.imageLoader.getFromMemory(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultResId);
		ProjectApplication.imageLoader.load(imageView, url, cacheDir);
	}
}
