/*
 * Downloads an image URL on the calling thread and decodes it into a Drawable. It returns null if
 * opening, reading or decoding fails. The count only builds the source name passed to
 * createFromStream, e.g. 3 gives "image3.jpg".
 */
package com.zenvivo.oversea.recorder.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Url2Drawable {
    private Url2Drawable() {
        throw new IllegalStateException("Utility Url2Drawable class");
    }

    public static Drawable loadImageFromNetwork(String imageUrl,int count)
    {
        Drawable drawable = null;
        // try-with-resources closes the stream on both success and IOException.
        try (InputStream is = new URL(imageUrl).openStream()) {

            drawable = Drawable.createFromStream( is, "image"+count+".jpg");

        } catch (IOException e) {
            LogUtils.d(e.getMessage());
        }

        if (drawable == null) {
            LogUtils.d("null drawable");
        } else {
            LogUtils.d("not null drawable");
        }

        return drawable ;
    }
}
