/*
 * Shows three coupon lists as pages of a view pager bound to the top tab strip, one CouponFragment
 * each, created with types 1, 2 and 3.
 */
package com.calrador.user.ui.mine

import android.support.v4.app.Fragment
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_my_coupon.*

class MyCouponActivity : TransparentStatusBarActivity() {
    private val fragments = ArrayList<Fragment>()
    override fun setContentView() = R.layout.activity_my_coupon


    override fun initClick() {
    }

    override fun initView() {
        setTitle("优惠券")
        // Fragments are added in the same order as the three titles passed to setViewPager, since
        // each page is paired with a tab by position.
        fragments.add(CouponFragment.newInstance(1))
        fragments.add(CouponFragment.newInstance(2))
        fragments.add(CouponFragment.newInstance(3))
        tab_top.setViewPager(mViewPager, arrayOf("未使用", "已使用", "已过期"), this, fragments)
    }
}
