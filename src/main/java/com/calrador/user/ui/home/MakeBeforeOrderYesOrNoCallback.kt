/*
 * Puts the text picked in the yes-or-no dialog into the tv_is_help view of the factory's activity.
 */
package com.calrador.user.ui.home

import android.widget.TextView
import com.calrador.user.R

internal class MakeBeforeOrderYesOrNoCallback(
        private val factory: MakeBeforeOrderYesOrNoDialogFactory) : (String) -> Unit {
    override fun invoke(text: String) {
        factory.activity.findViewById<TextView>(R.id.tv_is_help).text = text
    }

}
