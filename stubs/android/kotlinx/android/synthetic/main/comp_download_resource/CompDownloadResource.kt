// Stands in for what the kotlin-android-extensions plugin generated for layout comp_download_resource (kotlinx.android.synthetic),
// a plugin no current Kotlin serves: each view of the layout by its id, for the receivers the code uses.
package kotlinx.android.synthetic.main.comp_download_resource

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galrinor.colorfever.R

val Fragment.ivThumbnail: ImageView get() = requireView().findViewById<ImageView>(R.id.ivThumbnail)
