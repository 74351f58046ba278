/*
 * Hosts the painting screen for one ColorFeverEntity, which start passes as a Parcelable extra
 * under "arg_item". Both initViewAndData and onNewIntent read that extra and call initColor.
 * initColor either closes the screen with a toast when the entity is missing, or loads
 * ColorCanvasComp into the canvas container. On destroy, an interstitial ad is shown unless a
 * subscription is bought or showFinishPage has set its flag.
 */
package com.galrinor.colorfever.ui.aty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.helper.AdHelper
import com.galrinor.colorfever.purchase.PurchaseManager
import com.galrinor.colorfever.ui.fm.ColorCanvasComp
import com.galrinor.colorfever.ui.fm.StateFinishingPaintingAty
import com.renvovia.log.XLog
import com.renvovia.ui.base.BaseActivity

/**
 * mandala涂鸦，各种颜色页面入口
 */
class MandalaPaintBoardActivity : BaseActivity() {
    private lateinit var mBackIv: ImageView
    private var mColorFeverEntity: ColorFeverEntity?  = null
    /**
     * Set only by showFinishPage, so that onDestroy skips the ad when this screen closes into the
     * finish page.
     */
    private var isShowFinishPage=false


    companion object {
        fun start(context: Context, entity: ColorFeverEntity) {
            var intent = Intent(context, MandalaPaintBoardActivity::class.java)
            // The key must match the one read in initViewAndData and onNewIntent.
            intent.putExtra("arg_item", entity)
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.aty_mandala_paint_board

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        mColorFeverEntity = intent.getParcelableExtra("arg_item")
        mBackIv =findViewById(R.id.color_canvas_back_iv)
        mBackIv.setOnClickListener {
            finish()
        }
        initColor()
    }

    private fun startPaint() {
        loadRootFragment(R.id.color_canvas_view, ColorCanvasComp.newInstance(mColorFeverEntity))
    }

    /**
     * Called again on each new intent, so the back icon is hidden for another 3000 ms every time.
     */
    fun initColor(){
        if(mColorFeverEntity==null){
            finish()
            longToast(getString(R.string.resource_load_failed))
        }else{
            startPaint()
        }
        //隐藏返回ImageView三秒
        mBackIv.visibility=View.GONE
        mBackIv.postDelayed(Runnable {
            mBackIv.visibility=View.VISIBLE
        },3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(!isShowFinishPage){
            if(PurchaseManager.getInstance().isSubsBought){
                XLog.i(this,"isSubsBought")
            } else {
                AdHelper.showInterstital()

            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see the new extras.
        setIntent(intent)
        mColorFeverEntity = intent?.getParcelableExtra("arg_item")
        initColor()
    }

    fun showFinishPage(){
        StateFinishingPaintingAty.start(this, mColorFeverEntity!!)
        finish()
        // Setting the flag after finish() is still seen by onDestroy, because finish() does not
        // destroy the activity before returning.
        isShowFinishPage=true
    }
}
