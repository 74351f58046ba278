package com.galrinor.colorfever.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Gives a ColorSurfaceView (and the replay's ColorVideoSurfaceView) the surface a device would: its holder reports surfaceCreated once the attached view is laid out
 * and surfaceDestroyed when it is detached, and its canvases draw into a bitmap the size of the view (the last
 * posted one is {@link #frame}). Robolectric's own holder has no surface. Other SurfaceViews keep Robolectric's.
 * Use with {@code @Config(shadows = ShadowColorSurfaceView.class)}.
 */
@Implements(SurfaceView.class)
public class ShadowColorSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView realView;
    private Holder holder;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        if (!(realView instanceof ColorSurfaceView || realView instanceof com.galrinor.colorfever.widget.ColorVideoSurfaceView)) return super.getHolder();
        if (holder == null) holder = new Holder();
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // as on a device, the surface is created once the view is laid out, so its first frame has the view's size
        if (holder != null) realView.post(() -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) callback.surfaceCreated(holder);
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (holder != null) for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) callback.surfaceDestroyed(holder);
        reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    /** The last frame the view posted, or null. */
    public static Bitmap frame(SurfaceView view) {
        Holder holder = ((ShadowColorSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).holder;
        return holder == null ? null : holder.frame;
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }

    private class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        private Bitmap drawing;
        volatile Bitmap frame;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public Canvas lockCanvas() {
            if (realView.getWidth() <= 0 || realView.getHeight() <= 0) return null;
            drawing = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing;
        }
    }
}
