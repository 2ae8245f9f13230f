/*
 * Shows a bottom sheet for picking one of three venue states, plus a cancel item, and sends the
 * picked state as a code and label to an OnDialogItemClickListener. The listener comes from
 * setSelectVenueTypeListener and is read at click time. onViewCreated routes all four text views
 * to onClick, and every click, whichever item it is, ends by dismissing the sheet.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garbenor.calrador.salesman.R

class VeuneInfoFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Stays null until set; while it is null, a choice closes the sheet without reporting
     * anything.
     */
    private var listener: OnDialogItemClickListener ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_veune_cart_info, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_enter_in_venue).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_un_enter_venue).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_un_print).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Codes run downward from 4 to 2 in the order the views are wired, and no option here
            // sends 1.
            R.id.tv_enter_in_venue ->{
                listener?.run {
                    onItemSlect(4,"已进馆")
                }
            }
            R.id.tv_un_enter_venue ->{
                listener?.run {
                    onItemSlect(3, "待进馆")
                }
            }
            R.id.tv_un_print ->{
                listener?.run {
                    onItemSlect(2, "待打印")
                }
            }

        }
        // Also reached for cancel, which has no branch of its own.
        dismissAllowingStateLoss()
    }

    fun setSelectVenueTypeListener(listener: OnDialogItemClickListener){
        this.listener = listener
    }
}
