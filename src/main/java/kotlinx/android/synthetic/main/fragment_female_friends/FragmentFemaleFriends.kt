/*
 * Gives every Fragment getters that find views of this layout by id on each read, with no cache,
 * so code that reads one often should keep it in a local. Each read calls requireView(), which
 * throws IllegalStateException before the fragment's view exists or after it is destroyed.
 * findViewById casts to the declared type, so a view of another class under that id fails the
 * read.
 */
package kotlinx.android.synthetic.main.fragment_female_friends

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.shizhefei.view.indicator.FixedIndicatorView
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.view.TopFilterConditionView

/** The views of layout fragment_female_friends (what the synthetic import gave). */
val Fragment.tab_layout: FixedIndicatorView get() = requireView().findViewById(R.id.tab_layout)
val Fragment.vp: ViewPager get() = requireView().findViewById(R.id.vp)
val Fragment.topFilterConditionView: TopFilterConditionView get() = requireView().findViewById(R.id.topFilterConditionView)
/**
 * Declared as plain View, like ivFilterType, ivGroupTask, ivRank and rlVideo, so only View members
 * are available without a cast.
 */
val Fragment.rlRedPackage: View get() = requireView().findViewById(R.id.rlRedPackage)
val Fragment.tvDiamonds: TextView get() = requireView().findViewById(R.id.tvDiamonds)
val Fragment.iv_check_red_packet_icon: ImageView get() = requireView().findViewById(R.id.iv_check_red_packet_icon)
val Fragment.ivFilterType: View get() = requireView().findViewById(R.id.ivFilterType)
val Fragment.ivGroupTask: View get() = requireView().findViewById(R.id.ivGroupTask)
val Fragment.ivRank: View get() = requireView().findViewById(R.id.ivRank)
val Fragment.flTips: FrameLayout get() = requireView().findViewById(R.id.flTips)
val Fragment.rlVideo: View get() = requireView().findViewById(R.id.rlVideo)
val Fragment.tvVideoTips: TextView get() = requireView().findViewById(R.id.tvVideoTips)
val Fragment.iv_close_cvs: View get() = requireView().findViewById(R.id.iv_close_cvs)
