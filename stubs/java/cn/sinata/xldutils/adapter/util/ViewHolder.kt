/*
 * Stand-in for the in-house xldutils library: a RecyclerView.ViewHolder that finds and
 * caches the item's child views by id and sets text, images and click listeners on them.
 */
package cn.sinata.xldutils.adapter.util

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /** The child view with this id, typed as the caller asks: bind<TextView>(R.id.x). */
    fun <T : View> bind(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return findView(id) as T
    }

    /** The untyped form, for callers that cast: bind(R.id.x) as TextView. */
    @JvmName("bindView")
    fun bind(id: Int): View = findView(id)

    fun setText(id: Int, text: CharSequence?) {
        bind<TextView>(id).text = text
    }

    /** Shows the image at this address in the ImageView (an image-loading subclass loads it itself). */
    fun setImageURI(id: Int, uri: String?) {
        bind<ImageView>(id).setImageURI(if (uri.isNullOrEmpty()) null else Uri.parse(uri))
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener?) {
        findView(id).setOnClickListener(listener)
    }

    private fun findView(id: Int): View {
        views.get(id)?.let { return it }
        val view = itemView.findViewById<View>(id)
            ?: throw IllegalArgumentException("no view with id 0x${Integer.toHexString(id)} in this item")
        views.put(id, view)
        return view
    }
}
