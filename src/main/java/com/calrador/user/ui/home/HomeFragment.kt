/*
 * Runs the home screen. On first visibility it clears a stored exhibition choice older than 30
 * days, puts the stored exhibition name in the title bar, loads home data and wires the service
 * entries. Home data fills a ViewFlipper with one notice row per item and a banner ViewPager,
 * which bannerRunnable advances every three seconds on a shared Handler. Each service entry is
 * gated by checkLogin and then checkCityOrPlace; these read userId and exhibitionID from SPUtils
 * and send the user to login or the exhibition picker when the value is -1. itemPosition is shared
 * by the page-change listener and the runnable, so auto-advance continues from whatever page the
 * user swiped to.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import cn.sinata.amaplib.GPSNaviActivity
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.TitleBar

import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviLatLng
import com.calrador.user.ExhibitionApp
import com.calrador.user.R
import com.calrador.user.dialog.ChooseCarTypeDialog
import com.calrador.user.dialog.ChooseLineDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.HomeData
import com.calrador.user.network.entity.NavigationData
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.home.adapter.BannerPagerAdapter
import com.calrador.user.ui.mine.MyPageTransform
import com.calrador.user.ui.service.SpotServiceActivity
import com.calrador.user.ui.user.LoginActivity
import com.calrador.user.utils.ViewPagerIndicator
import com.calrador.user.widget.SmoothViewPagerScoller

import java.lang.reflect.Field

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dip
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class HomeFragment : BaseFragment() {
    /**
     * Number of banner pages from the last home-data load, used by bannerRunnable as the modulus
     * for the page index.
     */
    var mCount = 0
    override fun contentViewId(): Int = R.layout.fragment_home

    /**
     * Built once on first use and reused on every tap of the declare entry; its callback opens
     * CarReportActivity.
     */
    private val chooseTypeDialog by lazy {
        ChooseCarTypeDialog().apply {
            setCallback {
                this@HomeFragment.requireActivity().startActivity<CarReportActivity>()
            }
        }
    }

    /**
     * Shared prompt that checkCityOrPlace shows when no exhibition is stored; OK opens the
     * exhibition picker and cancel does nothing.
     */
    private val tipDialog by lazy {
        TipDialog().apply {
            arguments = bundleOf("ok" to "去选择")
            setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    StringListActivity.startForResult(this@HomeFragment.activity as BaseActivity, StringListActivity.TYPE_CITY, 0, 1, changeMain = true)
                }

                override fun onCancel() {

                }

            })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the fragment as visible from creation instead of waiting for a host to set the
        // hint.
        userVisibleHint = true
    }

    override fun onFirstVisibleToUser() {
        view!!.find<TitleBar>(R.id.titleBar).setTitle(getString(R.string.app_name))
        // Stored selection timestamp in milliseconds, compared against the current time below.
        val l = SPUtils.instance().getLong("time")
        // the chosen exhibition expires after 30 days
        if ((System.currentTimeMillis() - l) / (1000 * 60 * 60 * 24) >= 30) {
            SPUtils.instance().remove("exhibitionName").remove("exhibitionID").apply()
            // A separate TipDialog instance from tipDialog, because this one also carries a
            // message argument.
            TipDialog().apply {
                arguments = bundleOf("ok" to "去选择", "msg" to "展会已过期，请重新选择！")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        StringListActivity.startForResult(this@HomeFragment.activity as BaseActivity, StringListActivity.TYPE_CITY, 0, 1, changeMain = true)
                    }

                    override fun onCancel() {

                    }

                })
            }.show(fragmentManager, "tip")
        }

        // Falls back to the default text when no exhibitionName is stored, for example right after
        // the removal above.
        view!!.find<TitleBar>(R.id.titleBar)
            .getLeftView().text = SPUtils.instance().getString("exhibitionName", "请选择展会")
        view!!.find<TitleBar>(R.id.titleBar)
            .getLeftView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.panal, 0)
        view!!.find<TitleBar>(R.id.titleBar).leftClick {
            StringListActivity.startForResult(activity as BaseActivity, StringListActivity.TYPE_CITY, 0, 1, changeMain = true)
        }
        // Loading and click wiring run only here, so they happen once per first visibility rather
        // than on every resume.
        getData()
        initClick()

    }

    private fun initClick() {
        view!!.find<TextView>(R.id.tv_one_stop).onClick {
            // The && short-circuits, so the exhibition check and its dialog only run after login
            // passes, and the user never gets both prompts at once.
            if (checkLogin() && checkCityOrPlace()) {
                requireActivity().startActivity<OneStopServiceActivity>()
            }
        }
        view!!.find<TextView>(R.id.tv_transportation).onClick {
            gotoTransPort()
        }
        view!!.find<TextView>(R.id.tv_field).onClick {
            if (checkLogin() && checkCityOrPlace()) {
                requireActivity().startActivity<SpotServiceActivity>()
            }
        }
        view!!.find<TextView>(R.id.tv_warehouse).onClick {
            if (checkLogin() && checkCityOrPlace()) {
                requireActivity().startActivity<WarehouseServiceActivity>()
            }
        }
        view!!.find<TextView>(R.id.tv_navigation).onClick {
            if (checkLogin() && checkCityOrPlace()) {
                // Route lines are requested for the stored exhibition; the subscriber dismisses
                // the fragment's loading dialog on both success and error.
                HttpManager.getNavigationData(SPUtils.instance().getInt("exhibitionID"))
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<ArrayList<NavigationData>>(this@HomeFragment) {
                        override fun isShowToast() = true

                        override fun onSuccess(msg: String?, data: ArrayList<NavigationData>?) {
                            this@HomeFragment.dismissDialog()
                            data?.let {
                                // The exhibition's own coordinates from SPUtils, used as the
                                // destination only when the server returns no lines.
                                val end = LatLng(SPUtils.instance().getString("lat").toDouble(),
                                    SPUtils.instance().getString("lon").toDouble()
                                )
                                // With no lines the trip goes straight from the app's current
                                // location to the exhibition point, with no waypoints.
                                if (it.isEmpty()) {
                                    requireActivity().startActivity<GPSNaviActivity>(
                                        "start" to LatLng(ExhibitionApp.lat, ExhibitionApp.lon),
                                        "end" to end
                                    )
                                } else {//选择路线
                                    // The dialog lists each line by name in server order, so the
                                    // chosen index maps directly into the list.
                                    ChooseLineDialog().apply {
                                        arguments = bundleOf("names" to it.map { data -> data.lineName })
                                        setCallback { index ->
                                            val lns = it[index].lat
                                            // The last point of the chosen line is the destination
                                            // and every earlier point becomes a waypoint; for
                                            // example, a line with points A, B, C routes through A
                                            // and B and ends at C. An empty point list makes
                                            // last() throw NoSuchElementException.
                                            val lastLn = lns.last()
                                            val passBy = lns.subList(0, lns.size - 1).map { ln ->
                                                NaviLatLng(ln.lat.toDouble(), ln.lon.toDouble())
                                            }
                                            this@HomeFragment.requireActivity().startActivity<GPSNaviActivity>(
                                                "start" to LatLng(ExhibitionApp.lat, ExhibitionApp.lon),
                                                "end" to LatLng(lastLn.lat.toDouble(), lastLn.lon.toDouble()),
                                                "through" to passBy
                                            )
                                        }
                                    }.show(this@HomeFragment.fragmentManager, "line")
                                }
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            this@HomeFragment.dismissDialog()
                            // The super call keeps the base subscriber's error handling, such as
                            // the toast enabled by isShowToast.
                            super.onError(code, msg)
                        }

                    })
            }
        }
        view!!.find<TextView>(R.id.tv_declare).setOnClickListener {
            if (checkLogin() && checkCityOrPlace()) {
                chooseTypeDialog.show(fragmentManager, "type")
            }
        }
    }

    /**
     * Public, unlike the other entries, so the same gated route to ServiceTabActivity can be
     * triggered from outside this fragment.
     */
    fun gotoTransPort() {
        if (checkLogin() && checkCityOrPlace()) {
            requireActivity().startActivity<ServiceTabActivity>()
        }
    }

    private fun getData() {
        HttpManager.getHomeData()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<HomeData>(this@HomeFragment) {
                override fun isShowToast() = true

                override fun onSuccess(msg: String?, data: HomeData?) {
                    this@HomeFragment.dismissDialog()
                    data?.let {
                        // Each notice becomes one single-line, end-ellipsized row in the flipper;
                        // tapping it opens H5Activity with the notice content as the url.
                        it.noticeList.forEach { notice ->
                            val textView = TextView(requireContext()).apply {
                                text = "通知：${notice.title}"
                                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news, 0, 0, 0)
                                textColorResource = R.color.colorOrange
                                backgroundResource = R.color.colorAlphaOrange
                                compoundDrawablePadding = requireActivity().dip(3)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                setPadding(
                                    requireActivity().dip(15),
                                    requireActivity().dip(7),
                                    requireActivity().dip(15),
                                    requireActivity().dip(7)
                                )
                                ellipsize = TextUtils.TruncateAt.END
                                maxLines = 1
                                textSize = 12F
                                setOnClickListener {
                                    requireActivity().startActivity<H5Activity>(
                                        "title" to "通知",
                                        "url" to notice.content
                                    )
                                }
                            }
                            view!!.find<ViewFlipper>(R.id.vf_news).addView(textView)

                        }

                        /*banner*/
                        view!!.find<ViewPager>(R.id.vp_banner).adapter =
                                BannerPagerAdapter(fragmentManager!!, it.bannerList)
                        view!!.find<ViewPager>(R.id.vp_banner).setPageTransformer(
                            true,
                            MyPageTransform()
                        )

                        // Keeps up to five pages alive on each side of the current one, so nearby
                        // banners are not rebuilt while the pager scrolls.
                        view!!.find<ViewPager>(R.id.vp_banner).offscreenPageLimit = 5
                        mCount = it.bannerList.size
                        // Touches anywhere on the surrounding layout are forwarded to the pager,
                        // so swipes outside the pager's own bounds still turn pages.
                        view!!.find<RelativeLayout>(R.id.rl_vp).setOnTouchListener {_, event ->
                             view!!.find<ViewPager>(R.id.vp_banner).dispatchTouchEvent(event)
                        }

                        // Starts the auto-advance cycle; after this, bannerRunnable reposts
                        // itself.
                        handler.postDelayed(bannerRunnable, 3000)
                        ViewPagerIndicator(requireActivity(),view!!.find<LinearLayout>(R.id.ll_indicator),R.drawable.indicator_nor,R.drawable.indicator_now,it.bannerList.size)
                            .setupWithBanner(view!!.find<ViewPager>(R.id.vp_banner))
                        view!!.find<ViewPager>(R.id.vp_banner)
                            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                            override fun onPageSelected(position: Int) {
                                // Keeps the runnable's counter in step with manual swipes, so the
                                // next tick moves on from the page now shown.
                                itemPosition = position
                            }
                        })
                        // swap in a slower scroller for the banner page changes
                        try {
                            // Replaces ViewPager's private mScroller field through reflection; any
                            // failure is swallowed and the pager keeps its default scroller.
                            val mScroller: Field = ViewPager::class.java.getDeclaredField("mScroller")
                            mScroller.isAccessible = true
                            val scroller = SmoothViewPagerScoller(
                                view!!.find<ViewPager>(R.id.vp_banner).context,
                                LinearInterpolator()
                            )
                            mScroller.set(view!!.find<ViewPager>(R.id.vp_banner), scroller)
                        } catch (e: Exception) {
                        }

                    }
                }

                override fun onError(code: Int, msg: String) {
                    this@HomeFragment.dismissDialog()
                    super.onError(code, msg)
                }

            })
    }


    /**
     * Gate checked by bannerRunnable and onResume; while it is true, ticks do nothing and do not
     * repost.
     */
    private var isDestroyed = false
    private val handler = Handler()
    var itemPosition = 0
    /**
     * Each tick reposts itself before touching the pager, so the three-second cycle keeps running
     * even when the page change throws.
     */
    private val bannerRunnable = object : Runnable {
        override fun run() {
            if (!isDestroyed) {
                try {
                    itemPosition += 1
                    handler.postDelayed(this, 3000)
                    // With mCount 4, moving from index 3 gives 4 % 4 = 0, which takes the explicit
                    // smooth-scroll branch for the wrap-around to the first page. When mCount is
                    // 0, the modulo throws ArithmeticException, which is caught and printed.
                    if ((itemPosition) % mCount == 0) {
                        view!!.find<ViewPager>(R.id.vp_banner).setCurrentItem((itemPosition) % mCount, true)
                    } else {
                        view!!.find<ViewPager>(R.id.vp_banner).currentItem = (itemPosition) % mCount
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


    fun checkCityOrPlace(): Boolean {
        // -1 means no exhibition is chosen; the dialog offers the picker and the caller's action
        // is blocked.
        if (SPUtils.instance().getInt("exhibitionID") == -1) {
            tipDialog.show(fragmentManager, "tip")
            return false
        }
        return true
    }

    fun checkLogin(): Boolean {
        // -1 means no user is logged in; the toast and LoginActivity replace the requested action,
        // and false blocks it.
        if (SPUtils.instance().getInt("userId") == -1) {
            Toast.makeText(requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
            requireActivity().startActivity<LoginActivity>()
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Refreshes the title from the stored name after the picker returns OK; unlike
        // onFirstVisibleToUser, no default text is supplied here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            view!!.find<TitleBar>(R.id.titleBar)
                .getLeftView().text = SPUtils.instance().getString("exhibitionName")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts auto-advance only if isDestroyed was set, clearing the flag first so the
        // runnable's check passes.
        if (isDestroyed) {
            isDestroyed = false
            handler.postDelayed(bannerRunnable, 3000)
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Removes every pending message on the handler, including bannerRunnable, so no tick runs
        // after the fragment leaves its activity.
        handler.removeCallbacksAndMessages(null)
    }
}
