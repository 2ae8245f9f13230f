/*
 * Shows one banner image in a fragment and opens its link when tapped. newInstance stores url,
 * type, link and title in the arguments bundle. The lazy fields and onFirstVisibleToUser read them
 * back once the view is first visible, then load the image and set the click action by type.
 */
package com.calrador.user.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.sinata.xldutils.fragment.BaseFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.calrador.user.R
import com.calrador.user.ui.H5Activity
import org.jetbrains.anko.internals.AnkoInternals

class BannerFragment : BaseFragment() {

    /**
     * Falls back to 0 when arguments are missing, which makes taps do nothing.
     */
    private val type by lazy { arguments?.getInt("type") ?: 0 }
    private val link by lazy { arguments?.getString("link") ?: "" }

    companion object {
        fun newInstance(url: String, type: Int, link: String, title: String): BannerFragment {
            val fragment = BannerFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putInt("type", type)
            args.putString("link", link)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onFirstVisibleToUser() {
        val url = arguments?.getString("url") ?: ""
        (view!!.findViewById(R.id.iv_img) as SimpleDraweeView).setImageURI(url)
        (view!!.findViewById(R.id.iv_img) as SimpleDraweeView).setOnClickListener {
            // Type 2 opens the link in H5Activity under the stored title, type 3 hands it to an
            // external viewer, and any other value ignores the tap.
            if (type == 2) {
                AnkoInternals.internalStartActivity(activity, H5Activity::class.java, arrayOf(
                        "title" to arguments!!.getString("title"),
                        "url" to link
                ))
            } else if (type == 3) {
                // Open the link in an external browser, defaulting to http when no scheme is given
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(if (link.startsWith("http")) link else "http://$link")
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * This layout must contain iv_img, which onFirstVisibleToUser looks up with a non-null
     * assertion.
     */
    override fun contentViewId(): Int {
        return R.layout.fragment_banner
    }

}
