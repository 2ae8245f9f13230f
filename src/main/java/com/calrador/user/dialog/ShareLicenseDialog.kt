/*
 * Uses the same bottom share dialog pattern with a shorter list, inflating dialog_share_license
 * with two share targets plus cancel. A tap forwards a fixed label to the lambda given to
 * setCallback, if any, and then dismisses the dialog.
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

class ShareLicenseDialog : DialogFragment() {

    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Once the dialog window exists, it is widened to the full screen width and pinned to the
        // bottom, and an outside tap cancels it.
        dialog!!.window!!.setLayout(matchParent, wrapContent)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_share_license, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_cancel)!!.onClick { dismiss() }
        // Sends uppercase "QQ", unlike the lowercase label in ShareDialog, so code handling both
        // dialogs must match the case.
        this.view!!.findViewById<TextView>(R.id.tv_qq)!!.onClick { callback?.onClicked("QQ");dismiss() }
        this.view!!.findViewById<TextView>(R.id.tv_wx)!!.onClick { callback?.onClicked("微信");dismiss() }
    }

    fun setCallback(f: (String) -> Unit) {
        // Wraps the lambda in a Callback, and each call replaces the previous one, so only the
        // latest lambda gets clicks.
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
