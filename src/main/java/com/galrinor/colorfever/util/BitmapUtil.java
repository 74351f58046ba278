package com.galrinor.colorfever.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Crops the centred square (side = the shorter edge). A bitmap that is already square is
     * returned as it is; otherwise the source is recycled when recycleSrc is true.
     */
    public static Bitmap FittingSquare(Bitmap src, boolean recycleSrc) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (width == height) {
            return src;
        }
        int side = Math.min(width, height);
        Bitmap square = Bitmap.createBitmap(src, (width - side) / 2, (height - side) / 2, side, side);
        if (recycleSrc && square != src) {
            src.recycle();
        }
        return square;
    }

    /**
     * Draws src scaled into a new width x height bitmap of the given config. The source is left
     * untouched.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int width, int height, Bitmap.Config config) {
        Bitmap scaled = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, width, height), paint);
        return scaled;
    }

    /**
     * Writes the bitmap to path in the given format, creating missing parent folders. Returns true
     * when the file was written.
     */
    public static boolean saveImage(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
