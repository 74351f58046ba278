/*
 * Callbacks that the canvas presenter drives: load outcome and thumbnail, palette and SVG setup
 * with per-colour region counts, number labels at region centres, filled-region state and order,
 * moving the camera to a region, and completion.
 */
package com.galrinor.colorfever.mvp;

import android.graphics.Bitmap;

import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.renvovia.ui.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface ICanvasView extends BaseView {
    void loadFail(Throwable throwable);
    void loadSuccess();
    void loadThumbnail(Bitmap result);
    void loadColorItems(int[] colors);
    void parserColorSVGFromPtah(String path);
    void addColorRegionCount(int index);
    /**
     * number is the 1-based label; radius, x and y come from the region's centre data.
     */
    void addColorNumber(int region, int radius, int x, int y, int number);
    void setColorRegions(List<Integer> regions, List<Integer> colors);
    /**
     * isRestoreFromDB is true when the map comes from a saved game record.
     */
    void setColorOrders(Map<Integer, Integer> regionGroups, boolean isRestoreFromDB);
    void updateItems();

    void scaleAndMove2Position(float targetScale, float x, float y);

    void invalidateColorNumber();

    void callbackColorFinsh(ColorFeverEntity colorFeverItem);
}
