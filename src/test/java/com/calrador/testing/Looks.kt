package com.calrador.testing

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/** What a user sees of controls that show no text of their own. */
object Looks {

    /** The fill colour of the mark a check control draws now: its image, or the picture left of its text. */
    fun mark(view: View): Int =
            ((if (view is ImageView) view.drawable else (view as TextView).compoundDrawables[0]).current as GradientDrawable).color!!.defaultColor

    /** Whether a picture view shows a shape while it has no picture. */
    fun placeholder(view: View) = (view as SimpleDraweeView).hierarchy.hasPlaceholderImage()
}
