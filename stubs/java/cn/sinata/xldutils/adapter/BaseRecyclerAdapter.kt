/*
 * Stand-in for the in-house xldutils library: a RecyclerView adapter over a list, one
 * layout per item. Subclasses bind each item in onBind(holder, position, data); a click
 * on an item goes to the item click listener, a long press to the long-click listener.
 */
package cn.sinata.xldutils.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sinata.xldutils.adapter.util.ViewHolder

abstract class BaseRecyclerAdapter<T>(protected val mData: List<T>, private val layoutId: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /** The context of the list, known once the adapter is attached to a RecyclerView. */
    lateinit var context: Context

    protected var mOnItemClickListener: OnItemClickListener? = null

    /** The listener as a function, for `onItemClickListener = { view, position -> }`. */
    var onItemClickListener: ((View?, Int) -> Unit)?
        get() = mOnItemClickListener?.let { listener -> { view: View?, position: Int -> listener.onItemClick(view, position) } }
        set(value) {
            mOnItemClickListener = value?.let { function -> OnItemClickListener { view, position -> function(view, position) } }
        }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun interface OnLongItemClickListener {
        fun onLongItemClick(view: View?, position: Int)
    }

    private var mOnLongItemClickListener: OnLongItemClickListener? = null

    fun setOnLongItemClickListener(listener: OnLongItemClickListener?) {
        mOnLongItemClickListener = listener
    }

    abstract fun onBind(holder: ViewHolder, position: Int, data: T)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = mData.size

    /** Binds data item `position` and routes a click on the item to the listener. */
    internal fun bindItem(holder: ViewHolder, position: Int) {
        if (!this::context.isInitialized) context = holder.itemView.context
        holder.itemView.setOnClickListener { view -> mOnItemClickListener?.onItemClick(view, position) }
        holder.itemView.setOnLongClickListener { view ->
            mOnLongItemClickListener?.onLongItemClick(view, position)
            mOnLongItemClickListener != null
        }
        onBind(holder, position, mData[position])
    }
}
