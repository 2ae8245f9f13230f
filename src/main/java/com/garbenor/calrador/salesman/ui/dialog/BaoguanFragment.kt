/*
 * Presents a bottom sheet of options and reports the tapped one to a listener as a numeric code
 * plus the option's displayed text, then closes. Clicks on all four text views route through the
 * single onClick, which maps view ids to codes.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garbenor.calrador.salesman.R

/**
 * 类描述: 包管选择框
 */
class BaoguanFragment : BottomSheetDialogFragment(), View.OnClickListener {


    private var listener: OnDialogItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_baoguan, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // tv_ata is wired here but has no branch in onClick, so tapping it only dismisses the
        // sheet without a callback.
        view!!.findViewById<TextView>(R.id.tv_temporary).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_normal).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_ata).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    /**
     * Codes are fixed per id: tv_temporary gives 1, tv_normal gives 2 and tv_cancel gives 3; the
     * label that is sent is read from the view at click time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_temporary -> {
                listener?.let {
                    val tv = view!!.findViewById<TextView>(R.id.tv_temporary).text.toString()
                    it.onItemSlect(1, tv)
                }
            }
            R.id.tv_normal -> {
                listener?.let {
                    val tv = view!!.findViewById<TextView>(R.id.tv_normal)
                    it.onItemSlect(2, tv.text.toString())
                }
            }
            R.id.tv_cancel -> {
                listener?.let {
                    val tv = view!!.findViewById<TextView>(R.id.tv_cancel)
                    it.onItemSlect(3, tv.text.toString())
                }
            }
        }
        // Runs for every click, including when no listener is set, so the sheet always closes.
        dismissAllowingStateLoss()
    }

    fun setSelectUseTypeListener(listener: OnDialogItemClickListener) {
        this.listener = listener
    }
}
