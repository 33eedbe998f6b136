/*
 * Turns a task result code into a short toast: the four known failure codes get their own message,
 * and any other code is shown with its number.
 */
package com.galrario.struct.http;

import android.content.Context;

import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.ToastUtils;

/**
 * 把请求失败的原因提示给用户。
 */
public class ExceptionHanlder {

	public static void showMsg(Context context, String msg) {
		ToastUtils.showToastShort(context, msg);
	}

	public static void handleTaskResult(Context context, int code) {
		switch (code) {
		case TaskResult.CODE_NO_NETWORK:
			showMsg(context, "网络不可用，请检查网络设置");
			break;
		case TaskResult.CODE_TIMEOUT:
			showMsg(context, "网络连接超时，请稍后重试");
			break;
		case TaskResult.CODE_SERVER_ERROR:
			showMsg(context, "服务器异常，请稍后重试");
			break;
		case TaskResult.CODE_IO_ERROR:
			showMsg(context, "网络请求失败，请稍后重试");
			break;
		default:
			showMsg(context, "请求失败（" + code + "）");
			break;
		}
	}
}
