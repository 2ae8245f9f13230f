/*
 * Feeds a pager with one BannerFragment per banner, created once when the adapter is built and
 * returned by index.
 */
package com.calrador.user.ui.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.calrador.user.network.entity.Banner
import com.calrador.user.ui.home.BannerFragment

class BannerPagerAdapter(fragmentManager: FragmentManager,urls: List<Banner>) : FragmentPagerAdapter(fragmentManager) {

    private val fragments:ArrayList<BannerFragment>
    var mUrls :List<Banner> = urls;
    init {
        fragments = ArrayList()
        mUrls.forEach {
            fragments.add(BannerFragment.newInstance(it.imgUrl, it.jumpType, it.jumpUrl,it.title))
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Counts mUrls, which matches the prebuilt fragments only while mUrls still holds the list
     * passed to the constructor.
     */
    override fun getCount(): Int {
        return mUrls.size
    }
}
