/*
 * Holds the simple list adapters. Some are image grids and strips that load a URL or path through
 * Glide. Others are single-choice lists on CheckPositionAdapter, whose convert compares the
 * holder's position with checkPosition and marks the chosen row by selected state, typeface or
 * bg_check. Lists passed to constructors are copied with toMutableList, so later changes to the
 * caller's list do not reach the adapter. The colour, crop and frame adapters build their own
 * fixed lists.
 */
package ncf.xzdyvi.nncwyh.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import dongtu.biaoqb.zhisi.R
import ncf.xzdyvi.nncwyh.entity.DataModel
import ncf.xzdyvi.nncwyh.entity.VideoModel

/** Wallpapers in a grid. */
open class ImageAdapter : BaseQuickAdapter<DataModel, BaseViewHolder>(R.layout.item_image) {
    override fun convert(holder: BaseViewHolder, item: DataModel) {
        Glide.with(context).load(item.img).into(holder.getView(R.id.iv))
    }
}

/** Memes in the grid. */
class MemeAdapter : ImageAdapter()

/** Memes in the sideways list. */
class Meme1Adapter : BaseQuickAdapter<DataModel, BaseViewHolder>(R.layout.item_thumb) {
    override fun convert(holder: BaseViewHolder, item: DataModel) {
        Glide.with(context).load(item.img).into(holder.getView(R.id.iv))
    }
}

/** Avatars, by URL. */
class DrawChildAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView(R.id.iv))
    }
}

/**
 * VideoAdapter takes a copy of the list and shows each title over its cover.
 */
class VideoAdapter(list: List<VideoModel>) : BaseQuickAdapter<VideoModel, BaseViewHolder>(R.layout.item_video, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: VideoModel) {
        holder.setText(R.id.tv, item.title)
        Glide.with(context).load(item.cover).into(holder.getView(R.id.iv))
    }
}

/** Category labels; the checked one is marked. */
open class CheckAdapter(list: List<String>) : CheckPositionAdapter<String>(R.layout.item_text, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The checked state is worked out again on every bind, so a row picks up its new look when
        // setCheckPosition redraws it.
        val checked = holder.adapterPosition == checkPosition
        holder.setText(R.id.tv, item)
        holder.getView<TextView>(R.id.tv).isSelected = checked
        // setTypeface with a null family applies the style to the default face.
        holder.getView<TextView>(R.id.tv).setTypeface(null, if (checked) Typeface.BOLD else Typeface.NORMAL)
    }
}

/** Page titles; the shown page's title is marked. */
class ChoicePageAdapter(list: List<String>) : CheckAdapter(list) {
    fun setSelectedPosition(position: Int) {
        // Assigning the property calls setCheckPosition, so the old and the new row are both
        // redrawn.
        checkPosition = position
    }
}

/** Filters by name. */
class FilterAdapter(list: List<com.zero.magicshow.filter.base.helper.FilterType>) :
    CheckPositionAdapter<com.zero.magicshow.filter.base.helper.FilterType>(R.layout.item_text, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: com.zero.magicshow.filter.base.helper.FilterType) {
        holder.setText(R.id.tv, item.title)
        holder.getView<TextView>(R.id.tv).isSelected = holder.adapterPosition == checkPosition
    }
}

/** Typeface assets, each shown in its own face; "" is the default face. */
class TypefaceAdapter2(list: List<String>) : CheckPositionAdapter<String>(R.layout.item_text, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val tv = holder.getView<TextView>(R.id.tv)
        // Every non-empty item shows the same word 字体 in its own face, so rows differ only by
        // typeface.
        tv.text = if (item.isEmpty()) "默认" else "字体"
        // Each non-empty item must be a font path inside assets, and the font is loaded again on
        // every bind.
        tv.typeface = if (item.isEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(context.assets, item)
        tv.isSelected = holder.adapterPosition == checkPosition
    }
}

/** Stickers by raw resource name. */
class StickerAdapter2(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The name is looked up as a raw resource of this package at bind time. An unknown name
        // gives 0, which leaves the image empty.
        holder.setImageResource(R.id.iv, context.resources.getIdentifier(item, "raw", context.packageName))
    }
}

/** Colours: canvas backgrounds (type 0) or paint colours (type 1). */
class CanvasBgAdapter(type: Int = 0) : CheckPositionAdapter<Int>(R.layout.item_color,
    if (type == 0) mutableListOf(Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA)
    else mutableListOf(Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800.toInt(), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA)) {
    /**
     * Items are ARGB colour ints, and the hex literal is a Long in Kotlin, hence toInt on its 32
     * bits. Since checkPosition starts at 0, black is checked first for backgrounds and white for
     * paint.
     */
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setBackgroundColor(R.id.v_color, item)
        // The check drawable is set as the image over the colour background, so both show at once.
        holder.getView<ImageView>(R.id.v_color).setImageResource(if (holder.adapterPosition == checkPosition) R.drawable.bg_check else 0)
    }
}

/** Crop templates as x:y; the first (0:0) is no crop. */
class CanvasCropAdapter : CheckPositionAdapter<android.graphics.Point>(R.layout.item_text, mutableListOf(
    android.graphics.Point(0, 0), android.graphics.Point(1, 1), android.graphics.Point(3, 4),
    android.graphics.Point(4, 3), android.graphics.Point(9, 16), android.graphics.Point(16, 9))) {
    override fun convert(holder: BaseViewHolder, item: android.graphics.Point) {
        // x 0 labels the no-crop entry, and other entries show x:y, so Point(9, 16) reads 9:16.
        holder.setText(R.id.tv, if (item.x == 0) "原图" else "${item.x}:${item.y}")
        holder.getView<TextView>(R.id.tv).isSelected = holder.adapterPosition == checkPosition
    }
}

/** Frame overlays; the first (bigIcon 0) is none. */
class CanvasFrameAdapter : CheckPositionAdapter<CanvasFrameAdapter.Frame>(R.layout.item_thumb, mutableListOf(
    Frame(0), Frame(R.drawable.frame_1), Frame(R.drawable.frame_2), Frame(R.drawable.frame_3))) {
    class Frame(val bigIcon: Int)

    override fun convert(holder: BaseViewHolder, item: Frame) {
        /**
         * The first entry's id of 0 leaves the image empty.
         */
        holder.setImageResource(R.id.iv, item.bigIcon)
        /**
         * The checked frame gets bg_check, and the others get color_949494.
         */
        holder.setBackgroundResource(R.id.iv, if (holder.adapterPosition == checkPosition) R.drawable.bg_check else R.color.color_949494)
    }
}
