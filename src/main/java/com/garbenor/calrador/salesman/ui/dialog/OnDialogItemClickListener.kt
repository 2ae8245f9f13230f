/*
 * Shared callback of the selection sheets: an option code plus its label.
 */
package com.garbenor.calrador.salesman.ui.dialog

interface OnDialogItemClickListener {

    fun onItemSlect(type: Int,name :String)

}
