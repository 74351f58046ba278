/*
 * Helper routines for pixel colours, card unlock checks and saving a bitmap into the device
 * gallery. Saving is an Observable, and its work is wrapped in RxUtilCompat.create. The bitmap is
 * written as a JPEG to the path from Constants and tagged with EXIF orientation and software
 * entries. The file is then inserted into MediaStore and announced to the media scanner. The path
 * is emitted, or an empty string if saving fails. Subscription happens on the io scheduler and
 * results arrive on the Android main thread.
 */
package com.galrinor.colorfever.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.UnlockIndex;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.network.api.protocol.ColorFeverCommon;
import com.renvovia.utils.RxUtilCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ColorUtil {

    /**
     * Log tag used only when writing the EXIF orientation fails.
     */
    public static final String TAG = "EXIF";
    /**
     * The EXIF attribute name and value that setExifForSoftware writes into every saved image.
     */
    public static final String TAG_SOFTWARE = "Software";
    public static final String SOFTWARE_NAME = "colorfever for Android";

    /**
     * Rebuilds the colour with red and blue exchanged and green kept, so 0xFF112233 becomes
     * 0xFF332211; Color.rgb makes the result fully opaque.
     */
    public static int BGRToRGB(int pixel) {
        int red = Color.red(pixel);
        int blue = Color.blue(pixel);
        int green = Color.green(pixel);
        return Color.rgb(blue, green, red);
    }

    /**
     * Returns the pixel colour as a 24-bit RGB number with alpha dropped, so r=1, g=2, b=3 gives
     * 65536+512+3=66051. A null bitmap or coordinates past the right or bottom edge give 0, the
     * same value as pure black.
     */
    public static int getPixcelRegionColor(Bitmap bitmap, int x, int y) {
        if (bitmap != null && x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int selectedColor = bitmap.getPixel(x, y);
            int r = (selectedColor >> 16) & 0xFF;
            int g = (selectedColor >> 8) & 0xFF;
            int b = (selectedColor >> 0) & 0xFF;
            return r * 65536 + g * 256 + b;
        }
        return 0;
    }

    /**
     * A card counts as a feed card when its flags share no bits with the ordinal of the
     * reward-video flag constant, or when an UnlockIndex row exists for its id.
     */
    public static boolean isFeedCard(ColorFeverEntity card) {

        int unlock_flag = card.getFlags() & ColorFeverCommon.ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID.ordinal();

        UnlockIndex unlockIndex = DatabaseHelper.INSTANCE.find(card.getColor_card_id(), UnlockIndex.class);

        return unlock_flag == 0 || unlockIndex != null;
    }

    /**
     * Same test for the protocol card type, looked up by getColorCardId.
     */
    public static boolean isFeedCard(ColorFeverCommon.ColorCard card) {
        int unlock_flag = card.getFlags() & ColorFeverCommon.ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID.ordinal();

        UnlockIndex unlockIndex = DatabaseHelper.INSTANCE.find(card.getColorCardId(), UnlockIndex.class);

        return unlock_flag == 0 || unlockIndex != null;
    }

    /**
     * 将bitmap存放在系统中，媒体库，图库中可以看见
     */
    public static Observable<String> saveImg2Media(Bitmap bitmap, Context context) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The target path is fetched again for every subscription.
                String path = Constants.getSavePicPath();

                RxUtilCompat.create(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // A missing or recycled bitmap cannot be compressed, so an empty string is
                        // emitted in place of a path.
                        if (bitmap == null || bitmap.isRecycled()) {
                            emitter.onNext("");
                            return null;
                        }

                        boolean isSaved = BitmapUtil.saveImage(path, bitmap, Bitmap.CompressFormat.JPEG, 100);
                        if (isSaved) {
                            // After a successful save the caller's bitmap is recycled, so it must
                            // not be drawn after subscribing.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // Orientation is written as 0 and the software tag is added, both
                            // editing the file in place before it is inserted into MediaStore.
                            setExifOrientation(path, 0);
                            setExifForSoftware(path);


                            // 最后通知图库更新
                            insertMedia(path, context);

                            ColorUtil.fileScan(path, context);//扫描通知系统
                            emitter.onNext(path);
                        } else {
                            emitter.onNext("");
                        }

                        return null;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据文件路径插入媒体信息
     */
    private static Uri insertMedia(String path, Context context) {
        // Title and display name are the text after the last slash, so a/b/x.jpg gives x.jpg, and
        // a path with no slash is used whole; any exception is printed and null is returned.
        Uri uri = null;
        try {
            String filename = path.substring(path.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;

    }


    private static void fileScan(String localImgPath, Context context) {
        Uri data = null;
        try {
            // Asks the media scanner to index a file URI built from the raw path; failures are
            // only printed.
            data = Uri.parse("file://" + localImgPath);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setExifForSoftware(String path) {
        try {
            // Opening, setting and saving rewrite the JPEG's EXIF block; any exception is printed
            // and swallowed.
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(TAG_SOFTWARE, SOFTWARE_NAME);
            exif.saveAttributes();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the orientation as its decimal string; an IOException is logged under TAG, while
     * other exceptions reach the caller.
     */
    private static void setExifOrientation(String path, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String tagOrientationValue = Integer.toString(orientation);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, tagOrientationValue);
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, "cannot read exif", e);
        }
    }

}
