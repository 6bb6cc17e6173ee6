/*
 * Builds the family screens' simple lists. A base fragment makes a RecyclerView, lets the subclass
 * register its row binder and fills the adapter from the subclass's single load call. reload runs
 * load on the io scheduler and replaces all rows on the main thread. The invite page shows the
 * candidates of one tab and posts the tapped UserProfile on the default EventBus; the member page
 * shows the members of one family and type, with no tap action. NameItemBinder draws each row as
 * one TextView holding the name given by its function.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.event.model.UserProfile
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.repository.FamilyRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/** One name a row; a tap hands the row's item to onClick. */
class NameItemBinder<T : Any>(private val name: (T) -> String?, private val onClick: (T) -> Unit) :
    ItemViewBinder<T, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_family_user, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: T) {
        (holder.itemView as TextView).text = name(item)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}

/** A list fragment whose rows come from one server call. */
abstract class FamilyListFragment<T : Any> : Fragment() {
    /**
     * One adapter per fragment; each view made in onCreateView attaches it.
     */
    val adapter = MultiTypeAdapter()

    abstract fun register(adapter: MultiTypeAdapter)

    abstract fun load(): Observable<List<T>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            // Gives the list made in code a fixed id.
            it.id = R.id.recyclerView
            it.layoutManager = LinearLayoutManager(inflater.context)
            // register runs before the adapter is set on the list, so each type has a binder by
            // the time the first rows bind.
            register(adapter)
            it.adapter = adapter
        }

    /**
     * Every new view loads the rows again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = reload()

    fun reload() {
        load().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<T>>() {
                override fun onNext(t: List<T>) {
                    // The new list replaces the old rows as a whole.
                    adapter.items = t
                    adapter.notifyDataSetChanged()
                }
            })
    }
}

/** An invite tab page: picking a user posts the UserProfile the invite screen sends the invite to. */
class FamilyInviteUserFragment : FamilyListFragment<UserProfile>() {
    override fun register(adapter: MultiTypeAdapter) =
        adapter.register(UserProfile::class.java, NameItemBinder<UserProfile>({ it.nickname }) { EventBus.getDefault().post(it) })

    /**
     * The tab comes from the arguments that newInstance sets; requireArguments throws if the
     * fragment was made without them.
     */
    override fun load() = FamilyRepository.getInstance().inviteCandidates(requireArguments().getInt("tab"))

    companion object {
        fun newInstance(tab: Int) = FamilyInviteUserFragment().apply { arguments = Bundle().apply { putInt("tab", tab) } }
    }
}

/** The members of a family (of one role type when type is not empty). */
class FamilyMemberListFragment : FamilyListFragment<FamilyMemberModel>() {
    override fun register(adapter: MultiTypeAdapter) =
        adapter.register(FamilyMemberModel::class.java, NameItemBinder<FamilyMemberModel>({ it.nickname }) {})

    /**
     * Both values come from newInstance; a missing one throws at the !!.
     */
    override fun load() = FamilyRepository.getInstance().members(requireArguments().getString("fid")!!, requireArguments().getString("type")!!)

    companion object {
        @JvmStatic
        fun newInstance(fid: String, type: String) =
            FamilyMemberListFragment().apply { arguments = Bundle().apply { putString("fid", fid); putString("type", type) } }
    }
}
