/*
 * Stand-in for the YouTui share SDK: its toast helper; a plain short Android Toast.
 */
package cn.pelrito.ytcore.util;

import android.content.Context;
import android.widget.Toast;

public class YtToast {

	public static void showS(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
