package com.draveto.module.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public class FileUtils {

    /**
     * Reads a UTF-8 text file from assets. A missing or unreadable file gives null.
     */
    public static String readAssetsTextFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName);
             Scanner scanner = new Scanner(in, "utf-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }
}
