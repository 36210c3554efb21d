/*
 * Reads a file from the app's assets as text. It copies the file through a 2 KB buffer into memory
 * and decodes the bytes as UTF-8. Any failure, including a missing file, is logged and returns an
 * empty string.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import com.quavoto.plugin.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DataFileUtil {

    /**
     * Reads an asset file as UTF-8 text; an unreadable file gives "".
     */
    public static String readToString(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LogHelper.printE("readToString " + fileName + ": " + e.getMessage());
            return "";
        }
    }
}
