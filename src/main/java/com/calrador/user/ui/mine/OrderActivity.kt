/*
 * Shows the user's orders as eight tabbed OrderFragment pages in a ViewPager driven by a
 * SlidingTabLayout. It opens on the page given by the "index" extra. The visible page is refreshed
 * whenever it is selected and whenever the activity resumes. WeChat pay is registered while the
 * page list is built and unregistered on destroy.
 */
package com.calrador.user.ui.mine

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : TransparentStatusBarActivity() {
    // Defaults to 0, the first tab, when the extra is absent; it is used directly as the pager
    // position.
    private val index by lazy { intent.getIntExtra("index", 0) }
    private val fragments=ArrayList<Fragment>()

    override fun setContentView(): Int = R.layout.activity_order

    override fun initClick() {}

    override fun initView() {
        setTitle("我的订单")
        // The list order pairs by position with the title array below, so the argument is not the
        // tab index: tab 0 gets 5, tab 1 gets 1.
        fragments.add(OrderFragment.newInstance(5))
        fragments.add(OrderFragment.newInstance(1))
        fragments.add(OrderFragment.newInstance(2))
        fragments.add(OrderFragment.newInstance(3))
        fragments.add(OrderFragment.newInstance(4))
        fragments.add(OrderFragment.newInstance(6))
        fragments.add(OrderFragment.newInstance(7))
        fragments.add(OrderFragment.newInstance(8))
        (tab_order as SlidingTabLayout).setViewPager(view_pager,
                arrayOf("一站式订单","展前订单","现场操作订单","机力订单","证件订单","大件运输订单","境外运输订单","回程订单"),
                  this,fragments)

        view_pager.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (fragments[position] as OrderFragment).refresh()
            }
        })
        view_pager.currentItem=index
        PayUtil.initWeChatPay(this, "WECHAT_APP_ID")
    }

    // Reads the fragment list, so it relies on initView having filled it first.
    override fun onResume() {
        super.onResume()
        (fragments[view_pager.currentItem] as OrderFragment).refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        PayUtil.unregisterApp()
    }
}
