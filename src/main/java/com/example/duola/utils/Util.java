/*
 * Static helpers that open an activity with a slide-in animation, check connectivity, test for
 * blank strings and draw bounded random integers.
 */
package com.example.duola.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.duola.R;

import java.util.Random;

public class Util {

	/**
	 * 打开界面，从右往左滑入
	 */
	public static void openActivityR2L(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		// overridePendingTransition applies to the transition just started, so it has to come
		// right after startActivity.
		activity.overridePendingTransition(R.anim.mv_close_r2l, R.anim.mv_open_r2l);
	}

	/**
	 * 当前是否有可用的网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 字符串为 null 或去掉首尾空白后为空
	 */
	public static boolean isNullOfString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * [min, max] 之间的随机整数
	 */
	public static int getRandom(int min, int max) {
		// For min=3, max=5 the call is nextInt(3), giving 0..2, so the result is 3..5. If min is
		// greater than max the bound is not positive and nextInt throws IllegalArgumentException.
		return new Random().nextInt(max - min + 1) + min;
	}
}
