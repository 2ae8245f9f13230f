/*
 * Shows the user's licenses in six ViewPager tabs, one MyLicenseFragment per status. A fragment
 * refreshes when its page is selected and when the activity resumes.
 */
package com.calrador.user.ui.license

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_my_license.*

class MyLicenseActivity : TransparentStatusBarActivity() {
    // Holds the pages in tab order, so each index matches a ViewPager position.
    private val  fragments = ArrayList<Fragment>()
    override fun setContentView(): Int = R.layout.activity_my_license

    override fun initClick() {
    }

    override fun initView() {
        setTitle("我的证件")

        // Fragment indexes 0 to 5 line up with the six tab titles below, so the order here must
        // match the title array.
        fragments.add(MyLicenseFragment.newInstance(0))
        fragments.add(MyLicenseFragment.newInstance(1))
        fragments.add(MyLicenseFragment.newInstance(2))
        fragments.add(MyLicenseFragment.newInstance(3))
        fragments.add(MyLicenseFragment.newInstance(4))
        fragments.add(MyLicenseFragment.newInstance(5))

        tabView.setViewPager(view_pager, arrayOf("已申报","待支付","待打印","待进馆","待出馆","已完成"), this, fragments)

        view_pager.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (fragments[position] as MyLicenseFragment).refresh()
            }

        })
    }

    // Relies on initView having filled the fragments, since currentItem indexes that list.
    override fun onResume() {
        super.onResume()
        (fragments[view_pager.currentItem] as MyLicenseFragment).refresh()

    }


}
