/*
 * Shows a frameless, centred confirmation dialog with a cancel button and an ok button. Each
 * button first calls the matching method on the optional callback and then dismisses the dialog.
 */
package com.calrador.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.screenWidth
import com.calrador.user.R
import org.jetbrains.anko.wrapContent

class SuccessDialog : DialogFragment() {
    @JvmField var callback : OnClickCallback? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_success, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 85% of the screen: a 1080 px screen gives (1080 * 0.85).toInt() = 918 px.
        // The height wraps the content.
        dialog.window.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
        dialog.window.setGravity(Gravity.CENTER)
        // Touching outside is ignored, but the back key still dismisses, and then neither callback
        // method runs.
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback runs before dismiss, so with no callback set the button only closes the
        // dialog.
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onOk()
             dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }
    interface OnClickCallback{
        fun onCancel()
        fun onOk()
    }

    fun setCallback(callback : OnClickCallback){
        this.callback = callback
    }
}
