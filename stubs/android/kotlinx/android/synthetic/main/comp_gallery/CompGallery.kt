// Stands in for what the kotlin-android-extensions plugin generated for layout comp_gallery (kotlinx.android.synthetic),
// a plugin no current Kotlin serves: each view of the layout by its id, for the receivers the code uses.
package kotlinx.android.synthetic.main.comp_gallery

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galrinor.colorfever.R
import com.galrinor.colorfever.widget.FixNotchTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
val Fragment.titleBar: FixNotchTitleBar get() = requireView().findViewById<FixNotchTitleBar>(R.id.titleBar)
val Fragment.llStartColoring: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llStartColoring)
val Fragment.llEmptyView: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llEmptyView)
val Fragment.clContent: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.clContent)
