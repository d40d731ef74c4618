/*
 * Wraps a bitmap in a BitmapDrawable using the system Resources, so the drawable's density comes
 * from the system resources, not the app's.
 */
package com.calnevia.futuresexercise.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapTools {

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
