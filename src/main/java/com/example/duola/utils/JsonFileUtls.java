/*
 * Caches JSON text in files under ProjectApplication.CACHE_DIR, one file per SaveFileType.
 * saveJsonData overwrites the chosen file with the given text, and readJsonData returns that
 * file's contents. Both methods resolve the path through getFilePath. Failures are swallowed: a
 * failed write only prints a stack trace, and a failed read returns an empty string.
 */
package com.example.duola.utils;

import android.text.TextUtils;

import com.galrario.struct.ProjectApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class JsonFileUtls {

    /**
     * These names are joined to ProjectApplication.CACHE_DIR by plain concatenation, so that
     * directory string must end with a separator for the files to land inside it.
     */
    private static String activityFillName = "activitylist.txt";
    private static String priceFillName = "pricelist.txt";
    private static String orderFileName = "orderlist.txt";
    private static String addressFileName = "addresslist.txt";
    private static String loadingImgUrl = "loadingimg.txt";

    public static void saveJsonData(SaveFileType saveFlag, String jsonData) {

        // Null or empty data is ignored, so the previous cache file stays untouched.
        if (!TextUtils.isEmpty(jsonData)) {
            String saveFile = getFilePath(saveFlag);

            BufferedReader reader = null;
            // FileWriter without append truncates the file, so each save replaces the old content
            // entirely.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile))) {
                reader = new BufferedReader(new StringReader(jsonData));

                int len = 0;
                char[] buff = new char[1024];
                // Copies in chunks of 1024 characters; a 2500-character string is written as 1024,
                // 1024 and 452.
                while ((len = reader.read(buff)) != -1) {
                    writer.write(buff, 0, len);
                }
                writer.flush();
                writer.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public static String readJsonData(SaveFileType saveFlag) {
        String json = "";
        String sfile = getFilePath(saveFlag);
        // A missing file throws here and is caught below, so a type that was never saved reads as
        // an empty string.
        try (FileReader ins = new FileReader(sfile)) {
            BufferedReader readBuf = new BufferedReader(ins);
            String s;
            // readLine strips line terminators and the loop adds none back, so multi-line text
            // returns as one line; JSON stays valid, since raw newlines may only appear as
            // whitespace between tokens.
            while ((s = readBuf.readLine()) != null) {
                json += s;
            }
            readBuf.close();
        } catch (Exception e) {
            json = "";
        }
        return json;
    }
    /**
     * Example: ORDER resolves to CACHE_DIR followed by "orderlist.txt". A null flag matches no
     * branch and yields an empty path, so opening the file fails and the calling method falls into
     * its catch.
     */
    private static String getFilePath(SaveFileType saveFlag) {
        String saveFile = "";
        if (saveFlag == SaveFileType.ACTIVITY) {
            saveFile = ProjectApplication.CACHE_DIR + activityFillName;
        } else if (saveFlag == SaveFileType.ORDER) {
            saveFile = ProjectApplication.CACHE_DIR + orderFileName;
        } else if (saveFlag == SaveFileType.PRICE) {
            saveFile = ProjectApplication.CACHE_DIR + priceFillName;
        } else if (saveFlag == SaveFileType.ADDRESS) {
            saveFile = ProjectApplication.CACHE_DIR + addressFileName;
        } else if (saveFlag == SaveFileType.LOADINGIMG) {
            saveFile = ProjectApplication.CACHE_DIR + loadingImgUrl;
        }
        return saveFile;
    }
}
