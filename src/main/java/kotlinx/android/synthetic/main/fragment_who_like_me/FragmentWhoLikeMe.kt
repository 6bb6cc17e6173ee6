/*
 * Fragment getters for views of this layout, found by id through requireView() on every read and
 * not cached. Reading one before the fragment's view exists or after it is destroyed throws
 * IllegalStateException.
 */
package kotlinx.android.synthetic.main.fragment_who_like_me

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xianglianchat.videoyy.R

/** The views of layout fragment_who_like_me (what the synthetic import gave). */
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.rlDefault: View get() = requireView().findViewById(R.id.rlDefault)
/**
 * Declared as View, unlike tvNumDes, so setting its text needs a cast to TextView.
 */
val Fragment.tvTips: View get() = requireView().findViewById(R.id.tvTips)
val Fragment.tvNumDes: TextView get() = requireView().findViewById(R.id.tvNumDes)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.tvOpenVip: View get() = requireView().findViewById(R.id.tvOpenVip)
val Fragment.tvEmpty: View get() = requireView().findViewById(R.id.tvEmpty)
