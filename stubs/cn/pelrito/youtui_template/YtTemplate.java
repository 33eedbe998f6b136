/*
 * Stand-in for the YouTui share SDK: the share panel. Instead of the social platforms, show() opens
 * an AlertDialog list of what Android itself can do with the share data: send it as an SMS
 * (ACTION_SENDTO smsto:, sms_body = text + " " + url), as an e-mail (ACTION_SEND message/rfc822 with
 * subject = title and text = text + " " + url), or copy the link to the clipboard. A choice is
 * reported as onPreShare, then onSuccess (result: the text handed over) or onError when no app
 * takes the intent; closing the dialog without a choice is reported as onCancel(YtPlatform.NONE).
 * The template type, "has act" and screenshot settings change nothing here.
 */
package cn.pelrito.youtui_template;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

public class YtTemplate {

	/** The ways listed in the dialog, in order. */
	private static final YtPlatform[] OFFERED = { YtPlatform.SMS, YtPlatform.EMAIL, YtPlatform.COPYLINK };

	/** The dialog on screen, for dismiss(). */
	private static AlertDialog shownDialog;

	private final Activity activity;
	private final List<YtShareListener> listeners = new ArrayList<YtShareListener>();
	private ShareData shareData;

	public YtTemplate(Activity activity, int templateType, boolean hasAct) {
		this.activity = activity;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void setScreencapVisible(boolean visible) {
	}

	public void addListeners(YtShareListener listener) {
		listeners.add(listener);
	}

	public void setTemplateType(int templateType) {
	}

	public void setHasAct(boolean hasAct) {
	}

	public void show() {
		String[] names = new String[OFFERED.length];
		for (int i = 0; i < OFFERED.length; i++) {
			names[i] = OFFERED[i].getName();
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						share(OFFERED[which]);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						for (YtShareListener listener : listeners) {
							listener.onCancel(YtPlatform.NONE);
						}
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (shownDialog == dialog) {
					shownDialog = null;
				}
			}
		});
		shownDialog = dialog;
		dialog.show();
	}

	/** Dismisses the share dialog on screen, if any. */
	public static void dismiss() {
		if (shownDialog != null) {
			AlertDialog dialog = shownDialog;
			shownDialog = null;
			dialog.dismiss();
		}
	}

	private void share(YtPlatform platform) {
		for (YtShareListener listener : listeners) {
			listener.onPreShare(platform);
		}
		String message = shareData.getText() + " " + shareData.getTargetUrl();
		String result;
		try {
			switch (platform) {
			case SMS:
				Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				sms.putExtra("sms_body", message);
				activity.startActivity(sms);
				result = message;
				break;
			case EMAIL:
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
				email.putExtra(Intent.EXTRA_TEXT, message);
				activity.startActivity(email);
				result = message;
				break;
			default:
				ClipboardManager clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(shareData.getTitle(), shareData.getTargetUrl()));
				result = shareData.getTargetUrl();
				break;
			}
		} catch (ActivityNotFoundException e) {
			for (YtShareListener listener : listeners) {
				listener.onError(platform, "没有可用于" + platform.getName() + "分享的应用");
			}
			return;
		}
		for (YtShareListener listener : listeners) {
			listener.onSuccess(platform, result);
		}
	}
}
