/*
 * Subclasses implement the Int convert. The Int? override unwraps the item with !! and forwards to
 * it, and getItem unwraps the same way, so a null item throws. The cast does not copy the list, so
 * the adapter works on the caller's list.
 */
package ncf.xzdyvi.nncwyh.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The avatar maker's lists of drawables. Items are typed Int? (Integer on the JVM), since with Int
 * the library's remove(position) and remove(item) would share one signature; subclasses still
 * bind and read Int.
 */
abstract class BaseCheckPositionAdapter(layoutResId: Int, data: MutableList<Int>) :
    CheckPositionAdapter<Int?>(layoutResId, @Suppress("UNCHECKED_CAST") (data as MutableList<Int?>)) {

    abstract fun convert(holder: BaseViewHolder, item: Int)

    override fun convert(holder: BaseViewHolder, item: Int?) = convert(holder, item!!)

    override fun getItem(position: Int): Int = super.getItem(position)!!
}
