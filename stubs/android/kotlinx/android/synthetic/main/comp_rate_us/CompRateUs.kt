// Stands in for what the kotlin-android-extensions plugin generated for layout comp_rate_us (kotlinx.android.synthetic),
// a plugin no current Kotlin serves: each view of the layout by its id, for the receivers the code uses.
package kotlinx.android.synthetic.main.comp_rate_us

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galrinor.colorfever.R

val Fragment.tvCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)
val Fragment.tvFiveStar: TextView get() = requireView().findViewById<TextView>(R.id.tvFiveStar)
val Fragment.tvFourStar: TextView get() = requireView().findViewById<TextView>(R.id.tvFourStar)
