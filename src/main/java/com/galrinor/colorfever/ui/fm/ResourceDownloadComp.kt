/*
 * Hosts the download screen for one colour template: it shows the template's thumbnail and asks a
 * ResourceLoadingPresenter to fetch its resources, then passes each progress, completion or error
 * callback on to the listener held in mResourceLoadingView. The entity arrives in the arguments
 * bundle that newInstance writes. initVariable must run before initViewAndData, because it creates
 * the presenter that the loading step needs.
 */
package com.galrinor.colorfever.ui.fm

import android.app.Activity
import android.os.Bundle
import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.mvp.IResourceLoadingView
import com.galrinor.colorfever.mvp.ResourceLoadingPresenter
import com.renvovia.GlideApp
import com.renvovia.log.XLog
import com.renvovia.ui.base.BaseFragment
import kotlinx.android.synthetic.main.comp_download_resource.*

class ResourceDownloadComp : BaseFragment(), IResourceLoadingView {

    companion object {
        fun newInstance(colorFeverEntity: ColorFeverEntity): ResourceDownloadComp {
            val fragment = ResourceDownloadComp()
            val bundle = Bundle()
            // The key "arg_item" must match the one read back in initVariable.
            bundle.putParcelable("arg_item", colorFeverEntity)
            fragment.arguments = bundle
            return fragment
        }
    }


    private var mColorFeverEntity: ColorFeverEntity? = null
    private var mPresenter: ResourceLoadingPresenter? = null
    override fun getLayout(): Int = R.layout.comp_download_resource

    override fun initVariable(savedInstanceState: Bundle?) {
        this.mColorFeverEntity = arguments?.getParcelable("arg_item")
        mPresenter = ResourceLoadingPresenter()
        mPresenter?.attachView(this)
        XLog.d(this, "initVariable")
    }

    override fun initViewAndData() {
        if (mColorFeverEntity != null) {
            GlideApp.with(ivThumbnail).load(
                Constants.generateThumbnailUrl(
                    mColorFeverEntity!!.color_template_id
                )
            ).placeholder(R.drawable.bg_default_loading)
                .error(R.drawable.bg_default_loading)
                .fitCenter().dontAnimate()
                .into(ivThumbnail)
            // Reaching onError(null) below means the entity or the presenter was missing; null is
            // passed because no exception caused the failure.
            if (mPresenter != null) {
                mPresenter!!.loadResource(mColorFeverEntity!!)
                return
            }
        }
        onError(null)
    }

    // Re-attaches the view when the presenter already exists, pairing with detachView in onDetach;
    // while mPresenter is still null, nothing happens.
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mPresenter?.attachView(this)
    }

    override fun onBackPressedSupport() = false
    // The caller sets this to receive forwarded events; while it is null, every progress,
    // completion and error callback is dropped.
    var mResourceLoadingView: IResourceLoadingView? = null

    override fun onCompleted(colorFeverEntity: ColorFeverEntity) {
        mResourceLoadingView?.onCompleted(colorFeverEntity)
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter?.detachView()
    }

    override fun onError(e: Throwable?) {
        mResourceLoadingView?.onError(e)
    }

    override fun onProgress(soFarBytes: Int, totalBytes: Int) {
        mResourceLoadingView?.onProgress(soFarBytes, totalBytes)
    }
}
