/*
 * Stand-in for the YouTui share SDK: the listener YtTemplate reports to. The stand-in calls
 * onPreShare, then onSuccess or onError, for the way chosen in its dialog, and onCancel
 * (with YtPlatform.NONE) when the dialog is closed without a choice.
 */
package cn.pelrito.ytcore;

import cn.pelrito.ytcore.data.YtPlatform;

public interface YtShareListener {

	void onSuccess(YtPlatform platform, String result);

	void onPreShare(YtPlatform platform);

	void onError(YtPlatform platform, String errorMessage);

	void onCancel(YtPlatform platform);
}
