// Stands in for what the kotlin-android-extensions plugin generated for layout gdpr_dialog (kotlinx.android.synthetic),
// a plugin no current Kotlin serves: each view of the layout by its id, for the receivers the code uses.
package kotlinx.android.synthetic.main.gdpr_dialog

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galrinor.colorfever.R

val Fragment.tvSure: TextView get() = requireView().findViewById<TextView>(R.id.tvSure)
val Fragment.tvTip02: TextView get() = requireView().findViewById<TextView>(R.id.tvTip02)
