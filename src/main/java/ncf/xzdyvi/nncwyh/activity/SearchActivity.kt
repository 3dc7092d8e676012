/*
 * The type extra must be 0 to 3, since it indexes the hint and permission arrays. initView lists
 * everything once at start. Both the search button and that first listing go through list, which
 * asks for the matching read permission and runs search only once it is granted. search queries
 * MediaStore and fills adapter with name and Uri pairs, and a tap opens the item by type.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.recyclerview.widget.LinearLayoutManager
import cc.shinichi.library.ImagePreview
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quexin.pickmedialib.util.PermissionUtils
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_search.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * Searches this device's images (0), GIFs (1), videos (2) or audio (3) by name: every word typed
 * must be in the name; no words lists them all. Images and GIFs open in the preview, videos and
 * audio in SimplePlayer.
 */
class SearchActivity : AdActivity() {

    /** A found item: its name and content Uri. */
    private val adapter = object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_text) {
        override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
            holder.setText(R.id.tv, item.first)
        }
    }
    private var type = 0

    override fun getLayoutId() = R.layout.activity_search

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        et_search.hint = "搜索" + arrayOf("图片", "GIF", "视频", "音频")[type]
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> open(adapter.getItem(position)) }
        btn_search.setOnClickListener { list(et_search.text.toString()) }
        list("")
    }

    /** Searches once the read permission of this kind is granted (READ_MEDIA_* from Android 13). */
    private fun list(text: String) {
        // From API 33 images and GIFs both need READ_MEDIA_IMAGES, which is why IMAGES appears at
        // indexes 0 and 1.
        val permission = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_" + arrayOf("IMAGES", "IMAGES", "VIDEO", "AUDIO")[type]
        else "android.permission.READ_EXTERNAL_STORAGE"
        PermissionUtils.requestPermissions(this, "搜索需要读取媒体的权限，请在弹窗中允许", { search(text) }, permission)
    }

    private fun search(text: String) {
        // GIFs are stored as images, so types 0 and 1 both query the Images table and are told
        // apart by MIME type.
        val uri = when (type) {
            2 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            3 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val selection = ArrayList<String>()
        val args = ArrayList<String>()
        // Type 1 keeps only image/gif, and type 0 keeps every image except image/gif.
        if (type < 2) {
            selection.add(MediaStore.MediaColumns.MIME_TYPE + if (type == 1) " = ?" else " != ?")
            args.add("image/gif")
        }
        // Splitting on runs of whitespace leaves an empty piece for leading spaces, hence the
        // filter. Each word adds a LIKE condition, joined with AND. For example, type 0 and "cat
        // dog" give MIME_TYPE != ? AND DISPLAY_NAME LIKE ? AND DISPLAY_NAME LIKE ? with image/gif,
        // %cat% and %dog%.
        text.split(Regex("\\s+")).filter { it.isNotEmpty() }.forEach {
            selection.add(MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?")
            args.add("%$it%")
        }
        val found = ArrayList<Pair<String, String>>()
        contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME),
            selection.joinToString(" AND ").ifEmpty { null }, args.toTypedArray(), null)?.use {
            // Column 0 is _ID and column 1 is DISPLAY_NAME, in projection order. The id appended
            // to the table Uri gives the item's content Uri.
            while (it.moveToNext()) found.add(it.getString(1) to ContentUris.withAppendedId(uri, it.getLong(0)).toString())
        }
        adapter.setList(found)
    }

    private fun open(item: Pair<String, String>) {
        // Types 0 and 1 open the Uri in the image preview, closed by a tap. Other types pass the
        // name as title to SimplePlayer.
        if (type < 2) ImagePreview.getInstance().setContext(this).setImage(item.second).setEnableClickClose(true).start()
        else SimplePlayer.start(this, item.first, item.second)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, SearchActivity::class.java).putExtra("type", type))
        }
    }
}
