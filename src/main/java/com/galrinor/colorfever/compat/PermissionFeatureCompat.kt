package com.galrinor.colorfever.compat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the storage permission that saving pictures to the gallery needs, on the activity in
 * the foreground. Nothing is asked when it is already granted.
 */
class PermissionFeatureCompat {

    fun onBind() {
        val activity = resumedActivity() ?: return
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        }
    }

    /**
     * The activity that is neither paused nor finishing, read from the process's ActivityThread,
     * since this feature is given no context.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun resumedActivity(): Activity? {
        val activityThread = Class.forName("android.app.ActivityThread")
            .getMethod("currentActivityThread").invoke(null)!!
        val activities = activityThread.javaClass.getDeclaredField("mActivities")
            .apply { isAccessible = true }.get(activityThread) as Map<*, *>
        for (record in activities.values) {
            val recordClass = record!!.javaClass
            val paused = recordClass.getDeclaredField("paused").apply { isAccessible = true }
            val activity = recordClass.getDeclaredField("activity").apply { isAccessible = true }
                .get(record) as Activity
            if (!paused.getBoolean(record) && !activity.isFinishing) {
                return activity
            }
        }
        return null
    }

    companion object {
        private const val REQUEST_CODE = 1001
    }
}
