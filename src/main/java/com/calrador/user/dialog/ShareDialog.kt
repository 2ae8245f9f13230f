/*
 * Shows a frameless dialog of share choices at the bottom of the screen. Tapping a choice passes a
 * fixed label string to the lambda registered through setCallback and then dismisses the dialog;
 * cancel only dismisses it. Window sizing is set in onActivityCreated, and click listeners are
 * wired in onViewCreated on the inflated dialog_share layout.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrador.user.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

class ShareDialog : DialogFragment() {

    /**
     * Null until setCallback runs; while it is null, every choice only dismisses the dialog.
     */
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is made full width, as tall as its content and pinned to the bottom edge, and
        // a touch outside it dismisses the dialog.
        dialog!!.window!!.setLayout(matchParent, wrapContent)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_cancel)!!.onClick { dismiss() }
        // Labels reach the callback exactly as written; this one is lowercase "qq".
        this.view!!.findViewById<TextView>(R.id.tv_qq)!!.onClick { callback?.onClicked("qq");dismiss() }
        this.view!!.findViewById<TextView>(R.id.tv_moment)!!.onClick { callback?.onClicked("朋友圈");dismiss() }
        this.view!!.findViewById<TextView>(R.id.tv_wx)!!.onClick { callback?.onClicked("微信");dismiss() }
    }

    fun setCallback(f: (String) -> Unit) {
        callback = object : Callback {
            override fun onClicked(way: String) {
                f(way)
            }
        }
    }

    interface Callback {
        fun onClicked(way: String)
    }
}
