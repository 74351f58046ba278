/*
 * Downloads a template's zip resource, unzips it next to the download and records the unzipped
 * directory on the entity. loadResource derives the URL and local paths, then starts a
 * FileDownloader task. The task's listener forwards progress, reports download errors and, on
 * completion, runs the unzip inside an Observable. Only after the unzip returns files does it set
 * localResourcePath, save the entity and call onCompleted on a view implementing
 * IResourceLoadingView.
 */
package com.galrinor.colorfever.mvp

import android.annotation.SuppressLint
import android.widget.Toast
import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.util.ZipUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.renvovia.app.BaseApplication
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseView
import com.renvovia.ui.mvp.BindPresenter
import com.renvovia.util.RxUtils
import com.vicpin.krealmextensions.save
import io.reactivex.Observable
import java.io.File

class ResourceLoadingPresenter : BindPresenter<BaseView>() {

    /**
     * Returns the text after the last '/'. For example, "a/b/123.zip" gives "123.zip", and a path
     * with no '/' gives an empty string.
     */
    fun getNameFromFilepath(filepath: String): String {
        val pos = filepath.lastIndexOf('/')
        return if (pos != -1) {
            filepath.substring(pos + 1)
        } else ""
    }

    fun loadResource(colorFeverEntity: ColorFeverEntity) {
        try {
            val saveUrl = Constants.generateZipResourceUrl(colorFeverEntity.color_template_id)
            val name = getNameFromFilepath(saveUrl)
            // The download is stored under cachePath/resource/, named after the URL's last path
            // segment.
            val file = File(Constants.cachePath + "/resource/", name)
            val path = file.absolutePath
            // The unzip directory is the download path without its .zip suffix. For example,
            // .../resource/123.zip unzips into .../resource/123.
            val unzipDestDirPath = path.removeSuffix(".zip")
            XLog.i(this, "saveFile:$file,unzipDestDirPath:$unzipDestDirPath")
            FileDownloader.getImpl()
                    .create(saveUrl)
                    .setPath(file.absolutePath)
                    .setListener(object : FileDownloadSampleListener() {
                        @SuppressLint("CheckResult")
                        override fun completed(task: BaseDownloadTask?) {
                            XLog.d(this, "[loadResource] completed:${task!!.targetFilePath}")
                            Observable
                                    .create<List<File>> {
                                        val unzipFileList = ZipUtils.unzipFile(file.absolutePath, unzipDestDirPath)
                                        // An empty list from unzipFile counts as failure, so the
                                        // subscriber's error branch runs instead of the success
                                        // branch.
                                        if (unzipFileList.isNotEmpty()) {
                                            it.onNext(unzipFileList)
                                            it.onComplete()
                                        } else {
                                            it.onError(Exception("file unzip failed"))
                                        }
                                    }
                                    .compose(RxUtils.schedulersTransformer())
                                    .subscribe({ unzipFileList ->
                                        colorFeverEntity.localResourcePath = unzipDestDirPath
                                        // The entity is saved with its new local path before the
                                        // view is notified of completion.
                                        colorFeverEntity.save()
                                        (mView as? IResourceLoadingView)?.onCompleted(colorFeverEntity)
                                        XLog.i(this, "[loadResource] unzip succes")
                                    }, {
                                        XLog.i(this, "[loadResource] unzip onError:" + it.localizedMessage)
                                        (mView as? IResourceLoadingView)?.onError(it)
                                    })
                        }

                        override fun error(task: BaseDownloadTask?, e: Throwable?) {
                            super.error(task, e)
                            // A download failure is shown as a toast with the exception text and
                            // is also passed to the view.
                            Toast.makeText(BaseApplication.sInstance, "$e", Toast.LENGTH_LONG).show()
                            XLog.e(this, "[loadResource] error:" + e!!.toString())
                            (mView as? IResourceLoadingView)?.onError(e)
                        }

                        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                            XLog.d(this, "[checkAppUpdate] soFarBytes:$soFarBytes,totalBytes:$totalBytes")
                            (mView as? IResourceLoadingView)?.onProgress(soFarBytes, totalBytes)
                        }
                    })
                    .start()
        } catch (e: Exception) {
            // This catch covers only the setup above. Failures in the listener callbacks happen
            // later and are handled inside those callbacks.
            e.printStackTrace()
        }
    }
}
