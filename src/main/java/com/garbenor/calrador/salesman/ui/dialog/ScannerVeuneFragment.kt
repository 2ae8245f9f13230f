/*
 * Shows a bottom sheet with two choices and a cancel item, and reports the picked choice as a code
 * and label to an OnDialogItemClickListener. onViewCreated routes all three text views to onClick,
 * which chooses the code by view id. The host must call setScannerVenueTypeListener before the tap
 * for the choice to be delivered.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garbenor.calrador.salesman.R

/**
 * 入馆方式选择：手动输入、扫码
 */
class ScannerVeuneFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Stays null until setScannerVenueTypeListener runs; while null, a tapped choice only closes
     * the sheet.
     */
    private var listener: OnDialogItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scanner_veune, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_hand_input).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_scanner_code).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Code 1 goes with the first label and code 2 with the second; cancel matches no branch
        // and reports nothing.
        when(v?.id){
            R.id.tv_hand_input ->{
                listener?.run {
                    onItemSlect(1,"手动输入")
                }
            }
            R.id.tv_scanner_code ->{
                listener?.run {
                    onItemSlect(2, "扫码")
                }
            }

        }
        // Runs for every click, including cancel, so each tap closes the sheet whether or not a
        // listener was set.
        dismissAllowingStateLoss()
    }

    fun setScannerVenueTypeListener(listener: OnDialogItemClickListener){
        this.listener = listener
    }
}
