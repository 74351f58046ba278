/*
 * Wraps Glide requests that load an image from a URL string, either into an ImageView or, through
 * loadBitmap, into a Bitmap handed to a callback. Each call builds a new request from the given
 * context or view. The view-bound methods scale the image to fit, and the rounded variant also
 * shows a placeholder and rounds corners after centering.
 */
package com.renvovia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvovia.GlideApp;

public class ImageLoader {

    /**
     * The callback runs only when the bitmap is ready, because only onResourceReady is overridden,
     * so a failed load never calls it.
     */
    public static void loadBitmap(final Context context, String imageUrl, final OnLoadBitmapCallback onLoadBitmapCallback) {
        GlideApp.with(context).asBitmap().load(imageUrl)
                .centerInside()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if(null != onLoadBitmapCallback) {
                            // 获取到bitmap进行相关的操作
                            onLoadBitmapCallback.onBitmapCallBack(resource);
                        }
                    }
                });
    }

    /**
     * Callers implement this to receive the decoded bitmap from loadBitmap.
     */
    public interface OnLoadBitmapCallback {
        void onBitmapCallBack(Bitmap resource);
    }

    public static void loadCenterCrop(ImageView imageView, String imageUrl) {
        //按比例缩放图片，完整显示在ImageView中
        GlideApp.with(imageView).load(imageUrl).fitCenter().into(imageView);
    }

    /**
     * CenterInside runs before RoundedCorners, so the corners of the scaled bitmap are rounded,
     * not those of the view; the radius is truncated, so 7.9 becomes 7.
     */
    public static void loadCenterInsideRoundedCorners(ImageView imageView, String imageUrl, float radius, int cornerType) {
        //居中显示图片，加载时显示占位图; Glide's RoundedCorners rounds all four corners by radius pixels
        GlideApp.with(imageView).load(imageUrl)
                .placeholder(com.renvovia.corelite.R.drawable.bg_default_loading)
                .transform(new CenterInside(), new RoundedCorners((int) radius))
                .into(imageView);
    }
}
