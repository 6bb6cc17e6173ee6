/*
 * Fragment getters for views of this layout, found by id through requireView() on every read and
 * never cached. Reading one while the fragment has no view throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.fragment_recharge

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R

/** The views of layout fragment_recharge (what the synthetic import gave). */
val Fragment.recyclerView_pay: RecyclerView get() = requireView().findViewById(R.id.recyclerView_pay)
val Fragment.tl_tmall: View get() = requireView().findViewById(R.id.tl_tmall)
val Fragment.bt_recharge_record: View get() = requireView().findViewById(R.id.bt_recharge_record)
val Fragment.tv_recharge_balance: TextView get() = requireView().findViewById(R.id.tv_recharge_balance)
