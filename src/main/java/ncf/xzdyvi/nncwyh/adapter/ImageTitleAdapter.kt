/*
 * ImageTitleBannerAdapter binds any item type to item_banner through two functions: one gives the
 * image to load with Glide, the other gives the title. The two subclasses fix the type and choose
 * the fields: img for DataModel and cover for VideoModel. Holder looks up its two views once, when
 * the page is inflated.
 */
package ncf.xzdyvi.nncwyh.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import dongtu.biaoqb.zhisi.R
import ncf.xzdyvi.nncwyh.entity.DataModel
import ncf.xzdyvi.nncwyh.entity.VideoModel

/** A banner page: an image with its title. */
open class ImageTitleBannerAdapter<T>(list: List<T>, private val image: (T) -> String?, private val title: (T) -> String?) :
    BannerAdapter<T, ImageTitleBannerAdapter.Holder>(list) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val tv: TextView = view.findViewById(R.id.tv)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false))

    override fun onBindView(holder: Holder, data: T, position: Int, size: Int) {
        // A null title shows as empty text.
        holder.tv.text = title(data)
        Glide.with(holder.iv).load(image(data)).into(holder.iv)
    }
}

class ImageTitleAdapter(list: List<DataModel>) : ImageTitleBannerAdapter<DataModel>(list, { it.img }, { it.title })

class ImageTitle1Adapter(list: List<VideoModel>) : ImageTitleBannerAdapter<VideoModel>(list, { it.cover }, { it.title })
