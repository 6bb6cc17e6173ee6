package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lormedex.calridex.R
import com.lormedex.calridex.model.AudioTag

/** A tag chip of the audio tag picker: its name, selected or not; a tap hands the tag to block. */
class ChooseAudioLiveTagViewBinder(private val block: (AudioTag) -> Unit) :
    ItemViewBinder<AudioTag, ChooseAudioLiveTagViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_audio_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: AudioTag) {
        holder.tag.text = item.name
        holder.tag.isSelected = item.isSelected
        holder.tag.setOnClickListener { block(item) }
    }

    class ViewHolder(val tag: TextView) : RecyclerView.ViewHolder(tag)
}
