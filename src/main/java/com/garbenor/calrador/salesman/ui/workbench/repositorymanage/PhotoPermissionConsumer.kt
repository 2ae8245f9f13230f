/*
 * Opens the activity's photo picker only when both camera and storage permissions were granted.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import io.reactivex.functions.Consumer

class PhotoPermissionConsumer(private val listener: ImageItemClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            listener.activity.selectPhoto()
        }
    }
}
