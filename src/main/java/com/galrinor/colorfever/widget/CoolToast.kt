/*
 * Shows a toast from the custom `cool_toast` layout, placed at the top of the screen.
 * `displayToast` creates one, sets its text, icon, vertical offset and duration, and calls
 * `balanceLayout` last before showing it. `balanceLayout` widens the root to a square once it has
 * been measured taller than wide.
 */
package com.galrinor.colorfever.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.galrinor.colorfever.R

@SuppressLint("ShowToast")
class CoolToast : Toast {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun displayToast(context: Context, text: CharSequence = "",
                         @DrawableRes resId: Int = 0,
                         yOffset: Int = 0, duration: Int = LENGTH_LONG) {
            // `balanceLayout` runs after the text is set, because its deferred size check depends
            // on the laid-out content.
            CoolToast(context).apply {
                text(text)
                icon(resId)
                yOffset(yOffset)
                setDuration(duration)
                balanceLayout()
            }.show()
        }

    }

    constructor(context: Context) : super(context) {
        setGravity(Gravity.TOP, 0, 0)
        setDuration(LENGTH_LONG)
        // Inflated with no parent, so the layout's root keeps only the sizes it declares for
        // itself.
        setView(LayoutInflater.from(context).inflate(R.layout.cool_toast, null, false))
    }

    /**
     * 设置图标（当前不显示图标）
     */
    @SuppressLint("InflateParams")
    fun icon(@DrawableRes res: Int) {
    }

    fun text(text: CharSequence) {
        // An empty text leaves the message view with the visibility and content it has in the
        // layout.
        if (text.isEmpty()) return
        view.findViewById<TextView>(R.id.tvMsg).run {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    /**
     * 通过代码平衡 Toast.Layout 布局，使其不会出现长布局
     */
    @SuppressLint("InflateParams")
    private fun balanceLayout() {
        val rlRoot = view.findViewById<RelativeLayout>(R.id.rlRoot)
        // Deferred until the view has been measured. For example, with a width of 80 and a height
        // of 120, the root becomes 120 by 120.
        rlRoot.post {
            if (rlRoot.measuredWidth < rlRoot.measuredHeight) {
                val params = LinearLayout.LayoutParams(rlRoot.measuredHeight, rlRoot.measuredHeight)
                rlRoot.layoutParams = params
                rlRoot.requestLayout()
            }
        }

    }

    fun yOffset(offset: Int) {
        // Resets the gravity to top with an x offset of 0, replacing whatever gravity was set
        // before.
        setGravity(Gravity.TOP, 0, offset)
    }

}
