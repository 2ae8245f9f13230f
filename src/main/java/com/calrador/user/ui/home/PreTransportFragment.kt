/*
 * Turns four image buttons in the pre-transport layout into entry points, each opening its own
 * order-creation activity through Anko's startActivity.
 */
package com.calrador.user.ui.home

import android.widget.ImageView

import cn.sinata.xldutils.fragment.BaseFragment

import com.calrador.user.R

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class PreTransportFragment : BaseFragment() {


    override fun contentViewId(): Int {
        return R.layout.fragment_pre_transport
    }



    /**
     * Each lookup uses view!!, so this throws a NullPointerException if it runs while the fragment
     * has no view.
     */
    override fun onFirstVisibleToUser() {
        view!!.findViewById<ImageView>(R.id.iv_before).onClick {
           startActivity<MakeBeforeOrderActivity>()
        }
        view!!.findViewById<ImageView>(R.id.iv_return).onClick {
            startActivity<MakeReturnOrderActivity>()
        }
        view!!.findViewById<ImageView>(R.id.iv_oversea).onClick {
            startActivity<MakeOverSeaOrderActivity>()
        }
        view!!.findViewById<ImageView>(R.id.iv_special).onClick {
            startActivity<MakeSpecialOrderActivity>()
        }
    }
}
