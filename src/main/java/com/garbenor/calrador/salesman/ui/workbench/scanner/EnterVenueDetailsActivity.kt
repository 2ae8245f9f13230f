/*
 * Shows a list of scan records for one of four categories, picked by the "type" extra, and sets
 * the screen title to match. In normal mode the list fragment is added at once with only the type.
 * In search mode nothing is shown until the user submits the search field. The first submit adds
 * the fragment with the trimmed query, and later submits re-query it. Back presses go to
 * MFragmentManager in place of the default handling.
 */
package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.MFragmentManager
import org.jetbrains.anko.bundleOf

class EnterVenueDetailsActivity : TitleActivity() {
    //use -> 1:今日待入场 2:今日未出场 3:今日已扫 4:当月已扫
    private val type : Int by lazy { intent.getIntExtra("type", 1) }
    //是否为搜索跳转
    private val isSearch : Boolean by lazy { intent.getBooleanExtra("isSearch", false) }

    private var mFragmentManager: MFragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_venue_details)
        rootLayout.setBackgroundResource(R.color.colorBgCommon)

        when (type) {
            1 -> title = getString(R.string.today_un_in_venue)
            2 -> title = getString(R.string.today_un_out_venue)
            3 -> title = getString(R.string.today_scanner_ed)
            // Type 4 uses a literal title, and any value outside 1–4 leaves the title unchanged.
            4 -> title = "今月已扫"
        }

        if (isSearch) {
            // Search mode replaces whatever title the type chose.
            title = "手动输入"
        }

        val enterVenueListFragment = EnterVenueListFragment()
        mFragmentManager = MFragmentManager(this)

        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //执行搜索
                if (!enterVenueListFragment.isAdded) {
                    // Arguments must be set before adding, because the fragment reads them only
                    // when it first becomes visible.
                    enterVenueListFragment.arguments = bundleOf("type" to type, "query" to v.text.toString().trim())
                    mFragmentManager?.addFragment(enterVenueListFragment, R.id.fl_container)
                } else {
                    enterVenueListFragment.query(v.text.toString().trim())
                }
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }

        // Skipped in search mode so the list appears only after a query is submitted.
        if (!isSearch) {
            enterVenueListFragment.arguments = bundleOf("type" to type)
            mFragmentManager?.addFragment(enterVenueListFragment, R.id.fl_container)
        }
    }

    override fun onBackPressed() {
        mFragmentManager?.onBackPressed()
    }

}
