/*
 * Shows a shared coin balance in a small widget whose plus icon opens the store. The balance lives
 * in the companion object, and assigning it refreshes every view currently attached to a window.
 * Each view also rereads the balance when it is inflated and when it is attached, so a view that
 * was off screen catches up later.
 */
package com.galrinor.colorfever.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galrinor.colorfever.R
import com.galrinor.colorfever.ui.aty.StoreActivity

/**
 * Shows the player's coin balance, with a plus that opens the store.
 */
class CoinShopEntranceView : FrameLayout {
    companion object {
        /**
         * Every view on screen shows this balance, and a new one updates them all.
         */
        var coinCount: Int = 0
            set(value) {
                field = value
                // The set is copied before iterating so registrations during the loop cannot
                // disturb it. Each text update is posted to run on the view's own thread rather
                // than inside the setter.
                attachedViews.toList().forEach { view -> view.post { view.showCoinCount() } }
            }

        private val attachedViews = mutableSetOf<CoinShopEntranceView>()
    }

    private lateinit var tvCount: TextView
    private lateinit var ivPlus: ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_coin_shop_entrance, this)
        tvCount = findViewById(R.id.coin_shop_entrance_count_tv)
        ivPlus = findViewById(R.id.coin_shop_entrance_plus_iv)
        ivPlus.setOnClickListener { StoreActivity.start(context) }
        showCoinCount()
    }

    private fun showCoinCount() {
        tvCount.text = coinCount.toString()
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Hides the plus; the balance stays.
     */
    fun hidePlus() {
        ivPlus.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while attached, which keeps detached views out of the update
        // set.
        attachedViews.add(this)
        showCoinCount()
    }

    override fun onDetachedFromWindow() {
        attachedViews.remove(this)
        super.onDetachedFromWindow()
    }
}
