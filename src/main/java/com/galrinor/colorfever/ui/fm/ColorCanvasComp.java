/*
 * Runs one colour-by-number session: a GL canvas shows numbered regions, a horizontal strip lists
 * the palette colours still to paint, and hint and bucket buttons spend game items. The presenter
 * loads the picture and then calls back through the view interface. Those callbacks fill
 * mOriginColorItems, count regions per colour, and build the ordered map that feeds the adapter.
 * Canvas taps go to the presenter, which paints a region when the tapped region matches the
 * selected colour. After each paint the code checks whether that colour is complete and moves the
 * selection to the next unfinished colour. loadColorItems must run before setColorOrders and
 * addColorRegionCount, because both look colours up by their index in mOriginColorItems.
 */
package com.galrinor.colorfever.ui.fm;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorAdvanceMode;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.ColorItem;
import com.galrinor.colorfever.gl.ColorSurfaceView;
import com.galrinor.colorfever.helper.AdHelper;
import com.galrinor.colorfever.mvp.ColorCanvasPresenter;
import com.galrinor.colorfever.mvp.ICanvasView;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.adapter.ColorItemAdapter;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.colorfever.ui.aty.StoreActivity;
import com.galrinor.colorfever.util.ColorGameManager;
import com.galrinor.colorfever.widget.CoinShopEntranceView;
import com.galrinor.colorfever.widget.SmoothScrollLayoutManager;
import com.galrinor.colorfever.widget.SpaceItemDecoration;
import com.renvovia.app.BaseApplication;
import com.renvovia.log.XLog;
import com.renvovia.ui.mvp.BaseMvpFragment;
import com.renvovia.util.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to three sources: swatch taps from the adapter, touches and shader queries from the
 * surface view, and item-count changes from ColorGameManager. The game listener is added in
 * getPresenter and removed in onDestroy.
 */
