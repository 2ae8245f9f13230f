/*
 * Scans a code and passes its text as "logisticsOrderId" to AddCopySheetActivity, or lets the user
 * skip to manual entry from the title bar. The scanner closes after handing off, so back
 * navigation skips it.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.google.zxing.Result
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity

import org.jetbrains.anko.startActivityForResult

class ScannerAddCopyActivity : CaptureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.apply {
            hideAllRightButton()
            addRightButton("手动录入", 0, View.OnClickListener {
                startActivityForResult<AddCopySheetActivity>(100)
                // Finishing right after launch keeps the scanner off the back stack.
                finish()
            })
        }

    }

    override fun parseResult(rawResult: Result, bundle: Bundle) {
        var result = rawResult.text
        if (result.isNullOrEmpty()) {
            Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
        } else {
            var uri =
                Uri.parse(result)
            if (uri==null) {
                Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                return
            } else {
                startActivityForResult<AddCopySheetActivity>(
                    100,
                    "logisticsOrderId" to result
                )
            }
        }
        // Also reached after the empty-result toast; the uri == null branch returns before this
        // and leaves the scanner open.
        finish()
    }
}
