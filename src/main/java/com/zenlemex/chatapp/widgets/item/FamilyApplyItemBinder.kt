/*
 * Binds family membership application rows in a MultiType list: the binder inflates
 * item_family_apply and hands its callback to each ViewHolder it creates. On each bind, the holder
 * fills the avatar, nickname and reason from a FamilyMemberModel. The model's status decides the
 * operation button's text, colour and whether it can be tapped. Taps on that button pass the bound
 * model to the callback, throttled so only the first tap in a 600 ms window gets through.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.xianglianchat.videoyy.R
import com.gj.basemodule.image.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_apply.*
import com.drakeet.multitype.ItemViewBinder

/**
 * The block is shared by every ViewHolder this binder creates, so one callback receives the model
 * of whichever row was tapped.
 */
class FamilyApplyItemBinder(@NonNull val block: (FamilyMemberModel) -> Unit) : ItemViewBinder<FamilyMemberModel, FamilyApplyItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; the layout params
        // still come from parent.
        val view = inflater.inflate(R.layout.item_family_apply, parent, false)
        return ViewHolder(view, block)
    }

    /**
     * Caches the synthetic view lookups such as tvApplyOp per container in a SparseArray, so
     * repeated binds on a recycled holder don't call findViewById again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)

    class ViewHolder(override val containerView: View, val block: (FamilyMemberModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Runs on every rebind of a recycled holder, so button visibility is set in every status
         * branch to clear what the previous item left.
         */
        fun bind(data: FamilyMemberModel) {
            // Throttled clicks on the operation button hand the item to the callback
            RxView.clicks(tvApplyOp)
                    .throttleFirst(600L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        block.invoke(data)
                    }
            // The same drawable serves as the placeholder while loading and as the fallback on
            // error.
            ImageLoader.getInstance().request()
                    .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                    .error(R.drawable.tuhao_baview_tuhao_bgview)
                    .load(data.headPic)
                    .into(containerView.context, mCIVAvatar)

            tvApplyName.text = data.nickname
            tvApplyReason.text = data.reason
            // Status 0 shows an enabled handle action; 1 and 2 show the accept or refuse text in
            // grey and disable the button, so taps no longer reach the callback; any other status
            // hides it.
            when (data.status) {
                0 -> {
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = tv.zenlemex.core.util.CoreUtils.getString(R.string.family_apply_handle)
                    tvApplyOp.setTextColor(tv.zenlemex.core.util.CoreUtils.getColor(R.color.color_FF6A4123))
                    tvApplyOp.isEnabled = true
                }
                1 -> {
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = tv.zenlemex.core.util.CoreUtils.getString(R.string.family_apply_accept)
                    tvApplyOp.setTextColor(tv.zenlemex.core.util.CoreUtils.getColor(R.color.a_font_color_333333))
                    tvApplyOp.isEnabled = false
                }
                2 -> {
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = tv.zenlemex.core.util.CoreUtils.getString(R.string.family_apply_refuse)
                    tvApplyOp.setTextColor(tv.zenlemex.core.util.CoreUtils.getColor(R.color.a_font_color_333333))
                    tvApplyOp.isEnabled = false
                }
                else -> tvApplyOp.visibility = View.GONE
            }

            containerView.setOnClickListener(ApplyClickListener(data))
        }

        private class ApplyClickListener(private val data: FamilyMemberModel) : View.OnClickListener {
            override fun onClick(v: View) {
            }
        }

    }
}
