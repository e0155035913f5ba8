package com.videogo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {
    private static final String TAG = "IOUtil";

    /**
     * The stream as UTF-8 text, lines joined with "\n"; the stream is closed. A read error ends
     * the text where it happened.
     */
    public static String readString(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "readString fail", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else {
                    in.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
        return sb.toString();
    }
}
