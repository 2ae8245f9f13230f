/*
 * Serves a fixed list of fragments as pager pages and takes each tab title from the NameModel at
 * the same position.
 */
package com.garbenor.calrador.salesman.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.sinata.xldutils.fragment.BaseFragment

import com.garbenor.calrador.salesman.entity.NameModel

/**
 * tab的fragment adapter
 *
 */
class TabAdapter(fm: FragmentManager,
                 private val mFragments: List<BaseFragment>,
                 private val tabNames: List<NameModel>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * The page count comes only from the fragments, so a null name list, or one shorter than the
     * fragment list, gives a null title instead of an exception.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabNames?.getOrNull(position)?.name
    }
}
