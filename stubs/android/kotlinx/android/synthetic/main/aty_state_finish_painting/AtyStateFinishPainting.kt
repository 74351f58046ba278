// Stands in for what the kotlin-android-extensions plugin generated for layout aty_state_finish_painting (kotlinx.android.synthetic),
// a plugin no current Kotlin serves: each view of the layout by its id, for the receivers the code uses.
package kotlinx.android.synthetic.main.aty_state_finish_painting

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrinor.colorfever.R

val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.tvPlayNext: TextView get() = findViewById<TextView>(R.id.tvPlayNext)
