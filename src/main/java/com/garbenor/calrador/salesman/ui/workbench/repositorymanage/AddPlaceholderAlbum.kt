/*
 * Builds an Album that points at the bundled add-photo mipmap resource and has type 1, each time
 * it is invoked.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Album

internal object AddPlaceholderAlbum : () -> Album {

    override fun invoke(): Album {
        return Album().apply {
            path = ("res:///" + R.mipmap.ic_add_photo)
            type = (1)
        }
    }

}
