/*
 * Steps the user through three RegionFragment levels in one container and returns the chosen
 * province, city and district as an activity result. All three fragments and their click listeners
 * are wired up front. Each pick stores its region, passes that region's id as "pid" to the next
 * fragment's arguments, and adds that fragment. The district pick puts all three regions into the
 * result intent and finishes with RESULT_OK. Back presses go to MFragmentManager instead of the
 * default activity handling.
 */
package com.garbenor.calrador.salesman.ui.publics.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.sinata.xldutils.activity.TitleActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.utils.MFragmentManager

import org.jetbrains.anko.bundleOf

class RegionActivity : TitleActivity() {

    private var mFragmentManager: MFragmentManager? = null
    private val titleText by lazy { intent.getStringExtra("title") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_region)
        mFragmentManager = MFragmentManager(this)
        val provinceFragment = RegionFragment()
        mFragmentManager?.addFragment(provinceFragment, R.id.fl_container)

        val cityFragment = RegionFragment()
        provinceFragment.setOnItemClickListener {
            province = it
            // The arguments are set before addFragment because RegionFragment reads "pid" from
            // them when it first becomes visible to load the child regions.
            cityFragment.arguments = bundleOf("pid" to it.id)
            mFragmentManager?.addFragment(cityFragment, R.id.fl_container)
        }

        val districtFragment = RegionFragment()
        cityFragment.setOnItemClickListener {
            city = it
            districtFragment.arguments = bundleOf("pid" to it.id)
            mFragmentManager?.addFragment(districtFragment, R.id.fl_container)
        }

        districtFragment.setOnItemClickListener {
            district = it
            val intent = Intent()
            intent.putExtra("province", province)
            intent.putExtra("city", city)
            intent.putExtra("district", district)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // With no title from the caller, each back-stack change retitles by fragment count: one
        // fragment gives 省, two give 市, and any more give 区.
        if (titleText.isNullOrEmpty())
            supportFragmentManager.addOnBackStackChangedListener {
                val fragments = supportFragmentManager.fragments
                title = when {
                    fragments.size == 1 -> "省"
                    fragments.size == 2 -> "市"
                    else -> "区"
                }
            }
        else {
            title = titleText
        }
    }

    /**
     * These three fields are filled in order by the three levels' click listeners and read
     * together only when a district is picked.
     */
    private var province: Region? = null

    private var city: Region? = null

    private var district: Region? = null

    /**
     * super.onBackPressed is not called, so leaving the activity depends on what MFragmentManager
     * does.
     */
    override fun onBackPressed() {
        mFragmentManager?.onBackPressed()
    }
}
