/*
 * attachRecyclerView installs an ItemTouchHelper for dragging, with no swipe. During a drag,
 * onChildDraw tracks whether the item's bottom edge has entered the delete area. clearView runs
 * when the drag ends: it deletes the item if it ended there, hides the area and reports the new
 * list. overDeleteArea is the state these callbacks share, and it is reset after every drag.
 */
package ncf.xzdyvi.nncwyh.adapter

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import dongtu.biaoqb.zhisi.R
import ncf.xzdyvi.nncwyh.entity.GifPicModel

/**
 * The frame editor's grid. A long press starts a drag: dropping on another cell reorders, dropping
 * on the delete area (the bottom band of the list, shown while dragging) deletes.
 */
class GifFrameAdapter(private val mContext: Context, list: ArrayList<GifPicModel>) :
    BaseQuickAdapter<GifPicModel, BaseViewHolder>(R.layout.item_image, list) {

    interface GifFrameAdapterListener {
        fun onListChanged(holder: RecyclerView.ViewHolder, list: ArrayList<GifPicModel>)
        fun setDeleteAreaVisible(visible: Boolean)
        fun updateDeleteHint(hovering: Boolean)
    }

    /**
     * Every call goes through ?., so nothing is reported until setListener is called.
     */
    private var listener: GifFrameAdapterListener? = null
    private var overDeleteArea = false

    fun setListener(listener: GifFrameAdapterListener) {
        this.listener = listener
    }

    /**
     * Returns a copy, so the listener gets a snapshot rather than the live data.
     */
    fun getImageList() = ArrayList(data)

    fun addImages(list: List<GifPicModel>) = addData(list)

    override fun convert(holder: BaseViewHolder, item: GifPicModel) {
        Glide.with(mContext).load(item.path).into(holder.getView(R.id.iv))
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Swipe flags of 0 mean swipes never start, so onSwiped is never called.
            override fun getMovementFlags(rv: RecyclerView, holder: RecyclerView.ViewHolder) = makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Remove and insert move a single item. From 1 to 3 in [a, b, c, d], it gives [a,
                // c, d, b], matching notifyItemMoved(1, 3).
                data.add(to.adapterPosition, data.removeAt(from.adapterPosition))
                notifyItemMoved(from.adapterPosition, to.adapterPosition)
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) listener?.setDeleteAreaVisible(true)
            }

            override fun onChildDraw(c: Canvas, rv: RecyclerView, holder: RecyclerView.ViewHolder, dX: Float, dY: Float, state: Int, active: Boolean) {
                super.onChildDraw(c, rv, holder, dX, dY, state, active)
                // onChildDraw also runs while a released item animates back, so only the frames
                // drawn during the drag count.
                if (!active) return
                // With a list 1000 px high and density 2.0, the area starts at 1000 − 80 × 2 =
                // 840. An item whose bottom plus dY passes 840 is over it.
                val over = holder.itemView.bottom + dY > rv.height - DELETE_AREA_DP * mContext.resources.displayMetrics.density
                // The listener is told only when the state flips, not on every frame.
                if (over != overDeleteArea) listener?.updateDeleteHint(over)
                overDeleteArea = over
            }

            override fun clearView(rv: RecyclerView, holder: RecyclerView.ViewHolder) {
                super.clearView(rv, holder)
                listener?.setDeleteAreaVisible(false)
                if (overDeleteArea) {
                    // The position check skips the removal when the holder no longer has an
                    // adapter position.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) removeAt(holder.adapterPosition)
                    listener?.updateDeleteHint(false)
                }
                overDeleteArea = false
                // Reported after every drag, whether the item moved, stayed or was deleted.
                listener?.onListChanged(holder, getImageList())
            }
        }).attachToRecyclerView(recyclerView)
    }

    companion object {
        /** Height of the delete area at the bottom of the list. */
        const val DELETE_AREA_DP = 80
    }
}
