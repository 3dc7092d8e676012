/*
 * Grid adapter over drawable resource IDs. Each cell's ImageView shows its item, and only the cell
 * at checkPosition gets the bg_f_ea5b67_1 background.
 */
package ncf.xzdyvi.nncwyh.activity

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import dongtu.biaoqb.zhisi.R

import ncf.xzdyvi.nncwyh.adapter.BaseCheckPositionAdapter

class BackgroundAdapter(list: MutableList<Int>) : BaseCheckPositionAdapter(R.layout.item_background, list) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder, item: Int) {
        val view = holder.getView<ImageView>(R.id.iv_item)
        // Resource 0 clears the background, so a recycled cell that has lost the check does not
        // keep the highlight.
        view.setBackgroundResource(if (checkPosition == holder.adapterPosition) R.drawable.bg_f_ea5b67_1 else 0)
        view.setImageResource(item)
    }

}
