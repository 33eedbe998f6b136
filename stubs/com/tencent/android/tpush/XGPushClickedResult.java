/*
 * Stand-in for the Tencent XG push SDK: a click on a push notification, as read by
 * XGPushManager.onActivityStarted from the intent the notification opened.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String title;
	private final String content;

	XGPushClickedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
