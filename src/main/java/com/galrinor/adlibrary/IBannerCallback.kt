/*
 * Receives the banner view once a platform has loaded one.
 */
package com.galrinor.adlibrary

import android.view.View

interface IBannerCallback {
     fun onLoaded(view: View)
}
