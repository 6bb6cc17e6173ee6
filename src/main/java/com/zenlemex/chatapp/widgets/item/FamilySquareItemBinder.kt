/*
 * Binds a FamilyCreateResponse to an item_family_square row, showing its name and handing the item
 * to the open lambda on a row tap or to the join lambda on the join button.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

/** A family of the square: a row tap goes to open, the join button to join. */
class FamilySquareItemBinder(
    private val rankType: String?,
    private val open: (FamilyCreateResponse) -> Unit,
    private val join: (FamilyCreateResponse) -> Unit
) : ItemViewBinder<FamilyCreateResponse, RecyclerView.ViewHolder>() {

    /**
     * The holder is a bare anonymous ViewHolder, so its views are looked up again on every bind.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_family_square, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: FamilyCreateResponse) {
        holder.itemView.findViewById<TextView>(R.id.tvFamilyName).text = item.name
        holder.itemView.setOnClickListener { open(item) }
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // item.
        holder.itemView.findViewById<TextView>(R.id.tvJoin).setOnClickListener { join(item) }
    }
}
