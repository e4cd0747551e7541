package com.gss.android.NorbeTro.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Host side of the start: Android decodes into the bitmap offered for reuse (inBitmap), as Fresco's
 * decoder requires; Robolectric's decoding ignores it. This decoding honours it.
 */
@Implements(BitmapFactory.class)
public class BitmapDecodingShadow extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(stream, outPadding, options);
        Bitmap reused = options == null ? null : options.inBitmap;
        if (decoded == null || reused == null) return decoded;
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        reused.reconfigure(width, height, decoded.getConfig());
        reused.setPixels(pixels, 0, width, 0, 0, width, height);
        return reused;
    }
}
