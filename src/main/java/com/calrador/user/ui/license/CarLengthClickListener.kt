/*
 * Handles a click on the car length field. It requires an exhibition to be chosen first, then
 * shows a one-button tip saying the length includes the cab, and CarLengthTipCallback continues
 * from there.
 */
package com.calrador.user.ui.license

import android.view.View
import android.widget.Toast
import com.calrador.user.dialog.TipDialog
import org.jetbrains.anko.bundleOf

class CarLengthClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        if (activity.exhibitionId == 0) {
            Toast.makeText(activity, "请先选择展会", Toast.LENGTH_SHORT).show()
            return
        }
        val tip = TipDialog()
        tip.arguments = bundleOf("msg" to "车长包含车头！", "oneBtn" to true)
        tip.setCallback(CarLengthTipCallback(this))
        tip.show(activity.supportFragmentManager, "tip")
    }
}
