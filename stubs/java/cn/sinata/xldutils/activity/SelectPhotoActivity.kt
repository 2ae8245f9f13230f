/*
 * Stand-in for the in-house xldutils library: picks up to "max" pictures (extra, default 9)
 * with the system picker. The result intent carries their file paths as the String list
 * "selectList"; a cancel returns RESULT_CANCELED.
 */
package cn.sinata.xldutils.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

class SelectPhotoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val picker = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra("max", 9) > 1)
        if (picker.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        startActivityForResult(picker, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            finish()
            return
        }
        val max = intent.getIntExtra("max", 9)
        val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data.data)
        val paths = ArrayList<String>()
        for (uri in uris.take(max)) {
            try {
                PhotoFiles.copyToCache(this, uri)?.let { paths.add(it) }
            } catch (e: Exception) {
                // A picture that cannot be read is left out.
            }
        }
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("selectList", paths))
        finish()
    }

    private companion object {
        const val REQUEST_PICK = 1
    }
}
