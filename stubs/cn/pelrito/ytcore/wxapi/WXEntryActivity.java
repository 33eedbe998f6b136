/*
 * Stand-in for the YouTui share SDK: the WeChat callback entry. There is no WeChat here, so the
 * activity closes at once.
 */
package cn.pelrito.ytcore.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