public class ColorCanvasComp extends BaseMvpFragment<ColorCanvasPresenter> implements ICanvasView,
        ColorItemAdapter.OnColorItemCallback, ColorSurfaceView.OnColorSurfaceCallback, ColorGameManager.OnGameElementChangeListener {
    /**
     * Passed as the scale argument when a hint asks the presenter for a random region of the
     * selected colour.
     */
    private static final float HINT_SCALE = 4.5f;
    private static final String TAG = "ColorCanvasComp";
    /**
     * One item per palette colour, in the order loadColorItems received them, so a colour index is
     * also a position in this list.
     */
    private List<ColorItem> mOriginColorItems = new ArrayList<>();
    /**
     * Keyed by colour index. Insertion order is display order: colours found finished while
     * counting come first, then the rest in index order.
     */
    private Map<Integer, ColorItem> mOrderColorItems = new LinkedHashMap<>();

    private RecyclerView mColorItemsView;
    private ColorItemAdapter mAdapter;
    /**
     * At most one item has isSelected set, because updateSelectedColorItem clears the flag on the
     * old item before it sets the new one.
     */
    private ColorItem currentSelectedColorItem;
    private ColorSurfaceView mColorNumberView;
    private SmoothScrollLayoutManager mSmoothScrollLayoutManager;
    private RelativeLayout mHintRl;
    private RelativeLayout mDrumRl;
    private ImageView mDrumIv;
    /**
     * Starts as null. While it is Drum, the next canvas touch fills a whole colour with a bucket
     * instead of painting one region.
     */
    private ColorAdvanceMode colorAdvanceMode;
    private RelativeLayout mDrumTipsRl;

    /**
     * Holds -1 until the first hint returns a region.
     */
    private int oldHintRegion = -1;

    private TextView mDrumCountTv;
    private TextView mHintCountTv;
    private FrameLayout mHintPriceFm;
    private TextView mHintPriceTv;
    private FrameLayout mBucketPriceFm;
    private TextView mBucketPriceTv;

    private View mLoadingView;
    private LottieAnimationView mLoadingAnimView;
    private Button mRenderAllBtn;

    private LinearLayout mColorAdvancedLl;
    private LinearLayout mColorItemsParent;

    private CoinShopEntranceView coinShopEntranceView;

    /**
     * The entity goes into the arguments bundle, and initViewAndData hands the whole bundle to the
     * presenter.
     */
    public static ColorCanvasComp newInstance(ColorFeverEntity param) {
        ColorCanvasComp fragment = new ColorCanvasComp();
        Bundle args = new Bundle();
        args.putParcelable("arg_item", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariable(Bundle bundle) {

    }

    @Override
    public ColorCanvasPresenter getPresenter() {
        // The listener is registered when the presenter is created, so count changes reach
        // onChange until onDestroy removes it.
        ColorGameManager.getInstance().addOnGameElementChangeListener(this);
        return new ColorCanvasPresenter();
    }

    @Override
    public int getLayout() {
        return R.layout.comp_color_canvas;
    }

    @Override
    public void initViewAndData() {
        mColorItemsParent = f(R.id.color_items_ll);
        mColorNumberView = f(R.id.color_number_view);
        mColorItemsView = f(R.id.color_items_rv);
        //去掉item动画
        if (mColorItemsView.getItemAnimator() != null && mColorItemsView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mColorItemsView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        mSmoothScrollLayoutManager = new SmoothScrollLayoutManager(getContext(), 150);
        mSmoothScrollLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorItemsView.setLayoutManager(mSmoothScrollLayoutManager);
        mColorItemsView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(8), ScreenUtils.dp2px(5)));
        // The first adapter list comes from mOrderColorItems. setColorOrders and onColorItemDone
        // later replace it through setData.
        mAdapter = new ColorItemAdapter(toColorItems(), mColorItemsView, R.layout.adapter_item_color_canvas_item, this);
        mColorItemsView.setAdapter(mAdapter);

        mLoadingView = f(R.id.loading_view);
        mLoadingAnimView = f(R.id.lottie_view);

        mRenderAllBtn = f(R.id.color_render_all_btn);
        // The render-all button starts hidden. Its click calls the presenter's renderAllColor with
        // no colour index.
        mRenderAllBtn.setVisibility(View.GONE);
        mRenderAllBtn.setOnClickListener(v -> {
            mPresenter.renderAllColor();
        });

        mHintRl = f(R.id.color_canvas_hint_rl);
        mDrumRl = f(R.id.color_canvas_dump_rl);
        coinShopEntranceView = f(R.id.coinShopEntranceView);
        mDrumIv = f(R.id.color_canvas_drum_iv);
        mColorAdvancedLl = f(R.id.color_canvas_advanced_ll);
        mHintCountTv = f(R.id.color_canvas_hint_count_tv);
        mDrumCountTv = f(R.id.color_canvas_drum_count_tv);

        mHintPriceTv = f(R.id.color_canvas_bucket_price_tv);
        mBucketPriceTv = f(R.id.color_canvas_bucket_price_tv);
        mHintPriceTv = f(R.id.color_canvas_hint_price_tv);
        mHintPriceFm = f(R.id.color_canvas_hint_price_rl);
        mBucketPriceFm = f(R.id.color_canvas_bucket_price_rl);


        mDrumTipsRl = f(R.id.drum_tips_rl);

        // Pushes the current counts through onChange so the labels are right before any change
        // event arrives. The COIN call has no effect, because onChange only handles HINT and
        // BUCKET.
        this.onChange(ColorGameManager.GameElement.HINT, ColorGameManager.getInstance().getHintCount());
        this.onChange(ColorGameManager.GameElement.BUCKET, ColorGameManager.getInstance().getBucketCount());
        this.onChange(ColorGameManager.GameElement.COIN, ColorGameManager.getInstance().getCoinCount());

        // A hint needs a selected colour and spends one hint. If spending fails and HINT cannot be
        // used, the store opens. The click also leaves bucket mode, even when no colour is
        // selected.
        mHintRl.setOnClickListener(v -> {
            if (currentSelectedColorItem != null) {
                if (ColorGameManager.getInstance().consumeOnceHint()) {
                    int region = mPresenter.randomRegionByColorIndex(currentSelectedColorItem.colorIndex, HINT_SCALE);
                    if (region != oldHintRegion) {
                        oldHintRegion = region;
                    }
                } else {
                    if (!ColorGameManager.getInstance().canUseElement(ColorGameManager.GameElement.HINT)) {
                        StoreActivity.start(getContext());
                    }
                }
            }
            if (colorAdvanceMode == ColorAdvanceMode.Drum) {
                outDrumMode();
                colorAdvanceMode = ColorAdvanceMode.Hint;
            }
        });
        // Opens the store when BUCKET cannot be used. Otherwise it enters bucket mode. A second
        // click while already in bucket mode does nothing, so only a canvas touch or the hint
        // button leaves the mode.
        mDrumRl.setOnClickListener(v -> {
            if (!ColorGameManager.getInstance().canUseElement(ColorGameManager.GameElement.BUCKET)) {
                StoreActivity.start(getContext());
                return;
            }
            if (colorAdvanceMode != ColorAdvanceMode.Drum) {
                inDrumMode();
            }

        });

        // The picture loads only when arguments exist, but the loading overlay and resource
        // loading always start. The overlay is hidden again in loadFail or
        // onRegionGenerateSuccess.
        if (getArguments() != null) {
            mPresenter.loadColorCanvas(getContext(), getArguments());
        }
        startLoading();
        mPresenter.loadResource(getContext());

        //banner ad
        this.loadAd();
    }

    /**
     * The banner is requested only when no subscription is bought.
     */
    private void loadAd() {
        ViewGroup proxyAdContainer = f(R.id.color_ads_layout);
        boolean subsBought = PurchaseManager.getInstance().isSubsBought();
        if (subsBought) {
            XLog.i(this, "isSubsBought");
        } else {
            AdHelper.INSTANCE.showBannerView(activity(), proxyAdContainer);
        }
    }

    /**
     * Sets the mode itself. outDrumMode does not reset it, so its callers set the next mode.
     */
    private void inDrumMode() {
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drum_scale_in);
        mDrumRl.startAnimation(inAnimation);
        colorAdvanceMode = ColorAdvanceMode.Drum;
        mDrumIv.setImageResource(R.drawable.ic_drum_selected);
        mDrumTipsRl.setVisibility(View.VISIBLE);
    }

    private void outDrumMode() {
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drum_scale_out);
        mDrumRl.startAnimation(outAnimation);
        mDrumIv.setImageResource(R.drawable.ic_drum);
        mDrumTipsRl.setVisibility(View.GONE);
    }

    @Override
    public void parserColorSVGFromPtah(String path) {
        if (mColorNumberView != null) {
            mColorNumberView.parserColorSVGFromPtah(path);
        }
    }

    @Override
    public void scaleAndMove2Position(float scale, float x, float y) {

        // Unlike the other canvas calls, this one does not check mColorNumberView for null.
        mColorNumberView.move2Position(scale, x, y);

    }

    @Override
    public void addColorNumber(int region, int radius, int x, int y, int number) {
        if (mColorNumberView != null) {
            mColorNumberView.addRegionNumber(region, radius, x, y, number);
        }
    }

    @Override
    public void setColorRegions(List<Integer> regions, List<Integer> colors) {
        if (mColorNumberView != null) {
            mColorNumberView.setColorRegions(regions, colors);
            mColorNumberView.requestRender();
        }

    }

    @Override
    public void loadFail(Throwable throwable) {
        // The isAdded check guards getString, which needs an attached fragment. The toast uses the
        // application instance instead of the fragment's context.
        if (isAdded()) {
            Toast.makeText(BaseApplication.sInstance, getString(R.string.resource_download_failed), Toast.LENGTH_LONG).show();
            stopLoading();
        }
    }

    @Override
    public void loadSuccess() {
        // Registers for canvas touches only after resources load, then restores painted regions.
        // Asking for list position 0 selects the first unfinished colour.
        mColorNumberView.setOnColorSurfaceCallback(this);
        mPresenter.restoreColorsRegions();
        scrollToSelectedCololrIndex(0);
        updateItems();
    }

    private void startLoading() {
        // Only a GONE overlay is shown, so a second call does not restart the animation.
        // stopLoading mirrors this and acts only on a VISIBLE overlay.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingAnimView.setRepeatCount(LottieDrawable.INFINITE);
            mLoadingAnimView.playAnimation();
        }
    }

    private void stopLoading() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingAnimView.cancelAnimation();
        }
    }

    @Override
    public void loadThumbnail(Bitmap bitmap) {
        if (mColorNumberView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            mColorNumberView.setThumbnail(bitmap);
            mColorNumberView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            mColorNumberView.requestRender();
        }
    }

    @Override
    public void loadColorItems(int[] colors) {
        // A null or empty array leaves the list empty. Only the data is replaced here; the adapter
        // is refreshed later by setColorOrders.
        mOriginColorItems.clear();
        if (colors != null && colors.length > 0) {
            for (int i = 0; i < colors.length; i++) {
                mOriginColorItems.add(new ColorItem(colors[i], i, 0, false));
            }
        }

    }

    /**
     * Skips done items and numbers the rest 0, 1, 2 in map order; listIndex is the adapter
     * position. For example, with keys 3, 0, 1, 2 and colour 3 done, colours 0, 1 and 2 get
     * listIndex 0, 1 and 2.
     */
    private List<ColorItem> toColorItems() {
        List<ColorItem> list = new ArrayList<>();
        int index = 0;
        for (Integer orderIndex : mOrderColorItems.keySet()) {
            ColorItem item = mOrderColorItems.get(orderIndex);
            if (item.isDone)
                continue;
            item.listIndex = index;
            index++;
            list.add(item);
        }
        return list;
    }

    @Override
    public void invalidateColorNumber() {
        if (mColorNumberView != null) {
            mColorNumberView.requestRender();
        }
    }

    @Override
    public boolean callbackRegionShader(int regionColor) {
        // Returns true only when the region's colour maps to a known index equal to the selected
        // colour's index. It returns false with no selection, no presenter, or a negative index.
        if (currentSelectedColorItem == null || mPresenter == null) {
            return false;
        }
        int regionColorIndex = mPresenter.getColorIndex(regionColor);
        if (regionColorIndex < 0) {
            return false;
        }
        return currentSelectedColorItem.colorIndex == regionColorIndex;
    }

    @Override
    public void callbackDown(int x, int y) {
        // Bucket mode lasts for one touch. The presenter finds an unselected colour under the
        // point; if there is one and a bucket can be spent, that whole colour is rendered and the
        // view is reset. The mode then returns to None whether or not anything was filled.
        if (colorAdvanceMode == ColorAdvanceMode.Drum) {
            int colorIndex = mPresenter.getUnSelectedColorIndexByRegion(x, y);
            if (colorIndex >= 0) {
                if (ColorGameManager.getInstance().consumeOnceBucket()) {
                    mPresenter.renderAllColor(colorIndex);
                    mColorNumberView.reset2Original();
                    checkCurrentFinish();
                }


            }
            outDrumMode();
            colorAdvanceMode = ColorAdvanceMode.None;
        } else {
            // In normal mode the presenter decides whether the touch painted a region of the
            // selected colour. Only then is completion checked.
            if (mPresenter.callbackColorRegion(x, y, currentSelectedColorItem)) {
                checkCurrentFinish();
            }
        }
    }

    private void checkCurrentFinish() {
        // A finished colour is deselected, and the selection moves to the first unfinished colour
        // at or after the next position, wrapping to the first unfinished one. The presenter is
        // then told to reorder, with false.
        if (currentSelectedColorItem.isFinished()) {
            currentSelectedColorItem.isSelected = false;
            scrollToSelectedCololrIndex(currentSelectedColorItem.listIndex + 1);
            mPresenter.callbackOrderColors(false);
        }
        // If the selection moved, currentSelectedColorItem is now the new item, so this refreshes
        // the new item's position.
        mAdapter.notifyItemChanged(currentSelectedColorItem.listIndex);
    }

    @Override
    public void setColorOrders(Map<Integer, Integer> mapRegion2ColorIndex, boolean isRestoreFromDB) {
        // Every colour's progress is reset and recounted from the region map, so repeated calls do
        // not add up counts.
        mOrderColorItems.clear();
        for (ColorItem originItem : mOriginColorItems) {
            originItem.resetProgress();
        }
        processOrderColorItems(mapRegion2ColorIndex, isRestoreFromDB);
        mAdapter.setData(toColorItems());
        updateItems();
    }

    /**
     * Each map entry adds one unit of progress to its colour. Colour indexes outside the palette
     * are ignored.
     */
    private void processOrderColorItems(Map<Integer, Integer> mapRegion2ColorIndex, boolean isRestoreFromDB) {
        for (Integer region : mapRegion2ColorIndex.keySet()) {
            int colorIndex = mapRegion2ColorIndex.get(region);
            if (colorIndex >= 0 && colorIndex < mOriginColorItems.size()) {
                ColorItem item = mOriginColorItems.get(colorIndex);
                item.addProgress();
                // A colour is inserted when it first becomes finished. Later puts for the same key
                // keep its place, because LinkedHashMap keeps the original insertion order.
                if (item.isFinished()) {
                    // Finished colours become done, and so drop out of the visible list, only when
                    // the order is restored from the database. Otherwise they stay listed at the front.
                    if (isRestoreFromDB) {
                        item.isDone = true;
                    }
                    mOrderColorItems.put(colorIndex, item);
                }

            }
        }
        // Adds every colour not yet present, in index order. For example, with four colours where
        // only colour 2 finished, the keys become 2, 0, 1, 3.
        if (mOrderColorItems.size() < mOriginColorItems.size()) {
            for (int i = 0; i < mOriginColorItems.size(); i++) {
                ColorItem item = mOriginColorItems.get(i);
                if (!mOrderColorItems.containsKey(i)) {
                    mOrderColorItems.put(i, item);
                }
            }
        }
    }

    /**
     * Scrolls only when a valid unfinished item was actually selected.
     */
    private void scrollToSelectedCololrIndex(int newSelectedIndex) {
        int index = processSelectedColorIndex(newSelectedIndex);
        if (updateSelectedColorItem(index)) {
            if (mSmoothScrollLayoutManager != null) {
                mSmoothScrollLayoutManager.smoothScrollToPosition(mColorItemsView, null, index);
            }
        }
    }

    /**
     * Walks the map order, in which non-done items have ascending listIndex. For example, with
     * unfinished items at 1, 2 and 4, a request for 3 returns 4 and a request for 5 wraps to 1. It
     * returns -1 when every item is finished.
     */
    private int processSelectedColorIndex(int newSelectedIndex) {
        int idx = -1;
        boolean first = false;
        for (Integer index : mOrderColorItems.keySet()) {
            ColorItem item = mOrderColorItems.get(index);
            if (!item.isFinished()) {
                if (!first) {
                    idx = item.listIndex;
                    first = true;
                }
                if (item.listIndex >= newSelectedIndex) {
                    return item.listIndex;
                }
            }
        }
        return idx;
    }

    private boolean updateSelectedColorItem(int index) {
        // The bound is the map size, which still counts done items. An unfinished item must also
        // match the index.
        if (index < 0 || index >= mOrderColorItems.size()) {
            return false;
        }
        ColorItem selectedItem = null;
        for (Integer i : mOrderColorItems.keySet()) {
            ColorItem item = mOrderColorItems.get(i);
            if (item.isFinished()) {
                continue;
            }
            if (item.listIndex == index) {
                selectedItem = item;
                break;
            }
        }

        // If no unfinished item matches, the previous selection is kept.
        if (selectedItem == null) {
            return false;
        }

        if (currentSelectedColorItem != null) {
            currentSelectedColorItem.isSelected = false;
        }

        currentSelectedColorItem = selectedItem;
        currentSelectedColorItem.isSelected = true;
        return true;
    }

    @Override
    public void addColorRegionCount(int colorIndex) {
        // Ignored until loadColorItems has filled the palette, and for indexes outside it. Each
        // call raises the colour's total by one region.
        if (mOriginColorItems.size() == 0) {
            return;
        }
        if (colorIndex < 0 || colorIndex >= mOriginColorItems.size()) {
            return;
        }
        ColorItem item = mOriginColorItems.get(colorIndex);
        if (item != null) {
            item.addTotalProgress();
        }

    }

    @Override
    public void updateItems() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void callbackColorFinsh(ColorFeverEntity feverEntity) {

        // The finished picture is saved as a snapshot with the game record before the finish page
        // is shown. That page opens only when the host is MandalaPaintBoardActivity.
        Bitmap bitmap = mColorNumberView.saveImg(false);
        mPresenter.saveGameRecord(bitmap);
        if (getActivity() instanceof MandalaPaintBoardActivity) {
            MandalaPaintBoardActivity mandalaPaintBoardActivity = (MandalaPaintBoardActivity) getActivity();
            mandalaPaintBoardActivity.showFinishPage();
        }

    }


    @Override
    public void onItemClick(int index) {
        // Tapping the selected swatch does nothing. A finished swatch still scrolls into view, but
        // updateSelectedColorItem keeps the old selection.
        if (currentSelectedColorItem != null && currentSelectedColorItem.listIndex == index) {
            return;
        }
        if (mSmoothScrollLayoutManager != null) {
            mSmoothScrollLayoutManager.smoothScrollToPosition(mColorItemsView, null, index);
        }
        updateSelectedColorItem(index);
        // Re-renders the canvas so highlighting follows the new colour through
        // callbackRegionShader.
        mColorNumberView.requestRender();
        updateItems();
    }

    @Override
    public void onColorItemDone(ColorItem colorItem) {
        // Rebuilds the list so the done colour drops out and the remaining items are renumbered.
        mAdapter.setData(toColorItems());
        updateItems();
    }

    @Override
    public void onRegionGenerateSuccess(Bitmap bitmap) {
        // The tool row, palette and shop entrance appear only once regions are generated. The
        // bitmap is then passed to the presenter.
        stopLoading();
        mColorAdvancedLl.setVisibility(View.VISIBLE);
        mColorItemsParent.setVisibility(View.VISIBLE);
        coinShopEntranceView.show();
        if (mPresenter != null) {
            mPresenter.callbackRegionGenerateSuccess(bitmap);
        }
    }

    @Override
    public void onChange(ColorGameManager.GameElement element, int value) {
        // HINT is handled at once. BUCKET is handled only once mDrumCountTv is bound, and other
        // elements are ignored.
        if (element == ColorGameManager.GameElement.HINT) {
            onHintCount(value);
        } else if (mDrumCountTv != null) {
            if (element == ColorGameManager.GameElement.BUCKET) {
                onBucketCount(value);
            }

        }
    }

    private void onBucketCount(int bucketCount) {
        // With no buckets left, the count is hidden and the price is shown. The same rule applies
        // to hints in onHintCount.
        if (bucketCount <= 0) {
            mDrumCountTv.setVisibility(View.INVISIBLE);
            mBucketPriceFm.setVisibility(View.VISIBLE);
            mBucketPriceTv.setText(ColorGameManager.getInstance().getElementPrice(ColorGameManager.GameElement.BUCKET) + "");
        } else {
            mDrumCountTv.setVisibility(View.VISIBLE);
            mBucketPriceFm.setVisibility(View.INVISIBLE);
            mDrumCountTv.setText(bucketCount + "");
        }
    }

    private void onHintCount(int hintCount) {
        if (hintCount <= 0) {
            mHintPriceFm.setVisibility(View.VISIBLE);
            mHintCountTv.setVisibility(View.INVISIBLE);
            mHintPriceTv.setText(ColorGameManager.getInstance().getElementPrice(ColorGameManager.GameElement.HINT) + "");
        } else {
            mHintPriceFm.setVisibility(View.INVISIBLE);
            mHintCountTv.setVisibility(View.VISIBLE);
            mHintCountTv.setText(hintCount + "");
        }
    }

    @Override
    public void onDestroy() {
        // The current picture is saved, and the game listener is removed, before the presenter
        // destroys the canvas.
        super.onDestroy();
        Bitmap bitmap = mColorNumberView.saveImg(false);
        mPresenter.saveGameRecord(bitmap);
        ColorGameManager.getInstance().removeOnGameElementChangeListener(this);
        mPresenter.destroyCanvas();
    }
}
