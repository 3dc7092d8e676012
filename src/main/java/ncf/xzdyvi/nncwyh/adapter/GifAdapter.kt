/*
 * Copies the given list into its own mutable list. Each frame's path loads through Glide, and
 * bg_check marks the checked frame, with 0 clearing the background on the others. updateCheckItem
 * puts the new model at checkPosition through setData.
 */
package ncf.xzdyvi.nncwyh.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import dongtu.biaoqb.zhisi.R
import ncf.xzdyvi.nncwyh.entity.GifPicModel

/** The editor's frame strip; the checked frame is the one being edited. */
class GifAdapter(list: List<GifPicModel>) : CheckPositionAdapter<GifPicModel>(R.layout.item_thumb, list.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: GifPicModel) {
        Glide.with(context).load(item.path).into(holder.getView(R.id.iv))
        holder.setBackgroundResource(R.id.iv, if (holder.adapterPosition == checkPosition) R.drawable.bg_check else 0)
    }

    /** Replaces the checked frame. */
    fun updateCheckItem(model: GifPicModel) {
        setData(checkPosition, model)
    }
}
