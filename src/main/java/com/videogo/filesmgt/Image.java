package com.videogo.filesmgt;

import android.net.Uri;

/**
 * The pictures and recordings the app saved (captures, recordings, saved alarm pictures), kept by
 * ImageProvider.
 */
public class Image {
    public static final String AUTHORITY = "com.videogo.filesmgt";

    public static final class ImageContent {
        public static final String TABLE = "image";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
