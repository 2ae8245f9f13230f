/*
 * Stand-in for the in-house xldutils library: full-screen pictures to swipe through.
 * Extras: URLS, a list of web addresses or file paths, and POSITION, the one shown first.
 * Web pictures are downloaded with OkHttp off the main thread.
 */
package cn.sinata.xldutils.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class ImagePagerActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    private val client by lazy { OkHttpClient() }

    @Suppress("DEPRECATION") // getSerializableExtra(String) is the form API 19 has
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The list may come as a String ArrayList extra or as a Serializable one.
        val urls = (intent.getSerializableExtra(URLS) as? List<*>)?.map { it.toString() } ?: emptyList()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@ImagePagerActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                load(urls[position], imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        setContentView(pager)
        pager.currentItem = intent.getIntExtra(POSITION, 0)
    }

    private fun load(url: String, imageView: ImageView) {
        disposables.add(Single.fromCallable { decode(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageView.setImageBitmap(it) }, { imageView.setImageDrawable(null) }))
    }

    private fun decode(url: String): Bitmap {
        val bytes = if (url.startsWith("http://") || url.startsWith("https://")) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                response.body()?.bytes() ?: throw IOException("empty answer for $url")
            }
        } else {
            java.io.File(url.removePrefix("file://")).readBytes()
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val screen = resources.displayMetrics
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= screen.widthPixels || bounds.outHeight / (sample * 2) >= screen.heightPixels) {
            sample *= 2
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a picture: $url")
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val URLS = "urls"
        const val POSITION = "position"
    }
}
