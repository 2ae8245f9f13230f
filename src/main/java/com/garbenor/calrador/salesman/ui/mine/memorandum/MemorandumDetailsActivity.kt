/*
 * Displays one memorandum passed in by the list screen under the "memorandum" extra, writing its
 * title and content into two text views.
 */
package com.garbenor.calrador.salesman.ui.mine.memorandum

import android.os.Bundle
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.memorandum.Memorandum

class MemorandumDetailsActivity : TitleActivity() {
    /**
     * Nullable and read lazily; if the extra is absent, onCreate leaves both views as the layout
     * defines them.
     */
    private val memorandum: Memorandum? by lazy {
        intent.getParcelableExtra<Memorandum>("memorandum")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acativity_memorandum_details)

        memorandum?.apply {
            findViewById<TextView>(R.id.ed_title).text=title
            findViewById<TextView>(R.id.ed_content).text=content
        }

    }
}
