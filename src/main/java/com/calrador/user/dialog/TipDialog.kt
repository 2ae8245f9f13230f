/*
 * Shows a tip dialog configured by argument flags and strings, each with a default when the
 * argument is absent. In normal mode, ok and cancel each report to the callback and then dismiss.
 * In alert mode, cancel is hidden, a close icon is shown, outside touches are ignored, and onOk is
 * reported from onDismiss instead of the ok click. The viewDestroyed flag is set in onViewCreated
 * and onDestroyView, and onDismiss checks it, so tearing down the view does not count as an alert
 * confirmation.
 */
package com.calrador.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.screenWidth
import cn.sinata.xldutils.visible
import com.calrador.user.R
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

class TipDialog: DialogFragment() {
    @JvmField var callback : OnClickCallback? = null
    /**
     * These lazy values read the arguments on first use; a missing bundle or key yields the
     * default after the elvis operator.
     */
    private val isAlert by lazy { arguments?.getBoolean("isAlert",false) ?:false }
    private val hasCancel by lazy{ arguments?.getBoolean("hasCancel",true) ?:true}
    private val oneBtn by lazy{ arguments?.getBoolean("oneBtn",false) ?:false}
    private val msg by lazy{ arguments?.getString("msg") ?:"请选择您参加展会的城市或展馆！" }
    private val ok by lazy { arguments?.getString("ok") ?:"确定" }
    private val cancel by lazy { arguments?.getString("cancel") ?:"取消"}
    private var viewDestroyed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_tip, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog.window.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
        dialog.window.setGravity(Gravity.CENTER)
        // Alert dialogs cannot be closed by touching outside; other dialogs can.
        dialog.setCanceledOnTouchOutside(!isAlert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared here so that a newly created view again lets onDismiss report in alert mode.
        viewDestroyed = false
        // Alert and one-button modes share the same layout change: cancel is gone, the close icon
        // is shown, and ok gets its own bottom background.
        if(isAlert || oneBtn) {
            this.view!!.findViewById<TextView>(R.id.tv_cancel).gone()
            this.view!!.findViewById<ImageView>(R.id.iv_close).visible()
            this.view!!.findViewById<TextView>(R.id.tv_ok).setBackgroundResource(R.drawable.bg_blue_bottom_6dp)
        }
        // With hasCancel false, cancel is only restyled; it stays clickable and still calls
        // onCancel unless the block above hid it.
        if (!hasCancel) {
            this.view!!.findViewById<TextView>(R.id.tv_cancel).textColorResource = R.color.white
            this.view!!.findViewById<TextView>(R.id.tv_cancel).setBackgroundResource(R.drawable.bg_blue_bottom_left_6dp)
        }
        this.view!!.findViewById<TextView>(R.id.tv_msg).text = msg
        this.view!!.findViewById<TextView>(R.id.tv_ok).text = ok
        this.view!!.findViewById<TextView>(R.id.tv_cancel).text = cancel
        // The close icon dismisses without calling onCancel; in alert mode onDismiss then reports
        // onOk.
        this.view!!.findViewById<ImageView>(R.id.iv_close).onClick {
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // In alert mode onOk is delivered from onDismiss instead
            if(!isAlert) callback?.onOk()
            dismiss()
        }
    }

    override fun onDestroyView() {
        // The flag is set before super because the base onDestroyView dismisses the dialog, and
        // onDismiss must already see the flag at that point.
        viewDestroyed = true
        super.onDestroyView()
    }

    fun setCallback(callback : OnClickCallback){
        this.callback = callback
    }

    /**
     * In alert mode every dismissal, whether by ok, close icon or back key, reports onOk, before
     * the base class handles the dismiss; a dismissal caused by destroying the view does not.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        if(isAlert && !viewDestroyed) callback?.onOk()
        super.onDismiss(dialog)
    }
    interface OnClickCallback{
        fun onCancel()
        fun onOk()
    }
}
