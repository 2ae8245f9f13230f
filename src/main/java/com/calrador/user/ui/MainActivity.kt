/*
 * Hosts three tab fragments in one container. They are added once and afterwards only shown or
 * hidden, never replaced, so each one keeps its state. The radio group picks the visible tab.
 * Every resume refreshes the unread mark on the mine tab. Results for request code 1 are forwarded
 * to the home fragment.
 */
package com.calrador.user.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.home.HomeFragment
import com.calrador.user.ui.mine.MineFragment
import com.calrador.user.ui.service.SpotServiceFragment
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The customer launcher: the home, spot service and mine tabs. The exhibition picker that home
 * starts answers here, so its result is handed on to HomeFragment.
 */
class MainActivity : BaseActivity() {

    // Looks the fragment up by tag first. After the activity is recreated, the instance the
    // fragment manager restored is reused instead of a second copy being made.
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag("home") as HomeFragment? ?: HomeFragment() }
    private val serviceFragment by lazy { supportFragmentManager.findFragmentByTag("service") as SpotServiceFragment? ?: SpotServiceFragment() }
    private val mineFragment by lazy { supportFragmentManager.findFragmentByTag("mine") as MineFragment? ?: MineFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The fragments are added only on first creation. On recreation the fragment manager
        // already restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, homeFragment, "home")
                .add(R.id.fl_content, serviceFragment, "service")
                .add(R.id.fl_content, mineFragment, "mine")
                .hide(serviceFragment)
                .hide(mineFragment)
                .commitNow()
        }
        rg_tab.setOnCheckedChangeListener { _, checkedId ->
            show(
                when (checkedId) {
                    R.id.rb_service -> serviceFragment
                    R.id.rb_mine -> mineFragment
                    else -> homeFragment
                }
            )
        }
    }

    private fun show(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // A single transaction shows the chosen fragment and hides the other two, so exactly one
        // tab is visible.
        listOf(homeFragment, serviceFragment, mineFragment).forEach {
            if (it === fragment) transaction.show(it) else transaction.hide(it)
        }
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        msgNotRead()
    }

    /** Whether an exhibition is chosen; if not, home asks to choose one. */
    fun checkCityOrPlace(): Boolean = homeFragment.checkCityOrPlace()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handed to home. Results for any other code stop here.
        if (requestCode == 1) {
            homeFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Shows the unread mark on the mine tab while the logged-in user has unread messages. */
    private fun msgNotRead() {
        val userId = SPUtils.instance().getInt("userId")
        // -1 means nobody is logged in. The mark is cleared without a server request.
        if (userId == -1) {
            mineFragment.showUnRead(false)
            return
        }
        HttpManager.msgNotRead(userId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // A missing or zero "num" hides the mark. For example, num 3 shows it.
                    mineFragment.showUnRead((data?.optInt("num") ?: 0) > 0)
                }

                // No toast is shown, because this check runs quietly on every resume.
                override fun isShowToast() = false
            })
    }
}
