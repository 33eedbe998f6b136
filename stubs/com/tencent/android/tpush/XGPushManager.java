/*
 * Stand-in for the Tencent XG push SDK: there is no push service here. A notification (or a test
 * playing one) opens an activity with the message under the extras EXTRA_TITLE and EXTRA_CONTENT;
 * onActivityStarted reads that click from the activity's intent once, removing the extras.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

	/** Intent extra (String): the title of the clicked notification. */
	public static final String EXTRA_TITLE = "com.tencent.android.tpush.EXTRA_TITLE";
	/** Intent extra (String): the content of the clicked notification. */
	public static final String EXTRA_CONTENT = "com.tencent.android.tpush.EXTRA_CONTENT";

	/**
	 * The notification click that opened this activity, or null when its intent carries none (or it
	 * was already read: the extras are removed, so each click is returned once).
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !(intent.hasExtra(EXTRA_TITLE) || intent.hasExtra(EXTRA_CONTENT))) {
			return null;
		}
		XGPushClickedResult click = new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE),
				intent.getStringExtra(EXTRA_CONTENT));
		intent.removeExtra(EXTRA_TITLE);
		intent.removeExtra(EXTRA_CONTENT);
		return click;
	}
}
