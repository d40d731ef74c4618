/*
 * Reads this app's label, version name, version code and icon from the PackageManager. The version
 * getters share one PackageInfo lookup. The icon is returned as a bitmap by drawing the drawable
 * onto a canvas.
 */
package com.calnevia.futuresexercise.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Reads this app's name, version and icon from the PackageManager.
 */
public class PackageTools {

    /**
     * Looks up the app's own package with flags 0. A NameNotFoundException is rethrown as an
     * unchecked IllegalStateException, so callers need no try block.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppName(Context context) {
        // Uses the label from the application info, which resolves a string resource to the
        // current locale's text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static Bitmap getAppIconBitmap(Context context) {
        // Newer systems wrap the icon (in an AdaptiveIconDrawable), so it is drawn, not cast.
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // The bitmap takes the drawable's intrinsic pixel size, with ARGB_8888 keeping
        // transparency around the icon shape.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw, otherwise the drawable draws into an empty rectangle.
        // Matching them to the bitmap makes it fill the whole image.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
