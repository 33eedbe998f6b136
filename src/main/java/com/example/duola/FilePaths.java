/*
 * Builds the app's storage directories as absolute paths under one folder on external storage,
 * computed when the interface is initialized.
 */
package com.example.duola;

import android.os.Environment;

public interface FilePaths {
	
	public static String BASEFILEDRE=Environment.getExternalStorageDirectory().getAbsolutePath() + "/drolauser";
	
	public static String IMAGE_TEMP_PATH=BASEFILEDRE+"/image";
	
	public static String APK_PATH=BASEFILEDRE+"/apk";
	
	public static String CRASH_PATH=BASEFILEDRE+"/crash/";

}
