/*
 * Runs a colour-by-number canvas. It loads a template's region data and SVG, downloading and
 * unzipping the template zip first if either file is missing, and sends the palette and per-colour
 * region counts to the view. Touch points are then mapped to region ids by sampling a region
 * bitmap, and the filled regions are recorded. Three maps share the state: mRegionsColor holds
 * every known region's palette index, mOriginColorRegions holds the regions not yet filled, and
 * mSelectedColorRegions holds the filled ones in fill order. Call loadColorCanvas first; hit tests
 * and fills need the bitmap from callbackRegionGenerateSuccess, and saveGameRecord persists the
 * progress.
 */
package com.galrinor.colorfever.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.ColorItem;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.helper.ProtobufHelper;
import com.galrinor.colorfever.util.BitmapUtil;
import com.galrinor.colorfever.util.ColorUtil;
import com.galrinor.colorfever.util.ZipUtils;
import com.galrinor.network.api.protocol.ColorFeverCommon;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.renvovia.app.BaseApplication;
import com.renvovia.log.XLog;
import com.renvovia.ui.mvp.BindPresenter;
import com.renvovia.util.EventUtil;
import com.renvovia.util.FileUtils;
import com.renvovia.util.RxUtils;
import com.renvovia.utils.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ColorCanvasPresenter extends BindPresenter<ICanvasView> {
    private static final String TAG = "ColorCanvasPresenter";
    /**
     * Parsed region file; stays null until initResource reads one successfully.
     */
    private ColorFeverCommon.ByNumberRegionFile mRegionFile;
    private  Bitmap regionBitmap;
    // 已经选中的区域
    private Map<Integer, Integer> mSelectedColorRegions = new LinkedHashMap<>();
    /**
     * Maps a region id (the value sampled from the region bitmap) to its palette index; rebuilt on
     * each loadRegionColors call.
     */
    private SparseArray<Integer> mRegionsColor = new SparseArray<>();
    /**
     * Regions still unfilled. Entries are only ever removed on selection, so an empty set means
     * the picture is finished.
     */
    private SparseArray<Integer> mOriginColorRegions = new SparseArray<>();

    ColorFeverEntity colorFeverEntity;
    /**
     * Set at the end of initResource even when the region file failed to parse.
     */
    private boolean mIsInited;
    /**
     * Palette in RGB, indexed by palette index.
     */
    private int[] mRegionColors;
    private String mColorCardId;
    private String mColorTemplateId;
    Context context;
    /**
     * Builds parallel lists in fill order and turns each palette index into an RGB colour. For
     * example, region 7 filled with index 2 gives regions [7] and colors [mRegionColors[2]].
     */
    private void callbackColorRegions() {
        List<Integer> regions = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int region : mSelectedColorRegions.keySet()) {
            regions.add(region);
            colors.add(mRegionColors[mSelectedColorRegions.get(region)]);
        }
        if (mView != null) {
            mView.setColorRegions(regions, colors);
        }
    }

    /**
     * Downloads the template zip into the cache's resource folder, named by template id. On
     * completion it unzips the archive into the template directory inside an Observable composed
     * with RxUtils.schedulersTransformer, then initialises and loads the resources.
     */
    private void download(ColorFeverEntity item) {
        try {
            String url = Constants.generateZipResourceUrl(item.getColor_template_id());
            final File saveFile = new File(Constants.getCachePath() + "/resource/", mColorTemplateId + ".zip");
            final String unzipDestDirPath = getTemplatePath();
            XLog.i(this, "saveFile:" + saveFile + ",unzipDestDirPath:" + unzipDestDirPath);
            FileDownloader.getImpl().create(url).setPath(saveFile.getAbsolutePath())
                    .setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            XLog.d(this, "[loadResource] completed:" + task.getTargetFilePath());
                            Observable.create(emitter -> {
                                List<File> files = ZipUtils.unzipFile(saveFile.getAbsolutePath(), unzipDestDirPath);
                                // An empty extraction counts as failure and reaches the view
                                // through loadFail.
                                if (!files.isEmpty()) {
                                    emitter.onNext(files);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception("file unzip failed"));
                                }
                            }).compose(RxUtils.schedulersTransformer())
                                    .subscribe(o -> {
                                                // initResource must run first so that mIsInited is
                                                // true and loadResource takes the local branch that
                                                // calls loadSuccess.
                                                initResource();
                                                loadResource(context);
                                                XLog.i(this, "[downloadSuccess] localResourcePath :" + unzipDestDirPath);
                                            },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    XLog.i(this, "[loadResource] unzip onError:" + throwable.toString());
                                                    if (mView != null) {
                                                        mView.loadFail(throwable);
                                                    }
                                                }
                                            });
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download only shows a toast and logs; the view's loadFail
                            // is not called.
                            Toast.makeText(BaseApplication.sInstance, BaseApplication.sInstance.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            XLog.e(this, "[loadResource] error:" + e.toString());
                        }
                    }).start();
        } catch (Exception e) {
            // Errors raised while building the request are only printed.
            e.printStackTrace();
        }
    }

    private String getRegionDataPath() {
        return getTemplatePath() + File.separator + mColorTemplateId + ".region.data";
    }

    private String getRegionSVGPath() {
        return getTemplatePath() + File.separator + mColorTemplateId + ".region.svg";
    }

    private String getTemplatePath() {
        return Constants.getTemplatePath(mColorTemplateId);
    }

    /**
     * Parses the region data and converts each palette entry from BGR to RGB. It passes the
     * palette and SVG path to the view, then makes one addColorRegionCount call per region info,
     * so a colour used by three regions gets three calls. View calls are skipped when no view is
     * attached.
     */
    final void initResource() {
        mRegionFile = ProtobufHelper.INSTANCE.getByNumberRegionFileFromPath(getRegionDataPath());
        if (mRegionFile != null) {
            mRegionColors = new int[mRegionFile.getColorsCount()];
            for (int i = 0; i < mRegionFile.getColorsCount(); i++) {
                mRegionColors[i] = (ColorUtil.BGRToRGB(mRegionFile.getColors(i)));
            }
            if (mView != null) {
                mView.loadColorItems(mRegionColors);
                mView.parserColorSVGFromPtah(getRegionSVGPath());
                for (int i = 0; i < mRegionFile.getRegionInfosCount(); i++) {
                    ColorFeverCommon.ByNumberRegionInfo item = mRegionFile.getRegionInfos(i);
                    mView.addColorRegionCount(item.getColorIndex());
                }
                mView.invalidateColorNumber();
                mView.updateItems();
            }
        }
        mIsInited = true;
    }

    /**
     * A download is needed when either the data file or the SVG file is missing.
     */
    private boolean isNeedDownload() {
        return !FileUtils.isFileExist(getRegionDataPath()) || !FileUtils.isFileExist(getRegionSVGPath());
    }

    /**
     * For each region info it samples the region bitmap at the region's centre to get its id. Only
     * positive ids with a non-negative colour index are kept. A region joins the unfilled set only
     * if it is not already selected, so restored progress stays filled. The view draws colorIndex
     * + 1, so index 0 is labelled 1. The method is synchronized with getColorIndex.
     */
    private synchronized void loadRegionColors() {
        if (mRegionFile == null || mView == null) {
            return;
        }
        mRegionsColor.clear();
        for (int i = 0; i < mRegionFile.getRegionInfosCount(); i++) {
            ColorFeverCommon.ByNumberRegionInfo item = mRegionFile.getRegionInfos(i);
            int colorIndex = item.getColorIndex();
            int region = ColorUtil.getPixcelRegionColor(regionBitmap, item.getCenterX(), item.getCenterY());
            if (region > 0 && colorIndex >= 0) {
                mRegionsColor.put(region, item.getColorIndex());
                if (!mSelectedColorRegions.containsKey(region)) {
                    mOriginColorRegions.put(region, item.getColorIndex());
                }
                mView.addColorNumber(region, item.getCenterR(), item.getCenterX(), item.getCenterY(), colorIndex + 1);
                XLog.i(TAG, "loadRegionColors region :" + region + ", colorIndex :" + colorIndex);
            }
        }
    }

    private void setRegion(Bitmap regionBitmap) {
        this.regionBitmap = regionBitmap;
    }

    /**
     * A fill attempt at (x, y) with a palette item. It fails if the canvas is not initialised, the
     * item is null, the pixel is not a known region, or the item's index differs from the region's
     * index. When the region was already filled, the result is still true and the region is left
     * as it was.
     */
    public boolean callbackColorRegion(int x, int y, ColorItem item) {
        if (!mIsInited || item == null) {
            return false;
        }
        int region = ColorUtil.getPixcelRegionColor(this.regionBitmap, x, y);
        if (mRegionsColor.indexOfKey(region) < 0) {
            return false;
        }
        int colorIndex = item.colorIndex;
        if (mRegionsColor.get(region) != colorIndex) {
            XLog.e(TAG, "colorIndex :" + colorIndex + ", requestColorIndex :" + String.valueOf(mRegionsColor.get(region)));
            return false;
        }
        XLog.i(TAG, "callbackColorRegion x :" + x + ", y :" + y + ", region :" + region + ", colorIndex:" + colorIndex);
        if (region >= 0) {
            selectedOrUnCancelRegion(region, item, colorIndex);
            callbackColorRegions();
            return true;
        }

        return false;
    }

    /**
     * Passes the live selection map itself, not a copy.
     */
    public void callbackOrderColors(boolean isRestoreFromDb) {
        if (mView != null) {
            mView.setColorOrders(mSelectedColorRegions, isRestoreFromDb);
        }
    }

    /**
     * Has an effect only after initResource has produced mRegionFile; otherwise loadRegionColors
     * returns early and only the current selection is pushed.
     */
    public void callbackRegionGenerateSuccess(Bitmap result) {
        setRegion(result);
        loadRegionColors();
        callbackColorRegions();
    }

    public void destroyCanvas() {
        if (regionBitmap != null) {
            regionBitmap.recycle();
            regionBitmap = null;
        }
    }

    /**
     * Returns -1 for an unknown region id.
     */
    public synchronized int getColorIndex(int region) {
        if (mRegionsColor.indexOfKey(region) < 0) {
            return -1;
        }
        return mRegionsColor.get(region);
    }

    /**
     * Returns the palette index the region under (x, y) expects. It returns -1 when the canvas is
     * not initialised, the pixel is not a known region, or the region is already filled.
     */
    public int getUnSelectedColorIndexByRegion(int x, int y) {
        if (!mIsInited) {
            return -1;
        }
        int region = ColorUtil.getPixcelRegionColor(regionBitmap, x, y);
        if (mRegionsColor.indexOfKey(region) < 0) {
            return -1;
        }
        if (mSelectedColorRegions.containsKey(region)) {
            return -1;
        }
        return mRegionsColor.get(region);
    }

    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Takes the entity from the "arg_item" key and quietly returns if it is missing. The context
     * is kept for the download callback. Unlike the download path, the local path does not call
     * loadResource here.
     */
    public void loadColorCanvas(final Context context, Bundle args) {
        if (args == null || !args.containsKey("arg_item"))
            return;
        colorFeverEntity = args.getParcelable("arg_item");
        if (colorFeverEntity == null) {
            return;
        }
        this.context = context;

        mColorCardId = colorFeverEntity.getColor_card_id();
        mColorTemplateId = colorFeverEntity.getColor_template_id();
        if (isNeedDownload()) {
            download(colorFeverEntity);
        } else {
            initResource();
        }
    }

    /**
     * Before initialisation it shows the remote thumbnail. After initialisation it shows the local
     * result.png if that file exists and reports success.
     */
    public void loadResource(final Context context) {

        if (!mIsInited) {
            ImageLoader.loadBitmap(context, Constants.generateThumbnailUrl(mColorTemplateId), bitmap -> {
                        // Checked again because initialisation may finish before the remote image
                        // arrives.
                        if (!mIsInited) {
                            if (mView != null) {
                                mView.loadThumbnail(bitmap);
                            }
                        }
                    }
            );
        } else {
            String path = getTemplatePath() + File.separator + mColorTemplateId + ".result.png";
            if (FileUtils.isFileExist(path)) {
                ImageLoader.loadBitmap(context, path, bitmap -> {
                            if (mView != null) {
                                mView.loadThumbnail(bitmap);
                            }
                        }
                );
            }
            if (mView != null) {
                mView.loadSuccess();
            }
        }
    }

    /**
     * Collects the unfilled regions of the given colour and picks one at random. It then scans the
     * region infos for a centre whose sampled id matches and asks the view to zoom there. For
     * example, unfilled regions {5, 9} for index 2 give 5 or 9; -1 means none was found.
     */
    public int randomRegionByColorIndex(int colorIndex, float targetScale) {
        if (mRegionFile == null) {
            return -1;
        }
        List<Integer> usefulRegion = new ArrayList<>();
        for (int i = 0; i < mRegionsColor.size(); i++) {
            int key = mRegionsColor.keyAt(i);
            if (colorIndex == mRegionsColor.get(key) && !mSelectedColorRegions.containsKey(key)) {
                usefulRegion.add(key);
            }
        }
        if (!usefulRegion.isEmpty()) {
            int random = new Random().nextInt(usefulRegion.size());
            int targetRegion = usefulRegion.get(random);
            for (int i = 0; i < mRegionFile.getRegionInfosCount(); i++) {
                ColorFeverCommon.ByNumberRegionInfo item = mRegionFile.getRegionInfos(i);
                int region = ColorUtil.getPixcelRegionColor(regionBitmap, item.getCenterX(), item.getCenterY());
                if (region > 0 && targetRegion == region) {
                    if (mView != null) {
                        mView.scaleAndMove2Position(targetScale, item.getCenterX(), item.getCenterY());
                    }
                    XLog.i(TAG, "randomRegionByColorIndex :" + colorIndex + ", region :" + region);

                    return region;
                }
            }
        }
        return -1;
    }

    public void renderAllColor() {
        // With item null no progress is added. Regions already filled are skipped by
        // selectedOrUnCancelRegion, so the finish callback fires once.
        if (mOriginColorRegions.size() == 0 || mRegionFile == null) {
            return;
        }
        for (int i = 0; i < mRegionFile.getRegionInfosCount(); i++) {
            ColorFeverCommon.ByNumberRegionInfo item = mRegionFile.getRegionInfos(i);
            int colorIndex = item.getColorIndex();
            int region = ColorUtil.getPixcelRegionColor(regionBitmap, item.getCenterX(), item.getCenterY());
            if (region > 0 && colorIndex >= 0) {
                selectedOrUnCancelRegion(region, null, colorIndex);
            }
        }
        callbackColorRegions();
        callbackOrderColors(false);
    }

    /**
     * Same as renderAllColor(), but limited to the regions whose colour index matches.
     */
    public void renderAllColor(int colorIndex) {
        if (mOriginColorRegions.size() == 0 || mRegionFile == null) {
            return;
        }
        for (int i = 0; i < mRegionFile.getRegionInfosCount(); i++) {
            ColorFeverCommon.ByNumberRegionInfo item = mRegionFile.getRegionInfos(i);
            if (item.getColorIndex() == colorIndex) {
                int region = ColorUtil.getPixcelRegionColor(regionBitmap, item.getCenterX(), item.getCenterY());
                if (region > 0 && colorIndex >= 0) {
                    selectedOrUnCancelRegion(region, null, colorIndex);
                }
            }
        }
        callbackColorRegions();
        callbackOrderColors(false);
    }

    /**
     * Replaces the selection with the stored record's map object. Only loadRegionColors fills
     * mOriginColorRegions, so restored regions are left out of the unfilled set only if
     * loadRegionColors runs after this.
     */
    public void restoreColorsRegions() {
        GameRecord gameRecord = DatabaseHelper.INSTANCE.find(mColorCardId, GameRecord.class);
        XLog.i(TAG, "restoreColorsRegions :" + gameRecord);
        if (gameRecord != null) {
            Map<Integer, Integer> groups = gameRecord.getRegionsGroup();
            if (groups != null) {
                mSelectedColorRegions = groups;
            }
        }
        callbackOrderColors(true);
    }

    /**
     * Returns when nothing is filled or the thumbnail is unusable. It writes a timestamp-named
     * PNG, deletes the existing record's older snapshot file, saves a new record, and posts it as
     * an event with the bitmap attached after saving.
     */
    public void saveGameRecord(Bitmap thumbnail) {
        if (thumbnail == null || (thumbnail.isRecycled()) || mSelectedColorRegions.size() == 0)
            return;

        String path = getTemplatePath() + File.separator + System.currentTimeMillis() + ".snap.png";
        // save snapshot to local storage
        BitmapUtil.saveImage(path, thumbnail, Bitmap.CompressFormat.PNG, 100);
        Glide.with(BaseApplication.sInstance).load(path).preload();
        Realm realm = Realm.getDefaultInstance();
        GameRecord gameRecord = realm.where(GameRecord.class)
                .equalTo("color_card_id", mColorCardId)
                .findFirst();
        if (gameRecord != null) {
            // delete the older snapshot
            FileUtils.deleteFile(gameRecord.getSnapshot());
        }
        realm.close();
        GameRecord record = new GameRecord();
        record.setColor_card_id(mColorCardId);
        // The record is finished when no unfilled regions remain.
        record.setFinish(mOriginColorRegions.size() == 0);
        record.setRegionsGroup(mSelectedColorRegions);
        record.setColorFeverEntity(colorFeverEntity);
        record.setSnapshot(path);
        record.setUpdated_at(System.currentTimeMillis());
        XLog.i(TAG, "saveColor2DB :" + record.toString());
        DatabaseHelper.INSTANCE.save(record);
        record.thumbnail = thumbnail;

        XLog.i("eventbus", "send time:" + System.currentTimeMillis());
        EventUtil.sendEvent(record);

    }

    /**
     * Only ever adds. An already-selected region is left unchanged, and nothing is reported for
     * it.
     */
    public void selectedOrUnCancelRegion(int region, ColorItem item, int colorIndex) {
        XLog.d(TAG, "selectedOrUnCancelRegion :" + region + ", colorIndex :" + colorIndex
                + ", mOriginColorRegions.size :" + mOriginColorRegions.size());
        if (!mSelectedColorRegions.containsKey(region)) {
            mSelectedColorRegions.put(region, colorIndex);
            mOriginColorRegions.remove(region);
            if (item != null) {
                item.addProgress();
            }
            // Fires once, on the call that colours the last uncoloured region.
            if (mOriginColorRegions.size() == 0 && mView != null) {
                mView.callbackColorFinsh(colorFeverEntity);
            }
        }
    }

}
