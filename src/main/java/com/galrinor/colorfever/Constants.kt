package com.galrinor.colorfever

import android.os.Environment
import android.provider.Settings
import com.renvovia.app.BaseApplication
import java.io.File

object Constants {

    /** Shared with the game server: the login checksum is the SHA-1 of the Android ID followed by it. */
    private const val APP_SECRET = "cf-app-secret-1"

    /** Base URL of the game server, ending in "/"; thumbnails, banners and template zips come from it too. */
    @JvmStatic
    fun getServerUrl(): String = BaseApplication.sInstance.getString(R.string.server_url)

    @JvmStatic
    fun getAndroidID(): String =
        Settings.Secure.getString(BaseApplication.sInstance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getAppSecret(): String = APP_SECRET

    /** The app's cache directory; template zips are kept in its "resource" folder. */
    @JvmStatic
    val cachePath: String
        get() = BaseApplication.sInstance.cacheDir.absolutePath

    /** The folder a template's zip unpacks into: <cachePath>/resource/<templateId>. */
    @JvmStatic
    fun getTemplatePath(templateId: String?): String = "$cachePath/resource/$templateId"

    /** The last path segment is "<templateId>.zip": the download is saved under that name. */
    @JvmStatic
    fun generateZipResourceUrl(templateId: String?): String = "${getServerUrl()}files/template/$templateId.zip"

    @JvmStatic
    fun generateThumbnailUrl(templateId: String?): String = "${getServerUrl()}files/thumbnail/$templateId.png"

    @JvmStatic
    fun generateBannerUrl(bannerId: String?): String = "${getServerUrl()}files/banner/$bannerId.png"

    /** A new JPEG in the public Pictures folder, for saving a finished picture to the gallery. */
    @JvmStatic
    fun getSavePicPath(): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColorFever")
        return File(dir, "ColorFever_${System.currentTimeMillis()}.jpg").absolutePath
    }

    /** The JPEG shared through the FileProvider (cache-path "share/"). */
    @JvmStatic
    fun getTempPicPath(): String = "$cachePath/share/share_temp.jpg"
}
