/*
 * Handles taps on the activity's image list and picks one of three actions by what was tapped: a
 * delete view removes that image, an item of type 1 opens the photo picker once permissions are
 * granted, and any other item opens a full-screen pager at its position.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.Manifest
import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.activity.ImagePagerActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Album
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivity

class ImageItemClickListener(val activity: CargoEntryActivity) : Function2<View?, Int, Unit> {

    override fun invoke(p1: View?, pos: Int) {
        val album = activity.mImages[pos]
        // The delete check comes first, so tapping delete on any item, even one of type 1, removes
        // it.
        if (p1 != null && p1.id == R.id.tv_delete) {
            activity.mImages.remove(album)
            activity.addImageAdapter?.notifyDataSetChanged()
        } else if (album.type == 1) {
            //添加图片
            if (activity.mImages.size>=21){
                Toast.makeText(activity,"最多上传20张图片",Toast.LENGTH_SHORT).show()
                return
            }
            RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(PhotoPermissionConsumer(this@ImageItemClickListener))
        } else {
            activity.startActivity<ImagePagerActivity>(
                    ImagePagerActivity.URLS to activity.getPathList(),
                    ImagePagerActivity.POSITION to pos)
        }
    }
}
